package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Adobe APP14 segment fields: version, two 16-bit flag words and a transform byte.
 */
public class AdobeSegment {
    /**
     * Gets or sets the Adobe flags 0.
     *
     * @return The flags 0.
     */
    private int flags0;

    public int getFlags0() {
        return flags0;
    }

    public void setFlags0(int value) {
        flags0 = value;
    }

    /**
     * Gets or sets the Adobe flags 1.
     *
     * @return The flags 1.
     */
    private int flags1;

    public int getFlags1() {
        return flags1;
    }

    public void setFlags1(int value) {
        flags1 = value;
    }

    /**
     * Gets or sets the transform info.
     *
     * @return The transform info.
     */
    private byte transform;

    public byte getTransform() {
        return transform;
    }

    public void setTransform(byte value) {
        transform = value;
    }

    /**
     * Gets or sets the version.
     *
     * @return The version.
     */
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    /**
     * Reads the Adobe segment.
     *
     * @param reader The reader.
     * @return The Adobe segment
     */
    public static AdobeSegment readAdobeSegment(JpegStreamReader reader) {
        AdobeSegment segment = new AdobeSegment();

        int[] length = {0};
        reader.readUInt16(length);

        // The payload excludes the two length bytes. The whole payload is consumed before any
        // check, so the reader stands at the next segment even when null is returned.
        byte[] bytes = new byte[Math.max(length[0] - 2, 0)];
        reader.read(bytes, 0, bytes.length);

        // Payloads shorter than 12 bytes, or ones without the "Adobe" tag, give null. Callers must
        // handle null.
        if (bytes.length < 12) {
            return null;
        }

        // header - Adobe
        // then version, flags 0, flags 1 and transform
        if (((bytes[0] & 0xFF) != 'A') || ((bytes[1] & 0xFF) != 'd') || ((bytes[2] & 0xFF) != 'o') || ((bytes[3] & 0xFF) != 'b') || ((bytes[4] & 0xFF) != 'e')) {
            return null;
        }

        // Fields are big-endian: bytes 0x00 0x64 give 100.
        segment.version = ((bytes[5] & 0xFF) << 8) + (bytes[6] & 0xFF);
        segment.flags0 = ((bytes[7] & 0xFF) << 8) + (bytes[8] & 0xFF);
        segment.flags1 = ((bytes[9] & 0xFF) << 8) + (bytes[10] & 0xFF);
        segment.transform = bytes[11];

        return segment;
    }

    public static void writeAdobeSegment(Stream2 writer, AdobeSegment segment) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xEE);
        // The length is fixed at 14: 2 length bytes plus the 12 payload bytes. Any extra payload
        // read by readAdobeSegment is not written back.
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 14);
        byte[] bytes = new byte[12];

        bytes[0] = 0x41; // A
        bytes[1] = 0x64; // d
        bytes[2] = 0x6F; // o
        bytes[3] = 0x62; // b
        bytes[4] = 0x65; // e
        // Only bits 8..15 and 0..7 are kept, so values above 0xFFFF lose their upper bits.
        bytes[5] = (byte) (segment.version >> 8);
        bytes[6] = (byte) (segment.version & 0xFF);
        bytes[7] = (byte) (segment.flags0 >> 8);
        bytes[8] = (byte) (segment.flags0 & 0xFF);
        bytes[9] = (byte) (segment.flags1 >> 8);
        bytes[10] = (byte) (segment.flags1 & 0xFF);
        bytes[11] = segment.transform;

        writer.write(bytes, 0, bytes.length);
    }
}
