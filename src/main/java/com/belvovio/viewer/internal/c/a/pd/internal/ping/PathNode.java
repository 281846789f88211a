/*
 * Holds a physical address as a byte array and converts it to and from text. parse accepts exactly
 * six two-digit hex groups, either dash-separated or run together as twelve characters, and builds
 * each byte from two digits via hexDigitValue. parseColonSeparated converts each colon-separated
 * part with Convert2 and does not check how many parts there are. equals compares byte by byte,
 * and toString prints the bytes as hex.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AddressTooShortException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidAddressException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Arrays;

public class PathNode
{
    /**
     * Shared zero-length instance that both parsers return for null text.
     */
    public static final PathNode EMPTY = new PathNode(new byte[0]);
    private static final int ADDRESS_LENGTH = 6;

    private byte[] bytes;

    /**
     * Stores the array as given, without copying. It may be null, as from getPhysicalAddress, and
     * toString handles that case.
     */
    public PathNode(byte[] bytes)
    {
        this.bytes = bytes;
    }

    public static PathNode parseColonSeparated(String text)
    {
        if (text == null)
            return EMPTY;

        // Any number of parts is accepted, so three parts give a three-byte node.
        String[] parts = StringHelper.split(text, ':');
        byte[] bytes = new byte[parts.length];
        int index = 0;
        for (String part : parts)
            bytes[index++] = Convert2.toByte(part, 515);
        return new PathNode(bytes);
    }

    public static PathNode parse(String text)
    {
        if (text == null)
            return EMPTY;

        if (StringHelper.containsAnyOf(text, StringHelper.INVALID_CHARS))
            throw new InvalidAddressException("An invalid physical address was specified.");

        String[] parts = StringHelper.split(text, '-');

        // A single part means there are no dashes. Only a 12-character string is then split into
        // six pairs, e.g. 001A2B3C4D5E gives 00, 1A, 2B, 3C, 4D, 5E.
        if (parts.length == 1)
        {
            // Unseparated form: 12 characters, 6 groups of 2
            if (text.length() != 12)
                throw new InvalidAddressException("An invalid physical address was specified.");
            parts = new String[ADDRESS_LENGTH];
            for (int i = 0; i < parts.length; i++)
                parts[i] = StringHelper.substring(text, i * 2, 2);
        }


        // Any other part count, such as two dash-separated groups, skips to the final throw.
        if (parts.length == ADDRESS_LENGTH)
        {
            for (String s : parts)
            {
                // A three-character group throws InvalidAddressException, and a one-character
                // group throws AddressTooShortException.
                if (s.length() > 2)
                    throw new InvalidAddressException("An invalid physical address was specified.");
                if (s.length() < 2)
                    throw new AddressTooShortException("An invalid physical address was specified.");
            }

            byte[] bytes = new byte[ADDRESS_LENGTH];
            // Each byte is the high digit shifted left four bits plus the low digit. For example,
            // 1A gives 16 + 10 = 26, and FF gives 255, which the byte cast stores as -1.
            for (int i = 0; i < ADDRESS_LENGTH; i++)
                bytes[i] = (byte) (TypeHelper.toInt(TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(hexDigitValue(parts[i].charAt(0))), 6) << 4), 9), 6)
                        + TypeHelper.toInt(hexDigitValue(parts[i].charAt(1)), 6));

            return new PathNode(bytes);
        }

        throw new InvalidAddressException("An invalid physical address was specified.");
    }

    /**
     * Accepts 0-9, a-f and A-F, so case does not matter; any other character throws.
     */
    static byte hexDigitValue(char ch)
    {
        if (ch >= '0' && ch <= '9')
            return TypeHelper.toByte(Integer.valueOf(ch - '0'), 9);

        if (ch >= 'a' && ch <= 'f')
            return TypeHelper.toByte(Integer.valueOf(ch - 'a' + 10), 9);

        if (ch >= 'A' && ch <= 'F')
            return TypeHelper.toByte(Integer.valueOf(ch - 'A' + 10), 9);

        throw new InvalidAddressException("Invalid physical address.");
    }

    @Override
    public boolean equals(Object comparand)
    {
        PathNode other = TypeHelper.castTo(comparand, PathNode.class);
        if (other == null)
            return false;

        // Arrays of different lengths are never equal, so a six-byte node never equals EMPTY.
        if (bytes.length != other.bytes.length)
            return false;

        for (int i = 0; i < bytes.length; i++)
            if (TypeHelper.toInt(Byte.valueOf(bytes[i]), 6) != TypeHelper.toInt(Byte.valueOf(other.bytes[i]), 6))
                return false;

        return true;
    }

    /**
     * With six or more bytes, reads exactly bytes 0 to 5 and ignores any extra bytes; shorter
     * arrays hash over all their bytes. Bytes 4 and 5 fold onto the bit positions of bytes 0 and
     * 1. Example: 01 02 03 04 05 06 gives 0x04030404.
     */
    @Override
    public int hashCode()
    {
        if (bytes.length < ADDRESS_LENGTH)
            return Arrays.hashCode(bytes);
        return TypeHelper.toInt(bytes[0], 6) ^
                (TypeHelper.toInt(bytes[1], 6) << 8) ^
                (TypeHelper.toInt(bytes[2], 6) << 16) ^
                (TypeHelper.toInt(bytes[3], 6) << 24) ^
                TypeHelper.toInt(bytes[4], 6) ^
                (TypeHelper.toInt(bytes[5], 6) << 8);
    }

    /**
     * Returns the stored array itself, so a caller's writes change this node's equality and hash.
     */
    public byte[] getBytes()
    {
        return bytes;
    }

    @Override
    public String toString()
    {
        if (bytes == null)
            return "";

        TextBuilder builder = new TextBuilder();
        for (byte b : bytes)
            builder.appendFormat("{0:X2}", new Object[]{TypeHelper.toUnsigned(Byte.valueOf(b))});

        return builder.toString();
    }
}
