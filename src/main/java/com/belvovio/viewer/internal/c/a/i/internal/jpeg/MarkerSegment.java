/*
 * Builds JPEG-LS marker segments as a marker code plus payload bytes and writes them to a
 * DecodeContext. The static factories write a frame header, a preset-parameter segment from
 * JpegLsParameters and a scan header into a MemoryStream2, with 16-bit fields stored big-endian by
 * writeUint16. writeTo then emits 0xFF, the marker and the segment length ahead of the payload.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.jpeg4.JpegLsParameters;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class MarkerSegment extends JpegCodecBase {

    private final byte marker;
    /**
     * Payload without the marker or length bytes; the array reference is stored as given, so later
     * changes to it show up in writeTo.
     */
    private final byte[] data;

    public MarkerSegment(byte marker, byte[] data) {
        this.marker = marker;
        this.data = data;
    }

    public static MarkerSegment createFrameHeader(int width, int height, int bitsPerSample, int componetsNumber, byte[] horizontal, byte[] vertical) {
        // These ranges match the field widths written below: 16-bit dimensions, and one byte each
        // for precision and component count.
        Debug.assertTrue(width >= 0 && width <= 65535, "The image width is out of range.");
        Debug.assertTrue(height >= 0 && height <= 65535, "The image height is out of range.");
        Debug.assertTrue(bitsPerSample > 0 && bitsPerSample <= 255, "The bitsPerSample is out of range.");
        Debug.assertTrue(componetsNumber > 0 && componetsNumber <= 254, "The component count is out of range.");

        MemoryStream2 stream = new MemoryStream2();
        stream.writeByte((byte) bitsPerSample);

        // height, then width, both big-endian
        writeUint16(stream, height & 0xFFFF);
        writeUint16(stream, width & 0xFFFF);
        stream.writeByte((byte) componetsNumber);
        for (int i = 0; i < componetsNumber; i++) {
            // per component: id, packed sampling factors, 0
            byte horizontalSampling = horizontal == null ? 1 : horizontal[i];
            byte verticalSampling = vertical == null ? 1 : vertical[i];
            // Horizontal factor in the high nibble and vertical in the low one, e.g. 2 and 1 give
            // 0x21; with null arrays every component gets 0x11.
            int samplingFator = (horizontalSampling << 4) | verticalSampling;
            // Component ids run from 1 to componetsNumber.
            stream.writeByte((byte) (i + 1));
            stream.writeByte((byte) samplingFator);
            stream.writeByte((byte) 0);
        }

        // marker 0xF7
        return new MarkerSegment((byte) -9, stream.toArray());
    }

    public static MarkerSegment createFromBounds(JpegLsParameters parameters) {
        MemoryStream2 stream = new MemoryStream2();

        // Id byte 1 plus five 16-bit values makes 11 payload bytes, so writeTo writes a length of
        // 13.
        stream.writeByte((byte) 1);
        writeUint16(stream, parameters.getMaximumValue() & 0xFFFF);
        writeUint16(stream, parameters.getThreshold1() & 0xFFFF);
        writeUint16(stream, parameters.getThreshold2() & 0xFFFF);
        writeUint16(stream, parameters.getThreshold3() & 0xFFFF);
        writeUint16(stream, parameters.getResetInterval() & 0xFFFF);
        // marker 0xF8
        return new MarkerSegment((byte) -8, stream.toArray());
    }

    public static MarkerSegment createScanHeader(int componentIndex, int componentCount, int approximateHiBits, int approximateLowBits) {
        Debug.assertTrue(componentIndex >= 0, "The component index must be a non-negative integer.");
        Debug.assertTrue(componentCount > 0, "The component coutn must be a positive integer.");

        MemoryStream2 stream = new MemoryStream2();

        // component count, then one selector pair per component
        stream.writeByte((byte) (componentCount));
        for (int i = 0; i < componentCount; i++) {
            // Ids run componentIndex, componentIndex + 1 and so on; to match the ids that
            // createFrameHeader writes, componentIndex has to start at 1.
            stream.writeByte((byte) (componentIndex + i));
            stream.writeByte((byte) 0);
        }
        // The three trailing bytes follow the selector pairs, e.g. one component gives 1 + 2 + 3 =
        // 6 payload bytes.
        stream.writeByte((byte) approximateHiBits);
        stream.writeByte((byte) approximateLowBits);
        stream.writeByte((byte) 0);
        // marker 0xDA
        return new MarkerSegment((byte) -38, stream.toArray());
    }

    @Override
    public void writeTo(DecodeContext writer) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte(marker);
        // The length counts its own two bytes plus the payload, but not 0xFF or the marker; e.g. a
        // three-component frame header has 6 + 3*3 = 15 payload bytes, so 17 is written.
        writer.writeUint16(((data.length + 2) & 0xFFFF));
        writer.write(data, 0, data.length);
    }


    private static void writeUint16(Stream2 stream, int value) {
        // High byte first, then low byte, e.g. 640 is written as 2 then 128.
        stream.writeByte((byte) (((value & 0xFFFF) / 256)));
        stream.writeByte((byte) (((value & 0xFFFF) % 256)));
    }

}
