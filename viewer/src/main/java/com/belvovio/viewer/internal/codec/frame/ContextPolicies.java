/*
 * Holds a single long, starting at 0, with only a setter.
 */
package com.belvovio.viewer.internal.codec.frame;

public class ContextPolicies
{
	private long value = 0;

	public void setValue(long value)
	{
		this.value = value;
	}
}
