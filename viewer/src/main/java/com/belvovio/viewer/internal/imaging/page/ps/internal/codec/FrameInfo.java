/*
 * Describes one frame by kind, timestamp, width, height and size as plain fields with getters and
 * setters and no validation.
 */
package com.belvovio.viewer.internal.imaging.page.ps.internal.codec;

public class FrameInfo
{
    private int kind;
    private long timestamp;
    private int width;
    private int height;
    /**
     * size is stored on its own, not computed from width and height; a new instance holds 0 in
     * every field.
     */
    private long size;

    public int getKind()
    {
        return kind;
    }

    public void setKind(int value)
    {
        kind = value;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long value)
    {
        timestamp = value;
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

    public long getSize()
    {
        return size;
    }

    public void setSize(long value)
    {
        size = value;
    }
}
