/*
 * Names the values 0 to 7 of the x-height byte, which PanoseData.getXHeight reads from index 9 for
 * EnumDefinitions.getName in PanoseData.toString.
 */
package com.belvovio.viewer.internal.panose2;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class XHeight extends com.belvovio.viewer.internal.array.EnumDefinitions{static
	{
		 EnumDefinitions.register(new EnumValueBuilder(XHeight.class, Integer.class)
		 {{
		
			 addConstant("Any", 0L);
		
			 addConstant("NoFit", 1L);
		
			 // Constant sizes take 2 to 4 and Ducking sizes 5 to 7, each ordered Small, Standard,
			 // Large.
			 addConstant("Constant_Small", 2L);
		
			 addConstant("Constant_Standard", 3L);
		
			 addConstant("Constant_Large", 4L);
		
			 addConstant("Ducking_Small", 5L);
		
			 addConstant("Ducking_Standard", 6L);
		
			 addConstant("Ducking_Large", 7L);
		}
	 }
	);
	}
}
