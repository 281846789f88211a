/*
 * Pairs a source path and family name, both fixed at construction, with a settable FontSource2 and
 * a usable flag. FontResolver reads the usable flag when indexing and compares requested names
 * against getSourcePath.
 */
package com.belvovio.viewer.internal.font.names;

public class FontRecord {
    private String sourcePath;
    private String familyName;
    private FontSource2 source;
    private boolean usable;

    public final String getSourcePath() {
        return sourcePath;
    }

    public final String getFamilyName() {
        return familyName;
    }

    public final FontSource2 getSource() {
        return source;
    }

    public final void setSource(FontSource2 value) {
        source = value;
    }

    public final boolean getUsable() {
        return usable;
    }

    public final void setUsable(boolean value) {
        usable = value;
    }

    public FontRecord(String path, String name) {
        this.sourcePath = path;
        familyName = name;
    }
}
