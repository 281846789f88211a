package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.collections3.ArrayList2;

/**
 * Class's writer and dispatcher segments for working with huffman compression.
 */
public class SegmentWriter {
    /**
     * Output stream for writing to
     */
    private final JpegFrameHeader output;

    /**
     * A list of segments containing information about the scan data required to write the SOS segment
     */
    private final ArrayList2<SegmentBase> segments;

    /**
     * Number of scan data
     */
    private int scanCount;

    /**
     * Creates a class for writing and dispatching Huffman scanning segments.
     */
    public SegmentWriter(JpegFrameHeader output) {
        // Segments are only buffered here. Nothing reaches output until writeAll runs.
        this.output = output;
        this.segments = new ArrayList2<SegmentBase>();
    }

    /**
     * Writes all data to the specified output stream.
     */
    public final void writeAll() {
        // Segments are written in insertion order. Each scan adds an optional header segment, then
        // its scan segment, then its data segment.
        for (int i = 0; i < segments.size(); i++) {
            segments.get(i).writeTo(output);
        }
    }

    /**
     * Add segment
     */
    public final void addSegment(SegmentBase segment) {
        segments.add(segment);
    }

    /**
     * Add new scan data
     */
    public final void addScan(int component, byte[] data, int offset, ComponentInfo frame) {
        if (frame.getScan() != null) {
            addSegment(JpegSegment.fromHeader(frame.getScan()));
        }

        // The count is incremented before use, so scans are numbered from 1.
        scanCount++;
        // Transform mode 0 puts one component in the scan. Any other mode puts all components of
        // the frame in it.
        int sampleCount = frame.getTransformMode() == 0 ? 1 : frame.getComponentCount();
        addSegment(JpegSegment.forScan(scanCount, sampleCount, frame.getQuantTableIndex(), frame.getTransformMode()));
        addSegment(new BlockSegment(component, data, offset, frame));
    }

    /**
     * Add segment to scan pane
     */
    public final void addScanPlanes(byte[][] data, int[] indices, ComponentInfo frame) {
        if (frame.getScan() != null) {
            addSegment(JpegSegment.fromHeader(frame.getScan()));
        }

        scanCount++;

        int sampleCount = frame.getTransformMode() == 0 ? 1 : frame.getComponentCount();

        addSegment(JpegSegment.forScan(scanCount, sampleCount, frame.getQuantTableIndex(), frame.getTransformMode()));
        // Uses the same layout as addScan, but with one data segment covering several planes.
        addSegment(new BlockDecoder(data, indices, frame));
    }
}
