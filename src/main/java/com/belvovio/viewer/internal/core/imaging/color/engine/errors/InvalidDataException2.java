/*
 * Subtype of ComparisonException whose only constructor passes a message to the parent; CurveTag
 * throws it when a curve entry count does not fit an int.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.errors;

import com.belvovio.viewer.internal.core.imaging.color.exceptions.ComparisonException;

public class InvalidDataException2 extends ComparisonException
{
	public InvalidDataException2(String message)
	{
		super(message);
	}
}
