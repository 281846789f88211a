/*
 * Represents a Type 1 glyph by its charstring array and advance size, built for a named font.
 */
package com.belvovio.viewer.internal.eps.postscript;

import java.io.Serializable;

public class Type1Glyph extends PsGlyph implements Serializable {

    private PsArray charString;

    public Type1Glyph(PsArray charString, double width, double height, String font) {
        // Passes '\0' as the character code, so this glyph is identified by its charstring rather
        // than a character.
        super(font, '\0', "type1glyph");

        this.charString = charString;
        // The double width and height are narrowed to float, which can lose precision beyond about
        // seven significant digits.
        this.width = (float) width;
        this.height = (float) height;
    }

    /**
     * Get the value of charString
     *
     * @return the value of charString
     */
    public PsArray getCharString() {
        return charString;
    }

    @Override
    public String getType() {
        return "type1glyph";
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }

    @Override
    public Object clone() {
        return null;
    }

}
