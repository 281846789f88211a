/*
 * Defines four whitespace kinds, None, Space, NewLine and EmptyLine, as the ints 0 to 3. It
 * registers the same names and numbers with EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class WhitespaceKind extends EnumBase
{
	private WhitespaceKind()
	{
	}

	static {
		register(new EnumBuilder(WhitespaceKind.class, Integer.class)
		{
			{
				addValue("None", 0L);
				addValue("Space", 1L);
				addValue("NewLine", 2L);
				addValue("EmptyLine", 3L);
			}
		});
	}


	/**
	 * Each constant must equal the number registered above under the matching name.
	 */
	public static final int none = 0;
	public static final int space = 1;
	public static final int newLine = 2;
	public static final int emptyLine = 3;
}
