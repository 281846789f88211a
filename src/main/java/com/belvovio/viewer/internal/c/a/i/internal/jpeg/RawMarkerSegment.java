package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class RawMarkerSegment {
    /**
     * Gets the data of the marker segment.
     *
     * @return The data.
     */
    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Reads the raw marker segment from the specified reader.
     *
     * @param reader The reader.
     * @return The raw marker segment.
     */
    public static RawMarkerSegment readSegment(JpegStreamReader reader) {
        RawMarkerSegment segment = new RawMarkerSegment();

        int[] length = {0};
        reader.readUInt16(length);
        // The length field counts its own two bytes. Taking the max with 0 gives an empty payload
        // for lengths below 2 instead of a negative array size.
        segment.data = new byte[Math.max(length[0] - 2, 0)];
        reader.read(segment.getData(), 0, segment.getData().length);

        return segment;
    }

    /**
     * Writes the raw marker segment.
     *
     * @param stream The stream.
     */
    public final void writeTo(Stream2 stream) {
        // Marker, length and payload must be written in this order.
        writeMarker(stream);
        writeLength(stream);
        writeData(stream);
    }

    private static void writeMarker(Stream2 stream) {
        stream.writeByte((byte) 0xFF);
        // This always writes marker FF ED, whichever marker the segment was read under.
        stream.writeByte((byte) 0xED);
    }

    private void writeLength(Stream2 stream) {
        // The length includes its own two bytes. The mask wraps the value if the payload exceeds
        // 65533 bytes.
        writeUint16(stream, (getData().length + 2) & 0xFFFF);
    }

    private static void writeUint16(Stream2 stream, int value) {
        byte[] buffer = ByteConverter2.getBytesUInt16(value);
        // JPEG lengths are big-endian, so the converter's bytes are written in reverse array
        // order.
        stream.writeByte(buffer[1]);
        stream.writeByte(buffer[0]);
    }

    private void writeData(Stream2 stream) {
        stream.write(getData(), 0, getData().length);
    }
}
