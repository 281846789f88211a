package com.belvovio.viewer.internal.ecspec;

import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.asn1.alg.AlgorithmIdentifier;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.lowlevel.kdf.KdfOids;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.util.ArrayUtils;

import java.security.PrivateKey;
import java.security.spec.AlgorithmParameterSpec;

/**
 * IES parameters for the private key side, built only through PrivateBuilder.
 */
public class IesPrivateKeyParams
    extends IesParamsBase
{

    private final PrivateKey privateKey;
    private final byte[] encodingVector;

    /**
     * Stores the arrays without copying; the builder has already copied them.
     */
    private IesPrivateKeyParams(
        PrivateKey privateKey,
        byte[] encodingVector,
        String keyAlgorithmName,
        int keySize,
        String macAlgorithmName,
        int macKeySize,
        AlgorithmParameterSpec parameterSpec,
        AlgorithmIdentifier kdf,
        byte[] otherInfo)
    {
        super(keyAlgorithmName, keySize, macAlgorithmName, macKeySize, parameterSpec, kdf, otherInfo);
        this.privateKey = privateKey;
        this.encodingVector = encodingVector;
    }

    public byte[] getEncodingVector()
    {
        // A copy, so callers cannot change the stored vector.
        return ArrayUtils.clone(encodingVector);
    }

    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }

    public static final class PrivateBuilder
    {

        private final PrivateKey privateKey;
        private final String algorithmName;
        private final int keySize;
        private final byte[] nonce;
        private final byte[] otherInfo;
        /**
         * Left null with macKeySize 0 unless withMac is called.
         */
        private String macAlgorithm;
        private int macKeySize;
        private AlgorithmParameterSpec paramSpec;
        private AlgorithmIdentifier kdf;

        /**
         * Constructor for the base IES parameters.
         *
         * @param privateKey    the private key.
         * @param nonce         the encoding vector.
         * @param algorithmName the name of the key algorithm.
         * @param keySize       the key size.
         * @param otherInfo     the other information to supply to the KDF function (may be null).
         */
        public PrivateBuilder(PrivateKey privateKey, byte[] nonce, String algorithmName, int keySize, byte[] otherInfo)
        {
            this.privateKey = privateKey;
            this.algorithmName = algorithmName;
            this.keySize = keySize;
            // Copied so that later changes to the caller's array do not affect built instances.
            this.nonce = ArrayUtils.clone(nonce);

            // KDF3 with SHA-256 is the default until withKdf replaces it.
            this.kdf = createKdf(kdf3Type.withDigest(KdfOids.HashOids.SHA256));
            // A null otherInfo becomes an empty array.
            this.otherInfo = copyBytes(otherInfo);
        }

        /**
         * Set the KDF algorithm.
         *
         * @param kdfAlg the KDF algorithm identifier.
         * @return the current builder instance.
         */
        public PrivateBuilder withKdf(
            AlgorithmIdentifier kdfAlg)
        {
            // Not checked; null is accepted as given.
            this.kdf = kdfAlg;

            return this;
        }

        /**
         * Set the MAC algorithm and key size to use with IES.
         *
         * @param macAlgName the name of the algorithm to use with the MAC.
         * @param macKeySize the key size (in bits) to use when generating the MAC.
         * @return the current builder instance.
         */
        public PrivateBuilder withMac(String macAlgName, int macKeySize)
        {
            this.macAlgorithm = macAlgName;
            this.macKeySize = macKeySize;

            // The check runs after assignment, so a rejected call still leaves the values in the
            // builder. A null algorithm name accepts any size.
            if (macAlgName != null && macKeySize <= 0)
            {
                throw new IllegalArgumentException("macKeySizeInBits must be greater than zero");
            }

            return this;
        }

        /**
         * Set the parameter spec.
         *
         * @param paramSpec the parameter spec.
         * @return the current builder instance.
         */
        public PrivateBuilder withParams(
            AlgorithmParameterSpec paramSpec)
        {
            this.paramSpec = paramSpec;

            return this;
        }

        /**
         * Return an IesPrivateKeyParams using the defined elements.
         *
         * @return a constructed IesPrivateKeyParams instance.
         */
        public IesPrivateKeyParams build()
        {
            // Every instance built from one builder shares its nonce and otherInfo arrays; getters
            // hand out copies.
            return new IesPrivateKeyParams(privateKey, nonce, algorithmName, keySize, macAlgorithm, macKeySize, paramSpec, kdf, otherInfo);
        }
    }
}
