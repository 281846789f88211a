/*
 * Encodes bytes as standard Base64 text, turning every three input bytes into four output
 * characters with '=' padding and optional line breaks. The byte-array form sizes an output buffer
 * and hands the work to the stream form.
 */
package com.belvovio.viewer.internal.metered.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base64 encoder using the standard alphabet.
 */
class Base64Codec {

    protected final static byte[] ENCODE_TABLE = new byte[]{
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z', '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', '+', '/'
    };

    /**
     * Maps each character back to its 6-bit value, with -1 for characters outside the alphabet, -2
     * for whitespace and -3 for '='.
     */
    protected final static byte[] DECODE_TABLE = new byte[256];
    static {
        for (int i = 0; i < DECODE_TABLE.length; ++i) DECODE_TABLE[i] = -1;
        // A byte index is enough because the alphabet has 64 entries, below the byte maximum of
        // 127.
        for (byte i = 0; i < ENCODE_TABLE.length; ++i)
            DECODE_TABLE[ENCODE_TABLE[i]] = i;
        DECODE_TABLE[' '] = -2;
        DECODE_TABLE['\n'] = -2;
        DECODE_TABLE['\r'] = -2;
        DECODE_TABLE['\t'] = -2;
        DECODE_TABLE['\f'] = -2;
        DECODE_TABLE['='] = -3;
    }

    public static byte[] encode(byte[] buf) {
        return encode(buf, false);
    }

    public static byte[] encode(byte[] buf, boolean wrap) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(buf);
        int size = buf.length;
        // Rounds the length up to a multiple of 3 and then scales by 4/3, so 4 bytes become 6 and
        // then 8 characters. Newlines from wrapping are not counted, and the buffer grows to hold
        // them.
        if (size % 3 != 0)
            size += 3 - (size % 3);
        size = size * 4 / 3;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(size);
        try {
            encode(inputStream, outputStream, wrap);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return outputStream.toByteArray();
    }

    public static void encode(InputStream inputStream, OutputStream outputStream, boolean wrap) throws IOException {
        int bufferSizeToFile = 3;
        int[] buffer = new int[bufferSizeToFile];

        int totalBytesRead = 0;
        boolean endOfStream = false;
        // Each pass reads up to three bytes, and a -1 from read past the end selects padding. For
        // example, the single byte 77 gives indexes 19 and 16, producing "TQ==".
        while (!endOfStream && (buffer[0] = inputStream.read()) != -1) {
            buffer[1] = inputStream.read();
            buffer[2] = inputStream.read();
            outputStream.write(ENCODE_TABLE[buffer[0] >> 2]);
            if (buffer[1] != -1) {
                outputStream.write(ENCODE_TABLE[((buffer[0] << 4) & 0x30) | (buffer[1] >> 4)]);
                if (buffer[2] != -1) {
                    outputStream.write(ENCODE_TABLE[((buffer[1] << 2) & 0x3c) | (buffer[2] >> 6)]);
                    outputStream.write(ENCODE_TABLE[buffer[2] & 0x3f]);
                } else {
                    outputStream.write(ENCODE_TABLE[(buffer[1] << 2) & 0x3c]);
                    outputStream.write('=');
                    // A short group can only come at the end, so padding stops the loop.
                    endOfStream = true;
                }
            } else {
                outputStream.write(ENCODE_TABLE[(buffer[0] << 4) & 0x30]);
                outputStream.write('=');
                outputStream.write('=');
                endOfStream = true;
            }
            // Counts output characters. With wrap on, a newline follows every 76 characters, which
            // is 19 groups, and one more newline ends a partial last line.
            totalBytesRead += 4;
            if (wrap && totalBytesRead >= 76) {
                outputStream.write('\n');
                totalBytesRead = 0;
            }
        }
        if (wrap && totalBytesRead >= 1)
            outputStream.write('\n');
        outputStream.flush();
    }
}
