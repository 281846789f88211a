/*
 * Converts the fifteen list-style-type keywords, from disc through none, into codes 0 to 14 and
 * back. tryParse normalizes the token, finds its position in a static name table and stores that
 * position as the code in result[0]. nameOf returns the keyword for a code using a switch in the
 * same order. The table and both switches must list the keywords identically for a parsed code to
 * print back as the same keyword.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class ListStyleTypeKeyword extends KeywordMapping {
    /**
     * The list is in code order, not alphabetical: "decimal-leading-zero" is index 4 and code 4,
     * while "none" comes last as index and code 14.
     */
    private static final StringIndexMap keywords = new StringIndexMap("disc", "circle", "square", "decimal", "decimal-leading-zero", "lower-roman", "upper-roman", "lower-greek", "lower-latin", "upper-latin", "armenian", "georgian", "lower-alpha", "upper-alpha", "none");

    @Override
    public String nameOf(int value) {
        // Codes outside 0 to 14, including negatives, throw ArgumentException2.
        switch (value) {
            case 0:
                return "disc";
            case 1:
                return "circle";
            case 2:
                return "square";
            case 3:
                return "decimal";
            case 4:
                return "decimal-leading-zero";
            case 5:
                return "lower-roman";
            case 6:
                return "upper-roman";
            case 7:
                return "lower-greek";
            case 8:
                return "lower-latin";
            case 9:
                return "upper-latin";
            case 10:
                return "armenian";
            case 11:
                return "georgian";
            case 12:
                return "lower-alpha";
            case 13:
                return "upper-alpha";
            case 14:
                return "none";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Example: "lower-alpha" is found at index 12 and stored as 12, and nameOf(12) gives
        // "lower-alpha" again.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            case 6:
                result[0] = 6;
                return true;
            case 7:
                result[0] = 7;
                return true;
            case 8:
                result[0] = 8;
                return true;
            case 9:
                result[0] = 9;
                return true;
            case 10:
                result[0] = 10;
                return true;
            case 11:
                result[0] = 11;
                return true;
            case 12:
                result[0] = 12;
                return true;
            case 13:
                result[0] = 13;
                return true;
            case 14:
                result[0] = 14;
                return true;
            default:
                // Any index other than 0 to 14, meaning a token absent from the table, throws
                // ArgumentException2.
                throw new ArgumentException2("token");
        }
    }
}
