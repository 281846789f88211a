/*
 * Keeps an ordered list of name/value attributes for a node. set, get and contains all find an
 * entry by a linear search on the name. As a result, set replaces the value of an existing name
 * instead of adding a duplicate, and get throws IndexOutOfRangeException2 when the name is
 * missing.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.imaging.vector.rendering.exceptions.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.vector.rendering.core.arrays.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttributeList implements java.lang.Iterable<Attribute2> {
    private Node2 owner;
    private List<Attribute2> items;

    public boolean contains(String name)
    {
        return indexOf(name) != -1;
    }

    public AttributeList(Node2 owner) {
        this.owner = owner;
        this.items = new ArrayList<Attribute2>();
    }

    public void set(String name, String value)
    {
        int i = indexOf(name);
        if (i == -1) {
            items.add(new Attribute2(name, value));
        }
        else {
            items.get(i).setValue(value);
        }
    }

    public String get(String name) {
        int i = indexOf(name);
        if (i == -1)
        {
            IndexOutOfRangeException2 iae = new IndexOutOfRangeException2(name);

            throw iae;
        }

        return items.get(i).getValue();
    }

    public int size() {
        return items.size();
    }

    @Override
    public Iterator<Attribute2> iterator() {
        return items.iterator();
    }

    /**
     * Returns the index of the first attribute whose name matches under
     * StringUtils.areEqualComparison, or -1 if none does, so every lookup costs time linear in the
     * attribute count.
     */
    private int indexOf(String name) {
        int n = size();
        for (int i = 0; i < n; i++)
        {
            if (StringUtils.areEqualComparison(items.get(i).getName(), name, (short) 5))
            {
                return i;
            }
        }

        return -1;
    }

    public void clear() {
        items.clear();
    }
}
