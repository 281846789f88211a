/*
 * Three rendering modes, each with an int code; getValues returns a copy of the array.
 */
package com.belvovio.viewer.internal.pdf;

public enum RenderMode
{
	Standard(0),

	Static(1),

	Dynamic(2);

	private final int value;

	public static RenderMode[] getValues()
	{
		return ((RenderMode[]) values().clone());
	}

	private RenderMode(int value)
	{
		this.value = value;
	}
}
