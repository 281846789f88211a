package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 Represents a collection of faces.
 */
@MarkerAttribute
public class FaceCollection
{
    /**
     Bit flags recording the sizes of the added faces: 1, 2 and 4 for one, two and three indices, 8 for more.
     */
    private int flags;

    /**
     * Flags are only ever ORed and never cleared. For example, adding a triangle and then a quad
     * gives 4 | 8 = 12.
     */
    public final int getFlags()
    {
        return flags;
    }

    private final ItemList<IndexBuffer> faces;

    public final IndexBuffer getFace(int index)
    {
        return faces.get_Item(index);
    }

    /**
     Gets the Face count.

     @return The number of Faces.
     */
    public final int getFaceCount()
    {
        return faces.size();
    }

    /**
     Gets the capacity of the face list.

     @return The capacity.
     */
    public final int getCapacity()
    {
        return faces.getCapacity();
    }

    /**
     Sets the capacity of the face list.
     */
    public final void setCapacity(int value)
    {
        this.faces.setCapacity(value);
    }

    /**
     Creates an empty face collection.
     */
    public FaceCollection()
    {
        this(0);
    }

    /**
     Creates an empty face collection.

     @param capacity Initial capacity of the face list.
     */
    public FaceCollection(int capacity)
    {
        faces = new ItemList<IndexBuffer>(capacity);
    }

    /**
     Adds a polygonal indices to the collection.

     @param indices An instance of a face to be added to the collection.
     */
    public final void addFace(IndexBuffer indices)
    {
        switch (indices.indices.size())
        {
            case 1:
                flags |= 1;
                break;
            case 2:
                flags |= 2;
                break;
            case 3:
                flags |= 4;
                break;
            // An empty buffer also lands here and sets flag 8.
            default:
                flags |= 8;
                break;
        }

        // The buffer is stored as given, and later edits to it show up in the collection.
        faces.addItem(indices);
    }

    public final ItemList.Iterator<IndexBuffer> faceIterator()
    {
        return faces.iterator();
    }
}
