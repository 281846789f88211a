/*
 * Maps the keywords mix and repeat to codes 0 and 1 and back for KeywordMapping. tryParse
 * normalizes the token before the StringIndexMap lookup and writes the code to value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class MixRepeatValues extends KeywordMapping {
    // region Const vals
    public static final int Mix = 0;
    public static final int Repeat = 1;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "mix",
            "repeat");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Any code besides 0 and 1 throws.
        switch (value) {
            case Mix:
                return "mix";

            case Repeat:
                return "repeat";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // List positions equal the constants, so case 1 (repeat) stores Repeat, 1.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Mix;
                return true;

            case 1:
                value[0] = Repeat;
                return true;
        }

        throw new ArgumentException2("token");
    }
    // endregion
}
