/*
 * Names the four CMYK channel indexes, Cyan 0 through Black 3, registering them with EnumBase for
 * name lookup and exposing them as int constants.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.color;

import com.belvovio.viewer.internal.c.a.ps.p.EnumBase;

public final class CmykChannel extends EnumBase
{
	static
	{
		EnumBase.register(new ConstantEntry(CmykChannel.class, Integer.class)
		{{
			addConstant("Cyan", 0L);
			addConstant("Magenta", 1L);
			addConstant("Yellow", 2L);
			addConstant("Black", 3L);
		}});
	}

	private CmykChannel() {}

	public static final int CYAN = 0;
	public static final int MAGENTA = 1;
	public static final int YELLOW = 2;
	public static final int BLACK = 3;
}
