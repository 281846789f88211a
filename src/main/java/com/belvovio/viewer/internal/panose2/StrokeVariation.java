/*
 * Names the values 0 to 8 of the stroke variation byte, which PanoseData.getStrokeVariation reads
 * from index 5 for EnumDefinitions.getName in PanoseData.toString.
 */
package com.belvovio.viewer.internal.panose2;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class StrokeVariation extends com.belvovio.viewer.internal.array.EnumDefinitions{static
	{
		 EnumDefinitions.register(new EnumValueBuilder(StrokeVariation.class, Integer.class)
		 {{
		
			 addConstant("Any", 0L);
		
			 addConstant("NoFit", 1L);
		
			 // Gradual variations take 2 to 5, rapid ones 6 and 7, and Instant_Vertical alone 8.
			 addConstant("Gradual_Diagonal", 2L);
		
			 addConstant("Gradual_Transitional", 3L);
		
			 addConstant("Gradual_Vertical", 4L);
		
			 addConstant("Gradual_Horizontal", 5L);
		
			 addConstant("Rapid_Vertical", 6L);
		
			 addConstant("Rapid_Horizontal", 7L);
		
			 addConstant("Instant_Vertical", 8L);
		}
	 }
	);
	}
}
