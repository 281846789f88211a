/*
 * Enum-style set of int rendering-mode constants registered with EnumBase under display names; the
 * nonzero values 1, 2 and 4 are distinct bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class RenderingMode extends EnumBase
{

	public static final int NONE = 0;

	public static final int CONTOUR = 1;

	public static final int FILL = 2;

	public static final int CLIP = 4;

	static
	{
		EnumBase.register(new EnumBase.EnumBuilder(RenderingMode.class, Integer.class)
		{
			{
				addConstant("None", 0L);
				addConstant("Contour", 1L);
				addConstant("Fill", 2L);
				addConstant("Clip", 4L);
			}
		});
	}

	/**
	 * Private, so the class is never instantiated.
	 */
	private RenderingMode()
	{
	}
}
