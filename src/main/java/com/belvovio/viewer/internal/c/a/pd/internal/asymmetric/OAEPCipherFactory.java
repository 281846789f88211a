/*
 * For a given asymmetric key parameter, builds a creator that picks the encoding when init is
 * called. Keys whose algorithm is not OAEP's get ALTERNATIVE or DEFAULT without looking at the
 * spec. OAEP keys take the hash, the MGF1 hash and the label from an OAEPParameterSpec and chain
 * them onto the OAEP type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.asymmetric;

import com.belvovio.viewer.internal.core.lib.pdf.internal.crypto.AsymmetricKeyParam;
import com.belvovio.viewer.internal.core.lib.pdf.internal.crypto.Digest;
import com.belvovio.viewer.internal.c.a.pd.internal.signers.OAEPEncodingType;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

class OAEPCipherFactory implements CipherFactory {
    // Instance that created this factory; not otherwise used here
    final CipherProvider$5 factory;

    OAEPCipherFactory(CipherProvider$5 owner) {
        this.factory = owner;
    }

    /**
     * The returned creator captures the key; nothing is worked out until init runs.
     */
    public CipherParametersCreator createCipher(final AsymmetricKeyParam asymmetricKeyParam) {
        return new CipherParametersCreator() {
            public AsymmetricKeyParam init(boolean forEncryption, AlgorithmParameterSpec algorithmParameterSpec, SecureRandom secureRandom) throws InvalidAlgorithmParameterException {
                if (asymmetricKeyParam.getAlgorithm() != OAEPEncodingType.OAEP.getAlgorithm()) {
                    // For example, a key carrying ALTERNATIVE's algorithm gets ALTERNATIVE, and
                    // any other non-OAEP algorithm falls back to DEFAULT.
                    return asymmetricKeyParam.getAlgorithm() == OAEPEncodingType.ALTERNATIVE.getAlgorithm() ? OAEPEncodingType.ALTERNATIVE : OAEPEncodingType.DEFAULT;
                }
                // Only OAEP takes its digests and encoding parameters from the spec
                if (!(algorithmParameterSpec instanceof OAEPParameterSpec)) {
                    throw new InvalidAlgorithmParameterException("OAEP can only accept OAEPParameterSpec");
                }
                OAEPParameterSpec oAEPParameterSpec = (OAEPParameterSpec) algorithmParameterSpec;
                Digest digest = DigestLookup.BY_NAME.get(oAEPParameterSpec.getDigestAlgorithm());
                // The cast needs MGF1 mask parameters; any other MGF parameter type throws
                // ClassCastException.
                MGF1ParameterSpec mGF1ParameterSpec = (MGF1ParameterSpec) oAEPParameterSpec.getMGFParameters();
                // Both digests are looked up by name in the same table. The label bytes come from
                // a PSpecified source, so any other PSource kind throws ClassCastException.
                return OAEPEncodingType.OAEP.withDigest(digest).withMgfDigest(DigestLookup.BY_NAME.get(mGF1ParameterSpec.getDigestAlgorithm())).withEncodingParams(((PSource.PSpecified) oAEPParameterSpec.getPSource()).getValue());
            }
        };
    }
}
