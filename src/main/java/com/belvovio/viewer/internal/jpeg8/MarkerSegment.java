/*
 * Represents a marker segment as a marker code plus a prepared payload, and writes it as 0xFF, the
 * code, a two-byte length and the payload. The static factories serialize a frame header, a
 * five-value parameter block and a scan header into payloads, writing 16-bit fields big-endian.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class MarkerSegment extends SegmentBase {

    private final byte markerCode;
    private final byte[] payload;

    public MarkerSegment(byte markerCode, byte[] payload) {
        this.markerCode = markerCode;
        this.payload = payload;
    }

    public static MarkerSegment createFrameHeader(int width, int height, int bits, int components, byte[] horizontal,
                                                  byte[] vertical) {
        // The range checks match the one-byte and two-byte fields these values are written into.
        Diagnostics.assertWithMessage(width >= 0 && width <= 65535, "The image width is out of range.");
        Diagnostics.assertWithMessage(height >= 0 && height <= 65535, "The image height is out of range.");
        Diagnostics.assertWithMessage(bits > 0 && bits <= 255, "The bitsPerSample is out of range.");
        Diagnostics.assertWithMessage(components > 0 && components <= 254, "The component count is out of range.");

        BufferStream stream = new BufferStream();
        stream.writeByte((byte) bits);
        writeUint16(stream, height & 0xffff);
        writeUint16(stream, width & 0xffff);
        stream.writeByte((byte) components);

        for (int i = 0; i < components; i++) {
            // Both sampling factors share one byte, with the horizontal factor in the high nibble.
            // For example, 2 and 1 give 0x21, and a null array means factor 1 for every component.
            int sampling = (horizontal == null ? (byte) 1 : horizontal[i]) << 4
                    | (vertical == null ? (byte) 1 : vertical[i]);

            // Component ids are numbered from 1, and each is followed by its sampling byte and a
            // zero byte.
            stream.writeByte((byte) (i + 1));
            stream.writeByte((byte) sampling);
            stream.writeByte((byte) 0);
        }

        // 0xfff7 marker
        return new MarkerSegment((byte) -9, stream.toArray());
    }

    public static MarkerSegment createSizeLimits(ExtensionInfo extensionInfo) {
        BufferStream stream = new BufferStream();
        // A leading 1 byte precedes five 16-bit values taken from extensionInfo.
        stream.writeByte((byte) 1);
        writeUint16(stream, extensionInfo.getMaxSampleValue() & 0xffff);
        writeUint16(stream, extensionInfo.getThreshold1() & 0xffff);
        writeUint16(stream, extensionInfo.getThreshold2() & 0xffff);
        writeUint16(stream, extensionInfo.getThreshold3() & 0xffff);
        writeUint16(stream, extensionInfo.getResetInterval() & 0xffff);
        // 0xfff8 marker
        return new MarkerSegment((byte) -8, stream.toArray());
    }

    public static MarkerSegment createScanHeader(int offset, int count, int startOfSpectralSelection,
                                                 int endOfSpectralSelection) {
        Diagnostics.assertWithMessage(offset >= 0, "The component index must be a non-negative integer.");
        Diagnostics.assertWithMessage(count > 0, "The component coutn must be a positive integer.");

        BufferStream stream = new BufferStream();
        stream.writeByte((byte) count);
        for (int i = 0; i < count; i++) {
            // Component ids here start at the given offset, and each is followed by a zero byte.
            stream.writeByte((byte) (offset + i));
            stream.writeByte((byte) 0);
        }

        stream.writeByte((byte) startOfSpectralSelection);
        stream.writeByte((byte) endOfSpectralSelection);
        stream.writeByte((byte) 0);

        // 0xffda start of scan
        return new MarkerSegment((byte) -38, stream.toArray());
    }

    @Override
    public void writeTo(JpegWriter writer) {
        writer.writeByte((byte) -1);
        writer.writeByte(markerCode);
        // The length counts its own two bytes plus the payload.
        writer.writeShort((payload.length + 2) & 0xffff);
        writer.write(payload, 0, payload.length);
    }

    private static void writeUint16(AsyncStream stream, int value) {
        // Writes the high byte, then the low byte; for example, 600 becomes 2 and 88.
        stream.writeByte((byte) ((value & 0xffff) / 256));
        stream.writeByte((byte) ((value & 0xffff) % 256));
    }
}
