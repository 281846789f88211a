package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class LongParser
{
    /**
     * at[0] is an in/out cursor: it is read as the start index and set to the end of the consumed
     * text. Empty or invalid text makes Long.parseLong throw.
     */
    public static long parseLongAt (String s, int radix, int style, int[] at)
    {
        if (s == null)
        {
            throw new ArgumentNullException2("s");
        }

        int startIndex = at[0];
        int endIndex;

        // Style 8192 parses only the leading digits; otherwise the rest of the string is parsed.
        if (style == 8192)
        {
            endIndex = findDigitsEnd(s, radix, startIndex);
        }
        else
        {
            endIndex = s.length();
        }

        String part = s.substring(startIndex, endIndex);
        // The cursor moves before parsing, so after a NumberFormatException at[0] already points
        // past the text.
        at[0] = endIndex;
        return Long.parseLong(part, radix);
    }

    private static int findDigitsEnd(String s, int radix, int fromIndex)
    {
        int index = fromIndex;

        // The sign check looks at fromIndex. Example: "-12abc" from 0 with style 8192 parses "-12"
        // to -12 and leaves at[0] at 3.
        if (index < s.length() && s.charAt(index) == '-')
        {
            index++;
        }

        while (index < s.length())
        {
            if (Character.digit(s.charAt(index), radix) == -1)
            {
                break;
            }
            index++;
        }
        return index;
    }
}
