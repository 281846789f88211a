/*
 * Writes the coded scan of all components: it creates a predictive coder on the writer and wraps
 * each component's buffer in a sink. The layout's sample precision then selects whether the sinks
 * are processed interleaved or one component after another.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.vendor.imaging.core.sys.buffers.ByteBuffer;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

/**
 * A segment that writes the entropy-coded scan of all components.
 */
public class StreamDecoderSetup extends JpegSegment {

    private final ByteBuffer[] transforms;
    private final TileLayout params;
    private final int[] sizes;

    public StreamDecoderSetup(ByteBuffer[] transforms, int[] sizes, TileLayout params) {
        this.transforms = transforms;
        this.sizes = sizes;
        this.params = params;
    }

    @Override
    public void write(JpegWriter writer) {
        PredictiveCoder stream = createScanEncoder(writer, this.params, this.params.getBlockInfo());

        int length = this.params.getComponentCount();
        ComponentSink[] sinks = new ComponentSink[length];
        int[] ratios = this.params.getScaledXIndices();
        // Sink i uses transform i, size i and scaled x index i, so all three arrays need at least
        // getComponentCount entries.
        for (int i = 0; i < length; i++)
            sinks[i] = JpegSegment.createCoefficientBuffer(i, this.transforms[i], this.sizes[i], this.params,
                    ratios[i]);

        // Only 1 and 2 are accepted; any other precision throws before any scan data is coded.
        switch (this.params.getSamplePrecision()) {
            case 1:
                stream.processBandsInterleaved(sinks);
                break;
            case 2:
                stream.processBandsSequential(sinks);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
}
