/*
 * Registers No, Yes and Default as the values 0, 1 and 2 of an Integer-based EnumBase type during
 * static initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TriState  extends EnumBase {
	public static final int NO = 0;
	public static final int YES = 1;
	public static final int DEFAULT = 2;
	
	static {
		EnumBase.register(new EnumBuilder(TriState.class, Integer.class) { {
				addValue("No", NO); 
				addValue("Yes", YES);
				addValue("Default", DEFAULT);
			}});
	}
}
