/*
 * Keeps an ordered list of Handler entries behind the HandlerCollection interface. Size,
 * enumeration, copying to an array and both iterator views all delegate to the single backing
 * ItemList, and createLevel is the way new LevelNode entries are built and appended.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class LevelCollection implements HandlerCollection {
    private final ItemList<Handler> items = new ItemList<Handler>();

    final ItemList<Handler> getItemList() {
        return items;
    }

    @Override
    public final int size() {
        return items.size();
    }

    final void addLevel(LevelNode value) {
        items.addItem(value);
    }

    /**
     * Each call appends a new node, so repeated calls grow the list; the node starts at level 0
     * and index -1.
     */
    public final LevelNode createLevel() {
        LevelNode retval = new LevelNode();
        addLevel(retval);
        return retval;
    }

    @Override
    public final EntryCollection<Handler> getEnumerator() {
        return items.getEntries();
    }

    @Override
    public final void insertAt(SystemArray array, int index) {
        items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public ItemCollection asNonGeneric() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
