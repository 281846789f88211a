/*
 * Converts a range of bytes to uppercase hexadecimal text, two characters per byte with the high
 * nibble first, after checking the array, offset and count.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;

public class HexEncoder {
    public HexEncoder() {
    }

    public static String toHex(byte[] inArray, int offsetIn, int count) {
        if (null == inArray) {
            throw new ArgumentNullException3("inArray");
        } else if (0 > offsetIn) {
            throw new ArgumentOutOfRangeException2("offsetIn");
        } else if (0 > count) {
            throw new ArgumentOutOfRangeException2("count");
        } else if (count > inArray.length - offsetIn) {
            throw new ArgumentOutOfRangeException2("count");
        } else {
            // Two digits per byte, so the buffer is sized exactly; a count of 0 yields an empty
            // string.
            char[] buffer = new char[2 * count];
            int encoded = encodeHex(inArray, offsetIn, count, buffer);
            return StringHelper.fromCharRange(buffer, 0, encoded);
        }
    }

    private static int encodeHex(byte[] inArray, int offsetIn, int count, char[] buffer) {
        int offsetBuffer = 0;
        int init = offsetBuffer;
        int max = buffer.length;

        for (int i = 0; i < count; ++i) {
            byte octet = inArray[offsetIn++];
            // Masking with 255 turns a negative byte into 0..255 before the shift. Example: byte
            // -81 (0xAF) becomes 175, giving 'A' here and 'F' from the low nibble.
            buffer[offsetBuffer++] = "0123456789ABCDEF".charAt(((int) octet & 255) >> 4);
            // toHex sizes the buffer to 2 * count, so these end checks only trip after the final
            // digit.
            if (offsetBuffer == max) {
                break;
            }

            buffer[offsetBuffer++] = "0123456789ABCDEF".charAt((int) octet & 255 & 15);
            if (offsetBuffer == max) {
                break;
            }
        }

        // Count of characters written, which toHex uses as the string length.
        return offsetBuffer - init;
    }
}
