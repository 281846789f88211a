/*
 * Holds per-stream state for JPEG frames: a list of ScanHeader entries with a public cursor, a
 * frame header, Byte-keyed quantization and Huffman table dictionaries, a BitWriter and counters
 * such as frame count, limit and depth. getFrame returns the list entry at the cursor, so callers
 * step through the scans by changing index directly.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.QuantTableOptions;

/// Context class which encapsulate all information about image.
public class FrameStreamState {
    /**
     * Public cursor into frames read by getFrame; it starts at 0 and is left unchanged when
     * setFrames replaces the list.
     */
    public int index = 0;
    private int segment;
    private int limit;
    private int frameCount;
    private BitWriter streamInfo;
    /**
     * Created empty with the object, unlike the two table dictionaries.
     */
    private VersionedList<ScanHeader> frames = new VersionedList<ScanHeader>();
    private FrameHeader palette;
    /**
     * Null until setColorCache is called; byteFrames likewise stays null until setByteCache.
     */
    private Dictionary2<Byte, QuantTable> colorCache;
    private Dictionary2<Byte, HuffmanTable> byteFrames;
    private int level;
    private int depth;
    private QuantTableOptions sourceInfo;


    public final int getFrameCount() {
        return frameCount;
    }

    public final void setFrameCount(int value) {
        frameCount = value;
    }

    /**
     * No bounds check here: index must point at an existing entry of frames, and any other case is
     * left to VersionedList.getAt.
     */
    public final ScanHeader getFrame() {
        return frames.getAt(index);
    }

    /// Gets group where all Huffman tables are stored.
    public final Dictionary2<Byte, HuffmanTable> getByteCache() {
        return byteFrames;
    }

    public final void setByteCache(Dictionary2<Byte, HuffmanTable> value) {
        byteFrames = value;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public final FrameHeader getPalette() {
        return this.palette;
    }

    public final void setPalette(FrameHeader value) {
        this.palette = value;
    }

    public final QuantTableOptions getSourceInfo() {
        return sourceInfo;
    }

    public final void setSourceInfo(QuantTableOptions value) {
        sourceInfo = value;
    }

    public final void setLevel(int value) {
        level = value;
    }

    /// Gets group of quantization tables.
    public final Dictionary2<Byte, QuantTable> getColorCache() {
        return colorCache;
    }

    public final void setColorCache(Dictionary2<Byte, QuantTable> value) {
        colorCache = value;
    }

    public final BitWriter getStreamInfo() {
        return streamInfo;
    }

    public final void setStreamInfo(BitWriter value) {
        streamInfo = value;
    }

    public final int getSegment() {
        return this.segment;
    }

    public final VersionedList<ScanHeader> getFrames() {
        return frames;
    }

    /**
     * Replaces the list but keeps index, so getFrame then reads the new list at the old position.
     */
    public final void setFrames(VersionedList<ScanHeader> frames) {
        this.frames = frames;
    }

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int value) {
        limit = value;
    }
}
