/*
 * Plain mutable holder for a layer's edges (top, left, right, bottom), a width and height, a
 * channel count, a data length and an array of channel ids. Each value is exposed through a getter
 * and setter with no checks. The two-argument constructor copies the edges from a PsdLayer and the
 * size from a Rectangle2, leaving channelIds null.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class LayerInfo
{
    private int top;
    private int left;
    private int right;
    private int bottom;
    private int width;
    private int height;
    private byte channelCount;
    private long dataLength;
    private int[] channelIds;

    public int getTop()
    {
        return top;
    }

    public void setTop(int value)
    {
        top = value;
    }

    public int getLeft()
    {
        return left;
    }

    public void setLeft(int value)
    {
        left = value;
    }

    public int getRight()
    {
        return right;
    }

    public void setRight(int value)
    {
        right = value;
    }

    public int getBottom()
    {
        return bottom;
    }

    public void setBottom(int value)
    {
        bottom = value;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    public byte getChannelCount()
    {
        return channelCount;
    }

    public void setChannelCount(byte value)
    {
        channelCount = value;
    }

    public long getDataLength()
    {
        return dataLength;
    }

    public void setDataLength(long value)
    {
        dataLength = value;
    }

    /**
     * Returns the stored array reference itself, so changes made through it are seen by this
     * object.
     */
    public int[] getChannelIds()
    {
        return channelIds;
    }

    public void setChannelIds(int[] value)
    {
        channelIds = value;
    }

    public LayerInfo()
    {
    }

    /**
     * Both arguments must be non-null because each is dereferenced. Width and height come from
     * rect rather than from the layer's edges, so they need not equal right - left or bottom -
     * top.
     */
    public LayerInfo(PsdLayer layer, Rectangle2 rect)
    {
        top = layer.getTop();
        right = layer.getRight();
        bottom = layer.getBottom();
        left = layer.getLeft();
        width = rect.getWidth();
        height = rect.getHeight();
        channelCount = layer.getOpacity();
        dataLength = layer.getLayerId();
    }
}
