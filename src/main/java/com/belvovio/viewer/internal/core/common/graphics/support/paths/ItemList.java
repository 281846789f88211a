/*
 * Typed list of Item objects built on CollectionBase's inner list: add appends, getItem casts back
 * on read, and the get_Item override routes untyped base-class access through that same typed
 * getter. containsElement scans the list for an element whose type descriptor is the given one.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.paths;

import com.belvovio.viewer.internal.core.common.graphics.support.collections.CollectionBase;
import com.belvovio.viewer.internal.core.common.graphics.support.runtime.Operators;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.common.graphics.support.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

import java.util.Iterator;

public class ItemList extends CollectionBase {
    public final void add(Item item)  {
        getInnerList().addItem(item);
    }

    public final Item getItem(int index) {
        return (Item) getInnerList().get_Item(index);
    }
    @Override
    public Object get_Item(int index){
        return getItem(index);
    }

    // True when an element of exactly the given type is in the list.
    public final boolean containsElement(TypeDescriptor item) {
        // Types are compared by reference, so the descriptor from DelegateUtils.getTypeInfo must
        // be the very object passed in; an empty list returns false.
        Iterator iterator = getInnerList().iterator();
        try {
            while (iterator.hasNext()) {
                if (DelegateUtils.getTypeInfo((Item) iterator.next()) == item)
                    return true;
            }
            return false;
        } finally {
            // Runs on both the early return and the full scan, disposing the iterator only when it
            // is Disposable.
            if (Operators.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
