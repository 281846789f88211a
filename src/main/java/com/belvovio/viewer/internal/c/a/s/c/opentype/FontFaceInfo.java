/*
 * Holds the family name and full name of one face, the FontData it was read from, and a preferred
 * flag. FontIndex uses the flag to decide whether a later record with the same full name replaces
 * an earlier one.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

public class FontFaceInfo {
    private String familyName;
    private String fullName;
    private FontData source;
    private boolean preferred;

    public final String getFamilyName() {
        return familyName;
    }

    public final String getFullName() {
        return fullName;
    }

    public final FontData getSource() {
        return source;
    }

    public final void setSource(FontData source) {
        this.source = source;
    }

    public final boolean isPreferred() {
        return preferred;
    }

    public final void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public FontFaceInfo(String familyName, String fullName) {
        this.familyName = familyName;
        this.fullName = fullName;
    }
}
