package com.belvovio.viewer.internal.sync;

import com.belvovio.viewer.internal.c.a.i.internal.enums.ValueType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;

@ValueType
public final class EnumUtils
{
	/**
	 * Converts an enum to a String aware of flags.
	 */
	public static String toString(Class<?> enumType, long value)
	{
		// Uses "G" formatting, so a flags enum gives comma-joined names and an unknown value gives
		// its decimal text.
		return EnumBase.toString(enumType, value);
	}

	public static int bitCount(final byte value)
	{
		return ByteUtils.toInt32(value);
	}
}
