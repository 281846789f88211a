/*
 * Converts TextUnderlinePosition between numeric codes and the keywords auto, alphabetic, below,
 * left and right. toText's codes and the positions in the keyword table used by tryParse follow
 * the same order, so "below" is 2 on both sides.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TextUnderlinePosition;

@SuppressWarnings("Duplicates")
class TextUnderlinePositionConverter extends AbstractKeywordConverter<TextUnderlinePosition> {
    /**
     * Entry positions are tryParse's case labels; inserting a keyword shifts every later case.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "auto",
            "alphabetic",
            "below",
            "left",
            "right");

    @Override
    public String toText(TextUnderlinePosition value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "alphabetic";
            case 2:
                return "below";
            case 3:
                return "left";
            case 4:
                return "right";
        }
        // Codes outside 0 to 4 throw rather than return a keyword.
        throw new ArgumentException("value");
    }

    /**
     * Normalizes the text, takes its table position and stores the matching constant in result[0];
     * result must have at least one element.
     */
    @Override
    public boolean tryParse(String text, TextUnderlinePosition[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TextUnderlinePosition.AUTO;
                return true;
            case 1:
                result[0] = TextUnderlinePosition.ALPHABETIC;
                return true;
            case 2:
                result[0] = TextUnderlinePosition.BELOW;
                return true;
            case 3:
                result[0] = TextUnderlinePosition.LEFT;
                return true;
            case 4:
                result[0] = TextUnderlinePosition.RIGHT;
                return true;
        }

        // An unmatched position returns false without writing to result.
        return false;
    }
}
