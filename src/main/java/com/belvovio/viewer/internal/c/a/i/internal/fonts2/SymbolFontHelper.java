/*
 * Recognises symbol fonts by name and substitutes a few legacy font names. It also moves
 * characters between U+F020..U+F0FF and their low codes by subtracting or adding 0xF000.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonts2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public class SymbolFontHelper
{
    /**
     * True when StringHelper.indexOf finds any of the four substrings in the name.
     */
    public static boolean isSymbolFont(String nameWithoutSubset)
    {
        return ((0 <= StringHelper.indexOf(nameWithoutSubset, "Symbol"))
                || (0 <= StringHelper.indexOf(nameWithoutSubset, "Webdings"))
                || (0 <= StringHelper.indexOf(nameWithoutSubset, "Wingdings"))
                || (0 <= StringHelper.indexOf(nameWithoutSubset, "Dingbats")));
    }

    public static String mapFontName(String name)
    {
        // String.equals makes each match exact and case-sensitive; a null name matches nothing and
        // is returned as null.
        if ("Helv".equals(name))
            return "Arial";
        else if ("Tms Rmn".equals(name))
            return "Times New Roman";
        else if ("MS Serif".equals(name))
            return "Times New Roman";
        else if ("MS Sans Serif".equals(name))
            return "Microsoft Sans Serif";
        else if ("Courier".equals(name))
            return "Courier New";
        return name;
    }

    public static char mapSymbolChar(char c)
    {
        // Only chars inside the range are shifted, so U+F041 becomes U+0041 while U+F01F is
        // returned unchanged.
        if (isSymbolCharRange(c))
        {
            c = (char)(c - (char)0xF000);
        }
        return c;
    }

    public static String mapSymbolString(String text)
    {
        int len = text.length();
        TextBuilder sb = new TextBuilder(len);
        for (int i = 0; i < len; i++)
        {
            sb.append(mapSymbolChar(text.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * Checks whether the character lies in the range U+F020..U+F0FF.
     */
    public static boolean isSymbolCharRange(char c)
    {
        return (c >= ((char)0xF020) && c <= ((char)0xf0FF));
    }

    /**
     * No range check is made, so 0x41 gives U+F041, and the char cast keeps only the low 16 bits
     * of the sum.
     */
    public static char toPrivateUseChar(char b)
    {
        return (char)(b + (char)0xF000);
    }
}
