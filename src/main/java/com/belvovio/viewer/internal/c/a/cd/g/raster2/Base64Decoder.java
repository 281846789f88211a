/*
 * Decodes standard Base64 text into bytes and skips any character outside the alphabet. The static
 * block builds, once, a lookup table that maps each alphabet character to its 6-bit value. decode
 * first checks that the valid characters come in groups of four. It then works out the output size
 * from those characters, minus the trailing '=' padding, and packs each group of four values into
 * up to three bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

final class Base64Decoder
{
    private static final char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] decodeTable = new int[256];

    static
    {
        java.util.Arrays.fill(decodeTable, -1);
        for (int i = 0, iS = base64Alphabet.length; i < iS; i++)
        {
            decodeTable[base64Alphabet[i]] = i;
        }
        // '=' decodes as 0, so padding fills out the last group without adding bits; every other
        // unknown character stays -1 and is skipped.
        decodeTable['='] = 0;
    }

    public static byte[] decode(java.lang.String source)
    {
        int length = source != null ? source.length() : 0;
        if (length == 0)
            return com.belvovio.viewer.internal.core.engine.imaging.common.constants.ByteConstants.EMPTY;

        int skipped = 0;
        int resultLength;
        for (int i = 0; i < length; i++)
        {
            if (decodeTable[source.charAt(i)] < 0)
                skipped++;
        }
        // Null or empty input returns the shared empty array, but a count of valid characters that
        // is not a multiple of four returns null.
        if ((length - skipped) % 4 != 0)
            return null;

        int padding = 0;
        int i = length;
        // Scans back from the end over characters whose value is 0 or less and counts only the '='
        // among them; the first character with a positive value stops the scan.
        while (i > 1)
        {
            if (decodeTable[source.charAt(--i)] <= 0)
            {
                if (source.charAt(i) == '=')
                    padding++;
            }
            else
                break;
        }
        // Four valid characters give 24 bits, three bytes, less one byte for each '='; a
        // 4-character input ending in one '=' gives (4 * 6 >> 3) - 1 = 2 bytes.
        resultLength = ((length - skipped) * 6 >> 3) - padding;
        byte[] result = new byte[resultLength];
        int b = 0;
        for (int j = 0; j < resultLength; )
        {
            int accum = 0;
            for (int k = 0; k < 4; k++)
            {
                // Characters outside the alphabet are read past without counting toward the
                // group's four values.
                int value = decodeTable[source.charAt(b++)];
                if (value >= 0)
                {
                    accum |= value << (18 - 6 * k);
                }
                else
                    k--;
            }
            result[j++] = (byte) (accum >> 16);
            if (j < resultLength)
            {
                result[j++] = (byte) (accum >> 8);
                if (j < resultLength)
                    result[j++] = (byte) accum;
            }
        }
        return result;
    }
}
