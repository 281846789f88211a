package com.belvovio.viewer.internal.external.imaging.graphics.core.errors;

import com.belvovio.viewer.internal.external.imaging.graphics.system.ComparisonException;

/**
 * Callers receive a plain ComparisonException and never a FormatException2 instance.
 */
public class FormatException2 extends ComparisonException
{
	// Construction throws the base exception type carrying the message.
	public FormatException2(String msg)
	{
		throw new ComparisonException(msg);
	}
}
