/*
 * Maps the type names single, double, emboss and perspective to integer indexes and back through a
 * StringIndex; typeIndex gives 0 for any name missing from the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextEffectType
{
	private static final StringIndex TYPE_NAMES;
	
	static
	{
		TYPE_NAMES = new StringIndex(1, new String[]
				{
					"single",
					"double",
					"emboss",
					"perspective"
				});
	}
	
	public static int typeIndex(String typeName)
	{
		return TYPE_NAMES.contains(typeName) ? TYPE_NAMES.indexOf(typeName) : 0;
	}
	
	public static String typeName(int typeIndex)
	{
		return TYPE_NAMES.nameAt(typeIndex);
	}
}
