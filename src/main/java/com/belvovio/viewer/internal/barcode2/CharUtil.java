/*
 * Character tests and string cleanup for barcode input: ASCII digit and letter checks, digit
 * extraction, a check against an allowed character set, and backslash-escape expansion. Only ASCII
 * ranges are tested, so digits or letters from other scripts are rejected.
 */
package com.belvovio.viewer.internal.barcode2;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class CharUtil
{
    public static boolean isDigit(char ch)
    {
        return ch >= '0' && ch <= '9';
    }

    public static boolean isAlpha(char ch)
    {
        return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }

    /**
     * toUpperCase selects which range is tested; ch itself is not converted.
     */
    public static boolean isLetterCase(char ch, boolean toUpperCase)
    {
        if (toUpperCase)
        {
            return ch >= 'A' && ch <= 'Z';
        }
        else
        {
            return ch >= 'a' && ch <= 'z';
        }
    }

    /**
     * Null or empty gives ""; an all-digit string is returned as the same object; otherwise
     * non-digits are dropped, so "12-3a4" gives "1234".
     */
    public static String keepDigits(String s)
    {
        if (isNullOrEmpty(s))
        {
            return "";
        }
        if (isDigits(s))
        {
            return s;
        }
        String ts = "";

        for (char c : StringUtils.toCharArray(s))
        {
            if (isDigit(c))
            {
                ts += c;
            }
        }
        return ts;
    }

    public static boolean isNullOrEmpty(String s)
    {
        return s == null || "".equals(s);
    }

    /**
     * Null or empty counts as not digits, although the loop alone would return true for an empty
     * string.
     */
    public static boolean isDigits(String s)
    {
        if (isNullOrEmpty(s))
        {
            return false;
        }
        for (int i = 0; i < s.length(); i++)
        {
            if (!isDigit(s.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty array gives false, matching isDigits for an empty string.
     */
    public static boolean isDigitArray(char[] value)
    {
        if (value.length == 0)
        {
            return false;
        }
        for (int i = 0; i < value.length; i++)
        {
            char ch = value[i];
            if (ch >= '0' && ch <= '9')
            {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * With onlyUpperDigits set, only 0–9 and A–Z pass; otherwise space and $ % * + - . / : are
     * also allowed. Lowercase letters fail either way, and an empty input returns true because no
     * character is checked.
     */
    public static boolean isValidCode(String input, boolean onlyUpperDigits)
    {
        for (char ch : StringUtils.toCharArray(input))
        {
            boolean rule = (ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z');
            if (onlyUpperDigits && !rule)
            {
                return false;
            }
            else if( !onlyUpperDigits && !(rule
                || (  ch == ' '
                || ch == '$'
                || ch == '%'
                || ch == '*'
                || ch == '+'
                || ch == '-'
                || ch == '.'
                || ch == '/'
                || ch == ':'
                )))
            {
                return false;
            }
        }
        return true;

    }

    /**
     * Expands backslash escapes: control letters, three-digit character codes, "\1" and a doubled backslash.
     */
    public static String unescape(String s)
    {
        String result = "";
        char escChar = '\\';
        for (int i = 0; i < s.length(); i++)
        {
            // A backslash as the last character has no next character to read, so it takes the
            // outer else branch and is copied as is.
            if (s.charAt(i) == escChar && i < s.length() - 1)
            {
                // ctrl is the next character's offset from '@', so 'A' gives 1 and 'Z' gives 26;
                // lowercase letters, digits and '@' fall outside 1–26 and go on to the digit
                // checks.
                int ctrl = s.charAt(i + 1) - '@';
                if (ctrl > 0 && ctrl < 27)
                {
                    // "\CR" becomes a carriage return. A "\C" not followed by 'R' takes the
                    // control branch instead.
                    if (ctrl == 3 && i < s.length() - 2 && s.charAt(i + 2) == 'R')
                    {
                        result += "\r";
                        // i now points at the 'R', and the loop's own increment moves past it.
                        i += 2;
                    }
                    else
                    {
                        char c = (char) CharFactory.convert((Object) (ctrl), 0x9);
                        result += CharFactory.box(c);
                        i++;
                    }
                }
                else if ((s.length() - i > 3) && CharHelper.isDigit(s.charAt(i + 1))
                        && CharHelper.isDigit(s.charAt(i + 2)) && CharHelper.isDigit(s.charAt(i + 3)))
                {
                    // The three digits read as a decimal number, so "\065" gives 65 and "\300"
                    // gives 300.
                    int ascii = 100 * (s.charAt(i + 1) - '0') + 10 * (s.charAt(i + 2) - '0') + s.charAt(i + 3) - '0';
                    if (ascii < 256)
                    {
                        char c = (char) CharFactory.convert((Object) (ascii), 0x9);
                        result += CharFactory.box(c);
                        i += 3;
                    }
                    else
                    {
                        // A value of 256 or more drops only the backslash and the digits are
                        // copied one by one on later passes, so "\300" becomes "300".
                        result += s.charAt(i + 1);
                        i++;
                    }
                }
                else
                {
                    if (s.charAt(i + 1) == '1')
                    {
                        result += '\u00c8';
                        i++;
                    }
                    else if (s.charAt(i + 1) == escChar)
                    {
                        // A doubled backslash yields one backslash and consumes both, so "\\065"
                        // becomes "\065" instead of being read as a code.
                        result += escChar;
                        i++;
                    }
                    else
                    {
                        // Any other escape keeps the backslash and leaves the next character to be
                        // copied on the following pass.
                        result += escChar;
                    }
                }
            }
            else
            {
                result += s.charAt(i);
            }
        }
        return result;
    }
}
