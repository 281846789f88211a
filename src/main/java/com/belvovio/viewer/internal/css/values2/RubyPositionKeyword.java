/*
 * Maps the keywords exclude-ruby and include-ruby to codes 0 and 1 and back. The code is the
 * keyword's position in rubyPositionTokens, and unknown input throws ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class RubyPositionKeyword extends KeywordMapping {
    private static final StringIndexMap rubyPositionTokens = new StringIndexMap("exclude-ruby", "include-ruby");


    /**
     * Accepts only 0 and 1, in the list order.
     */
    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "exclude-ruby";
            case 1:
                return "include-ruby";
        }
        throw new ArgumentException2("value");
    }

    @Override


    public boolean tryParse(String token, int[] value) {
        switch (rubyPositionTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            // Unknown tokens throw here, and value[0] keeps its previous content.
            default:
                throw new ArgumentException2("token");
        }
    }
}
