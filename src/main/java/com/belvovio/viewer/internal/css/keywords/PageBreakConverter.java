/*
 * Converts PageBreak values to the keywords "auto", "always", "avoid", "left" and "right" and
 * back. format switches on the value's numeric code and throws ArgumentException for any code
 * outside 0 to 4. parse normalizes the input, finds its position in the static keyword index and
 * stores the matching constant in the caller's array, using a numbering that differs from
 * format's.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.engine.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.PageBreak;

class PageBreakConverter extends EnumConverter<PageBreak>
{
    // Keyword order here differs from the value order used by format.
    private static final StringIndex keywords = new StringIndex(
    "always",
    "auto",
    "avoid",
    "left",
    "right");

    @Override
    public String format(PageBreak value)
    {
        // Code 0 is "auto" and code 1 is "always", the reverse of their positions in the keyword
        // list.
        switch (value.getValue())
        {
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
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, PageBreak[] values)
    {
        // Cases follow keyword positions: "always" is index 0 and yields ALWAYS, which format
        // returns as "always" for code 1; the last three entries share one numbering, e.g. "right"
        // is 4 in both.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                values[0] = PageBreak.ALWAYS;
                return true;
            case 1:
                values[0] = PageBreak.AUTO;
                return true;
            case 2:
                values[0] = PageBreak.AVOID;
                return true;
            case 3:
                values[0] = PageBreak.LEFT;
                return true;
            case 4:
                values[0] = PageBreak.RIGHT;
                return true;
        }
        // Unmatched text leaves values as passed in, so the caller must check this result.
        return false;
    }
}
