/*
 * Parses a number-format string into a text layout. The constructor preprocesses the format and
 * walks it segment by segment with parseSegment, collecting output in a LineCollector. It then
 * ends the line at the decimal point when one was found. roundValue and markSeparator override
 * base-layout hooks for rounding and for locating the separator.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.StringBuilderUtils;
import com.belvovio.viewer.internal.util.MathUtils;
import com.belvovio.viewer.internal.util.StringComparer;

class EscapedTextFormatter extends BaseTextLayout
{
    EscapedTextFormatter(FormatContext context, String value)
    {
        super(context);
        if (value == null)
        {
            value = context.getFormat();
        }
        applySymbols(formatInfo.getSymbols());
        char[] chars = value.toCharArray();
        StringBuilder temp1 = new StringBuilder(chars.length);
        // When preprocessing rewrote the format into temp1, that text replaces chars and the
        // buffer is emptied before the parse reuses it.
        if (preprocess(chars, 0, chars.length, temp1) && temp1.length() > 0)
        {
            chars = StringComparer.toCharArray(temp1);
            temp1.setLength(0);
        }
        int startIndex = 0;
        int endIndex = chars.length;
        int lastIndex = 0;
        StringBuilder temp = new StringBuilder(chars.length);
        LineCollector line = new LineCollector(formatInfo, temp1, temp);
        numberFormat.setDecimalPointIndex(-1);
        for (int i = startIndex; i < endIndex;)
        {
            i = parseSegment(chars, i, endIndex, lastIndex, line);
            // A negative result encodes the position where the next segment starts
            if (i < 0)
            {
                // For example, a result of -6 resumes at index 5 and marks 5 as the start of the
                // pending text.
                i = -i - 1;
                lastIndex = i;
            }
        }
        if (lastIndex < endIndex)
        {
            temp1.append(chars, lastIndex, endIndex - lastIndex);
        }
        // An index still at the -1 set before parsing means no decimal point was seen, so the line
        // ends at the full output length.
        if (numberFormat.getDecimalPointIndex() < 0)
        {
            line.endLine(true, line.getOutputBuffer().length());
        }
        else
        {
            line.endLine(false, numberFormat.getDecimalPointIndex() + 1);
        }
        finishLayout(line, StringBuilderUtils.asString(temp));
    }

    @Override
    protected double roundValue(double value)
    {
        if (CharHexUtils.isInvalid(value))
        {
            return 0.0D;
        }
        return MathUtils.round(value, numberFormat.getDecimalPlaces());
    }

    @Override
    protected char[] markSeparator(char[] textChars, int[] bounds, int[] breakCounts)
    {
        for (int i = 0; i < textChars.length; ++i)
        {
            if (textChars[i] == separator)
            {
                // Only the first separator is recorded; if there is none, bounds and breakCounts
                // are left as given.
                bounds[1] = i;
                breakCounts[1] = 1;
                break;
            }
        }
        return textChars;
    }
}
