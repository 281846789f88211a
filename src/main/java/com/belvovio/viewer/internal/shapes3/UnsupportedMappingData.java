/*
 * Treats XML mapping data as unsupported. Loading returns quietly for a null element and throws
 * NotSupportedException2 for any other, and writing throws on every call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlMapping;

class UnsupportedMappingData
{
	public static void loadMappingElement(OperationContainer result, EmptyHolder settings, XmlMapping lxLinks)
	{
		if (lxLinks == null)
		{
			return;
		}
		throw new NotSupportedException2("LoadMappingElementData");
	}

	public static void writeMappingElement(EmptyHolder settings, XmlMapping targetElement)
	{
		throw new NotSupportedException2("WriteMappingData");
	}
}
