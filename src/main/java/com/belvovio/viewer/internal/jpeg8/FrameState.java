/*
 * Holds the mutable decoding state for one frame: Huffman and quantization tables keyed by byte
 * id, the frame header, bit depth, scale, stride, a SegmentOptions sink, a BitWriter2 source and
 * the list of scan headers. The public index chooses which ScanHeader getCurrentFrame returns, so
 * callers must keep it within the list before reading the current frame.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.SegmentOptions;

/**
 * Stores details about frame.
 */
public class FrameState {

    /**
     * Position in frames that getCurrentFrame reads. It starts at 0 and is public, so callers move
     * it directly rather than through a setter.
     */
    public int index = 0;
    private int scaleX;
    private Dictionary2<Byte, HuffmanTable> byteEntries;
    private int bitDepth;
    private FrameHeader transform;
    private SegmentOptions sink;
    private int stride;
    private Dictionary2<Byte, QuantizationTable> byteMasks;
    private BitWriter2 source;
    private int height;
    /**
     * Starts as an empty list, so getFrames returns a non-null list until setFrames replaces it.
     */
    private ItemList<ScanHeader> frames = new ItemList<ScanHeader>();

    /**
     * Gets a scale factor.
     */

    public final int getScaleX() {
        return scaleX;
    }

    public final void setScaleX(int value) {
        scaleX = value;
    }

    /**
     * Gets the current frame.
     */

    public final ScanHeader getCurrentFrame() {
        // Looks up frames at the current index. The list starts empty, so at least index + 1 scan
        // headers must be added before this is called.
        return frames.get_Item(index);
    }

    /**
     * Gets a Huffman table information.
     */

    public final Dictionary2<Byte, HuffmanTable> getByteEntries() {
        return byteEntries;
    }

    public final void setByteEntries(Dictionary2<Byte, HuffmanTable> value) {
        byteEntries = value;
    }

    /**
     * Gets a bit depth of pixels.
     */

    public final int getBitDepth() {
        return bitDepth;
    }

    public final void setBitDepth(int value) {
        bitDepth = value;
    }

    /**
     * Gets the frame header.
     */

    public final FrameHeader getTransform() {
        return transform;
    }

    public final void setTransform(FrameHeader value) {
        transform = value;
    }

    public final SegmentOptions getSink() {
        return sink;
    }

    public final void setSink(SegmentOptions value) {
        sink = value;
    }

    public final void setStride(int value) {
        stride = value;
    }

    /**
     * Gets a cache of quantization table information.
     */

    public final Dictionary2<Byte, QuantizationTable> getByteMasks() {
        return byteMasks;
    }

    public final void setByteMasks(Dictionary2<Byte, QuantizationTable> value) {
        byteMasks = value;
    }

    public final BitWriter2 getSource() {
        return source;
    }

    public final void setSource(BitWriter2 value) {
        source = value;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Gets or sets the frames.
     */

    public final ItemList<ScanHeader> getFrames() {
        return frames;
    }

    public final void setFrames(ItemList<ScanHeader> value) {
        frames = value;
    }

    /**
     * Kept apart from frames: setting it does not change the list, and adding scan headers does
     * not update it.
     */
    private int frameCount;

    public final int getFrameCount() {
        return frameCount;
    }

    public final void setFrameCount(int value) {
        frameCount = value;
    }
}
