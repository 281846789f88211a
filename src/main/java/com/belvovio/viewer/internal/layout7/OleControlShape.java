/*
 * An OleControl that fixes control type 4, type 3, shape type 26, a class id string and a default
 * size of 108 by 18.
 */
package com.belvovio.viewer.internal.layout7;

final class OleControlShape extends OleControl
{
	private Size3 size = Size3.fromDoubles(108.0, 18.0);

	OleControlShape(String controlName)
	{
		super(controlName);
		setControlType(4);
		setDefaultSize(size);
	}

	@Override
	public final int getType()
	{
		return 3;
	}

	@Override
	final int getShapeType()
	{
		return 26;
	}

	@Override
	protected final String getClassId()
	{
		return "8bd21d40-ec42-11ce-9e0d-00aa006002f3";
	}
}
