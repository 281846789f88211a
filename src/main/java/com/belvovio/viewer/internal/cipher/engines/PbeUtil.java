/*
 * Registers four password-based key derivation schemes by name and builds their derivers. The
 * public factory constants create PbeParameters tagged with an AlgorithmName. PbeGeneratorProvider
 * looks that name up in generatorFactories, and the matching factory builds and initialises a
 * generator with the password, salt and iteration count. Each generator is wrapped in a KeyDeriver
 * that calls CipherUtil.checkAlgorithm before every key request. The PbeParameters getters hand
 * out clones of the password and salt, and withSalt and withIterationCount return new instances.
 */
package com.belvovio.viewer.internal.cipher.engines;

import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.KeyDeriver;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.PbeCharSetType;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.PbeDigestType;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.PbeGeneratorFactory;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.PbeParametersBase;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.PbeParametersType;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.algorithms.PbeEncryptionAlgorithms;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.util.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

public final class PbeUtil {
    /**
     * These name objects serve both as parameter tags and as map keys, so parameters built by the
     * factories below find their generator through the same instance.
     */
    private static final AlgorithmName pbkdf2Name;
    private static final AlgorithmName pbkdf1Name;
    private static final AlgorithmName pkcs12Name;
    private static final AlgorithmName openSslName;

    public static final PbeParametersFactory pbkdf1Sha1Type;
    public static final PbeParametersFactory pbkdf2Sha1Type;
    public static final PbeParametersFactory pkcs12Sha1Type;
    public static final OpenSslParametersFactory openSslType;

    private static Map<PbeParametersType, PbeGeneratorFactory<PbeParameters>> generatorFactories;

    static {
        // The names are assigned first because the factory constants and map entries below use
        // them. OpenSslParametersFactory reads openSslName in its constructor and would get null
        // if this order changed.
        pbkdf2Name = new AlgorithmName("PBKDF2");
        pbkdf1Name = new AlgorithmName("PBKDF1");
        pkcs12Name = new AlgorithmName("PKCS12");
        openSslName = new AlgorithmName("OpenSSL");

        pbkdf1Sha1Type = new PbeParametersFactory(pbkdf1Name, PbeEncryptionAlgorithms.Algorithm.SHA1);
        pbkdf2Sha1Type = new PbeParametersFactory(pbkdf2Name, PbeEncryptionAlgorithms.Algorithm.SHA1_HMAC);
        pkcs12Sha1Type = new PbeParametersFactory(pkcs12Name, PbeEncryptionAlgorithms.Algorithm.SHA1);
        openSslType = new OpenSslParametersFactory();

        generatorFactories = new HashMap<PbeParametersType, PbeGeneratorFactory<PbeParameters>>();
        generatorFactories.put(pbkdf2Name, new Pbkdf2Factory());
        generatorFactories.put(pbkdf1Name, new Pbkdf1Factory());
        generatorFactories.put(pkcs12Name, new Pkcs12Factory());
        generatorFactories.put(openSslName, new OpenSslPbeFactory());
    }

    public static class PbeGeneratorProvider
            extends PbeGeneratorFactoryBase {

        public KeyDeriver<PbeParameters> createGenerator(PbeParameters parameters) {
            // The lookup uses the algorithm tag carried by the parameters. An unregistered name
            // yields null, and the call then fails here with a NullPointerException.
            return generatorFactories.get(parameters.getAlgorithm()).createDeriver(parameters);
        }

        @Override
        public KeyDeriver createDeriver(PbeParametersBase keyParams) {
            // Narrows the base parameters; anything other than PbeParameters raises a
            // ClassCastException. The other factories narrow the same way.
            return createGenerator((PbeParameters) keyParams);
        }
    }

