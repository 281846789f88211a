/*
 * Transforms a stream in blocks of key.length bytes: encrypt rotates each block right by a shift
 * derived from the key length and then XORs it with the key, and decrypt XORs first and then
 * rotates left, undoing both steps in reverse order. A final short block uses only the bytes read
 * and the matching prefix of the key, so the output has the input's length.
 */
package com.belvovio.viewer.internal.licensing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class StreamCipher {
    public static void encrypt(InputStream input, OutputStream output, byte[] key) throws IOException {
        byte[] buffer = new byte[key.length];
        byte[] encrypted = new byte[key.length];
        // The shift is key.length modulo 8 with 0 replaced by 1: a 5-byte key shifts 5 bits and an
        // 8-byte key shifts 1.
        int shift = key.length & 7;
        if (shift <= 0) {
            shift = 1;
        }

        int read;
        // readFully returns 0 at the end of the stream, which ends the loop; with an empty key it
        // returns 0 at once, so nothing is written.
        while ((read = readFully(input, buffer, key.length)) > 0) {
            BitRotator bits = new BitRotator(buffer, read);
            bits.rotateRight(shift);

            for (int i = 0; i < read; ++i) {
                encrypted[i] = (byte) (buffer[i] ^ key[i]);
            }

            output.write(encrypted, 0, read);
        }

    }

    public static void decrypt(InputStream input, OutputStream output, byte[] key) throws IOException {
        byte[] encrypted = new byte[key.length];
        byte[] decrypted = new byte[key.length];
        int shift = key.length & 7;
        if (shift <= 0) {
            shift = 1;
        }

        int read;
        // Reading blocks of the same size as encrypt wrote keeps each block here aligned with one
        // written there.
        while ((read = readFully(input, encrypted, key.length)) > 0) {
            for (int i = 0; i < read; ++i) {
                decrypted[i] = encrypted[i];
                decrypted[i] ^= key[i];
            }

            BitRotator bits = new BitRotator(decrypted, read);
            bits.rotateLeft(shift);
            output.write(bits.getData(), 0, read);
        }

    }

    /**
     * Zero-fills buffer and then reads until length bytes have arrived or the stream ends, since
     * one read may return fewer; the count falls below length only for the last block.
     */
    private static int readFully(InputStream input, byte[] buffer, int length) throws IOException {
        Arrays.fill(buffer, (byte) 0);
        int offset = 0;
        if (length < 0) {
            return length;
        } else {
            int read;
            for (int remaining = length; remaining > 0; remaining -= read) {
                read = input.read(buffer, offset, remaining);
                if (read < 0) {
                    break;
                }

                offset += read;
            }

            return offset;
        }
    }

    private StreamCipher() {
    }
}
