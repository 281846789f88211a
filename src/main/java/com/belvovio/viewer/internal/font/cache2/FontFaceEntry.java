package com.belvovio.viewer.internal.font.cache2;

/**
 * Provides font source by font family name.
 */
public class FontFaceEntry {

    // Name of the font family
    private String familyName;

    // Name of the font face (unique alternative to font family name)
    private String faceName;

    // Source of the font face
    private FontSource2 source;

    // Preferred font face; default is false
    private boolean preferred;

    /**
     * Gets the font family name.
     *
     * @return Font family name.
     */
    public final String getFamilyName() {
        return familyName;
    }

    /**
     * Gets the font face name.
     *
     * @return Font face name.
     */
    public final String getFaceName() {
        // This name is the key in FontFamilyIndex's face map, compared without regard to case.
        return faceName;
    }

    /**
     * Gets font source to identify a specific font family.
     *
     * @return Font source.
     */
    public final FontSource2 getSource() {
        return source;
    }

    /**
     * Sets font source to identify a specific font family.
     *
     */
    public final void setSource(FontSource2 value) {
        source = value;
    }

    /**
     * Gets a value indicating if this preferred font face replaces
     * an entry already indexed under the same face name.
     *
     * @return true if this font face is preferred; otherwise, false.
     */
    public final boolean isPreferred() {
        // When this is false, FontFamilyIndex keeps whichever entry was indexed first under the
        // same face name.
        return preferred;
    }

    /**
     * Sets a value indicating if this preferred font face replaces
     * an entry already indexed under the same face name.
     */
    public final void setPreferred(boolean value) {
        preferred = value;
    }

    /**
     * Family and face names are fixed here; the source starts null and preferred starts false
     * until the setters are called.
     */
    public FontFaceEntry(String familyName, String faceName) {
        this.familyName = familyName;
        this.faceName = faceName;
    }
}
