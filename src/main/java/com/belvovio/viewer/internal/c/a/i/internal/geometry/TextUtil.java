package com.belvovio.viewer.internal.c.a.i.internal.geometry;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

/**
 * Text processing helpers for CAD text.
 * Provides BIDI detection, MTEXT escape decoding, and encoded-text handling.
 */
public final class TextUtil
{

    /**
     * Checks whether the character belongs to a CJK-like script range.
     */
    public static boolean isCjkCharacter(char ch)
    {
        // A char never exceeds 65535, so the upper bound never applies and every char from 19968
        // (U+4E00) upward counts.
        return (ch & 0xFFFFFFFFL) >= 19968L && (ch & 0xFFFFFFFFL) <= 195103L;
    }

    /**
     * Returns true if the string contains any Hebrew-block codepoint (U+0590..U+05FF).
     */
    public static boolean containsHebrew(String value)
    {
        // A null value throws NullPointerException here; an empty string returns false.
        for (int i = 0; i < value.length(); i++)
        {
            int code = Convert2.toInt(Character.valueOf(value.charAt(i)));
            if (code >= 0x590 && code <= 0x5FF)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces each \M+ escape with the text its hex bytes decode to in the requested encoding.
     */
    public static String decodeEncodedSegments(String value, String encodingName)
    {
        String current = value;
        while (StringHelper.contains(current, "\\M+"))
        {
            // The escape is eight characters: the three of "\M+", one more that is skipped, then
            // four hex digits. For "\M+1A1B2" the digits "A1B2" become the bytes 0xA1 0xB2.
            String code = StringHelper.substring(current, StringHelper.indexOf(current, "\\M+", (short) 4) + 4, 4);
            byte[] codeBytes = hexToBytes(code);
            String decoded = StringHelper.newString(Encoding2.getEncoding(encodingName).decode(codeBytes));
            // The decoded text goes in front of the escape, so the next search for "\M+" finds
            // that same escape just after it.
            String inserted = StringHelper.insert(current, StringHelper.indexOf(current, "\\M+", (short) 4), decoded);
            // Drop the 8-character escape that now follows the decoded text.
            current = StringHelper.remove(inserted, StringHelper.indexOf(inserted, "\\M+", (short) 4), 8);
        }

        return current;
    }

    /**
     * Two hex digits per byte, read in base 16, so "A1B2" gives two bytes.
     */
    private static byte[] hexToBytes(String value)
    {
        int len = value.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
        {
            data[i / 2] = Convert2.toByte(StringHelper.substring(value, i, 2), 16);
        }
        return data;
    }

    /**
     * Unescapes MTEXT \U+XXXX sequences.
     */
    public static String unescapeUnicode(String value)
    {
        if (value == null)
        {
            return StringHelper.EMPTY;
        }

        String result = value;

        // Replace the common symbol escapes directly, then unify the lowercase escape prefix.
        result = StringHelper.replace(result, "\\U+2205", Character.toString((char) 8709));
        result = StringHelper.replace(result, "\\u+2205", Character.toString((char) 8709));
        result = StringHelper.replace(result, "\\U+00B1", Character.toString((char) 177));
        result = StringHelper.replace(result, "\\u+00B1", Character.toString((char) 177));
        result = StringHelper.replace(result, "\\U+00B0", Character.toString((char) 176));
        result = StringHelper.replace(result, "\\u+00B0", Character.toString((char) 176));
        // This must run before the loop, which only searches for the uppercase prefix.
        result = StringHelper.replace(result, "\\u+", "\\U+");

        while (StringHelper.contains(result, "\\U+"))
        {
            // Skips the three-character prefix and reads four hex digits: "\U+00E9" yields "00E9",
            // so the whole escape is seven characters.
            String hex = StringHelper.substring(result, StringHelper.indexOf(result, "\\U+", (short) 4) + 3, 4);
            char unicode = (char) IntFormatter.parse(hex, 515);
            String decoded = CharHelper.charToString(unicode);
            String inserted = StringHelper.insert(result, StringHelper.indexOf(result, "\\U+", (short) 4), decoded);
            // Drop the 7-character escape that now follows the decoded character.
            result = StringHelper.remove(inserted, StringHelper.indexOf(inserted, "\\U+", (short) 4), 7);
        }

        return result;
    }

    /**
     * Expands AutoCAD %% control sequences in text.
     */
    public static String expandPercentCodes(String text)
    {
        // Each known %% code must become its symbol here, before the cleanup loop below strips
        // what is left.
        TextBuilder builder = new TextBuilder(text);
        builder.replace("%%c", "\u2205").replace("%%C", "\u2205");
        builder.replace("%%d", "\u00B0").replace("%%D", "\u00B0");
        builder.replace("%%%", "%");
        builder.replace("%%p", "\u00B1").replace("%%P", "\u00B1");

        String result = builder.toString();
        while (true)
        {
            // Any remaining "%%" is dropped together with the character after it, or with whatever
            // remains at the end: "a%%x" becomes "a", "ab%%" becomes "ab".
            int idx = StringHelper.indexOf(result, "%%", (short) 4);
            if (idx >= 0)
            {
                result = StringHelper.remove(result, idx, MathHelper.Min(result.length() - idx, 3));
            }
            else
            {
                break;
            }
        }

        return result;
    }

    private TextUtil()
    {
    }
}
