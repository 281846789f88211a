/*
 * Writes one scan. It builds a ScanComponent for each frame component from its buffer, sampling
 * value and first limit, then runs an encoder over the writer and the frame's table. The frame's
 * step decides whether the components are encoded sequentially or progressively.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;

public class JpegScanEncoder extends EncoderBase {
    private final ByteBuffer2[] components;
    private final int[] sampling;
    private final CodingParams frame;

    public JpegScanEncoder(ByteBuffer2[] components, int[] sampling, CodingParams frame) {
        this.components = components;
        this.sampling = sampling;
        this.frame = frame;
    }

    @Override
    public void write(RowWriter writer) {
        final GolombDecoderBase encoder = createEncoder(writer, this.frame, this.frame.getTable());
        // The count comes from the frame, not from the arrays, so components, sampling and the
        // limits must each have at least this many entries.
        final int len = this.frame.getComponentCount();
        final ScanComponent[] scanComponents = new ScanComponent[len];
        final int[] limits = this.frame.getFirstLimits();
        for (int i = 0; i < len; i++) {
            scanComponents[i] = createScanComponent(i, components[i], sampling[i], this.frame, limits[i]);
        }
        // Step 1 selects sequential encoding and step 2 progressive; any other step throws
        // ArgumentOutOfRangeException after the components have been built.
        switch (this.frame.getStep()) {
            case 0x01:
                encoder.encodeSequential(scanComponents);
                break;
            case 0x02:
                encoder.encodeProgressive(scanComponents);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
