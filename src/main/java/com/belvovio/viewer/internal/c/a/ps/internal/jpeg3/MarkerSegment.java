/*
 * Builds marker segments as a marker code plus a payload assembled in a ByteArrayStream, and
 * writes them as 0xFF, the code, a big-endian length covering the two length bytes plus the
 * payload, then the payload. The static factories produce a frame header, a five-value rectangle
 * header and a scan header, with every 16-bit field written big-endian by writeUInt16.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.fileformats.jpeg.RectangleInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public class MarkerSegment extends EncoderBase {

    private final byte marker;
    private final byte[] data;

    public MarkerSegment(byte marker, byte[] data) {
        this.marker = marker;
        this.data = data;
    }

    /**
     * Payload is precision, height, width (height first), component count, then three bytes per
     * component: an id starting at 1, the sampling byte and a zero. Three components give 6 + 9 =
     * 15 payload bytes. Non-null sampling arrays need at least componentCount entries; a null
     * array means factor 1 for every component.
     */
    public static MarkerSegment createFrameHeader(int width, int height, int bitsPerSample, int componentCount,
                                                  byte[] horizontalSampling, byte[] verticalSampling) {
        Assert.isTrue(width >= 0 && width <= 65535, "The image width is out of range.");
        Assert.isTrue(height >= 0 && height <= 65535, "The image height is out of range.");
        Assert.isTrue(bitsPerSample > 0 && bitsPerSample <= 255, "The bitsPerSample is out of range.");
        Assert.isTrue(componentCount > 0 && componentCount <= 254, "The component count is out of range.");

        ByteArrayStream dataStream = new ByteArrayStream();
        byte precision = (byte) bitsPerSample; // Sample precision in bits
        dataStream.writeByte(precision);

        writeUInt16(dataStream, height & 0xFFFF);
        writeUInt16(dataStream, width & 0xFFFF);

        dataStream.writeByte((byte) componentCount);
        for (int componentIndex = 0; componentIndex < componentCount; componentIndex++) {
            byte hFactor = horizontalSampling == null ? (byte) 1 : horizontalSampling[componentIndex];
            byte vFactor = verticalSampling == null ? (byte) 1 : verticalSampling[componentIndex];
            // Horizontal factor goes in the high nibble and vertical in the low one; e.g. 2 and 1
            // give 0x21.
            int samplingFactor = (hFactor << 4) | (vFactor);
            dataStream.writeByte((byte) (componentIndex + 1)); // Component id
            dataStream.writeByte((byte) (samplingFactor)); // Horizontal and vertical sampling factor
            dataStream.writeByte((byte) 0);
        }

        return new MarkerSegment((byte) 0xF7, dataStream.toArray());
    }

    /**
     * Payload is a leading 1 followed by the rectangle's five values as 16-bit fields, 11 bytes in
     * all.
     */
    public static MarkerSegment createRectangleHeader(RectangleInfo rect) {
        ByteArrayStream dataStream = new ByteArrayStream();
        dataStream.writeByte((byte) 1);
        writeUInt16(dataStream, rect.getValue1() & 0xFFFF);
        writeUInt16(dataStream, rect.getValue2() & 0xFFFF);
        writeUInt16(dataStream, rect.getValue3() & 0xFFFF);
        writeUInt16(dataStream, rect.getValue4() & 0xFFFF);
        writeUInt16(dataStream, rect.getValue5() & 0xFFFF);
        return new MarkerSegment((byte) 0xF8, dataStream.toArray());
    }

    /**
     * Component ids run consecutively from componentIndex, each followed by a zero byte, then come
     * spectral start, spectral end and a trailing zero; e.g. componentIndex 1 with 3 components
     * writes ids 1, 2, 3 in a 10-byte payload. Only the low 8 bits of each value are kept.
     */
    public static MarkerSegment createScanHeader(int componentIndex, int componentCount, int spectralStart, int spectralEnd) {

        Assert.isTrue(componentIndex >= 0, "The component index must be a non-negative integer.");
        Assert.isTrue(componentCount > 0, "The component coutn must be a positive integer.");

        ByteArrayStream dataStream = new ByteArrayStream();

        dataStream.writeByte((byte) componentCount);
        for (int index = 0; index < componentCount; index++) {
            dataStream.writeByte((byte) (componentIndex + index));
            dataStream.writeByte((byte) 0);
        }
        dataStream.writeByte((byte) spectralStart);
        dataStream.writeByte((byte) spectralEnd);
        dataStream.writeByte((byte) 0);

        return new MarkerSegment((byte) 0xDA, dataStream.toArray());
    }

    @Override
    public void writeTo(MarkerWriter markerWriter) {
        markerWriter.writeByte((byte) 0xFF);
        markerWriter.writeByte(marker);
        // The length counts its own two bytes but not the 0xFF and code bytes, so a 15-byte
        // payload writes 17.
        markerWriter.writeUInt16((data.length + 2) & 0xFFFF);
        markerWriter.write(data, 0, data.length);
    }

    /**
     * Writes the high byte, then the low byte; e.g. 640 writes 0x02, 0x80.
     */
    private static void writeUInt16(ImageSource imageSource, int ushortValue) {
        imageSource.writeByte((byte) ((ushortValue & 0xFFFF) / 256));
        imageSource.writeByte((byte) ((ushortValue & 0xFFFF) % 256));
    }
}
