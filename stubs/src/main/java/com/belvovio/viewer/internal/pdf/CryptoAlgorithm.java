// Stand-in for an absent class of the bundled engine: the encryption algorithms of a PDF, mapped to Apache PDFBox's protection policy.
package com.belvovio.viewer.internal.pdf;

/**
 * Encryption algorithm and key length.
 */
public enum CryptoAlgorithm {
    /** AES, 128-bit key. */
    AESx128(128, true);

    private final int keyLength;
    private final boolean aes;

    CryptoAlgorithm(final int keyLength, final boolean aes) {
        this.keyLength = keyLength;
        this.aes = aes;
    }

    /** @return the key length in bits */
    public int getKeyLength() { return this.keyLength; }

    /** @return whether AES is used */
    public boolean isAes() { return this.aes; }
}
