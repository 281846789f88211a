/*
 * Queues segments in the order they are added and writes them all to one JpegWriter in
 * writeSegments. Header segments therefore have to be added before the scans that follow them.
 * Each addScan call appends, in order, a 0xF8 parameter segment when block info exists, a 0xDA
 * scan header, and the object that supplies that scan's data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class SegmentWriter {
    private final JpegWriter output;
    private final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<JpegSegment> segments;
    /**
     * Counts the scans added so far. After addScan increments it, it becomes the new scan's first
     * component id, so ids start at 1.
     */
    private int scanCount;

    public SegmentWriter(JpegWriter output) {
        this.output = output;
        segments = new ItemList<JpegSegment>();
    }

    public void writeSegments() {
        for (int i = 0; i < segments.size(); i++) {
            segments.get_Item(i).writeTo(this.output);
        }
    }

    public void addSegment(JpegSegment segment) {
        this.segments.addItem(segment);
    }

    public void addScan(int scanId, com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2 buffer, int tile, TileLayout tileInfo) {
        // The parameter segment goes immediately before the scan it belongs to.
        if (tileInfo.getBlockInfo() != null) {
            addSegment(MarkerSegment.createLseSegment(tileInfo.getBlockInfo()));
        }

        scanCount++;

        // A mode 0 scan carries a single component; the other modes list every component.
        int componentCount = tileInfo.getSamplePrecision() == 0 ? 1 : tileInfo.getComponentCount();

        addSegment(MarkerSegment.createScanSegment(scanCount, componentCount, tileInfo.getBitDepth(), tileInfo.getSamplePrecision()));
        // Added after the scan header, so the data follows its header in the output.
        addSegment(new TileJob(scanId, buffer, tile, tileInfo));
    }

    public void addScan(com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2[] scans, int[] componentScanIds, TileLayout scanSink) {
        if (scanSink.getBlockInfo() != null) {
            addSegment(MarkerSegment.createLseSegment(scanSink.getBlockInfo()));
        }

        scanCount++;

        int componentCount = scanSink.getSamplePrecision() == 0 ? 1 : scanSink.getComponentCount();

        addSegment(MarkerSegment.createScanSegment(scanCount, componentCount, scanSink.getBitDepth(), scanSink.getSamplePrecision()));
        addSegment(new StreamDecoderSetup(scans, componentScanIds, scanSink));
    }
}
