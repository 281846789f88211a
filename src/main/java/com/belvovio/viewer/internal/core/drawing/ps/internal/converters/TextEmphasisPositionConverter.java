/*
 * Translates TextEmphasisPosition between numeric codes and the keywords over, under, left and
 * right. toText gives "right" for code 2 and "left" for code 3. tryParse uses table positions,
 * where "left" is 2 and "right" is 3, so the two numberings differ for that pair.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TextEmphasisPosition;

@SuppressWarnings("Duplicates")
class TextEmphasisPositionConverter extends AbstractKeywordConverter<TextEmphasisPosition> {
    /**
     * The position in this list selects the case in tryParse, e.g. "under" at position 1 gives
     * UNDER.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "over",
            "under",
            "left",
            "right");

    @Override
    public String toText(TextEmphasisPosition value) {
        switch (value.getValue()) {
            case 0:
                return "over";
            case 1:
                return "under";
            case 2:
                return "right";
            case 3:
                return "left";
        }
        // Codes beyond 0 to 3 throw rather than return text.
        throw new ArgumentException("value");
    }

    /**
     * result needs at least one element and is filled only when true is returned.
     */
    @Override
    public boolean tryParse(String text, TextEmphasisPosition[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TextEmphasisPosition.OVER;
                return true;
            case 1:
                result[0] = TextEmphasisPosition.UNDER;
                return true;
            case 2:
                result[0] = TextEmphasisPosition.LEFT;
                return true;
            case 3:
                result[0] = TextEmphasisPosition.RIGHT;
                return true;
        }

        // Text with no matching position, including one the table reports as absent, returns false
        // and writes nothing.
        return false;
    }
}
