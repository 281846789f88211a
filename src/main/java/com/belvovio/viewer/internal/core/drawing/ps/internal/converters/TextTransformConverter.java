/*
 * Converts TextTransform between numeric codes and keyword text. toText returns "Capitalize",
 * "Uppercase", "Lowercase" and "None" for codes 0 to 3 and "full-width" for 4. tryParse matches
 * normalized text against a lowercase table in which "lowercase" is position 1 and "uppercase" is
 * position 3, so positions and codes differ.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TextTransform;

@SuppressWarnings("Duplicates")
class TextTransformConverter extends AbstractKeywordConverter<TextTransform> {
    /**
     * The position here selects tryParse's case, e.g. "none" at 2 yields NONE and "full-width" at
     * 4 yields FULL_WIDTH.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "capitalize",
            "lowercase",
            "none",
            "uppercase",
            "full-width");

    @Override
    public String toText(TextTransform value) {
        switch (value.getValue()) {
            case 0:
                return "Capitalize";
            case 1:
                return "Uppercase";
            case 2:
                return "Lowercase";
            case 3:
                return "None";
            case 4:
                return "full-width";
        }
        // Codes outside 0 to 4 throw; a null value fails earlier at getValue().
        throw new ArgumentException("value");
    }

    /**
     * result needs at least one element and is written only on a match.
     */
    @Override
    public boolean tryParse(String text, TextTransform[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TextTransform.CAPITALIZE;
                return true;
            case 1:
                result[0] = TextTransform.LOWERCASE;
                return true;
            case 2:
                result[0] = TextTransform.NONE;
                return true;
            case 3:
                result[0] = TextTransform.UPPERCASE;
                return true;
            case 4:
                result[0] = TextTransform.FULL_WIDTH;
                return true;
        }

        // Any position without a case returns false and leaves result unchanged.
        return false;
    }
}
