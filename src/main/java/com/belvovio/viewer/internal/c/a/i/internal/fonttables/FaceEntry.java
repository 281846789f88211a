/*
 * Holds one installed face as a mutable record: its family name, its face name, the FontSource it
 * came from and a preferred flag.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

public class FaceEntry {

    private String familyName;
    private String faceName;
    private FontSource source;
    /**
     * When true, FontManager lets this entry replace an earlier one stored under the same face
     * name.
     */
    private boolean preferred;

    public final String getFamilyName() {
        return this.familyName;
    }

    public final void setFamilyName(String value) {
        this.familyName = value;
    }

    public final String getFaceName() {
        return this.faceName;
    }

    public final void setFaceName(String value) {
        this.faceName = value;
    }

    public final FontSource getSource() {
        return this.source;
    }

    public final void setSource(FontSource value) {
        this.source = value;
    }

    public final boolean isPreferred() {
        return this.preferred;
    }

    public final void setPreferred(boolean value) {
        this.preferred = value;
    }

    /**
     * The source stays null and preferred stays false until their setters are called.
     */
    public FaceEntry(String familyName, String faceName) {
        this.familyName = familyName;
        this.faceName = faceName;
    }
}
