package com.belvovio.viewer.internal.ecspec;

import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.asn1.alg.AlgorithmIdentifier;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.lowlevel.kdf.KdfOids;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.util.ArrayUtils;

import java.security.spec.AlgorithmParameterSpec;

/**
 * IES parameter spec without key or MAC settings, built only through IesSpecBuilder.
 */
public class IesParameterSpec
    implements AlgorithmParameterSpec
{
    public static final KdfOids.KdfAlgorithmId kdf2Type = KdfOids.KDF2;
    public static final KdfOids.KdfAlgorithmId kdf3Type = KdfOids.KDF3;

    private final String keyAlgorithmName;
    private final int keySize;
    private final AlgorithmParameterSpec parameterSpec;
    private final AlgorithmIdentifier kdf;
    private byte[] otherInfo;

    /**
     * otherInfo is stored without copying; the builder has already copied it.
     */
    private IesParameterSpec(
        String keyAlgorithmName,
        int keySize,
        AlgorithmParameterSpec parameterSpec,
        AlgorithmIdentifier kdf,
        byte[] otherInfo)
    {
        this.keyAlgorithmName = keyAlgorithmName;
        this.keySize = keySize;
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
        // A copy, so callers cannot change the stored array.
        return ArrayUtils.clone(otherInfo);
    }

    public static final class IesSpecBuilder
    {
        private final String algorithmName;
        private final int keySize;
        /**
         * No builder method sets this, so built specs always carry a null parameter spec.
         */
        private AlgorithmParameterSpec paramSpec;
        private AlgorithmIdentifier kdf;
        private byte[] otherInfo;

        /**
         * Constructor for the base IES parameters.
         *
         * @param algorithmName the name of the key algorithm.
         * @param keySize       the key size.
         */
        public IesSpecBuilder(
            String algorithmName,
            int keySize)
        {
            // Same as passing null otherInfo, which becomes an empty array.
            this(algorithmName, keySize, null);
        }

        /**
         * Constructor for the base IES parameters.
         *
         * @param algorithmName the name of the key algorithm.
         * @param keySize       the key size.
         * @param otherInfo     the other information to supply to the KDF function (may be null).
         */
        public IesSpecBuilder(
            String algorithmName,
            int keySize,
            byte[] otherInfo)
        {
            this.algorithmName = algorithmName;
            this.keySize = keySize;

            // KDF3 with SHA-256 is the default until withKdf replaces it.
            this.kdf = IesParamsBase.createKdf(kdf3Type.withDigest(KdfOids.HashOids.SHA256));
            this.otherInfo = IesParamsBase.copyBytes(otherInfo);
        }

        /**
         * Set the KDF algorithm.
         *
         * @param kdfAlg the KDF algorithm identifier.
         * @return the current builder instance.
         */
        public IesSpecBuilder withKdf(
            AlgorithmIdentifier kdfAlg)
        {
            // Not checked; null is accepted as given.
            this.kdf = kdfAlg;

            return this;
        }

        /**
         * Return an IesParameterSpec using the defined elements.
         *
         * @return a constructed IesParameterSpec instance.
         */
        public IesParameterSpec build()
        {
            // Specs built from one builder share its otherInfo array; getOtherInfo hands out
            // copies.
            return new IesParameterSpec(algorithmName, keySize, paramSpec, kdf, otherInfo);
        }
    }
}
