/*
 * Walks an ItemList by index with a cursor that starts before the first item. hasNext both
 * advances and tests, while next only reads the current item, so each next must follow a hasNext
 * call; rewind restarts.
 */
package com.belvovio.viewer.internal.digest;

import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException;

public final class ElementIterator implements BaseIterator
{
    private ItemList elements;
    private int index;

    public ElementIterator(ItemList elements)
    {
        this.elements = elements;
        this.index = -1;
    }

    public Item currentElement()
    {
        if (index < 0)
            throw new InvalidOperationException();

        return elements.itemAt(index);
    }

    public boolean hasNext()
    {
        if (++index < elements.size())
        {
            return true;
        }
        else
        {
            // Past the end the cursor clamps to the last item; for an empty list that is -1, so
            // currentElement throws.
            index = elements.size() - 1;
            return false;
        }
    }

    public void rewind()
    {
        index = -1;
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public Object next()
    {
        return currentElement();
    }
}
