/*
 * Builds a map from scan component id to a ComponentFilter that fills a 2x2 cell of a sample array
 * by copying. The filter is chosen by how the component's packed nibbles compare with the
 * transform's getHeight() and getRowStride() values. The constructor resolves each scan component
 * against the transform's component list once; callers then fetch a filter by id and call process
 * with the cell's top-left coordinates.
 */
package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.imaging.lib.runtime.errors.FontFormatException2;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegException;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.RenderState;
import com.belvovio.viewer.internal.c.a.s.c.jpeg2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ReplicatingProcessorMap {
    private final Dictionary2<Integer, ComponentFilter>
            processorMap = new Dictionary2<Integer, ComponentFilter>();

    public ReplicatingProcessorMap(RenderState rs) {
        // One row stride shared by every filter built below, computed from the low 16 bits of
        // getSamplesHeight() and from getHeight().
        int cf = MathUtils.computeStride(rs.getTransform().getSamplesHeight() & 0xFFFF, rs.getTransform().getHeight());

        for (int n = 0; n < rs.getFrame().scanComponents.length; n++) {
            int componentIndex = rs.getFrame().scanComponents[n];
            DecoderState component = null;
            // Linear search on getMode() & 0xFF; the first component with a matching id wins.
            for (int i = 0; i < rs.getTransform().getComponents().length; i++) {
                if ((rs.getTransform().getComponents()[i].getMode() & 0xFF) == componentIndex) {
                    component = rs.getTransform().getComponents()[i];
                    break;
                }
            }

            // A scan id with no matching component stops construction with XmpRuntimeException.
            if (component == null) {
                throw new XmpRuntimeException(StringUtil.DEFAULT_FONT,
                        new XmpBadValueException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            // Masked nibbles are tested in this order: both equal, first doubled, second doubled,
            // both doubled; any other pair throws JpegException. Example: with transform values 2
            // and 2, nibbles 1 and 2 select ReplicateHorizontalProcessor.
            if (((component.getPackedHighNibble() & 0xFF) == rs.getTransform().getHeight()
                    && (component.getPackedLowNibble() & 0xFF) == rs.getTransform().getRowStride())) {
                processorMap.set_Item(componentIndex, new NoOpReplicateProcessor());
            } else if ((component.getPackedHighNibble() & 0xFF) * 2 == rs.getTransform().getHeight()
                    && (component.getPackedLowNibble() & 0xFF) == rs.getTransform().getRowStride()) {
                processorMap.set_Item(componentIndex, new ReplicateHorizontalProcessor(cf));
            } else if ((component.getPackedHighNibble() & 0xFF) == rs.getTransform().getHeight()
                    && (component.getPackedLowNibble() & 0xFF) * 2 == rs.getTransform().getRowStride()) {
                processorMap.set_Item(componentIndex, new ReplicateVerticalProcessor(cf));
            } else if ((component.getPackedHighNibble() & 0xFF) * 2 == rs.getTransform().getHeight()
                    && (component.getPackedLowNibble() & 0xFF) * 2 == rs.getTransform().getRowStride()) {
                processorMap.set_Item(componentIndex, new ReplicateToNeighborsProcessor(cf));
            } else {
                throw new JpegException("Component configuration",
                        new FontFormatException2("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * The key is the scan component id used in the constructor, not an array position.
     */
    public final ComponentFilter getProcessor(int component) {
        return processorMap.get_Item(component);
    }

    /**
     * Chosen when both nibbles equal the transform values; the array is left as it is.
     */
    static class NoOpReplicateProcessor implements ComponentFilter {

        @Override
        public final void process(short[] sampleValues, int x, int y) {
        }
    }

    static class ReplicateHorizontalProcessor implements ComponentFilter {
        private final int stride;

        public ReplicateHorizontalProcessor(int stride) {
            this.stride = stride;
        }

        @Override
        public final void process(short[] sampleValues, int x, int y) {
            // The cell is i0 and i1 on row y, with i2 and i3 on the next row; example stride 8, x
            // = 2, y = 4 gives 34, 35, 42, 43. The caller must keep x + 1 and the next row inside
            // the array. Each row's left sample is copied to its right.
            int i0 = y * stride + x, i1 = i0 + 1, i2 = i0 + stride, i3 = i2 + 1;

            sampleValues[i1] = sampleValues[i0];
            sampleValues[i3] = sampleValues[i2];
        }
    }

    static class ReplicateVerticalProcessor implements ComponentFilter {
        private final int stride;

        public ReplicateVerticalProcessor(int stride) {
            this.stride = stride;
        }

        @Override
        public final void process(short[] sampleValues, int x, int y) {
            int i0 = y * stride + x, i1 = i0 + 1, i2 = i0 + stride, i3 = i2 + 1;

            // The top row's two samples are copied onto the row below.
            sampleValues[i2] = sampleValues[i0];
            sampleValues[i3] = sampleValues[i1];
        }
    }

    static class ReplicateToNeighborsProcessor implements ComponentFilter {
        private final int stride;

        public ReplicateToNeighborsProcessor(int stride) {
            this.stride = stride;
        }

        @Override
        public final void process(short[] sampleValues, int x, int y) {
            int i0 = y * stride + x, i1 = i0 + 1, i2 = i0 + stride, i3 = i2 + 1;

            // All four cell entries end up holding the top-left sample.
            sampleValues[i1] = sampleValues[i0];
            sampleValues[i2] = sampleValues[i0];
            sampleValues[i3] = sampleValues[i0];
        }
    }
}
