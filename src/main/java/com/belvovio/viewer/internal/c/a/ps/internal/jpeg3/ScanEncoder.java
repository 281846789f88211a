/*
 * Encodes one scan. It builds a predictive coder for the output, then wraps each component's
 * source in a row buffer built from that component's row size and lumaQuant entry. Finally it runs
 * the coder in the pass chosen by mode.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;

public class ScanEncoder extends EncoderBase {

    private final ByteSource[] sources;
    private final int[] rowSizes;
    private final CodingParameters params;

    public ScanEncoder(ByteSource[] sources, int[] rowSizes, CodingParameters params) {
        this.sources = sources;
        this.rowSizes = rowSizes;
        this.params = params;
    }

    @Override
    public void writeTo(MarkerWriter output) {
        PredictiveCoder coder = createScanEncoder(output, params, params.pixelFormat());
        int channelCount = params.componentCount();
        RowCodec[] channelsEncoders = new RowCodec[channelCount];
        // computeQuantizedTables must have run first, and sources and rowSizes need componentCount
        // entries.
        int[] quantTable = params.lumaQuant();

        for (int c = 0; c < channelCount; c++) {
            channelsEncoders[c] = EncoderBase.createRowBuffer(c, sources[c], rowSizes[c], params, quantTable[c]);
        }
        int mode = params.mode();
        // Mode 1 drives writeBlocks and mode 2 readBlocks; any other mode throws
        // ArgumentOutOfRangeException.
        switch (mode) {
            case 1:
                coder.writeBlocks(channelsEncoders);
                break;
            case 2:
                coder.readBlocks(channelsEncoders);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

}
