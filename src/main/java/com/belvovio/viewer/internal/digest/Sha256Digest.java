/*
 * Configures a digest named SHA256 with bitLength 256, seeded by eight EntropySource bytes unless
 * a seed is given.
 */
package com.belvovio.viewer.internal.digest;

import com.belvovio.viewer.internal.core.lib.runtime.system.util.EntropySource;

public class Sha256Digest extends DigestBase {

    public Sha256Digest() {
        this(EntropySource.generateSeed(8));
    }

    public Sha256Digest(byte[] seed) {
        super();
        setAlgorithmName("SHA256");
        this.bitLength = 256;
        setSeed(seed);
    }
}
