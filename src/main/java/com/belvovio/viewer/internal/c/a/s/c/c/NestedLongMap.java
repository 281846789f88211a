/*
 * Stores font table entries on two levels, first by an outer long key and then by each entry's own
 * offset. putValue adds a single entry, and putAll merges another map, sending shared outer keys
 * through putValue so that the first entry stored for an offset is kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class NestedLongMap extends Dictionary2<Long, Dictionary2<Long, FontTableEntry>> {
    /**
     * Creates the inner map on first use; an entry whose offset is already present under key1 is
     * dropped, not overwritten.
     */
    public final void putValue(long key1, FontTableEntry entry) {
        if (!super.containsKey(key1)) {
            super.set_Item(key1, new Dictionary2<Long, FontTableEntry>());
        }

        Dictionary2<Long, FontTableEntry> entries = super.get_Item(key1);
        if (!entries.containsKey(entry.getOffset())) {
            entries.addItem(entry.getOffset(), entry);
        }
    }

    public final void putAll(NestedLongMap source) {
        if (source == null) {
            return;
        }

        Iterator<KeyValuePair2<Long, Dictionary2<Long, FontTableEntry>>> it = source.iterator();
        while (it.hasNext()) {
            KeyValuePair2<Long, Dictionary2<Long, FontTableEntry>> l1Entry = it.next();
            // An outer key that is new here takes the source's inner map as it is; an existing key
            // is merged entry by entry, keyed by getOffset rather than by the source's inner key.
            if (!super.containsKey(l1Entry.getKey())) {
                super.addItem(l1Entry.getKey(), l1Entry.getValue());
            } else {
                Iterator<KeyValuePair2<Long, FontTableEntry>> it2 = l1Entry.getValue().getEnumerator();
                try {
                    while (it2.hasNext()) {
                        KeyValuePair2<Long, FontTableEntry> l2Entry = it2.next();

                        putValue(l1Entry.getKey(), l2Entry.getValue());
                    }
                } finally {
                    if (TypeUtil.isAssignable(it2, Disposable.class)) {
                        ((Disposable) it2).dispose();
                    }
                }
            }
        }
    }
}
