/*
 * Builds marker segments and writes them out. Each of the three factories packs its arguments into
 * a payload, using big-endian 16-bit fields, and pairs it with a fixed marker byte. writeTo then
 * emits 0xFF, the marker, a two-byte length and the payload to a JpegFrameHeader. forImage
 * describes the frame size and the sampling of each component. fromHeader packs five values from a
 * FilterState. forScan lists consecutive component selectors followed by two progression bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;

public class JpegSegment extends SegmentBase {
    private final byte marker;
    private final byte[] payload;

    public JpegSegment(byte marker, byte[] payload) {
        this.marker = marker;
        this.payload = payload;
    }

    public static JpegSegment forImage(int width, int height, int precision, int componentCount,
                                       byte[] hSampling, byte[] vSampling) {
        // Range checks go through DebugLog.checkMessage; each bound keeps the value inside the
        // byte or 16-bit field it is written to.
        DebugLog.checkMessage(width >= 0 && width <= 65535, "The image width is out of range.");
        DebugLog.checkMessage(height >= 0 && height <= 65535, "The image height is out of range.");
        DebugLog.checkMessage(precision > 0 && precision <= 255, "The bitsPerSample is out of range.");
        DebugLog.checkMessage(componentCount > 0 && componentCount <= 254, "The component count is out of range.");
        ByteArrayStream stream = new ByteArrayStream();
        stream.writeByte((byte) precision);
        writeUInt16(stream, height & 0xffff);
        writeUInt16(stream, width & 0xffff);
        stream.writeByte((byte) componentCount);
        int i = 0;
        // Each component gets three bytes: an id counting up from 1, the packed sampling byte and
        // a zero. A non-null sampling array needs at least componentCount entries.
        while (i < componentCount) {
            byte h = hSampling == null ? 1 : hSampling[i];
            byte v = vSampling == null ? 1 : vSampling[i];
            // The horizontal factor goes in the high nibble and the vertical one in the low
            // nibble. With both arrays null every component gets 0x11; h 2 and v 1 give 0x21.
            int samplingFactors = (h << 4) | v;
            stream.writeByte((byte) (i + 0x01));
            stream.writeByte((byte) samplingFactors);
            stream.writeByte((byte) 0);
            i++;
        }
        // For three components the payload is 6 + 3 × 3 = 15 bytes, so writeTo emits the length
        // 17.
        return new JpegSegment((byte) 0xf7, stream.toArray());
    }

    public static JpegSegment fromHeader(FilterState header) {
        ByteArrayStream stream = new ByteArrayStream();
        stream.writeByte((byte) 0x01);
        writeUInt16(stream, header.getFirst() & 0xffff);
        writeUInt16(stream, header.getSecond() & 0xffff);
        writeUInt16(stream, header.getThird() & 0xffff);
        writeUInt16(stream, header.getFourth() & 0xffff);
        writeUInt16(stream, header.getFifth() & 0xffff);
        return new JpegSegment((byte) 0xf8, stream.toArray());
    }

    public static JpegSegment forScan(int startComponentIndex, int componentCount, int progressionStart, int progressionEnd) {
        DebugLog.checkMessage(startComponentIndex >= 0, "The component index must be a non-negative integer.");
        DebugLog.checkMessage(componentCount > 0, "The component coutn must be a positive integer.");
        ByteArrayStream stream = new ByteArrayStream();
        // componentCount has no upper check here, so a count above 255 is written as its low byte
        // only.
        stream.writeByte((byte) componentCount);
        int i = 0;
        while (i < componentCount) {
            // Selectors run consecutively from startComponentIndex. To name the ids that forImage
            // writes (1 to componentCount), pass 1.
            stream.writeByte((byte) (startComponentIndex + i));
            stream.writeByte((byte) 0);
            i++;
        }
        stream.writeByte((byte) progressionStart);
        stream.writeByte((byte) progressionEnd);
        stream.writeByte((byte) 0);
        return new JpegSegment((byte) 0xda, stream.toArray());
    }

    @Override
    public void writeTo(JpegFrameHeader target) {
        target.writeByte((byte) 0xff);
        target.writeByte(marker);
        // The length field counts itself.
        target.writeUInt16((payload.length + 0x02) & 0xffff);
        target.writeBytes(payload, 0, payload.length);
    }

    private static void writeUInt16(Stream2 stream, int value) {
        // High byte first: 300 is written as 0x01 and then 0x2C.
        stream.writeByte((byte) (((value & 0xffff) / 256)));
        stream.writeByte((byte) (((value & 0xffff) % 256)));
    }
}
