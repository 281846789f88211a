/*
 * Builds a ShortBlockFilter2 for each component of the current scan, chosen by how that
 * component's sampling compares with the frame's maxima, and stores it keyed by the component's
 * precision byte. The scan header is read from the frame's segment list at the frame's current
 * index. The filters average neighbouring samples in place in a short plane whose row stride comes
 * from the frame's sample count. Each averaging filter reduces a 2x1, 1x2 or 2x2 group to its
 * top-left sample, its left column or its top row.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegException;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanHeader;

public class ComponentFilterSet {
    /**
     * Keyed by precision value, so components that share a precision value share one entry.
     */
    private final Dictionary2<Integer, ShortBlockFilter2> filters = new Dictionary2<Integer, ShortBlockFilter2>();

    public ComponentFilterSet(FrameState frame) {
        // Assumes the segment at frame.index is a ScanHeader; any other segment type fails the
        // cast.
        ScanHeader scanHeader = (ScanHeader) frame.getSegments().get(frame.index);

        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            int componentId = scanHeader.componentIds[i];

            FrameComponent component = frame.getQuantTables().getComponents()[componentId];

            // Sampling equal to the maximum on both axes needs no averaging.
            if ((component.getHSampling() & 0xFF) == frame.getQuantTables().getSampleCountA() && (component.getVSampling() & 0xFF) == frame.getQuantTables().getSampleCountC()) {
                filters.add((component.getPrecision() & 0xFF), new NoOpFilter());
            } else if ((component.getHSampling() & 0xFF) * 2 == frame.getQuantTables().getSampleCountA() && (component.getVSampling() & 0xFF) == frame.getQuantTables().getSampleCountC()) {
                // Half the horizontal maximum with full vertical sampling averages samples across
                // columns.
                filters.add(component.getPrecision() & 0xFF, new HorizontalAverager(frame));
            } else if ((component.getHSampling() & 0xFF) == frame.getQuantTables().getSampleCountA() && (component.getVSampling() & 0xFF) * 2 == frame.getQuantTables().getSampleCountC()) {
                // Full horizontal sampling with half the vertical maximum averages samples across
                // rows.
                filters.add((component.getPrecision() & 0xFF), new VerticalAverager(frame));
            } else if ((component.getHSampling() & 0xFF) * 2 == frame.getQuantTables().getSampleCountA() && ((component.getVSampling() & 0xFF) * 2 == frame.getQuantTables().getSampleCountC())) {
                filters.add((component.getPrecision() & 0xFF), new QuadAverager(frame));
            } else {
                // Any other ratio, such as a quarter of the maximum, is rejected with a
                // JpegException.
                throw new JpegException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * Looks up a filter by the same precision key that the constructor stored it under.
     */
    public final ShortBlockFilter2 getFilter(int precision) {
        return filters.get(precision);
    }

    static class QuadAverager implements ShortBlockFilter2 {
        private FrameState source;

        public QuadAverager(FrameState source) {
            this.source = source;
        }

        public final void filter(short[] input, int x, int y) {
            // The row stride is read from the frame on each call, so it follows any later change
            // to the frame's sample count.
            int rowStride = source.getSampleCount();
            int sourceOffset = y * rowStride + x;

            int a0 = sourceOffset;
            int b0 = sourceOffset + 1;
            int a1 = sourceOffset + rowStride;
            int b1 = a1 + 1;

            // The sum of the 2x2 group shifted right by 2 is the floor of its mean, because +
            // binds tighter than >>; for example 10, 11, 12 and 13 sum to 46 and give 11. Only the
            // top-left sample is overwritten.
            input[a0] = (short) (input[a0] + input[b0] + input[a1] + input[b1] >> 2);
        }
    }

    static class VerticalAverager implements ShortBlockFilter2 {
        private FrameState source;

        public VerticalAverager(FrameState source) {
            this.source = source;
        }

        public final void filter(short[] input, int x, int y) {
            int rowStride = source.getSampleCount();
            int sourceOffset = y * rowStride + x;

            int a0 = sourceOffset;
            int b0 = sourceOffset + 1;
            int a1 = sourceOffset + rowStride;
            int b1 = a1 + 1;

            // Averages each of the two columns with the row below and writes the result into row
            // y; row y+1 keeps its values.
            input[a0] = (short) (input[a0] + input[a1] >> 1);
            input[b0] = (short) (input[b0] + input[b1] >> 1);
        }
    }

    static class HorizontalAverager implements ShortBlockFilter2 {
        private FrameState source;

        public HorizontalAverager(FrameState source) {
            this.source = source;
        }

        public final void filter(short[] input, int x, int y) {
            int rowStride = source.getSampleCount();
            int sourceOffset = y * rowStride + x;

            int x0 = sourceOffset;
            int x1 = sourceOffset + 1;
            int y0 = sourceOffset + rowStride;
            int y1 = y0 + 1;

            // Averages each horizontal pair on rows y and y+1 and writes the result into the left
            // sample of each pair.
            input[x0] = (short) (input[x0] + input[x1] >> 1);
            input[y0] = (short) (input[y0] + input[y1] >> 1);
        }
    }

    /**
     * Used for components already at full sampling; it leaves the data untouched.
     */
    static class NoOpFilter implements ShortBlockFilter2 {
        public final void filter(short[] input, int x, int y) {
            return;
        }
    }
}
