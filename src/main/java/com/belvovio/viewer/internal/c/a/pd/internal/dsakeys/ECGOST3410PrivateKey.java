/*
 * Holds an EC GOST 34.10 private scalar together with its GOST parameters, built either from a
 * scalar directly or from a parsed PKCS#8 PrivateKeyInfo. The hash is computed once in each
 * constructor and stored. getEncoded writes the scalar as 32 little-endian bytes under the
 * ecGost3410 OID, adding the parameter sets only when a public-key parameter set exists. Accessors
 * call KeyUtils.checkDestroyed, getScalar also checks the privateKeyAccess permission, and destroy
 * wipes the scalar once, guarded by an AtomicBoolean.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dsakeys;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Encodable;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Integer;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1OctetBytes;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.OctetString;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.AlgorithmIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.PrivateGostKey;
import com.belvovio.viewer.internal.c.a.pd.internal.cryptopro.CryptoProOids;
import com.belvovio.viewer.internal.c.a.pd.internal.cryptopro.GostKeyAlgorithmParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.permissions.KeyPermissions;
import com.belvovio.viewer.internal.c.a.pd.internal.pkcs.PrivateKeyInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.AlgorithmSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ECGOST3410PrivateKey extends GostKeyBase<ECDomainParameters> implements PrivateGostKey {
    /**
     * Flipped only by destroy; getAndSet lets just the first call perform the wipe.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private BigInteger scalar;
    /**
     * Cached at construction so hashCode does not read the scalar; destroy sets it to -1.
     */
    private int hash;

    public ECGOST3410PrivateKey(AlgorithmIdentifier algId, GostParameters<ECDomainParameters> params, BigInteger d) {
        super(algId, params);

        scalar = d;

        // This has to run after scalar is assigned, because computeHash reads it.
        hash = computeHash();
    }

    public ECGOST3410PrivateKey(AlgorithmIdentifier algId, byte[] keyInfo) {
        this(algId, PrivateKeyInfo.getInstance(keyInfo));
    }

    public ECGOST3410PrivateKey(AlgorithmIdentifier algId, PrivateKeyInfo keyInfo) {
        // The superclass receives ecGost3410 as the expected OID along with the algorithm from the
        // key info.
        super(algId, CryptoProOids.ecGost3410, keyInfo.getPrivateKeyAlgorithm());

        scalar = extractScalar(keyInfo);

        hash = computeHash();
    }

    /**
     * An INTEGER is taken as its positive value; any other value is read as an OCTET STRING
     * holding little-endian bytes and reversed. For example, octets {0x01,0x02} become
     * {0x02,0x01}, which is 0x0201 = 513, and signum 1 keeps the result non-negative.
     */
    private static BigInteger extractScalar(PrivateKeyInfo keyInfo) {
        try {
            Asn1Encodable priv = keyInfo.parsePrivateKey();

            if (priv instanceof Asn1Integer) {
                return Asn1Integer.getInstance(priv).getPositiveValue();
            } else {
                byte[] d = OctetString.getInstance(priv).getOctets();
                byte[] tmp = new byte[d.length];

                for (int i = 0; i != tmp.length; i++) {
                    tmp[i] = d[d.length - 1 - i];
                }

                return new BigInteger(1, tmp);
            }
        } catch (IOException e) {
            // The IOException is kept as the cause and its message is appended.
            throw new IllegalArgumentException("Unable to parse ECGOST3410 private key: " + e.getMessage(), e);
        }
    }

    public final byte[] getEncoded() {
        GostParameters keyParams = getParameters();
        // This is a fixed 32-byte buffer, and writeScalar fills every byte of it.
        byte[] encoding = new byte[32];

        writeScalar(encoding, 0, getScalar());

        // The parameter sets are written only when a public-key parameter set exists; otherwise
        // the algorithm carries the OID alone.
        if (keyParams.getPublicKeyParamSet() != null) {
            GostKeyAlgorithmParameters algId = new GostKeyAlgorithmParameters(keyParams.getPublicKeyParamSet(),
                    keyParams.getDigestParamSet(),
                    keyParams.getEncryptionParamSet());

            return KeyUtils.encodePrivateKeyInfo(new AlgorithmSpec(CryptoProOids.ecGost3410, algId), new Asn1OctetBytes(encoding));
        } else {
            return KeyUtils.encodePrivateKeyInfo(new AlgorithmSpec(CryptoProOids.ecGost3410), new Asn1OctetBytes(encoding));
        }
    }

    /**
     * toByteArray is big-endian and may carry a leading zero sign byte. Shorter arrays are
     * left-padded with zeros to 32 bytes, and then the last 32 bytes are written in reverse order,
     * so a 33-byte array loses its leading byte. For example, s = 0x0102 gives buffer[0] = 0x02,
     * buffer[1] = 0x01 and zeros after that.
     */
    private void writeScalar(byte[] buffer, int offset, BigInteger s) {
        int expectedLength = 32;

        byte[] val = s.toByteArray();

        if (val.length < expectedLength) {
            byte[] tmp = new byte[expectedLength];

            System.arraycopy(val, 0, tmp, tmp.length - val.length, val.length);

            val = tmp;
        }

        for (int i = 0; i != expectedLength; i++) {
            buffer[offset + i] = val[val.length - 1 - i];
        }
    }

    @Override
    public final AlgorithmIdentifier getDomainParameters() {
        KeyUtils.checkDestroyed(this);
        return super.getDomainParameters();
    }
    @Override
    public final GostParameters<ECDomainParameters> getParameters() {
        // The parameters are fetched first but returned only if the destroyed check returns
        // normally.
        GostParameters<ECDomainParameters> parameters = super.getParameters();
        KeyUtils.checkDestroyed(this);
        return parameters;
    }
    public BigInteger getScalar() {
        // The permission check runs before the field is read; the local copy is returned only if
        // the destroyed check that follows returns normally.
        KeyUtils.checkPermission(KeyPermissions.privateKeyAccess);
        BigInteger scalar = this.scalar;
        KeyUtils.checkDestroyed(this);
        return scalar;
    }

    public void destroy() {
        clear();
        KeyUtils.checkPermission(KeyPermissions.privateKeyAccess);

        // Only the first call that sets the flag nulls the scalar, sets the hash to -1 and
        // releases the superclass parameters, and later calls skip all of this.
        if (!destroyed.getAndSet(true)) {
            scalar = null;
            hash = -1;

            super.releaseParameters();
        }
    }

    public boolean isDestroyed() {
        return destroyed.get();
    }

    public int hashCode() {
        return this.hash;
    }

    private int computeHash() {
        // For example, a scalar hash of 3 and a parameter hash of 7 give 31*3+7 = 100.
        return (31 * this.scalar.hashCode()) + getParameters().hashCode();
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    public boolean equals(Object obj) {
        clear();
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ECGOST3410PrivateKey)) {
            return false;
        }

        ECGOST3410PrivateKey other = (ECGOST3410PrivateKey)obj;
        other.clear();

        // Equality is decided by the scalar and keyParameters through KeyUtils.areEqual; the
        // stored hash is not consulted.
        return KeyUtils.areEqual((Object) this.scalar, (Object) other.scalar) && KeyUtils.areEqual(keyParameters, other.keyParameters);
    }
}
