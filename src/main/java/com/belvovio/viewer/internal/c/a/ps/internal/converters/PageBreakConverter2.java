/*
 * Converts page-break values to and from nine keywords: format switches on the code from getValue,
 * and tryParse lowercases the keyword, finds its table position and stores the matching PageBreak
 * constant in value[0], so the caller must pass an array of at least one element.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.css.PageBreak;

class PageBreakConverter2 extends AbstractKeywordConverter<PageBreak> {

    /**
     * This order equals format's case order, so a keyword has the same number in both switches:
     * "Avoid-Page" lowercases to "avoid-page" at index 7 and gives PageBreak.AVOID_PAGE, and
     * format maps code 7 back to "avoid-page".
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("auto", "always", "avoid", "left", "right", "page", "column", "avoid-page", "avoid-column");

    @Override
    public String format(PageBreak value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "always";
            case 2:
                return "avoid";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "page";
            case 6:
                return "column";
            case 7:
                return "avoid-page";
            case 8:
                return "avoid-column";
            default:
                // Codes outside 0 to 8 throw ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, PageBreak[] value) {
        switch (keywords.indexOf(StringFormatter.toLowerInvariant(keyword))) {
            case 0:
                value[0] = PageBreak.AUTO;
                return true;
            case 1:
                value[0] = PageBreak.ALWAYS;
                return true;
            case 2:
                value[0] = PageBreak.AVOID;
                return true;
            case 3:
                value[0] = PageBreak.LEFT;
                return true;
            case 4:
                value[0] = PageBreak.RIGHT;
                return true;
            case 5:
                value[0] = PageBreak.PAGE;
                return true;
            case 6:
                value[0] = PageBreak.COLUMN;
                return true;
            case 7:
                value[0] = PageBreak.AVOID_PAGE;
                return true;
            case 8:
                value[0] = PageBreak.AVOID_COLUMN;
                return true;
        }
        // Any index outside 0 to 8, including one for an unmatched keyword, returns false without
        // touching value[0].
        return false;
    }

}
