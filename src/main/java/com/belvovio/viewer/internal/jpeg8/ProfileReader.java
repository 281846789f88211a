/*
 * Moves an embedded color profile in and out of a chain of segments, each carrying the ICC_PROFILE
 * tag, a part number and a part count. writeSegments splits a whole stream into such segments.
 * readProfile parses one segment and appends its payload to the shared profile buffer, so calling
 * it once per segment in stream order rebuilds the profile.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.c.a.s.c.jpeg2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.encoding6.Encoding3;

public class ProfileReader {

    private final BufferStream profile = new BufferStream();

    public final BufferStream getProfile() {
        return profile;
    }

    public static void writeSegments(AsyncStream stream, AsyncStream writeStream) {
        stream.seek(0L, 0);
        // Each chunk holds at most 65515 bytes, so the segment length of 65515 plus 14 header
        // bytes plus 2 is 65531 and fits in 16 bits; 100000 bytes make two parts of 65515 and
        // 34485.
        long parts = MathUtils.ceilDivide((int) stream.getLength(), 65515);
        for (int part = 1; part <= parts; part++) {
            writeStream.writeByte((byte) 0xFF);
            writeStream.writeByte((byte) 0xE2);
            BufferStream s = new BufferStream();
            try {
                byte[] tmp = new byte[65515];
                int size = stream.read(tmp, 0, tmp.length);
                final byte[] arr = new byte[]{(byte) 'I', (byte) 'C', (byte) 'C', (byte) '_', (byte) 'P', (byte) 'R', (byte) 'O', (byte) 'F', (byte) 'I', (byte) 'L', (byte) 'E', 0};
                s.write(arr, 0, arr.length);
                s.writeByte((byte) part);
                s.writeByte((byte) parts);
                s.write(tmp, 0, size);
                int len = (int) (s.getLength() + 2);
                writeStream.writeByte((byte) ((len >> 8) & 0xFF));
                writeStream.writeByte((byte) (len & 0xFF));
                writeStream.write(s.toArray(), 0, (int) s.getLength());
            } finally {
                if (s != null) {
                    s.dispose();
                }
            }
        }
    }

    public final void readProfile(JpegReader scanner) {
        int[] tempArg = new int[] { 0 };
        scanner.readUint16(tempArg);
        int markerLength = tempArg[0];
        markerLength -= 2;

        BufferStream s = new BufferStream();
        int totalLength = markerLength;
        // Keeps reading until the whole payload is gathered, and throws if the scanner has no data
        // left before a read.
        while (totalLength > 0) {
            byte[] tempVar = new byte[markerLength];
            int bytes = 0;
            if (!scanner.hasRemaining()) {
                throw new XmpRuntimeException("Cannot parse file.", new XmpBadValueException("Not enough data in stream."));
            }

            bytes = scanner.read(tempVar, 0, totalLength);
            s.write(tempVar, 0, bytes);
            totalLength -= bytes;
        }

        s.seek(0L, 0);
        byte[] id = new byte[12];
        s.read(id, 0, id.length);

        // Only the first 11 tag bytes are compared, leaving out the terminating 12th; segments
        // without the tag are consumed and ignored.
        if (StringUtil.equalsString(Encoding3.getAscii().getString(id, 0, id.length - 1), "ICC_PROFILE")) {
            // skip the part number and the parts count
            s.readByte();
            s.readByte();
            // Payloads are appended in arrival order; the part number is not used to reorder them.
            profile.write(s.getBuffer(), (int) s.getPosition(), (int) (s.getLength() - s.getPosition()));
        }
    }
}
