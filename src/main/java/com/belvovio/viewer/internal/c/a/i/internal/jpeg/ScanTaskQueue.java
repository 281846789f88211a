/*
 * Collects encode tasks in order and runs them against one decode context. Each scan added gets an
 * LSE segment when the frame has JPEG-LS parameters, then a numbered scan header, then its data
 * task. runAll calls writeTo on the tasks in insertion order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ScanTaskQueue {
    private final DecodeContext context;
    private final ObjectList<JpegCodecBase> tasks;
    /**
     * Counts the scans added so far; it is incremented before use, so the first scan header gets
     * number 1.
     */
    private int scanCount;

    public ScanTaskQueue(DecodeContext context) {
        this.context = context;
        this.tasks = new ObjectList<>();
    }

    public void runAll() {
        for (int i = 0; i < this.tasks.size(); ++i) {
            this.tasks.get_Item(i).writeTo(this.context);
        }

    }

    public void addTask(JpegCodecBase job) {
        this.tasks.addItem(job);
    }

    public void addComponentTask(int component, ByteBuffer2 buffer, int offset, ScanParameters frame) {
        if (frame.getJpegLsParameters() != null) {
            this.addTask(MarkerSegment.createFromBounds(frame.getJpegLsParameters()));
        }

        this.scanCount++;
        // The header lists 1 component for interleave mode 0, where each component has its own
        // scan, and alphabetSize otherwise.
        int numScanComponents = frame.getInterleaveMode() == 0 ? 1 : frame.getAlphabetSize();
        this.addTask(MarkerSegment.createScanHeader(this.scanCount, numScanComponents, frame.getContextParam(), frame.getInterleaveMode()));
        this.addTask(new ComponentScanTask(component, buffer, offset, frame));
    }

    public void addGroupedTask(ByteBuffer2[] buffers, int[] offsets, ScanParameters frame) {
        if (frame.getJpegLsParameters() != null) {
            this.addTask(MarkerSegment.createFromBounds(frame.getJpegLsParameters()));
        }

        this.scanCount++;
        int numScanComponents = frame.getInterleaveMode() == 0 ? 1 : frame.getAlphabetSize();
        this.addTask(MarkerSegment.createScanHeader(this.scanCount, numScanComponents, frame.getContextParam(), frame.getInterleaveMode()));
        this.addTask(new ScanEncodeJob(buffers, offsets, frame));
    }
}
