package com.belvovio.viewer.internal.c.a.pd.internal.dsakeys;

import java.math.BigInteger;

/**
 * Holds a bit length together with a prime, an order and a base.
 *
 * @internal
 */
public class DsaParameterSet {

    /**
     * The bit length.
     */
    private final int bitLength;

    /**
     * The prime.
     */
    private final BigInteger prime;

    /**
     * The order.
     */
    private final BigInteger order;

    /**
     * The base.
     */
    private final BigInteger base;

    /**
     * Constructor of the provided parameters.
     *
     * @param bitLength The bit length.
     * @param order     The order.
     * @param base      The base.
     * @param prime     The prime.
     */
    public DsaParameterSet(int bitLength, BigInteger order, BigInteger base, BigInteger prime) {
        // Arguments arrive in the order bit length, order, base, prime, which differs from the
        // field order; callers must pass them in this sequence.
        this.bitLength = bitLength;
        this.prime = prime;
        this.order = order;
        this.base = base;
    }

    /**
     * Access method for the bit length
     *
     * @return The bit length.
     */
    public int getBitLength() {
        return bitLength;
    }

    /**
     * Access method for the order
     *
     * @return The order.
     */
    public BigInteger getOrder() {
        return order;
    }

    /**
     * Access method for the base
     *
     * @return The base.
     */
    public BigInteger getBase() {
        return base;
    }

    /**
     * Access method for the prime
     *
     * @return The prime.
     */
    public BigInteger getPrime() {
        return prime;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof, so comparing with null returns false.
        if (!(o instanceof DsaParameterSet)) {
            return false;
        }

        DsaParameterSet other = (DsaParameterSet) o;

        return this.bitLength == other.bitLength && other.getOrder().equals(this.order) && other.getBase().equals(this.base) && other.getPrime().equals(this.prime);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal sets hash alike. No field is null-checked,
        // so a null prime, order or base makes equals and hashCode throw.
        int hc = (bitLength);
        hc = 31 * hc + prime.hashCode();
        hc = 31 * hc + order.hashCode();
        hc = 31 * hc + base.hashCode();

        return hc;
    }

}
