/*
 * Implements the RC4 stream cipher. A key-scheduling pass permutes a 256-byte state, then each
 * output byte is the input byte XOR the next keystream byte, so crypt both encrypts and decrypts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption;

public class Rc4Cipher {
    public static byte[] crypt(byte[] data, byte[] key) {
        // Null or empty data returns an empty array, and an empty key throws ArithmeticException
        // from i % key.length.
        if (null != data && data.length != 0) {
            int size = 256;
            byte[] state = new byte[size];

            int j;
            for(j = 0; j < size; ++j) {
                state[j] = (byte)j;
            }

            j = 0;

            int i;
            for(i = 0; i < size; ++i) {
                // Masking with 255 reads signed Java bytes as values from 0 to 255.
                j = (j + (255 & key[i % key.length]) + (255 & state[i])) % size;
                byte temp = state[i];
                state[i] = state[j];
                state[j] = temp;
            }

            byte[] output = new byte[data.length];
            i = 0;
            int k = 0;

            // The state is rebuilt on each call, so every call starts the keystream afresh.
            for(int n = 0; n < data.length; ++n) {
                i = (i + 1) % size;
                k = (k + (255 & state[i])) % size;
                byte temp = state[k];
                state[k] = state[i];
                state[i] = temp;
                output[n] = (byte)(255 & data[n] ^ 255 & state[((255 & state[i]) + (255 & state[k])) % size]);
            }

            return output;
        } else {
            return new byte[0];
        }
    }

    /**
     * This is identical to crypt, because XOR with the same keystream undoes itself.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return crypt(data, key);
    }
}
