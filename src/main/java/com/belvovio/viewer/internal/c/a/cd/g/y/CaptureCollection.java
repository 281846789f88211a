package com.belvovio.viewer.internal.c.a.cd.g.y;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayBase;
import com.belvovio.viewer.internal.c.a.cd.g.o.Collection2;
import com.belvovio.viewer.internal.c.a.cd.g.o.Enumerator;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Represents a sequence of capture substrings. The object is used to return the set of captures done by a single capturing group.
 *
 */
public class CaptureCollection implements Collection2<Capture>
{
	/**The list of captures within this capture collection.*/
    private ItemList<Capture> captures;

    
    CaptureCollection(int size)
    {
    	// Pre-fills size placeholder captures so setCapture can replace slots by index; a size of
    	// zero leaves the collection empty.
    	captures = new ItemList<>();
       
        for (int i = 0; i < size; i++)
        	captures.add(new Capture(""));
    }
    
    /**
     * Get the number of captured substrings returned by a single capturing group.
     */
    public int size()
    {
        return captures.size();
    }

    /**
     * Provides a non-thread-safe enumerator that iterates through the captures collection.
     */
    public Enumerator iterator()
    {
        return captures.iterator();
    }
    
    /**
     * Gets the captured substring at the specified index, where the substring offset is specified.
     * @param index
     */
    public Capture getCapture(int index)
    {
        // Negative or too-large indices throw, unlike GroupCollection.getGroup, which returns a
        // placeholder.
        if (index < 0 || index >= size())
            throw new ArgumentOutOfRangeException2("Index is out of range");
        return captures.get(index);
    }

    
    /**
     * Sets the capture at the given index.
     * @param anCapture
     * @param index
     */
    void setCapture(Capture anCapture, int index)
    {
        // Callers in this package fill only slots below the size passed to the constructor.
        captures.set_Item(index, anCapture);
    }

    /**
     * Gets an object that can be used to synchronize access to the collection.
     */
    public Object getSyncRoot()
    {
        // The backing list itself is the lock object.
        return captures;
    }

    /**
     *
     * Copies all the elements contained in the CaptureCollection to a one-dimensional array, beginning at the specified index.
     * @param array
     * @param arrayIndex
     */
    public void copyTo(ArrayBase array, int arrayIndex)
    {
        captures.copyTo(array, arrayIndex);
    }
}
