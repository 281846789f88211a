/*
 * Splits a scalar k into two parts using the domain parameters: two rounded products of k with
 * fixed multipliers give coefficients c1 and c2, which are combined with the V1 and V2 components
 * to form k1 and k2. The base point table is built once from the parameters' scale factor.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;

/**
* Efficient implementation of GLV decomposition.
*/
public final class ScalarDecomposer implements ScalarSplitter
{
    private DomainParams params;
    private BasePoint basePoint;

    public ScalarDecomposer(DomainFactory factory, DomainParams params)
    {
        this.params = params;
        this.basePoint = new FixedPointTable(factory.toFieldElement(params.getScaleFactor()));
    }

    @Override
    public final BigInteger[] decompose(BigInteger k)
    {
        int requiredBits = params.getBitLength();

        BigInteger c1 = roundShiftMultiply(k, params.getFirstMultiplier(), requiredBits);
        BigInteger c2 = roundShiftMultiply(k, params.getSecondMultiplier(), requiredBits);

        BigInteger V1 = params.getV1A();
        BigInteger V2 = params.getV2A();

        BigInteger k1 = k.subtract(c1.multiply(V1).add(c2.multiply(V2)));
        BigInteger k2 = c1.multiply(params.getV1B()).add(c2.multiply(params.getV2B())).negate();
        return new BigInteger[] { k1, k2 };
    }

    @Override
    public final BasePoint getBasePoint()
    {
        return basePoint;
    }

    /**
     * Computes k·|g| / 2^shift rounded to nearest by testing the highest discarded bit, then
     * applies g's sign; for k = 5, g = 3, shift = 2, 15 >> 2 is 3 and bit 1 is set, giving 4.
     * shift must be at least 1, as testBit throws for a negative index.
     */
    private static BigInteger roundShiftMultiply(BigInteger k, BigInteger g, int shift)
    {
        boolean negative = g.signum() < 0;
        BigInteger tmp = k.multiply(g.abs());
        boolean txnBit = tmp.testBit(shift - 1);
        tmp = tmp.shiftRight(shift);
        if (txnBit)
        {
            tmp = tmp.add(BigIntOne.ONE);
        }
        return negative ? tmp.negate() : tmp;
    }

}
