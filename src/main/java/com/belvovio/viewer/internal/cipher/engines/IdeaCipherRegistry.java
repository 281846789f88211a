/*
 * Registers the IDEA block cipher: a static parameter object for each supported mode and padding,
 * plus factories for encrypting and decrypting operators, authenticated ciphers, MACs and keys.
 * Every cipher and MAC path goes through prepareKey, which accepts only 128-bit keys and then
 * checks the key's algorithm, and hands the IdeaSelfTest instance to CipherFactory with the
 * parameters. The known-answer self test runs while the class is initialised, before the parameter
 * constants are built. Key generation applies the same 128-bit rule to the requested size.
 */
package com.belvovio.viewer.internal.cipher.engines;

import com.belvovio.viewer.internal.cipher.Algorithm;
import com.belvovio.viewer.internal.cipher.ChartSeriesData;
import com.belvovio.viewer.internal.cipher.IllegalKeyException;
import com.belvovio.viewer.internal.cipher.MacParameters;
import com.belvovio.viewer.internal.cipher.PbeParameterSpecBase;
import com.belvovio.viewer.internal.cipher.PbeParametersBase;
import com.belvovio.viewer.internal.cipher.primitives.Annotation2;
import com.belvovio.viewer.internal.cipher.primitives.ImageHolder;
import com.belvovio.viewer.internal.cipher.primitives.KeyMaterial;
import com.belvovio.viewer.internal.cipher.primitives.MacEngine;
import com.belvovio.viewer.internal.cipher.primitives.ObjectFactory;
import com.belvovio.viewer.internal.cipher.primitives.ParseException2;
import com.belvovio.viewer.internal.cipher.primitives.modes.AuthenticatedCipher;
import com.belvovio.viewer.internal.cipher.primitives.params.KeyParameter;
import com.belvovio.viewer.internal.cipher.util.ArrayUtils;
import com.belvovio.viewer.internal.cipher.util.encoders.Hex;

import java.security.SecureRandom;

public final class IdeaCipherRegistry
{
    public static final AlgorithmName ALGORITHM = new AlgorithmName( "IDEA" );

    private static final IdeaSelfTest selfTestParams;
    static {
        // createSelfTest runs once during class initialisation; its result is discarded, and the
        // IdeaSelfTest object itself is kept and passed to CipherFactory by the factories below.
        IdeaSelfTest st = new IdeaSelfTest();
        st.createSelfTest();
        selfTestParams = st;
    };


