/*
 * Record of one font in a source. The family name and key are fixed at construction, while the
 * source and the preferred flag are set afterwards. FallbackFontCache stores entries by key and
 * lets a preferred entry replace a stored one.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

public class FontEntry {
    private String familyName;
    private String key;
    private FontSource2 source;

    public String getFamilyName() {
        return familyName;
    }

    public String getKey() {
        return key;
    }

    public FontSource2 getSource() {
        return source;
    }

    public void setSource(FontSource2 source) {
        this.source = source;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    private boolean preferred;

    public FontEntry(String familyName, String key) {
        this.familyName = familyName;
        this.key = key;
    }


}
