package com.belvovio.viewer.internal.common.shared.core.internal.decoders;

import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream;

///<summary>
///Decompresses data encoded with the DEFLATE compression method.
///</summary>
public class FlateDecoder extends Decoder {
///<summary>
/// {@inheritDoc}
///</summary>
@Override
public boolean decode(byte[][] buffer) {
	String text = getSource().readToEnd();

	// Empty input gives a null buffer and false, and decompression is not attempted.
	if (text.isEmpty()) {
		buffer[0] = null;
		return false;
	}

	// Each char keeps only its low 8 bits, so the text must carry one byte per char.
	byte[] bytes = new byte[text.length()];
	for (int i = 0; i < bytes.length; i++) {
		bytes[i] = (byte) text.charAt(i);
	}

	buffer[0] = DeflateStream.decompress(bytes);

	// Also false when decompression yields null or no bytes.
	return (buffer[0] != null && buffer[0].length > 0);
}
}
