/*
 * Wraps a list of PositionBase items behind the BinaryReader collection contract, passing size,
 * enumeration and copying to the inner list, and uses itself as the sync root. FontRange calls
 * fireChanged on each list registered with it when its end index changes. fireChanged forwards to
 * the ChangeHandler delegate only when one has been set and does nothing otherwise.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.s.collections.generic.ItemList;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class FontRangeList implements BinaryReader {
    abstract static class ChangeHandler extends Delegate {
        public abstract void onChanged();
    }
    private ChangeHandler handler = null;
    private ItemList<PositionBase> items = new ItemList<PositionBase>();

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final EntryCollection<PositionBase> getEnumerator() {
        return this.items.getEnumerator();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        this.items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    final void fireChanged() {
        if (this.handler != null) this.handler.onChanged();
    }

    @Override
    public ItemCollection getEnumeratorView() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }
}
