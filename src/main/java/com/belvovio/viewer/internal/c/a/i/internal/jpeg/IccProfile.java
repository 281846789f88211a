package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Moves an ICC profile between a stream and JPEG APP2 segments. writeIccSegments splits a profile
 * into numbered segments, and readIccProfile reads one segment from a JpegReader and appends its
 * payload to buffer when the signature matches.
 */
public class IccProfile {
    /**
     * Leaves room in the 16-bit segment length for the length field, the 12-byte signature and the
     * two counter bytes.
     */
    public static final int MAX_PAYLOAD_SIZE = 0xFFFF - 20;
    private final MemoryStream2 buffer;

    public IccProfile() {
        buffer = new MemoryStream2();
    }

    public MemoryStream2 getBuffer() {
        return buffer;
    }

    public static void writeIccSegments(Stream2 source, Stream2 dest) {
        source.seek(0L, 0);
        // Rounds up; e.g. a 100000-byte profile gives 2 segments with 65515 and 34485 payload
        // bytes.
        long segmentCount = IntMath.divideRoundUp((int) source.getLength(), MAX_PAYLOAD_SIZE);

        for (int i = 1; i <= segmentCount; i++) {
            dest.writeByte((byte) 0xFF);
            dest.writeByte((byte) 0xE2);

            MemoryStream2 segment = new MemoryStream2();
            try {
                byte[] payload = new byte[MAX_PAYLOAD_SIZE];
                int length = source.read(payload, 0, payload.length);
                byte[] header = {0x49, 0x43, 0x43, 0x5F, 0x50, 0x52, 0x4F, 0x46, 0x49, 0x4C, 0x45, 0x00};
                segment.write(header, 0, header.length);
                // Segment numbers start at 1 and are followed by the total; both are written as
                // single bytes.
                segment.writeByte((byte) i);
                segment.writeByte((byte) segmentCount);
                segment.write(payload, 0, length);

                // A big-endian length that counts itself plus the signature, the counters and the
                // payload.
                int totalLength = (int) segment.getLength() + 2;
                dest.writeByte((byte) ((totalLength >> 8) & 0xFF));
                dest.writeByte((byte) (totalLength & 0xFF));
                dest.write(segment.toArray(), 0, (int) segment.getLength());
            } finally {
                segment.dispose();
            }
        }
    }

    public void readIccProfile(JpegReader r) {
        int[] rr1 = {0};
        r.readUInt16(rr1);
        int segmentLength = rr1[0];
        int rem = segmentLength;
        rem -= 2;

        MemoryStream2 stream = new MemoryStream2();

        int offset = 0;
        while (rem > 0) {
            byte[] buf = new byte[segmentLength - 2];
            if (!r.hasMoreBytes()) {
                throw new ImagingException("Cannot parse file.", new ImageFormatException("Not enough data in stream."));
            }

            int readed = r.read(buf, offset, rem);
            stream.write(buf, 0, readed);
            rem -= readed;
        }

        stream.seek(0L, 0);

        byte[] header = new byte[12];
        stream.read(header, 0, header.length);
        // Only the first 11 bytes are compared; the 12th is left out of the string.
        String str = Encoding2.getAscii().getString(header, 0, header.length - 1);
        if (StringHelper.areEqual(str, "ICC_PROFILE")) {
            // skip segment number and segment count
            stream.readByte();
            stream.readByte();

            // Payloads from successive calls are appended in call order, so segments must be read
            // in sequence; a segment without the signature adds nothing.
            buffer.write(stream.getBuffer(), (int) stream.getPosition(), (int) (stream.getLength() - stream.getPosition()));
        }
    }

}
