/*
 * Passes 57002 to the base constructor, and builds a new escape encoder and decoder on each
 * request, both given byte 66.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.EncoderBase;

public class EncodingB extends CodePageEncoding {

	public EncodingB() {
		super(57002);
	}

	@Override
	public EncoderBase getEncoder() {
		return new EscapeEncoder((byte) 66);
	}

	@Override
	public Decoder getDecoder() {
		return new EscapeDecoder((byte) 66);
	}
}
