/*
 * Writes samples uncompressed through a converter that is built once in the constructor from
 * samplesCount and sampleWidth and writes straight to the caller's output.
 */
package com.belvovio.viewer.internal.c.a.n.internal.encoding;

import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;

public class RawEncoder extends TiffSampleConverter {
    private final TiffSampleWriter lineBuffer;

    public RawEncoder(TiffImageInfo tiffImageInfo, int samplesCount, int sampleWidth) {
        super(tiffImageInfo, samplesCount, sampleWidth);
        this.lineBuffer = TiffSampleConverter.createConverter(getImageInfo(),
                samplesCount, sampleWidth, getRowsPerStrip());
    }

    @Override
    public void decodeScanline(int[] samples, Rectangle2 rect, ControlledWriter output) {
        // A call without samples writes nothing.
        if (samples != null) {
            lineBuffer.write(samples, output);
        }
    }
}
