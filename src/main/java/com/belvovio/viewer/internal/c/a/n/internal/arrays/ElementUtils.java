/*
 * Checks whether a parameter accepts a type: a null parameter throws ArgumentNullException, and
 * otherwise the answer comes from isCompatible with true.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.internal.reflect.ParameterInfo;

public abstract class ElementUtils {

	public static boolean isAssignable(ParameterInfo element, Type2 type)
	{
		if (element == null) {
            throw new ArgumentNullException("element");
        }

		return element.isCompatible(type, true);
	}
}
