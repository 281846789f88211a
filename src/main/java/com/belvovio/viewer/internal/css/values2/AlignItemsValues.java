/*
 * Maps the five align-items keywords to small int codes and back for KeywordMapping. nameOf turns
 * a code into its keyword text through a switch. tryParse passes a token through
 * StringUtil.normalize, looks it up in the static keywords StringIndexMap and writes the matching
 * code into value[0]. The constants, the keywords list and the tryParse cases must stay aligned,
 * because each case number is tied by hand to one constant.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class AlignItemsValues extends KeywordMapping {
    // region Const vals
    public static final int FlexStart = 0;
    public static final int FlexEnd = 1;
    public static final int Center = 2;
    public static final int Baseline = 3;
    public static final int Stretch = 4;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "flex-start",
            "flex-end",
            "center",
            "baseline",
            "stretch");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Any int outside 0 to 4 falls past every case to the throw.
        switch (value) {
            case FlexStart:
                return "flex-start";

            case FlexEnd:
                return "flex-end";

            case Center:
                return "center";

            case Baseline:
                return "baseline";

            case Stretch:
                return "stretch";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The case numbers line up with the positions in the keywords list, which match the
        // constants here, so case 2 (center) stores Center, also 2.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = FlexStart;
                return true;

            case 1:
                value[0] = FlexEnd;
                return true;

            case 2:
                value[0] = Center;
                return true;

            case 3:
                value[0] = Baseline;
                return true;

            case 4:
                value[0] = Stretch;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
