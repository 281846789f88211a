/*
 * Builds a map from component id to a BlockFilter that averages a 2x2 cell of a sample array into
 * fewer entries. The filter is chosen by how the component's packed nibbles compare with the
 * transform's getHeight() and getRowStride() values. The scan is the entry of
 * frameState.getFrames() at frameState.index. Each filter keeps the FrameState and reads the row
 * stride from it on every call.
 */
package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.imaging.lib.runtime.errors.FontFormatException2;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegException;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.FrameState;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;

public class SampleProcessorMap {
    private final Dictionary2<Integer, BlockFilter> processorMap = new Dictionary2<Integer, BlockFilter>();

    public SampleProcessorMap(FrameState frameState) {
        // The stored entry must be a ScanHeader, or the cast throws ClassCastException.
        ScanHeader s = (ScanHeader) frameState.getFrames().get_Item(frameState.index);
        for (int n = 0; n < s.scanComponents.length; n++) {
            int componentIndex = s.scanComponents[n];
            // Scan entries serve directly as array positions, while the map key below is the
            // component's getMode() & 0xFF; getProcessor must be called with that key.
            DecoderState component = frameState.getTransform().getComponents()[componentIndex];
            // Tests run in order: both equal, first doubled, second doubled, both doubled; any
            // other pair throws JpegException.
            if ((component.getPackedHighNibble() & 0xFF) == frameState.getTransform().getHeight() &&
                    (component.getPackedLowNibble() & 0xFF) == frameState.getTransform().getRowStride()) {
                processorMap.set_Item(component.getMode() & 0xFF, new NoOpBlockFilter());
            } else {
                if ((component.getPackedHighNibble() & 0xFF) * 2 == frameState.getTransform().getHeight() &&
                        (component.getPackedLowNibble() & 0xFF) == frameState.getTransform().getRowStride()) {
                    processorMap.set_Item(component.getMode() & 0xFF, new HorizontalPairAverager(frameState));
                } else {
                    if ((component.getPackedHighNibble() & 0xFF) == frameState.getTransform().getHeight() &&
                            (component.getPackedLowNibble() & 0xFF) * 2 == frameState.getTransform().getRowStride()) {
                        processorMap.set_Item(component.getMode() & 0xFF, new VerticalPairAverager(frameState));
                    } else {
                        if ((component.getPackedHighNibble() & 0xFF) * 2 == frameState.getTransform().getHeight() &&
                                (component.getPackedLowNibble() & 0xFF) * 2 == frameState.getTransform().getRowStride()) {
                            processorMap.set_Item(component.getMode() & 0xFF, new Average2x2Processor(frameState));
                        } else {
                            throw new JpegException("Component configuration",
                                    new FontFormatException2("Jpeg component configuration not supported."));
                        }
                    }
                }
            }
        }
    }

    public final BlockFilter getProcessor(int component) {
        return processorMap.get_Item(component);
    }

    /**
     * Chosen when both nibbles equal the transform values; nothing in the array changes.
     */
    static class NoOpBlockFilter implements BlockFilter {

        @Override
        public final void process(short[] sampleValues, int x, int y) {
        }
    }

    static class HorizontalPairAverager implements BlockFilter {
        private FrameState frame;

        public HorizontalPairAverager(FrameState frame) {
            this.frame = frame;
        }

        @Override
        public final void process(short[] sampleValues, int x, int y) {
            // The stride is read on every call, so it follows the FrameState's current
            // getFrameCount().
            int cf = frame.getFrameCount();
            int i0 = y * cf + x, i1 = i0 + 1, i2 = i0 + cf, i3 = i2 + 1;

            // Each row's pair is averaged into its left entry with a shift that rounds down, even
            // for negatives: -3 and -4 give -4. i1 and i3 keep their old values.
            sampleValues[i0] = (short) ((sampleValues[i0] + sampleValues[i1]) >> 1);
            sampleValues[i2] = (short) ((sampleValues[i2] + sampleValues[i3]) >> 1);
        }
    }

    static class VerticalPairAverager implements BlockFilter {
        private FrameState frame;

        public VerticalPairAverager(FrameState frame) {
            this.frame = frame;
        }

        @Override
        public final void process(short[] sampleValues, int x, int y) {
            int cf = frame.getFrameCount();
            int i0 = y * cf + x, i1 = i0 + 1, i2 = i0 + cf, i3 = i2 + 1;

            // Averages down the columns into the top row; the lower row keeps its old values.
            sampleValues[i0] = (short) ((sampleValues[i0] + sampleValues[i2]) >> 1);
            sampleValues[i1] = (short) ((sampleValues[i1] + sampleValues[i3]) >> 1);
        }
    }

    static class Average2x2Processor implements BlockFilter {
        private FrameState frame;

        public Average2x2Processor(FrameState frame) {
            this.frame = frame;
        }

        @Override
        public final void process(short[] sampleValues, int x, int y) {
            int cf = frame.getFrameCount();
            int i0 = y * cf + x, i1 = i0 + 1, i2 = i0 + cf, i3 = i2 + 1;

            // The mean of all four goes into i0 only; example 10, 11, 12, 13 sum to 46 and give
            // 11.
            sampleValues[i0] = (short) ((sampleValues[i0] + sampleValues[i1] + sampleValues[i2] + sampleValues[i3]) >> 2);
        }
    }
}
