/*
 * Holds raw pixel bytes together with the numbers that locate and shape them: position, length,
 * width, height and stride, plus an int palette and an item list. The setters keep the array and
 * list references they receive, so callers and this object share the same data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.core1.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.Attributes;

// Represents an in-memory pixel buffer
public class PixelBuffer extends DefaultBlock
{
    //Byte array to store pixel data 
    private byte[] data;

    public final byte[] getData()
    {
        return data;
    }

    public final void setData(byte[] value)
    {
        data = value;
    }

    /**
     * Position and length are plain values; nothing here checks them against the size of data.
     */
    private int position;

    public final int getPosition()
    {
        return position;
    }

    public final void setPosition(int value)
    {
        position = value;
    }

    private int length;

    public final int getLength()
    {
        return length;
    }

    public final void setLength(int value)
    {
        length = value;
    }

    // Pixel buffer width 
    private int width;

    public final int getWidth()
    {
        return width;
    }

    public final void setWidth(int value)
    {
        width = value;
    }

    //Pixel buffer height 
    private int height;

    public final int getHeight()
    {
        return height;
    }

    public final void setHeight(int value)
    {
        height = value;
    }

    private int stride;

    public final int getStride()
    {
        return stride;
    }

    public final void setStride(int value)
    {
        stride = value;
    }

    private int[] palette;

    public final int[] getPalette()
    {
        return palette;
    }

    public final void setPalette(int[] value)
    {
        palette = value;
    }

    private ItemList<Attributes> items;

    public final ItemList<Attributes> getItems()
    {
        return items;
    }

    public final void setItems(ItemList<Attributes> value)
    {
        items = value;
    }

    /**
     * Drops only the reference fields; the size and position numbers keep their values, while
     * getData, getPalette and getItems return null afterwards.
     */
    @Override
    protected void releaseManagedResources()
    {
        data = null;
        palette = null;
        items = null;
    }
}
