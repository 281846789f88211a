/*
 * Keeps the single substitution between the private-use character U+F0A7 and a period. It is
 * available as an in-place rewrite of a TextBuilder and as lazily built forward and reverse
 * dictionaries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Character substitution maps for symbol fonts.
 */
public class SymbolCharMaps
{
    /**
     * Each map is built on first request; the synchronized getters stop two threads from both
     * creating it.
     */
    private static Dictionary3<Character, Character> symbolMap = null;
    private static Dictionary3<Character, Character> reverseSymbolMap = null;

    /**
     * Replaces every U+F0A7 character with a period.
     */
    static void replaceSoftHyphens(TextBuilder textBuilder)
    {
        for (int i = 0; i < textBuilder.getLength(); i++)
        {
            // Scans every position; setCharAt never changes the length, so the loop bound stays
            // valid.
            if (textBuilder.charAt(i) == '\uF0A7')
            {
                textBuilder.setCharAt(i,'.');
            }
        }
    }

    /**
     * Replacement dictionary for Symbol type fonts
     */
    public static synchronized Dictionary3<Character, Character> getSymbolMap()
    {
        if (symbolMap == null)
        {
            symbolMap = new Dictionary3<Character, Character>();
            // The reverse map holds the inverse of this pair, so both entries must change
            // together.
            symbolMap.addItem('\uF0A7','.');
        }

        return symbolMap;
    }

    /**
     * Reverse dictionary for symbol type fonts
     */
    public static synchronized Dictionary3<Character, Character> getReverseSymbolMap()
    {
        if (reverseSymbolMap == null)
        {
            reverseSymbolMap = new Dictionary3<Character, Character>();
            reverseSymbolMap.addItem('.','\uF0A7');
        }
        return reverseSymbolMap;
    }
}
