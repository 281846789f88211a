/*
 * Passes 57007 to the base constructor, and builds a new escape encoder and decoder on each
 * request, both given byte 71.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.EncoderBase;

public class EncodingG extends CodePageEncoding {

	public EncodingG() {
		super(57007);
	}

	@Override
	public EncoderBase getEncoder() {
		return new EscapeEncoder((byte) 71);
	}

	@Override
	public Decoder getDecoder() {
		return new EscapeDecoder((byte) 71);
	}
}
