/*
 * Sets up the SEED cipher: a fixed set of parameter constants, one for each mode and padding pair,
 * plus factories that turn a key and one of those parameter objects into a block engine, MAC or
 * key-wrap operator, and a generator for 128-bit keys. Every factory first passes the key through
 * createKeyParameter, which rejects any size but 128 bits and then calls CipherUtil.validateKey.
 * Only then does it give the key, the parameters and the shared SELF_TEST object to CipherFactory.
 * The static block runs a known-answer check of SeedEngine before any constant below it is built.
 */
package com.belvovio.viewer.internal.cipher.engines;

import com.belvovio.viewer.internal.cipher.ChartSeriesData;
import com.belvovio.viewer.internal.cipher.CipherParameters;
import com.belvovio.viewer.internal.cipher.Container2;
import com.belvovio.viewer.internal.cipher.IvCapable;
import com.belvovio.viewer.internal.cipher.KeyLengthException;
import com.belvovio.viewer.internal.cipher.PbeParametersBase;
import com.belvovio.viewer.internal.cipher.PbeParametersType;
import com.belvovio.viewer.internal.cipher.core.Annotation2;
import com.belvovio.viewer.internal.cipher.core.BaseRecord;
import com.belvovio.viewer.internal.cipher.core.CipherKey;
import com.belvovio.viewer.internal.cipher.core.ConditionalOperand;
import com.belvovio.viewer.internal.cipher.core.ImageHolder;
import com.belvovio.viewer.internal.cipher.core.ParseException2;
import com.belvovio.viewer.internal.cipher.core.WrapEngine;
import com.belvovio.viewer.internal.cipher.core.modes.DisposableIterator;
import com.belvovio.viewer.internal.cipher.core.params.KeyParameter;
import com.belvovio.viewer.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.util.encoders.Hex;

import java.security.SecureRandom;

public final class SeedCiphers {
    /**
     * Base name that every mode constant extends and that the key check passes to
     * CipherUtil.validateKey.
     */
    public static final AlgorithmName SEED_ALGORITHM = new AlgorithmName("SEED");
    /**
     * One self-test object shared by all factories and passed to each CipherFactory.createCipher
     * call.
     */
    private static final SeedSelfTest SELF_TEST;

    // the known-answer test runs once when the class is loaded
    static {
        // Static initializers run in the order they appear, so this block finishes before the mode
        // constants below are created.
        SeedSelfTest selfTest = new SeedSelfTest();
        selfTest.runSelfTest();
        SELF_TEST = selfTest;
    }

