/*
 * Extends RenderState with a frame's tiling, margins, offsets, marker and flag ranges, sampling
 * values and optional resolution data. Most fields are plain setter or getter pairs. The one
 * computed path is getDecodeResult, which turns the hasResolution flag and two DefaultState
 * sources into a Resolution2 for the caller. A FrameHeader2 is created with each frame and shared
 * by reference through getInfo.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.codepages.Resolution2;

public class ImageFrame extends RenderState
{
    private long frameCount;
    
    private long marginLeft;
    
    private long marginTop;
    
    private long marginRight;
    
    private long[] offsets;
    
    /**
     * Created eagerly and never reassigned in this class, so getInfo returns the same non-null
     * instance every time.
     */
    private FrameHeader2 info = new FrameHeader2();
    
    private Tile2[] tiles;
    
    private long rowCount;
    
    private long columnCount;
    
    private boolean tiled;
    
    private long gapSize;
    
    private long tileWidth;
    
    private long tileHeight;
    
    private long sampleRate;
    
    private long bias;
    
    private long quality;
    
    private long markerOffset;
    
    private long markerLength;
    
    private long flagStart;
    
    private long flagEnd;
    
    private boolean hasResolution;
    
    /**
     * Both sources start null, and either one may stay null.
     */
    private DefaultState primaryResolution = null;
    
    private DefaultState fallbackResolution = null;
    
    public ImageFrame()
    {
        // Resolution reporting is off by default, so getDecodeResult returns null until
        // setHasResolution(true) is called.
        hasResolution = false;
    }
    
    public long getFrameCount()
    {
        return frameCount;
    }
    
    public void setFrameCount(long frameCount)
    {
        this.frameCount = frameCount;
    }
    
    public void setMarginLeft(long value)
    {
        this.marginLeft = value;
    }
    
    public void setMarginTop(long value)
    {
        this.marginTop = value;
    }
    
    public void setMarginRight(long value)
    {
        this.marginRight = value;
    }
    
    public long[] getOffsets()
    {
        return offsets;
    }
    
    /**
     * Stores the array reference without copying it.
     */
    public void setOffsets(long[] offsets)
    {
        this.offsets = offsets;
    }
    
    public FrameHeader2 getInfo()
    {
        return this.info;
    }
    
    public Tile2[] getTiles()
    {
        return this.tiles;
    }
    
    public void setTiles(Tile2[] value)
    {
        this.tiles = value;
    }
    
    public long getRowCount()
    {
        return this.rowCount;
    }
    
    public void setRowCount(long value)
    {
        this.rowCount = value;
    }
    
    public void setColumnCount(long value)
    {
        this.columnCount = value;
    }
    
    public boolean isTiled()
    {
        return this.tiled;
    }
    
    public void setGapSize(long value)
    {
        this.gapSize = value;
    }
    
    public long getTileWidth()
    {
        return this.tileWidth;
    }
    
    public void setTileWidth(long value)
    {
        this.tileWidth = value;
    }
    
    public long getTileHeight()
    {
        return this.tileHeight;
    }
    
    public void setTileHeight(long value)
    {
        this.tileHeight = value;
    }
    
    public long getSampleRate()
    {
        return this.sampleRate;
    }
    
    public void setSampleRate(long value)
    {
        this.sampleRate = value;
    }
    
    public void setBias(long value)
    {
        this.bias = value;
    }
    
    public long getQuality()
    {
        return this.quality;
    }
    
    public void setQuality(long value)
    {
        this.quality = value;
    }
    
    public long getMarkerOffset()
    {
        return this.markerOffset;
    }
    
    public void setMarkerOffset(long value)
    {
        this.markerOffset = value;
    }
    
    public long getMarkerLength()
    {
        return this.markerLength;
    }
    
    public void setMarkerLength(long value)
    {
        this.markerLength = value;
    }
    
    public void setFlagStart(long value)
    {
        this.flagStart = value;
    }
    
    public void setFlagEnd(long value)
    {
        this.flagEnd = value;
    }
    
    // Resolution is only reported when requested; the primary source wins over the fallback.
    @Override
    public Resolution2 getDecodeResult()
    {
        // Stays null when hasResolution is false, whatever the two sources hold.
        Resolution2 info = null;
        if(hasResolution)
        {
            // A new Resolution2 is built on every call rather than cached.
            info = new Resolution2();
            // When primaryResolution is set, its values are used and the fallback is ignored even
            // if it is also set. With both sources null, the result is a Resolution2 with no
            // values copied into it.
            if(null != primaryResolution)
            {
                // Horizontal and vertical values always come from the same source and are never
                // mixed between the two.
                info.setHorizontalResolution(primaryResolution.getHorizontalResolution());
                info.setVerticalResolution(primaryResolution.getVerticalResolution());
            }
            else if(null != fallbackResolution)
            {
                info.setHorizontalResolution(fallbackResolution.getHorizontalResolution());
                info.setVerticalResolution(fallbackResolution.getVerticalResolution());
            }
        }
        return info;
    }
    
    /**
     * Only switches reporting on or off and does not check whether any source has been set.
     */
    public void setHasResolution(boolean value)
    {
        this.hasResolution = value;
    }
    
    /**
     * While this value is non-null, getDecodeResult does not use the fallback.
     */
    public void setPrimaryResolution(DefaultState value)
    {
        this.primaryResolution = value;
    }
    
    public void setFallbackResolution(DefaultState value)
    {
        this.fallbackResolution = value;
    }
}
