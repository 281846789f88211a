/*
 * Static helpers for 64-bit integers: compare orders values as unsigned through toBigInteger,
 * equality and hashing use the raw bits, and parsing and formatting delegate to NumberParser and
 * NumberFormatter.
 */
package com.belvovio.viewer.internal.core.engine.dotnet.internal.arrays;

import com.belvovio.viewer.internal.core.engine.dotnet.internal.numbers.NumberFormatter;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.numbers.NumberParser;

import java.math.BigInteger;

public final class Comparison {
	public static int compare(long x, long y) {
		// Unsigned ordering: compare(-1, 1) is positive, since -1 reads as 2^64 - 1.
		return toBigInteger(x).compareTo(toBigInteger(y));
	}

	public static boolean equalLongs(long x, long y) {
		return x == y;
	}

	public static int hashLong(long x) {
		// XORs the high and low 32 bits, so (1L << 32) | 1 hashes to 0.
		return ((int) x) ^ ((int) (x >> 32));
	}

	public static long parseLong(String s, int i, FormatProvider formatprovider) {
		return NumberParser.parse(s, i, formatprovider);
	}

	public static String formatLong(long x, FormatProvider formatprovider) {
		return NumberFormatter.format(null, x, formatprovider);
	}

	// reads the bits of the value as an unsigned 64-bit number
	public static BigInteger toBigInteger(long x) {
		if (x >= 0) {
			return BigInteger.valueOf(x);
		} else {
			BigInteger bigInteger = BigInteger.valueOf(Long.MAX_VALUE);
			return bigInteger.add(BigInteger.ONE).add(BigInteger.valueOf(Long.MIN_VALUE - x).abs());
		}
	}

}
