package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Length and indices have no setters here, so only subclasses or code in this package assign them.
 */
public abstract class Element2
{
    // Fields
    /**
     * Location of the element
     */
    Point location;
    String name = null;
    byte[] data = null;
    int length;
    Rectangle bounds;
    int[] indices;

    // Methods
    /**
     * Copies the bytes.
     */
    public static byte[] copyBytes(byte[] bytes, int offset, int count) 
        throws FormatException2
    {
        // Copies count bytes starting at offset. A range past the array's end throws
        // ArrayIndexOutOfBoundsException, and a negative count throws NegativeArraySizeException.
        byte[] buffer = new byte[count];
        
        for(int i = 0; i < count; i++, offset++)
        {
            buffer[i] = bytes[offset];
        }
        return buffer;
    }

    /**
     * Sets initial location
     */
    public void setLocation(Point loc) 
    {
        // The point is stored by reference, so later changes to it by the caller show through.
        location = loc;
    }

    /**
     * Gets initial location
     */
    public Point getLocation()
    {
        return location;
    }

    public String getName() 
    {
        return name;
    }

    public void setName(String name) 
    {
        this.name = name;
    }

    /**
     * Sets bounds of the element
     */
    public void setBounds(Rectangle bounds) 
    {
        this.bounds = bounds;
    }

    /**
     * Gets bounds of the element
     */
    public Rectangle getBounds() 
    {
        return bounds;
    }

    /**
     * Sets the element's data
     */
    public void setData(byte[] data) 
    {
        // The array is stored and returned without copying, so changes are visible to every
        // holder.
        this.data = data;
    }

    /**
     * Gets the data
     */
    public byte[] getData() 
    {
        return this.data;
    }

    /**
     * Gets the length of the element
     */
    public int getLength() 
    {
        return length;
    }

    /**
     * Gets source indices
     */
    public int[] getIndices()  
    {
        return indices;
    }
}
