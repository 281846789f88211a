/*
 * Static helpers that wire encoding objects together. createBlockReader wraps a ByteBuffer2 in a
 * ChannelWriter positioned at a row, and createEncoder builds a ScanEncoder over a BitWriter on
 * the DecodeContext. Subclasses supply writeTo.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.jpeg4.JpegLsParameters;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

public abstract class JpegCodecBase {

    public static RowSink createBlockReader(int componentIndex, ByteBuffer2 dataBuffers, int width,
                                            ScanParameters contexts, int yoffset) {
        // Rounds the component count up to whole groups of 8, so 3 components give 1 and 9 give 2.
        // The offset is that step times yoffset.
        int xstep = (contexts.getComponentCount() + 7) / 8;
        int offset = xstep * yoffset;
        int bounds = width;
        return new ChannelWriter(dataBuffers, bounds, xstep, offset);
    }

    public abstract void writeTo(DecodeContext writer);

    /**
     * The model comes from the scan parameters, and the JPEG-LS parameters are applied after the
     * encoder is constructed.
     */
    protected static ScanEncoder createEncoder(DecodeContext writer, ScanParameters context, JpegLsParameters parameters) {
        FrameParameters frameParameters = ScanCodec.createModel(context);
        BitWriter bitWriter = new BitWriter(writer);
        ScanEncoder encoder = new ScanEncoder(frameParameters, context, bitWriter);
        encoder.setParameters(parameters);
        return encoder;
    }
}
