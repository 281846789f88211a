/*
 * Passes 57009 to the base constructor, and builds a new escape encoder and decoder on each
 * request, both given byte 73.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.EncoderBase;

public class EncodingI extends CodePageEncoding {

	public EncodingI() {
		super(57009);
	}

	@Override
	public EncoderBase getEncoder() {
		return new EscapeEncoder((byte) 73);
	}

	@Override
	public Decoder getDecoder() {
		return new EscapeDecoder((byte) 73);
	}
}
