/*
 * Encodes bytes as Base64-style text. Each 6-bit group maps through ALPHABET, the final group is
 * padded with '=', and lines can be broken every 76 characters. DECODE_TABLE maps characters back
 * to 6-bit values, with -2 for whitespace and -3 for padding.
 */
package com.belvovio.viewer.internal.encoding7;

import com.belvovio.viewer.logging.InternalLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Base64 {

    protected static final byte[] ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    /**
     * Indexed by unsigned byte value; every entry not set below stays -1.
     */
    protected static final byte[] DECODE_TABLE = new byte[256];

    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }

        // A byte counter is enough because ALPHABET has 64 entries; each ALPHABET value maps back
        // to its index.
        for (byte i = 0; i < ALPHABET.length; i++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }

        // -2 marks whitespace, -3 marks padding
        DECODE_TABLE[' '] = -2;
        DECODE_TABLE['\n'] = -2;
        DECODE_TABLE['\r'] = -2;
        DECODE_TABLE['\t'] = -2;
        DECODE_TABLE['\f'] = -2;

        DECODE_TABLE['='] = -3;
    }

    public static byte[] encode(byte[] v) {
        return encodeBytes(v, false);
    }

    /**
     * outpuSize is only the buffer's starting capacity: the length is rounded up to a multiple of
     * 3 and multiplied by 4/3, so 5 bytes give 8. Line breaks can grow the output past it.
     */
    public static byte[] encodeBytes(byte[] source, boolean breakLines) {

        ByteArrayInputStream is = new ByteArrayInputStream(source);

        int sourceSize;
        int outpuSize;
        sourceSize = source.length;
        int pad = sourceSize % 3;
        if (pad != 0) {
            sourceSize += (3 - pad);
        }
        outpuSize = sourceSize * 4 / 3;

        ByteArrayOutputStream os = new ByteArrayOutputStream(outpuSize);
        try {
            encodeStream(is, os, breakLines);
        } catch (IOException e) {
            InternalLogger.warning(e, "93b4c7438c93");
            throw new RuntimeException(e);
        }

        return os.toByteArray();
    }

    /**
     * read returns 0 to 255 or -1, so each computed index falls in 0 to 63. A trailing single byte
     * 0x4D gives indices 19 and 16 followed by "==".
     */
    public static void encodeStream(InputStream is, OutputStream os, boolean breakLines) throws IOException {

        int c = 0;
        boolean endReached = false;
        int[] v = new int[3];
        while (endReached == false && (v[0] = is.read()) != -1) {

            v[1] = is.read();
            v[2] = is.read();
            os.write(ALPHABET[(v[0] >> 2)]);
            if (v[1] != -1) {
                os.write(ALPHABET[((v[0] << 4) & 0x30) | (v[1] >> 4)]);
                if (v[2] != -1) {
                    os.write(ALPHABET[((v[1] << 2) & 0x3c) | (v[2] >> 6)]);
                    os.write(ALPHABET[v[2] & 0x3f]);
                } else {
                    os.write(ALPHABET[((v[1] << 2) & 0x3c)]);
                    os.write('=');
                    endReached = true;
                }
            } else {
                os.write(ALPHABET[((v[0] << 4) & 0x30)]);
                os.write('=');
                os.write('=');
                endReached = true;
            }

            // c counts output characters, so a newline follows every 19 groups of four.
            c += 4;
            if (breakLines && c >= 76) {
                os.write('\n');
                c = 0;
            }

        }

        // Ends a partial last line; empty input writes no newline.
        if (breakLines && c >= 1) {
            os.write('\n');
            c = 0;
        }

        os.flush();
    }
}
