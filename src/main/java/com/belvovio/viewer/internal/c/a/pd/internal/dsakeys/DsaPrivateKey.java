/*
 * Holds a DSA private value together with its domain parameters, built either directly or by
 * parsing an encoded PrivateKeyInfo whose private key is an ASN.1 integer. Reading the secret or
 * the encoding runs checkAccess, an export-permission check and a destroyed check. destroy clears
 * the secret and the parent's state once. The hash is computed once at construction, so hashCode
 * and equals read cached fields rather than calling getSecret.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dsakeys;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Integer;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.AlgorithmIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.AsymmetricPrivateKey;
import com.belvovio.viewer.internal.c.a.pd.internal.oids.AlgorithmOids;
import com.belvovio.viewer.internal.c.a.pd.internal.pkcs.PrivateKeyInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.security.KeyPermissions;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.DsaAsn1Parameters;

import java.io.IOException;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.security.auth.Destroyable;

/**
 * A DSA private key.
 *
 * @internal
 */
public final class DsaPrivateKey extends AbstractGostKey implements AsymmetricPrivateKey, Destroyable {

    /**
     * Set at most once, by destroy, so a key is never cleared twice, even when threads race.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private BigInteger secret;
    /**
     * Filled at construction and set to -1 by destroy, so after destroy every such key reports the
     * same hash.
     */
    private int cachedHash;

    public DsaPrivateKey(AlgorithmIdentifier domainParameters, DsaDomainParameters curveParameters, BigInteger secret) {
        super(domainParameters, curveParameters);
        this.secret = secret;
        // Runs after both fields are set; a null secret makes construction fail with a
        // NullPointerException from secret.hashCode().
        cachedHash = computeHash();
    }

    /**
     * @param encoded the encoded private key info
     */
    public DsaPrivateKey(AlgorithmIdentifier domainParameters, byte[] encoded) {
        this(domainParameters, PrivateKeyInfo.getInstance(encoded));
    }

    public DsaPrivateKey(AlgorithmIdentifier domainParameters, PrivateKeyInfo keyInfo) {
        // The parent must be built from the key info's algorithm first, because computeHash reads
        // the curve parameters through getCurveParameters.
        super(domainParameters, keyInfo.getAlgorithm());

        this.secret = parsePrivateValue(keyInfo);
        cachedHash = computeHash();
    }

    private static BigInteger parsePrivateValue(PrivateKeyInfo keyInfo) {
        try {
            return Asn1Integer.getInstance(keyInfo.parsePrivateKey()).getValue();
        } catch (IOException e) {
            // The IOException is kept as the cause, so the parse failure can still be traced.
            throw new IllegalArgumentException("Unable to parse DSA private key: " + e.getMessage(), e);
        }
    }

    @Override
    public final AlgorithmIdentifier getDomainParameters() {
        KeyUtils.checkDestroyed(this);
        return super.getDomainParameters();
    }

    @Override
    public final DsaDomainParameters getCurveParameters() {
        // Reads first and checks after, so a destroy that happens during the read is still caught
        // by the check.
        DsaDomainParameters params = super.getCurveParameters();
        KeyUtils.checkDestroyed(this);
        return params;
    }

    public final byte[] getEncoded() {
        DsaDomainParameters curveParams = getCurveParameters();

        // Uses the guarded getters, so encoding needs the same access, export permission and live
        // key as getSecret does; p, q and g go into the algorithm identifier.
        return KeyUtils.encodePrivateKeyInfo(
                new Blend(AlgorithmOids.ID_DSA, new DsaAsn1Parameters(curveParams.getP(), curveParams.getQ(), curveParams.getG())), new Asn1Integer(getSecret()));
    }

    public final BigInteger getSecret() {
        checkAccess();
        KeyUtils.checkPermission(KeyPermissions.EXPORT_PRIVATE_KEY);
        // Copied to a local before the destroyed check, so a concurrent destroy cannot turn a
        // passed check into a null return.
        BigInteger local = this.secret;
        KeyUtils.checkDestroyed(this);

        return local;
    }

    public void destroy() {
        checkAccess();
        // Destroying needs the export permission as well, so a caller that cannot read the secret
        // also cannot wipe it.
        KeyUtils.checkPermission(KeyPermissions.EXPORT_PRIVATE_KEY);

        if (!destroyed.getAndSet(true)) {
            this.secret = null;
            this.cachedHash = -1;
            super.clear();
        }
    }

    public boolean isDestroyed() {
        checkAccess();
        return destroyed.get();
    }

    @Override
    public int hashCode() {
        checkAccess();
        return cachedHash;
    }

    private int computeHash() {
        return 31 * secret.hashCode() + getCurveParameters().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        this.checkAccess();

        if (this == o) {
            return true;
        }

        if (!(o instanceof DsaPrivateKey)) {
            return false;
        }

        DsaPrivateKey other = (DsaPrivateKey) o;
        other.checkAccess();

        // Comparing the cached hashes first lets most unequal keys be rejected without comparing
        // secrets; both keys must pass checkAccess.
        return cachedHash == other.cachedHash && KeyUtils.isEqual(this.secret, other.secret) && KeyUtils.isEqual(this.curveParameters, other.curveParameters);
    }
}
