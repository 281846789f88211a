/*
 * Supplies random values below a fixed bound: init stores the bound and the random source, and
 * nextValue rejection-samples from them, while message-based initialization is refused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signers;

import java.math.BigInteger;
import java.security.SecureRandom;

class RandomBigIntegerSource implements NonceGenerator {
    private static final BigInteger ZERO = java.math.BigInteger.valueOf(0);

    private BigInteger upperLimit;
    private SecureRandom random;

    public boolean isDeterministic() {
        return false;
    }

    /**
     * Must run before nextValue, which reads both fields. The limit must exceed one, because a
     * limit of one leaves no acceptable value and the loop never ends.
     */
    public void init(BigInteger upperLimit, SecureRandom random) {
        this.upperLimit = upperLimit;
        this.random = random;
    }

    public void initWithMessage(BigInteger k, BigInteger r, byte[] msg) {
        throw new IllegalStateException("Operation not supported");
    }

    // Draws values until one lies strictly between zero and the upper limit
    public BigInteger nextValue() {
        // Candidates have as many bits as the limit, so each lies below twice the limit and at
        // least about half of them are accepted.
        int bitLength = upperLimit.bitLength();
        BigInteger result;
        do {
            result = new BigInteger(bitLength, random);
        } while (result.equals(ZERO) || result.compareTo(upperLimit) >= 0);
        return result;
    }
}
