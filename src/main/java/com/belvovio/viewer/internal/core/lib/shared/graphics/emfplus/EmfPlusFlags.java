package com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies details about flags values.
 */
public final class EmfPlusFlags extends EnumHelper
{

	/**
	 * Instantiates a new emf plus flags.
	 */
	private EmfPlusFlags()
	{
	}

	static
	{
		// Single-bit values, so they combine; e.g. C with P gives 0x4800.
		EnumHelper.register(new EnumHelper.FlagsEnumInfo(EmfPlusFlags.class, Short.class)
		{
			{
				addValue("C", 0x4000);
				addValue("R", 0x1000);
				addValue("P", 0x0800);
			}
		});
	}
}
