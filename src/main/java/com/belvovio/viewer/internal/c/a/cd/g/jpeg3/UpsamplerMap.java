/*
 * Maps each component id listed in the current scan to a PixelOperation that fills a 2x2 block of
 * a ShortBuffer from samples already present there. The constructor matches each scan id against
 * the frame's components and compares the component's sampling factors with the frame maxima. It
 * then stores a sampler under that id, which getSampler returns. Every sampler receives the same
 * aligned frame width as its stride, so all of them index the buffer as y * stride + x.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

import com.belvovio.viewer.internal.c.a.cd.b.DataLengthException;
import com.belvovio.viewer.internal.c.a.cd.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.b.b.BitLimitException;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.c.a.cd.g.errors.ExceptionType;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegDecoderState2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBuffer;

public class UpsamplerMap {
    private final IntKeyedMap<PixelOperation> samplers = new IntKeyedMap<PixelOperation>();

    public UpsamplerMap(JpegDecoderState2 state) {
        int maxH = state.getFrameHeader().getMaxHorizontalSampling();
        // Width is read as unsigned 16-bit, then passed with maxH to alignUp; every sampler uses
        // this value as its row stride.
        int alignedWidth = IntMath.alignUp(state.getFrameHeader().getWidth() & 0xFFFF, maxH);

        FrameComponent[] components = state.getFrameHeader().getComponents();

        int[] componentIds = state.getSegment().componentIds;

        // Scan ids are matched to frame components by their getPrecision value, the same key
        // ComponentProcessors uses. An id with no matching component is treated as a corrupt scan
        // and aborts the whole map with DataLengthException.
        for (int k = 0; k < componentIds.length; k++) {
            int scanId = componentIds[k];

            FrameComponent component = null;
            for (int j = 0; j < components.length; j++) {
                if ((components[j].getPrecision() & 0xFF) == scanId) {
                    component = components[j];
                    break;
                }
            }

            if (component == null) {
                throw new DataLengthException(ExceptionType.CORRUPTED_IMAGE, new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            int compH = component.getSamplingHigh() & 0xFF;
            int maxV = state.getFrameHeader().getMaxVerticalSampling();
            int compV = component.getSamplingLow() & 0xFF;

            if (compH == maxH && compV == maxV) {
                // This component doesn't need subsampling
                samplers.add(scanId, new NoUpsample());
            } else if (compH * 2 == maxH && compV == maxV) {
                // This component is horizontically subsampled
                samplers.add(scanId, new UpsampleHorizontal(alignedWidth));
            } else if (compH == maxH && compV * 2 == maxV) {
                // This component is vertically subsampled
                samplers.add(scanId, new UpsampleVertical(alignedWidth));
            } else if (compH * 2 == maxH && compV * 2 == maxV) {
                // This component is horizontically and vertically subsampled
                samplers.add(scanId, new Upsample2x2(alignedWidth));
            } else {
                // Only ratios of 1 or 2 per axis are handled. A component with maxH 4 and compH 1,
                // for example, is rejected rather than approximated.
                throw new BitLimitException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
    }

    public PixelOperation getSampler(int id) {
        return this.samplers.get(id);
    }

    /**
     * Copies the sample at (x, y) into its right, lower and lower-right neighbours, so (x, y) is
     * the top-left of a 2x2 block. For example, with stride 16 at (4, 2), the value at 36 is
     * written to 37, 52 and 53.
     */
    static class Upsample2x2 implements PixelOperation {
        private final int stride;

        public Upsample2x2(int stride) {
            this.stride = stride;
        }

        /**
         * Writes reach offset (y + 1) * stride + x + 1, so the buffer must hold at least one more
         * row below y.
         */
        @Override
        public void apply(ShortBuffer buffer, int x, int y) {
            int baseOffset = y * this.stride + x;
            int offsetX = baseOffset + 1;
            int offsetY = baseOffset + this.stride;
            int offsetXY = offsetY + 1;

            short value = buffer.get(baseOffset);

            buffer.set(offsetX, value);
            buffer.set(offsetY, value);
            buffer.set(offsetXY, value);
        }
    }

    /**
     * Copies the pair at (x, y) and (x + 1, y) down to row y + 1. This duplicates vertically while
     * keeping both horizontal samples distinct.
     */
    static class UpsampleVertical implements PixelOperation {
        private final int stride;

        public UpsampleVertical(int stride) {
            this.stride = stride;
        }

        @Override
        public void apply(ShortBuffer buffer, int x, int y) {
            int baseOffset = y * this.stride + x;
            int offsetX = baseOffset + 1;
            int offsetY = baseOffset + this.stride;
            int offsetXY = offsetY + 1;

            buffer.set(offsetY, buffer.get(baseOffset));
            buffer.set(offsetXY, buffer.get(offsetX));
        }
    }

    /**
     * Copies column x into column x + 1 on both row y and row y + 1, so one call widens two rows
     * at once.
     */
    static class UpsampleHorizontal implements PixelOperation {
        private final int stride;

        public UpsampleHorizontal(int stride) {
            this.stride = stride;
        }

        @Override
        public void apply(ShortBuffer buffer, int x, int y) {
            int baseOffset = y * this.stride + x;
            int offsetX = baseOffset + 1;
            int offsetY = baseOffset + this.stride;
            int offsetXY = offsetY + 1;

            buffer.set(offsetX, buffer.get(baseOffset));
            buffer.set(offsetXY, buffer.get(offsetY));
        }
    }

    /**
     * Stored for full-resolution components so that getSampler still returns an operation for
     * them; applying it leaves the buffer as it is.
     */
    static class NoUpsample implements PixelOperation {
        @Override
        public void apply(ShortBuffer buffer, int x, int y) {
            //No upsampling needed
        }
    }
}
