/*
 * Static Base64 encoder over the standard alphabet. encodeStream reads three bytes at a time,
 * writes four characters, pads the tail with '=' and, when chunked, breaks lines with '\n' every
 * 76 characters. DECODE_TABLE maps characters back to 6-bit values, with markers for whitespace
 * and padding.
 */
package com.belvovio.viewer.internal.mime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Base64 {
    protected static final byte[] ENCODE_TABLE = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    /**
     * Entries are -1 for invalid, 0 to 63 for alphabet characters, -2 for whitespace and -3 for
     * '='.
     */
    protected static final byte[] DECODE_TABLE;

    static {
        DECODE_TABLE = new byte[256];
        for(int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }

        for(byte i = 0; i < ENCODE_TABLE.length; i++) {
            DECODE_TABLE[ENCODE_TABLE[i]] = i;
        }
        // whitespace is marked with -2, padding with -3
        DECODE_TABLE[(byte)' '] = -2;
        DECODE_TABLE[(byte)'\n'] = -2;
        DECODE_TABLE[(byte)'\r'] = -2;
        DECODE_TABLE[(byte)'\t'] = -2;
        DECODE_TABLE[(byte)'\f'] = -2;
        DECODE_TABLE[(byte)'='] = -3;
    }

    public static byte[] encodeBase64(byte encoded[]) {
        return encodeBase64Chunked(encoded, false);
    }

    public static byte[] encodeBase64Chunked(byte encoded[], boolean chunked) {
        ByteArrayInputStream encodedInputStream = new ByteArrayInputStream(encoded);
        int size = encoded.length;
        int remainder;
        // Rounds the length up to a multiple of 3 so the buffer holds the whole output: 10 becomes
        // 12, giving capacity 16.
        if ((remainder = size % 3) != 0) {
            size = size - remainder + 3;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(size * 4 / 3);
        try {
            encodeStream(encodedInputStream, baos, chunked);
        } catch(IOException e) {
            throw new RuntimeException(e);
        }

        return baos.toByteArray();
    }

    public static void encodeStream(InputStream in, OutputStream out, boolean chunked) throws IOException {
        int line = 0;
        boolean eof = false;
        int tri[] = new int[3];
        while (!eof) {
            // read returns -1 at end of stream; otherwise each value is 0 to 255.
            tri[0] = in.read();
            if(tri[0] != -1) {
                tri[1] = in.read();
                tri[2] = in.read();
                out.write(ENCODE_TABLE[tri[0] >> 2]);
                if(tri[1] != -1) {
                    // For "Man" (77, 97, 110): 77>>2 = 19 is 'T', 16|6 = 22 is 'W', 4|1 = 5 is 'F'
                    // and 110&63 = 46 is 'u'.
                    out.write(ENCODE_TABLE[(tri[0] << 4 & 48) | tri[1] >> 4]);
                    if(tri[2] != -1) {
                        out.write(ENCODE_TABLE[(tri[1] << 2 & 60) | tri[2] >> 6]);
                        out.write(ENCODE_TABLE[tri[2] & 63]);
                    } else {
                        // Two bytes give three characters and one '='; one byte gives two
                        // characters and "==". Either way the loop then ends.
                        out.write(ENCODE_TABLE[(tri[1] << 2 & 60)]);
                        out.write('=');
                        eof = true;
                    }
                } else {
                    out.write(ENCODE_TABLE[(tri[0] << 4 & 48)]);
                    out.write('=');
                    out.write('=');
                    eof = true;
                }

                line += 4;
                // line counts characters, so 76 means 19 quads.
                if(chunked && line >= 76) {
                    line = 0;
                    out.write('\n');
                }
            } else {
                eof = true;
            }
        }
        // A last line with any characters also gets a newline.
        if(chunked && line >= 1) {
            line = 0;
            out.write('\n');
        }
        out.flush();
    }
}
