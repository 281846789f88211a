/*
 * Immutable key spec that pairs one BigInteger X value with the KeyParamsWrapper of the domain
 * parameters it belongs to. The constructor stores both references without checking or copying
 * them, and the getters return them unchanged.
 */
package com.belvovio.viewer.internal.ecspec;

import java.math.BigInteger;
import java.security.spec.KeySpec;

/**
 * Key spec holding an X value and its key parameters.
 */
public class AffineXKeySpec
    implements KeySpec
{
    private final BigInteger xValue;
    private final KeyParamsWrapper<DomainParamSpec> keyParams;

    public AffineXKeySpec(BigInteger x, KeyParamsWrapper<DomainParamSpec> keyParams)
    {
        this.xValue = x;
        this.keyParams = keyParams;
    }

    public BigInteger getX()
    {
        return xValue;
    }

    public KeyParamsWrapper<DomainParamSpec> getKeyParams()
    {
        return keyParams;
    }
}
