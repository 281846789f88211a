/*
 * Converts box-sizing values to and from their CSS keywords: format turns the code from getValue
 * into a keyword, and tryParse lowercases the input, finds its position in the keyword table and
 * writes the matching constant into value[0].
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.css.BoxSizing;

class BoxSizingConverter extends AbstractKeywordConverter<BoxSizing> {

    /**
     * Positions in this table are the case labels in tryParse, so reordering the names means
     * renumbering those cases.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("content-box", "padding-box", "border-box");

    @Override
    public String format(BoxSizing value) {
        switch (value.getValue()) {
            case 0:
                return "content-box";
            case 1:
                return "padding-box";
            case 2:
                return "border-box";
            default:
                // Codes outside 0 to 2 throw ArgumentException instead of yielding a keyword.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, BoxSizing[] value) {
        switch (keywords.indexOf(StringFormatter.toLowerInvariant(keyword))) {
            case 0:
                value[0] = BoxSizing.CONTENT_BOX;
                return true;
            case 1:
                value[0] = BoxSizing.PADDING_BOX;
                return true;
            case 2:
                value[0] = BoxSizing.BORDER_BOX;
                return true;
        }
        // Any other index, including one for an unmatched keyword, returns false and leaves
        // value[0] unchanged.
        return false;
    }

}
