/*
 * Immutable key spec that pairs one BigInteger Y value with the KeyParamsWrapper of domain
 * parameters it is interpreted against. The constructor stores both references without checking or
 * copying them, and each getter returns its reference unchanged.
 */
package com.belvovio.viewer.internal.ecspec;

import java.math.BigInteger;
import java.security.spec.KeySpec;

/**
 * Key spec holding a Y value and its key parameters.
 */
public class AffineYKeySpec
    implements KeySpec
{
    private final BigInteger yValue;
    private final KeyParamsWrapper<DomainParamSpec> keyParams;

    public AffineYKeySpec(BigInteger y, KeyParamsWrapper<DomainParamSpec> keyParams)
    {
        this.yValue = y;
        this.keyParams = keyParams;
    }

    public BigInteger getY()
    {
        return yValue;
    }
    
    public KeyParamsWrapper<DomainParamSpec> getKeyParams()
    {
        return keyParams;
    }
}
