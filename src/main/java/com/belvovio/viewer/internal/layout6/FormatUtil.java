/*
 * Formats a double with a pattern string by passing both straight to DoubleUtils.formatPattern.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;

class FormatUtil
{
	static String formatNumber(double n, String format)
	{
		return DoubleUtils.formatPattern(n, format);
	}
}
