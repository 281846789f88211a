/*
 * Builds arrays for one fixed reference element type. When that type is a FontSourceBase subtype
 * and the fill differs from the value TypeCache holds for the type, each slot gets its own Clone()
 * of the fill, so no two elements share an instance. Otherwise the typed array is filled with the
 * one fill reference, or left null when the fill is null.
 */
package com.belvovio.viewer.internal.shaded.core.ps.internal.allocation;

import com.belvovio.viewer.internal.shaded.core.ps.internal.array.FontSourceBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeCache;
import com.belvovio.viewer.internal.shaded.core.ps.internal.reflection.TypeHelper;

import java.lang.reflect.Array;
import java.util.Arrays;

class ObjectArrayFactory implements ArrayFactory.ArrayCreator {
    private Class<?> elementType;

    ObjectArrayFactory(Class<?> elementType) {
        this.elementType = elementType;
    }

    @Override
    public Object create(int size, Object fillValue) {
        boolean clonable = FontSourceBase.class.isAssignableFrom(elementType);
        // Compares the fill with the cached value for the element type; an equal fill sends
        // FontSourceBase types to TypeHelper instead of cloning.
        boolean isDifferentValue = !ObjectUtil.isEqual(fillValue, TypeCache.get(elementType));
        if (clonable) {
            if (!isDifferentValue || fillValue == null) {
                // The size is passed as a one-element dimension array, giving a one-dimensional
                // result.
                return TypeHelper.createArray(elementType, new int[]{size});
            }
            FontSourceBase template = (FontSourceBase) fillValue;
            Object[] result = (Object[]) Array.newInstance(elementType, size);
            for (int i = 0; i < size; i++) {
                // Clone() is called once per slot, so size 3 means three calls and three distinct
                // element objects.
                result[i] = template.Clone();
            }
            return result;
        } else {
            Object[] result = (Object[]) Array.newInstance(elementType, size);
            if (fillValue != null) {
                // Arrays.fill stores the same reference in every slot; a fill whose class the
                // array cannot hold throws ArrayStoreException.
                Arrays.fill(result, fillValue);
            }
            return result;
        }
    }
}
