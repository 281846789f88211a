/*
 * Holds two separate maps from long keys to inner maps of int to IntPoint, and can combine another
 * set into this one. mergeFrom walks the other set's primary map and then its secondary map,
 * adding only the keys this set lacks. Existing entries therefore win, and inner maps are never
 * combined entry by entry.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntPoint;

import java.util.Iterator;

public class GlyphMapSet {
    private Dictionary2<Long, Dictionary2<Integer, IntPoint>> primaryMap = new Dictionary2<Long, Dictionary2<Integer, IntPoint>>();

    public final Dictionary2<Long, Dictionary2<Integer, IntPoint>> getPrimaryMap() {
        return primaryMap;
    }

    /**
     * Replaces the whole map, and a later mergeFrom adds to whatever map was set here.
     */
    public final void setPrimaryMap(Dictionary2<Long, Dictionary2<Integer, IntPoint>> value) {
        primaryMap = value;
    }

    private Dictionary2<Long, Dictionary2<Integer, IntPoint>> secondaryMap = new Dictionary2<Long, Dictionary2<Integer, IntPoint>>();

    public final Dictionary2<Long, Dictionary2<Integer, IntPoint>> getSecondaryMap() {
        return secondaryMap;
    }

    public final void setSecondaryMap(Dictionary2<Long, Dictionary2<Integer, IntPoint>> value) {
        secondaryMap = value;
    }

    /**
     * A null argument is ignored. For example, this primary map {1: A} merged with {1: B, 2: C}
     * becomes {1: A, 2: C}. Merging a set into itself adds nothing, because every key is already
     * present.
     */
    public final void mergeFrom(GlyphMapSet glyphMapSet) {
        if (glyphMapSet == null) return;

        Iterator<KeyValuePair2<Long, Dictionary2<Integer, IntPoint>>> enumerator1 = glyphMapSet.getPrimaryMap().entryIterator();
        try {
            while (enumerator1.hasNext()) {
                KeyValuePair2<Long, Dictionary2<Integer, IntPoint>> kvp = enumerator1.next();

                if (getPrimaryMap().containsKey(kvp.getKey())) continue;
                getPrimaryMap().addItem(kvp.getKey(), kvp.getValue());
            }
        } finally {
            // Iterators that implement Disposable are released even when adding an entry throws.
            if (TypeUtil.isInstanceOf(enumerator1, Disposable.class)) {
                ((Disposable) enumerator1).dispose();
            }
        }

        Iterator<KeyValuePair2<Long, Dictionary2<Integer, IntPoint>>> enumerator2 = glyphMapSet.getSecondaryMap().entryIterator();
        try {
            while (enumerator2.hasNext()) {
                KeyValuePair2<Long, Dictionary2<Integer, IntPoint>> kvp = enumerator2.next();

                if (getSecondaryMap().containsKey(kvp.getKey())) continue;
                getSecondaryMap().addItem(kvp.getKey(), kvp.getValue());
            }
        } finally {
            if (TypeUtil.isInstanceOf(enumerator2, Disposable.class)) {
                ((Disposable) enumerator2).dispose();
            }
        }
    }
}
