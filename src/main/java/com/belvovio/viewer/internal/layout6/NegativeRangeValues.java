/*
 * Registers an integer-backed enumeration in EnumBase, with five named values from -1 through 3,
 * when the class is first initialized. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class NegativeRangeValues extends EnumBase {

	static {
		EnumBase.register(new EnumBase.PlainEnumInfo(NegativeRangeValues.class, Integer.class) {
			{
				defineValue(StringDecoder.decode(new byte[]{}), -1L);
				defineValue(StringDecoder.decode(new byte[]{}), 0L);
				defineValue(StringDecoder.decode(new byte[]{}), 1L);
				defineValue(StringDecoder.decode(new byte[]{}), 2L);
				defineValue(StringDecoder.decode(new byte[]{}), 3L);
			}
		});
	}

	private NegativeRangeValues() {}
}
