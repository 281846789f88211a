/*
 * Defines the int constants 0 to 2 and, during class initialization, registers them with EnumBase
 * as Always, Never and Advanced.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ShowPolicy  extends EnumBase {
	public static final int ALWAYS = 0;
	public static final int NEVER = 1;
	public static final int ADVANCED = 2;
	static {
		EnumBase.register(new EnumBuilder(ShowPolicy.class, Integer.class) { {
				addValue("Always", ALWAYS); 
				addValue("Never", NEVER);
				addValue("Advanced", ADVANCED);
			}});
	}

}
