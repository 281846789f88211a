/*
 * Splits an ICC profile into JPEG APP2 segments on write and, on read, collects the profile bytes
 * carried by such segments. Each read call handles one segment and appends its payload to iccData,
 * so a profile spread over several segments is rebuilt by reading them in stream order.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ClosedException;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ParseException2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.c.a.e.a.utils.MathUtils;
import com.belvovio.viewer.internal.c.a.e.c.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.c.io.SeekableStream;

public class IccSegments {
    private final MemoryStream2 iccData = new MemoryStream2();

    public MemoryStream2 getIccData() {
        return this.iccData;
    }

    public static void writeSegments(SeekableStream src, SeekableStream dest) {
        MemoryStream2 chunk;
        src.seek(0L, 0);
        // Each segment carries up to 65515 profile bytes, so a 100000-byte profile needs 2
        // segments.
        long segmentsCount = MathUtils.ceilDivide((int) src.getLength(), 65515);
        for (int curSegment = 1; ((long) curSegment) <= segmentsCount; curSegment++) {
            dest.writeByte((byte) -1);
            dest.writeByte((byte) -30);
            chunk = new MemoryStream2();
            try {
                byte[] data = new byte[65515];
                int dataLength = src.read(data, 0, data.length);
                byte[] marker = new byte[]{73, 67, 67, 95, 80, 82, 79, 70, 73, 76, 69, 0};
                chunk.write(marker, 0, marker.length);
                // One-based segment number followed by the total count, each stored in a single
                // byte.
                chunk.writeByte((byte) curSegment);
                chunk.writeByte((byte) (int) segmentsCount);
                chunk.write(data, 0, dataLength);
                // The length field counts its own two bytes as well as the signature, numbering
                // and data.
                int segmentLength = ((int) chunk.getLength()) + 2 ;
                dest.writeByte((byte) ((segmentLength >> 8) & 255));
                dest.writeByte((byte) (segmentLength & 255));
                dest.write(chunk.toArray(), 0, (int) chunk.getLength());
            } finally {
                if (chunk != null) {
                    chunk.dispose();
                }
            }
        }
    }

    public void read(MarkerStreamReader stream) {
        int length = 0;
        int[] tempLength = new int[]{length};
        stream.readUint16(tempLength);
        length = tempLength[0];
        // Drops the two length bytes already read, leaving the payload size.
        length -= 2;
        byte[] buffer = new byte[12];
        MemoryStream2 stream2 = new MemoryStream2();
        while (length > 0) {
            byte[] data = new byte[length];
            // Reads until the payload is complete and fails with a parse error if the reader runs
            // dry first.
            if (stream.hasData()) {
                int readed = stream.readBytes(data, length);
                stream2.write(data, 0, readed);
                length -= readed;
            } else {
                throw new ParseException2("Cannot parse file.", new ClosedException("Not enough data in stream."));
            }
        }
        stream2.seek(0L, 0);
        stream2.read(buffer, 0, buffer.length);
        // Only payloads whose 12-byte header starts with ICC_PROFILE are kept; the two bytes
        // skipped next are the segment number and count.
        if (Encoding2.getAsciiEncoding().getString(buffer, 0, buffer.length).startsWith("ICC_PROFILE")) {
            stream2.readByte();
            stream2.readByte();
            this.iccData.write(stream2.getBuffer(), (int) stream2.getPosition(), (int) (stream2.getLength() - stream2.getPosition()));
        }
    }
}
