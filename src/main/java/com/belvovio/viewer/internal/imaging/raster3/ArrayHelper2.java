/*
 * Counts the items of enumerables and copies them into typed arrays, with an optional filter.
 * toFilteredArray collects the accepted items into an ItemList and passes that list to toArray.
 * toArray sizes its array with count and then fills it on a second pass. Both copying methods
 * dispose their iterator in a finally block when it implements Disposable.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.imaging.core.common.collections.BaseEnumerable;
import com.belvovio.viewer.internal.imaging.core.common.collections.BaseEnumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class ArrayHelper2 {
    public static int count(BaseEnumerable s) {
        int n = 0;
        // A null source counts as zero items.
        if (s == null) return n;
        BaseEnumerator enumerator = s.getEnumerator();
        while (enumerator.hasNext()) {
            enumerator.next();
            n++;
        }
        return n;
    }

    public static <T> T[] toFilteredArray(Class<T> clazz, Enumerable<T> t, ItemFilter<T> c1) {
        ItemList<T> guide = new ItemList<T>();
        Iterator<T> objectIterator = t.iterator();
        try {
            while (objectIterator.hasNext()) {
                T str = objectIterator.next();
                // Items the filter rejects are skipped, so the result can be shorter than the
                // source or empty.
                if (c1.accept(str)) {
                    guide.addItem(str);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(objectIterator, Disposable.class))
                ((Disposable) objectIterator).dispose();
        }
        return toArray(clazz, guide);
    }

    public static <T> T[] toArray(Class<T> clazz, Enumerable<T> t) {
        // The array length comes from a full first enumeration, so the source is walked once to
        // count and again to fill.
        T[] tArray = (T[]) TypeUtil.newArray(clazz, count(t));
        int n = 0;
        Iterator<T> objectIterator = t.iterator();
        try {
            while (objectIterator.hasNext()) {
                T t1 = objectIterator.next();
                tArray[n++] = t1;
            }
        } finally {
            if (TypeUtil.isAssignable(objectIterator, Disposable.class))
                ((Disposable) objectIterator).dispose();
        }
        return tArray;
    }
}
