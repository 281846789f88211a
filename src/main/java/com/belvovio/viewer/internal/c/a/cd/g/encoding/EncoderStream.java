/*
 * Adapts an Encoder2 to the Encoder base type by forwarding encode and encodeInto unchanged to the
 * wrapped instance. reset clears the base state first and then the wrapped encoder's state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encoding;

import com.belvovio.viewer.internal.core.common.port.system.encoding2.Encoder;

public abstract class EncoderStream extends Encoder {
	private Encoder2 encoder;

	protected EncoderStream(Encoder2 encoder) {
		this.encoder = encoder;
	}

	@Override
	public int encode(char[] chars, int charStart, int charCount, boolean flush) {
		return encoder.encode(chars, charStart, charCount, flush);
	}

	@Override
	public int encodeInto(char[] chars, int charStart, int charCount, byte[] bytes, int byteStart, boolean flush) {
		return encoder.encodeInto(chars, charStart, charCount, bytes, byteStart, flush);
	}

	@Override
	public void reset() {
		super.reset();
		encoder.reset();
	}
}
