/*
 * Holds a version as two integers, major and minor, and lazily caches a four-byte big-endian form
 * of them. The setters clear the cache, so the next getBytes rebuilds it from the hex digits of
 * both parts. setBytes works the other way and decodes both parts from four bytes. toString and
 * toFloat both read the hex digits of each part, and toFloat treats them as decimal digits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class FixedVersion implements Cloneable {
    private int major;
    private int minor;
    /**
     * Cached encoding; null means the next getBytes call rebuilds it through computeBytes.
     */
    private byte[] bytes = null;

    public FixedVersion() {
    }

    public FixedVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int value) {
        major = value;
        bytes = null;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int value) {
        minor = value;
        bytes = null;
    }

    public byte[] getBytes() {
        if (bytes == null) {
            computeBytes();
        }
        return bytes;
    }

    /**
     * Needs at least four bytes and keeps the given array itself as the cache. Bytes 0-1 and 2-3
     * are read as big-endian 16-bit values, so {0x00, 0x01, 0x50, 0x00} gives major 1 and minor
     * 0x5000.
     */
    void setBytes(byte[] value) {
        bytes = value;
        major = ((bytes[0] & 0xFF) << 8) + ((bytes[1]) & 0xFF);
        minor = ((bytes[2] & 0xFF) << 8) + ((bytes[3]) & 0xFF);
    }

    @Override
    public String toString() {
        if (minor == 0) {
            return IntParser.toRadixString(major, "X") + ".0";
        } else {
            // Example: major 1 and minor 0x5000 give "1." plus "5000" with '0' characters trimmed,
            // which is "1.5".
            return IntParser.toRadixString(major, "X") + "." + StringHelper.trim(IntParser.toRadixString(minor, "X"), new char[]{'0'});
        }
    }

    float toFloat() {
        switch (major) {
            case 0:
                switch (minor) {
                    case 0x0000:
                        return 0f;
                    case 0x5000:
                        return 0.5f;

                    default:
                        return parseMinorFraction(minor);
                }

            case 1:
                if (minor == 0) {
                    return 1f;
                }
                return 1f + parseMinorFraction(minor);

            case 2:
                switch (minor) {
                    case 0x0000:
                        return 2f;
                    case 0x5000:
                        return 2.5f;

                    default:
                        return 2f + parseMinorFraction(minor);
                }

            case 3:
                if (minor == 0) {
                    return 3f;
                }
                return 3f + parseMinorFraction(minor);

            default:
                if (minor == 0) {
                    return ValueConverter.parseFloat(IntParser.toRadixString(major, "X"));
                }
                return ValueConverter.parseFloat(IntParser.toRadixString(major, "X")) + parseMinorFraction(minor);
        }
    }

    @Override
    public Object clone() {
        FixedVersion result = new FixedVersion(major, minor);
        if (bytes != null) {
            // The cached array is cloned so that the copy and the original never share it.
            result.bytes = (byte[]) bytes.clone();
        }

        return result;
    }

    private void computeBytes() {
        bytes = new byte[4];

        // major
        String strToParse = IntParser.toRadixString(major, "X");
        if (strToParse.length() < 4) {
            String zeros = StringHelper.repeat('0', 4 - strToParse.length());
            strToParse = zeros + strToParse;
        }

        // minor
        String s = IntParser.toRadixString(minor, "X");
        String[] ss = new String[]{s};
        // Minor is padded on the right instead, so 0x5000 stays "5000". The eight digits
        // "00015000" then yield bytes 00 01 50 00.
        padToFourDigits(ss);
        s = ss[0];
        strToParse += s;

        int bytesPos = 0;
        byte highSemibyte = 0;
        // Each pair of hex digits becomes one byte, with the even-indexed digit as the high
        // nibble.
        for (int i = 0; i < strToParse.length(); i++) {
            byte b = (byte) Character.digit(strToParse.charAt(i), 16);
            if (i % 2 == 0) {
                highSemibyte = b;
            } else {
                bytes[bytesPos++] = (byte) ((highSemibyte << 4) | b);
            }
        }
    }

    private void padToFourDigits(String[] rs) {
        if (rs[0].length() < 4) {
            String fmt = StringHelper.repeat('0', 4 - rs[0].length());
            rs[0] = rs[0] + (fmt);
        }
    }

    /**
     * Divides by 10 raised to the number of hex digits, so minor 0x2500 gives 2500 / 10^4 = 0.25.
     */
    private float parseMinorFraction(int minor) {
        String m = IntParser.toRadixString(minor, "X");
        double divisor = java.lang.Math.pow(10, m.length());

        return (float) (ValueConverter.parseFloat(m) / divisor);
    }
}