    /**
     * Each plain-mode constant is built with no IV; withIv or withGeneratedIv returns a new object
     * that carries one.
     */
    public static final IdeaCipherKey ECB_NONE = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.ECB));
    public static final IdeaCipherKey ECB_PKCS7 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.ECB, PaddingMode.PKCS7));
    public static final IdeaCipherKey ECB_ISO10126_2 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.ECB, PaddingMode.ISO10126_2));
    public static final IdeaCipherKey ECB_X923 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.ECB, PaddingMode.X923));
    public static final IdeaCipherKey ECB_ISO7816_4 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.ECB, PaddingMode.ISO7816_4));
    public static final IdeaCipherKey ECB_TBC = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.ECB, PaddingMode.TBC));

    public static final IdeaCipherKey CBC_NONE = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CBC));
    public static final IdeaCipherKey CBC_PKCS7 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CBC, PaddingMode.PKCS7));
    public static final IdeaCipherKey CBC_ISO10126_2 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CBC, PaddingMode.ISO10126_2));
    public static final IdeaCipherKey CBC_X923 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CBC, PaddingMode.X923));
    public static final IdeaCipherKey CBC_ISO7816_4 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CBC, PaddingMode.ISO7816_4));
    public static final IdeaCipherKey CBC_TBC = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CBC, PaddingMode.TBC));
    public static final IdeaCipherKey CBC_CS1 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CBC, PaddingMode.CS1));
    public static final IdeaCipherKey CBC_CS2 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CBC, PaddingMode.CS2));
    public static final IdeaCipherKey CBC_CS3 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CBC, PaddingMode.CS3));

    public static final IdeaCipherKey CFB8 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CFB8));
    public static final IdeaCipherKey CFB64 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CFB64));
    public static final IdeaCipherKey OFB64 = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.OFB64));
    public static final IdeaCipherKey OPENPGP_CFB = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.OpenPGPCFB));

    public static final IdeaCipherKey CTR = new IdeaCipherKey(new AlgorithmName(ALGORITHM, BlockCipherMode.CTR));

    /**
     * OCB and EAX, and the MAC modes below as well, use the AEAD parameter type, which carries a
     * MAC size besides the IV.
     */
    public static final IdeaAeadParameters OCB = new IdeaAeadParameters(new AlgorithmName(ALGORITHM, BlockCipherMode.OCB));

    public static final IdeaAeadParameters EAX = new IdeaAeadParameters(new AlgorithmName(ALGORITHM, BlockCipherMode.EAX));
    public static final IdeaAeadParameters CBC_MAC = new IdeaAeadParameters(new AlgorithmName(ALGORITHM, BlockCipherMode.CBCMAC));
    public static final IdeaAeadParameters CFB8_MAC = new IdeaAeadParameters(new AlgorithmName(ALGORITHM, BlockCipherMode.CFB8MAC));
    public static final IdeaAeadParameters CMAC = new IdeaAeadParameters(new AlgorithmName(ALGORITHM, BlockCipherMode.CMAC));

    private static KeyMaterial prepareKey(ChartSeriesData key, Algorithm algorithm)
    {
        // The size is checked before the algorithm, so a wrong-length key fails with the size
        // message even if its algorithm also differs.
        KeyMaterial params = KeyUtils.extractKey(key);

        if (isInvalidKeySize(params.getKeySizeInBits()))
        {
            throw new IllegalKeyException("IDEA key must be of length 128 bits");
        }

        ParameterUtils.checkKeyAlgorithm(params, ALGORITHM, algorithm);

        return params;
    }

    private static boolean isInvalidKeySize(int keysize)
    {
        // IDEA is defined for 128-bit keys only. The same rule applies to supplied keys and
        // generated ones.
        return keysize != 128;
    }

    public static final class IdeaOperatorFactory
        extends GeometrySpec<IdeaAeadParameters>
    {

        @Override
        protected AuthenticatedCipher buildCipher(boolean forEncryption, ChartSeriesData key, IdeaAeadParameters params)
        {
            // Every authenticated cipher validates the key afresh through prepareKey before
            // CipherFactory builds it.
            return CipherFactory.createAuthenticatedCipher(forEncryption, IdeaCipherRegistry.prepareKey(key, params.getAlgorithm()), IdeaCipherRegistry.selfTestParams, params);
        }

    }

    public static final class IdeaAeadParameters
        extends  BlockParamsBase
    {
        private IdeaAeadParameters(AlgorithmName algorithm, byte[] initialIV, int macSizeBits)
        {
            // 8 is the IDEA block size in bytes given to the base; initialIV may be null and
            // macSizeBits sets the MAC size.
            super(algorithm, 8, initialIV, macSizeBits);
        }

        IdeaAeadParameters(AlgorithmName algorithm)
        {
            // New constants start with no IV and with the MAC size that
            // ParameterUtils.getDefaultMacSize returns for the algorithm when given 64.
            this(algorithm, null, ParameterUtils.getDefaultMacSize(algorithm, 64));
        }

        protected IdeaAeadParameters createInstance(AlgorithmName algorithm, byte[] iv, int macSizeBits)
        {
            return new IdeaAeadParameters(algorithm, iv, macSizeBits);
        }

        @Override
        protected BlockParamsBase newInstance(AlgorithmName algorithm, byte[] iv, int macSizeBits)
        {
            // Delegating to createInstance keeps copies made by the base class of the concrete
            // IdeaAeadParameters type.
            return createInstance(algorithm, iv, macSizeBits);
        }
    }

	private static final class IdeaSelfTest
        implements ObjectFactory
    {
        // Known-answer test: encrypts and decrypts two blocks and compares with the expected values.
        public ImageHolder createSelfTest()
        {
            return SelfTestRunner.run(ALGORITHM, new IdeaEngine(), new SelfTestTask()
            {
                public void runTest(IdeaEngine engine)
                {
                    // The input holds two 8-byte blocks; processBlock handles one block per call,
                    // so the second call starts at offset 8.
                    byte[] input = Hex.decode("00112233445566778899aabbccddeeff");
                    byte[] expectedResult = Hex.decode("9262841e460830173784e9f6efbbca12");

                    byte[] encryptResult = new byte[input.length];

                    KeyParameter keyParameter = new KeyParameter(Hex.decode("101112131415161718191a1b1c1d1e1f"));

                    engine.initCipher(true, keyParameter);

                    engine.processBlock(input, 0, encryptResult, 0);

                    engine.processBlock(input, 8, encryptResult, 8);

                    if (!ArrayUtils.areEqual(expectedResult, encryptResult))
                    {
                        fail("Failed self test on encryption");
                    }

                    // Decryption runs in place over encryptResult, so after a correct round trip
                    // it must equal the input.
                    engine.initCipher(false, keyParameter);

                    engine.processBlock(encryptResult, 0, encryptResult, 0);

                    engine.processBlock(encryptResult, 8, encryptResult, 8);

                    if (!ArrayUtils.areEqual(input, encryptResult))
                    {
                        fail("Failed self test on decryption");
                    }
                }

                @Override
                public void execute(Object engine) throws Exception
                {
                    // The runner is handed the IdeaEngine created above, so this cast matches it.
                    runTest((IdeaEngine) engine);
                }
            });
        }

        public Object create()
        {
            // Runs the known-answer test again on every call instead of returning the result from
            // class initialisation.
            return createSelfTest();
        }
    }

    public static final class IdeaKeyGenerator
        extends KeyGeneratorBase
    {
        private final int                keySize;
        private final SecureRandom      random;
        private final AlgorithmName     algorithm;

        public IdeaKeyGenerator(int keySize, SecureRandom random)
        {
            this(ALGORITHM, keySize, random);
        }

        private IdeaKeyGenerator(AlgorithmName algorithm, int keySize, SecureRandom random)
        {
            this.algorithm = algorithm;

            // The same 128-bit rule as prepareKey, enforced at construction so
            // generateSymmetricKey never makes a key of another size; the error names the size and
            // the algorithm.
            if (isInvalidKeySize(keySize))
            {
                throw new IllegalArgumentException("Attempt to create key with invalid key size [" + keySize + "]: " + algorithm.getName());
            }

            this.keySize = keySize;
            this.random = random;
        }

        @Override
        public ChartSeriesData generateSymmetricKey()
        {
            // Each call builds a fresh engine seeded with the stored SecureRandom and key size,
            // then tags the generated key with the algorithm.
            KeyGeneratorEngine engine = new KeyGeneratorEngine();
            engine.initGenerator(new ParseException2(random, keySize));
            return new PbeParameterSpecBase(algorithm, engine.generateKey());
        }
    }

    public static final class IdeaCipherFactory
        extends IdeaCipherKeyBase
    {

        protected MacEngine createMacEngine(ChartSeriesData key, IdeaAeadParameters parameters)
        {
            return CipherFactory.createMac(IdeaCipherRegistry.prepareKey(key, parameters.getAlgorithm()), IdeaCipherRegistry.selfTestParams, parameters);
        }

		@Override
		protected MacEngine buildMac(ChartSeriesData key, MacParameters parameters)
		{
			// Any MacParameters that is not an IdeaAeadParameters makes this cast throw
			// ClassCastException.
			return createMacEngine(key, (IdeaAeadParameters)parameters);
		}

    }

    /**
     * Construction runs BaseFactory's readiness and approved-mode checks, and each engine, in
     * either direction, revalidates its key through prepareKey.
     */
    public static final class IdeaBlockFactory
			extends BaseFactory<IdeaCipherKey>
    {

			@Override
			protected Annotation2 createEngine(boolean forEncryption, ChartSeriesData key, IdeaCipherKey parameters, SecureRandom random)
			{
				return CipherFactory.createCipher(forEncryption, IdeaCipherRegistry.prepareKey(key, parameters.getAlgorithm()), IdeaCipherRegistry.selfTestParams, parameters, random);
			}
    }

    public static final class IdeaCipherKey extends KeyParameterBase {
        IdeaCipherKey(AlgorithmName algorithmName) {
            this(algorithmName, null);
        }

        private IdeaCipherKey(AlgorithmName algorithmName, byte[] keyBytes) {
            // The byte array is handled as the IV: the mode checks it against the 8-byte block
            // size, and the public constants pass null.
            super(algorithmName, 8, keyBytes);
            ((BlockCipherMode) algorithmName.getMode()).checkIv(keyBytes, 8);
        }

        public IdeaCipherKey withNewKey(SecureRandom secureRandom) {
            // Draws a new IV for the 8-byte block from the algorithm via createIv; the receiver is
            // left unchanged.
            return new IdeaCipherKey((AlgorithmName)getAlgorithm(), ((AlgorithmName)getAlgorithm()).createIv(8, secureRandom));
        }

        public IdeaCipherKey withKey(byte[] keyBytes) {
            // The array is cloned so later changes by the caller do not reach these parameters; a
            // null array makes clone throw NullPointerException.
            return new IdeaCipherKey((AlgorithmName)getAlgorithm(), (byte[]) keyBytes.clone());
        }

        IdeaCipherKey createParameters(AlgorithmName algorithmName, byte[] keyBytes) {
            return new IdeaCipherKey(algorithmName, keyBytes);
        }

        @Override
        IvParametersBase create(AlgorithmName algorithmName, byte[] keyBytes) {
            return createParameters(algorithmName, keyBytes);
        }

        /**
         * These IvParametersBase and PbeParametersBase variants delegate to withKey or withNewKey,
         * so each returns a new IdeaCipherKey.
         */
        @Override
        public IvParametersBase withIvValue(byte[] keyBytes) {
            return withKey(keyBytes);
        }

        @Override
        public IvParametersBase withRandomIv(SecureRandom secureRandom) {
            return withNewKey(secureRandom);
        }

        @Override
        public PbeParametersBase withGeneratedIv(SecureRandom secureRandom) {
            return withNewKey(secureRandom);
        }

        @Override
        public PbeParametersBase withIv(byte[] keyBytes) {
            return withKey(keyBytes);
        }
    }
}
