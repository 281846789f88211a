package com.belvovio.viewer.internal.c.a.s.c.css2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Standard Base64 with '=' padding using the alphabet below. Encoding can wrap lines, and decoding
 * skips whitespace.
 */
class Base64Codec {
    public static byte[] encode(byte[] value) {
        return encodeRange(value, 0, value.length, false);
    }

    /**
     * The index is the 6-bit value and the entry is the output byte. DECODE_TABLE is built from
     * this order, so reordering it changes both directions.
     */
    protected final static byte[] ENCODE_ALPHABET = new byte[]{
            65, // A
            66, // B
            67, // C
            68, // D
            69, // E
            70, // F
            71, // G
            72, // H
            73, // I
            74, // J
            75, // K
            76, // L
            77, // M
            78, // N
            79, // O
            80, // P
            81, // Q
            82, // R
            83, // S
            84, // T
            85, // U
            86, // V
            87, // W
            88, // X
            89, // Y
            90, // Z
            97, // a
            98, // b
            99, // c
            100, // d
            101, // e
            102, // f
            103, // g
            104, // h
            105, // i
            106, // j
            107, // k
            108, // l
            109, // m
            110, // n
            111, // o
            112, // p
            113, // q
            114, // r
            115, // s
            116, // t
            117, // u
            118, // v
            119, // w
            120, // x
            121, // y
            122, // z
            48, // 0
            49, // 1
            50, // 2
            51, // 3
            52, // 4
            53, // 5
            54, // 6
            55, // 7
            56, // 8
            57, // 9
            43, // +
            47, // /
    };

    public static byte[] encodeRange(byte[] value, int offset, int length, boolean lineSep) {
        ByteArrayInputStream bis = new ByteArrayInputStream(value, offset, length);

        // Capacity hint only: the length is rounded up to a multiple of 3, then gives 4 symbols
        // per 3 bytes, e.g. 5 bytes → 6 → 8.
        int encodeSize = (value.length % 3) != 0 ? value.length + (3 - (value.length % 3)) : value.length;
        encodeSize = encodeSize * 4 / 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream(encodeSize);
        try {
            encodeStream(bis, out, lineSep);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return out.toByteArray();
    }

    public static void encodeStream(InputStream input, OutputStream output, boolean lineSep) throws IOException {
        int[] buf = new int[3];
        int lineLen = 0;
        boolean breakLoop = false;
        // Reads three bytes per pass. read() gives -1 past the end, which selects the padded forms
        // below.
        while (!breakLoop && (buf[0] = input.read()) != -1) {
            buf[1] = input.read();
            buf[2] = input.read();

            // Each group of 3 bytes becomes 4 symbols, e.g. "Man" (77, 97, 110) → "TWFu".
            output.write(ENCODE_ALPHABET[(buf[0] >> 2)]);

            if (buf[1] != -1) {
                output.write(ENCODE_ALPHABET[((buf[0] << 4) & 0x30) | (buf[1] >> 4)]);
                if (buf[2] != -1) {
                    output.write(ENCODE_ALPHABET[((buf[1] << 2) & 0x3C) | (buf[2] >> 6)]);
                    output.write(ENCODE_ALPHABET[buf[2] & 0x3F]);
                } else {
                    // With two input bytes left, three symbols and one '=' are written and the
                    // stream is treated as finished.
                    output.write(ENCODE_ALPHABET[((buf[1] << 2) & 0x3C)]);
                    output.write('=');
                    breakLoop = true;
                }
            } else {
                // With one input byte left, two symbols and "==" are written.
                output.write(ENCODE_ALPHABET[((buf[0] << 4) & 0x30)]);
                output.write('=');
                output.write('=');
                breakLoop = true;
            }

            lineLen += 4;
            // A newline follows every 19 groups, i.e. 76 characters per line.
            if (lineSep && lineLen >= 76) {
                output.write('\n');
                lineLen = 0;
            }
        }
        // Ends a partial last line, so non-empty output with lineSep always ends with '\n'.
        if (lineSep && lineLen >= 1) {
            output.write('\n');
            lineLen = 0;
        }
        output.flush();
    }

    public static byte[] decodeString(String encoded) {
        return decode(encoded.getBytes());
    }

    public static byte[] decode(byte[] value) {
        ByteArrayInputStream bis = new ByteArrayInputStream(value);
        // Capacity hint: the length is rounded up to a multiple of 4, then gives 3 bytes per 4
        // symbols, e.g. 6 → 8 → 6.
        int decodeSize = (value.length % 4) != 0 ? value.length + (4 - (value.length % 4)) : value.length;
        decodeSize = decodeSize * 3 / 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(decodeSize);
        try {
            decodeStream(bis, out, false);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return out.toByteArray();
    }

    /**
     * Maps an input byte to its 6-bit value: -1 unknown, -2 whitespace, -3 padding.
     */
    protected static final byte[] DECODE_TABLE = new byte[256];

    static { // static initializer
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (byte i = 0; i < ENCODE_ALPHABET.length; i++) {
            DECODE_TABLE[ENCODE_ALPHABET[i]] = i;
        }
        DECODE_TABLE[' '] = -2;//white space is ignored
        DECODE_TABLE['\n'] = -2;
        DECODE_TABLE['\r'] = -2;
        DECODE_TABLE['\t'] = -2;
        DECODE_TABLE['\f'] = -2;
        DECODE_TABLE['='] = -3;
    }

    private static final int nextSymbol(InputStream is, boolean enforceStrict) throws IOException {
        int ch;
        byte val;
        int pad = 0;
        do {
            if ((ch = is.read()) == -1) {
                return -1; // EOF
            }
            val = DECODE_TABLE[(byte) ch];
            // In strict mode an unknown byte, or a data symbol after '=' within the same call,
            // throws. Otherwise unknown bytes are skipped like whitespace and padding.
            if (enforceStrict && (val == -1 || (pad > 0 && val > -1))) {
                throw new IOException("Unexpected char");
            }
            if (val == -3) {
                pad++;
            }
        } while (val <= -1);
        return val;
    }

    public static void decodeStream(InputStream input, OutputStream output, boolean enforceStrict) throws IOException {
        int[] buf = new int[4];
        boolean breakLoop = false;
        // A trailing lone symbol holds only 6 bits and is dropped, since one byte needs two
        // symbols.
        while (!breakLoop && (buf[0] = nextSymbol(input, enforceStrict)) != -1
                && (buf[1] = nextSymbol(input, enforceStrict)) != -1) {
            buf[2] = nextSymbol(input, enforceStrict);
            buf[3] = nextSymbol(input, enforceStrict);

            // write(int) keeps only the low 8 bits, so the bits shifted out of buf[0] are
            // discarded.
            output.write((buf[0] << 2) | (buf[1] >> 4));
            if (buf[2] != -1) {
                output.write(((buf[1] & 0xF) << 4) | (buf[2] >> 2));
                if (buf[3] != -1) {
                    output.write(((buf[2] & 0x3) << 6) | buf[3]);
                } else {
                    breakLoop = true; // reached end, don't forget padding
                }
            } else {
                breakLoop = true; // reached end, don't forget padding
            }
        }
        output.flush();
    }
}
