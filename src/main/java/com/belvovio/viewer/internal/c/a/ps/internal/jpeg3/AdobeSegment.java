/*
 * Parses and writes a fixed-layout marker segment whose payload is a five-byte signature followed
 * by a version, two flag words and a transform byte. readAdobeSegment consumes the length word and
 * the whole payload from a MarkerReader. It returns null when the payload is shorter than twelve
 * bytes or the signature does not match. writeAdobeSegment emits the marker, a fixed length and
 * the same twelve-byte layout to an ImageSource.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.core.imaging.ps.system.io.ImageSource;

public class AdobeSegment {
    private int version;
    private int flags0;
    private int flags1;
    private byte transform;

    public int getFlags0() {
        return flags0;
    }

    public void setFlags0(int value) {
        flags0 = value;
    }

    public int getFlags1() {
        return flags1;
    }

    public void setFlags1(int value) {
        flags1 = value;
    }

    public byte getTransform() {
        return transform;
    }

    public void setTransform(byte value) {
        transform = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    public static AdobeSegment readAdobeSegment(MarkerReader reader) {
        AdobeSegment segment = new AdobeSegment();

        int length = 0;
        int[] lengthRef = {0};
        reader.readWord(lengthRef);
        length = lengthRef[0];

        // The length counts its own two bytes, so the payload is length minus two; clamping at
        // zero keeps a length under two from giving a negative array size. The whole payload is
        // read before any check, so the reader ends past the segment even when null is returned.
        byte[] raw = new byte[Math.max(0, length - 2)];
        reader.read(raw, 0, raw.length);

        if (raw.length < 12) {
            return null;
        }

        if ((raw[0] & 0xFF) != 0x41 || (raw[1] & 0xFF) != 0x64 || (raw[2] & 0xFF) != 0x6F || (raw[3] & 0xFF) != 0x62 ||
                (raw[4] & 0xFF) != 0x65) {
            return null;
        }

        // The three 16-bit fields are big-endian, high byte shifted by eight plus low byte; for
        // example, bytes 0x00 0x64 give version 100.
        segment.version = ((raw[5] & 0xFF) << 8) + (raw[6] & 0xFF);
        segment.flags0 = ((raw[7] & 0xFF) << 8) + (raw[8] & 0xFF);
        segment.flags1 = ((raw[9] & 0xFF) << 8) + (raw[10] & 0xFF);
        segment.transform = raw[11];

        return segment;
    }

    public static void writeAdobeSegment(ImageSource target, AdobeSegment segment) {
        target.writeByte((byte) 0xFF);
        target.writeByte((byte) 0xEE);
        // A length of 0x000E is fourteen: the two length bytes plus the twelve payload bytes
        // written below.
        target.writeByte((byte) 0);
        target.writeByte((byte) 0x0E);

        byte[] value = new byte[12];
        value[0] = 0x41;
        value[1] = 0x64;
        value[2] = 0x6F;
        value[3] = 0x62;
        value[4] = 0x65;

        // Only the low 16 bits of each int field reach the stream; higher bits are dropped by the
        // byte casts.
        value[5] = (byte) (segment.version >> 8);
        value[6] = (byte) (segment.version & 0xFF);

        value[7] = (byte) (segment.flags0 >> 8);
        value[8] = (byte) (segment.flags0 & 0xFF);

        value[9] = (byte) (segment.flags1 >> 8);
        value[10] = (byte) ((segment.flags1) & 0xFF);

        value[11] = segment.transform;

        target.write(value, 0, value.length);
    }
}
