/*
 * Names the values 0 to 11 of the weight byte, which PanoseData.getWeight reads from index 2 for
 * EnumDefinitions.getName in PanoseData.toString.
 */
package com.belvovio.viewer.internal.panose2;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class Weight extends com.belvovio.viewer.internal.array.EnumDefinitions{static
	{
		 EnumDefinitions.register(new EnumValueBuilder(Weight.class, Integer.class)
		 {{
		
			 addConstant("Any", 0L);
		
			 addConstant("NoFit", 1L);
		
			 // Values 2 to 11 run from VeryLight to Nord in order of weight, so a larger value
			 // names a heavier weight.
			 addConstant("VeryLight", 2L);
		
			 addConstant("Light", 3L);
		
			 addConstant("Thin", 4L);
		
			 addConstant("Book", 5L);
		
			 addConstant("Medium", 6L);
		
			 addConstant("Demi", 7L);
		
			 addConstant("Bold", 8L);
		
			 addConstant("Heavy", 9L);
		
			 addConstant("Black", 10L);
		
			 addConstant("Nord", 11L);
		}
	 }
	);
	}
}
