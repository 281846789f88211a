/*
 * Converts font-variant-caps values between FontVariantCaps constants and their seven keywords.
 * Formatting switches on the constant's numeric value, from 0 to 6. Parsing finds the normalized
 * token in the keyword table and stores the constant at the same position in slot 0. The BitFlags
 * overrides cast to and from these typed forms so that KeywordConverter can call them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.FontVariantCaps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class FontVariantCapsConverter extends KeywordConverter {

    /**
     * The table order sets the parse indexes: "petite-caps" is at index 3 and maps to PETITE_CAPS.
     */
    private static final StringIndexMap fontVariantCapsKeywords = new StringIndexMap("normal", "small-caps", "all-small-caps", "petite-caps", "all-petite-caps", "titling-caps", "unicase");

    public String toKeyword(FontVariantCaps value) {

        // For example, value 5 yields "titling-caps". Any value above 6 reaches the throw.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            case 2:
                return "all-small-caps";
            case 3:
                return "petite-caps";
            case 4:
                return "all-petite-caps";
            case 5:
                return "titling-caps";
            case 6:
                return "unicase";
        }

        throw new ArgumentException2("value");
    }

    /**
     * The caller passes a one-element array as the result slot. A token outside the seven keywords
     * throws ArgumentException2.
     */
    public boolean parseKeyword(String token, FontVariantCaps[] value) {

        int raw = fontVariantCapsKeywords.indexOf(Strings.normalize(token));

        switch (raw) {
            case 0:
                value[0] = FontVariantCaps.NORMAL;
                return true;
            case 1:
                value[0] = FontVariantCaps.SMALL_CAPS;
                return true;
            case 2:
                value[0] = FontVariantCaps.ALL_SMALL_CAPS;
                return true;
            case 3:
                value[0] = FontVariantCaps.PETITE_CAPS;
                return true;
            case 4:
                value[0] = FontVariantCaps.ALL_PETITE_CAPS;
                return true;
            case 5:
                value[0] = FontVariantCaps.TITLING_CAPS;
                return true;
            case 6:
                value[0] = FontVariantCaps.UNICASE;
                return true;
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean parseKeyword(String token, BitFlags[] value) {
        // The cast requires an array created with FontVariantCaps, or a subtype, as its element
        // type.
        return parseKeyword(token, (FontVariantCaps[]) value);
    }

    @Override
    public String formatValue(BitFlags value) {
        return toKeyword((FontVariantCaps) value);
    }
}
