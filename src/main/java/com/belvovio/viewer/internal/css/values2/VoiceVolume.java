/*
 * Converts the five voice-volume keywords to codes 0 to 4 and back. Codes follow the list order
 * x-weak, weak, medium, strong, x-strong, so nameOf and tryParse share one ordering.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class VoiceVolume extends KeywordMapping {
    private static final StringIndexMap keywords =
            new StringIndexMap("x-weak", "weak", "medium", "strong", "x-strong");

    @Override
    public String nameOf(int value) {
        // Codes outside 0 to 4 throw ArgumentException2.
        switch (value) {
            case 0:
                return "x-weak";
            case 1:
                return "weak";
            case 2:
                return "medium";
            case 3:
                return "strong";
            case 4:
                return "x-strong";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The lookup is lowercased, so "Strong" is position 3 and stores 3. A token not in the
        // list throws ArgumentException2, so no false return occurs.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 4;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
