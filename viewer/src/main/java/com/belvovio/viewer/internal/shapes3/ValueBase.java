/*
 * Immutable base holding one double, fixed at construction.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class ValueBase
{
	private final double value;

	ValueBase(double value)
	{
		this.value = value;
	}

	public final double getValue()
	{
		return value;
	}
}
