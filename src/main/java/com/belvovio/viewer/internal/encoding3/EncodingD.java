/*
 * Passes 57004 to the base constructor, and builds a new escape encoder and decoder on each
 * request, both given byte 68.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.EncoderBase;

public class EncodingD extends CodePageEncoding {

	public EncodingD() {
		super(57004);
	}

	@Override
	public EncoderBase getEncoder() {
		return new EscapeEncoder((byte) 68);
	}

	@Override
	public Decoder getDecoder() {
		return new EscapeDecoder((byte) 68);
	}
}
