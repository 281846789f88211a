/*
 * Encrypts and decrypts byte arrays with AES in CBC mode through CipherWrapper; with NoPadding the
 * data must be a whole number of 16-byte blocks, and each call builds a fresh cipher.
 */
package com.belvovio.viewer.internal.shapes;

class AesCbc {

    public static byte[] encrypt(
            byte[] iv,
            byte[] key,
            byte[] data)
            throws Exception {
        CipherWrapper cipher = new CipherWrapper("AES/CBC/NoPadding");

        cipher.init(true, key, iv);

        return cipher.doFinal(data);
    }

    public static byte[] decrypt(
            byte[] iv,
            byte[] key,
            byte[] data)
            throws Exception {
        CipherWrapper cipher = new CipherWrapper("AES/CBC/NoPadding");

        cipher.init(false, key, iv);

        return cipher.doFinal(data);
    }
}
