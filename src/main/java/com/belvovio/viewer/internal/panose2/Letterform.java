/*
 * Names the values 0 to 15 of the letterform byte, which PanoseData.getLetterform reads from index
 * 7 for EnumDefinitions.getName in PanoseData.toString.
 */
package com.belvovio.viewer.internal.panose2;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class Letterform extends com.belvovio.viewer.internal.array.EnumDefinitions{static
	{
		 EnumDefinitions.register(new EnumValueBuilder(Letterform.class, Integer.class)
		 {{
		
			 addConstant("Any", 0L);
		
			 addConstant("NoFit", 1L);
		
			 // Values 2 to 8 are normal shapes and 9 to 15 repeat the same seven as oblique, so
			 // subtracting 7 gives the normal counterpart: Oblique_Boxed 11 maps to Normal_Boxed
			 // 4.
			 addConstant("Normal_Contact", 2L);
		
			 addConstant("Normal_Weighted", 3L);
		
			 addConstant("Normal_Boxed", 4L);
		
			 addConstant("Normal_Flattened", 5L);
		
			 addConstant("Normal_Rounded", 6L);
		
			 addConstant("Normal_OffCenter", 7L);
		
			 addConstant("Normal_Square", 8L);
		
			 addConstant("Oblique_Contact", 9L);
		
			 addConstant("Oblique_Weighted", 10L);
		
			 addConstant("Oblique_Boxed", 11L);
		
			 addConstant("Oblique_Flattened", 12L);
		
			 addConstant("Oblique_Rounded", 13L);
		
			 addConstant("Oblique_OffCenter", 14L);
		
			 addConstant("Oblique_Square", 15L);
		}
	 }
	);
	}
}
