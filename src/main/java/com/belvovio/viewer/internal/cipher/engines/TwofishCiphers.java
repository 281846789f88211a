/*
 * Provides Twofish parameter constants for block modes, paddings, MAC and authenticated modes and
 * key wrap, plus factory types that build cipher engines, MACs and key-wrap ciphers through
 * CipherFactory. Class initialization first runs a one-block known-answer test and only then
 * builds the constants; the same self-test object is passed to each CipherFactory call. Each
 * factory goes through createTwofishCipher, which derives a KeyParameter from the key, rejects
 * lengths outside 64 to 256 bits and applies the Twofish name. The key generator uses the same
 * range check, and the wrap parameters' with... methods return new instances instead of changing
 * the receiver.
 */
package com.belvovio.viewer.internal.cipher.engines;

import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.ImageHolder;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.modes.DisposableIterator;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.Annotation2;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.ConditionalOperand;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.ParseException2;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.BaseRecord;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.PbeParametersType;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.KeyParameter;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.WrapCipher;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.params.Comparison;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.ChartSeriesData;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.GraphicsState;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.IvParameterized;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.KeyLengthException;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.PbeParameterSpecBase;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.PbeParametersBase;

import java.security.SecureRandom;

public final class TwofishCiphers {
	/**
	 * Declared with its initializer above the static block, so it is already set when the block
	 * runs the self test and builds every constant from it; moved below the block, it would still
	 * be null there.
	 */
	public static final AlgorithmName twofishAlgorithm = new AlgorithmName("Twofish");
    /**
     * Assigned in the static block and then passed to each CipherFactory call in this class next
     * to the keyed cipher.
     */
    private static final TwofishSelfTest twofishSelfTestEngine;
	/**
	 * These constants have no initializer and are assigned exactly once in the static block, after
	 * the self test.
	 */
	public static final TwofishParameters twofishEcbNoPadding;
    public static final TwofishParameters twofishEcbPkcs7;
    public static final TwofishParameters twofishEcbIso10126;
    public static final TwofishParameters twofishEcbX923;
    public static final TwofishParameters twofishEcbIso7816;
    public static final TwofishParameters twofishEcbTbc;
    public static final TwofishParameters twofishCbcNoPadding;
    public static final TwofishParameters twofishCbcPkcs7;
    public static final TwofishParameters twofishCbcIso10126;
    public static final TwofishParameters twofishCbcX923;
    public static final TwofishParameters twofishCbcIso7816;
    public static final TwofishParameters twofishCbcTbc;
    public static final TwofishParameters twofishCbcCs1;
    public static final TwofishParameters twofishCbcCs2;
    public static final TwofishParameters twofishCbcCs3;
    public static final TwofishParameters twofishCfb8;
    public static final TwofishParameters twofishCfb128;
    public static final TwofishParameters twofishOfb128;
    public static final TwofishParameters twofishCtr;
    /**
     * The GCM, CCM, OCB, EAX, CMAC and GMAC constants are TwofishMacParameters, so they carry a
     * MAC length and fit the factories typed on that class.
     */
    public static final TwofishMacParameters twofishGcm;
    public static final TwofishMacParameters twofishCcm;
    public static final TwofishMacParameters twofishOcb;
    public static final TwofishMacParameters twofishEax;
    /**
     * OpenPGP CFB uses the plain TwofishParameters type, so its IV is normalized to 16 bytes like
     * the other stream and block modes.
     */
    public static final TwofishParameters twofishOpenPgpCfb;
    public static final TwofishMacParameters twofishCmac;
    public static final TwofishMacParameters twofishGmac;
    /**
     * twofishWrap's algorithm name is also what getIvLength compares against to choose the 8-byte
     * IV length.
     */
    public static final TwofishWrapParameters twofishWrap;
    public static final TwofishWrapParameters twofishWrapPad;

