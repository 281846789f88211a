/*
 * Converts FontVariantNumeric constants to CSS numeric-variant keywords and parses those keywords
 * back. Serialization switches on getValue over nine codes, 0 to 8. Parsing runs the text through
 * Strings.normalize, finds its index in numericKeywords and writes the matching constant to
 * value[0]. The IntEnum overrides narrow their arguments by casting, so the generic
 * KeywordConverter entry points dispatch here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.components.engine.core.html.constants.FontVariantNumeric;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.components.engine.core.html.types.IntEnum;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class NumericConverter extends KeywordConverter {

    /**
     * Each index equals the parseKeyword case label; for example "tabular-nums" at 4 becomes
     * TABULAR_NUMS. Keep this list and both switches in step when editing.
     */
    private static final StringIndexMap numericKeywords = new StringIndexMap(
            "normal",
            "lining-nums",
            "oldstyle-nums",
            "proportional-nums",
            "tabular-nums",
            "diagonal-fractions",
            "stacked-fractions",
            "ordinal",
            "slashed-zero");

    /**
     * Values below 0 or above 8 throw ArgumentException2.
     */
    public String toKeyword(FontVariantNumeric value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "lining-nums";
            case 2:
                return "oldstyle-nums";
            case 3:
                return "proportional-nums";
            case 4:
                return "tabular-nums";
            case 5:
                return "diagonal-fractions";
            case 6:
                return "stacked-fractions";
            case 7:
                return "ordinal";
            case 8:
                return "slashed-zero";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Only value[0] is written. Text that does not resolve to one of the nine indices throws
     * ArgumentException2, so the method either returns true or throws.
     */
    public boolean parseKeyword(final String text, final FontVariantNumeric[] value) {
        switch (numericKeywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = FontVariantNumeric.NORMAL;
                return true;
            case 1:
                value[0] = FontVariantNumeric.LINING_NUMS;
                return true;
            case 2:
                value[0] = FontVariantNumeric.OLDSTYLE_NUMS;
                return true;
            case 3:
                value[0] = FontVariantNumeric.PROPORTIONAL_NUMS;
                return true;
            case 4:
                value[0] = FontVariantNumeric.TABULAR_NUMS;
                return true;
            case 5:
                value[0] = FontVariantNumeric.DIAGONAL_FRACTIONS;
                return true;
            case 6:
                value[0] = FontVariantNumeric.STACKED_FRACTIONS;
                return true;
            case 7:
                value[0] = FontVariantNumeric.ORDINAL;
                return true;
            case 8:
                value[0] = FontVariantNumeric.SLASHED_ZERO;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Needs an array created as FontVariantNumeric[]; an IntEnum[] still fails the cast even if
     * its contents are the right type.
     */
    @Override
    public boolean parseKeyword(String text, IntEnum[] value) {
        return parseKeyword(text, (FontVariantNumeric[]) value);
    }

    /**
     * Throws ClassCastException if value is another IntEnum type.
     */
    @Override
    public String toKeyword(IntEnum value) {
        return toKeyword((FontVariantNumeric) value);
    }
}
