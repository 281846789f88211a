/*
 * Names the values 0 to 11 of the arm style byte, which PanoseData.getArmStyle reads from index 6
 * and PanoseData.toString turns into a name through EnumDefinitions.getName.
 */
package com.belvovio.viewer.internal.panose2;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class ArmStyle extends com.belvovio.viewer.internal.array.EnumDefinitions{static
	{
		 // The registration runs in the static initializer, so it happens when this class is
		 // initialized.
		 EnumDefinitions.register(new EnumValueBuilder(ArmStyle.class, Integer.class)
		 {{
		
			 addConstant("Any", 0L);
		
			 addConstant("NoFit", 1L);
		
			 // Values 2 to 6 are straight arms and 7 to 11 repeat the same five endings for
			 // non-straight arms, so Wedge is 3 or 8.
			 addConstant("StraightArms_Horizontal", 2L);
		
			 addConstant("StraightArms_Wedge", 3L);
		
			 addConstant("StraightArms_Vertical", 4L);
		
			 addConstant("StraightArms_SingleSerif", 5L);
		
			 addConstant("StraightArms_DoubleSerif", 6L);
		
			 addConstant("NonStraightArms_Horizontal", 7L);
		
			 addConstant("NonStraightArms_Wedge", 8L);
		
			 addConstant("NonStraightArms_Vertical", 9L);
		
			 addConstant("NonStraightArms_SingleSerif", 10L);
		
			 addConstant("NonStraightArms_DoubleSerif", 11L);
		}
	 }
	);
	}
}
