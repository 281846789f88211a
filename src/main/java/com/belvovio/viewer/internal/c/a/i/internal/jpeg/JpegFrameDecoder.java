/*
 * Receives pixel data for a clip rectangle and, once the whole rectangle is present, splits it
 * into per-component planes. It then runs those planes through a task queue of header and scan
 * tasks against the decode context. A call whose selection equals the clip rectangle is handled at
 * once. Smaller regions are first copied into a lazily allocated surface, which is kept until
 * dispose. decodeScans can also be called directly with prepared planes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.memory2.MemoryManager;

public class JpegFrameDecoder extends DisposableObject2 implements RawDataProcessor {
    private final DecodeContext header;
    private final ScanParameters params;
    private final Rectangle2 clipRect = new Rectangle2();
    private final MemoryManager allocator;
    /**
     * Interleaved copy of the clip area, clip width × alphabetSize bytes per row. It is created by
     * the first partial region and released in releaseManagedResources.
     */
    private ByteBufferView surface;

    public JpegFrameDecoder(DecodeContext header, ScanParameters params, Rectangle2 selection, MemoryManager allocator) {
        this.header = header;
        this.params = params;
        selection.copyTo(this.clipRect);
        this.allocator = allocator;
    }

    /**
     * The frame header task is queued first, then one scan per component when interleave mode is
     * 0, or a single grouped scan otherwise. Nothing is written until runAll executes the tasks in
     * that order.
     */
    public static void decodeScans(ByteBuffer2[] components, int[] origins, DecodeContext context, ScanParameters frame) {
        ScanTaskQueue queue = new ScanTaskQueue(context);
        int alphabetSize = frame.getAlphabetSize();
        queue.addTask(MarkerSegment.createFrameHeader(frame.getHorizontalScale(), frame.getVerticalScale(), frame.getComponentCount(), alphabetSize, frame.getLumaSamples(), frame.getChromaSamples()));
        if (frame.getInterleaveMode() == 0) {
            for (int c = 0; c < alphabetSize; ++c) {
                queue.addComponentTask(c, components[c], origins[c], frame);
            }
        } else {
            queue.addGroupedTask(components, origins, frame);
        }

        queue.runAll();
    }

    @Override
    public void process(Rectangle2 bounds, byte[] data, Point2 topLeft, Point2 bottomRight, LoadOptions2 defaultOptions) {
        throw new NotImplementedException();
    }

    @Override
    public void process(Rectangle2 selection, byte[] buffer, Point2 topLeft, Point2 bottomRight) {
        if (Rectangle2.areEqual(selection, this.clipRect)) {
            this.decodeFrame(new ByteArray(buffer));
        } else {
            this.copyRegion(buffer, selection);
            // The frame is processed when the region reaching the clip's bottom-right corner
            // arrives, so all other regions must be delivered before it. If no region reaches that
            // corner, nothing is processed.
            boolean isLastRegion = selection.getRight() == this.clipRect.getRight() && selection.getBottom() == this.clipRect.getBottom();
            if (isLastRegion) {
                this.decodeFrame(this.surface);
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (this.surface != null) {
            this.surface.dispose();
            this.surface = null;
        }

        super.releaseManagedResources();
    }

    private void copyRegion(byte[] input, Rectangle2 region) {
        if (this.surface == null) {
            this.surface = this.allocator.createByteBuffer(new Rectangle2(Point2.getEmpty(), new Size2(this.clipRect.getWidth() * this.params.getAlphabetSize(), this.clipRect.getHeight())));
        }

        int rows = region.getHeight();
        // A region spanning the full clip width is contiguous in the surface and is copied in one
        // call; otherwise each row goes to its own offset. Example: clip at 0,0 with width 100,
        // alphabetSize 3, and a region at left 40, top 20; row i lands at ((20 + i) × 100 + 40) ×
        // 3.
        if (region.getLeft() == this.clipRect.getLeft() && region.getWidth() == this.clipRect.getWidth()) {
            ByteBufferView.copyBytes(new ByteArray(input), 0L, this.surface, (long) (region.getTop() - this.clipRect.getTop()) * (long) region.getWidth() * (long) this.params.getAlphabetSize(), (long) region.getWidth() * (long) rows * (long) this.params.getAlphabetSize());
        } else {
            for (int i = 0; i < rows; ++i) {
                ByteBufferView.copyBytes(new ByteArray(input), (long) i * (long) region.getWidth() * (long) this.params.getAlphabetSize(), this.surface, ((long) (region.getTop() + i - this.clipRect.getTop()) * (long) this.clipRect.getWidth() + (long) region.getLeft() - (long) this.clipRect.getLeft()) * (long) this.params.getAlphabetSize(), (long) region.getWidth() * (long) this.params.getAlphabetSize());
            }
        }
    }

    private void decodeFrame(ByteBuffer2 buffer) {
        ComponentResampler resampler = new ComponentResampler();
        resampler.setAllocator(this.allocator);
        // The plane buffers are owned here and disposed after the scans are written. The offsets
        // passed on are all zero because each plane starts at its own beginning.
        ByteBufferView[] components = resampler.extractComponents(buffer, 0, this.params, this.clipRect.copy());
        ByteBuffer2[] componentsBuffers = new ByteBuffer2[components.length];
        System.arraycopy(components, 0, componentsBuffers, 0, components.length);
        decodeScans(componentsBuffers, new int[this.params.getAlphabetSize()], this.header, this.params);

        for (ByteBufferView component : components) {
            component.dispose();
        }

    }
}
