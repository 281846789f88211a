/*
 * Writes one letter for a date's month. It tries the first character of the full month text from a
 * month formatter built on the same format code. When that text is empty, it falls back to fixed
 * initials.
 */
package com.belvovio.viewer.internal.shapes;

class MonthLetterFormatter extends AffixedNode
{
    private final Function monthFormatter;

    MonthLetterFormatter(FormatContext formatInfo, String name, String args, int ifmt)
    {
        super(formatInfo, name, args);
        String datedInt = BaseRenderer.getFormatCode(ifmt);
        // The inner formatter uses the code from getFormatCode(ifmt), with bit 0x4 added to its
        // flags.
        this.monthFormatter = new Function(formatInfo, datedInt, ifmt | 4);
    }

    @Override
    protected void writeContent(FormatHolder2 fs, CalendarDate date, double d, StringBuilder sb)
    {
        char[] htmlText = this.monthFormatter.format(fs, date, d, false).toChars();
        if (htmlText.length > 0)
        {
            sb.append(htmlText[0]);
            return;
        }
        // Fallback used when the formatted month is empty. Months 1 to 12 map to initials, and any
        // other value appends nothing.
        switch (date.getMonth())
        {
            case 1:
            case 6:
            case 7:
                sb.append('J');
                break;
            case 2:
                sb.append('F');
                break;
            case 3:
            case 5:
                sb.append('M');
                break;
            case 4:
            case 8:
                sb.append('A');
                break;
            case 9:
                sb.append('S');
                break;
            case 10:
                sb.append('O');
                break;
            case 11:
                sb.append('N');
                break;
            case 12:
                // The single date 1899-12-31 yields 'J' instead of 'D'. Every other December date
                // yields 'D'.
                if (date.getYear() == 1899 && date.getDay() == 31)
                    sb.append('J');
                else
                    sb.append('D');
                break;
        }
    }
}