    static {
        (twofishSelfTestEngine = new TwofishSelfTest()).runSelfTest();
        // The self test started just above has completed before any constant here is built; if
        // that call throws, class initialization stops and none of them is assigned.
        twofishEcbNoPadding = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.ECB));
        twofishEcbPkcs7 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.ECB, PaddingMode.PKCS7));
        twofishEcbIso10126 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.ECB, PaddingMode.ISO10126_2));
        twofishEcbX923 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.ECB, PaddingMode.X923));
        twofishEcbIso7816 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.ECB, PaddingMode.ISO7816_4));
        twofishEcbTbc = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.ECB, PaddingMode.TBC));
        twofishCbcNoPadding = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CBC));
        twofishCbcPkcs7 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CBC, PaddingMode.PKCS7));
        twofishCbcIso10126 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CBC, PaddingMode.ISO10126_2));
        twofishCbcX923 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CBC, PaddingMode.X923));
        twofishCbcIso7816 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CBC, PaddingMode.ISO7816_4));
        twofishCbcTbc = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CBC, PaddingMode.TBC));
        twofishCbcCs1 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CBC, PaddingMode.CS1));
        twofishCbcCs2 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CBC, PaddingMode.CS2));
        twofishCbcCs3 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CBC, PaddingMode.CS3));
        twofishCfb8 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CFB8));
        twofishCfb128 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CFB128));
        twofishOfb128 = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.OFB128));
        twofishCtr = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CTR));
        twofishGcm = new TwofishMacParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.GCM));
        twofishCcm = new TwofishMacParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CCM));
        twofishOcb = new TwofishMacParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.OCB));
        twofishEax = new TwofishMacParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.EAX));
        twofishOpenPgpCfb = new TwofishParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.OpenPGPCFB));
        twofishCmac = new TwofishMacParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.CMAC));
        twofishGmac = new TwofishMacParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.GMAC));
        // Built with a null IV, so the constructor skips checkIv and does not reach getIvLength,
        // which reads this same field while it is still unassigned.
        twofishWrap = new TwofishWrapParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.WRAP));
        twofishWrapPad = new TwofishWrapParameters(new AlgorithmName(TwofishCiphers.twofishAlgorithm, BlockCipherMode.WRAPPAD));
    }

    /**
     * Runs the known-answer test through SelfTestRunner and is the ConditionalOperand handed to
     * the factories.
     */
    private static final class TwofishSelfTest implements ConditionalOperand
    {
        public ImageHolder runSelfTest() {
            // A fresh GroupContainer is the engine under test; the anonymous task is raw-typed, so
            // the runner hands it over as an Object.
            return SelfTestRunner.execute(TwofishCiphers.twofishAlgorithm, new GroupContainer(), new SelfTestTask() {
                // known-answer test: encrypt one block under a fixed key, then decrypt it back
                public void runTest(final GroupContainer engine) {
                    // Input, expected ciphertext and key are fixed hex constants decoded on each
                    // run.
                    final byte[] input = com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.util.encoders.ANSI_ENCODING.decode("00112233445566778899aabbccddeeff");
                    final byte[] expected = com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.util.encoders.ANSI_ENCODING.decode("b7b5fb57ec446a11cbb7e6292342537b");
                    // Scratch block the same size as the input; it first receives the ciphertext
                    // and is then decrypted in place.
                    final byte[] tmp = new byte[input.length];
                    final Comparison params = new Comparison(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.util.encoders.ANSI_ENCODING.decode("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f"));
                    // true selects encryption under the fixed key.
                    engine.init(true, params);
                    engine.processBlock(input, 0, tmp, 0);
                    // A mismatch calls fail, which throws SelfTestRunner.SelfTestException, so the
                    // decryption check is never reached.
                    if (!com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.util.ArrayUtils.areEqual(expected, tmp)) {
                        this.fail("Failed self test on encryption");
                    }
                    // Re-initialized with the same key for decryption; the source and target
                    // arrays are both tmp, so it must still hold the ciphertext at this point.
                    engine.init(false, params);
                    engine.processBlock(tmp, 0, tmp, 0);
                    // The round trip must give back the original input exactly.
                    if (!com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.util.ArrayUtils.areEqual(input, tmp)) {
                        this.fail("Failed self test on decryption");
                    }
                }

                // Bridges the raw SelfTestTask.run(Object) to runTest; any input that is not a
                // GroupContainer fails the cast.
                @Override
                public void run(final Object input) throws Exception {
                    runTest((GroupContainer) input);
                }
            });
        }

        /**
         * Re-runs the whole test on each call instead of returning a stored result.
         */
        public Object getSelfTest() {
            return runSelfTest();
        }
    }

    public static final class TwofishKeyWrapEngine extends MacFactoryBase
    {
        protected BaseRecord createMacFromParams(final ChartSeriesData algorithmName, final TwofishMacParameters params) {
            // The key length is checked inside createTwofishCipher before CipherFactory.createMac
            // builds the MAC.
            return CipherFactory.createMac(TwofishCiphers.createTwofishCipher(algorithmName, params.getAlgorithmName()), TwofishCiphers.twofishSelfTestEngine, params);
        }

        @Override
        protected BaseRecord createMac(final ChartSeriesData algorithmName, final GraphicsState params) {
            // The cast requires a TwofishMacParameters; any other GraphicsState fails with
            // ClassCastException.
            return createMacFromParams(algorithmName, (TwofishMacParameters)params);
        }
    }

    /**
     * Carries the 16-byte block size, an optional IV and a MAC length in bits for the MAC and
     * authenticated-mode constants.
     */
    public static final class TwofishMacParameters extends BlockParamsBase {
        private TwofishMacParameters(final AlgorithmName algorithmName, final byte[] iv, final int macLengthInBits) {
            super(algorithmName, 16, iv, macLengthInBits);
        }

        TwofishMacParameters(final AlgorithmName algorithmName) {
            // Starts with no IV; 128 is the 16-byte block size in bits, given as the second
            // argument to defaultMacLength.
            this(algorithmName, null, CipherUtil.defaultMacLength(algorithmName, 128));
        }

        protected TwofishMacParameters create(final AlgorithmName algorithmName, final byte[] iv, final int macLengthInBits) {
            return new TwofishMacParameters(algorithmName, iv, macLengthInBits);
        }

        /**
         * Overrides BlockParamsBase.recreate and forwards to create, so instances built through
         * this hook stay TwofishMacParameters.
         */
        @Override
        protected BlockParamsBase recreate(final AlgorithmName algorithmName, final byte[] iv, final int macLengthInBits) {
            return this.create(algorithmName, iv, macLengthInBits);
        }
    }

    public static final class TwofishMacEngine extends WrapFactoryBase<TwofishWrapParameters, ChartSeriesData> {
        @Override
        protected WrapCipher createWrapEngine(final boolean forEncryption, final ChartSeriesData algorithmName, final TwofishWrapParameters params, final SecureRandom sr) {
            // Builds a key-wrap cipher, forwarding the reuseIV flag and the SecureRandom; the
            // private field is reachable because both types are nested in TwofishCiphers.
            return CipherFactory.createKeyWrapCipher(forEncryption, TwofishCiphers.createTwofishCipher(algorithmName, params.getAlgorithmName()), TwofishCiphers.twofishSelfTestEngine, params, params.reuseIV, sr);
        }
    }

    public static final class TwofishKeyGenerator extends KeyGeneratorBase
    {
        private final AlgorithmName algorithm;
        private final int keySize;
        private final SecureRandom random;

        public TwofishKeyGenerator(final int keySizeInBits, final SecureRandom random) {
            this(TwofishCiphers.twofishAlgorithm, keySizeInBits, random);
        }
        
        /**
         * The size check is range-only, so 128 and 100 are accepted while 48 or 320 throws
         * IllegalArgumentException naming the algorithm.
         */
        private TwofishKeyGenerator(final AlgorithmName algorithm, final int keySizeInBits, final SecureRandom random) {
            this.algorithm = algorithm;
            if (isInvalidKeySize(keySizeInBits)) {
                throw new IllegalArgumentException("Attempt to create key with invalid key size [" + keySizeInBits + "]: " + algorithm.getName());
            }
            this.keySize = keySizeInBits;
            this.random = random;
        }

        @Override
        public ChartSeriesData createKey() {
            // Each call uses its own KeyGeneratorEngine, but all calls share the stored
            // SecureRandom and key size.
            final KeyGeneratorEngine engine = new KeyGeneratorEngine();
            engine.init(new ParseException2(this.random, this.keySize));
            // The generated key is paired with the Twofish algorithm name in a
            // PbeParameterSpecBase.
            return new PbeParameterSpecBase(this.algorithm, engine.generateKey());
        }
    }

    /**
     * Parameters for the WRAP and WRAPPAD constants: an optional IV plus a flag that
     * TwofishMacEngine forwards as reuseIV.
     */
    public static final class TwofishWrapParameters extends KeyParameterBase<AlgorithmName> implements IvParameterized
    {
        private final byte[] iv;
        private final boolean reuseIV;
        
        TwofishWrapParameters(final AlgorithmName algorithmName) {
            this(algorithmName, null, false);
        }

        private TwofishWrapParameters(final AlgorithmName algorithmName, final byte[] iv, final boolean reuseIV) {
            super(algorithmName);
            // A null IV skips validation; otherwise checkIv is called with the length from
            // getIvLength, which reads twofishWrap, so this path needs the static block to have
            // assigned that constant.
            if (iv != null) {
                ((BlockCipherMode)algorithmName.getMode()).checkIv(iv, this.getIvLength());
            }
            this.iv = iv;
            this.reuseIV = reuseIV;
        }

        /**
         * Returns a new instance with only the reuse flag changed; the IV is carried over through
         * ArrayUtils.clone.
         */
        public TwofishWrapParameters withIvReuse(final boolean reuseIv) {
            return new TwofishWrapParameters(this.getAlgorithmName(), com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.util.ArrayUtils.clone(this.iv), reuseIv);
        }

        /**
         * The new IV goes through the constructor, so a non-null one is validated by checkIv
         * before the instance exists.
         */
        public TwofishWrapParameters withIV(final byte[] iv) {
            return new TwofishWrapParameters(this.getAlgorithmName(), com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.util.ArrayUtils.clone(iv), this.reuseIV);
        }

        public TwofishWrapParameters withRandomIV(final SecureRandom rand) {
            // The random IV is generated at getIvLength bytes: 8 for WRAP and 4 for WRAPPAD.
            return new TwofishWrapParameters(this.getAlgorithmName(), this.getAlgorithmName().generateIv(this.getIvLength(), rand), this.reuseIV);
        }

        public byte[] getIV() {
            return com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.util.ArrayUtils.clone(this.iv);
        }

        // plain wrap uses an 8-byte IV, padded wrap a 4-byte one
        private int getIvLength() {
            // Names are compared with equals, so twofishWrapPad and any other name not equal to
            // WRAP's get 4.
            return this.getAlgorithmName().equals(TwofishCiphers.twofishWrap.getAlgorithmName()) ? 8 : 4;
        }

        /**
         * Generic entry points typed as PbeParametersBase; they keep reuseIV and delegate to
         * withRandomIV and withIV.
         */
        public PbeParametersBase withRandom(final SecureRandom random) {
            return this.withRandomIV(random);
        }

        public PbeParametersBase withIvBytes(final byte[] iv) {
            return this.withIV(iv);
        }
    }

    /**
     * Parameters for the ECB, CBC, CFB, OFB, CTR and OpenPGP CFB constants, using the 16-byte
     * Twofish block size.
     */
    public static final class TwofishParameters extends BlockKeyBase
    {
        private TwofishParameters(final AlgorithmName algorithmName, final byte[] iv) {
            // The IV, which is null when it comes from the package constructor, is passed through
            // normalize with 16 bytes before the base class stores it.
            super(algorithmName, 16, algorithmName.normalize(iv, 16));
        }

        TwofishParameters(final AlgorithmName algorithmName) {
            this(algorithmName, null);
        }

        protected TwofishParameters create(final AlgorithmName algorithmName, final byte[] iv) {
            return new TwofishParameters(algorithmName, iv);
        }

        /**
         * Forwards to create so instances rebuilt through this hook stay TwofishParameters.
         */
        @Override
        protected KeyParameterBase recreate(final AlgorithmName algorithmName, final byte[] iv) {
            return this.create(algorithmName, iv);
        }
    }
    
    public static final class TwofishParametersEngine extends BaseFactory<TwofishParameters>
    {
        @Override
        protected Annotation2 createEngine(final boolean forEncryption, final ChartSeriesData algorithmName, final TwofishParameters params, final SecureRandom sr) {
            // Builds a cipher engine; forEncryption and sr are forwarded unchanged after the key
            // check.
            return CipherFactory.createEngine(forEncryption, TwofishCiphers.createTwofishCipher(algorithmName, params.getAlgorithmName()), TwofishCiphers.twofishSelfTestEngine, params, sr);
        }
    }

   
    public static final class TwofishEngine extends CbcFactoryBase<TwofishMacParameters> {
        @Override
        protected DisposableIterator createCbcEngine(final boolean forEncryption, final ChartSeriesData algorithmName, final TwofishMacParameters params) {
            // Builds a plain cipher from the MAC-typed parameters through
            // CipherFactory.createCipher, without a SecureRandom.
            return CipherFactory.createCipher(forEncryption, TwofishCiphers.createTwofishCipher(algorithmName, params.getAlgorithmName()), TwofishCiphers.twofishSelfTestEngine, params);
        }
    }

    /**
     * Common key path for all four factories: derive the KeyParameter, validate its length, then
     * apply the Twofish name together with the parameters' algorithm name passed in as iv.
     */
    private static KeyParameter createTwofishCipher(final ChartSeriesData algorithmName, final PbeParametersType iv) {
        final KeyParameter rv = KeyParameterFactory.create(algorithmName);
        // For example, a 40-bit key throws KeyLengthException here before applyAlgorithm runs,
        // while a 192-bit key passes.
        if (isInvalidKeySize(rv.getKeyLength())) {
            throw new KeyLengthException("Twofish key must be of length 64-256 bits");
        }
        CipherUtil.applyAlgorithm(rv, TwofishCiphers.twofishAlgorithm, iv);
        return rv;
    }

    /**
     * Shared by the key generator and createTwofishCipher, so both enforce one range.
     */
    private static boolean isInvalidKeySize(final int keySize) {
        // Both bounds are inclusive: 64 and 256 return false, while 63 and 257 return true.
        return keySize < 64 || keySize > 256;
    }
}
