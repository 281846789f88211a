package com.belvovio.viewer.internal.licensing2;

import com.belvovio.viewer.internal.c.a.ms.System.Security.Cryptography.SHA256;
import com.belvovio.viewer.internal.crypto.PaddingHelper;

/**
 * Computes digests using specified algorithm.
 */
public class HashComputer {
    /**
     * Represents actual algorithm to digest with.
     */
    public enum HashAlgorithm {
        SHA_1,
        SHA_256;

        /**
         * Returns a copy of all algorithm values.
         */
        public static HashAlgorithm[] getValues() {
            return (HashAlgorithm[]) values().clone();
        }
    }

    /**
     * Computes the digest using the specified algorithm.
     *
     * @param algorithm         Algorithm to digest with
     * @param encryptedPassword Data to digest
     * @return Computed digest
     */
    public static byte[] computeDigest(HashAlgorithm algorithm, byte[] encryptedPassword) {
        // A null algorithm throws NullPointerException here, before any case runs.
        switch (algorithm) {
            case SHA_1:
                return new PaddingHelper().computeHash(encryptedPassword);
            case SHA_256:
                return SHA256.create().computeHash(encryptedPassword);
            default:
                // Reached only if a constant is added to HashAlgorithm without a matching case.
                throw new IllegalArgumentException("Unsupported algorithm");
        }
    }

}
