/*
 * Static helpers and lookup tables for building barcode strings. Character filters keep only
 * allowed characters, formatChars fits a code to a fixed length with '0' padding, and
 * encodeBarPattern turns a narrow/wide letter sequence into a pattern string. The tables are
 * public non-final statics, so reassigning one changes it for every caller.
 */
package com.belvovio.viewer.internal.barcode2;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

public class BarcodeUtil
{
    public static String digits = "0123456789";
    public static String alphanumericChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static String startGuard = "101";
    public static String halfGuard = "01";
    public static String centerGuard = "01010";
    /**
     * Seven-character module patterns indexed by digit 0–9: leftOddCodes, leftEvenCodes and
     * rightCodes each hold one pattern per digit, and parityCodes holds one five-character string
     * per digit.
     */
    public static String[] leftOddCodes =
    {
            "0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111", "0111011", "0110111", "0001011"
    };
    public static String[] leftEvenCodes =
    {
            "0100111", "0110011", "0011011", "0100001", "0011101", "0111001", "0000101", "0010001", "0001001", "0010111"
    };
    public static String[] rightCodes =
    {
            "1110010", "1100110", "1101100", "1000010", "1011100", "1001110", "1010000", "1000100", "1001000", "1110100"
    };
    public static String[] parityCodes =
    {
            "00111", "01011", "01101", "01110", "10011", "11001", "11100","10101", "10110", "11010"
    };
    /**
     * Keeps each character of code that appears in validChars, in its original order, and keeps
     * duplicates, so "A1A2" filtered by "A" gives "AA".
     */
    public static String filterChars(String code, String validChars)
    {
        TextBuffer valid = new TextBuffer();
        for (int i = 0; i < code.length(); i++)
        {
            if ( StringUtils.indexOf(validChars, code.charAt(i)) >= 0 )
            {
                valid.append(code.charAt(i));
            }
        }
        return valid.toString();
    }

    /**
     * The bound is inclusive: with maxASCCode 127, a char of code 127 is kept and one of code 128
     * is dropped.
     */
    public static String filterBelowChar(String code, int maxASCCode)
    {
        TextBuffer valid = new TextBuffer();
        for (int i = 0; i < code.length(); i++)
        {
            if (code.charAt(i) <= maxASCCode)
            {
                valid.append(code.charAt(i));
            }
        }
        return valid.toString();
    }

    /**
     * Left-aligned variant: the code is filtered, cut to length and padded with '0' on the right.
     */
    public static String padChars(String code,String validChars, int requiredLength)
    {
        return formatChars(code, validChars, requiredLength, false);
    }

    /**
     * Null or blank input becomes empty, so the result is then requiredLength zeros. Filtering
     * runs before truncation, so rejected characters don't count toward the length: "12-34" with
     * digits and length 3 gives "123".
     */
    public static String formatChars(String code, String validChars, int requiredLength, boolean rightAlign)
    {
        if (code == null || "".equals(StringUtils.trim(code)))
        {
            code = "";
        }
        code = filterChars(code, validChars);

        if (code.length() > requiredLength)
        {
            // Chop off any excess chars.
            code = StringUtils.remove(code, requiredLength, code.length() - requiredLength);
        }
        // rightAlign puts the zeros in front, so "7" at length 3 becomes "007"; otherwise it
        // becomes "700".
        if (rightAlign)
        {
            code = StringUtils.padLeft(code, requiredLength, '0');
        }
        else
        {
            code = StringUtils.padRight(code, requiredLength, '0');
        }
        return code;
    }

    /**
     * Characters other than n and w, after lowercasing, are skipped but still advance the
     * position, so they shift the odd/even role of every letter after them.
     */
    public static String encodeBarPattern(String code)
    {
        TextBuffer pattern = new TextBuffer();
        code = StringUtils.toLower(code);

        for (int i = 0; i < code.length(); i++)
        {
            // The first, third, fifth... characters map n to '1' and w to '2'; the second,
            // fourth... map n to '0' and w to '*', so "nwnw" gives "1*1*".
            if ((i + 1) % 2 != 0) // Odd
            {
                if (code.charAt(i) == 'n')
                {
                    pattern.append('1');
                }
                else if (code.charAt(i) == 'w')
                {
                    pattern.append('2');
                }
            }
            else
            {
                if (code.charAt(i) == 'n')
                {
                    pattern.append('0');
                }
                else if (code.charAt(i) == 'w')
                {
                    pattern.append('*');
                }
            }
        }
        return pattern.toString();
    }
}
