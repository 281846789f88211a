/*
 * Translates the five control-state keywords (auto, normal, active, inactive, disabled) to codes 0
 * to 4 and back for KeywordMapping. nameOf reads the code through a switch. tryParse first passes
 * the token through StringUtil.normalize, then looks it up in the static keywords StringIndexMap
 * and writes the result into value[0]. The static map is built once and is read by every instance.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class ControlStateValues extends KeywordMapping {
    // region Const vals
    public static final int Auto = 0;
    public static final int Normal = 1;
    public static final int Active = 2;
    public static final int Inactive = 3;
    public static final int Disabled = 4;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "auto",
            "normal",
            "active",
            "inactive",
            "disabled");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // A code outside 0 to 4 reaches the throw, because nameOf has no fallback name.
        switch (value) {
            case Auto:
                return "auto";

            case Normal:
                return "normal";

            case Active:
                return "active";

            case Inactive:
                return "inactive";

            case Disabled:
                return "disabled";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Case numbers track keyword positions, which equal the constants here. For example, case
        // 4 (disabled) sets Disabled, 4.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Auto;
                return true;

            case 1:
                value[0] = Normal;
                return true;

            case 2:
                value[0] = Active;
                return true;

            case 3:
                value[0] = Inactive;
                return true;

            case 4:
                value[0] = Disabled;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
