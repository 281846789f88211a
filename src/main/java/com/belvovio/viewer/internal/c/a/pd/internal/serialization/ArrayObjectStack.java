/*
 * Keeps a stack of object entries in a list whose last element is the top: push appends, pop
 * removes from the end, and peek counts depth down from the end. The dirty and locked flags sit
 * beside the entries. Only their setters and getters touch them; no stack operation changes them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;

public class ArrayObjectStack implements ObjectStack
{
    private ObjectList<ObjectEntry> items;
    private boolean dirtyFlag;
    private boolean lockedFlag;

    public ArrayObjectStack()
    {
        items = new ObjectList<ObjectEntry>();
    }

    public ArrayObjectStack(ObjectStack items)
    {
        this();
        assign(items);
    }

    @Override
    public void push(ObjectEntry item)
    {
        items.add(item);
    }

    @Override
    public ObjectEntry pop()
    {
        return items.removeLast();
    }

    @Override
    public ObjectEntry peek(int depth)
    {
        // Copies the whole list to an array on every call, so each peek costs time linear in the
        // size. Depth 0 is the top: with three entries, depth 0 reads index 2 and depth 2 reads
        // index 0. A negative depth, or one not below size(), throws
        // ArrayIndexOutOfBoundsException.
        ObjectEntry[] arr = items.toArray(new ObjectEntry[0]);
        return arr[size() - 1 - depth];
    }

    @Override
    public int size()
    {
        return items.size();
    }

    @Override
    public void setDirtyFlag(boolean value)
    {
        dirtyFlag = value;
    }

    @Override
    public void clear()
    {
        items.clear();
    }

    @Override
    public ObjectStack copy()
    {
        ArrayObjectStack copy = new ArrayObjectStack(this);
        items.clear();
        return copy;
    }

    @Override
    public void assign(ObjectStack items)
    {
        clear();
        for (int i = 0; i < items.size(); i++)
        {
            push(items.peek(i));
        }
    }

    @Override
    public boolean getDirtyFlag()
    {
        return dirtyFlag;
    }

    @Override
    public void setLockedFlag(boolean value)
    {
        lockedFlag = value;
    }

    @Override
    public boolean getLockedFlag()
    {
        return lockedFlag;
    }
}
