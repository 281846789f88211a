/*
 * Base for paint operands: holds an integer type code fixed at construction and a mutable scale
 * that starts at 1.
 */
package com.belvovio.viewer.internal.paint4;

public class Operand
{
	private final int type;

	private float scale = 1;

	protected Operand(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return this.type;
	}

	@SuppressWarnings("UnusedDeclaration")
	public float getScale()
	{
		return this.scale;
	}

	@SuppressWarnings("UnusedDeclaration")
	public void setScale(float value)
	{
		this.scale = value;
	}
}
