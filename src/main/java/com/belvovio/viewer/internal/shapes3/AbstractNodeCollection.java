/*
 * Presents a table's cells as a read-only indexed list. Subclasses supply the count, the entry at
 * an index, the enumerator and the array copy, and the final members here route the list interface
 * calls to those hooks. getCell checks the index and returns the entry's master cell, while the
 * slide and the presentation come from the inner collection.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.FilteredIterator;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.platform.arrays2.SystemArray;

import java.util.Iterator;

public abstract class AbstractNodeCollection implements Copyable, GridCellList {
    private final Copyable parent;
    private TargetHolder fallbackCache = new TargetHolder();
    /**
     * Accepts an item only when it, cast to TableCell, is not a merged copy. The second argument
     * is ignored, and an item that is not a TableCell throws ClassCastException.
     */
    static FilteredIterator.Filter EQUALITY_COMPARER  = new FilteredIterator.Filter() {
        @Override
        public boolean accept(Object o1, Object o2) {
            return AbstractNodeCollection.isVisibleItem(o1, o2);
        }
    };

    AbstractNodeCollection(Copyable parent) {
        this.parent = parent;
    }

    @Override
    public final Copyable copy() {
        // Returns the parent given to the constructor, not a new object.
        return parent;
    }

    abstract TableShape getInnerCollection();

    @Override
    public final int size() {
        return getCount();
    }

    @Override
    public final GridCell getCell(int index) {
        // Valid indexes run from 0 to size()-1. In a collection of 3, index 3 or -1 throws
        // ArgumentOutOfRangeException, and the message carries both numbers.
        if (index < 0 || index >= size()) {
            throw new ArgumentOutOfRangeException(StringUtil.format("value of index = {0} is out of range 0..{1}", index, size()));
        }
        return getEntryAt(index).getMasterCell();
    }

    abstract int getCount();

    abstract TableCell getEntryAt(int index);

    abstract EntryCollection<GridCell> createEnumerator();

    @Override
    public final EntryCollection<GridCell> enumerate() {
        return createEnumerator();
    }

    static boolean isVisibleItem(Object o1, Object o2) {
        TableCell cell = ((TableCell) o1);
        return !cell.isMergedCopy();
    }

    @Override
    public final SlideNode getSlide() {
        return getInnerCollection().getSlide();
    }

    @Override
    public final Presentation getPresentation() {
        return getInnerCollection().getPresentation();
    }

    final TargetHolder getFallbackCache() {
        return fallbackCache;
    }

    @Override
    public final void copyTo(SystemArray o, int i) {
        writeTo(o, i);
    }

    abstract void writeTo(SystemArray o, int i);

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public ItemCollection enumerateItems() {
        return enumerate();
    }

    @Override
    public Iterator iterator() {
        return enumerate();
    }
}
