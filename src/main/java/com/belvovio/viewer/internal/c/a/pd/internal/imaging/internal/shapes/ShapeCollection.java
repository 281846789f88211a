package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/**
 * Represents IShapesCollection which contains Shape items.
*/
abstract public class ShapeCollection extends Shape2 implements ElementMap<Shape2>, GenericIterator
{
    private final ItemList<Shape2> items = new ItemList<Shape2>();
    /**
     * Cursor for the collection's own iteration; -1 means it sits before the first item.
     */
    private int currentIndex = -1;

    public int getCount()
    {
        return this.items.size();
    }

    /// <summary>
    /// Gets IShape2 item under specified <param name="index"/>
    /// </summary>
    /// <param name="index">Index of item</param>
    /// <returns>IShape2 object</returns>
    public Shape2 getItem(int index)
    {
        return this.items.get_Item(index);
    }

    /// <summary>
    /// Adds <paramref name="item"/> to collection.
    /// </summary>
    /// <param name="item">Shape item</param>
    public Shape2 addItem(Shape2 item)
    {
        this.items.addItem(item);
        return item;
    }

    /// <summary>
    /// Removes <paramref name="item"/> from collection.
    /// </summary>
    /// <param name="item">Shape item</param>
    public void removeItem(Shape2 item)
    {
        this.items.removeItem(item);
    }

    /// <summary>
    /// Inserts <paramref name="item"/> under specified <paramref name="index"/>.
    /// </summary>
    /// <param name="index">Insertion index</param>
    /// <param name="item">Shape item</param>
    public Shape2 insertItem(int index, Shape2 item)
    {
        this.items.insertItem(index, item);
        return item;
    }

    public void removeAt(int index)
    {
        this.items.removeAt(index);
    }

    /// <summary>
    /// Clears all items from collection.
    /// </summary>
    public void clear()
    {
        this.items.clear();
    }

    @Override
    public GenericIterator<Shape2> iterator()
    {
        // The collection is its own iterator with a single shared cursor, so nested or overlapping
        // iterations over one collection move the same cursor.
        reset();
        return this;
    }

    // GenericIterator
    @Override
    public boolean hasNext()
    {
        // hasNext advances the cursor, so it must be called exactly once before each next or
        // getCurrent.
        currentIndex++;
        if (currentIndex >= items.size())
        {
            // Running past the end rewinds the cursor to -1, so the next loop starts from the
            // first item again; an empty collection returns false on the first call.
            reset();
            return false;
        }
        return true;
    }
    @Override
    public void reset()
    {
        currentIndex = -1;
    }
    public Shape2 getCurrent()
    {
        return items.get_Item(currentIndex);
    }
    // GenericIterator END

    /// <inheritdoc />
    @Override
    public ContentNode[] getPrimitives()
    {
        // Collects every child's primitives into one array, in item order.
        ItemList<ContentNode> result = new ItemList<ContentNode>();
        GenericIterator<Shape2> iter = this.iterator();
        try {
            while (iter.hasNext())
                result.addRange(((Shape2) iter.next()).getPrimitives());
        } finally
        {
            if (TypeHelper.isInstanceOf(iter, Disposable.class))
                ((Disposable)iter).dispose();
        }
        return (ContentNode[])result.toArray(new ContentNode[0]);
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        // next does not advance; it returns the item that the preceding hasNext moved to.
        return getCurrent();
    }
}
