/*
 * Wraps an elliptic-curve public key as a single PublicKeyImpl that stores the encoded curve
 * parameters and the encoded public point W. The accessors rebuild their values from that stored
 * form: getParams decodes the parameters again and getW builds a new ECPoint from the stored
 * coordinates on each call. equals and hashCode compare only the wrapped key.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

final class EcGost3410PublicKey implements EcPublicKey {
	/**
	 * The only state; every accessor, equals and hashCode read through it.
	 */
	private transient PublicKeyImpl key;

	
	EcGost3410PublicKey(KeyAlgorithmId algId, EcPublicKey pubKey) {
		// Copies the parameters and point from another EC key; casting the spec to ECParameterSpec
		// throws ClassCastException if the spec is of another type.
		KeyParams params = pubKey.getParams();
		
		key = new PublicKeyImpl(algId,
				KeyUtil.encodeParams(params),
				KeyUtil.encodePublicPoint((ECParameterSpec)params.getSpec(), pubKey.getW()));
	}

	EcGost3410PublicKey(KeyAlgorithmId algId, EcPublicKeySpec spec) {
		KeyParams params = spec.getParams();
		
		key = new PublicKeyImpl(algId,
				KeyUtil.encodeParams(params),
				KeyUtil.encodePublicPoint((ECParameterSpec)params.getSpec(), spec.getW()));
	}

	/**
	 * Wraps an already built key as it is, with no re-encoding.
	 */
	EcGost3410PublicKey(PublicKeyImpl pk) {
		key = pk;
	}

	public final PublicKeyImpl getKeyImpl() {
		return key;
	}

	@Override
	public final String getAlgorithm() {
		return key.getKeyType().getName();
	}

	@Override
	public final String getFormat() {
		return "X.509";
	}

	@Override
	public final byte[] getEncoded() {
		return key.getEncoded();
	}

	@Override
	public final KeyParams<ParamSpec> getParams() {
		return KeyUtil.decodeParams(key.getPublicKeyInfo());
	}

	@Override
	public final ECPoint getW() {
		return new ECPoint(key.getPublicPoint().getX().getValue(), key.getPublicPoint().getY().getValue());
	}

	@Override
	public final String toString() {
		return KeyUtil.formatPublicKey("ECGOST3410", key.getPublicPoint(), (ParamsType)key.getPublicKeyInfo().getParameters());
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this)
			return true;

		if (!(o instanceof EcGost3410PublicKey))
			return false;

		EcGost3410PublicKey other = (EcGost3410PublicKey)o;
		return key.equals(other.key);
	}

	@Override
	public final int hashCode() {
		return key.hashCode();
	}
}
