/*
 * Converts the six system-font keywords, caption through status-bar, to codes 0 to 5 and back. The
 * list is alphabetical and that same order defines the codes, so tryParse stores the found
 * position directly and nameOf reverses it.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class SystemFontKeyword extends KeywordMapping {
    private static final StringIndexMap keywords =
            new StringIndexMap("caption", "icon", "menu", "message-box", "small-caption", "status-bar");

    @Override
    public String nameOf(int value) {
        // Any code outside 0 to 5 throws ArgumentException2.
        switch (value) {
            case 0:
                return "caption";
            case 1:
                return "icon";
            case 2:
                return "menu";
            case 3:
                return "message-box";
            case 4:
                return "small-caption";
            case 5:
                return "status-bar";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Example: "Message-Box" lowercases to "message-box" at position 3 and is stored as code
        // 3. Tokens not in the list throw ArgumentException2 rather than returning false.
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
            case 5:
                value[0] = 5;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
