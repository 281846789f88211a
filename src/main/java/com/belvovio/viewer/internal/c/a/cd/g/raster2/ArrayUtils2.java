/*
 * Builds typed arrays from other arrays or collections: filter keeps the items a predicate
 * accepts, and map converts each item of a collection. Both gather their results in an ItemList
 * and then create the target array by reflection, so callers get a real array of the requested
 * element type rather than Object[].
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ICollection2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.lang.reflect.Array;

public final class ArrayUtils2 {
    public static <T> T[] filter(T[] items, ItemFilter<T> f, Class<?> elementType) {
        ItemList<T> result = new ItemList<T>();
        Class<?> targetElementType = null;

        for (T item : items) {
            if (f.accept(item)) {
                // The target element type is the component type of the source array.
                targetElementType = items.getClass().getComponentType();
                result.addItem(item);
            }
        }

        final T[] target;
        // The loop sets targetElementType only when an item passes, so if no item passes the
        // caller's elementType is used. An empty source array still yields an empty array of that
        // type.
        if (null == targetElementType) {
            targetElementType = elementType;
        }
        //noinspection unchecked
        target = (T[]) Array.newInstance(targetElementType, result.size());
        return result.toArray(target);
    }

    public static <TResult, TInit> TResult[] map(
            ICollection2<TInit> source,
            Converter2<TResult, TInit> converter, Class resultType) {
        ItemList<TResult> result = new ItemList<TResult>();
        for (TInit item : source) {
            result.addItem(converter.convert(item));
        }
        //noinspection unchecked
        TResult[] target = (TResult[]) Array.newInstance(resultType, 0);
        return result.toArray(target);
    }
}
