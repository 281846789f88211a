/*
 * Represents a version as 16-bit major and minor parts with a lazily built four-byte form. The
 * setters clear the cached bytes and getBytes rebuilds them on demand, while parseBytes fills both
 * parts and the cache from raw bytes. toString and toFloat read the hex digits of each part as if
 * they were decimal digits, so major 1 with minor 0x5000 reads as 1.5.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.lang.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class VersionNumber
        implements Cloneable {
    private int major;
    private int minor;
    /**
     * Cached byte form; null means it must be rebuilt from major and minor.
     */
    private byte[] bytes = null;

    public VersionNumber() {
    }

    public VersionNumber(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
        bytes = null;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
        bytes = null;
    }

    public byte[] getBytes() {
        if (bytes == null)
            encodeBytes();
        return bytes;
    }

    void parseBytes(byte[] inBytes) {
        // Keeps the given array as the cache and reads two big-endian values, so bytes 00 01 50 00
        // give major 1 and minor 0x5000; at least four bytes are needed.
        bytes = inBytes;
        major = ((bytes[0] & 0xff) << 8) + (bytes[1] & 0xff);
        minor = ((bytes[2] & 0xff) << 8) + (bytes[3] & 0xff);
    }

    @Override
    public String toString() {

        // Trailing zeros of the minor's hex string are trimmed, so minor 0x5000 shows as 5, while
        // minor 0 shows as 0.
        if (this.minor == 0) {
            return IntFormatter.format(this.major,
                    "X") + ".0";
        } else {
            return IntFormatter.format(this.major,
                    "X") + "." + StringHelper.trimEnd(
                    IntFormatter.format(
                            this.minor,
                            "X"),
                    new char[]{'0'});
        }
    }


    float toFloat() {
        // Majors 0 to 3 are handled directly with exact constants for common minors; any other
        // major parses its hex string as a number, so major 0x10 gives 10.
        switch (major) {
            case 0x0:
                switch (minor) {
                    case 0x0:
                        return 0.0F;
                    case 0x5000:
                        return (float) 0.5F;
                    default:
                        return hexFraction(minor);
                }
            case 0x1:
                if (this.minor == 0x0) {
                    return 1.0F;
                } else {
                    return 1.0F + hexFraction(minor);
                }
            case 0x2:
                switch (minor) {
                    case 0x0:
                        return 2.0F;
                    case 0x5000:
                        return 2.5F;
                    default:
                        return 2.0F + hexFraction(minor);
                }
            case 0x3:
                if (this.minor == 0) {
                    return 3.0F;
                } else {
                    return 3.0F + hexFraction(minor);
                }
            default:
                if (this.minor == 0x0) {
                    return NumberParser.parse(
                            IntFormatter.format(
                                    this.major,
                                    "X"));
                } else {
                    return NumberParser.parse(
                            IntFormatter.format(
                                    this.major,
                                    "X")) +
                            hexFraction(minor);
                }
        }
    }

    @Override
    public Object clone() {
        // The cached bytes are copied rather than shared, so a change to one array does not reach
        // the other.
        VersionNumber clonedNumber = new VersionNumber(this.major, this.minor);
        if (this.bytes != null)
            clonedNumber.bytes = this.bytes.clone();
        return clonedNumber;
    }

    private void encodeBytes() {
        bytes = new byte[4];
        // Builds eight hex digits, the major left-padded and the minor right-padded to four each,
        // then packs digit pairs into bytes. Example: major 1 and minor 5 give 0001 and 5000, that
        // is bytes 00 01 50 00; each part is expected to fit in four hex digits.
        String majorHex = IntFormatter.format(this.major,
                "X");
        if (majorHex.length() < 4) {
            majorHex = StringHelper.repeat('0', 4 - majorHex.length()) + majorHex;
        }
        String minorHex = IntFormatter.format(this.minor,
                "X");
        // padMinor takes a one-element array as an in-out parameter.
        String[] tempRef_minorHex = new String[]{
                minorHex
        };
        padMinor(tempRef_minorHex);
        minorHex = tempRef_minorHex[0];
        minorHex = majorHex + minorHex;
        int byteIndex = 0;
        byte nibble = 0;
        for (int i = 0; i < minorHex.length(); i++) {
            byte currNibble = (byte) Character.digit(minorHex.charAt(i), 16);
            if (i % 2 == 0) {
                nibble = currNibble;
                continue;
            }
            bytes[byteIndex++] = (byte) ((nibble << 4) | currNibble);
        }
    }

    private void padMinor(String[] minorHex) {
        if (minorHex[0].length() < 4) {
            minorHex[0] += StringHelper.repeat('0', 4 - minorHex[0].length());
        }
    }

    /**
     * Reads the hex digits as a decimal fraction: 0x5000 gives 5000 / 10^4 = 0.5, and 0x25 gives
     * 25 / 100 = 0.25.
     */
    private float hexFraction(int hex) {

        String fractionASCII = IntFormatter.format(hex,
                "X");
        double power = Math.pow(10, fractionASCII.length());
        return (float) (NumberParser.parse(
                fractionASCII) / power);
    }
}
