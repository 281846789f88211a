/*
 * Collects XmpEntry items in an ItemList and exposes them as an array, through a name lookup and
 * through the Enumerable iteration methods. All three iteration methods delegate to the list's
 * entry iterator.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public final class XmpHeaderList implements Enumerable<XmpEntry> {
    private final ItemList<XmpEntry> items = new ItemList<XmpEntry>();

    public final void add(XmpEntry item) {
        items.addItem(item);
    }

    public final XmpEntry[] toArray() {
        return items.toArray(new XmpEntry[0]);
    }

    /**
     * Returns the first entry whose name passes StringUtil.areEqual with mode 5, or null when none
     * does.
     */
    public final XmpEntry findByName(String name) {
        EntryCollection<XmpEntry> enumerator = items.getEntryIterator();
        try {
            while (enumerator.hasNext()) {
                XmpEntry item = enumerator.next();
                if (StringUtil.areEqual(item.getName(), name, (short) 5)) {
                    return item;
                }
            }

            return null;
        } finally {
            // The finally block disposes a Disposable iterator on every exit, including the early
            // return of a match and a thrown exception.
            if (TypeUtil.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    @Override
    public final EntryCollection<XmpEntry> getIterator() {
        return items.getEntryIterator();
    }

    /**
     * asCollection and iterator both delegate to getIterator, so all three hand out the same kind
     * of entry iterator.
     */
    @Override
    public ItemCollection asCollection() {
        return getIterator();
    }

    @Override
    public Iterator iterator() {
        return getIterator();
    }
}
