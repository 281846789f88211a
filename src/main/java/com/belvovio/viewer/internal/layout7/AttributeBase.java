/*
 * Reports fixed type code 2, object kind 23 and a constant class identifier, and sizes new
 * instances to 72 by 18 by default.
 */
package com.belvovio.viewer.internal.layout7;

final class AttributeBase extends ObjectBase
{
	AttributeBase(String name)
	{
		super(name);
		// Field initializers run right after super(name), so defaultSize is already built when
		// this line reads it.
		setDefaultSize(defaultSize);
	}

	@Override
	public final int getType()
	{
		return 2;
	}

	@Override
	final int getObjectKind()
	{
		return 23;
	}

	private Size3 defaultSize = Size3.fromDoubles(72.0, 18.0);

	@Override
	protected final String getClassId()
	{
		return "8bd21d10-ec42-11ce-9e0d-00aa006002f3";
	}
}
