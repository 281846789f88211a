/*
 * Base type for encoders that write through a MarkerWriter. One static helper wraps a ByteSource
 * region in a row sink sized by sample precision. The other wires an estimator, a BitWriter and a
 * ScanCoder together and applies the encoder options.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.core.imaging.ps.formats.codec.EncoderOptions;
import com.belvovio.viewer.internal.buffer.ByteSource;

public abstract class EncoderBase {

    public static RowCodec createRowBuffer(int k, ByteSource sourceBuffer,
                                           int bufferOffset, CodingParameters parms, int visibleX) {
        // Rounds precision up to whole bytes: 8 bits gives 1 byte per sample and 12 or 16 bits
        // give 2, so a row of visibleX samples then spans visibleX * 2 bytes.
        int bytesPerSample = (parms.getPrecision() + 7) / 8;
        return new ByteRowSink(sourceBuffer, bufferOffset, bytesPerSample, visibleX * bytesPerSample);
    }

    public abstract void writeTo(MarkerWriter writer);

    protected static ScanCoder createScanEncoder(MarkerWriter writer, CodingParameters parms,
                                                 EncoderOptions options) {

        Estimator estimator = EstimatorFactory.createEstimator(parms);
        BitWriter bitWriter = new BitWriter(writer);
        ScanCoder scanCoder = new ScanCoder(estimator, parms, bitWriter);
        scanCoder.setOptions(options);
        return scanCoder;
    }
}
