/*
 * Carries state shared while writing JPEG scans: the frame header, Huffman and quantization tables
 * keyed by byte ids, the JpegBitWriter output, encoder options, and a list of scan headers with a
 * public cursor into it. getCurrent reads the list at that cursor, so code walking the scans
 * advances current and then reads getCurrent.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.lib.shared.imaging.image.options.EncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ScanState
{
    /**
     * Index into queue. It must stay within the list's bounds for getCurrent, and setQueue does
     * not reset it.
     */
    public int current = 0;
    private int level;
    private Dictionary2<Byte, HuffmanTable> cache;
    private int count;
    private FrameHeader2 header;
    private EncoderOptions mode;
    private int position;
    private Dictionary2<Byte, QuantizationTable> table;
    private JpegBitWriter owner;
    private int limit;
    /**
     * Starts empty, so getCurrent has no item to return until scan headers are added.
     */
    private ItemList<ScanHeader> queue = new ItemList<>();
    private int bufferSize;

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public ScanHeader getCurrent()
    {
        return queue.get_Item(current);
    }

    public Dictionary2<Byte, HuffmanTable> getCache()
    {
        return cache;
    }

    public void setCache(Dictionary2<Byte, HuffmanTable> cache)
    {
        this.cache = cache;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public FrameHeader2 getHeader()
    {
        return header;
    }

    public void setHeader(FrameHeader2 header)
    {
        this.header = header;
    }

    public void setMode(EncoderOptions mode)
    {
        this.mode = mode;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public Dictionary2<Byte, QuantizationTable> getTable()
    {
        return table;
    }

    public void setTable(Dictionary2<Byte, QuantizationTable> table)
    {
        this.table = table;
    }

    public JpegBitWriter getOwner()
    {
        return owner;
    }

    public void setOwner(JpegBitWriter owner)
    {
        this.owner = owner;
    }

    /**
     * Nothing in this class assigns limit, so this returns 0.
     */
    public int getLimit()
    {
        return limit;
    }

    public ItemList<ScanHeader> getQueue()
    {
        return queue;
    }

    public void setQueue(ItemList<ScanHeader> queue)
    {
        this.queue = queue;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }
}
