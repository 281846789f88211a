/*
 * Groups a block's key and value bytes, ScanParams segments, long weights, a mode byte and a short
 * size. Every accessor stores or returns references as given, with no copying and no check that
 * the array lengths agree.
 */
package com.belvovio.viewer.internal.codec.frame;

public class Block
{
    private byte[] keys;
    
    private byte[] values;
    
    private ScanParams[] segments;
    
    private long[] weights;
    
    private byte mode;
    
    /**
     * A short holds -32768 to 32767, so setSize cannot carry larger sizes.
     */
    private short size;
    
    public byte[] getKeys()
    {
        return keys;
    }
    
    public void setKeys(byte[] value)
    {
        this.keys = value;
    }
    
    public byte[] getValues()
    {
        return values;
    }
    
    public void setValues(byte[] value)
    {
        this.values = value;
    }
    
    public ScanParams[] getSegments()
    {
        return segments;
    }
    
    public void setSegments(ScanParams[] value)
    {
        this.segments = value;
    }
    
    public long[] getWeights()
    {
        return weights;
    }
    
    public void setWeights(long[] value)
    {
        this.weights = value;
    }
    
    public byte getMode()
    {
        return mode;
    }
    
    public void setMode(byte value)
    {
        this.mode = value;
    }
    
    public short getSize()
    {
        return size;
    }
    
    public void setSize(short value)
    {
        this.size = value;
    }
}
