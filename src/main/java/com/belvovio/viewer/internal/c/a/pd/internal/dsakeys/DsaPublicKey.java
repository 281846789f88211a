/*
 * Holds a DSA public value together with optional domain parameters, built directly or by parsing
 * an encoded subject public key info whose key is an ASN.1 integer. Every constructor passes the
 * value through KeyUtils.validatePublicValue against the parameters before storing it. getEncoded,
 * equals and hashCode each handle a key with no parameters, in which case the algorithm identifier
 * holds only the DSA OID.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dsakeys;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Integer;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.AlgorithmIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.AsymmetricPublicKey;
import com.belvovio.viewer.internal.c.a.pd.internal.oids.AlgorithmOids;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.DsaAsn1Parameters;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.GlyphRunBuilder;

import java.io.IOException;
import java.math.BigInteger;

/**
 * A DSA public key.
 *
 * @internal
 */
public final class DsaPublicKey extends AbstractGostKey implements AsymmetricPublicKey {
    private BigInteger publicValue;

    public DsaPublicKey(AlgorithmIdentifier domainParameters, DsaDomainParameters curveParameters, BigInteger publicValue) {
        super(domainParameters, curveParameters);
        // The public value is stored only in the form validatePublicValue returns it.
        this.publicValue = KeyUtils.validatePublicValue(curveParameters, publicValue);
    }

    public DsaPublicKey(AlgorithmIdentifier domainParameters, byte[] encoded) {
        this(domainParameters, GlyphRunBuilder.getInstance(encoded));
    }

    public DsaPublicKey(AlgorithmIdentifier domainParameters, GlyphRunBuilder keyInfo) {
        super(domainParameters, keyInfo.getAlgorithm());
        // Runs after super, because getCurveParameters needs the parameters that the parent took
        // from keyInfo's algorithm.
        this.publicValue = KeyUtils.validatePublicValue(getCurveParameters(), parsePublicValue(keyInfo));
    }

    private static BigInteger parsePublicValue(GlyphRunBuilder keyInfo) {
        Asn1Integer derY;

        try {
            derY = Asn1Integer.getInstance(keyInfo.parsePublicKey());
        } catch (IOException e) {
            // The IOException is not attached as the cause, so only this message reaches the
            // caller.
            throw new IllegalArgumentException("invalid info structure in DSA public key");
        }
        return derY.getValue();
    }

    /**
     * return the public value
     */
    public BigInteger getPublicValue() {
        return publicValue;
    }

    public byte[] getEncoded() {
        DsaDomainParameters curveParameters = getCurveParameters();

        // With no parameters, the identifier holds only the OID, which leaves p, q and g to be
        // taken from elsewhere.
        if (getCurveParameters() == null) {
            return KeyUtils.encodePublicKeyInfo(new Blend(AlgorithmOids.ID_DSA),
                    new Asn1Integer(publicValue));
        }

        return KeyUtils.encodePublicKeyInfo(
                new Blend(AlgorithmOids.ID_DSA, new DsaAsn1Parameters(curveParameters.getP(), curveParameters.getQ(), curveParameters.getG()).toAsn1Primitive()), new Asn1Integer(publicValue));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof DsaPublicKey)) {
            return false;
        }

        DsaPublicKey key = (DsaPublicKey) o;

        if (getCurveParameters() != null) {
            if (this.publicValue.equals(key.publicValue) && this.getCurveParameters().equals(key.getCurveParameters())) {
                return true;
            }
        } else {
            // Without parameters on this key, equality also requires the other key's parameters to
            // be the very same null.
            if (this.publicValue.equals(key.publicValue) && this.getCurveParameters() == key.getCurveParameters()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hc = publicValue.hashCode();

        if (getCurveParameters() != null) {
            // For example, a value hash of 5 and a parameter hash of 2 give 5 * 31 + 2 = 157; a
            // key without parameters keeps 5, which matches equals.
            hc *= 31;

            hc += getCurveParameters().hashCode();
        }

        return hc;
    }
}
