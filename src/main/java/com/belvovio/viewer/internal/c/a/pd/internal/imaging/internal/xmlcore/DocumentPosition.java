/*
 * Lists four integer codes for how one node lies relative to another and registers each under a
 * name with EnumBase; changing a field's value also requires changing its registered constant to
 * match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 <summary>
 Defines the relative position between two nodes.
 </summary>
 */
public final class DocumentPosition extends EnumBase
{
	public static final int before = 0;
	public static final int after = 1;
	public static final int same = 2;
	public static final int unknown = 3;

	private DocumentPosition()
	{
	}

	static
	{
		register(new ConstantEnumBuilder(DocumentPosition.class, Integer.class)
		{
			{
				addConstant("Before", 0L);
				addConstant("After", 1L);
				addConstant("Same", 2L);
				addConstant("Unknown", 3L);
			}
		});
	}
}
