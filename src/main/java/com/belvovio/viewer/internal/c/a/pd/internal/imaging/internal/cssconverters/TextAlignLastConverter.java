/*
 * Converts between CSS keyword strings and TextAlignLast constants. format keys on value() in the
 * order auto, start, end, left, right, center, justify. parse keys on the normalized text's
 * position in an alphabetical table, so only "auto" and "end" share a number in both switches.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TextAlignLast;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

class TextAlignLastConverter extends EnumConverter<TextAlignLast>
{
    /**
     * Seven alphabetical entries give parse cases 0 to 6. For example, "start" is position 6 and
     * yields START, while format emits "start" for value() 1.
     */
    private static final KeywordTable names = new KeywordTable(
        "auto", "center", "end", "justify", "left", "right", "start");

    @Override
    public String format(TextAlignLast value)
    {
        // value() picks the keyword, and a null argument throws before the switch is entered.
        switch (value.value())
        {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "center";
            case 6:
                return "justify";
            default:
                // Any value() outside 0 to 6 throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, TextAlignLast[] result)
    {
        // Only result[0] is written, and only on a match; the array must have at least one slot.
        // Unmatched text returns false with the slot untouched.
        switch (names.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                result[0] = TextAlignLast.AUTO;
                return true;
            case 1:
                result[0] = TextAlignLast.CENTER;
                return true;
            case 2:
                result[0] = TextAlignLast.END;
                return true;
            case 3:
                result[0] = TextAlignLast.JUSTIFY;
                return true;
            case 4:
                result[0] = TextAlignLast.LEFT;
                return true;
            case 5:
                result[0] = TextAlignLast.RIGHT;
                return true;
            case 6:
                result[0] = TextAlignLast.START;
                return true;
            default:
                return false;
        }
    }
}
