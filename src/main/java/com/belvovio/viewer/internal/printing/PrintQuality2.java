/*
 * Lists print quality levels as int constants: Custom is 0, and the named levels are negative,
 * from Draft at -1 to High at -4.
 */
package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public final class PrintQuality2 extends EnumBase
{
	public static final int CUSTOM = 0;
	public static final int DRAFT = -1;
	public static final int HIGH = -4;
	public static final int LOW = -2;
	public static final int MEDIUM = -3;
	private PrintQuality2()
	{
	}
	
	static
	{
		// Registers the same names and values with EnumBase for this class and Integer; each long
		// here must stay equal to its int field above.
		EnumBase.register(new EnumBase.EnumBuilder(PrintQuality2.class, Integer.class)
		{
			
			{
				addConstant("Custom", 0L);
				addConstant("Draft", -1L);
				addConstant("High", -4L);
				addConstant("Low", -2L);
				addConstant("Medium", -3L);
			}
		}
		);
	}
}
