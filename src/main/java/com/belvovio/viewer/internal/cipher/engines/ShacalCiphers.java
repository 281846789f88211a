/*
 * Sets up SHACAL-2 as a 32-byte block cipher, with mode constants, factories for engines, MACs and
 * iterators, and a key generator. Each factory sends the key through createKeyParameter, where
 * isInvalidKeySize allows only 128 to 512 bits in steps of 64, and then CipherUtil.validateKey,
 * before CipherFactory builds anything. The key generator uses the same size rule, so it refuses a
 * bad size when it is constructed. A known-answer encrypt and decrypt of ShacalEngine runs when
 * the class loads, before the constants below are created.
 */
package com.belvovio.viewer.internal.cipher.engines;

import com.belvovio.viewer.internal.cipher.ChartSeriesData;
import com.belvovio.viewer.internal.cipher.CipherParameters;
import com.belvovio.viewer.internal.cipher.Container2;
import com.belvovio.viewer.internal.cipher.KeyLengthException;
import com.belvovio.viewer.internal.cipher.PbeParametersType;
import com.belvovio.viewer.internal.cipher.core.Annotation2;
import com.belvovio.viewer.internal.cipher.core.BaseRecord;
import com.belvovio.viewer.internal.cipher.core.CipherKey;
import com.belvovio.viewer.internal.cipher.core.ConditionalOperand;
import com.belvovio.viewer.internal.cipher.core.ImageHolder;
import com.belvovio.viewer.internal.cipher.core.ParseException2;
import com.belvovio.viewer.internal.cipher.core.modes.DisposableIterator;
import com.belvovio.viewer.internal.cipher.core.params.KeyParameter;
import com.belvovio.viewer.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.util.encoders.Hex;

import java.security.SecureRandom;

public final class ShacalCiphers {
    /**
     * Base name that every mode constant extends and that the key check passes to
     * CipherUtil.validateKey.
     */
    public static final AlgorithmName SHACAL2_ALGORITHM = new AlgorithmName("SHACAL-2");
    /**
     * Shared by all factories and passed to each CipherFactory.createCipher call.
     */
    private static final ShacalSelfTest SELF_TEST;

    // the known-answer test runs once when the class is loaded
    static {
        ShacalSelfTest selfTest = new ShacalSelfTest();
        // Static initializers run in the order they appear, so this check finishes before the mode
        // constants are built.
        selfTest.runSelfTest();
        SELF_TEST = selfTest;
    }

