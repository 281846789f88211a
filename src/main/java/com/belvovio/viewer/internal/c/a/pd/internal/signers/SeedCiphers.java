/*
 * Exposes preset SEED parameter sets, one per mode and padding, and the factories that turn a
 * parameter set plus a key into a working cipher, MAC or key wrapper. Class initialization runs a
 * known-answer self-test before building any preset, and the resulting supplier is handed to every
 * engine the factories create. Each factory first passes the key through initEngine, which accepts
 * only 128-bit keys whose algorithm fits SEED and the chosen mode, then delegates construction to
 * ModeEngines. Wrap parameter sets are immutable; their with-methods return new instances carrying
 * an IV and an inverse flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signers;

import com.belvovio.viewer.internal.c.a.pd.internal.api.IllegalKeyException;
import com.belvovio.viewer.internal.c.a.pd.internal.api.AsymmetricKeyParam;
import com.belvovio.viewer.internal.c.a.pd.internal.api.AlgorithmIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.api.ParametersWithIv;
import com.belvovio.viewer.internal.c.a.pd.internal.api.SymmetricKey;
import com.belvovio.viewer.internal.c.a.pd.internal.api.SymmetricSecretKey;
import com.belvovio.viewer.internal.c.a.pd.internal.api.Parameters;
import com.belvovio.viewer.internal.c.a.pd.internal.core.EngineSupplier;
import com.belvovio.viewer.internal.c.a.pd.internal.core.KeyWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ValidatedSymmetricKey;
import com.belvovio.viewer.internal.c.a.pd.internal.params.KeyParameter;

import java.security.SecureRandom;

/**
 * Not instantiable; callers use the static presets and the nested factory and parameter types.
 */
public final class SeedCiphers {
    public static final CipherAlgorithm SEED_ALGORITHM = new CipherAlgorithm("SEED");
    /**
     * Engine supplier passed to every engine built by the nested factories; it is assigned only
     * after its self-test call has returned.
     */
    private static final SeedSelfTestProvider selfTest;
    public static final SeedBlockCipher ecb;
    public static final SeedBlockCipher ecbPkcs7;
    public static final SeedBlockCipher ecbIso10126;
    public static final SeedBlockCipher ecbX923;
    public static final SeedBlockCipher ecbIso7816;
    public static final SeedBlockCipher ecbTbc;
    public static final SeedBlockCipher cbc;
    public static final SeedBlockCipher cbcPkcs7;
    public static final SeedBlockCipher cbcIso10126;
    public static final SeedBlockCipher cbcX923;
    public static final SeedBlockCipher cbcIso7816;
    public static final SeedBlockCipher cbcTbc;
    public static final SeedBlockCipher cbcCs1;
    public static final SeedBlockCipher cbcCs2;
    public static final SeedBlockCipher cbcCs3;
    public static final SeedBlockCipher cfb128;
    public static final SeedBlockCipher cfb8;
    public static final SeedBlockCipher ofb128;
    public static final SeedBlockCipher ctr;
    public static final SeedAeadCipher gcm;
    public static final SeedAeadCipher ccm;
    public static final SeedAeadCipher ocb;
    public static final SeedAeadCipher eax;
    public static final SeedAeadCipher cmac;
    public static final SeedAeadCipher gmac;
    public static final SeedWrapParameters wrap;
    public static final SeedWrapParameters wrapPad;

