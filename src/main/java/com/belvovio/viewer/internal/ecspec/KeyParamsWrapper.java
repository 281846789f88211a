/*
 * Adapts a KeyParametersHolder to AlgorithmParameterSpec. The OID getters, equals and hashCode all
 * delegate to the holder. getParameters wraps the holder's domain parameters in a DomainParamSpec
 * or an EcParamSpec, chosen by their runtime type.
 */
package com.belvovio.viewer.internal.ecspec;

import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.asn1.ObjectIdentifier;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.lowlevel.params.DsaDomainParams;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.lowlevel.params.ECDomainParameters;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.lowlevel.params.KeyParametersHolder;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameter spec wrapping key parameters together with the algorithm and the parameter
 * set identifiers.
 */
public final class KeyParamsWrapper<T extends AlgorithmParameterSpec>
    implements AlgorithmParameterSpec
{
    private KeyParametersHolder keyParams;

    public KeyParamsWrapper(KeyParametersHolder keyParams)
    {
        this.keyParams = keyParams;
    }

    public ObjectIdentifier getAlgorithmOid()
    {
        return keyParams.getAlgorithmOid();
    }

    public ObjectIdentifier getParamOid()
    {
        return keyParams.getParamOid();
    }

    /**
     * Each call builds a new spec object. Anything that is not DsaDomainParams is cast to
     * ECDomainParameters. The unchecked cast to T means a wrapper declared with the wrong T fails
     * with ClassCastException only at the caller's use.
     */
    public T getParameters()
    {
        if (keyParams.getDomainParameters() instanceof DsaDomainParams)
        {
            return (T)new DomainParamSpec((DsaDomainParams)keyParams.getDomainParameters());
        }
        else
        {
            return (T)new EcParamSpec((ECDomainParameters)keyParams.getDomainParameters());
        }
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality ignores T: two wrappers are equal whenever their holders are equal.
        if (o instanceof KeyParamsWrapper)
        {
            KeyParamsWrapper p = (KeyParamsWrapper)o;

            return keyParams.equals(p.keyParams);
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        return keyParams.hashCode();
    }
}