    private static class Pbkdf2Factory
            extends PbeGeneratorFactoryBase {

        public KeyDeriver<PbeParameters> createGenerator(final PbeParameters parameters) {
            // PBKDF2 is built on a MAC from DigestUtil.createMac, while the PBKDF1 and PKCS12
            // factories pass a plain digest.
            final Pbkdf2Generator generator =
                    new Pbkdf2Generator(parameters, DigestUtil.createMac(parameters.getDigestType()));

            // The generator is initialised once here, with copies of the password and salt from
            // the getters. The returned deriver reuses it for every request.
            generator.init(parameters.getPassword(), parameters.getSalt(), parameters.getIterationCount());
            return new KeyDeriver<PbeParameters>() {
                public byte[] generateKey(KeyDeriver.KeyType target, int keySizeInRoundedBytes) {
                    // The algorithm check runs on every request, not once at creation, before the
                    // call is passed on to the generator.
                    CipherUtil.checkAlgorithm(parameters.getAlgorithm());
                    return generator.generateKey(target, keySizeInRoundedBytes);
                }

                public byte[][] generateKeyAndIv(KeyDeriver.KeyType target, int keySizeInRoundedBytes, int ivSizeInRoundedBytes) {
                    CipherUtil.checkAlgorithm(parameters.getAlgorithm());
                    return generator.generateKeyAndIv(target, keySizeInRoundedBytes, ivSizeInRoundedBytes);
                }
            };
        }

        @Override
        public KeyDeriver createDeriver(PbeParametersBase keyParams) {
            return createGenerator((PbeParameters) keyParams);
        }
    }

    private static class Pbkdf1Factory
            extends PbeGeneratorFactoryBase {
        public KeyDeriver<PbeParameters> createGenerator(final PbeParameters parameters) {
            final Pbkdf1Generator generator =
                    new Pbkdf1Generator(parameters, DigestUtil.createDigest(parameters.getDigestType()));

            generator.init(parameters.getPassword(), parameters.getSalt(), parameters.getIterationCount());
            return new KeyDeriver<PbeParameters>() {
                public byte[] generateKey(KeyDeriver.KeyType target, int keySizeInRoundedBytes) {
                    CipherUtil.checkAlgorithm(parameters.getAlgorithm());
                    return generator.generateKey(target, keySizeInRoundedBytes);
                }

                public byte[][] generateKeyAndIv(KeyDeriver.KeyType target, int keySizeInRoundedBytes, int ivSizeInRoundedBytes) {
                    CipherUtil.checkAlgorithm(parameters.getAlgorithm());
                    return generator.generateKeyAndIv(target, keySizeInRoundedBytes, ivSizeInRoundedBytes);
                }
            };
        }

        @Override
        public KeyDeriver createDeriver(PbeParametersBase keyParams) {
            return createGenerator((PbeParameters) keyParams);
        }
    }

    private static class Pkcs12Factory
            extends PbeGeneratorFactoryBase {
        public KeyDeriver<PbeParameters> createGenerator(final PbeParameters parameters) {
            Pkcs12Generator generator =
                    new Pkcs12Generator(parameters, DigestUtil.createDigest(parameters.getDigestType()));

            generator.init(parameters.getPassword(), parameters.getSalt(), parameters.getIterationCount());
            return new KeyDeriver<PbeParameters>() {
                public byte[] generateKey(KeyDeriver.KeyType target, int keySizeInRoundedBytes) {
                    CipherUtil.checkAlgorithm(parameters.getAlgorithm());
                    return generator.generateKey(target, keySizeInRoundedBytes);
                }

                public byte[][] generateKeyAndIv(KeyDeriver.KeyType target, int keySizeInRoundedBytes, int ivSizeInRoundedBytes) {
                    CipherUtil.checkAlgorithm(parameters.getAlgorithm());
                    return generator.generateKeyAndIv(target, keySizeInRoundedBytes, ivSizeInRoundedBytes);
                }
            };
        }

        @Override
        public KeyDeriver createDeriver(PbeParametersBase keyParams) {
            return createGenerator((PbeParameters) keyParams);
        }
    }

    private static class OpenSslPbeFactory
            extends PbeGeneratorFactoryBase {
        public KeyDeriver<PbeParameters> createGenerator(final PbeParameters parameters) {
            // The OpenSSL generator always hashes with MD5, so any other digest type is rejected
            // before a generator is built.
            if (parameters.getDigestType() != HashAlgorithms.Algorithm.MD5) {
                throw new IllegalArgumentException("OpenSSL PBKDF only defined for MD5");
            }

            OpenSslPbeGenerator generator =
                    new OpenSslPbeGenerator(parameters);

            generator.init(parameters.getPassword(), parameters.getSalt(), parameters.getIterationCount());
            return new KeyDeriver<PbeParameters>() {
                public byte[] generateKey(KeyDeriver.KeyType target, int keySizeInRoundedBytes) {
                    CipherUtil.checkAlgorithm(parameters.getAlgorithm());
                    return generator.generateKey(target, keySizeInRoundedBytes);
                }

                public byte[][] generateKeyAndIv(KeyDeriver.KeyType target, int keySizeInRoundedBytes, int ivSizeInRoundedBytes) {
                    CipherUtil.checkAlgorithm(parameters.getAlgorithm());
                    return generator.generateKeyAndIv(target, keySizeInRoundedBytes, ivSizeInRoundedBytes);
                }
            };
        }

        @Override
        public KeyDeriver createDeriver(PbeParametersBase keyParams) {
            return createGenerator((PbeParameters) keyParams);
        }
    }

