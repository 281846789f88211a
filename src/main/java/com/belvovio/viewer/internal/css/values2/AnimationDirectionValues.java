/*
 * Converts between the four animation-direction keywords and int codes 0 to 3 for KeywordMapping.
 * nameOf maps a code to its text through a switch. tryParse normalizes the token with
 * StringUtil.normalize, finds it in the keywords StringIndexMap and stores the code in value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class AnimationDirectionValues extends KeywordMapping {
    // region Const vals
    public static final int Normal = 0;
    public static final int Reverse = 1;
    public static final int Alternate = 2;
    public static final int AlternateReverse = 3;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "normal",
            "reverse",
            "alternate",
            "alternate-reverse");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Codes outside 0 to 3 match no case and reach the throw.
        switch (value) {
            case Normal:
                return "normal";

            case Reverse:
                return "reverse";

            case Alternate:
                return "alternate";

            case AlternateReverse:
                return "alternate-reverse";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // value acts as an out-parameter and only element 0 is written, so a null or empty array
        // fails here. The list and the constants share one order, so case 3 (alternate-reverse)
        // yields AlternateReverse, 3.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Normal;
                return true;

            case 1:
                value[0] = Reverse;
                return true;

            case 2:
                value[0] = Alternate;
                return true;

            case 3:
                value[0] = AlternateReverse;
                return true;
        }

        throw new ArgumentException2("token");
    }
    // endregion
}
