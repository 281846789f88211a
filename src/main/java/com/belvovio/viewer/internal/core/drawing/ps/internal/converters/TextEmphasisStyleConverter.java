/*
 * Converts TextEmphasisStyle between numeric codes and the eight keywords none, filled, open, dot,
 * circle, double-circle, triangle and sesame. toText follows the code order, while tryParse
 * follows the position in an alphabetically ordered keyword table. The same keyword therefore has
 * different numbers on the two sides: "double-circle" is code 5 in toText but table position 2 in
 * tryParse.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TextEmphasisStyle;

@SuppressWarnings("Duplicates")
class TextEmphasisStyleConverter extends AbstractKeywordConverter<TextEmphasisStyle> {
    /**
     * Alphabetical positions 0 to 7 map one to one onto tryParse's cases, e.g. "sesame" at 6
     * yields SESAME; adding a keyword in the middle renumbers every case after it.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "circle",
            "dot",
            "double-circle",
            "filled",
            "none",
            "open",
            "sesame",
            "triangle");

    @Override
    public String toText(TextEmphasisStyle value) {
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "filled";
            case 2:
                return "open";
            case 3:
                return "dot";
            case 4:
                return "circle";
            case 5:
                return "double-circle";
            case 6:
                return "triangle";
            case 7:
                return "sesame";
        }
        // Codes outside 0 to 7 throw; a null value fails earlier at getValue().
        throw new ArgumentException("value");
    }

    /**
     * Normalizes the text, finds its table position and puts the matching constant in result[0],
     * which therefore must exist.
     */
    @Override
    public boolean tryParse(String text, TextEmphasisStyle[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TextEmphasisStyle.CIRCLE;
                return true;
            case 1:
                result[0] = TextEmphasisStyle.DOT;
                return true;
            case 2:
                result[0] = TextEmphasisStyle.DOUBLE_CIRCLE;
                return true;
            case 3:
                result[0] = TextEmphasisStyle.FILLED;
                return true;
            case 4:
                result[0] = TextEmphasisStyle.NONE;
                return true;
            case 5:
                result[0] = TextEmphasisStyle.OPEN;
                return true;
            case 6:
                result[0] = TextEmphasisStyle.SESAME;
                return true;
            case 7:
                result[0] = TextEmphasisStyle.TRIANGLE;
                return true;
        }

        // Any position without a case, including a failed lookup, returns false and leaves result
        // unchanged.
        return false;
    }
}
