/*
 * Holds per-frame cursor state: a list of ScanHeader entries with a public index that selects the
 * current one, a FrameHeader, a BitWriter2 output, HuffmanTable and QuantizationTable caches, and
 * several integer settings. All values are plain fields set through setters, and nothing here
 * validates them. The only derived values are the current tile and the configured check.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.ImageFormatInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffdirectory.TiffTagSet;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.collections.generic.EntryIterable;

public class FrameCursor
{
    /**
     * Public and not compared with the list size here; getCurrentTile reads tileList at this
     * position, so callers must keep it in range, for example 0 to 2 for three scan headers.
     */
    public int index = 0;
    /**
     * Starts as an empty list, so at least one entry must be added before getCurrentTile is first
     * called.
     */
    private EntryIterable<ScanHeader> tileList = new EntryIterable<ScanHeader>();
    private TiffTagSet codec;
    private BitWriter2 output;
    private FrameHeader header;
    private ImageFormatInfo<HuffmanTable> frameCache;
    private ImageFormatInfo<QuantizationTable> rowBuffer;
    private int frameCount;
    private int quality;
    private int level;
    private int stride;
    private int passes;

    public int getFrameCount()
    {
        return frameCount;
    }

    public void setFrameCount(int value)
    {
        frameCount = value;
    }

    public ScanHeader getCurrentTile()
    {
        return tileList.get_Item(index);
    }

    public ImageFormatInfo<HuffmanTable> getFrameCache()
    {
        return frameCache;
    }

    public void setFrameCache(ImageFormatInfo<HuffmanTable> value)
    {
        frameCache = value;
    }

    public int getStride()
    {
        return stride;
    }

    public void setStride(int value)
    {
        stride = value;
    }

    public FrameHeader getHeader()
    {
        return header;
    }

    public void setHeader(FrameHeader value)
    {
        header = value;
    }

    public TiffTagSet getCodec()
    {
        return codec;
    }

    public void setCodec(TiffTagSet value)
    {
        codec = value;
    }

    public int getQuality()
    {
        return quality;
    }

    public void setQuality(int value)
    {
        quality = value;
    }

    public ImageFormatInfo<QuantizationTable> getRowBuffer()
    {
        return rowBuffer;
    }

    public void setRowBuffer(ImageFormatInfo<QuantizationTable> value)
    {
        rowBuffer = value;
    }

    public BitWriter2 getOutput()
    {
        return output;
    }

    public void setOutput(BitWriter2 value)
    {
        output = value;
    }

    public int getPasses()
    {
        return passes;
    }

    public void setPasses(int value)
    {
        passes = value;
    }

    public EntryIterable<ScanHeader> getTileList()
    {
        return tileList;
    }

    public void setTileList(EntryIterable<ScanHeader> value)
    {
        tileList = value;
    }

    /**
     * True only when a header has been set and passes is non-zero; a cursor whose passes is still
     * at its default 0 counts as unconfigured even when it has a header.
     */
    public boolean isConfigured()
    {
        return header != null && passes != 0;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int value)
    {
        level = value;
    }
}
