/*
 * Decodes a string of hexadecimal digit pairs into a byte array, one byte for every two
 * characters.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteConverter2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.shaded.mail.mime.system.runtime.TypeHelper;

class HexDecoder implements ByteDecoder {
	@Override
	public byte[] decode(Object value) {
		String hex = TypeHelper.castOrNull(value, String.class);
		// An odd length throws before any parsing, so a partial pair is never read.
		if (hex.length() % 2 != 0)
			throw new Handler2(StringHelper.format("Hex string has to contain even number of characters: '{0}'",
				new Object[] { hex }));

		byte[] result = new byte[hex.length() / 2];
		// Byte i is parsed from characters 2i and 2i+1 using number style 515 and the invariant
		// culture, so a four-character string such as "0a1b" gives a two-byte array.
		for (int i = 0; i < result.length; i++)
			result[i] = ByteConverter2.parseByteAtWith(StringHelper.substring(hex, i * 2, 2), 515,
				CultureInfo2.getInvariant());

		return result;
	}
}
