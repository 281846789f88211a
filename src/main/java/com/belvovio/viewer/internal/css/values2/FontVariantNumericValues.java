/*
 * Converts the nine font-variant-numeric keywords to codes 0 to 8 and back for KeywordMapping.
 * nameOf returns the text for a code through a switch. tryParse normalizes the token with
 * StringUtil.normalize, finds it in the static keywords StringIndexMap and stores the code in
 * value[0]. One keyword is handled per call. The codes are sequential, not bit flags, so they
 * cannot be merged: 1 | 2 gives 3, which is ProportionalNums, so each parsed result has to be kept
 * separately.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class FontVariantNumericValues extends KeywordMapping {
    // region Const vals
    public static final int Normal = 0;
    public static final int LiningNums = 1;
    public static final int OldstyleNums = 2;
    public static final int ProportionalNums = 3;
    public static final int TabularNums = 4;
    public static final int DiagonalFractions = 5;
    public static final int StackedFractions = 6;
    public static final int Ordinal = 7;
    public static final int SlashedZero = 8;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "normal",
            "lining-nums",
            "oldstyle-nums",
            "proportional-nums",
            "tabular-nums",
            "diagonal-fractions",
            "stacked-fractions",
            "ordinal",
            "slashed-zero");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Codes outside 0 to 8 fall through to the throw.
        switch (value) {
            case Normal:
                return "normal";

            case LiningNums:
                return "lining-nums";

            case OldstyleNums:
                return "oldstyle-nums";

            case ProportionalNums:
                return "proportional-nums";

            case TabularNums:
                return "tabular-nums";

            case DiagonalFractions:
                return "diagonal-fractions";

            case StackedFractions:
                return "stacked-fractions";

            case Ordinal:
                return "ordinal";

            case SlashedZero:
                return "slashed-zero";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Case numbers match both the keyword positions and the constants. For example, case 5
        // (diagonal-fractions) sets DiagonalFractions, 5. value must have room for element 0.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Normal;
                return true;

            case 1:
                value[0] = LiningNums;
                return true;

            case 2:
                value[0] = OldstyleNums;
                return true;

            case 3:
                value[0] = ProportionalNums;
                return true;

            case 4:
                value[0] = TabularNums;
                return true;

            case 5:
                value[0] = DiagonalFractions;
                return true;

            case 6:
                value[0] = StackedFractions;
                return true;

            case 7:
                value[0] = Ordinal;
                return true;

            case 8:
                value[0] = SlashedZero;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
