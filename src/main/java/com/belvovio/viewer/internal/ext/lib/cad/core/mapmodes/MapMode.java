/*
 * Registers eight named map-mode constants, valued 1 through 8, with EnumBase in a static
 * initializer, passing Integer.class as the underlying type.
 */
package com.belvovio.viewer.internal.ext.lib.cad.core.mapmodes;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class  MapMode
	extends EnumBase
{
	static
	{

		EnumBase.register(new EnumBase.SimpleEnumInfo(MapMode.class, Integer.class) {{
			// Add enum constants table
			addConstant("MM_TEXT", 1L);
			addConstant("MM_LOMETRIC", 2L);
			addConstant("MM_HIMETRIC", 3L);
			addConstant("MM_LOENGLISH", 4L);
			addConstant("MM_HIENGLISH", 5L);
			addConstant("MM_TWIPS", 6L);
			addConstant("MM_ISOTROPIC", 7L);
			addConstant("MM_ANISOTROPIC", 8L);
		}});
	}

	/**
	 * The private constructor keeps outside code from creating instances.
	 */
	private MapMode()
	{
	}
}
