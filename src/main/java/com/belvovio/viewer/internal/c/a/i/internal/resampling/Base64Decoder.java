/*
 * Decodes a Base64 string into bytes using a 256-entry lookup table built once at class load;
 * characters outside the alphabet are skipped, '=' padding trims the output length, and a count of
 * significant characters that is not a multiple of four yields null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import java.util.Arrays;

/**
 * Base64 decoder. DO NOT USE THE MEMBERS OF THIS CLASS, IT IS FOR INTERNAL USE
 * ONLY.
 * 
 */
final class Base64Decoder
{
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] DECODE_TABLE = new int[256];

    /**
     * Every slot starts at -1 so unlisted characters read as invalid; '=' maps to 0 so it still
     * counts toward the four-character groups.
     */
    static
    {
        Arrays.fill(DECODE_TABLE, -1);

        for (int i = 0, n = ALPHABET.length; i < n; i++)
        {
            DECODE_TABLE[ALPHABET[i]] = i;
        }

        DECODE_TABLE['='] = 0;
    }

    public static byte[] decode(String base64String)
    {
        int base64Length = base64String != null ? base64String.length() : 0;

        if (base64Length == 0)
        {
            // shortcut for empty array
            return com.belvovio.viewer.internal.c.a.i.internal.constants.ColorConstants.EMPTY_BYTES;
        }

        int invalidCount = 0;

        for (int i = 0; i < base64Length; i++)
        {
            if (DECODE_TABLE[base64String.charAt(i)] < 0)
            {
                invalidCount++;
            }
        }

        // invalid base64 length
        if ((base64Length - invalidCount) % 4 != 0)
        {
            return null;
        }

        int padAt = 0;

        // Walks back from the end over characters whose table value is 0 or below, counting only
        // '=' characters; it stops at the first positive value and never examines index 0.
        for (int i = base64Length; i > 1 && DECODE_TABLE[base64String.charAt(--i)] <= 0;)
        {
            if (base64String.charAt(i) == '=')
            {
                padAt++;
            }
        }

        // Significant characters times 6 bits, divided by 8, minus padding: 8 significant
        // characters ending in '==' give 48 >> 3 = 6, minus 2 = 4 bytes.
        int base256Length = ((base64Length - invalidCount) * 6 >> 3) - padAt;

        byte[] decoded = new byte[base256Length];

        for (int d = 0, i = 0; d < base256Length;)
        {
            int index = 0;

            for (int j = 0; j < 4; j++)
            {
                int value = DECODE_TABLE[base64String.charAt(i++)];
                if (value >= 0)
                {
                    // The four 6-bit values of a group land at bit positions 18, 12, 6 and 0 of a
                    // 24-bit value, which the lines below split into up to three bytes.
                    index |= value << (18 - j * 6);
                }
                else
                {
                    // Repeats this slot so an invalid character does not use up one of the four
                    // positions of the group.
                    j--;
                }
            }

            decoded[d++] = (byte) (index >> 16);

            if (d < base256Length)
            {
                decoded[d++] = (byte) (index >> 8);

                if (d < base256Length)
                {
                    decoded[d++] = (byte) index;
                }
            }
        }

        return decoded;
    }

    private Base64Decoder()
    {
    }
}
