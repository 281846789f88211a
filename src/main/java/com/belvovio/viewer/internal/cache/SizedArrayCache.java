/*
 * Keeps one array per exact size in an int-keyed map, so repeated get calls with the same size
 * return the same instance until clear.
 */
package com.belvovio.viewer.internal.cache;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Function0;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.reflect.Array;

class SizedArrayCache<T> extends ArrayCache<T> {

    private Class<T> elementType;
    private final IntKeyedMap<Object> arraysBySize;

    public SizedArrayCache(final Class<T> elementType, final Function0<T> filler) {
        super(elementType, filler);
        this.elementType = elementType;
        arraysBySize = new IntKeyedMap<Object>();
    }

    private Object lastArray;

    @Override
    public <RetT> RetT get(final int size) {
        if (arraysBySize.containsKey(size)) {
            return (RetT) arraysBySize.get(size);
        } else {
            final Object result;
            // With a filler, the shared lastArray is grown to cover the size, and its first size
            // elements seed a new exact-length array, so filled values are made once and reused
            // across sizes.
            if (filler != null) {
                lastArray = this.grow(lastArray, size);
                result = Array.newInstance(elementType, size);
                ArrayUtils2.copy(lastArray, 0, result, 0, size);
            } else {
                // Allocates with the unresolved elementType, whereas grow uses the resolved
                // componentType.
                result = TypeHelper.newArray(this.elementType, new int[]{size});
            }
            arraysBySize.put(size, result);
            return (RetT) result;
        }
    }

    @Override
    public void clear() {
        // Drops both the map and the template, so later get calls allocate and fill anew.
        arraysBySize.clear();
        lastArray = null;
    }
}
