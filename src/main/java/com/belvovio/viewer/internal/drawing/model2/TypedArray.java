/*
 * Fixed-length array wrapper indexed from 1 to size(); reads outside that range return the element
 * type's default value, while writes outside it throw.
 */
package com.belvovio.viewer.internal.drawing.model2;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Fixed-size, 1-based ordinal accessor around a Java array with an exposed size.
 */
public class TypedArray<T> {
    private final Class<T> elementType;
    private final T[] elements;

    @SuppressWarnings("unchecked")
    public TypedArray(Class elementType, int length) {
        this.elementType = elementType;
        this.elements = (T[]) TypeHelper.newArray(elementType, new int[] { length });
    }

    public final int size() {
        return elements.length;
    }

    @SuppressWarnings("unchecked")
    public final T getItem(int index) {
        if (!isValidIndex(index))
            return (T) TypeHelper.defaultValue(elementType);
        // Ordinal index maps to a zero-based slot: index 1 reads elements[0], and index size()
        // reads the last slot.
        return elements[index - 1];
    }

    public final void setItem(int index, T value) {
        if (!isValidIndex(index))
            throw new ArgumentOutOfRangeException();
        elements[index - 1] = value;
    }

    private boolean isValidIndex(int index) {
        // Zero and negative indexes are invalid; for length 3, only 1, 2 and 3 pass.
        return index > 0 && index <= elements.length;
    }

}
