/*
 * Converts between four-character tags, 32-bit ints and four-byte arrays, always placing the first
 * character or byte in the most significant position. The TAG constants are ints built by
 * packFourCc when the class is first initialized. DigestReader compares TAG_1 with the first four
 * bytes of a stream, and isSpecialTag tests for TAG_3 or TAG_46. readInt and toBytes are inverses,
 * and intToAscii runs toBytes before decoding the bytes as US-ASCII.
 */
package com.belvovio.viewer.internal.core.lib.shapes3.common.digest;

import com.belvovio.viewer.internal.core.lib.shapes3.common.units.AutoShape2;
import com.belvovio.viewer.internal.core.lib.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Digest constants.
 */
public class DigestConstants
{
    /**
     * Each tag is whatever int packFourCc returns for its array, computed once at class
     * initialization; DigestReader.hasMagic and isSpecialTag compare these ints for equality, so
     * changing an array changes which inputs match.
     */
    public static final int TAG_1 = packFourCc(new char[] {});
    public static final int TAG_2 = packFourCc(new char[] {});
    public static final int TAG_3 = packFourCc(new char[] {});
    public static final int TAG_4 = packFourCc(new char[] {});
    public static final int TAG_5 = packFourCc(new char[] {});
    public static final int TAG_6 = packFourCc(new char[] {});
    public static final int TAG_7 = packFourCc(new char[] {});
    public static final int TAG_8 = packFourCc(new char[] {});
    public static final int TAG_9 = packFourCc(new char[] {});
    public static final int TAG_10 = packFourCc(new char[] {});
    public static final int TAG_11 = packFourCc(new char[] {});
    public static final int TAG_12 = packFourCc(new char[] {});
    public static final int TAG_13 = packFourCc(new char[] {});
    public static final int TAG_14 = packFourCc(new char[] {});
    public static final int TAG_15 = packFourCc(new char[] {});
    public static final int TAG_16 = packFourCc(new char[] {});
    public static final int TAG_17 = packFourCc(new char[] {});
    public static final int TAG_18 = packFourCc(new char[] {});
    public static final int TAG_19 = packFourCc(new char[] {});
    public static final int TAG_20 = packFourCc(new char[] {});
    public static final int TAG_21 = packFourCc(new char[] {});
    public static final int TAG_22 = packFourCc(new char[] {});
    public static final int TAG_23 = packFourCc(new char[] {});
    public static final int TAG_24 = packFourCc(new char[] {});
    public static final int TAG_25 = packFourCc(new char[] {});
    public static final int TAG_26 = packFourCc(new char[] {});
    public static final int TAG_27 = packFourCc(new char[] {});
    public static final int TAG_28 = packFourCc(new char[] {});
    public static final int TAG_29 = packFourCc(new char[] {});
    public static final int TAG_30 = packFourCc(new char[] {});
    public static final int TAG_31 = packFourCc(new char[] {});
    public static final int TAG_32 = packFourCc(new char[] {});
    public static final int TAG_33 = packFourCc(new char[] {});
    public static final int TAG_34 = packFourCc(new char[] {});
    public static final int TAG_35 = packFourCc(new char[] {});
    public static final int TAG_36 = packFourCc(new char[] {});
    public static final int TAG_37 = packFourCc(new char[] {});
    public static final int TAG_38 = packFourCc(new char[] {});
    public static final int TAG_39 = packFourCc(new char[] {});
    public static final int TAG_40 = packFourCc(new char[] {});
    public static final int TAG_41 = packFourCc(new char[] {});
    public static final int TAG_42 = packFourCc(new char[] {});
    public static final int TAG_43 = packFourCc(new char[] {});
    public static final int TAG_44 = packFourCc(new char[] {});
    public static final int TAG_45 = packFourCc(new char[] {});
    public static final int TAG_46 = packFourCc(new char[] {});
    public static final int TAG_47 = packFourCc(new char[] {});
    public static final int TAG_48 = packFourCc(new char[] {});

    /**
     * Expects 4 symbols in character array.
     */
    public static int packFourCc(char[] tag)
    {
        // Each char is cast to byte, which keeps its low 8 bits, then masked to 0..255 and shifted
        // so index 0 lands in the top byte; only indices 0 to 3 are read, so the array needs at
        // least four elements. Example: 'A','B','C','D' (0x41..0x44) give 0x41424344.
        return ((byte)tag[0] & 0xff) << 24 | ((byte)tag[1] & 0xff) << 16 |
                ((byte)tag[2] & 0xff) << 8 | ((byte)tag[3] & 0xff);
    }

    public static int readInt(byte[] bytes)
    {
        // Masking with 0xff stops sign extension: without it, byte 0x80 would widen to 0xFFFFFF80
        // and overwrite the higher bytes. Example: {0x12,0x34,0x56,0x78} gives 0x12345678; bytes
        // past index 3 are ignored.
        return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 |
                (bytes[2] & 0xff) << 8 | bytes[3] & 0xff;
    }

    public static byte[] toBytes(int tag)
    {
        byte[] bytes = new byte[4];
        // Inverse of readInt: 0x12345678 becomes {0x12,0x34,0x56,0x78}. The arithmetic shift
        // copies the sign bit, but the 0xff mask keeps only the wanted byte.
        bytes[0] = (byte)(0xff & (tag >> 24));
        bytes[1] = (byte)(0xff & (tag >> 16));
        bytes[2] = (byte)(0xff & (tag >> 8));
        bytes[3] = (byte)(0xff & (tag));

        return bytes;
    }

    public static String intToAscii(int key)
    {
        try
        {
            // Decodes the four big-endian bytes of key, so the most significant byte becomes the
            // first character.
            return AutoShape2.getEncoding("us-ascii").getString(toBytes(key));
        }
        catch (ArgumentException2 e)
        {
            // If getEncoding or getString throws ArgumentException2, callers get
            // StringUtil.DEFAULT_FONT instead of an exception.
            return StringUtil.DEFAULT_FONT;
        }
    }

    public static boolean isSpecialTag(int tag)
    {
        // Only TAG_3 and TAG_46 count as special; any other int yields false.
        return tag == DigestConstants.TAG_3 ||
                tag == DigestConstants.TAG_46;
    }
}
