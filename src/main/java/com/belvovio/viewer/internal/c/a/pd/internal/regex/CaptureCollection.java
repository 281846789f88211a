package com.belvovio.viewer.internal.c.a.pd.internal.regex;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * CaptureCollection holds the captures found for a group.
 */
public class CaptureCollection implements CollectionView<Capture> {
    private GenericList<Capture> captures = new GenericList();

    /**
     * Filled with placeholders so that set can replace entries by position. An index passed to set
     * must be below capturesFound.
     */
    CaptureCollection(int capturesFound) {
        for (int i = 0; i < capturesFound; ++i) {
            captures.add(new Capture(""));
        }
    }

    /**
     * Returns the number of captures in this collection. Can be zero if the Match2 wasn't successful.
     */
    @Override
    public int size() {
        return captures.size();
    }

    /**
     * Returns the number of captures in this collection. Can be zero if the Match2 wasn't successful.
     */
    public int getCount() {
        return captures.size();
    }

    /**
     * Always reported as read-only, although set within this package can still replace entries.
     */
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Returns a capture at the specified index.
     *
     * @param index the index of the capture
     *
     * @return the Capture that matched the group
     */
    public Capture get(int index) {
        // Out-of-range indexes throw ArgumentOutOfRangeException2. GroupCollection.get instead
        // returns an empty Group.
        if (index < 0 || index >= size())
            throw new ArgumentOutOfRangeException2("Index is out of range");

        return captures.get(index);
    }

    void set(Capture result, int index) {
        captures.set_Item(index, result);
    }

    @Override
    public Object getSyncRoot() {
        // The internal list itself serves as the sync root.
        return captures;
    }

    @Override
    public void copyTo(ArrayUtil array, int arrayIndex) {
        captures.copyTo(array, arrayIndex);
    }

    @Override
    public ElementIterator iterator() {
        return captures.iterator();
    }
}
