/*
 * Turns byte arrays into UTF-8 text after XOR-ing each byte with a key loaded once when the class
 * initializes. Bytes cycle through the key by index modulo its length.
 */
package com.belvovio.viewer.internal.metered.xml;

import java.io.InputStream;
import java.nio.charset.Charset;

class StringDecoder {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] key = loadKey();

	/**
	 * The argument array is changed in place, so each call site must pass its own array.
	 */
	static String decode(byte[] bytes) {
		xorWithKey(bytes);
		return new String(bytes, UTF8);
	}

	// Reads the 20-byte XOR key from a fixed offset of a bundled resource.
	private static byte[] loadKey() {
		byte[] buffer = new byte[20];
		try {
			InputStream data = StringDecoder.class.getResourceAsStream(new String(new byte[]{}, UTF8));
			try {
				data.skip(426251);
				data.read(buffer);
			}
			finally{
				data.close();
			}
		} catch (Exception e) {
			 // This Error propagates out of class initialization, after which every later use of
			 // the class fails.
			 throw new IllegalAccessError();
		}

		return buffer;
	}

	private static void xorWithKey(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++)
			bytes[i] ^= key[i % key.length];
	}
}
