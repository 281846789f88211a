package com.belvovio.viewer.internal.digest;

/**
 * Abstract base that sets bitLength to 512. Its static methods look an instance up in
 * AlgorithmRegistry by class name.
 */
public abstract class Sha512Digest extends LongDigestBase {

    protected Sha512Digest() {
        this.bitLength = 512;
    }

    public static Sha512Digest getDefault() {
        return Sha512Digest.forName(Sha512DigestImpl.class.getName());
    }

    public static Sha512Digest forName(String digestName) {
        // The cast throws ClassCastException if the registered object is not a Sha512Digest.
        return (Sha512Digest) AlgorithmRegistry.lookup(digestName);
    }
}
