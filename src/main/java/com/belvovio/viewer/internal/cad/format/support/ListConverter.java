/*
 * Copies a list into a new ItemList whose element type is a supertype of the input's, keeping
 * element order and leaving the input unchanged.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import java.util.List;

public class ListConverter {
    /**
     * An empty input gives an empty list; a null list throws NullPointerException when the loop
     * starts; null elements are copied as they are.
     */
    public static <TResult, T extends TResult> List<TResult> convertList(List<T> list) {
        final List<TResult> result = new ItemList<>();
        for (T t : list) {
            result.add(t);
        }
        return result;
    }
}
