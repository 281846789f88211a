/*
 * Names the values 0 to 15 of the serif style byte, which PanoseData.getSerifStyle reads from
 * index 1 for EnumDefinitions.getName in PanoseData.toString.
 */
package com.belvovio.viewer.internal.panose2;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class SerifStyle extends com.belvovio.viewer.internal.array.EnumDefinitions{static
	{
		 EnumDefinitions.register(new EnumValueBuilder(SerifStyle.class, Integer.class)
		 {{
		
			 addConstant("Any", 0L);
		
			 addConstant("NoFit", 1L);
		
			 addConstant("Cove", 2L);
		
			 addConstant("ObtuseCove", 3L);
		
			 addConstant("SquareCove", 4L);
		
			 addConstant("ObtuseSquareCove", 5L);
		
			 addConstant("Square", 6L);
		
			 addConstant("Thin", 7L);
		
			 addConstant("Bone", 8L);
		
			 addConstant("Exaggerated", 9L);
		
			 addConstant("Triangle", 10L);
		
			 // NormalSans, ObtuseSans and PerpSans sit at 11 to 13, between the cove, square and
			 // other forms at 2 to 10 and Flared and Rounded at 14 and 15.
			 addConstant("NormalSans", 11L);
		
			 addConstant("ObtuseSans", 12L);
		
			 addConstant("PerpSans", 13L);
		
			 addConstant("Flared", 14L);
		
			 addConstant("Rounded", 15L);
		}
	 }
	);
	}
}
