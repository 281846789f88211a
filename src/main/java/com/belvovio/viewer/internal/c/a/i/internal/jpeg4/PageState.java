/*
 * Holds per-page encoder state: Huffman and quantization table caches keyed by Byte, the current
 * frame header, encoder options, a bit writer, sizes and a list of scan headers. The public index
 * field selects which scan header getFrame returns, so callers move through frames by changing
 * index. isReady is the only derived check. Unlike the frame list, both table caches start as null
 * until set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.c.a.i.internal.tiff4.EncoderOptions;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class PageState {
    /// <summary>Gets or sets the index of the current frame within the frame list</summary>
    public int index = 0;

    private int offset;
    private int limit;
    private Dictionary2<Byte, HuffmanTable> cache;             // The cache of huffman tables
    private int count;
    private ImageHeader reader;                    // The reader for the current image
    private EncoderOptions stream;
    private int depth;
    private int height;

    private Dictionary2<Byte, QuantizationTable> keyCache;        // The cache of quantization tables
    private BitWriter header;
    private int tileCount;
    private ObjectList<ScanHeader> frames = new ObjectList<>();                // The collection of frame metadata
    private int flags;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Looks up the entry at the current index in the frame list, which starts empty, so at least
     * one scan header has to be added before this returns one.
     */
    public ScanHeader getFrame() {
        return frames.get_Item(index);
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public Dictionary2<Byte, HuffmanTable> getCache() {
        return cache;
    }

    public void setCache(Dictionary2<Byte, HuffmanTable> cache) {
        this.cache = cache;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ImageHeader getReader() {
        return reader;
    }

    public void setReader(ImageHeader reader) {
        this.reader = reader;
    }

    public EncoderOptions getStream() {
        return stream;
    }

    public void setStream(EncoderOptions stream) {
        this.stream = stream;
    }

    /**
     * Returns the value stored through setHeight.
     */
    public int getDepth() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the value stored through setDepth.
     */
    public int getHeight() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public Dictionary2<Byte, QuantizationTable> getKeyCache() {
        return keyCache;
    }

    public void setKeyCache(Dictionary2<Byte, QuantizationTable> keyCache) {
        this.keyCache = keyCache;
    }

    public BitWriter getHeader() {
        return header;
    }

    public void setHeader(BitWriter header) {
        this.header = header;
    }

    public int getTileCount() {
        return tileCount;
    }

    public void setTileCount(int tileCount) {
        this.tileCount = tileCount;
    }

    public ObjectList<ScanHeader> getFrames() {
        return frames;
    }

    public void setFrames(ObjectList<ScanHeader> frames) {
        this.frames = frames;
    }

    /// <summary>Gets a value indicating whether the reader is set and the tile count is non-zero</summary>
    public boolean isReady() {
        // Needs both conditions at once. A null reader gives false whatever the tile count is, and
        // any nonzero count, negative ones included, passes the second test.
        return (getReader() != null &&getTileCount() != 0);
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
