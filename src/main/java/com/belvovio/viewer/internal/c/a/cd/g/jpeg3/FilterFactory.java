package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

import com.belvovio.viewer.internal.c.a.cd.common.exceptions.BitLimitException;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanContext;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanHeader;

public class FilterFactory {
    private final IntKeyedMap<PixelFilter> filterMap = new IntKeyedMap<PixelFilter>();

    /**
     * Constructor for FilterFactory class.
     *
     * @param frame The scan context.
     */
    public FilterFactory(JpegScanContext frame) {
        // Filters are built only for the components of the scan selected by frame.current.
        JpegScanHeader header = (JpegScanHeader) frame.getValues().get_Item(frame.current);
        for (int t = 0; t < header.componentIds.length; ++t) {
            int componentReference = header.componentIds[t];
            FrameComponent component = frame.getHeader().getComponents()[componentReference];
            int horizontalSampling = component.getSamplingHigh() & 0xFF;
            int verticalSampling = component.getSamplingLow() & 0xFF;

            // Factors are compared unsigned with the frame's values. Each case stores a filter
            // keyed by the component's precision, so two components with equal precision leave
            // only the later filter.
            if (horizontalSampling == frame.getHeader().getBaseOffset() && verticalSampling == frame.getHeader().getEndIndex()) {
                filterMap.put(component.getPrecision() & 0xFF, new NoOpFilter());
            } else if (horizontalSampling * 2 == frame.getHeader().getBaseOffset() && verticalSampling == frame.getHeader().getEndIndex()) {
                // Half horizontal sampling maps to VerticalFilter, which averages left and right
                // neighbours.
                filterMap.put(component.getPrecision() & 0xFF, new VerticalFilter(frame));
            } else if (horizontalSampling == frame.getHeader().getBaseOffset() && verticalSampling * 2 == frame.getHeader().getEndIndex()) {
                // Half vertical sampling maps to HorizontalFilter, which averages upper and lower
                // neighbours.
                filterMap.put(component.getPrecision() & 0xFF, new HorizontalFilter(frame));
            } else if (horizontalSampling * 2 == frame.getHeader().getBaseOffset() && verticalSampling * 2 == frame.getHeader().getEndIndex()) {
                filterMap.put(component.getPrecision() & 0xFF, new SumFilter(frame));
            } else {
                // Ratios other than 1 or 2 in each direction are not supported.
                throw new BitLimitException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * Gets the filter at specified index.
     * @param index The index.
     *
     * @return Filter.
     */
    public PixelFilter filterAt(int index) {
        return this.filterMap.get(index);
    }

    /**
     * Collapses a 2x2 block into its top-left sample. The caller must keep x+1 and y+1 inside the
     * buffer.
     */
    static class SumFilter implements PixelFilter {
        private JpegScanContext frame;

        SumFilter(JpegScanContext frame) {
            this.frame = frame;
        }

        /**
         * Applies given filter to target value.
         *
         * @param comp Sample buffer.
         * @param x    Value offset by x.
         * @param y    Value offset by y.
         */
        @Override
        public void apply(ShortBuffer comp, int x, int y) {
            int count = frame.getCount();
            int pos = x + y * count;
            int leftXUpY = pos + 1;
            int rightXLeftY = pos + count;
            int rightXUpY = rightXLeftY + 1;
            // Since + binds tighter than >>, the whole sum is shifted, so 10, 11, 12 and 13 give
            // 46>>2 = 11, truncated.
            comp.set(pos, (short) (comp.get(pos) + comp.get(leftXUpY) + comp.get(rightXLeftY) + comp.get(rightXUpY) >> 2));
        }
    }

    /**
     * Averages each sample of the top row with the one below it and writes into the top row.
     */
    static class HorizontalFilter implements PixelFilter {
        private JpegScanContext frame;

        HorizontalFilter(JpegScanContext frame) {
            this.frame = frame;
        }

        /**
         * Applies given filter to target value.
         *
         * @param comp Sample buffer.
         * @param x    Value offset by x.
         * @param y    Value offset by y.
         */
        @Override
        public void apply(ShortBuffer comp, int x, int y) {
            int count = frame.getCount();
            int pos = x + y * count;
            int leftXUpY = pos + 1;
            int rightXLeftY = pos + count;
            int rightXUpY = rightXLeftY + 1;
            // The rows are count samples apart, so 10 above 13 gives 23>>1 = 11.
            comp.set(pos, (short) (comp.get(pos) + comp.get(rightXLeftY) >> 1));
            comp.set(leftXUpY, (short) (comp.get(leftXUpY) + comp.get(rightXUpY) >> 1));
        }
    }

    /**
     * Averages each left-column sample with its right neighbour and writes into the left column.
     */
    static class VerticalFilter implements PixelFilter {
        private JpegScanContext frame;

        VerticalFilter(JpegScanContext frame) {
            this.frame = frame;
        }

        /**
         * Applies given filter to target value.
         *
         * @param comp Sample buffer.
         * @param x    Value offset by x.
         * @param y    Value offset by y.
         */
        @Override
        public void apply(ShortBuffer comp, int x, int y) {
            int count = frame.getCount();
            int pos = x + y * count;
            int leftXUpY = pos + 1;
            int rightXLeftY = pos + count;
            int rightXUpY = rightXLeftY + 1;
            // The row stride comes from frame.getCount() on every call, so it follows the
            // context's current value.
            comp.set(pos, (short) (comp.get(pos) + comp.get(leftXUpY) >> 1));
            comp.set(rightXLeftY, (short) (comp.get(rightXLeftY) + comp.get(rightXUpY) >> 1));
        }
    }

    /**
     * Used when a component's sampling matches the frame's, so the samples stay unchanged.
     */
    static class NoOpFilter implements PixelFilter {
        /**
         * Applies given filter to target value.
         *
         * @param comp Sample buffer.
         * @param x    Value offset by x.
         * @param y    Value offset by y.
         */
        @Override
        public void apply(ShortBuffer comp, int x, int y) {
            // do nothing
        }
    }
}