    public static final class PbeParameters
            extends KeyParameterBase<PbeParametersType> {
        private final PbeDigestType digestType;
        private final PbeCharSetType charSetType;
        private final byte[] password;
        private final byte[] salt;
        private final int iterationCount;

        /**
         * Stores the password and salt arrays as given, without copying. withSalt and the
         * factories clone the arrays that callers supply before passing them in.
         */
        private PbeParameters(AlgorithmName algorithmName, PbeDigestType digestType, PbeCharSetType charSetType,
                byte[] password, int iterationCount, byte[] salt) {
            super(algorithmName);
            this.digestType = digestType;
            this.charSetType = charSetType;
            this.password = password;
            this.iterationCount = iterationCount;
            this.salt = salt;
        }

        @Override
        protected void finalize()
                throws Throwable {
            // Zeroes the stored password when the object is finalized. The clones handed out by
            // getPassword are not cleared by this.
            super.finalize();
            ArrayUtils.fill(this.password, (byte) 0);
        }

        /**
         * Keeps every other field and clones the new salt, so later changes to the caller's array
         * do not reach the parameters.
         */
        public PbeParameters withSalt(byte[] salt) {
            return new PbeParameters((AlgorithmName) getAlgorithm(),
                    digestType,
                    charSetType,
                    getPassword(),
                    iterationCount,
                    ArrayUtils.clone(salt));
        }

        /**
         * The new instance shares this instance's salt array. getSalt clones it, so callers cannot
         * change the salt through either object.
         */
        public PbeParameters withIterationCount(int count) {
            return new PbeParameters((AlgorithmName) getAlgorithm(),
                    digestType,
                    charSetType,
                    getPassword(),
                    count,
                    salt);
        }

        /**
         * Package-private and cloned: code outside this package cannot read the password, and no
         * caller can alter the stored bytes.
         */
        byte[] getPassword() {
            return ArrayUtils.clone(password);
        }

        public PbeDigestType getDigestType() {
            return digestType;
        }

        /**
         * Each call returns a fresh copy, so modifying it has no effect on these parameters.
         */
        public byte[] getSalt() {
            return ArrayUtils.clone(salt);
        }

        public int getIterationCount() {
            return iterationCount;
        }

    }

    public static final class PbeParametersFactory
            extends KeyParameterBase {
        private final PbeDigestType digestType;

        PbeParametersFactory(AlgorithmName algorithmName, PbeDigestType digestType) {
            super(algorithmName);
            this.digestType = digestType;
        }

        /**
         * Starts with an iteration count of 1024, a new 20-byte salt array and no charset;
         * withSalt and withIterationCount replace the first two. The digest type comes from the
         * argument.
         */
        public PbeParameters createParameters(PbeDigestType digestType, byte[] password) {
            return new PbeParameters((AlgorithmName) getAlgorithm(),
                    digestType,
                    null,
                    ArrayUtils.clone(password),
                    1024,
                    new byte[20]);
        }

        public PbeParameters createParameters(PbeDigestType digestType, PbeCharSetType charSetType, char[] password) {
            // The charset converts the chars into password bytes, and the converted array is
            // stored directly. A null charSetType fails here with a NullPointerException.
            return new PbeParameters((AlgorithmName) getAlgorithm(),
                    digestType,
                    charSetType,
                    charSetType.convert(password),
                    1024,
                    new byte[20]);
        }
    }

    public static final class OpenSslParametersFactory
            extends KeyParameterBase {

        OpenSslParametersFactory() {
            // Uses openSslName, which must already be assigned when the static initializer builds
            // openSslType.
            super(openSslName);
        }

        /**
         * Always selects MD5, the only digest OpenSslPbeFactory accepts, with the same defaults of
         * 1024 iterations and a 20-byte salt as PbeParametersFactory.
         */
        public PbeParameters createParameters(byte[] password) {
            return new PbeParameters((AlgorithmName) getAlgorithm(),
                    HashAlgorithms.Algorithm.MD5,
                    null,
                    ArrayUtils.clone(password),
                    1024,
                    new byte[20]);

        }
    }
}
