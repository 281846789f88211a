/*
 * Builds typed arrays from iterables: it copies straight into a new array when the source coerces
 * to CopyableCollection, and otherwise buffers through a list. It also returns fresh empty byte
 * and int arrays.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.CopyableCollection;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArrayHelper2 {
    static <T> byte[] emptyByteArray() {
        return new byte[0];
    }

    static <T> int[] emptyIntArray() {
        return new int[0];
    }

    static <T> T[] toArray(Class<T> clazz, Iterable<T> objects) {
        // When coercion succeeds, the collection's size sets the array length, and copyToTArray
        // fills it from index 0.
        CopyableCollection xs = TypeHelper.coerce(objects, CopyableCollection.class);
        if(xs != null) {
            T[] res = TypeHelper.newArray(clazz, xs.size());
            xs.copyToTArray(res, 0);
            return res;
        } else {
            List<T> result = new ArrayList<>();
            Iterator<T> e = objects.iterator();
            try {
                while(e.hasNext()) {
                    result.add(e.next());
                }
            } finally {
                // Runs even if iteration throws, so a closeable iterator is disposed on every
                // exit.
                if(TypeHelper.isSpecialIterator(e, CloseableIterator.class)) {
                    ((CloseableIterator) e).dispose();
                }
            }
            return result.toArray(TypeHelper.newArray(clazz, result.size()));
        }
    }
}
