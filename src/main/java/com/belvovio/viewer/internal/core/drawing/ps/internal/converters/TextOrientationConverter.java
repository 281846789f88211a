/*
 * Converts TextOrientation between numeric codes and six keywords: mixed, upright, sideways-right,
 * sideways-left, sideways and use-glyph-orientation. toText uses codes 0 to 5, and tryParse uses
 * positions in a keyword table with the same order. For example, "sideways" is code 4 and table
 * position 4, distinct from the two sideways-with-direction entries before it.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TextOrientation;

@SuppressWarnings("Duplicates")
class TextOrientationConverter extends AbstractKeywordConverter<TextOrientation> {
    /**
     * The order here fixes tryParse's case numbers; moving "sideways" ahead of its longer variants
     * would shift three cases.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "mixed",
            "upright",
            "sideways-right",
            "sideways-left",
            "sideways",
            "use-glyph-orientation");

    @Override
    public String toText(TextOrientation value) {
        switch (value.getValue()) {
            case 0:
                return "mixed";
            case 1:
                return "upright";
            case 2:
                return "sideways-right";
            case 3:
                return "sideways-left";
            case 4:
                return "sideways";
            case 5:
                return "use-glyph-orientation";
        }
        // Codes outside 0 to 5 throw, and a null value fails at getValue().
        throw new ArgumentException("value");
    }

    /**
     * result needs at least one element; it is written only when a case matches.
     */
    @Override
    public boolean tryParse(String text, TextOrientation[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TextOrientation.MIXED;
                return true;
            case 1:
                result[0] = TextOrientation.UPRIGHT;
                return true;
            case 2:
                result[0] = TextOrientation.SIDEWAYS_RIGHT;
                return true;
            case 3:
                result[0] = TextOrientation.SIDEWAYS_LEFT;
                return true;
            case 4:
                result[0] = TextOrientation.SIDEWAYS;
                return true;
            case 5:
                result[0] = TextOrientation.USE_GLYPH_ORIENTATION;
                return true;
        }

        // No matching position means false, with result untouched.
        return false;
    }
}
