/*
 * Holds header values for a frame as plain mutable fields, written through setters and, for most
 * fields, read back through getters, with no validation or derived logic. Callers fill it step by
 * step and read it back; nothing here ties one field to another, so an offset and its length can
 * be set in any order and are never checked against each other. All numeric fields start at zero
 * except scale, which the constructor sets to one.
 */
package com.belvovio.viewer.internal.codec.frame;

public class HeaderInfo
{
    private short version;
    private long tileOffset;
    private long tileLength;
    private long sampleOffset;
    private long sampleLength;
    private int componentCount;
    private int resolutionCount;
    private long headerLength;
    /**
     * data is kept as the very array passed to setData and handed back as is by getData, so
     * changes made through either reference are seen by the other.
     */
    private byte[] data;
    private long rowOffset;
    private int layerCount;
    private long pixelCount;
    private long stride;
    private byte[] rawBytes;
    /**
     * segments is likewise stored and returned by reference, and stays null until setSegments is
     * called.
     */
    private ComponentData[] segments;
    private CodingParams params;
    /**
     * scale starts at 1 rather than 0, so reading it before any setScale call yields 1.
     */
    private long scale;

    /**
     * Only scale gets a non-zero start value here; params, segments, data and rawBytes stay null
     * until their setters run.
     */
    public HeaderInfo()
    {
        this.scale = 1;
    }

    public void setVersion(short value)
    {
        this.version = value;
    }

    public long getTileOffset()
    {
        return tileOffset;
    }

    public void setTileOffset(long tileOffset)
    {
        this.tileOffset = tileOffset;
    }

    public long getTileLength()
    {
        return tileLength;
    }

    public void setTileLength(long tileLength)
    {
        this.tileLength = tileLength;
    }

    public long getSampleOffset()
    {
        return sampleOffset;
    }

    public void setSampleOffset(long sampleOffset)
    {
        this.sampleOffset = sampleOffset;
    }

    public long getSampleLength()
    {
        return sampleLength;
    }

    public void setSampleLength(long sampleLength)
    {
        this.sampleLength = sampleLength;
    }

    public int getComponentCount()
    {
        return componentCount;
    }

    public void setComponentCount(int componentCount)
    {
        this.componentCount = componentCount;
    }

    public int getResolutionCount()
    {
        return resolutionCount;
    }

    public void setResolutionCount(int resolutionCount)
    {
        this.resolutionCount = resolutionCount;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public long getRowOffset()
    {
        return rowOffset;
    }

    public void setRowOffset(long rowOffset)
    {
        this.rowOffset = rowOffset;
    }

    public int getLayerCount()
    {
        return layerCount;
    }

    public void setLayerCount(int layerCount)
    {
        this.layerCount = layerCount;
    }

    public void setRawBytes(byte[] value)
    {
        this.rawBytes = value;
    }

    public ComponentData[] getSegments()
    {
        return segments;
    }

    public void setSegments(ComponentData[] segments)
    {
        this.segments = segments;
    }

    public CodingParams getParams()
    {
        return params;
    }

    public void setParams(CodingParams params)
    {
        this.params = params;
    }

    public long getScale()
    {
        return scale;
    }

    public void setScale(long scale)
    {
        this.scale = scale;
    }

    public long getHeaderLength()
    {
        return headerLength;
    }

    public void setHeaderLength(long headerLength)
    {
        this.headerLength = headerLength;
    }

    public long getPixelCount()
    {
        return pixelCount;
    }

    public void setPixelCount(long pixelCount)
    {
        this.pixelCount = pixelCount;
    }

    public long getStride()
    {
        return stride;
    }

    public void setStride(long stride)
    {
        this.stride = stride;
    }
}
