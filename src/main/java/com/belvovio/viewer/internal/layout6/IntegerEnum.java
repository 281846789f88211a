/*
 * Registers enum metadata for IntegerEnum, a class that cannot be instantiated from outside and is
 * backed by Integer values. Each of the two static initializers registers an
 * EnumBase.PlainEnumInfo whose instance initializer calls defineValue with a name and a long
 * value. The first defines values 0 to 2, the second 0 to 62. Static blocks run in source order
 * during class initialization, so the three-value registration always comes before the
 * sixty-three-value one; how a second registration for the same class is handled depends on
 * EnumBase.register.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class IntegerEnum extends EnumBase
{
	/**
	 * Private and empty, so code outside the class cannot create instances; the class serves as
	 * the key for the registrations below.
	 */
	private IntegerEnum()
	{
	}
	
	static
	{
		// The anonymous subclass's initializer block runs while it is constructed, before register
		// receives it, so all three values are defined by then.
		EnumBase.register(new EnumBase.PlainEnumInfo(IntegerEnum.class, Integer.class)
		{
			{
				// StringDecoder.decode produces the names during class initialization, so an
				// exception there makes initialization of IntegerEnum fail.
				defineValue(StringDecoder.decode(new byte[] {}), 0L);
				defineValue(StringDecoder.decode(new byte[] {}), 1L);
				defineValue(StringDecoder.decode(new byte[] {}), 2L);
			}
		});
	}

	static
	{
		// Second registration for the same class and underlying type, defining a contiguous range
		// of 63 values, 0 through 62, each paired with a name from EncodedStrings.decode.
		EnumBase.register(new EnumBase.PlainEnumInfo(IntegerEnum.class, Integer.class) {
			{
				defineValue(EncodedStrings.decode(new byte[]{}), 0L);
				defineValue(EncodedStrings.decode(new byte[]{}), 1L);
				defineValue(EncodedStrings.decode(new byte[]{}), 2L);
				defineValue(EncodedStrings.decode(new byte[]{}), 3L);
				defineValue(EncodedStrings.decode(new byte[]{}), 4L);
				defineValue(EncodedStrings.decode(new byte[]{}), 5L);
				defineValue(EncodedStrings.decode(new byte[]{}), 6L);
				defineValue(EncodedStrings.decode(new byte[]{}), 7L);
				defineValue(EncodedStrings.decode(new byte[]{}), 8L);
				defineValue(EncodedStrings.decode(new byte[]{}), 9L);
				defineValue(EncodedStrings.decode(new byte[]{}), 10L);
				defineValue(EncodedStrings.decode(new byte[]{}), 11L);
				defineValue(EncodedStrings.decode(new byte[]{}), 12L);
				defineValue(EncodedStrings.decode(new byte[]{}), 13L);
				defineValue(EncodedStrings.decode(new byte[]{}), 14L);
				defineValue(EncodedStrings.decode(new byte[]{}), 15L);
				defineValue(EncodedStrings.decode(new byte[]{}), 16L);
				defineValue(EncodedStrings.decode(new byte[]{}), 17L);
				defineValue(EncodedStrings.decode(new byte[]{}), 18L);
				defineValue(EncodedStrings.decode(new byte[]{}), 19L);
				defineValue(EncodedStrings.decode(new byte[]{}), 20L);
				defineValue(EncodedStrings.decode(new byte[]{}), 21L);
				defineValue(EncodedStrings.decode(new byte[]{}), 22L);
				defineValue(EncodedStrings.decode(new byte[]{}), 23L);
				defineValue(EncodedStrings.decode(new byte[]{}), 24L);
				defineValue(EncodedStrings.decode(new byte[]{}), 25L);
				defineValue(EncodedStrings.decode(new byte[]{}), 26L);
				defineValue(EncodedStrings.decode(new byte[]{}), 27L);
				defineValue(EncodedStrings.decode(new byte[]{}), 28L);
				defineValue(EncodedStrings.decode(new byte[]{}), 29L);
				defineValue(EncodedStrings.decode(new byte[]{}), 30L);
				defineValue(EncodedStrings.decode(new byte[]{}), 31L);
				defineValue(EncodedStrings.decode(new byte[]{}), 32L);
				defineValue(EncodedStrings.decode(new byte[]{}), 33L);
				defineValue(EncodedStrings.decode(new byte[]{}), 34L);
				defineValue(EncodedStrings.decode(new byte[]{}), 35L);
				defineValue(EncodedStrings.decode(new byte[]{}), 36L);
				defineValue(EncodedStrings.decode(new byte[]{}), 37L);
				defineValue(EncodedStrings.decode(new byte[]{}), 38L);
				defineValue(EncodedStrings.decode(new byte[]{}), 39L);
				defineValue(EncodedStrings.decode(new byte[]{}), 40L);
				defineValue(EncodedStrings.decode(new byte[]{}), 41L);
				defineValue(EncodedStrings.decode(new byte[]{}), 42L);
				defineValue(EncodedStrings.decode(new byte[]{}), 43L);
				defineValue(EncodedStrings.decode(new byte[]{}), 44L);
				defineValue(EncodedStrings.decode(new byte[]{}), 45L);
				defineValue(EncodedStrings.decode(new byte[]{}), 46L);
				defineValue(EncodedStrings.decode(new byte[]{}), 47L);
				defineValue(EncodedStrings.decode(new byte[]{}), 48L);
				defineValue(EncodedStrings.decode(new byte[]{}), 49L);
				defineValue(EncodedStrings.decode(new byte[]{}), 50L);
				defineValue(EncodedStrings.decode(new byte[]{}), 51L);
				defineValue(EncodedStrings.decode(new byte[]{}), 52L);
				defineValue(EncodedStrings.decode(new byte[]{}), 53L);
				defineValue(EncodedStrings.decode(new byte[]{}), 54L);
				defineValue(EncodedStrings.decode(new byte[]{}), 55L);
				defineValue(EncodedStrings.decode(new byte[]{}), 56L);
				defineValue(EncodedStrings.decode(new byte[]{}), 57L);
				defineValue(EncodedStrings.decode(new byte[]{}), 58L);
				defineValue(EncodedStrings.decode(new byte[]{}), 59L);
				defineValue(EncodedStrings.decode(new byte[]{}), 60L);
				defineValue(EncodedStrings.decode(new byte[]{}), 61L);
				// Highest value in this registration; a new value extends the contiguous range
				// past 62 here.
				defineValue(EncodedStrings.decode(new byte[]{}), 62L);
			}
		});
	}
}