    static {
        // The self-test runs first in class initialization, ahead of every preset, so an exception
        // from it makes the whole class fail to initialize.
        SeedSelfTestProvider selfTestProvider = new SeedSelfTestProvider();
        selfTestProvider.runSelfTest();
        selfTest = selfTestProvider;
        // Each preset pairs the shared SEED algorithm with one mode; only the ECB and CBC presets
        // also take a padding, and the forms without one leave padding to the CipherAlgorithm
        // constructor.
        ecb = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.ECB));
        ecbPkcs7 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.ECB, Padding.PKCS7));
        ecbIso10126 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.ECB, Padding.ISO10126_2));
        ecbX923 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.ECB, Padding.X923));
        ecbIso7816 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.ECB, Padding.ISO7816_4));
        ecbTbc = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.ECB, Padding.TBC));
        cbc = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CBC));
        cbcPkcs7 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CBC, Padding.PKCS7));
        cbcIso10126 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CBC, Padding.ISO10126_2));
        cbcX923 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CBC, Padding.X923));
        cbcIso7816 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CBC, Padding.ISO7816_4));
        cbcTbc = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CBC, Padding.TBC));
        // The CS1 to CS3 ciphertext-stealing variants are offered only with CBC.
        cbcCs1 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CBC, Padding.CS1));
        cbcCs2 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CBC, Padding.CS2));
        cbcCs3 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CBC, Padding.CS3));
        cfb128 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CFB128));
        cfb8 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CFB8));
        ofb128 = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.OFB128));
        ctr = new SeedBlockCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CTR));
        gcm = new SeedAeadCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.GCM));
        ccm = new SeedAeadCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CCM));
        ocb = new SeedAeadCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.OCB));
        eax = new SeedAeadCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.EAX));
        // CMAC and GMAC reuse the AEAD parameter type, which SeedMacFactory reads to size the MAC.
        cmac = new SeedAeadCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.CMAC));
        gmac = new SeedAeadCipher(new CipherAlgorithm(SEED_ALGORITHM, Mode.GMAC));
        // When wrap is constructed here the wrap field is still null, which is harmless only
        // because a null IV skips getIvLength.
        wrap = new SeedWrapParameters(new CipherAlgorithm(SEED_ALGORITHM, Mode.WRAP));
        wrapPad = new SeedWrapParameters(new CipherAlgorithm(SEED_ALGORITHM, Mode.WRAPPAD));
    }

    private SeedCiphers() {
    }

    /**
     * Every engine factory calls this before building anything. The key is validated through
     * KeyUtils, then its size is checked, then its algorithm is compared with SEED and the
     * requested mode. Because the size check comes first, a 192-bit key fails with
     * IllegalKeyException even if its algorithm is also wrong. The validated key, not the caller's
     * object, is what reaches ModeEngines.
     */
    private static ValidatedSymmetricKey initEngine(SymmetricKey initializer, AlgorithmIdentifier algorithmId) {
        ValidatedSymmetricKey key = KeyUtils.validateKey(initializer);
        if (isInvalidKeySize(key)) {
            throw new IllegalKeyException("SEED key must be of length 128");
        }
	    CipherUtils.checkKeyAlgorithm(key, SEED_ALGORITHM, algorithmId);
        return key;
    }

    private static boolean isInvalidKeySize(ValidatedSymmetricKey key) {
        return key.getKeySizeInBits() != 128;
    }

    /**
     * Produces keys tagged with the algorithm it was built with; the size is fixed at 128 bits
     * whatever parameter set is supplied.
     */
    public static final class SeedKeyGenerator extends SymmetricKeyGenerator {
        private final CipherAlgorithm algorithm;
        private final int keySize;
        private final SecureRandom random;

        public SeedKeyGenerator(SecureRandom random) {
            this(SEED_ALGORITHM, random);
        }

	    /**
	     * The generated key carries the parameter set's algorithm, so it later passes initEngine's
	     * algorithm check for that mode. The cast throws ClassCastException if the parameter set
	     * holds some other algorithm type.
	     */
	    public SeedKeyGenerator(BaseParameters algorithm, SecureRandom random) {
            this((CipherAlgorithm) algorithm.getAlgorithm(), random);
        }

        private SeedKeyGenerator(CipherAlgorithm algorithm, SecureRandom random) {
            this.algorithm = algorithm;
            this.keySize = 128;
            this.random = random;
        }

        @Override
        public SymmetricKey generateKey() {
            // A fresh generator per call means the instance keeps no generator state between keys,
            // only the random source.
            CipherKeyGenerator generator = new CipherKeyGenerator();
            generator.init(new com.belvovio.viewer.internal.c.a.pd.internal.core.KeyGenerationParameters(random, keySize));
            return new SymmetricSecretKey(algorithm, generator.generateKey());
        }
    }

    /**
     * Parameter set for the AEAD and MAC modes. The one-argument constructor starts with no key
     * bytes and a size from CipherUtils.getDefaultSize, given 128 as its second argument.
     */
    public static final class SeedAeadCipher extends SizedKeyFactory {
        private SeedAeadCipher(CipherAlgorithm algorithm, byte[] key, int keySize) {
            super(algorithm, 16, key, keySize);
        }

        SeedAeadCipher(CipherAlgorithm algorithm) {
            this(algorithm, null, CipherUtils.getDefaultSize(algorithm, 128));
        }

        protected SeedAeadCipher newInstance(CipherAlgorithm algorithm, byte[] key, int keySize) {
            return new SeedAeadCipher(algorithm, key, keySize);
        }

        @Override
        protected SizedKeyFactory create(CipherAlgorithm algorithm, byte[] key, int keySize) {
            return newInstance(algorithm, key, keySize);
        }
    }

    /**
     * Parameter set for the two wrap modes. The inverse flag is passed to ModeEngines.newWrapper
     * along with the wrap direction.
     */
    public static final class SeedWrapParameters extends BaseParameters<CipherAlgorithm> implements ParametersWithIv {
        private final byte[] iv;
        private final boolean inverseFlag;

        SeedWrapParameters(CipherAlgorithm algorithm) {
            this(algorithm, null, false);
        }

        /**
         * A supplied IV is checked against the length from getIvLength. A null IV skips that
         * check, which the preset constructors rely on.
         */
        private SeedWrapParameters(CipherAlgorithm algorithm, byte[] iv, boolean inverseFlag) {
            super(algorithm);
            if (iv != null) {
                ((Mode) algorithm.getMode()).checkIv(iv, getIvLength());
            }
            this.iv = iv;
            this.inverseFlag = inverseFlag;
        }

        /**
         * Keeps the current IV and changes only the flag, returning a new instance.
         */
        public SeedWrapParameters withInverseFlag(boolean inverseFlag) {
            return new SeedWrapParameters(getAlgorithm(), com.belvovio.viewer.internal.c.a.pd.internal.util.ByteArrays.copy(iv), inverseFlag);
        }

        public SeedWrapParameters withIv(byte[] iv) {
            return new SeedWrapParameters(getAlgorithm(), com.belvovio.viewer.internal.c.a.pd.internal.util.ByteArrays.copy(iv), inverseFlag);
        }

        /**
         * The algorithm draws a new IV of the mode's length from the given source; the flag
         * carries over.
         */
        public SeedWrapParameters withRandomIv(SecureRandom random) {
            return new SeedWrapParameters(getAlgorithm(), getAlgorithm().createIv(getIvLength(), random), inverseFlag);
        }

        public byte[] getIv() {
            return com.belvovio.viewer.internal.c.a.pd.internal.util.ByteArrays.copy(iv);
        }

        public boolean isInverseFlag() {
            return inverseFlag;
        }

        // Plain wrap uses an 8-byte IV, padded wrap a 4-byte one
        private int getIvLength() {
            // Any algorithm other than the plain wrap preset's gets 4, not only padded wrap. For
            // example, wrapPad.withIv on an 8-byte array is checked against 4 and not 8.
            return getAlgorithm().equals(wrap.getAlgorithm()) ? 8 : 4;
        }

        /**
         * Interface forms that return the same new instances as withRandomIv and withIv.
         */
        public AsymmetricKeyParam createWithRandomIv(SecureRandom random) {
            return withRandomIv(random);
        }

        public AsymmetricKeyParam createWithIv(byte[] iv) {
            return withIv(iv);
        }
    }

    /**
     * Parameter set for the non-AEAD block modes. The byte array is passed through the algorithm's
     * checkIv with 16 before the base constructor stores it.
     */
    public static final class SeedBlockCipher extends BlockCipherParameters {
        private SeedBlockCipher(CipherAlgorithm algorithm, byte[] key) {
            super(algorithm, 16, algorithm.checkIv(key, 16));
        }

        SeedBlockCipher(CipherAlgorithm algorithm) {
            this(algorithm, null);
        }

        protected SeedBlockCipher newInstance(CipherAlgorithm algorithm, byte[] key) {
            return new SeedBlockCipher(algorithm, key);
        }

        @Override
        protected BaseParameters createParameters(CipherAlgorithm algorithm, byte[] key) {
            return newInstance(algorithm, key);
        }
    }

    public static final class SeedBlockEngineFactory extends BlockCipherProvider<SeedBlockCipher> {
        @Override
        protected com.belvovio.viewer.internal.c.a.pd.internal.core.BufferedCipher createBlockCipher(boolean forEncryption, SymmetricKey initializer, SeedBlockCipher parameters, SecureRandom random) {
            return ModeEngines.newBlockCipher(forEncryption, initEngine(initializer, parameters.getAlgorithm()), selfTest, parameters, random);
        }
    }

    /**
     * getSize and createCore cast the generic parameters to SeedAeadCipher, so any other parameter
     * type passed in fails with ClassCastException.
     */
    public static final class SeedMacFactory extends AlgorithmFactory {
        protected com.belvovio.viewer.internal.c.a.pd.internal.core.Mac createMacEngine(SymmetricKey initializer, SeedAeadCipher parameters) {
            return ModeEngines.newMac(initEngine(initializer, parameters.getAlgorithm()), selfTest, parameters);
        }

        protected int getMacLength(SeedAeadCipher parameters) {
            // The MAC length comes from the parameter set's keySize, converted by
            // CipherUtils.toByteLength.
            return CipherUtils.toByteLength(parameters.keySize);
        }

        @Override
        protected int getSize(Parameters parameters) {
            return getMacLength((SeedAeadCipher) parameters);
        }

        @Override
        protected com.belvovio.viewer.internal.c.a.pd.internal.core.Mac createCore(SymmetricKey initializer, Parameters parameters) {
            return createMacEngine(initializer, (SeedAeadCipher) parameters);
        }
    }

    public static final class SeedWrapEngineFactory extends WrapperFactory<SeedWrapParameters, SymmetricKey> {
        @Override
        protected KeyWrapper createWrapper(boolean forEncryption, SymmetricKey initializer, SeedWrapParameters parameters, SecureRandom random) {
            // forEncryption chooses wrapping or unwrapping, while the inverse flag is read
            // directly from the parameter set's field.
            return ModeEngines.newWrapper(forEncryption, initEngine(initializer, parameters.getAlgorithm()), selfTest, parameters, parameters.inverseFlag, random);
        }
    }

    public static final class SeedCipherEngineFactory extends AeadEngineProvider<SeedCiphers.SeedAeadCipher> {
        @Override
        protected com.belvovio.viewer.internal.c.a.pd.internal.modes.AeadBlockCipher createAeadCipher(boolean forEncryption, SymmetricKey initializer, SeedAeadCipher parameters) {
            // Same path as the other factories: initEngine checks the key, then ModeEngines builds
            // the AEAD cipher with the shared self-test supplier.
            return ModeEngines.newAeadCipher(forEncryption, initEngine(initializer, parameters.getAlgorithm()), selfTest, parameters);
        }
    }

    /**
     * getValue reruns the full self-test on every call instead of returning the engine from class
     * initialization.
     */
    private static final class SeedSelfTestProvider implements EngineSupplier {
        /**
         * Returns whatever SelfTestExecutor.validate yields after running the evaluation below on
         * a new SeedEngine.
         */
        public com.belvovio.viewer.internal.c.a.pd.internal.core.BlockCipherEngine runSelfTest() {
            // Known-answer test: one block is encrypted and decrypted with a fixed key
            return SelfTestExecutor.validate(SEED_ALGORITHM, new SeedEngine(), new SelfTest<SeedEngine>() {
                @Override
                public void evaluate(SeedEngine engine) {
                    byte[] plaintext = com.belvovio.viewer.internal.c.a.pd.internal.encoding.Hex.decode("00112233445566778899aabbccddeeff");
                    // The expected bytes are the ciphertext this key must produce for this
                    // plaintext.
                    byte[] expected = com.belvovio.viewer.internal.c.a.pd.internal.encoding.Hex.decode("af527210eb79c7a023abf348e70c9045");
                    byte[] output = new byte[plaintext.length];
	                KeyParameter keyParam = new KeyParameter(com.belvovio.viewer.internal.c.a.pd.internal.encoding.Hex.decode("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f"));
                    engine.init(true, keyParam);
                    engine.processBlock(plaintext, 0, output, 0);
                    if (!com.belvovio.viewer.internal.c.a.pd.internal.util.ByteArrays.areEqual(expected, output)) {
                        fail("Failed self test on encryption");
                    }
                    // The engine is reinitialized for decryption with the same key before the
                    // reverse step.
                    engine.init(false, keyParam);
                    // Decrypts in place, with output as both source and destination, so the engine
                    // must handle overlapping buffers.
                    engine.processBlock(output, 0, output, 0);
                    if (!com.belvovio.viewer.internal.c.a.pd.internal.util.ByteArrays.areEqual(plaintext, output)) {
                        fail("Failed self test on decryption");
                    }
                }
            });
        }

        /**
         * Runs the self-test on each call, so it repeats the known-answer check every time.
         */
        public Object getValue() {
            return runSelfTest();
        }
    }
}
