/*
 * Names the values 0 to 13 of the midline byte, which PanoseData.getMidline reads from index 8 for
 * EnumDefinitions.getName in PanoseData.toString.
 */
package com.belvovio.viewer.internal.panose2;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class Midline extends com.belvovio.viewer.internal.array.EnumDefinitions{static
	{
		 EnumDefinitions.register(new EnumValueBuilder(Midline.class, Integer.class)
		 {{
		
			 addConstant("Any", 0L);
		
			 addConstant("NoFit", 1L);
		
			 // From 2 the values come in threes for Standard, High, Constant and Low, each ordered
			 // Trimmed, Pointed, Serifed; 7 is High_Serifed.
			 addConstant("Standard_Trimmed", 2L);
		
			 addConstant("Standard_Pointed", 3L);
		
			 addConstant("Standard_Serifed", 4L);
		
			 addConstant("High_Trimmed", 5L);
		
			 addConstant("High_Pointed", 6L);
		
			 addConstant("High_Serifed", 7L);
		
			 addConstant("Constant_Trimmed", 8L);
		
			 addConstant("Constant_Pointed", 9L);
		
			 addConstant("Constant_Serifed", 10L);
		
			 addConstant("Low_Trimmed", 11L);
		
			 addConstant("Low_Pointed", 12L);
		
			 addConstant("Low_Serifed", 13L);
		}
	 }
	);
	}
}
