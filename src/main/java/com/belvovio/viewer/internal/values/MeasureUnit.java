/*
 * Registers seven named unit constants with EnumBase in a static initializer, so they exist once
 * the class is loaded. The private constructor keeps other code from creating instances.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class MeasureUnit extends EnumBase
{
	static
	{
		EnumBase.register(new EnumBase.SimpleEnumInfo(MeasureUnit.class, Integer.class)
		{
			{
				addConstant("Angle", 591490663L);
				addConstant("Density", 592606060L);
				addConstant("Distance", 592604276L);
				addConstant("None", 592342629L);
				addConstant("Percent", 592474723L);
				addConstant("Pixels", 592476268L);
				addConstant("Points", 592473716L);
			}
		});
	}

	private MeasureUnit()
	{
	}
}
