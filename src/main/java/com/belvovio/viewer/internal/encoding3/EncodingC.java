/*
 * Passes 57003 to the base constructor, and builds a new escape encoder and decoder on each
 * request, both given byte 67.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.EncoderBase;

public class EncodingC extends CodePageEncoding {

	public EncodingC() {
		super(57003);
	}

	@Override
	public EncoderBase getEncoder() {
		return new EscapeEncoder((byte) 67);
	}

	@Override
	public Decoder getDecoder() {
		return new EscapeDecoder((byte) 67);
	}
}
