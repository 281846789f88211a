/*
 * Builds marker segments with the bodies JpegDecoder parses: a 0xF7 frame header, a 0xF8 type-1
 * parameter segment and a 0xDA scan header. Each factory assembles its body in a ByteStream.
 * writeTo frames that body as 0xFF, the marker byte, a big-endian length that includes its own two
 * bytes, and the body.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

public class MarkerSegment extends JpegSegment {
    private final byte marker;
    private final byte[] payload;

    public MarkerSegment(byte marker, byte[] payload) {
        this.marker = marker;
        this.payload = payload;
    }

    public static MarkerSegment createFrameSegment(
            int width,
            int height,
            int bitDepth,
            int componentCount,
            byte[] xIndices,
            byte[] yIndices) {
        com.belvovio.viewer.internal.io.file.ByteStream headerBuilder = new com.belvovio.viewer.internal.io.file.ByteStream();

        // JpegDecoder reads this first byte back as bits per sample.
        headerBuilder.writeByte((byte) bitDepth);
        writeUint16(headerBuilder, height & 0xFFFF);
        writeUint16(headerBuilder, width & 0xFFFF);
        headerBuilder.writeByte((byte) componentCount);

        for (int i = 0; i < componentCount; i++) {
            // Packs the x factor into the high nibble and the y factor into the low one. A null
            // array counts as factor 1, so two nulls give 0x11, and factors 2 and 1 give 0x21.
            // Factors are not masked, so each must fit in four bits.
            int sampling = (xIndices == null
                    ? 1
                    : xIndices[i]) << 4
                    | (yIndices == null
                    ? 1
                    : yIndices[i]);

            // Component ids start at 1.
            headerBuilder.writeByte((byte) (i + 1));

            headerBuilder.writeByte((byte) sampling);
            headerBuilder.writeByte((byte) 0);
        }

        return new MarkerSegment((byte) -9, headerBuilder.toArray());
    }

    public static MarkerSegment createLseSegment(BlockInfo blockInfo) {
        com.belvovio.viewer.internal.io.file.ByteStream headerBuilder = new com.belvovio.viewer.internal.io.file.ByteStream();

        // Type 1 is the only type JpegDecoder accepts. The five 16-bit values that follow make an
        // 11-byte body.
        headerBuilder.writeByte((byte) 1);

        writeUint16(headerBuilder, (blockInfo.getOffsetX() & 0xFFFF));
        writeUint16(headerBuilder, (blockInfo.getOffsetY() & 0xFFFF));
        writeUint16(headerBuilder, (blockInfo.getSizeX() & 0xFFFF));
        writeUint16(headerBuilder, (blockInfo.getSizeY() & 0xFFFF));
        writeUint16(headerBuilder, (blockInfo.getLayer() & 0xFFFF));

        return new MarkerSegment((byte) -8, headerBuilder.toArray());
    }

    public static MarkerSegment createScanSegment(
            int firstComponentId,
            int componentCount,
            int spectralStart,
            int approxBits) {
        com.belvovio.viewer.internal.io.file.ByteStream headerBuilder = new com.belvovio.viewer.internal.io.file.ByteStream();

        headerBuilder.writeByte((byte) componentCount);
        for (int i = 0; i < componentCount; i++) {
            headerBuilder.writeByte((byte) (firstComponentId + i));
            headerBuilder.writeByte((byte) 0);
        }

        // JpegDecoder reads these two bytes back as bitDepth and samplePrecision, and it requires
        // the trailing byte to be zero.
        headerBuilder.writeByte((byte) spectralStart);
        headerBuilder.writeByte((byte) approxBits);
        headerBuilder.writeByte((byte) 0);

        return new MarkerSegment((byte) -38, headerBuilder.toArray());
    }

    @Override
    public void writeTo(JpegWriter output) {
        output.writeByte((byte) 0xFF);
        output.writeByte(this.marker);
        // The length counts its own two bytes, so a 15-byte body is written as 17.
        output.writeUInt16(this.payload.length + 2 & 0xFFFF);
        output.write(this.payload, 0, this.payload.length);
    }

    private static void writeUint16(com.belvovio.viewer.internal.io.file.OutputSink output, int value) {
        // High byte first: 300 is written as 1, then 44.
        output.writeByte((byte) ((value & 0xFFFF) / 256));
        output.writeByte((byte) ((value & 0xFFFF) % 256));
    }
}
