/*
 * Passes 57005 to the base constructor, and builds a new escape encoder and decoder on each
 * request, both given byte 69.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.EncoderBase;

public class EncodingE extends CodePageEncoding {

	public EncodingE() {
		super(57005);
	}

	@Override
	public EncoderBase getEncoder() {
		return new EscapeEncoder((byte) 69);
	}

	@Override
	public Decoder getDecoder() {
		return new EscapeDecoder((byte) 69);
	}
}
