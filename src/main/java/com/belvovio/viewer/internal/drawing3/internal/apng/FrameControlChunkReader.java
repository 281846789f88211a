/*
 * Parses a frame-control chunk's data from a stream positioned at the data start, reading the
 * fields in their stored order into a FrameControlChunk. PngChunkReader.readChunk handles the
 * length, position and CRC around this parse.
 */
package com.belvovio.viewer.internal.drawing3.internal.apng;

import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;

public class FrameControlChunkReader extends PngChunkReader {

    @Override
    public int getChunkType() {
        return ApngChunkType.FCTL_TYPE;
    }

    @Override
    protected Chunk parseChunk(BigEndianStream stream, int length) {
        FrameControlChunk chunk = new FrameControlChunk();

        // The length argument is not consulted, because the field layout is fixed at 26 bytes.
        chunk.setSequenceNumber(stream.readInt32());
        chunk.setWidth(stream.readInt32());
        chunk.setHeight(stream.readInt32());
        chunk.setXOffset(stream.readInt32());
        chunk.setYOffset(stream.readInt32());
        chunk.setDelayNumerator(stream.readUInt16());
        chunk.setDelayDenominator(stream.readUInt16());
        chunk.setDisposeOp((byte) stream.readByte());
        chunk.setBlendOp((byte) stream.readByte());

        return chunk;
    }

}
