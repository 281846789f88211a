/*
 * Registers four text path directions, 0 through 3, with EnumBase in the order right, left, up,
 * down. The values are separate from HorizontalTextAlignment's even where names match; for
 * example, RIGHT is 0 here and 3 there.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public final class TextPathDirection extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
	public static final int RIGHT = 0;
	public static final int LEFT = 1;
	public static final int UP = 2;
	public static final int DOWN = 3;
	
	static
	{
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(TextPathDirection.class, java.lang.Integer.class)
		{
			{
				addConstant("RIGHT", RIGHT);
				addConstant("LEFT", LEFT);
				addConstant("UP", UP);
				addConstant("DOWN", DOWN);
			}
		});
	}
	
	private TextPathDirection()
	{
	}
}
