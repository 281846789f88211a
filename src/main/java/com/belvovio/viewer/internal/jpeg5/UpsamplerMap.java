/*
 * Picks, for each component of the scan header stored at index state.flags in the state's stream,
 * a helper that folds a 2x2 neighbourhood of a flat buffer into averages written back in place.
 * The choice depends on whether the component's sampling equals or is half of the frame maxima in
 * each direction, and any other ratio throws. Each helper reads its row stride from the
 * ScanState's getSequence() on every call. Callers look helpers up by component id and pass the
 * top-left x, y of a block.
 */
package com.belvovio.viewer.internal.jpeg5;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.common.api.imaging.internal.buffer.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanState;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.common.api.imaging.core.graphics.CrossPaintContext;

/**
 * Looks up the appropriate upsampling interface for a component.
 */
public class UpsamplerMap {
    /**
     * List of upsamplers indexed by component id.
     */
    private final IndexedCollection<PairOperands> upsamplers = new IndexedCollection<>();

    /**
     * Constructs the upsampler map for the components of a scan.
     *
     * @param state JPEG data frame and scan.
     */
    public UpsamplerMap(ScanState state) {
        // The stream entry at index state.flags is cast to ScanHeader, so a different type there
        // fails with ClassCastException.
        ScanHeader header = (ScanHeader) state.getStream().get_Item(state.flags);
        for (int i = 0; i < header.componentIds.length; i++) {
            int componentId = header.componentIds[i];
            // Here the scan's component id is used directly as an array index into the frame
            // components. The map key, however, is the component's own id masked to an unsigned
            // byte.
            ComponentInfo component = state.getFrame().getComponents()[componentId];
            int h = component.getComponentSampling() & 0xff;
            int v = component.getLowSampling() & 0xff;
            if (h == state.getFrame().getMaxHorizontalSampling() && v == state.getFrame().getMaxVerticalSampling()) {
                this.upsamplers.add(component.getComponentId() & 0xff, new UpsamplerMap.NoOpUpsampler());
            } else if (h * 2 == state.getFrame().getMaxHorizontalSampling() && v == state.getFrame().getMaxVerticalSampling()) {
                this.upsamplers.add((int) component.getComponentId() & 0xff, new HorizontalAverageUpsampler(state));
            } else if (h == state.getFrame().getMaxHorizontalSampling() && v * 2 == state.getFrame().getMaxVerticalSampling()) {
                this.upsamplers.add((int) component.getComponentId() & 0xff, new VerticalAverageUpsampler(state));
            } else if (h * 2 == state.getFrame().getMaxHorizontalSampling() && v * 2 == state.getFrame().getMaxVerticalSampling()) {
                this.upsamplers.add((int) component.getComponentId() & 0xff, new QuadAverageUpsampler(state));
            } else {
                throw new CrossPaintContext("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }

    }

    /**
     * Gets the upsampler for specified component id.
     *
     * @param componentId Component id of color component.
     * @return Upsampler instance.
     */
    public PairOperands getUpsampler(int componentId) {
        return this.upsamplers.get(componentId);
    }

    /**
     * Averages a 2x2 block of pixels into its top-left pixel.
     */
    static class QuadAverageUpsampler implements PairOperands {
        /**
         * Holds the frame parameters.
         */
        private ScanState frame;

        /**
         * The helper keeps the state, not a copied stride, so a later change to getSequence()
         * affects every later call.
         */
        QuadAverageUpsampler(ScanState state) {
            this.frame = state;
        }

        @Override
        public void upsample(ConditionalOperand data, int x, int y) {
            // For stride 8 at (2,4), the cells are 34, 35, 42 and 43. Addition binds tighter than
            // the shift, so values 10, 11, 12 and 13 give 46>>2 = 11, truncated. Only the top-left
            // cell is overwritten.
            int j = y * this.frame.getSequence() + x;
            int k = j + 1;
            int l = j + this.frame.getSequence();
            int i = l + 1;
            data.set(j, (short)(data.get(j) + data.get(k) + data.get(l) + data.get(i) >> 2));
        }
    }

    /**
     * Vertical scaling of a pixel.
     */
    static class VerticalAverageUpsampler implements PairOperands {
        /**
         * Holds the frame parameters.
         */
        private ScanState frame;

        VerticalAverageUpsampler(ScanState state) {
            this.frame = state;
        }

        @Override
        public void upsample(ConditionalOperand data, int x, int y) {
            // Each of columns x and x+1 averages row y with row y+1 and writes into row y. For
            // example, 10 and 13 give 23>>1 = 11. Row y+1 keeps its old values.
            int i = y * this.frame.getSequence() + x;
            int k = i + 1;
            int l = i + this.frame.getSequence();
            int i1 = l + 1;
            data.set(i, (short)(data.get(i) + data.get(l) >> 1));
            data.set(k, (short)(data.get(k) + data.get(i1) >> 1));
        }
    }

    /**
     * Horizontal scaling of a pixel.
     */
    static class HorizontalAverageUpsampler implements PairOperands {
        /**
         * Holds the frame parameters.
         */
        private ScanState frame;

        HorizontalAverageUpsampler(ScanState state) {
            this.frame = state;
        }

        @Override
        public void upsample(ConditionalOperand data, int x, int y) {
            // In each of rows y and y+1, cells x and x+1 are averaged into cell x, and cell x+1 is
            // left unchanged.
            int i = y * this.frame.getSequence() + x;
            int j = i + 1;
            int k = i + this.frame.getSequence();
            int l = k + 1;
            data.set(i, (short)(data.get(i) + data.get(j) >> 1));
            data.set(k, (short)(data.get(k) + data.get(l) >> 1));
        }
    }

    /**
     * Does not scale.
     */
    static class NoOpUpsampler implements PairOperands {
        /**
         * A component at full resolution needs no averaging, so nothing is written.
         */
        @Override
        public void upsample(ConditionalOperand data, int x, int y) {
        }
    }
}
