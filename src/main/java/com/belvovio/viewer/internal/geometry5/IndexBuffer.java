package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

@MarkerAttribute
public class IndexBuffer
{
    /**
     Gets the collection of vertex indices.
     */
    public final ItemList<Integer> indices;

    /**
     Creates an empty index buffer.
     */
    public IndexBuffer()
    {
        // Delegates with an initial capacity of 0.
        this(0);
    }

    /**
     Creates an empty index buffer.

     @param capacity Initial capacity of the index list.
     */
    public IndexBuffer(int capacity)
    {
        // The reference is final, but the contents remain mutable through indices.
        indices = new ItemList<Integer>(capacity);
    }
}
