/*
 * Converts TextSpaceCollapse between numeric codes and the keywords collapse, preserve and
 * preserve-breaks. toText and the keyword table used by tryParse share the order 0 to 2.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TextSpaceCollapse;

@SuppressWarnings("Duplicates")
class TextSpaceCollapseConverter extends AbstractKeywordConverter<TextSpaceCollapse> {

    /**
     * Positions 0 to 2 here are tryParse's cases; "preserve-breaks" at 2 yields PRESERVE_BREAKS,
     * separate from "preserve" at 1.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "collapse",
            "preserve",
            "preserve-breaks");

    @Override
    public String toText(TextSpaceCollapse value) {
        switch (value.getValue()) {
            case 0:
                return "collapse";
            case 1:
                return "preserve";
            case 2:
                return "preserve-breaks";
        }
        // Codes other than 0, 1 or 2 throw instead of returning text.
        throw new ArgumentException("value");
    }

    /**
     * The normalized text's table position picks the constant stored in result[0], so result needs
     * at least one element.
     */
    @Override
    public boolean tryParse(String text, TextSpaceCollapse[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TextSpaceCollapse.COLLAPSE;
                return true;
            case 1:
                result[0] = TextSpaceCollapse.PRESERVE;
                return true;
            case 2:
                result[0] = TextSpaceCollapse.PRESERVE_BREAKS;
                return true;
        }

        // Reached for any unmatched position; result stays as the caller passed it.
        return false;
    }

}
