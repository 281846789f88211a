/*
 * Converts CSS unit suffixes to codes 0 to 19 and back; these cover lengths, angles, times,
 * frequencies, resolutions and percent. tryParse lowercases the token, finds its position in
 * keywords and shifts it to a code, while nameOf goes from code to text. The list starts with em,
 * but codes 0 and 1 are kept for the last two entries, so most positions are offset by two.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class LengthUnit extends KeywordMapping {
    /**
     * Positions 0 to 17 map to codes 2 to 19 (position plus two). Position 18 ("%") maps to code
     * 1, and position 19 maps to code 0.
     */
    private static final StringIndexMap keywords =
            new StringIndexMap("em", "ex", "px", "cm", "mm", "in", "pt", "pc", "deg", "rad", "grad", "ms", "s", "hz",
                    "khz", "dpi", "dpcm", "dppx", "%", "");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                // Code 0 returns the shared StringUtil.DEFAULT_FONT constant rather than a
                // literal. It is the code tryParse produces for the final list entry.
                return StringUtil.DEFAULT_FONT;
            case 1:
                return "%";
            case 2:
                return "em";
            case 3:
                return "ex";
            case 4:
                return "px";
            case 5:
                return "cm";
            case 6:
                return "mm";
            case 7:
                return "in";
            case 8:
                return "pt";
            case 9:
                return "pc";
            case 10:
                return "deg";
            case 11:
                return "rad";
            case 12:
                return "grad";
            case 13:
                return "ms";
            case 14:
                return "s";
            case 15:
                // Hz and kHz keep their capitals here, while the lookup list holds lowercase
                // forms. Round trips still work because tryParse lowercases "Hz" to "hz", which is
                // position 13 and code 15.
                return "Hz";
            case 16:
                return "kHz";
            case 17:
                return "dpi";
            case 18:
                return "dpcm";
            case 19:
                return "dppx";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Example: "PX" becomes "px" at position 2 and is stored as code 4, and nameOf(4) returns
        // "px". A token absent from the list throws ArgumentException2.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
            case 0:
                value[0] = 2;
                return true;
            case 1:
                value[0] = 3;
                return true;
            case 2:
                value[0] = 4;
                return true;
            case 3:
                value[0] = 5;
                return true;
            case 4:
                value[0] = 6;
                return true;
            case 5:
                value[0] = 7;
                return true;
            case 6:
                value[0] = 8;
                return true;
            case 7:
                value[0] = 9;
                return true;
            case 8:
                value[0] = 10;
                return true;
            case 9:
                value[0] = 11;
                return true;
            case 10:
                value[0] = 12;
                return true;
            case 11:
                value[0] = 13;
                return true;
            case 12:
                value[0] = 14;
                return true;
            case 13:
                value[0] = 15;
                return true;
            case 14:
                value[0] = 16;
                return true;
            case 15:
                value[0] = 17;
                return true;
            case 16:
                value[0] = 18;
                return true;
            case 17:
                value[0] = 19;
                return true;
            case 18:
                value[0] = 1;
                return true;
            case 19:
                value[0] = 0;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
