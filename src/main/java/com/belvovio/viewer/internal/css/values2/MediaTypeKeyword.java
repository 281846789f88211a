/*
 * Maps the CSS media type keywords to codes 1 to 10 and back, leaving code 0 unnamed. tryParse
 * stores the position in mediaTypeTokens plus one. Unlike the other tables here, an unknown token
 * makes tryParse return false with 0 in value[0], and the inherited indexOf then raises
 * ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class MediaTypeKeyword extends KeywordMapping {
    private static final StringIndexMap mediaTypeTokens = new StringIndexMap("all", "braille", "embossed", "handheld", "print", "projection", "screen", "speech", "tty", "tv");


    /**
     * Accepts codes 1 to 10 only. Code 0, which tryParse writes on failure, has no name and throws
     * like any other out-of-range value.
     */
    @Override


    public String nameOf(int value) {
        switch (value) {
            case 1:
                return "all";
            case 2:
                return "braille";
            case 3:
                return "embossed";
            case 4:
                return "handheld";
            case 5:
                return "print";
            case 6:
                return "projection";
            case 7:
                return "screen";
            case 8:
                return "speech";
            case 9:
                return "tty";
            case 10:
                return "tv";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Each position is shifted up by one, so "all" at position 0 becomes 1 and "tv" at position 9
     * becomes 10.
     */
    @Override


    public boolean tryParse(String token, int[] value) {
        switch (mediaTypeTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 1;
                return true;
            case 1:
                value[0] = 2;
                return true;
            case 2:
                value[0] = 3;
                return true;
            case 3:
                value[0] = 4;
                return true;
            case 4:
                value[0] = 5;
                return true;
            case 5:
                value[0] = 6;
                return true;
            case 6:
                value[0] = 7;
                return true;
            case 7:
                value[0] = 8;
                return true;
            case 8:
                value[0] = 9;
                return true;
            case 9:
                value[0] = 10;
                return true;
            // Unknown tokens get 0 and false. indexOf turns that into an exception, while direct
            // callers of tryParse can test the result.
            default:
                value[0] = 0;
                return false;
        }
    }
}
