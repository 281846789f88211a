/*
 * Base for collections that gather AbstractValue items in one ordered list; addItem appends in
 * call order, keeping duplicates.
 */
package com.belvovio.viewer.internal.flags;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.AbstractValue;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemCollection<T extends AbstractValue> {
    protected final List<T> items = new ArrayList();

    public void addItem(T value) {
        this.items.add(value);
    }
}
