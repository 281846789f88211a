/*
 * Holds a hardware address as a raw byte array and converts it to and from text. parse splits on
 * colons and accepts any number of parts. parseHyphenated demands exactly six two-digit hex
 * octets, either dash-separated or as twelve packed characters, and decodes each digit through
 * hexDigitValue. equals compares the length and then every byte, hashCode mixes the first six
 * bytes, and toString writes each byte in turn with no separator.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.core.common.framework.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.core.common.framework.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

import java.util.Arrays;

public class PhysicalAddress {

    /**
     * Shared instance over a zero-length array, returned by both parse methods for a null string.
     */
    public final static PhysicalAddress empty;
    /**
     * The octet count that parseHyphenated requires and that hashCode reads.
     */
    private final static int addressLength = 6;
    static {
        empty = new PhysicalAddress(new byte[0]);
    }
    private byte[] bytes;

    /**
     * Keeps the caller's array itself rather than a copy, so later writes to that array change
     * this address. A null array is accepted, and toString then gives "".
     */
    public PhysicalAddress(byte[] address_bytes) {
        this.bytes = address_bytes;
    }

    /**
     * Each colon-separated piece becomes one byte through ByteUtils.parseWithRadix, so "01:02"
     * yields two bytes; no octet-count check applies here.
     */
    public static PhysicalAddress parse(String address) {
        if (address == null) {
            return empty;
        }
        String[] octets = StringHelper.split(address, ':');
        byte[] bytes = new byte[octets.length];
        int i = 0;
        for (String octet : octets) {
            bytes[i++] = ByteUtils.parseWithRadix(octet, 515);
        }
        return new PhysicalAddress(bytes);
    }

    public static PhysicalAddress parseHyphenated(String address) {
        if (address == null) {
            return empty;
        }
        // Only the exact empty string is rejected at this point; other bad input is caught by the
        // length and digit checks below.
        if (StringHelper.areEqual(address, StringHelper.EMPTY)) {
            throw new FormatException("An invalid physical address was specified.");
        }
        String[] octets = StringHelper.split(address, '-');
        // With no dash, the text must be exactly twelve characters, cut into six two-character
        // octets at offsets i*2. So "001A2B3C4D5E" reads the same as "00-1A-2B-3C-4D-5E".
        if (octets.length == 1) {
            if (address.length() != 12) {
                throw new FormatException("An invalid physical address was specified.");
            }
            octets = new String[addressLength];
            for (int i = 0; i < octets.length; i++) {
                octets[i] = StringHelper.substring(address, i * 2, 2);
            }
        }
        // A dashed string with any other count of parts, such as "00-1A-2B", ends in the
        // FormatException of the else branch.
        if (octets.length == addressLength) {
            // A part longer than two characters throws FormatException, while a shorter one throws
            // IndexOutOfRangeException. So "001-1A-..." and "0-1A-..." fail with different
            // exception types.
            for (String octet : octets) {
                if (octet.length() > 2) {
                    throw new FormatException("An invalid physical address was specified.");
                }

                if (octet.length() < 2) {
                    throw new IndexOutOfRangeException("An invalid physical address was specified.");
                }

            }
            byte[] bytes = new byte[addressLength];
            for (int i = 0; i < addressLength; ++i) {
                // high nibble from the first digit, low nibble from the second
                bytes[i] = (byte) (TypeHelper.toInt(Byte.valueOf(TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(hexDigitValue(octets[i].charAt(0))), 6) << 4), 9)), 6)
                        + TypeHelper.toInt(Byte.valueOf(hexDigitValue(octets[i].charAt(1))), 6));
            }
            return new PhysicalAddress(bytes);
        } else {
            throw new FormatException("An invalid physical address was specified.");
        }
    }

    /**
     * Accepts 0-9, a-f and A-F, mapping 'c' or 'C' to 'c' - 'a' + 10 = 12 before the byte
     * conversion. Any other character, including a space, throws FormatException.
     */
    static byte hexDigitValue(char hexDigit) {
        if (hexDigit >= '0' && hexDigit <= '9') {
            return TypeHelper.toByte(Integer.valueOf(hexDigit - '0'), 9);
        }
        if (hexDigit >= 'a' && hexDigit <= 'f') {
            return TypeHelper.toByte(Integer.valueOf(hexDigit - 'a' + 10), 9);
        }
        if (hexDigit >= 'A' && hexDigit <= 'F') {
            return TypeHelper.toByte(Integer.valueOf(hexDigit - 'A' + 10), 9);
        }
        throw new FormatException("Invalid physical address.");
    }

    /**
     * Equality is by content: lengths must match, then every byte. Two instances over different
     * arrays with equal bytes are equal, and a null or foreign argument gives false once safeCast
     * returns null.
     */
    @Override
    public boolean equals(Object comparand) {
        PhysicalAddress address = TypeHelper.safeCast(comparand, PhysicalAddress.class);
        if (address == null)
            return false;
        if (bytes.length != address.bytes.length)
            return false;
        for (int i = 0; i < bytes.length; i++) {
            if (TypeHelper.toInt(Byte.valueOf(bytes[i]), 6) != TypeHelper.toInt(Byte.valueOf(address.bytes[i]), 6)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Reads indexes 0 to 5 when the array holds at least six bytes. A shorter array, such as
        // empty or a short colon-separated parse, hashes over all its bytes.
        if (bytes.length < addressLength) {
            return Arrays.hashCode(bytes);
        }
        return TypeHelper.toInt(Byte.valueOf(bytes[5]), 6) << 8
                ^ TypeHelper.toInt(Byte.valueOf(bytes[4]), 6)
                ^ TypeHelper.toInt(Byte.valueOf(bytes[3]), 6) << 24
                ^ TypeHelper.toInt(Byte.valueOf(bytes[2]), 6) << 16
                ^ TypeHelper.toInt(Byte.valueOf(bytes[1]), 6) << 8
                ^ TypeHelper.toInt(Byte.valueOf(bytes[0]), 6);
    }

    /**
     * Returns the internal array, so a caller writing into it changes this address, its equality
     * and its hash.
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Each byte goes through the "{0:X2}" format and the pieces are joined with nothing between
     * them. A null array gives "", while the zero-length empty gives the builder's empty text.
     */
    @Override
    public String toString() {
        if (bytes == null) {
            return "";
        }
        TextBuilder builder = new TextBuilder();
        for (byte aByte : bytes) {
            builder.appendFormat("{0:X2}", new Object[]{Byte.valueOf(aByte)});
        }
        return builder.toString();
    }
}
