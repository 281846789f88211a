/*
 * Common key spec for IES settings: key algorithm and size, MAC algorithm and size, an optional
 * parameter spec, a KDF identifier and other-info bytes. Subclasses pass these through the
 * package-private constructor. The helpers createKdf and copyBytes are used by the builders in
 * this package to set a default KDF3 with SHA-256 and to copy other info.
 */
package com.belvovio.viewer.internal.ecspec;

import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.asn1.alg.AlgorithmIdentifier;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.asn1.registry.KdfAlgorithms;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.lowlevel.kdf.KdfOids;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.util.ArrayUtils;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

public class IesParamsBase
    implements KeySpec
{
    public static final KdfOids.KdfAlgorithmId kdf2Type = KdfOids.KDF2;
    public static final KdfOids.KdfAlgorithmId kdf3Type = KdfOids.KDF3;

    private final String keyAlgorithmName;
    private final int keySize;
    private final String macAlgorithmName;
    private final int macKeySize;
    private final AlgorithmParameterSpec parameterSpec;
    private final AlgorithmIdentifier kdf;
    private byte[] otherInfo;

    /**
     * Stores otherInfo without copying it, so callers hand over an array they will not change, as
     * the builders do through copyBytes.
     */
    IesParamsBase(
        String keyAlgorithmName,
        int keySize,
        String macAlgorithmName,
        int macKeySize,
        AlgorithmParameterSpec parameterSpec,
        AlgorithmIdentifier kdf,
        byte[] otherInfo)
    {
        this.keyAlgorithmName = keyAlgorithmName;
        this.keySize = keySize;
        this.macAlgorithmName = macAlgorithmName;
        this.macKeySize = macKeySize;
        this.parameterSpec = parameterSpec;
        this.kdf = kdf;
        this.otherInfo = otherInfo;
    }

    public String getKeyAlgorithmName()
    {
        return keyAlgorithmName;
    }

    public int getKeySize()
    {
        return keySize;
    }

    public String getMacAlgorithmName()
    {
        return macAlgorithmName;
    }

    public int getMacKeySize()
    {
        return macKeySize;
    }

    public AlgorithmParameterSpec getParameterSpec()
    {
        return parameterSpec;
    }

    public AlgorithmIdentifier getKdf()
    {
        return kdf;
    }

    public byte[] getOtherInfo()
    {
        // A clone is returned so that changes made by the caller cannot reach the stored bytes.
        return ArrayUtils.clone(otherInfo);
    }

    /**
     * Selects the variant by name prefix, testing KDF2 before KDF3. The result nests an identifier
     * for the digest's OID, looked up through AlgorithmOidLookup, inside the KDF2 or KDF3
     * identifier. Any other algorithm throws IllegalArgumentException.
     */
    static AlgorithmIdentifier createKdf(KdfOids.KdfAlgorithmId kdfAlgorithm)
    {
        if (kdfAlgorithm.getAlgorithm().getName().startsWith(kdf2Type.getAlgorithm().getName()))
        {
            return new AlgorithmIdentifier(KdfAlgorithms.KDF2, new AlgorithmIdentifier(AlgorithmOidLookup.getOid(kdfAlgorithm.getDigest().getAlgorithm())));
        }
        else if (kdfAlgorithm.getAlgorithm().getName().startsWith(kdf3Type.getAlgorithm().getName()))
        {
            return new AlgorithmIdentifier(KdfAlgorithms.KDF3, new AlgorithmIdentifier(AlgorithmOidLookup.getOid(kdfAlgorithm.getDigest().getAlgorithm())));
        }

        throw new IllegalArgumentException("kdfAlgorithm must be one of KDF2 or KDF3");
    }

    static byte[] copyBytes(byte[] otherInfo)
    {
        // A null argument becomes a zero-length array. Otherwise a copy is returned, so later
        // writes to the caller's array do not affect the spec.
        return otherInfo == null ? new byte[0] : ArrayUtils.clone(otherInfo);
    }
}
