/*
 * Passes 57006 to the base constructor, and builds a new escape encoder and decoder on each
 * request, both given byte 70.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.EncoderBase;

public class EncodingF extends CodePageEncoding {

	public EncodingF() {
		super(57006);
	}

	@Override
	public EncoderBase getEncoder() {
		return new EscapeEncoder((byte) 70);
	}

	@Override
	public Decoder getDecoder() {
		return new EscapeDecoder((byte) 70);
	}
}
