/*
 * Names the values 0 to 9 of the proportion byte, which PanoseData.getProportion reads from index
 * 3 for EnumDefinitions.getName in PanoseData.toString.
 */
package com.belvovio.viewer.internal.panose2;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class Proportion extends com.belvovio.viewer.internal.array.EnumDefinitions{static
	{
		 EnumDefinitions.register(new EnumValueBuilder(Proportion.class, Integer.class)
		 {{
		
			 addConstant("Any", 0L);
		
			 addConstant("NoFit", 1L);
		
			 addConstant("OldStyle", 2L);
		
			 addConstant("Modern", 3L);
		
			 addConstant("EvenWidth", 4L);
		
			 addConstant("Expanded", 5L);
		
			 addConstant("Condensed", 6L);
		
			 addConstant("VeryExpanded", 7L);
		
			 addConstant("VeryCondensed", 8L);
		
			 // Monospaced at 9 is the highest proportion value named here.
			 addConstant("Monospaced", 9L);
		}
	 }
	);
	}
}
