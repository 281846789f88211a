/*
 * Returns true only when every bit of testValue is also set in intValue, so a testValue of 0
 * always passes.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

public class BitFlags {
	public static boolean hasFlag(int intValue, int testValue)

	{
		return ((intValue & testValue) == testValue);
	}
}
