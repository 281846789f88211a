/*
 * Reads and writes a JPEG APP14 segment carrying a version, two 16-bit flag words and a one-byte
 * transform value. readAdobeSegment consumes the length word and payload from a JpegInputStream
 * and returns a filled object or null. writeAdobeSegment emits the marker, a fixed length and the
 * same 12-byte payload layout, so the two methods mirror each other.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.thirdparty.imaging.core.exceptions.DataLengthException;
import com.belvovio.viewer.internal.thirdparty.imaging.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class AdobeSegment {
    private int version;
    private int flags0;
    private int flags1;
    private byte transform;

    public void setFlags0(int flags0) {
        this.flags0 = flags0;
    }

    public void setFlags1(int flags1) {
        this.flags1 = flags1;
    }

    public byte getTransform() {
        return transform;
    }

    public void setTransform(byte transform) {
        this.transform = transform;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public static AdobeSegment readAdobeSegment(JpegInputStream reader) {
        AdobeSegment jpegAdobe = new AdobeSegment();
        int[] lengthValue = new int[]{0};
        reader.readWord(lengthValue);
        int length = lengthValue[0];
        // The length word counts its own two bytes, so a value below 2 would give a negative
        // payload size.
        if (length < 2) {
            throw new DataLengthException(Strings.ERROR_TEXT, new ImageFormatException("Corrupted Jpeg Adobe segment length. Cannot load image."));
        }

        byte[] buf = new byte[length - 2];
        reader.readBytes(buf, 0, buf.length);
        // Payloads shorter than 12 bytes, or not starting with the five fixed signature bytes, are
        // not treated as this segment; the bytes have still been consumed, so the stream stays
        // positioned after the segment.
        if (buf.length < 12 || (buf[0] & 255) != 65 || (buf[1] & 255) != 100 || (buf[2] & 255) != 111 || (buf[3] & 255) != 98 || (buf[4] & 255) != 101) {
            return null;
        } else {
            // Each 16-bit field is big-endian: bytes 0x01 and 0x02 give 256 + 2 = 258.
            jpegAdobe.version = ((buf[5] & 255) << 8) + (buf[6] & 255);
            jpegAdobe.flags0 = ((buf[7] & 255) << 8) + (buf[8] & 255);
            jpegAdobe.flags1 = ((buf[9] & 255) << 8) + (buf[10] & 255);
            jpegAdobe.transform = buf[11];
            return jpegAdobe;

        }
    }

    public static void writeAdobeSegment(OutputSink writer, AdobeSegment segment) {
        writer.writeByte((byte)255);
        writer.writeByte((byte)238);
        // Fixed length 0x000E = 14: the two length bytes plus the 12-byte payload built below.
        writer.writeByte((byte)0);
        writer.writeByte((byte)14);
        byte[] buf = new byte[]{65, 100, 111, 98, 101, (byte)(segment.version >> 8), (byte)(segment.version & 255), (byte)(segment.flags0 >> 8), (byte)(segment.flags0 & 255), (byte)(segment.flags1 >> 8), (byte)(segment.flags1 & 255), segment.transform};
        writer.write(buf, 0, buf.length);
    }
}
