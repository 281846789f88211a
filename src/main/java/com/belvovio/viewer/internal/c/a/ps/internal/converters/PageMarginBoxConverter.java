/*
 * Converts PageMarginBox values to and from the sixteen margin-box names, each written with a
 * leading @. format maps the numbers 0 to 15 onto names grouped by side: top, then bottom, then
 * left, then right. tryParse normalizes the text, finds its index in the static table and maps the
 * index to a constant. The table and both switches share one order, so index and case number line
 * up for every name.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.PageMarginBox;

/**
 * Keeps no instance state; the only shared data is the keyword table, which tryParse reads.
 */
class PageMarginBoxConverter extends AbstractKeywordConverter<PageMarginBox> {

    /**
     * Each entry includes the leading @. Top and bottom have five boxes each: two corners around
     * left, center and right. Left and right have three each with no corners, giving sixteen in
     * all.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("@top-left-corner", "@top-left",
            "@top-center", "@top-right", "@top-right-corner", "@bottom-left-corner", "@bottom-left", "@bottom-center",
            "@bottom-right", "@bottom-right-corner", "@left-top", "@left-middle", "@left-bottom", "@right-top",
            "@right-middle", "@right-bottom");

    @Override
    public String format(PageMarginBox value) {
        // Numbers 0 to 4 are the top row, 5 to 9 the bottom row, 10 to 12 the left side and 13 to
        // 15 the right side. For example, 7 returns @bottom-center, and 16 or a negative number
        // throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "@top-left-corner";
            case 1:
                return "@top-left";
            case 2:
                return "@top-center";
            case 3:
                return "@top-right";
            case 4:
                return "@top-right-corner";
            case 5:
                return "@bottom-left-corner";
            case 6:
                return "@bottom-left";
            case 7:
                return "@bottom-center";
            case 8:
                return "@bottom-right";
            case 9:
                return "@bottom-right-corner";
            case 10:
                return "@left-top";
            case 11:
                return "@left-middle";
            case 12:
                return "@left-bottom";
            case 13:
                return "@right-top";
            case 14:
                return "@right-middle";
            case 15:
                return "@right-bottom";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, PageMarginBox[] result) {
        // The indexes follow the same grouping; for example, index 11 gives LEFT_MIDDLE. Any index
        // with no case returns false and leaves result as it was passed in.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = PageMarginBox.TOP_LEFT_CORNER;
                return true;
            case 1:
                result[0] = PageMarginBox.TOP_LEFT;
                return true;
            case 2:
                result[0] = PageMarginBox.TOP_CENTER;
                return true;
            case 3:
                result[0] = PageMarginBox.TOP_RIGHT;
                return true;
            case 4:
                result[0] = PageMarginBox.TOP_RIGHT_CORNER;
                return true;
            case 5:
                result[0] = PageMarginBox.BOTTOM_LEFT_CORNER;
                return true;
            case 6:
                result[0] = PageMarginBox.BOTTOM_LEFT;
                return true;
            case 7:
                result[0] = PageMarginBox.BOTTOM_CENTER;
                return true;
            case 8:
                result[0] = PageMarginBox.BOTTOM_RIGHT;
                return true;
            case 9:
                result[0] = PageMarginBox.BOTTOM_RIGHT_CORNER;
                return true;
            case 10:
                result[0] = PageMarginBox.LEFT_TOP;
                return true;
            case 11:
                result[0] = PageMarginBox.LEFT_MIDDLE;
                return true;
            case 12:
                result[0] = PageMarginBox.LEFT_BOTTOM;
                return true;
            case 13:
                result[0] = PageMarginBox.RIGHT_TOP;
                return true;
            case 14:
                result[0] = PageMarginBox.RIGHT_MIDDLE;
                return true;
            case 15:
                result[0] = PageMarginBox.RIGHT_BOTTOM;
                return true;
        }
        return false;
    }
}
