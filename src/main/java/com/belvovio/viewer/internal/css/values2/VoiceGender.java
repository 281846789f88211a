/*
 * Converts the voice-gender keywords male, female and child to codes 0, 1 and 2 and back.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class VoiceGender extends KeywordMapping {
    /**
     * The list is alphabetical, which is the reverse of the code order, so tryParse maps position
     * p to code 2 - p.
     */
    private static final StringIndexMap keywords =
            new StringIndexMap("child", "female", "male");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "male";
            case 1:
                return "female";
            case 2:
                return "child";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Example: "Child" lowercases to position 0 and stores 2. Unknown tokens throw
        // ArgumentException2.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
            case 0:
                value[0] = 2;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 0;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
