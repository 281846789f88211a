/*
 * Converts TransitionTimingFunction between numeric codes and six keywords: linear, ease, ease-in,
 * ease-out, ease-in-out and cubic-bezier. toText uses codes 0 to 5 and tryParse uses table
 * positions in the same order. "ease-in-out" is code 4 and table position 4, which parses to
 * EASE_IN_OUT. tryParse only maps a keyword to a constant; no arguments are read.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TransitionTimingFunction;

@SuppressWarnings("Duplicates")
class TransitionTimingFunctionConverter extends AbstractKeywordConverter<TransitionTimingFunction> {

    /**
     * Positions here are tryParse's case labels; the three eased variants sit at 2, 3 and 4, after
     * "ease" at 1.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "linear",
            "ease",
            "ease-in",
            "ease-out",
            "ease-in-out",
            "cubic-bezier");

    @Override
    public String toText(TransitionTimingFunction value) {
        switch (value.getValue()) {
            case 0:
                return "linear";
            case 1:
                return "ease";
            case 2:
                return "ease-in";
            case 3:
                return "ease-out";
            case 4:
                return "ease-in-out";
            case 5:
                return "cubic-bezier";
        }
        // Codes outside 0 to 5 throw, and a null value fails earlier at getValue().
        throw new ArgumentException("value");
    }

    /**
     * result needs at least one element and is written only on the paths that return true.
     */
    @Override
    public boolean tryParse(String text, TransitionTimingFunction[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TransitionTimingFunction.LINEAR;
                return true;
            case 1:
                result[0] = TransitionTimingFunction.EASE;
                return true;
            case 2:
                result[0] = TransitionTimingFunction.EASE_IN;
                return true;
            case 3:
                result[0] = TransitionTimingFunction.EASE_OUT;
                return true;
            case 4:
                result[0] = TransitionTimingFunction.EASE_IN_OUT;
                return true;
            case 5:
                result[0] = TransitionTimingFunction.CUBIC_BEZIER;
                return true;
        }

        // Unmatched text, including a failed lookup, returns false with result left as given.
        return false;
    }
}
