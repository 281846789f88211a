/*
 * Checks whether a parameter matches a type by calling ParameterInfo.matchesType with its flag set
 * to true, after refusing a null parameter.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.reflection.members.ParameterInfo;

@ConnectionFilter
public abstract class ElementHelper {
	public static boolean hasElement(ParameterInfo element, TypeInfo2 elementType)
	{
		if (element == null)
		{
			throw new ArgumentNullException3("element");
		}

		return element.matchesType(	elementType,true);
	}
}
