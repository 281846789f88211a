/*
 * Converts TextDecorationSkip values to and from five CSS keywords for EnumConverter. format
 * selects a keyword by the value's number. tryParse normalizes the text, looks up its table
 * position and returns the matching constant through the one-element result array. Table positions
 * and format numbers line up here, so "ink" is both index 3 in the table and the output for value
 * 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TextDecorationSkip;

class ShapeBoundaryConverter extends EnumConverter<TextDecorationSkip> {
    /**
     * tryParse assigns constants by index in this list, so the order matters.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "none",
            "objects",
            "spaces",
            "ink",
            "edges"
    );

    @Override
    public String format(TextDecorationSkip value) {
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

        // A value outside 0 to 4 has no keyword and raises ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, TextDecorationSkip[] result) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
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
        }
        // Text that is none of the five keywords returns false and writes nothing to result.
        return false;
    }
}
