/*
 * Adds no state or behaviour: its single constructor forwards the message to ComparisonException
 * unchanged.
 */
package com.belvovio.viewer.internal.external.imaging.graphics.core.errors;

import com.belvovio.viewer.internal.external.imaging.graphics.system.ComparisonException;

/**
 * Format error within the ComparisonException hierarchy.
 */
public class FormatException2 extends ComparisonException
{
	public FormatException2(String msg)
	{
		super(msg);
	}
}