    /**
     * Each constant pairs SHACAL-2 with one mode and, for the padded forms, one padding scheme.
     */
    public static final ShacalBlockParams ECB_NO_PADDING = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.ECB));
    public static final ShacalBlockParams ECB_PKCS7 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.ECB, PaddingMode.PKCS7));
    public static final ShacalBlockParams ECB_ISO10126_2 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.ECB, PaddingMode.ISO10126_2));
    public static final ShacalBlockParams ECB_X923 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.ECB, PaddingMode.X923));
    public static final ShacalBlockParams ECB_ISO7816_4 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.ECB, PaddingMode.ISO7816_4));
    public static final ShacalBlockParams ECB_TBC = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.ECB, PaddingMode.TBC));

    /**
     * CBC offers the ECB paddings plus CS1, CS2 and CS3.
     */
    public static final ShacalBlockParams CBC_NO_PADDING = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CBC));
    public static final ShacalBlockParams CBC_PKCS7 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CBC, PaddingMode.PKCS7));
    public static final ShacalBlockParams CBC_ISO10126_2 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CBC, PaddingMode.ISO10126_2));
    public static final ShacalBlockParams CBC_X923 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CBC, PaddingMode.X923));
    public static final ShacalBlockParams CBC_ISO7816_4 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CBC, PaddingMode.ISO7816_4));
    public static final ShacalBlockParams CBC_TBC = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CBC, PaddingMode.TBC));
    public static final ShacalBlockParams CBC_CS1 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CBC, PaddingMode.CS1));
    public static final ShacalBlockParams CBC_CS2 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CBC, PaddingMode.CS2));
    public static final ShacalBlockParams CBC_CS3 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CBC, PaddingMode.CS3));

    public static final ShacalBlockParams CFB8 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CFB8));
    /**
     * The feedback modes are named for the full 256-bit block, matching the 32-byte block size
     * given to ShacalBlockParams.
     */
    public static final ShacalBlockParams CFB256 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CFB256));
    public static final ShacalBlockParams OFB256 = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.OFB256));
    public static final ShacalBlockParams CTR = new ShacalBlockParams(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CTR));
    /**
     * Only EAX and CMAC use ShacalMacWrapper here.
     */
    public static final ShacalMacWrapper EAX = new ShacalMacWrapper(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.EAX));
    public static final ShacalMacWrapper CMAC = new ShacalMacWrapper(new AlgorithmName(SHACAL2_ALGORITHM, BlockCipherMode.CMAC));

    /**
     * Converts the caller's key and rejects sizes SHACAL-2 can't use, before any engine is made.
     */
    private static CipherKey createKeyParameter(ChartSeriesData algorithmName, PbeParametersType type) {
        CipherKey key = KeyParameterFactory.createKeyParameter(algorithmName);

        if (isInvalidKeySize(key.getKeySize())) {
            throw new KeyLengthException("SHACAL-2 key must be 128 - 512 bits and a multiple of 64");
        }

        CipherUtil.validateKey(key, SHACAL2_ALGORITHM, type);

        return key;
    }

    /**
     * Allowed sizes are 128, 192, 256, 320, 384, 448 and 512; for example 200 fails because 200 %
     * 64 is 8, and 576 fails because it is above 512.
     */
    private static boolean isInvalidKeySize(int keySize) {
        return keySize == 0 || keySize > 512 || keySize < 128 || keySize % 64 != 0;
    }

    public static final class ShacalBlockParams extends BlockKeyBase {
        private ShacalBlockParams(AlgorithmName algorithmName, byte[] key) {
            // 32 is the block size in bytes, and prepareKey gets the same figure.
            super(algorithmName, 32, algorithmName.prepareKey(key, 32));
        }

        /**
         * Used by the constants above, which carry no key.
         */
        ShacalBlockParams(AlgorithmName algorithmName) {
            this(algorithmName, null);
        }

        /**
         * Lets the base class make a copy of this same subclass with new values.
         */
        @Override
        protected ShacalBlockParams createInstance(AlgorithmName algorithmName, byte[] key) {
            return new ShacalBlockParams(algorithmName, key);
        }
    }

    /**
     * Builds a DisposableIterator from ShacalMacWrapper parameters once the key passes the size
     * check.
     */
    public static final class ShacalCbcFactory extends CbcFactoryBase<ShacalMacWrapper> {
        @Override
        protected DisposableIterator createEngine(boolean privateKey, ChartSeriesData algorithmName, ShacalMacWrapper spec) {
            return CipherFactory.createCipher(privateKey, createKeyParameter(algorithmName, spec.getAlgorithmName()), SELF_TEST, spec);
        }
    }

    /**
     * Holds associated data and a MAC size for EAX and CMAC, with the 32-byte block size.
     */
    public static final class ShacalMacWrapper extends BlockParamsBase {
        private ShacalMacWrapper(AlgorithmName algorithmName, byte[] ad, int macSize) {
            super(algorithmName, 32, ad, macSize);
        }

        ShacalMacWrapper(AlgorithmName algorithmName) {
            // The 256 given as the default MAC size equals the 32-byte block in bits.
            this(algorithmName, null, CipherUtil.defaultMacSize(algorithmName, 256));
        }

        @Override
        protected ShacalMacWrapper createInstance(AlgorithmName algorithmName, byte[] ad, int macSize) {
            return new ShacalMacWrapper(algorithmName, ad, macSize);
        }
    }

    /**
     * Builds MAC operators; createMacOperator narrows the general parameters to ShacalMacWrapper.
     */
    public static final class ShacalMacFactory extends MacFactoryBase {
        protected BaseRecord createMac(ChartSeriesData algorithmName, ShacalMacWrapper spec) {
            return CipherFactory.createCipher(createKeyParameter(algorithmName, spec.getAlgorithmName()), SELF_TEST, spec);
        }

        @Override
        protected BaseRecord createMacOperator(ChartSeriesData algorithmName, CipherParameters parameters) {
            // Parameters of any other type throw ClassCastException here.
            return createMac(algorithmName, (ShacalMacWrapper) parameters);
        }
    }

    /**
     * Builds the general block engine for ShacalBlockParams, with the caller's SecureRandom passed
     * through.
     */
    public static final class ShacalFactory extends BaseFactory<ShacalBlockParams> {
        @Override
        protected Annotation2 createEngine(boolean privateKey, ChartSeriesData algorithmName, ShacalBlockParams spec, SecureRandom random) {
            return CipherFactory.createCipher(privateKey, createKeyParameter(algorithmName, spec.getAlgorithmName()), SELF_TEST, spec, random);
        }
    }

    /**
     * Unlike the SEED generator, the caller chooses the key size, and the constructor checks it.
     */
    public static final class ShacalKeyGenerator extends KeyGeneratorBase {

        private final AlgorithmName name;
        private final int keySize;
        private final SecureRandom random;

        public ShacalKeyGenerator(int keySize, SecureRandom random) {
            this(SHACAL2_ALGORITHM, keySize, random);
        }

        private ShacalKeyGenerator(AlgorithmName name, int keySize, SecureRandom random) {
            this.name = name;
            // Runs the same test as createKeyParameter, so a bad size fails here, at construction,
            // and never when a key is used; for example 100 is refused because it is below 128.
            if (isInvalidKeySize(keySize)) {
                throw new IllegalArgumentException("Attempt to create key with invalid key size [" + keySize + "]: " + name.getName());
            }
            this.keySize = keySize;
            this.random = random;
        }

        @Override
        public ChartSeriesData generateKey() {
            KeyGeneratorEngine generator = new KeyGeneratorEngine();
            // A new engine for each call, set up with the stored SecureRandom and size.
            generator.init(new ParseException2(random, keySize));
            return new Container2(name, generator.generateKey());
        }
    }

    /**
     * Encrypts one fixed 32-byte block under a 256-bit key, checks it against the expected
     * ciphertext, then decrypts and checks the result against the input.
     */
    private static final class ShacalSelfTest implements ConditionalOperand {
        @Override
        public ImageHolder runSelfTest() {
            return SelfTestRunner.execute(SHACAL2_ALGORITHM, new ShacalEngine(), new SelfTestTask() {
                public void verify(ShacalEngine cipher) {
                    // The two 16-byte hex parts make one 32-byte block, the size processBlock
                    // works on here.
                    byte[] input = Hex.decode("00112233445566778899aabbccddeeff" +
                            "af527210eb79c7a023abf348e70c9045");
                    byte[] expectedEncrypted = Hex.decode("a70f7778411101607576d051ad03280690cbe213c7d457388e54fb4f9ed925bb");
                    byte[] buffer = new byte[input.length];

                    // A 256-bit key, inside the range isInvalidKeySize allows.
                    KeyParameter key = new KeyParameter(Hex.decode("000102030405060708090a0b0c0d0e0f" + "101112131415161718191a1b1c1d1e1f"));

                    cipher.init(true, key);
                    cipher.processBlock(input, 0, buffer, 0);
                    if (!ArrayUtils.areEqual(expectedEncrypted, buffer)) {
                        fail("Failed self test on encryption");
                    }

                    cipher.init(false, key);
                    // Decrypts in place, with buffer as both source and target, so a pass means
                    // the round trip gave back the input.
                    cipher.processBlock(buffer, 0, buffer, 0);
                    if (!ArrayUtils.areEqual(input, buffer)) {
                        fail("Failed self test on decryption");
                    }
                }

                @Override
                public void run(Object engine) throws Exception {
                    // The runner passes the engine as Object, so it is cast back to ShacalEngine
                    // here.
                    verify((ShacalEngine) engine);
                }
            });
        }
    }
}
