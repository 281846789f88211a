/*
 * Maps the target keywords current, root, parent, new and modal to codes 0 to 4 and back. tryParse
 * stores each keyword's position in targetTokens unchanged, so the list order and the nameOf
 * numbering must agree. Unknown codes or tokens throw ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class TargetKeyword extends KeywordMapping {
    private static final StringIndexMap targetTokens = new StringIndexMap("current", "root", "parent", "new", "modal");


    /**
     * Returns the keyword for codes 0 to 4 and throws for any other code.
     */
    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "current";
            case 1:
                return "root";
            case 2:
                return "parent";
            case 3:
                return "new";
            case 4:
                return "modal";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Writes the code to value[0] and returns true. value needs at least one element.
     */
    @Override


    public boolean tryParse(String token, int[] value) {
        switch (targetTokens.indexOf(StringUtil.normalize(token))) {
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
                // Throws rather than returning false, so value[0] keeps its prior content.
                throw new ArgumentException2("value");
        }
    }
}
