/*
 * Static helpers over EnumBase. toString gives EnumBase's G formatting, and toIntValue passes
 * through IntFormatter.toInt. isSameEnumValue is true only for two equal non-null classes whose
 * descriptor has isAttribute set and whose codes are equal.
 */
package com.belvovio.viewer.internal.delegates;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

public final class EnumUtil 
{	
	public static String toString(Class<?> enumType, long enumValue)
	{
		return EnumBase.toString(enumType, enumValue);
	}

	public static int toIntValue(int val) {
		return IntFormatter.toInt(val);
	}
	
	public static boolean isSameEnumValue(Class<?> klass1, long code1, Class<?> klass2, long code2)
	{
		if(klass1 != null && klass2 != null && klass1.equals(klass2))
		{
			TypeDescriptor td = TypeHelper.getTypeDescriptor(klass1);
			return td.isAttribute() && (code1 == code2);
		}
		
		return false;
	}
}
