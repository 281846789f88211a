/*
 * Rejects a null element with ArgumentNullException2, then reports whether the element is
 * compatible with the given type by delegating to isCompatible with its flag set to true.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.thirdparty.common.runtime.platform.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.reflect.ParameterInfo;

public abstract class ElementChecks {
    public static boolean hasElement(ParameterInfo element, Type2 elementType) {
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        return element.isCompatible(elementType, true);
    }
}
