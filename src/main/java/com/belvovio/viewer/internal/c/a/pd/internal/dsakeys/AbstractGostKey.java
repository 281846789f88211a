/*
 * Holds the domain parameters and GOST key parameters shared by GOST key subclasses, either as
 * given or decoded from an algorithm spec whose OID must be one of three accepted identifiers.
 * Each instance records the restricted-mode state of CryptoRegistry when it is constructed, and
 * checkAccess rejects use whenever the current state differs. clear drops both parameter
 * references, after which the getters return null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dsakeys;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1ObjectIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.AlgorithmIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.AsymmetricKey;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.CryptoRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.KeyAccessException;
import com.belvovio.viewer.internal.c.a.pd.internal.oids.GostObjectIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.AlgorithmSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.GostAlgorithmParameters;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractGostKey implements AsymmetricKey {

    /**
     * OIDs that createParameters accepts; the static block fills it once and it is only read
     * afterwards.
     */
    private static final Set<Asn1ObjectIdentifier> supportedAlgorithms = new HashSet<Asn1ObjectIdentifier>(3);

    static {
        supportedAlgorithms.add(GostObjectIdentifiers.gostR3410Key);
        supportedAlgorithms.add(com.belvovio.viewer.internal.c.a.pd.internal.oids.GostObjectIdentifiers.gostR3410KeyAlt);
        supportedAlgorithms.add(com.belvovio.viewer.internal.c.a.pd.internal.standards.StandardObjectIdentifiers.gostR3410Key);
    }

    protected AlgorithmIdentifier domainParameters;
    protected GostKeyParameters curveParameters;
    /**
     * Captured once per instance during construction; checkAccess compares it with the
     * restricted-mode state at call time.
     */
    protected final boolean owner = CryptoRegistry.isRestrictedMode();

    AbstractGostKey(AlgorithmIdentifier domainParameters, GostKeyParameters curveParameters) {
        this.domainParameters = domainParameters;
        this.curveParameters = curveParameters;
    }

    AbstractGostKey(AlgorithmIdentifier domainParameters, AlgorithmSpec algorithmId) {
        this.domainParameters = domainParameters;
        this.curveParameters = createParameters(algorithmId);
    }

    /**
     * The OID is checked before the parameters are read, so an unknown algorithm fails with its
     * OID in the message. With absent parameters this returns null, which leaves curveParameters
     * null for keys built through the second constructor.
     */
    private static GostKeyParameters createParameters(AlgorithmSpec algorithmId) {
        if (!supportedAlgorithms.contains(algorithmId.getAlgorithmOid())) {
            throw new IllegalArgumentException("Unknown algorithm type: " + algorithmId.getAlgorithmOid());
        }

        if (KeyUtils.isNotNull(algorithmId.getParameters())) {
            GostAlgorithmParameters params = GostAlgorithmParameters.getInstance(algorithmId.getParameters());

            return new GostKeyParameters(params.getPublicKeyParamSet(), params.getDigestParamSet(), params.getEncryptionParamSet());
        }

        return null;
    }

    public AlgorithmIdentifier getDomainParameters() {
        return domainParameters;
    }

    public GostKeyParameters getCurveParameters() {
        return curveParameters;
    }

    /**
     * For example, a key created while restricted mode is true throws KeyAccessException if it is
     * used while the mode is false.
     */
    protected final void checkAccess() {
        if (owner != CryptoRegistry.isRestrictedMode()) {
            throw new KeyAccessException("No access to key in current thread.");
        }
    }

    protected void clear() {
        domainParameters = null;
        curveParameters = null;
    }
}
