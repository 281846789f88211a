/*
 * Converts page-margin-box values to and from sixteen at-rule keywords. format switches on the
 * numeric code and returns a literal. tryParse normalizes the input, finds its position in the
 * keyword table and maps that position to a constant in out[0]. Both switches use the same 0..15
 * order, grouped by page side, but each keeps its own copy of the strings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.PageMarginBox;

class PageMarginBoxConverter extends StrokeStyle2<PageMarginBox>
{
    /**
     * Entries are grouped by side: top at 0..4, bottom at 5..9, left at 10..12 and right at
     * 13..15. The corner boxes belong only to the top and bottom groups. Each entry includes the
     * leading "@", so a lookup matches only when the normalized text keeps it.
     */
    private static final KeywordTable keywords = new KeywordTable("@top-left-corner", "@top-left", "@top-center", "@top-right", "@top-right-corner", "@bottom-left-corner", "@bottom-left", "@bottom-center", "@bottom-right", "@bottom-right-corner", "@left-top", "@left-middle", "@left-bottom", "@right-top", "@right-middle", "@right-bottom");

    @Override
    public String format(PageMarginBox value)
    {
        // Example: code 9 returns "@bottom-right-corner". Codes outside 0..15 throw.
        switch (value.getValue())
        {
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
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, PageMarginBox[] out)
    {
        // Trace: normalized "@left-middle" sits at index 11 and out[0] becomes
        // PageMarginBox.LeftMiddle.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                out[0] = PageMarginBox.TopLeftCorner;
                return true;
            case 1:
                out[0] = PageMarginBox.TopLeft;
                return true;
            case 2:
                out[0] = PageMarginBox.TopCenter;
                return true;
            case 3:
                out[0] = PageMarginBox.TopRight;
                return true;
            case 4:
                out[0] = PageMarginBox.TopRightCorner;
                return true;
            case 5:
                out[0] = PageMarginBox.BottomLeftCorner;
                return true;
            case 6:
                out[0] = PageMarginBox.BottomLeft;
                return true;
            case 7:
                out[0] = PageMarginBox.BottomCenter;
                return true;
            case 8:
                out[0] = PageMarginBox.BottomRight;
                return true;
            case 9:
                out[0] = PageMarginBox.BottomRightCorner;
                return true;
            case 10:
                out[0] = PageMarginBox.LeftTop;
                return true;
            case 11:
                out[0] = PageMarginBox.LeftMiddle;
                return true;
            case 12:
                out[0] = PageMarginBox.LeftBottom;
                return true;
            case 13:
                out[0] = PageMarginBox.RightTop;
                return true;
            case 14:
                out[0] = PageMarginBox.RightMiddle;
                return true;
            case 15:
                out[0] = PageMarginBox.RightBottom;
                return true;
            // Unmatched text leaves out[0] unchanged.
            default:
                return false;
        }
    }
}
