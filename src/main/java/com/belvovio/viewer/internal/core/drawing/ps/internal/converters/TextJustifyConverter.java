/*
 * Converts TextJustify between numeric codes and the seven keywords auto, none, inter-word,
 * inter-ideograph, inter-cluster, distribute and kashida. toText and the keyword table used by
 * tryParse list them in the same order, 0 to 6. For example, "distribute" is code 5 and also table
 * position 5, which parses to DISTRIBUTE.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TextJustify;

@SuppressWarnings("Duplicates")
class TextJustifyConverter extends AbstractKeywordConverter<TextJustify> {
    /**
     * The position of each entry is the case label tryParse matches, so inserting an entry shifts
     * every later case.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "auto",
            "none",
            "inter-word",
            "inter-ideograph",
            "inter-cluster",
            "distribute",
            "kashida");

    @Override
    public String toText(TextJustify value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "none";
            case 2:
                return "inter-word";
            case 3:
                return "inter-ideograph";
            case 4:
                return "inter-cluster";
            case 5:
                return "distribute";
            case 6:
                return "kashida";
            // Unlike the sibling converters, the throw sits in a default branch, so every path
            // through the switch either returns or throws.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Normalizes the text and looks up its position; result must have at least one element and is
     * filled only when true is returned.
     */
    @Override
    public boolean tryParse(String text, TextJustify[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TextJustify.AUTO;
                return true;
            case 1:
                result[0] = TextJustify.NONE;
                return true;
            case 2:
                result[0] = TextJustify.INTER_WORD;
                return true;
            case 3:
                result[0] = TextJustify.INTER_IDEOGRAPH;
                return true;
            case 4:
                result[0] = TextJustify.INTER_CLUSTER;
                return true;
            case 5:
                result[0] = TextJustify.DISTRIBUTE;
                return true;
            case 6:
                result[0] = TextJustify.KASHIDA;
                return true;
        }

        // Positions without a case, including a failed lookup, return false with result left as
        // given.
        return false;
    }
}
