package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 Collects segments and writes them to the output in order.
 */
public class SegmentPipeline {

    private final JpegWriter output;
    /**
     * Segments are queued here, and nothing reaches the output until flushListeners.
     */
    private final ItemList<SegmentBase> listeners;
    private int segmentIndex;

    /**
     Initializes a new instance of the {@link SegmentPipeline} class.

     @param jpegWriter Output stream writer.
     */
    public SegmentPipeline(JpegWriter jpegWriter) {
        output = jpegWriter;
        listeners = new ItemList<>();
    }

    /**
     Flushes all listeners to the output stream.
     */
    public final void flushListeners() {
        // Segments are written in the order they were added, so a size-limit segment precedes its
        // scan header and the scan data.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get_Item(i).writeTo(output);
        }
    }

    /**
     Adds a segment listener.

     @param listener The listener to add.
     */
    public final void addListener(SegmentBase listener) {
        listeners.addItem(listener);
    }

    /**
     Adds a raw (single-component) segment.

     @param x Component index.
     @param sampleBuffer Sample data buffer.
     @param sampleOffset Offset into buffer.
     @param param JPEG-LS parameters.
     */
    public final void addRawSegment(int x, byte sampleBuffer[], int sampleOffset, ChannelBuffer param) {
        if (param.getColorMap() != null) {
            addListener(MarkerSegment.createSizeLimits(param.getColorMap()));
        }

        // Incremented before the header is built, so the first scan gets index 1.
        segmentIndex++;

        // Tile height 0 means one scan per component; otherwise one scan covers all components.
        int componentCount = (param.getTileHeight() == 0) ? 1 : param.getCount();

        addListener(MarkerSegment.createScanHeader(segmentIndex, componentCount, param.getStride(), param.getTileHeight()));

        addListener(new RawSegment(x, sampleBuffer, sampleOffset, param));
    }

    /**
     Adds a packed (interleaved) segment.

     @param sampleBuffers Per-component sample buffers.
     @param sampleOffsets Per-component offsets.
     @param param JPEG-LS parameters.
     */
    public final void addPackedSegment(byte sampleBuffers[][], int sampleOffsets[], ChannelBuffer param) {
        if (param.getColorMap() != null) {
            addListener(MarkerSegment.createSizeLimits(param.getColorMap()));
        }

        // Same numbering and order as addRawSegment, with all components in one scan.
        segmentIndex++;

        int componentCount = (param.getTileHeight() == 0) ? 1 : param.getCount();

        addListener(MarkerSegment.createScanHeader(segmentIndex, componentCount, param.getStride(), param.getTileHeight()));

        addListener(new MultiComponentScanEncoder(sampleBuffers, sampleOffsets, param));
    }
}
