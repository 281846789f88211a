package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * A typeface name with its pitch family.
 */
class FontFace {
    /**
     * This single shared instance, with a null typeface and pitch family 0, stands for every empty
     * face.
     */
    private static final FontFace EMPTY = new FontFace((String) null, 0);
    private final int pitchFamily;
    private final String typeface;

    /**
     * Initializes a new instance of the {@linkplain FontFace} class with the given values.
     */
    protected FontFace(String typeface, int pitchFamily) {
        this.typeface = typeface;
        this.pitchFamily = pitchFamily;
    }

    /**
     * Creates an instance of the {@linkplain FontFace} class.
     *
     * @param typeface    the name of the font.
     * @param pitchFamily the pitch family of the font.
     * @return The font face initialized with specified parameters, or the empty font face if the typeface is empty.
     */
    public static FontFace create(String typeface, int pitchFamily) {
        // A null or empty typeface returns the shared empty face, and the given pitch family is
        // dropped.
        if (!StringUtil.isEmpty(typeface)) {
            return new FontFace(typeface, pitchFamily);
        }
        return FontFace.getEmpty();
    }

    /**
     * Gets the name of the font.
     */
    public final String getTypeface() {
        return this.typeface;
    }

    /**
     * Gets the empty font face.
     */
    public static FontFace getEmpty() {
        return EMPTY;
    }

    /**
     * Gets the pitch family of the font.
     */
    public final int getPitchFamily() {
        return this.pitchFamily;
    }
}
