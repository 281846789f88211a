/*
 * Groups one frame's palette, pixel bytes, bits per pixel, flag byte and Block array behind plain
 * accessors.
 */
package com.belvovio.viewer.internal.codec.frame;

public class FrameHeader2
{
    private LongHash palette;
    
    private byte[] pixels;
    
    private int bitsPerPixel;
    
    private byte flags;
    
    private Block[] blocks;
    
    /**
     * Leaves every reference null, and bitsPerPixel and flags at zero, until the setters run.
     */
    public FrameHeader2()
    {
    }
    
    public LongHash getPalette()
    {
        return palette;
    }
    
    public void setPalette(LongHash palette)
    {
        this.palette = palette;
    }
    
    public byte[] getPixels()
    {
        return pixels;
    }
    
    /**
     * Keeps the caller's array itself, so later changes to it show through getPixels.
     */
    public void setPixels(byte[] pixels)
    {
        this.pixels = pixels;
    }
    
    public int getBitsPerPixel()
    {
        return bitsPerPixel;
    }
    
    public void setBitsPerPixel(int bitsPerPixel)
    {
        this.bitsPerPixel = bitsPerPixel;
    }
    
    public byte getFlags()
    {
        return flags;
    }
    
    public void setFlags(byte flags)
    {
        this.flags = flags;
    }
    
    public Block[] getBlocks()
    {
        return blocks;
    }
    
    /**
     * Stores the given array reference with no check on its elements.
     */
    public void setBlocks(Block[] blocks)
    {
        this.blocks = blocks;
    }
}
