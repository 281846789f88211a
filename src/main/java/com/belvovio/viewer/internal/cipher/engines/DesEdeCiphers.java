/*
 * Builds DES-EDE parameter constants and four factory types that turn a key and a parameter object
 * into a cipher engine, wrap cipher or MAC through CipherFactory. The MAC-typed constants use
 * DesEdeMacParameters and the wrap-typed ones use DesEdeWrapParameters; both fix an 8-byte block.
 * Each factory first calls createDesEdeCipher, which derives a KeyParameter from the key, accepts
 * only 112, 128, 168 or 192 bits, and binds it to the DES-EDE object identifier. Each
 * CipherFactory call is then given that keyed parameter, AlphaSpec.fromOid(desEdeOid) and the
 * caller's parameters.
 */
package com.belvovio.viewer.internal.cipher.engines;

import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.modes.DisposableIterator;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.Annotation2;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.BaseRecord;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.PbeParametersType;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.KeyParameter;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.spi.WrapCipher;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.ChartSeriesData;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.GraphicsState;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.KeyLengthException;
import com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.PbeParametersBase;

import java.security.SecureRandom;

public final class DesEdeCiphers {
    /**
     * Same object as ObjectIds.desEdeOid; its getName() supplies the algorithm name used by every
     * constant below.
     */
    public static final PbeParametersType desEdeAlgorithm = com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid;
    /**
     * The single-argument constructor leaves the IV null and asks CipherUtil.defaultMacLength for
     * the MAC length of the given mode.
     */
    public static final DesEdeMacParameters desEdeCbcMac = new DesEdeMacParameters(new AlgorithmName(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid.getName(), BlockCipherMode.CBCMAC));
    public static final DesEdeMacParameters desEdeCbcMacIso7816 = new DesEdeMacParameters(new AlgorithmName(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid.getName(), BlockCipherMode.CBCMAC, PaddingMode.ISO7816_4));
    public static final DesEdeMacParameters desEdeCfb8Mac = new DesEdeMacParameters(new AlgorithmName(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid.getName(), BlockCipherMode.CFB8MAC));
    /**
     * Built as DesEdeWrapParameters rather than DesEdeMacParameters, so its IV goes through 8-byte
     * normalization and it fits the factories typed on DesEdeWrapParameters.
     */
    public static final DesEdeWrapParameters desEdeOpenPgpCfb = new DesEdeWrapParameters(new AlgorithmName(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid.getName(), BlockCipherMode.OpenPGPCFB));
    /**
     * EAX is typed as DesEdeMacParameters, so it is accepted by DesEdeEngine and
     * DesEdeKeyWrapEngine but not by the wrap-typed factories.
     */
    public static final DesEdeMacParameters desEdeEax = new DesEdeMacParameters(new AlgorithmName(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid.getName(), BlockCipherMode.EAX));
    public static final DesEdeWrapParameters desEdeRfc3217Wrap = new DesEdeWrapParameters(new AlgorithmName(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid.getName(), BlockCipherMode.RFC3217_WRAP));
    public static final DesEdeWrapParameters desEdeRfc3211Wrap = new DesEdeWrapParameters(new AlgorithmName(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid.getName(), BlockCipherMode.RFC3211_WRAP));

    /**
     * Carries a fixed 8-byte block size, an optional IV and a MAC length in bits for the MAC-style
     * constants.
     */
    public static final class DesEdeMacParameters extends BlockParamsBase {
        private DesEdeMacParameters(final AlgorithmName algorithmName, final byte[] iv, final int macLengthInBits) {
            // Unlike DesEdeWrapParameters, the IV reaches the base class as given, without
            // normalization.
            super(algorithmName, 8, iv, macLengthInBits);
        }

        public DesEdeMacParameters(final AlgorithmName algorithmName) {
            // 64 is the 8-byte block size in bits, passed as the second argument to
            // defaultMacLength.
            this(algorithmName, null, CipherUtil.defaultMacLength(algorithmName, 64));
        }

        protected DesEdeMacParameters create(final AlgorithmName algorithmName, final byte[] iv, final int macLengthInBits) {
            return new DesEdeMacParameters(algorithmName, iv, macLengthInBits);
        }

        /**
         * Overrides BlockParamsBase.recreate and forwards to create, so anything the base class
         * builds through this hook is a DesEdeMacParameters.
         */
        @Override
        protected BlockParamsBase recreate(final AlgorithmName algorithmName, final byte[] iv, final int macLengthInBits) {
            return this.create(algorithmName, iv, macLengthInBits);
        }
    }

    public static final class DesEdeWrapParameters extends BlockKeyBase {
        private DesEdeWrapParameters(final AlgorithmName algorithmName, final byte[] iv) {
            // A null IV arrives here from the public constructor; either way the IV is passed
            // through normalize with the 8-byte block size before the base class stores it.
            super(algorithmName, 8, algorithmName.normalize(iv, 8));
        }

