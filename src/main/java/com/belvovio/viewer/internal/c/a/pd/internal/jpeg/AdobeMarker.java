/*
 * Reads and writes the JPEG APP14 segment, which carries a version, two 16-bit flag words and a
 * one-byte transform. readAdobeMarker reads the segment length from an InputBuffer, checks the
 * signature and fills a new instance, returning null when the segment is too short or does not
 * match. writeAdobeMarker emits the marker code, a fixed length and the same twelve-byte layout
 * that the reader parses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class AdobeMarker {
    private int flags0;
    private int flags1;
    private byte transform;
    private int version;

    public int getFlags0() {
        return this.flags0;
    }

    public void setFlags0(int value) {
        this.flags0 = value;
    }

    public int getFlags1() {
        return this.flags1;
    }

    public void setFlags1(int value) {
        this.flags1 = value;
    }

    public byte getTransform() {
        return this.transform;
    }

    public void setTransform(byte value) {
        this.transform = value;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    /**
     * Expects the input to sit just after the marker code, at the two-byte length, which counts
     * itself; the payload is that length minus 2 bytes.
     */
    public static AdobeMarker readAdobeMarker(InputBuffer input) {
        AdobeMarker marker = new AdobeMarker();
        boolean readSuccess = false;
        int[] b = new int[]{0};
        readSuccess = !input.readUInt16(b);
        int length = b[0];
        if (length < 2) {
            return null;
        }

        // A length of exactly 2 gives an empty payload, which fails the size check below and
        // yields null.
        byte[] data = new byte[length - 2];
        input.readBytes(data, data.length);
        // the segment must start with "Adobe" and hold the full marker fields
        if (data.length >= 12 && TypeHelper.toInt(data[0], 6) == 65 && TypeHelper.toInt(data[1], 6) == 100 && TypeHelper.toInt(data[2], 6) == 111 && TypeHelper.toInt(data[3], 6) == 98 && TypeHelper.toInt(data[4], 6) == 101) {
            // Each 16-bit field is big-endian: bytes 0x00 and 0x65 at positions 5 and 6 give a
            // version of (0 << 8) + 101 = 101.
            marker.setVersion((TypeHelper.toInt(data[5], 6) << 8) + TypeHelper.toInt(data[6], 6));
            marker.setFlags0((TypeHelper.toInt(data[7], 6) << 8) + TypeHelper.toInt(data[8], 6));
            marker.setFlags1((TypeHelper.toInt(data[9], 6) << 8) + TypeHelper.toInt(data[10], 6));
            marker.setTransform(data[11]);
            return marker;
        } else {
            return null;
        }
    }

    /**
     * Writes 0xFF 0xEE and then the length 14, which is the two length bytes plus the twelve
     * payload bytes. The fields are split into high and low bytes in the order the reader combines
     * them.
     */
    public static void writeAdobeMarker(Stream output, AdobeMarker marker) {
        output.writeByte((byte)255);
        output.writeByte((byte)238);
        output.writeByte((byte)0);
        output.writeByte((byte)14);
        byte[] buffer = new byte[12];
        buffer[0] = 65;
        buffer[1] = 100;
        buffer[2] = 111;
        buffer[3] = 98;
        buffer[4] = 101;
        buffer[5] = TypeHelper.toByte(marker.version >> 8, 9);
        buffer[6] = TypeHelper.toByte(marker.version & 255, 9);
        buffer[7] = TypeHelper.toByte(marker.flags0 >> 8, 9);
        buffer[8] = TypeHelper.toByte(marker.flags0 & 255, 9);
        buffer[9] = TypeHelper.toByte(marker.flags1 >> 8, 9);
        buffer[10] = TypeHelper.toByte(marker.flags1 & 255, 9);
        buffer[11] = marker.transform;
        output.write(buffer, 0, buffer.length);
    }
}
