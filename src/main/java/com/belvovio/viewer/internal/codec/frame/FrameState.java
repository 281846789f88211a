/*
 * Package-private record of one frame's decoding position and layout: byte data with a start
 * offset, a bit index and a count, long-valued sizes, a stride, a channel count and three status
 * flags. Each field is read and written only through its own getter and setter, with no range or
 * order checks, so nothing here keeps position inside data.
 */
package com.belvovio.viewer.internal.codec.frame;

class FrameState
{
    private long startOffset;
    
    private BlendSpec header;
    
    private byte[] data;
    
    private long count;
    
    /**
     * Starts at 0 and is never advanced in this class, so setBitIndex is the only way it moves.
     */
    private long bitIndex = 0;
    
    private long length;
    
    private long width;
    
    private long height;
    
    private long depth;
    
    private long stride;
    
    /**
     * channels is the only int among the size fields, and the others are long.
     */
    private int channels;
    
    private long position;
    
    private boolean compressed;
    
    /**
     * visible and dirty both start false.
     */
    private boolean visible = false;
    
    private boolean dirty = false;
    
    /**
     * Unlike the other two flags, ready starts true, so a fresh FrameState reports ready before
     * any setter runs.
     */
    private boolean ready = true;
    
    public long getStartOffset()
    {
        return startOffset;
    }
    
    public void setStartOffset(long startOffset)
    {
        this.startOffset = startOffset;
    }
    
    public BlendSpec getHeader()
    {
        return header;
    }
    
    public void setHeader(BlendSpec header)
    {
        this.header = header;
    }
    
    public byte[] getData()
    {
        return data;
    }
    
    /**
     * Stores the reference, not a copy, so the caller and this state share the same bytes.
     */
    public void setData(byte[] data)
    {
        this.data = data;
    }
    
    public long getLength()
    {
        return length;
    }
    
    public void setLength(long length)
    {
        this.length = length;
    }
    
    public long getWidth()
    {
        return width;
    }
    
    public void setWidth(long width)
    {
        this.width = width;
    }
    
    public long getHeight()
    {
        return height;
    }
    
    public void setHeight(long height)
    {
        this.height = height;
    }
    
    public long getDepth()
    {
        return depth;
    }
    
    public void setDepth(long depth)
    {
        this.depth = depth;
    }
    
    public long getStride()
    {
        return stride;
    }
    
    public void setStride(long stride)
    {
        this.stride = stride;
    }
    
    public int getChannels()
    {
        return channels;
    }
    
    public void setChannels(int channels)
    {
        this.channels = channels;
    }
    
    public long getPosition()
    {
        return position;
    }
    
    public void setPosition(long position)
    {
        this.position = position;
    }
    
    public boolean isCompressed()
    {
        return compressed;
    }
    
    public void setCompressed(boolean compressed)
    {
        this.compressed = compressed;
    }
    
    public boolean isVisible()
    {
        return this.visible;
    }
    
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
    
    public boolean isDirty()
    {
        return this.dirty;
    }
    
    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }
    
    public boolean isReady()
    {
        return this.ready;
    }
    
    public void setReady(boolean ready)
    {
        this.ready = ready;
    }
    
    public long getBitIndex()
    {
        return bitIndex;
    }
    
    public void setBitIndex(long bitIndex)
    {
        this.bitIndex = bitIndex;
    }
    
    public long getCount()
    {
        return this.count;
    }
    
    /**
     * count has no initializer and starts at 0.
     */
    public void setCount(long value)
    {
        this.count = value;
    }
    
    
}
