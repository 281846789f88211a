/*
 * Holds a named sequence of items and hands them out one at a time through a cursor. Storage grows
 * in stages: no items at all, then a single item kept in singleItem, then a GenericList that takes
 * over when a second item arrives, at which point singleItem goes back to null. count, hasNext and
 * readNext each check which stage is active. reset rewinds the cursor so the items can be read
 * again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.items;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ListView;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public abstract class ItemSequence<T> {

    protected String name;
    protected boolean restarted = false;
    protected ObjectVisitor owner;
    protected IGenericList<T> items;
    /**
     * Non-null only while exactly one item is held and items is still null.
     */
    protected T singleItem;
    /**
     * Position of the next item readNext returns; only readNext advances it and only reset puts it
     * back to 0.
     */
    protected int index = 0;

    public ItemSequence(ObjectVisitor owner, String name) {
        this.name = name;
        this.owner = owner;
    }


    public ItemSequence(ObjectVisitor owner, String name, T item) {
        this(owner, name);
        add(item);
    }

    /**
     * The given list is stored, not copied, so later add calls append to the caller's list; a null
     * list leaves count at 0.
     */
    public ItemSequence(ObjectVisitor owner, String name, IGenericList<T> items) {
        this(owner, name);
        this.singleItem = null;
        this.items = items;
    }

    @Deprecated
    public ItemSequence(ObjectVisitor owner, String name, ListView list) {
        this(owner, name);
        this.singleItem = null;
        this.items = new GenericList<T>();
        if (list != null) {
            for (Object value : list) {
                this.items.addItem((T) value);
            }

        }
    }

    /**
     * Null items are ignored; for example add(a) stores a in singleItem, and a following add(b)
     * builds a list with capacity 5 holding a and then b.
     */
    public void add(T item) {
        if (item == null)
            return;

        if (items != null) {
            this.items.addItem(item);
        } else if (singleItem == null) {
            singleItem = item;
        } else {
            items = new GenericList<T>(5);
            items.addItem(singleItem);
            singleItem = null;
            items.addItem(item);
        }
    }

    public void reset() {
        index = 0;
        restarted = true;
    }

    public boolean hasNext() {
        return singleItem != null && index < 1
                || items != null && index < items.size();
    }

    public Object next() {
        return readNext();
    }

    protected Object readNext() {
        int len = count();
        if (len == 0)
            throw new NoItemsException(name);

        // When the count is 1, reading past the end returns the sole item converted again instead
        // of throwing; any longer sequence throws EndOfItemsException.
        if (index >= len) {
            if (len == 1)
                return convert(singleItem != null ? singleItem : items.get_Item(0));

            throw new EndOfItemsException(name);
        }

        if (singleItem != null) {
            index++;
            return convert(singleItem);
        } else
            return convert(items.get_Item(index++));
    }

    protected Object convert(T item) {
        return TypeHelper.cast(item);
    }

    public int count() {
        if (singleItem != null)
            return 1;
        else if (items != null)
            return items.size();
        return 0;
    }

    public String getName() {
        return name;
    }
}