    /**
     * Each constant pairs the SEED name with one mode and, for the padded forms, one padding
     * scheme; key-bearing copies come later through createInstance.
     */
    public static final SeedBlockParams ECB_NO_PADDING = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.ECB));
    public static final SeedBlockParams ECB_PKCS7 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.ECB, PaddingMode.PKCS7));
    public static final SeedBlockParams ECB_ISO10126_2 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.ECB, PaddingMode.ISO10126_2));
    public static final SeedBlockParams ECB_X923 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.ECB, PaddingMode.X923));
    public static final SeedBlockParams ECB_ISO7816_4 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.ECB, PaddingMode.ISO7816_4));
    public static final SeedBlockParams ECB_TBC = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.ECB, PaddingMode.TBC));

    /**
     * CBC offers the same paddings as ECB plus CS1, CS2 and CS3.
     */
    public static final SeedBlockParams CBC_NO_PADDING = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CBC));
    public static final SeedBlockParams CBC_PKCS7 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CBC, PaddingMode.PKCS7));
    public static final SeedBlockParams CBC_ISO10126_2 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CBC, PaddingMode.ISO10126_2));
    public static final SeedBlockParams CBC_X923 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CBC, PaddingMode.X923));
    public static final SeedBlockParams CBC_ISO7816_4 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CBC, PaddingMode.ISO7816_4));
    public static final SeedBlockParams CBC_TBC = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CBC, PaddingMode.TBC));
    public static final SeedBlockParams CBC_CS1 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CBC, PaddingMode.CS1));
    public static final SeedBlockParams CBC_CS2 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CBC, PaddingMode.CS2));
    public static final SeedBlockParams CBC_CS3 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CBC, PaddingMode.CS3));

    /**
     * These modes take no padding argument; CFB128 and OFB128 feed back a whole 128-bit block,
     * CFB8 a single byte.
     */
    public static final SeedBlockParams CFB128 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CFB128));
    public static final SeedBlockParams CFB8 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CFB8));
    public static final SeedBlockParams OFB128 = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.OFB128));
    public static final SeedBlockParams CTR = new SeedBlockParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CTR));
    /**
     * The AEAD and MAC modes use SeedCcmWrapper, which holds associated data and a MAC size
     * instead of a key.
     */
    public static final SeedCcmWrapper GCM = new SeedCcmWrapper(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.GCM));
    public static final SeedCcmWrapper CCM = new SeedCcmWrapper(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CCM));
    public static final SeedCcmWrapper OCB = new SeedCcmWrapper(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.OCB));
    public static final SeedCcmWrapper EAX = new SeedCcmWrapper(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.EAX));
    public static final SeedCcmWrapper CMAC = new SeedCcmWrapper(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.CMAC));
    public static final SeedCcmWrapper GMAC = new SeedCcmWrapper(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.GMAC));

    /**
     * Both wrap constants start with a null IV, so the IV check in the constructor, which reads
     * WRAP through getIvLength, is skipped while WRAP itself is still being assigned.
     */
    public static final SeedIvParams WRAP = new SeedIvParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.WRAP));
    public static final SeedIvParams WRAP_PAD = new SeedIvParams(new AlgorithmName(SEED_ALGORITHM, BlockCipherMode.WRAPPAD));

    /**
     * Turns the caller's key object into a CipherKey and enforces SEED's key size before any
     * engine is made; all four factories go through here.
     */
    private static CipherKey createKeyParameter(ChartSeriesData algorithmName, PbeParametersType type) {
        CipherKey key = KeyParameterFactory.createKeyParameter(algorithmName);

        if (isInvalidKeyLength(key)) {
            throw new KeyLengthException("SEED key must be of length 128");
        }

        // Runs only after the size check, so a wrong-size key fails with KeyLengthException rather
        // than any error raised here.
        CipherUtil.validateKey(key, SEED_ALGORITHM, type);

        return key;
    }

    /**
     * True for any size but 128; a 256-bit key, for example, gives true and createKeyParameter
     * throws.
     */
    private static boolean isInvalidKeyLength(CipherKey key) {
        return key.getKeySize() != 128;
    }

    /**
     * Block-mode parameters for SEED; the base class receives the 16-byte block size and the
     * prepared key.
     */
    public static final class SeedBlockParams extends BlockKeyBase {
        private SeedBlockParams(AlgorithmName algorithmName, byte[] key) {
            super(algorithmName, 16, algorithmName.prepareKey(key, 16));
        }

        /**
         * Used by the constants above, which carry no key.
         */
        SeedBlockParams(AlgorithmName algorithmName) {
            this(algorithmName, null);
        }

        /**
         * Lets the base class build a copy of this same subclass with a new name or key.
         */
        @Override
        protected SeedBlockParams createInstance(AlgorithmName algorithmName, byte[] key) {
            return new SeedBlockParams(algorithmName, key);
        }
    }

    /**
     * Builds a DisposableIterator from SeedCcmWrapper parameters after the key passes
     * createKeyParameter.
     */
    public static final class SeedCbcFactory extends CbcFactoryBase<SeedCcmWrapper> {
        @Override
        protected DisposableIterator createEngine(boolean privateKey, ChartSeriesData algorithmName, SeedCcmWrapper spec) {
            return CipherFactory.createCipher(privateKey, createKeyParameter(algorithmName, spec.getAlgorithmName()), SELF_TEST, spec);
        }
    }

    /**
     * Parameters for WRAP and WRAP_PAD; both fields are final, so each with method returns a new
     * instance instead of changing this one.
     */
    public static final class SeedIvParams extends KeyParameterBase<AlgorithmName> implements IvCapable {
        private final byte[] iv;
        /**
         * Not read inside this class except through withIvFlag; SeedIvFactory passes it straight
         * to CipherFactory.
         */
        private final boolean ivFlag;

        SeedIvParams(AlgorithmName algorithmName) {
            this(algorithmName, null, false);
        }

        private SeedIvParams(AlgorithmName algorithmName, byte[] iv, boolean ivFlag) {
            super(algorithmName);

            // A given IV is checked against the mode's length, 8 bytes for WRAP and 4 otherwise; a
            // null IV skips the check.
            if (iv != null) {
                ((BlockCipherMode) algorithmName.getMode()).validateIv(iv, getIvLength());
            }

            this.iv = iv;
            this.ivFlag = ivFlag;
        }

        /**
         * Keeps the current IV, passed through ArrayUtils.clone, and replaces only the flag.
         */
        public SeedIvParams withIvFlag(boolean flag) {
            return new SeedIvParams(getAlgorithmName(), ArrayUtils.clone(iv), flag);
        }

        /**
         * Keeps the current flag and replaces only the IV, after it goes through ArrayUtils.clone.
         */
        public SeedIvParams withIv(byte[] iv) {
            return new SeedIvParams(getAlgorithmName(), ArrayUtils.clone(iv), ivFlag);
        }

        /**
         * Draws getIvLength() bytes from the given SecureRandom, so a WRAP instance gets 8 random
         * bytes and a WRAP_PAD one gets 4.
         */
        public SeedIvParams withGeneratedIv(SecureRandom random) {
            return new SeedIvParams(getAlgorithmName(), getAlgorithmName().randomBytes(getIvLength(), random), ivFlag);
        }

        public byte[] getIV() {
            return ArrayUtils.clone(iv);
        }

        // WRAP takes an 8-byte IV, WRAPPAD a 4-byte one
        private int getIvLength() {
            // Matching is by name equality, so any name other than WRAP's gets 4.
            return getAlgorithmName().equals(WRAP.getAlgorithmName()) ? 8 : 4;
        }

        /**
         * The IvCapable methods just pass through to the typed with methods.
         */
        @Override
        public PbeParametersBase withRandomIv(SecureRandom random) {
            return withGeneratedIv(random);
        }

        @Override
        public PbeParametersBase withIvBytes(byte[] iv) {
            return withIv(iv);
        }
    }

    /**
     * Builds a WrapEngine; besides the checked key and the spec, it also hands over the spec's
     * flag and the caller's SecureRandom.
     */
    public static final class SeedIvFactory extends WrapFactoryBase<SeedIvParams, ChartSeriesData> {
        @Override
        protected WrapEngine createEngine(boolean privateKey, ChartSeriesData algorithmName, SeedIvParams spec, SecureRandom random) {
            // The nested class reads the private ivFlag field directly, which Java allows within
            // the enclosing class.
            return CipherFactory.createCipher(privateKey, createKeyParameter(algorithmName, spec.getAlgorithmName()), SELF_TEST, spec, spec.ivFlag, random);
        }
    }

    /**
     * Makes fresh SEED keys; the size is fixed, so callers can't ask for anything but 128 bits.
     */
    public static final class SeedKeyGenerator extends KeyGeneratorBase {

        private final AlgorithmName name;
        private final int keySize;
        private final SecureRandom random;

        public SeedKeyGenerator(SecureRandom random) {
            this(SEED_ALGORITHM, random);
        }

        private SeedKeyGenerator(AlgorithmName name, SecureRandom random) {
            this.name = name;
            // Matches the single size that isInvalidKeyLength accepts, so generated keys pass
            // createKeyParameter.
            this.keySize = 128;
            this.random = random;
        }

        @Override
        public ChartSeriesData generateKey() {
            // Each call builds and sets up a new engine, so no generator state is carried from one
            // key to the next.
            KeyGeneratorEngine generator = new KeyGeneratorEngine();
            generator.init(new ParseException2(random, keySize));
            return new Container2(name, generator.generateKey());
        }
    }

    /**
     * Parameters for the AEAD and MAC constants: a 16-byte block size, associated data and a MAC
     * size.
     */
    public static final class SeedCcmWrapper extends BlockParamsBase {
        private SeedCcmWrapper(AlgorithmName algorithmName, byte[] ad, int macSize) {
            super(algorithmName, 16, ad, macSize);
        }

        SeedCcmWrapper(AlgorithmName algorithmName) {
            // The 128 given as the default MAC size equals the 16-byte block in bits.
            this(algorithmName, null, CipherUtil.defaultMacSize(algorithmName, 128));
        }

        @Override
        protected SeedCcmWrapper createInstance(AlgorithmName algorithmName, byte[] ad, int macSize) {
            return new SeedCcmWrapper(algorithmName, ad, macSize);
        }
    }

    /**
     * Builds MAC operators from SeedCcmWrapper parameters after the key check.
     */
    public static final class SeedMacFactory extends MacFactoryBase {
        protected BaseRecord createMac(ChartSeriesData algorithmName, SeedCcmWrapper spec) {
            return CipherFactory.createCipher(createKeyParameter(algorithmName, spec.getAlgorithmName()), SELF_TEST, spec);
        }

        @Override
        protected BaseRecord createMacOperator(ChartSeriesData algorithmName, CipherParameters parameters) {
            // Any parameters that are not a SeedCcmWrapper throw ClassCastException here.
            return createMac(algorithmName, (SeedCcmWrapper) parameters);
        }
    }

    /**
     * Builds the general block engine for SeedBlockParams, with the caller's SecureRandom passed
     * through.
     */
    public static final class SeedFactory extends BaseFactory<SeedBlockParams> {
        @Override
        protected Annotation2 createEngine(boolean privateKey, ChartSeriesData algorithmName, SeedBlockParams spec, SecureRandom random) {
            return CipherFactory.createCipher(privateKey, createKeyParameter(algorithmName, spec.getAlgorithmName()), SELF_TEST, spec, random);
        }
    }

    /**
     * Known-answer check of SeedEngine: it encrypts a fixed block, compares the result with the
     * expected bytes, then decrypts and compares with the input.
     */
    private static final class SeedSelfTest implements ConditionalOperand {
        @Override
        public ImageHolder runSelfTest() {
            // SelfTestRunner gets the name, a fresh engine and the task; run casts the engine back
            // to SeedEngine.
            return SelfTestRunner.execute(SEED_ALGORITHM, new SeedEngine(), new SelfTestTask() {
                public void verify(SeedEngine cipher) {
                    byte[] input = Hex.decode("00112233445566778899aabbccddeeff");
                    byte[] expectedEncrypted = Hex.decode("af527210eb79c7a023abf348e70c9045");
                    // Holds one 16-byte block, the size processBlock works on here.
                    byte[] buffer = new byte[input.length];

                    KeyParameter key = new KeyParameter(Hex.decode("000102030405060708090a0b0c0d0e0f" + "101112131415161718191a1b1c1d1e1f"));

                    // Encrypts the input block into buffer using the fixed test key.
                    cipher.init(true, key);
                    cipher.processBlock(input, 0, buffer, 0);
                    if (!ArrayUtils.areEqual(expectedEncrypted, buffer)) {
                        fail("Failed self test on encryption");
                    }

                    // Decrypts in place, with buffer as both source and target, so a pass means
                    // the round trip gave back the input.
                    cipher.init(false, key);
                    cipher.processBlock(buffer, 0, buffer, 0);
                    if (!ArrayUtils.areEqual(input, buffer)) {
                        fail("Failed self test on decryption");
                    }
                }

                @Override
                public void run(Object engine) throws Exception {
                    verify((SeedEngine) engine);
                }
            });
        }
    }
}
