/*
 * Appends an era marker for a serial date, choosing the era by fixed thresholds and the spelling
 * by style.
 */
package com.belvovio.viewer.internal.shapes;

class JapaneseEraDateFormat
        extends AffixedNode
{
    private final int style;

    JapaneseEraDateFormat(FormatContext context, int style, String prefix, String suffix)
    {
        super(context, prefix, suffix);
        this.style = style;
    }

    @Override
    protected void writeContent(FormatHolder2 holder, CalendarDate cal, double date, StringBuilder stringBuilder)
    {
        // Bounds are checked in ascending order, so each branch covers dates from the previous
        // bound up to its own, and dates of 43586 or later take the last era. Style above 2
        // appends a two-character name, style 1 a Latin letter, any other style a single
        // character.
        if (date < 4595)
        {
            if (style > 2)
                stringBuilder.append("明治");
            else
                stringBuilder.append(style == 1 ? 'M' : '\u660e');
        }
        else if (date < 9856)
        {
            if (style > 2)
                stringBuilder.append("大正");
            else
                stringBuilder.append(style == 1 ? 'T' : '\u5927');
        }
        else if (date < 32516)
        {
            if (style > 2)
                stringBuilder.append("昭和");
            else
                stringBuilder.append(style == 1 ? 'S' : '\u662d');
        }
        else if (date < 43586)
        {
            if (style > 2)
                stringBuilder.append("平成");
            else
                stringBuilder.append(style == 1 ? 'H' : '\u5e73');
        }
        else if (style > 2)
            stringBuilder.append("令和");
        else
            stringBuilder.append(style == 1 ? 'R' : '\u4ee4');
    }
}
