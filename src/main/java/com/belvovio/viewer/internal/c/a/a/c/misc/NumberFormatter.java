/*
 * Formats a long for the given class by delegating to EnumBase.toString.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

public final class NumberFormatter
{
	public static String format(Class<?> clazz, long value)
	{
		return EnumBase.toString(clazz, value);
	}
}