        public DesEdeWrapParameters(final AlgorithmName algorithmName) {
            this(algorithmName, null);
        }

        protected DesEdeWrapParameters create(final AlgorithmName algorithmName, final byte[] iv) {
            return new DesEdeWrapParameters(algorithmName, iv);
        }

        /**
         * Forwards to create so instances rebuilt through this hook keep the DesEdeWrapParameters
         * type.
         */
        @Override
        protected KeyParameterBase recreate(final AlgorithmName algorithmName, final byte[] iv) {
            return this.create(algorithmName, iv);
        }
    }

    public static final class DesEdeParametersEngine extends BaseFactory {
        @Override
        protected Annotation2 createEngine(final boolean forWrapping, final ChartSeriesData algorithmName, final PbeParametersBase iParams, final SecureRandom sr) {
            // The cast requires a DesEdeWrapParameters; any other PbeParametersBase fails here
            // with ClassCastException.
            return this.createEngineFromParams(forWrapping, algorithmName, (DesEdeWrapParameters)iParams, sr);
        }

        protected Annotation2 createEngineFromParams(final boolean forWrapping, final ChartSeriesData algorithmName, final DesEdeWrapParameters iParams, final SecureRandom sr) {
            // The keyed cipher is built first, so a rejected key length throws before
            // CipherFactory.createEngine is reached.
            return CipherFactory.createEngine(forWrapping, DesEdeCiphers.createDesEdeCipher(algorithmName, iParams.getAlgorithmName()), AlphaSpec.fromOid(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid), iParams, sr);
        }
    }

    public static final class DesEdeMacEngine extends WrapFactoryBase<DesEdeWrapParameters, ChartSeriesData> {
        @Override
        protected WrapCipher createWrapEngine(final boolean forEncryption, final ChartSeriesData algorithmName, final DesEdeWrapParameters params, final SecureRandom sr) {
            // Same key path as the other factories, ending in CipherFactory.createWrapCipher;
            // forEncryption picks the direction and sr is forwarded unchanged.
            return CipherFactory.createWrapCipher(forEncryption, DesEdeCiphers.createDesEdeCipher(algorithmName, params.getAlgorithmName()), AlphaSpec.fromOid(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid), params, sr);
        }
    }

    public static final class DesEdeKeyWrapEngine extends MacFactoryBase {
        protected BaseRecord createMacFromParams(final ChartSeriesData algorithmName, final DesEdeMacParameters params) {
            // The key length check inside createDesEdeCipher runs before CipherFactory.createMac
            // builds the MAC.
            return CipherFactory.createMac(DesEdeCiphers.createDesEdeCipher(algorithmName, params.getAlgorithmName()), AlphaSpec.fromOid(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid), params);
        }

        @Override
        protected BaseRecord createMac(final ChartSeriesData algorithmName, final GraphicsState params) {
            // The cast requires a DesEdeMacParameters; any other GraphicsState fails with
            // ClassCastException.
            return createMacFromParams(algorithmName, (DesEdeMacParameters)params);
        }
    }

    public static final class DesEdeEngine extends CbcFactoryBase<DesEdeMacParameters> {
        @Override
        protected DisposableIterator createCbcEngine(final boolean forEncryption, final ChartSeriesData algorithmName, final DesEdeMacParameters params) {
            // Builds a plain cipher from the MAC-typed parameters through
            // CipherFactory.createCipher.
            return CipherFactory.createCipher(forEncryption, DesEdeCiphers.createDesEdeCipher(algorithmName, params.getAlgorithmName()), AlphaSpec.fromOid(com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid), params);
        }
    }

    /**
     * Derives the key parameter from the key, validates its length, then applies the DES-EDE
     * identifier together with the parameters' algorithm name passed in as iv.
     */
    private static KeyParameter createDesEdeCipher(final ChartSeriesData algorithmName, final PbeParametersType iv) {
        final KeyParameter rv = KeyParameterFactory.create(algorithmName);
        // Checked before applyAlgorithm, so a rejected key is never bound to the algorithm.
        checkDesEdeKeySize(rv.getKeyLength());
        CipherUtil.applyAlgorithm(rv, com.belvovio.viewer.internal.shaded.vendor.security.provider.core.base.crypto.cipher.approved.ObjectIds.desEdeOid, iv);
        return rv;
    }

    // accepts two-key and three-key lengths, with or without parity bits
    private static void checkDesEdeKeySize(final int keySize) {
        // For example 168 and 192 pass, while 160 or 256 throws KeyLengthException.
        if (keySize != 112 && keySize != 168 && keySize != 128 && keySize != 192) {
            throw new KeyLengthException("DESEDE key must be of length 128 or 192 bits");
        }
    }
}
