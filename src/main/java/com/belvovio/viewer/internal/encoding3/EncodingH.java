/*
 * Passes 57008 to the base constructor, and builds a new escape encoder and decoder on each
 * request, both given byte 72.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.EncoderBase;

public class EncodingH extends CodePageEncoding {

	public EncodingH() {
		super(57008);
	}

	@Override
	public EncoderBase getEncoder() {
		return new EscapeEncoder((byte) 72);
	}

	@Override
	public Decoder getDecoder() {
		return new EscapeDecoder((byte) 72);
	}
}
