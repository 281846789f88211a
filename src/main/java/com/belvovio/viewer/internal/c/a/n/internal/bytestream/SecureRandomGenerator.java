package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.security.SecureRandom;

/**
 * Each call draws fresh bytes from one SecureRandom held for the object's lifetime.
 */
public final class SecureRandomGenerator extends RandomGeneratorBase {
	private SecureRandom rng = new SecureRandom();

	private void resetState() {
	}

	/**
	 * Creates a new generator backed by a SecureRandom.
	 */
	public SecureRandomGenerator() {
		this.resetState();
	}

	/**
	 * Fills an array of bytes with a cryptographically strong random sequence of
	 * values.
	 * 
	 * @param data The array to fill with cryptographically strong random bytes.
	 * 
	 * @exception ArgumentNullException data is null.
	 */
	@Override
	public void nextBytes(byte[] data) {
		// Null is rejected before the generator is touched; a zero-length array is accepted and
		// left as is.
		if (data == null) {
			throw new ArgumentNullException("data");
		}

		this.rng.nextBytes(data);
		this.resetState();
	}
}
