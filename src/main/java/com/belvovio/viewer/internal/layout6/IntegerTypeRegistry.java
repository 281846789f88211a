/*
 * Builds a fixed table of 132 numeric values, 0 through 131, each paired with a name returned by
 * StringDecoder.decode, and passes that table to the inherited register method. All of the work
 * happens in the static initializer, when the JVM first initializes this class. The table is an
 * anonymous PlainEnumInfo subclass whose instance initializer calls defineValue in ascending
 * order, so every entry is recorded before the finished object is handed to register.
 * PlainEnumInfo receives this class and Integer.class as its two constructor arguments.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * The class is final and declares no instance fields or methods, so its only behavior is the
 * static registration below. The register call therefore happens only when something first causes
 * IntegerTypeRegistry to be initialized, not merely when its name appears in other code.
 */
public final class IntegerTypeRegistry extends EnumBase {
	/**
	 * The constructor is private and empty, and no code shown here calls it, so the class is never
	 * instantiated through it. Only the class object itself is used, as the first argument to
	 * PlainEnumInfo.
	 */
	private IntegerTypeRegistry()
	{}
	/**
	 * Java runs this block once per class loader, on the first active use of the class. An
	 * exception thrown by StringDecoder.decode or defineValue would surface as
	 * ExceptionInInitializerError, and later uses of the class in the same loader would then fail
	 * with NoClassDefFoundError.
	 */
	static
	{
		// Registers the named values of this enum, backed by Integer
		register(new PlainEnumInfo(IntegerTypeRegistry.class, java.lang.Integer.class)
		{
			{
				// The outer braces create an anonymous subclass of PlainEnumInfo, and the inner
				// braces are its instance initializer. Java runs that initializer after the
				// PlainEnumInfo constructor returns, so each defineValue call sees this class and
				// Integer.class already supplied. Each call passes a decoded name and a long
				// literal, and the literals begin at 0 and rise by one per call.
				defineValue(StringDecoder.decode(new byte[] {}), 0L);
				defineValue(StringDecoder.decode(new byte[] {}), 1L);
				defineValue(StringDecoder.decode(new byte[] {}), 2L);
				defineValue(StringDecoder.decode(new byte[] {}), 3L);
				defineValue(StringDecoder.decode(new byte[] {}), 4L);
				defineValue(StringDecoder.decode(new byte[] {}), 5L);
				defineValue(StringDecoder.decode(new byte[] {}), 6L);
				defineValue(StringDecoder.decode(new byte[] {}), 7L);
				defineValue(StringDecoder.decode(new byte[] {}), 8L);
				defineValue(StringDecoder.decode(new byte[] {}), 9L);
				defineValue(StringDecoder.decode(new byte[] {}), 10L);
				defineValue(StringDecoder.decode(new byte[] {}), 11L);
				defineValue(StringDecoder.decode(new byte[] {}), 12L);
				defineValue(StringDecoder.decode(new byte[] {}), 13L);
				defineValue(StringDecoder.decode(new byte[] {}), 14L);
				defineValue(StringDecoder.decode(new byte[] {}), 15L);
				defineValue(StringDecoder.decode(new byte[] {}), 16L);
				defineValue(StringDecoder.decode(new byte[] {}), 17L);
				defineValue(StringDecoder.decode(new byte[] {}), 18L);
				defineValue(StringDecoder.decode(new byte[] {}), 19L);
				defineValue(StringDecoder.decode(new byte[] {}), 20L);
				defineValue(StringDecoder.decode(new byte[] {}), 21L);
				defineValue(StringDecoder.decode(new byte[] {}), 22L);
				defineValue(StringDecoder.decode(new byte[] {}), 23L);
				defineValue(StringDecoder.decode(new byte[] {}), 24L);
				defineValue(StringDecoder.decode(new byte[] {}), 25L);
				defineValue(StringDecoder.decode(new byte[] {}), 26L);
				defineValue(StringDecoder.decode(new byte[] {}), 27L);
				defineValue(StringDecoder.decode(new byte[] {}), 28L);
				defineValue(StringDecoder.decode(new byte[] {}), 29L);
				defineValue(StringDecoder.decode(new byte[] {}), 30L);
				defineValue(StringDecoder.decode(new byte[] {}), 31L);
				defineValue(StringDecoder.decode(new byte[] {}), 32L);
				defineValue(StringDecoder.decode(new byte[] {}), 33L);
				defineValue(StringDecoder.decode(new byte[] {}), 34L);
				defineValue(StringDecoder.decode(new byte[] {}), 35L);
				defineValue(StringDecoder.decode(new byte[] {}), 36L);
				defineValue(StringDecoder.decode(new byte[] {}), 37L);
				defineValue(StringDecoder.decode(new byte[] {}), 38L);
				defineValue(StringDecoder.decode(new byte[] {}), 39L);
				defineValue(StringDecoder.decode(new byte[] {}), 40L);
				defineValue(StringDecoder.decode(new byte[] {}), 41L);
				defineValue(StringDecoder.decode(new byte[] {}), 42L);
				defineValue(StringDecoder.decode(new byte[] {}), 43L);
				defineValue(StringDecoder.decode(new byte[] {}), 44L);
				defineValue(StringDecoder.decode(new byte[] {}), 45L);
				defineValue(StringDecoder.decode(new byte[] {}), 46L);
				defineValue(StringDecoder.decode(new byte[] {}), 47L);
				defineValue(StringDecoder.decode(new byte[] {}), 48L);
				defineValue(StringDecoder.decode(new byte[] {}), 49L);
				defineValue(StringDecoder.decode(new byte[] {}), 50L);
				defineValue(StringDecoder.decode(new byte[] {}), 51L);
				defineValue(StringDecoder.decode(new byte[] {}), 52L);
				defineValue(StringDecoder.decode(new byte[] {}), 53L);
				defineValue(StringDecoder.decode(new byte[] {}), 54L);
				defineValue(StringDecoder.decode(new byte[] {}), 55L);
				defineValue(StringDecoder.decode(new byte[] {}), 56L);
				defineValue(StringDecoder.decode(new byte[] {}), 57L);
				defineValue(StringDecoder.decode(new byte[] {}), 58L);
				defineValue(StringDecoder.decode(new byte[] {}), 59L);
				defineValue(StringDecoder.decode(new byte[] {}), 60L);
				defineValue(StringDecoder.decode(new byte[] {}), 61L);
				defineValue(StringDecoder.decode(new byte[] {}), 62L);
				defineValue(StringDecoder.decode(new byte[] {}), 63L);
				// The sequence has no gaps or repeats: the n-th call carries n - 1. For example,
				// the call passing 64L is the 65th, which leaves 67 further values up to 131.
				defineValue(StringDecoder.decode(new byte[] {}), 64L);
				defineValue(StringDecoder.decode(new byte[] {}), 65L);
				defineValue(StringDecoder.decode(new byte[] {}), 66L);
				defineValue(StringDecoder.decode(new byte[] {}), 67L);
				defineValue(StringDecoder.decode(new byte[] {}), 68L);
				defineValue(StringDecoder.decode(new byte[] {}), 69L);
				defineValue(StringDecoder.decode(new byte[] {}), 70L);
				defineValue(StringDecoder.decode(new byte[] {}), 71L);
				defineValue(StringDecoder.decode(new byte[] {}), 72L);
				defineValue(StringDecoder.decode(new byte[] {}), 73L);
				defineValue(StringDecoder.decode(new byte[] {}), 74L);
				defineValue(StringDecoder.decode(new byte[] {}), 75L);
				defineValue(StringDecoder.decode(new byte[] {}), 76L);
				defineValue(StringDecoder.decode(new byte[] {}), 77L);
				defineValue(StringDecoder.decode(new byte[] {}), 78L);
				defineValue(StringDecoder.decode(new byte[] {}), 79L);
				defineValue(StringDecoder.decode(new byte[] {}), 80L);
				defineValue(StringDecoder.decode(new byte[] {}), 81L);
				defineValue(StringDecoder.decode(new byte[] {}), 82L);
				defineValue(StringDecoder.decode(new byte[] {}), 83L);
				defineValue(StringDecoder.decode(new byte[] {}), 84L);
				defineValue(StringDecoder.decode(new byte[] {}), 85L);
				defineValue(StringDecoder.decode(new byte[] {}), 86L);
				defineValue(StringDecoder.decode(new byte[] {}), 87L);
				defineValue(StringDecoder.decode(new byte[] {}), 88L);
				defineValue(StringDecoder.decode(new byte[] {}), 89L);
				defineValue(StringDecoder.decode(new byte[] {}), 90L);
				defineValue(StringDecoder.decode(new byte[] {}), 91L);
				defineValue(StringDecoder.decode(new byte[] {}), 92L);
				defineValue(StringDecoder.decode(new byte[] {}), 93L);
				defineValue(StringDecoder.decode(new byte[] {}), 94L);
				defineValue(StringDecoder.decode(new byte[] {}), 95L);
				defineValue(StringDecoder.decode(new byte[] {}), 96L);
				defineValue(StringDecoder.decode(new byte[] {}), 97L);
				defineValue(StringDecoder.decode(new byte[] {}), 98L);
				defineValue(StringDecoder.decode(new byte[] {}), 99L);
				defineValue(StringDecoder.decode(new byte[] {}), 100L);
				defineValue(StringDecoder.decode(new byte[] {}), 101L);
				defineValue(StringDecoder.decode(new byte[] {}), 102L);
				defineValue(StringDecoder.decode(new byte[] {}), 103L);
				defineValue(StringDecoder.decode(new byte[] {}), 104L);
				defineValue(StringDecoder.decode(new byte[] {}), 105L);
				defineValue(StringDecoder.decode(new byte[] {}), 106L);
				defineValue(StringDecoder.decode(new byte[] {}), 107L);
				defineValue(StringDecoder.decode(new byte[] {}), 108L);
				defineValue(StringDecoder.decode(new byte[] {}), 109L);
				defineValue(StringDecoder.decode(new byte[] {}), 110L);
				defineValue(StringDecoder.decode(new byte[] {}), 111L);
				defineValue(StringDecoder.decode(new byte[] {}), 112L);
				defineValue(StringDecoder.decode(new byte[] {}), 113L);
				defineValue(StringDecoder.decode(new byte[] {}), 114L);
				defineValue(StringDecoder.decode(new byte[] {}), 115L);
				defineValue(StringDecoder.decode(new byte[] {}), 116L);
				defineValue(StringDecoder.decode(new byte[] {}), 117L);
				defineValue(StringDecoder.decode(new byte[] {}), 118L);
				defineValue(StringDecoder.decode(new byte[] {}), 119L);
				defineValue(StringDecoder.decode(new byte[] {}), 120L);
				defineValue(StringDecoder.decode(new byte[] {}), 121L);
				defineValue(StringDecoder.decode(new byte[] {}), 122L);
				defineValue(StringDecoder.decode(new byte[] {}), 123L);
				defineValue(StringDecoder.decode(new byte[] {}), 124L);
				defineValue(StringDecoder.decode(new byte[] {}), 125L);
				defineValue(StringDecoder.decode(new byte[] {}), 126L);
				defineValue(StringDecoder.decode(new byte[] {}), 127L);
				defineValue(StringDecoder.decode(new byte[] {}), 128L);
				defineValue(StringDecoder.decode(new byte[] {}), 129L);
				defineValue(StringDecoder.decode(new byte[] {}), 130L);
				// This final call carries 131L, so the table holds 131 - 0 + 1 = 132 entries.
				// Every value fits in an int even though each is written as a long literal. An
				// entry appended after this call would be defined last, because defineValue runs
				// strictly in source order.
				defineValue(StringDecoder.decode(new byte[] {}), 131L);
			}
		});
	}
}
