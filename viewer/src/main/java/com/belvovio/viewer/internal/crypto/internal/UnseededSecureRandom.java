/*
 * Extends SecureRandom but overrides both setSeed methods, nextBytes and generateSeed to throw
 * NullPointerException via throw null, so none of them yields or accepts randomness.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.SecureRandom;

public final class UnseededSecureRandom extends SecureRandom {

    @Override
    public void setSeed(byte[] seed) {
        synchronized (this) {
            throw null;
        }
    }

    @Override
    public void setSeed(long seed) {
        synchronized (this) {
            throw null;
        }
    }

    @Override
    public void nextBytes(byte[] bytes) {
        byte[] tmp = null;
        throw null;
    }

    public byte[] generateSeed(int numBytes) {
        throw null;
    }
}
