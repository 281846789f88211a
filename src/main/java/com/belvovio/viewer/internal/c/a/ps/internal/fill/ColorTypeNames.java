/*
 * Maps a color type to its descriptor key name. Only USER_COLOR has one; FOREGROUND, BACKGROUND
 * and any other value throw ArgumentOutOfRangeException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;

public final class ColorTypeNames 
{
	public static String toKeyName(int colorType)
	{
		switch (colorType)
		{
			case ColorType.USER_COLOR:
				return "UsrS";
		}

		throw new ArgumentOutOfRangeException("Unknown color type.");
	}

}
