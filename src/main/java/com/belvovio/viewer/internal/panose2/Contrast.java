/*
 * Names the values 0 to 9 of the contrast byte, which PanoseData.getContrast reads from index 4
 * for EnumDefinitions.getName in PanoseData.toString.
 */
package com.belvovio.viewer.internal.panose2;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class Contrast extends com.belvovio.viewer.internal.array.EnumDefinitions{static
	{
		 EnumDefinitions.register(new EnumValueBuilder(Contrast.class, Integer.class)
		 {{
		
			 addConstant("Any", 0L);
		
			 addConstant("NoFit", 1L);
		
			 // From 2 (None) to 9 (VeryHigh), a larger value names a higher contrast.
			 addConstant("None", 2L);
		
			 addConstant("VeryLow", 3L);
		
			 addConstant("Low", 4L);
		
			 addConstant("MediumLow", 5L);
		
			 addConstant("Medium", 6L);
		
			 addConstant("MediumHigh", 7L);
		
			 addConstant("High", 8L);
		
			 addConstant("VeryHigh", 9L);
		}
	 }
	);
	}
}
