/*
 * Looks up a class's element size by passing its type descriptor to ElementSizes.
 */
package com.belvovio.viewer.internal.components.common.shared.support.utilities;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.ElementSizes;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class TypeSizes {

    public static int sizeOf(Class type) {
        return ElementSizes.elementSize(TypeHelper.getTypeDescriptor(type));
    }
}
