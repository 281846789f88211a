/*
 * Adapts an internal EC public key record, which holds a domain plus a curve point, to the
 * standard ECPublicKey interface. The two converting constructors turn a JCA key or key spec into
 * the internal domain and point through EcKeyUtil, and the accessors convert back on every call.
 * Equality compares delegates when both objects are instances of this class, and encoded bytes for
 * any other ECPublicKey.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

/**
 * Class wrapping public key encoding objects.
 */
final class EcPublicKeyImpl implements ECPublicKey
{
    /**
     * Marked transient, so default Java serialization does not carry the key data.
     */
    private transient EcPublicKeyData delegate;
    
    EcPublicKeyImpl(KeyInfoContext info, ECPublicKey key)
    {
        // The domain is converted first because the point has to be built on the domain's curve.
        EcDomain ecSpec = EcKeyUtil.toDomain(key.getParams());
        delegate = new EcPublicKeyData(info, ecSpec, EcKeyUtil.toPoint(ecSpec.getCurve(), key.getW()));
    }

    EcPublicKeyImpl(KeyInfoContext info, ECPublicKeySpec spec)
    {
        EcDomain ecSpec = EcKeyUtil.toDomain(spec.getParams());
        delegate = new EcPublicKeyData(info, ecSpec, EcKeyUtil.toPoint(ecSpec.getCurve(), spec.getW()));
    }

    EcPublicKeyImpl(EcPublicKeyData delegate)
    {
        this.delegate = delegate;
    }

    public final EcPublicKeyData getDelegate()
    {
        return delegate;
    }

    @Override
    public final String getAlgorithm()
    {
        return "EC";
    }

    @Override
    public final String getFormat()
    {
        return "X.509";
    }

    @Override
    public final byte[] getEncoded()
    {
        return delegate.getEncoded();
    }

    @Override
    public final ECParameterSpec getParams()
    {
        return EcKeyUtil.toSpec(delegate.getDomain());
    }

    @Override
    public final ECPoint getW()
    {
        // A new ECPoint is built on every call from the stored point's affine coordinates.
        return new ECPoint(delegate.getPoint().getAffineX().toBigInteger(), delegate.getPoint().getAffineY().toBigInteger());
    }

    @Override
    public final String toString()
    {
        return EcKeyUtil.keyToString("EC", delegate.getPoint(), delegate.getDomain());
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (!(o instanceof ECPublicKey))
        {
            return false;
        }

        // Two instances of this class compare their delegates directly. Other ECPublicKey
        // implementations are compared by encoded form, so keys with identical encodings count as
        // equal across implementations.
        if (o instanceof EcPublicKeyImpl)
        {
            EcPublicKeyImpl other = (EcPublicKeyImpl)o;
            return delegate.equals(other.delegate);
        }
        else
        {
            ECPublicKey other = (ECPublicKey)o;
            return ByteUtils.areEqual(getEncoded(), other.getEncoded());
        }
    }

    @Override
    public final int hashCode()
    {
        return delegate.hashCode();
    }
}
