/*
 * Splits ICC profile bytes into application segments when writing and joins them back when
 * reading. writeSegments reads the whole source from its start and emits one 0xFF 0xE2 segment per
 * chunk of at most MAX_SEGMENT_SIZE bytes. Each segment starts with a fixed 12-byte identifier, a
 * 1-based sequence number and the segment count. readProfile consumes one segment through a
 * MarkerReader and, when the identifier matches, appends the payload to the shared buffer. Calling
 * it once per segment in stream order therefore builds up the whole profile.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;

/**
 * Writes ICCProfile to byte stream.
 */
public class IccProfileWriter {
    /**
     * Maximal size of segment.
     */
    public static final int MAX_SEGMENT_SIZE = 65515;
    /**
     * Buffer for writing.
     */
    private final com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream buffer = new com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream();

    /**
     * Initializes new instance of IccProfileWriter class.
     */
    public IccProfileWriter() {
    }

    /**
     * Returns internal memory stream buffer.
     *
     * @return Memory stream buffer.
     */
    public com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream getBuffer() {
        return this.buffer;
    }

    /**
     * Write application segments to output stream.
     *
     * @param source Source stream.
     * @param target Output stream.
     */
    public static void writeSegments(com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource source, com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource target) {
        source.seek(0, 0);
        // The count is the length divided by 65515, rounded up; 100000 bytes give 2 segments of
        // 65515 and 34485 bytes. Both the sequence number and the count are written as single
        // bytes.
        long numberOfSegments = IntMath.divideRoundUp((int) source.getLength(), MAX_SEGMENT_SIZE);
        for (int i = 1; i <= numberOfSegments; i++) {
            target.writeByte((byte) 0xFF);
            target.writeByte((byte) 0xE2);
            com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream segment = new com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream();
            try {
                byte[] data = new byte[MAX_SEGMENT_SIZE];
                int count = source.read(data, 0, data.length);
                segment.write(new byte[]{73, 67, 67, 95, 80, 82, 79, 70, 73, 76, 69, 0}, 0, 12);
                segment.writeByte((byte) i);
                segment.writeByte((byte) numberOfSegments);
                segment.write(data, 0, count);
                // The length word covers the 14 header bytes, the payload and its own 2 bytes, and
                // is written high byte first; a full segment gives 65515 + 14 + 2 = 65531, which
                // fits in 16 bits.
                int size = (int) segment.getLength() + 2;
                target.writeByte((byte) ((size >> 8) & 0xFF));
                target.writeByte((byte) (size & 0xFF));
                target.write(segment.toArray(), 0, (int) segment.getLength());
            } finally {
                segment.dispose();
            }
        }
    }

    /**
     * Reads profile from marker reader instance.
     *
     * @param r Reader instance,
     */
    public void readProfile(MarkerReader r) {
        int[] totalLen = new int[1];
        r.readWord(totalLen);
        // The length word includes its own 2 bytes, which have already been consumed.
        totalLen[0] -= 2;
        com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream stream = new com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream();
        int count;
        // Keeps reading until the rest of the segment is buffered, since a single read may return
        // fewer bytes; it stops with an exception when the reader reports no more data.
        for (int cnt = totalLen[0]; cnt > 0; cnt -= count) {
            byte[] data = new byte[totalLen[0]];
            if (!r.ensureAvailable()) {
                throw new com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2("Cannot parse file.", new com.belvovio.viewer.internal.c.a.ps.exceptions.InsufficientDataException("Not enough data in stream."));
            }
            count = r.read(data, 0, cnt);
            stream.write(data, 0, count);
        }
        stream.seek(0, 0);
        byte[] id = new byte[12];
        stream.read(id, 0, id.length);
        // Only the first 11 bytes are decoded and compared; the twelfth byte of the identifier is
        // left out.
        String identifier = com.belvovio.viewer.internal.encoding5.EncodingBase.getInstance().getString(id, 0, id.length - 1);
        if (StringFormatter.equals(identifier, "ICC_PROFILE")) {
            // Skips the sequence number and the segment count; what follows is profile data.
            stream.readByte();
            stream.readByte();
            this.buffer.write(stream.getBuffer(), (int) stream.getPosition(), (int) (stream.getLength() - stream.getPosition()));
        }
    }
}
