/*
 * Registers three WindowState names with EnumHelper as Integer values from 0 to 2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 Specifies WindowState values.
*/
public final class WindowState extends EnumHelper
{
	static
	{
		EnumHelper.register(new EnumHelper.SimpleEnumInfo(WindowState.class, Integer.class)
		{
			{
				addValue("Minimized", (long)0);
				addValue("Restored", (long)1);
				addValue("Maximized", (long)2);
			}
		});
	}

    /**
     * Private so the class is used only through its registration.
     */
    private WindowState()
    {
    }
}
