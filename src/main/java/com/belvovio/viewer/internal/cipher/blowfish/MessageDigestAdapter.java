/*
 * Exposes a digest calculator through the MessageDigest API: updates go to the calculator's
 * stream, engineDigest reads the hash and resets, and the algorithm name comes from the
 * calculator's parameters.
 */
package com.belvovio.viewer.internal.cipher.blowfish;

import com.belvovio.viewer.internal.crypto.core.UpdateStream;
import com.belvovio.viewer.internal.crypto.core.util.ArrayBase;
import com.belvovio.viewer.internal.crypto.core.util.PbeEncryptionAlgorithms;

import java.security.MessageDigest;

/**
 * Adapter to represent instances of {@link com.belvovio.viewer.internal.crypto.core.DigestCalculator}
 * as {@code MessageDigest}s.
 */
final class MessageDigestAdapter extends MessageDigest implements Cloneable {

	private static ArrayBase<PbeEncryptionAlgorithms.Parameters> engineFactory = new PbeEncryptionAlgorithms.OperatorFactory<PbeEncryptionAlgorithms.Parameters>();
	protected final com.belvovio.viewer.internal.crypto.core.DigestCalculator digest;
	private final UpdateStream updater;

	protected MessageDigestAdapter(PbeEncryptionAlgorithms.Parameters digest) {
		// Builds the calculator with the shared static factory, then delegates to the other
		// constructor.
		this(engineFactory.createDigest(digest));
	}

	MessageDigestAdapter(com.belvovio.viewer.internal.crypto.core.DigestCalculator digest) {
		// The parameters must be DigestParameters or the cast throws ClassCastException; their
		// algorithm name becomes what getAlgorithm reports.
		super(((com.belvovio.viewer.internal.crypto.core.DigestParameters) digest.getParameters()).getAlgorithm().getName());
		this.digest = digest;
		this.updater = digest.getDigestStream();
	}

	@Override
	protected void engineReset() {
		digest.reset();
	}

	@Override
	protected void engineUpdate(byte input) {
		updater.update(input);
	}

	@Override
	protected void engineUpdate(byte[] input, int offset, int length) {
		updater.update(input, offset, length);
	}

	@Override
	protected byte[] engineDigest() {
		byte[] result = digest.getDigest();
		// Resetting after reading follows the MessageDigest contract, so the next update starts a
		// new hash.
		engineReset();
		return result;
	}

	@Override
	protected int engineGetDigestLength() {
		return digest.getDigestSize();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Wraps digest.copy() instead of calling super.clone(), so the clone takes its update
		// stream from that copy.
		return new MessageDigestAdapter(digest.copy());
	}
}
