/*
 * Converts font-variant-alternates values between FontVariantAlternates constants and their eight
 * keywords. toKeyword switches on the constant's numeric value, from 0 to 7. The typed
 * parseKeyword uses the normalized token's index in the keyword table to choose the constant
 * written into slot 0. The BitFlags overrides cast to and from these typed forms so that
 * KeywordConverter can call them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.FontVariantAlternates;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class FontVariantAlternatesConverter extends KeywordConverter {

    /**
     * Positions 0–7 match the parse cases. For example, "styleset" is at index 3 and yields
     * STYLESET.
     */
    private static final StringIndexMap fontVariantAlternatesKeywords = new StringIndexMap("normal", "stylistic", "historical-forms", "styleset", "character-variant", "swash", "ornaments", "annotation");

    public String toKeyword(FontVariantAlternates value) {

        // Each numeric value gives exactly one keyword, so a value that combines several
        // alternates has no case here.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "stylistic";
            case 2:
                return "historical-forms";
            case 3:
                return "styleset";
            case 4:
                return "character-variant";
            case 5:
                return "swash";
            case 6:
                return "ornaments";
            case 7:
                return "annotation";
        }

        // Values outside 0–7 throw ArgumentException2.
        throw new ArgumentException2("value");
    }

    /**
     * Writes the result into value[0]. An unknown token throws instead of returning false, so a
     * normal return is always true.
     */
    public boolean parseKeyword(String token, FontVariantAlternates[] value) {

        int raw = fontVariantAlternatesKeywords.indexOf(Strings.normalize(token));

        switch (raw) {
            case 0:
                value[0] = FontVariantAlternates.NORMAL;
                return true;
            case 1:
                value[0] = FontVariantAlternates.STYLISTIC;
                return true;
            case 2:
                value[0] = FontVariantAlternates.HISTORICAL_FORMS;
                return true;
            case 3:
                value[0] = FontVariantAlternates.STYLESET;
                return true;
            case 4:
                value[0] = FontVariantAlternates.CHARACTER_VARIANT;
                return true;
            case 5:
                value[0] = FontVariantAlternates.SWASH;
                return true;
            case 6:
                value[0] = FontVariantAlternates.ORNAMENTS;
                return true;
            case 7:
                value[0] = FontVariantAlternates.ANNOTATION;
                return true;
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean parseKeyword(String token, BitFlags[] value) {
        // The array cast works only when the array's runtime element type is FontVariantAlternates
        // or a subtype.
        return parseKeyword(token, (FontVariantAlternates[]) value);
    }

    @Override
    public String formatValue(BitFlags value) {
        return toKeyword((FontVariantAlternates) value);
    }
}
