package com.belvovio.viewer.internal.crypto.internal;

final class Sha384Digest extends DigestBase {
	public Sha384Digest() {
	}

	/**
	 * Copy constructor.
	 */
	public Sha384Digest(Sha384Digest t) {
		super(t);
	}

	@Override
	public final String getAlgorithmName() {
		return "SHA-384";
	}

	@Override
	public final int getDigestSize() {
		return 48;
	}

	@Override
	public final int doFinal(byte[] out, int outOff) {
		// Only six of the eight 64-bit words are written, giving the 48-byte result.
		finishPadding();
		IntPacker.putLong(h0, out, outOff);
		IntPacker.putLong(h1, out, outOff + 8);
		IntPacker.putLong(h2, out, outOff + 16);
		IntPacker.putLong(h3, out, outOff + 24);
		IntPacker.putLong(h4, out, outOff + 32);
		IntPacker.putLong(h5, out, outOff + 40);
		// Resets after output so the same instance can hash again.
		reset();
		return 48;
	}

	/**
	 * reset the chaining variables to the IV values.
	 */
	@Override
	public final void reset() {
		super.reset();

		// All eight words must be set, including h6 and h7, which doFinal never outputs but every
		// compression uses.
		h0 = -3766243637369397544L;
		h1 = 7105036623409894663L;
		h2 = -7973340178411365097L;
		h3 = 1526699215303891257L;
		h4 = 7436329637833083697L;
		h5 = -8163818279084223215L;
		h6 = -2662702644619276377L;
		h7 = 5167115440072839076L;
	}

	/**
	 * return a clone of this object
	 * 
	 * @return a SHA384Digest object copied from this object
	 *         
	 */
	@Override
	public final Copyable copy() {
		return new Sha384Digest(this);
	}

	/**
	 * Restore a copied object state into this object.
	 *
	 * @param other an object originally copied from this object
	 */
	@Override
	public final void copyFrom(Copyable other) {
		// Throws ClassCastException unless other is a Sha384Digest.
		super.copyIn((Sha384Digest)other);
	}	
}
