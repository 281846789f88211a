/*
 * Maps TextDecorationSkip values to and from the keywords none, objects, spaces, ink and edges.
 * toText switches on the numeric code 0 to 4 in the same order as the keyword table. tryParse
 * normalizes the text, takes its table position and stores the matching constant in the caller's
 * one-element result array.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TextDecorationSkip;

@SuppressWarnings("Duplicates")
class TextDecorationSkipConverter extends AbstractKeywordConverter<TextDecorationSkip> {
    /**
     * Positions 0 to 4 here are the case labels in tryParse, so "ink" at position 3 yields INK;
     * inserting an entry shifts every later case.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "none",
            "objects",
            "spaces",
            "ink",
            "edges");

    @Override
    public String toText(TextDecorationSkip value) {
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "objects";
            case 2:
                return "spaces";
            case 3:
                return "ink";
            case 4:
                return "edges";
        }
        // Codes outside 0 to 4 throw instead of falling back to a default keyword.
        throw new ArgumentException("value");
    }

    /**
     * result serves as an output slot and needs at least one element; it is written only on the
     * paths that return true.
     */
    @Override
    public boolean tryParse(String text, TextDecorationSkip[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TextDecorationSkip.NONE;
                return true;
            case 1:
                result[0] = TextDecorationSkip.OBJECTS;
                return true;
            case 2:
                result[0] = TextDecorationSkip.SPACES;
                return true;
            case 3:
                result[0] = TextDecorationSkip.INK;
                return true;
            case 4:
                result[0] = TextDecorationSkip.EDGES;
                return true;
            // Any other position, including a lookup that found nothing, returns false with result
            // untouched.
            default:
                return false;
        }
    }
}
