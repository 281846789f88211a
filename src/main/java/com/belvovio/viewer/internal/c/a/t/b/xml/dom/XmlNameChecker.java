/*
 * Scans strings against flag bits in a shared character property table that is loaded once in the
 * static initializer. The count methods return how many characters from a start index pass the
 * test. countNameChars and countNCNameChars require flag 4 on the first character and flag 8 on
 * later ones. splitName builds on countQName to divide a name at its colon. throwInvalidName
 * raises an XmlFormatException that describes the first bad character, and
 * createInvalidNameException returns one instead.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.core.platform.runtime.errors.ComparisonException;
import com.belvovio.viewer.internal.core.platform.runtime.errors.XmlFormatException;
import com.belvovio.viewer.internal.core.platform.runtime.lib.arrays.StringUtil;

public class XmlNameChecker
{
    private static XmlCharTable charTable;

    static
    {
        charTable = XmlCharTable.getInstance().getCharTable();
    }

    /**
     * Counts the name characters in s starting at start.
     */
    public static int countNameStartChars(String s, int start)
    {
        int i = start;
        while (i < s.length())
        {
            // Every character, the first included, is tested against flag 8 only, and the count
            // stops at the first one that lacks it.
            if ((charTable.charProperties[(int)s.charAt(i)] & 8) == 0)
            {
                break;
            }
            i++;
        }
        return i - start;
    }

    public static int countQNameChars(String s, int start)
    {
        int i = start;
        while (i < s.length())
        {
            // Same scan as above, except that a colon also passes even when its flag 8 is clear.
            if ((charTable.charProperties[(int)s.charAt(i)] & 8) == 0 && s.charAt(i) != ':')
            {
                break;
            }
            i++;
        }
        return i - start;
    }

    public static int countNCNameChars(String s, int start)
    {
        int i = start;
        if (i < s.length())
        {
            // The first character needs flag 4 or must be a colon, otherwise the result is 0; each
            // later character needs flag 8 or must be a colon.
            if ((charTable.charProperties[(int)s.charAt(i)] & 4) == 0 && s.charAt(i) != ':')
            {
                return 0;
            }
            i++;
            while (i < s.length())
            {
                if ((charTable.charProperties[(int)s.charAt(i)] & 8) == 0 && s.charAt(i) != ':')
                {
                    break;
                }
                i++;
            }
        }
        // A start at or past the end returns 0.
        return i - start;
    }

    public static boolean isNCName(String s)
    {
        int len = countNCNameChars(s, 0);
        // True only when the whole string scans, so the empty string or any failing character
        // gives false.
        return len > 0 && len == s.length();
    }

    public static int countNameChars(String s, int start)
    {
        int i = start;
        if (i < s.length())
        {
            if ((charTable.charProperties[(int)s.charAt(i)] & 4) == 0)
            {
                return 0;
            }
            i++;
            while (i < s.length())
            {
                if ((charTable.charProperties[(int)s.charAt(i)] & 8) == 0)
                {
                    break;
                }
                i++;
            }
        }
        return i - start;
    }

    public static int countNameChars(String s)
    {
        return countNameChars(s, 0);
    }

    /**
     * Counts a name, optionally followed by a colon and a second name, and returns the total
     * length. endOfFirstPart[0] receives the colon index, or 0 when no second part was taken.
     * Example, if the letters pass: "ab:cd" from 0 gives 5 with colon 2, while "ab:" gives 2 and
     * 0, because an empty part after the colon is not counted.
     */
    public static int countQName(String s, int start, int[] endOfFirstPart)
    {
        endOfFirstPart[0] = 0;
        int namePartLen = countNameChars(s, start);
        if (namePartLen == 0)
        {
            return 0;
        }
        int len = namePartLen;
        if (start + len < s.length() && s.charAt(start + len) == ':')
        {
            namePartLen = countNameChars(s, start + len + 1);
            if (namePartLen != 0)
            {
                endOfFirstPart[0] = start + len;
                len += namePartLen + 1;
            }
        }
        return len;
    }

    public static void splitName(String s, String[] prefix, String[] localName)
    {
        int[] colonPos = {0};
        int len = countQName(s, 0, colonPos);
        int colon = colonPos[0];
        // A zero length, or any character left unscanned, is rejected; len is the first failing
        // position that is passed as pos.
        if (len == 0 || len != s.length())
        {
            throwInvalidName(s, 0, len);
        }
        // A colon index of 0 is countQName's signal that no prefix was found.
        if (colon != 0)
        {
            prefix[0] = StringUtil.substring(s, 0, colon);
            localName[0] = StringUtil.substringFrom(s, colon + 1);
        }
        else
        {
            prefix[0] = "";
            localName[0] = s;
        }
    }

    /**
     * Always throws. A start at or past the end gives the empty-name message. A character at pos
     * that is a name character but not a start character gives the cannot-begin message, and
     * anything else gives the cannot-be-included message.
     */
    public static void throwInvalidName(String s, int start, int pos)
    {
        if (start >= s.length())
        {
            throw new XmlFormatException(("The empty string '' is not a valid name."), StringUtil.EMPTY);
        }
        else if (charTable.isNameChar((int)s.charAt(pos)) && !XmlCharTable.getInstance().isStartNameChar((int)s.charAt(pos)))
        {
            throw new XmlFormatException(("Name cannot begin with the '{0}' character, hexadecimal value {1}."),
                    XmlFormatException
                    .characterArguments(s, pos));
        }
        else
        {
            throw new XmlFormatException(
                    ("The '{0}' character, hexadecimal value {1}, cannot be included in a name."),
                    XmlFormatException.characterArguments(s, pos));
        }
    }

    /**
     * Chooses among the same three messages as throwInvalidName but returns the exception for the
     * caller to throw.
     */
    public static ComparisonException createInvalidNameException(String s, int start, int pos)
    {
        if (start >= s.length())
        {
            return new XmlFormatException(("The empty string '' is not a valid name."), StringUtil.EMPTY);
        }
        else if (charTable.isNameChar((int)s.charAt(pos)) && !charTable.isStartNameChar((int)s.charAt(pos)))
        {
            return new XmlFormatException("Name cannot begin with the '{0}' character, hexadecimal value {1}.", XmlFormatException.characterArguments(s, pos));
        }
        else
        {
            return new XmlFormatException("The '{0}' character, hexadecimal value {1}, cannot be included in a name.", XmlFormatException.characterArguments(s, pos));
        }
    }
}
