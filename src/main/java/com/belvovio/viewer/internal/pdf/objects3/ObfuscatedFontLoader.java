/*
 * Writes a ContentWriter's output into an in-memory buffer, XORs the first 32 bytes with bytes
 * derived from the key, and wraps the result in a new EmbeddedPart stored under that same key and
 * tagged with the masked OpenType content type.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.engine.core.visio.runtime.system.EncodedStringSource;
import com.belvovio.viewer.internal.engine.core.visio.runtime.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.engine.core.visio.runtime.system.io.TextDecoder;

public class ObfuscatedFontLoader {

	public static EmbeddedPart readObfuscatedFont(ContentWriter writer, String key) throws Exception {
		byte[] fontBytes;
		ByteBuffer2 buffer = new ByteBuffer2();

		try {
			writer.write(buffer, true, false);
			// Reading starts from the beginning of the buffer, whatever position the write left it
			// at.
			buffer.seek(0L);

			fontBytes = PdfHelper.streamToByteArray(buffer);
		} finally {
			if (buffer != null) {
				buffer.close();
			}
		}

		return buildFontPart(fontBytes, key);
	}

	private static EmbeddedPart buildFontPart(byte[] bytes, String key) throws Exception {
		byte[] maskedBytes = applyXorMask(bytes, key);

		EmbeddedPart part = new EmbeddedPart(key, "application/vnd.ms-package.obfuscated-opentype");
		part.getStream().write(maskedBytes, 0, maskedBytes.length);

		return part;
	}

	private static byte[] applyXorMask(byte[] bytes, String key) throws Exception {
		byte[] keyBytes = deriveKeyBytes(key);
		// XOR the first 32 bytes with the key bytes taken in reverse order
		for (int i = 0; i < 32; i++) {
			// The input array is changed in place and must hold at least 32 bytes; e.g. with 16
			// key bytes, i=0 and i=16 both use keyBytes[15], while i=15 uses keyBytes[0].
			int keyIndex = keyBytes.length - (i % keyBytes.length) - 1;
			bytes[i] ^= keyBytes[keyIndex];
		}
		return bytes;
	}

	private static byte[] deriveKeyBytes(String key) throws Exception {
		String decoded = TextDecoder.decode(key);
		return PdfHelper.encodeHeader(new EncodedStringSource(decoded));
	}

}
