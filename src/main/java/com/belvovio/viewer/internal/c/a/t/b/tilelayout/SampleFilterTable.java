/*
 * Maps each component id in the decode state to a filter that spreads one stored sample across a
 * 2x2 cell of a short buffer. The filter is chosen by how the component's sampling compares with
 * the palette maxima. Components are found by their id byte; a missing one raises an error, and an
 * unsupported ratio raises a format error. Every replicating filter uses one shared row width
 * derived from the palette width. All filters write in place, so the cell's source samples must
 * already hold their values.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

import com.belvovio.viewer.internal.shaded.imaging.engine.core.arrays.Strings;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpBadParameterException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.shaded.imaging.engine.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;
import com.belvovio.viewer.internal.shaded.imaging.engine.runtime.NotSupportedException2;

public class SampleFilterTable {

    private final Dictionary2<Integer, SampleFilter> filters;

    public SampleFilterTable(DecoderContext context) {
        filters = new Dictionary2<Integer, SampleFilter>();

        // Row width of the sample buffer: the palette width, read as an unsigned 16-bit value, and
        // the maximum horizontal sampling, both passed to BitMath.roundUp.
        int bufferWidth = BitMath.roundUp(context.getPalette().getWidth() & 0xFFFF, context.getPalette().getMaxHorizontalSampling());

        for (int i = 0; i < context.getDecodeState().componentIds.length; i++) {
            int id = context.getDecodeState().componentIds[i];
            ScanComponent component = null;

            // Linear search for the component whose id byte, read as unsigned, equals the scan id;
            // the first match wins.
            for (int c = 0; c < context.getPalette().getComponents().length; c++) {
                if ((context.getPalette().getComponents()[c].getComponentId() & 0xFF) == id) {
                    component = context.getPalette().getComponents()[c];
                    break;
                }
            }

            // A scan id that no component carries stops loading with an exception.
            if (component == null) {
                throw new XmpException(Strings.EMPTY, new XmpBadParameterException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            if ((component.getSamplingHigh() & 0xFF) == context.getPalette().getMaxHorizontalSampling() &&
                    (component.getSamplingLow() & 0xFF) == context.getPalette().getMaxVerticalSampling()) {

                filters.set_Item(id, new NoOpSampleFilter());

            } else if ((2 * (component.getSamplingHigh() & 0xFF)) == context.getPalette().getMaxHorizontalSampling() &&
                    (component.getSamplingLow() & 0xFF) == context.getPalette().getMaxVerticalSampling()) {

                // Half horizontal sampling: each left sample is copied to its right neighbour in
                // both rows.
                filters.set_Item(id, new HorizontalReplicateFilter(bufferWidth));

            } else if ((component.getSamplingHigh() & 0xFF) == context.getPalette().getMaxHorizontalSampling() &&
                    ((component.getSamplingLow() & 0xFF) * 2) == context.getPalette().getMaxVerticalSampling()) {

                // Half vertical sampling: each top sample is copied to the sample below in both
                // columns.
                filters.set_Item(id, new VerticalReplicateFilter(bufferWidth));

            } else if ((2 * (component.getSamplingHigh() & 0xFF)) == context.getPalette().getMaxHorizontalSampling() &&
                    ((component.getSamplingLow() & 0xFF) * 2) == context.getPalette().getMaxVerticalSampling()) {

                // Half in both directions: the top-left sample fills the whole cell.
                filters.set_Item(id, new CornerReplicateFilter(bufferWidth));

            } else {

                // Other ratios, such as a factor of three, are rejected.
                throw new ImageFormatException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
    }

    public final SampleFilter getSampleFilter(int id) {
        return filters.get_Item(id);
    }

    static class CornerReplicateFilter implements SampleFilter {

        private final int stride;

        public CornerReplicateFilter(int stride) {
            this.stride = stride;
        }

        @Override
        public final void filterSample(short[] packedSamples, int x, int y) {
            // The cell at (x, y) spans start and start + 1, plus the same two one row lower; x + 1
            // and y + 1 must lie inside the buffer.
            int start = y * stride + x;
            int index1 = start + 1;
            int index2 = start + stride;
            int index3 = index2 + 1;

            // Example: with stride 8 and (x, y) = (2, 1), start is 10 and the copies go to 11, 18
            // and 19.
            packedSamples[index1] = packedSamples[start];
            packedSamples[index2] = packedSamples[start];
            packedSamples[index3] = packedSamples[start];
        }
    }

    static class HorizontalReplicateFilter implements SampleFilter {

        private final int stride;

        public HorizontalReplicateFilter(int stride) {
            this.stride = stride;
        }

        @Override
        public final void filterSample(short[] packedSamples, int x, int y) {
            int start = y * stride + x;
            int index1 = start + 1;
            int index2 = start + stride;
            int index3 = index2 + 1;

            packedSamples[index1] = packedSamples[start];
            packedSamples[index3] = packedSamples[index2];
        }
    }

    static class NoOpSampleFilter implements SampleFilter {

        @Override
        public final void filterSample(short[] packedSamples, int x, int y) {
            return;
        }
    }

    static class VerticalReplicateFilter implements SampleFilter {

        private final int stride;

        public VerticalReplicateFilter(int stride) {
            this.stride = stride;
        }

        @Override
        public final void filterSample(short[] packedSamples, int x, int y) {
            int start = y * stride + x;
            int index1 = start + 1;
            int index2 = start + stride;
            int index3 = index2 + 1;

            packedSamples[index2] = packedSamples[start];
            packedSamples[index3] = packedSamples[index1];
        }
    }

}
