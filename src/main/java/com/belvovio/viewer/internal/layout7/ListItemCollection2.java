/*
 * Keeps an ordered list of ListItem2 choices for a StructuredDocumentTag owner, along with the
 * index of the chosen item, where -1 means none. setLastValue and setTag notify the owner through
 * NodeHelper after changing state. copy gives the clone its own list of copied items. Items are
 * found by value with a linear scan or by instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.document.internal.ListUtil;
import com.belvovio.viewer.internal.core.api.document.internal.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class ListItemCollection2 implements Cloneable, Iterable<ListItem2> {
    private int lastIndex;
    private ArrayList<ListItem2> items;
    private String tag;
    private StructuredDocumentTag owner;

    ListItemCollection2() {
        lastIndex = -1;
        items = new ArrayList<ListItem2>();
    }

    @Override
    public Iterator<ListItem2> iterator() {
        return items.iterator();
    }

    public void add(ListItem2 listItem) {
        ListUtil.add(items, listItem);
    }

    /**
     * The clone would otherwise share the items list; rebuilding it with copied items makes the
     * copy independent. lastIndex carries over and stays valid because order is kept.
     */
    final ListItemCollection2 copy() {
        ListItemCollection2 copy = (ListItemCollection2)this.memberwiseClone();
        copy.items = new ArrayList<ListItem2>(items.size());
        for (int i = 0; i < items.size(); ++i) {
            copy.add(this.get(i).copy());
        }
        return copy;
    }

    /**
     * Linear scan comparing with StringUtil.areEqual; returns the first match or -1.
     */
    final int indexOfValue(final String value) {
        for (int i = 0; i < this.getCount(); ++i) {
            if (StringUtil.areEqual(this.get(i).getValue(), value)) {
                return i;
            }
        }
        return -1;
    }

    final void setOwner(StructuredDocumentTag value) {
        owner = value;
    }

    /**
     * Null clears the selection. contains and indexOf use equals, which ListItem2 does not
     * override here, so only an item instance in this list is accepted.
     */
    final void setLastIndex(ListItem2 item) {
        if (item == null) {
            lastIndex = -1;
            return;
        }
        if (items.contains(item)) {
            lastIndex = items.indexOf(item);
            return;
        }
        // An item that is not in the list leaves lastIndex unchanged.
        throw new IllegalArgumentException("Can not find such LastValue in this collection.");
    }

    public ListItem2 getLastValue() {
        if (lastIndex != -1) {
            return this.get(lastIndex);
        }
        return null;
    }

    /**
     * Sets the index first so the owner is notified only after the selection is in place.
     */
    public void setLastValue(ListItem2 value) {
        this.setLastIndex(value);
        NodeHelper.notifyChanged(owner);
    }

    final String getTag() {
        return tag;
    }

    final void setTag(String value) {
        tag = value;
        NodeHelper.notifyChanged(owner);
    }

    /**
     * Throws IndexOutOfBoundsException for indexes outside 0 to getCount() - 1.
     */
    public ListItem2 get(int index) {
        return items.get(index);
    }

    public int getCount() {
        return items.size();
    }

    final int getLastIndex() {
        return lastIndex;
    }

    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
