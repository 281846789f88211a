package com.belvovio.viewer.internal.ecspec;

import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.lowlevel.params.DsaDomainParams;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Domain parameter collection with P, Q and A values.
 */
public final class DomainParamSpec
    implements AlgorithmParameterSpec
{
    /**
     * Equality and hash code delegate to these params, so it must not be null.
     */
    private DsaDomainParams params;

    public DomainParamSpec(DsaDomainParams params)
    {
        this.params = params;
    }

    /**
     * Two specs are equal when their wrapped params are equal, whichever objects hold them.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof DomainParamSpec)
        {
            DomainParamSpec other = (DomainParamSpec)o;

            return this.params.equals(other.params);
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        return params.hashCode();
    }

    /**
     * Return the size of keys using these parameters.
     *
     * @return the key size.
     */
    public int getKeySize()
    {
        // All getters read straight from the wrapped params; nothing is cached here.
        return params.getKeySize();
    }

    /**
     * Return the P value.
     *
     * @return P
     */
    public BigInteger getP()
    {
        return params.getP();
    }

    /**
     * Return the Q value.
     *
     * @return Q
     */
    public BigInteger getQ()
    {
        return params.getQ();
    }

    /**
     * Return the A value.
     *
     * @return A
     */
    public BigInteger getA()
    {
        return params.getA();
    }
}
