/*
 * Holds the mutable state of one JPEG decode: a bit reader over the given SubStream, Huffman and
 * quantization tables keyed by integer ids, the frame and scan headers, image and tile sizes, and
 * a two-dimensional sample array. It has no logic of its own. Decoding code fills fields as
 * segments are read and reads them back later, so a getter only returns something useful after its
 * setter has run. The two table dictionaries are created here and handed out by reference, so
 * tables are added by changing the returned dictionary.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.lib.shared.imaging.image.jpegdata.BlockData;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class DecodeState
{
    /**
     * Huffman tables by id; created with the object and never replaced, as there is no setter.
     */
    private Dictionary2<Integer, HuffmanTable> pages = new Dictionary2<Integer, HuffmanTable>();
    private boolean enabled;
    private ByteStream palette;
    private boolean flushed;
    private FrameHeader2 frameHeader;
    private BlockData filter;
    private ScanHeader scan;
    private int width;
    private int height;
    private int[][] samples;
    /**
     * Quantization tables by id, kept the same way as pages: one instance for the object's
     * lifetime.
     */
    private Dictionary2<Integer, QuantizationTable> blocks = new Dictionary2<Integer, QuantizationTable>();
    private DataChunk2 huffman;
    private JpegBitReader reader;
    private int tileWidth;
    private int tileHeight;

    public DecodeState(SubStream stream)
    {
        // The reader is built only here and has no setter, so all code sharing this state advances
        // the same position in the stream.
        this.reader = new JpegBitReader(stream);
    }

    public Dictionary2<Integer, HuffmanTable> getPages()
    {
        return pages;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public ByteStream getPalette()
    {
        return palette;
    }

    public void setPalette(ByteStream palette)
    {
        this.palette = palette;
    }

    public boolean isFlushed()
    {
        return flushed;
    }

    public void setFlushed(boolean flushed)
    {
        this.flushed = flushed;
    }

    public FrameHeader2 getFrameHeader()
    {
        return frameHeader;
    }

    public void setFrameHeader(FrameHeader2 frameHeader)
    {
        this.frameHeader = frameHeader;
    }

    public BlockData getFilter()
    {
        return filter;
    }

    public void setFilter(BlockData filter)
    {
        this.filter = filter;
    }

    public ScanHeader getScan()
    {
        return scan;
    }

    public void setScan(ScanHeader scan)
    {
        this.scan = scan;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    /**
     * Returns the array itself, so writes through the result change this state directly.
     */
    public int[][] getSamples()
    {
        return samples;
    }

    public void setSamples(int[][] samples)
    {
        this.samples = samples;
    }

    public Dictionary2<Integer, QuantizationTable> getBlocks()
    {
        return blocks;
    }

    public void setHuffman(DataChunk2 huffman)
    {
        this.huffman = huffman;
    }

    public JpegBitReader getReader()
    {
        return reader;
    }

    public int getTileWidth()
    {
        return tileWidth;
    }

    public void setTileWidth(int tileWidth)
    {
        this.tileWidth = tileWidth;
    }

    public int getTileHeight()
    {
        return tileHeight;
    }

    public void setTileHeight(int tileHeight)
    {
        this.tileHeight = tileHeight;
    }
}
