package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.png2.BlockState;
import com.belvovio.viewer.internal.engine.imaging.core.formats.records.RecordGroup;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

/**
 * Decoding state for one JpegReader. Setters store the given references without copying, so later
 * changes by the caller show through.
 */
public class RenderState {

    private Dictionary2<Integer, HuffmanTable> entryCache;
    private boolean dirty;
    private BufferStream clip;
    private boolean enabled;
    private FrameHeader transform;
    private RecordGroup surface;
    private ScanHeader frame;
    private ExtensionInfo viewport;
    private int width;
    private int height;
    private int[][] pixelRows;
    private Dictionary2<Integer, QuantizationTable> maskCache;
    private BlockState state = new BlockState();
    private JpegReader context;
    private int left;
    private int top;

    /**
     * Initializes a new instance of the {@link RenderState} class.
     *
     * @param context The context for the render snapshot.
     */
    public RenderState(JpegReader context) {
        // The table caches are created here and have no setters, so they are never null and
        // callers fill them in place through the getters.
        this.entryCache = new Dictionary2<Integer, HuffmanTable>();
        this.maskCache = new Dictionary2<Integer, QuantizationTable>();
        this.context = context;
    }

    /**
     * Gets a cache of Huffman table entries.
     */

    public final Dictionary2<Integer, HuffmanTable> getEntryCache() {
        return entryCache;
    }

    /**
     * Sets the dirty flag.
     */

    public final void setDirty(boolean value) {
        dirty = value;
    }

    public final BufferStream getClip() {
        return clip;
    }

    public final void setClip(BufferStream value) {
        clip = value;
    }

    /**
     * Gets the enabled flag.
     */

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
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

    /**
     * Gets the record group.
     */

    public final RecordGroup getSurface() {
        return surface;
    }

    public final void setSurface(RecordGroup value) {
        surface = value;
    }

    /**
     * Gets the scan header.
     */

    public final ScanHeader getFrame() {
        return frame;
    }

    public final void setFrame(ScanHeader value) {
        frame = value;
    }

    /**
     * Gets the extension info.
     */

    public final ExtensionInfo getViewport() {
        return viewport;
    }

    public final void setViewport(ExtensionInfo value) {
        viewport = value;
    }

    /**
     * Gets the width.
     */

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    /**
     * Gets the height.
     */

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    /**
     * Gets the pixel rows.
     */

    public final int[][] getPixelRows() {
        return pixelRows;
    }

    public final void setPixelRows(int[][] value) {
        // Stores the caller's array itself. Writes to the rows after this call are visible through
        // getPixelRows.
        pixelRows = value;
    }

    /**
     * Gets a cache of quantization tables.
     */

    public final Dictionary2<Integer, QuantizationTable> getMaskCache() {
        return maskCache;
    }

    /**
     * Copy the state of the block to the snapshot.
     *
     * @param block The block.
     */
    public final void copyStateTo(BlockState block) {
        // The argument is the source: block.copyTo is given this snapshot's own BlockState as the
        // target. That stored state has no getter.
        block.copyTo(state);
    }

    /**
     * Gets the context for the render snapshot.
     */

    public final JpegReader getContext() {
        return context;
    }

    /**
     * Replaces the reader given to the constructor. The caches are kept as they are.
     */
    public final void setContext(JpegReader value) {
        context = value;
    }

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }
}
