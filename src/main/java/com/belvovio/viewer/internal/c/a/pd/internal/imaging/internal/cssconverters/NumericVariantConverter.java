/*
 * Converts RenderMode values to and from nine keywords: normal, the figure styles and spacings,
 * the two fraction styles, ordinal and slashed-zero. format switches on the integer from
 * getValue() to choose a keyword. tryParse finds a normalized name's index in a keyword table and
 * stores the matching RenderMode in slot[0]. The keyword list and both switches share one 0-to-8
 * ordering.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.imaging.internal.enums.RenderMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class NumericVariantConverter extends
        StrokeStyle2<RenderMode> {

    /**
     * The cases in tryParse are positions in this list, so changing the order without updating
     * those cases would bind names to the wrong constants.
     */
    private static final KeywordTable keywords = new KeywordTable("normal", "lining-nums", "oldstyle-nums", "proportional-nums", "tabular-nums", "diagonal-fractions", "stacked-fractions", "ordinal", "slashed-zero");
    @Override
    public String format(RenderMode value) {
        // For example, code 5 returns "diagonal-fractions". Codes above 8 or below 0 throw
        // ArgumentException.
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
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String name, RenderMode[] slot) {
        // Only indices 0 to 8 succeed. Any other index returns false, and slot is not written.
        switch (keywords.indexOf(StringUtils.normalize(name))) {
            case 0:
                slot[0] = RenderMode.NORMAL;
                return true;
            case 1:
                slot[0] = RenderMode.LINING_NUMS;
                return true;
            case 2:
                slot[0] = RenderMode.OLDSTYLE_NUMS;
                return true;
            case 3:
                slot[0] = RenderMode.PROPORTIONAL_NUMS;
                return true;
            case 4:
                slot[0] = RenderMode.TABULAR_NUMS;
                return true;
            case 5:
                slot[0] = RenderMode.DIAGONAL_FRACTIONS;
                return true;
            case 6:
                slot[0] = RenderMode.STACKED_FRACTIONS;
                return true;
            case 7:
                slot[0] = RenderMode.ORDINAL;
                return true;
            case 8:
                slot[0] = RenderMode.SLASHED_ZERO;
                return true;
            default:
                return false;
        }
    }
}
