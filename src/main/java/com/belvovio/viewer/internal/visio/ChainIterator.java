/*
 * Walks an element node's children from its first child along next-sibling links and stops after
 * the node's last child. The advancing happens in hasNext, so each next must follow exactly one
 * hasNext call; next only returns the current child.
 */
package com.belvovio.viewer.internal.visio;

import java.util.Iterator;

public class ChainIterator implements Iterator
{
    private ElementNode head;
    private ElementNode cursor;
    private boolean started;
    
    public ChainIterator(ElementNode head)
    {
        this.head = head;
        started = true;
    }
    
    @Override
    public boolean hasNext()
    {
        if (started)
        {
            started = false;
            cursor = head.getFirstChild();
        }
        else if (cursor != null)
        {
            // Ending at lastChild rather than at a null link keeps any siblings after the last
            // child out of the walk.
            if (cursor == head.lastChild)
            {
                cursor = null;
            }
            else
            {
                cursor = cursor.nextSibling;
            }
        }
        return cursor != null;
    }
    
    @Override
    public Object next()
    {
        return cursor;
    }
    
    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
