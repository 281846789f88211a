package com.belvovio.viewer.internal.ecspec;

import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.asn1.alg.AlgorithmIdentifier;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.lowlevel.kdf.KdfOids;

import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * IES parameters for the public key side, built only through PublicBuilder.
 */
public class IesPublicKeyParams
    extends IesParamsBase
{
    private final PublicKey publicKey;
    private final SecureRandom secureRandom;

    private IesPublicKeyParams(
        PublicKey publicKey,
        String keyAlgorithmName,
        int keySize,
        SecureRandom secureRandom,
        String macAlgorithmName,
        int macKeySize,
        AlgorithmParameterSpec parameterSpec,
        AlgorithmIdentifier kdf,
        byte[] otherInfo)
    {
        super(keyAlgorithmName, keySize, macAlgorithmName, macKeySize, parameterSpec, kdf, otherInfo);

        this.publicKey = publicKey;
        this.secureRandom = secureRandom;
    }

    public PublicKey getPublicKey()
    {
        return publicKey;
    }

    public SecureRandom getSecureRandom()
    {
        return secureRandom;
    }

    public static final class PublicBuilder
    {
        private final PublicKey publicKey;
        private final String algorithmName;
        private final int keySize;
        /**
         * This builder has no setter for these two, so built instances always have a null MAC
         * algorithm and MAC key size 0.
         */
        private String macAlgorithm;
        private int macKeySize;
        /**
         * Stays null unless withRandom is called; build does not supply a default.
         */
        private SecureRandom random;
        private AlgorithmParameterSpec paramSpec;
        private AlgorithmIdentifier kdf;
        private byte[] otherInfo;

        /**
         * Constructor for the base IES parameters.
         *
         * @param publicKey     the public key.
         * @param algorithmName the name of the key algorithm.
         * @param keySize       the key size.
         * @param otherInfo     the other information to supply to the KDF function (may be null).
         */
        public PublicBuilder(
            PublicKey publicKey,
            String algorithmName,
            int keySize,
            byte[] otherInfo)
        {
            this.publicKey = publicKey;
            this.algorithmName = algorithmName;
            this.keySize = keySize;

            // KDF3 with SHA-256 is the default until withKdf replaces it.
            this.kdf = createKdf(kdf3Type.withDigest(KdfOids.HashOids.SHA256));
            // A null otherInfo becomes an empty array.
            this.otherInfo = copyBytes(otherInfo);
        }

        /**
         * Set the random source.
         *
         * @param r the random source.
         * @return the current builder instance.
         */
        public PublicBuilder withRandom(
            SecureRandom r)
        {
            this.random = r;

            return this;
        }

        /**
         * Set the parameter spec.
         *
         * @param paramSpec the parameter spec.
         * @return the current builder instance.
         */
        public PublicBuilder withParams(
            AlgorithmParameterSpec paramSpec)
        {
            this.paramSpec = paramSpec;

            return this;
        }

        /**
         * Set the KDF algorithm.
         *
         * @param kdfAlg the KDF algorithm identifier.
         * @return the current builder instance.
         */
        public PublicBuilder withKdf(
            AlgorithmIdentifier kdfAlg)
        {
            // Not checked; null is accepted as given.
            this.kdf = kdfAlg;

            return this;
        }

        /**
         * Return an IesPublicKeyParams using the defined elements.
         *
         * @return a constructed IesPublicKeyParams instance.
         */
        public IesPublicKeyParams build()
        {
            // Instances built from one builder share its otherInfo array; getOtherInfo hands out
            // copies.
            return new IesPublicKeyParams(publicKey, algorithmName, keySize, random, macAlgorithm, macKeySize, paramSpec, kdf, otherInfo);
        }
    }
}
