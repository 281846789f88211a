/*
 * Registers an integer-backed enumeration in EnumBase, with eleven named values from 0 through 10
 * defined in ascending order. A static initializer does this, so the values exist once the class
 * is initialized. The private constructor prevents instances, so the class serves only as the
 * registration key.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class PositiveRangeValues extends EnumBase {

	static {
		EnumBase.register(new EnumBase.PlainEnumInfo(PositiveRangeValues.class, Integer.class) {
			{
				defineValue(StringDecoder.decode(new byte[]{}), 0L);
				defineValue(StringDecoder.decode(new byte[]{}), 1L);
				defineValue(StringDecoder.decode(new byte[]{}), 2L);
				defineValue(StringDecoder.decode(new byte[]{}), 3L);
				defineValue(StringDecoder.decode(new byte[]{}), 4L);
				defineValue(StringDecoder.decode(new byte[]{}), 5L);
				defineValue(StringDecoder.decode(new byte[]{}), 6L);
				defineValue(StringDecoder.decode(new byte[]{}), 7L);
				defineValue(StringDecoder.decode(new byte[]{}), 8L);
				defineValue(StringDecoder.decode(new byte[]{}), 9L);
				defineValue(StringDecoder.decode(new byte[]{}), 10L);
			}
		});
	}

	private PositiveRangeValues() {}
}
