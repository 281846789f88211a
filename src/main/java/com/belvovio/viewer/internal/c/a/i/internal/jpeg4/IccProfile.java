/*
 * Moves an ICC profile into and out of JPEG APP2 segments. readProfile consumes one segment from a
 * MarkerReader, checks its identifier and appends the payload to profileData, so repeated calls
 * concatenate the chunks in the order the segments are read. writeSegments works the other way: it
 * cuts a whole profile stream into chunks of at most MAX_SEGMENT_DATA bytes and writes each chunk
 * as a marker, a length, a header, an index and a count.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.numerics.JpegMath;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.exceptions.InsufficientDataException;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

/**
 * Icc Profile extractor
 */
public class IccProfile {
    /**
     * With a full chunk the written length is 65515 + 12 header + 2 index/count + 2 length bytes =
     * 65531, which still fits the two-byte length field.
     */
    private static final int MAX_SEGMENT_DATA = 65515;
    private final MemoryStream2 profileData;

    public IccProfile () {
        super();
        this.profileData = new MemoryStream2();
    }
    /**
     * @return MemoryStream2
     */
    public MemoryStream2 getProfileData() {
        return this.profileData;
    }

    /**
     * Takes one long segment, and makes into APP2 segments
     *
     * @param source
     * @param target
     */
    public static void writeSegments(Stream2 source, Stream2 target) {
        // Rewinds the source so the whole profile is split even if the stream was read before.
        source.seek(0L, 0);
        long segmentCount = JpegMath.divideCeil((int)source.getLength(), MAX_SEGMENT_DATA);

        for (int segmentIndex = 1; segmentIndex <= segmentCount; segmentIndex++) {
            target.writeByte((byte) 0xFF);
            target.writeByte((byte) 0xE2);

            MemoryStream2 segmentData = new MemoryStream2();
            try {
                byte[] buffer = new byte[(int) MAX_SEGMENT_DATA];
                // The last chunk can be shorter than the buffer, so count, not the buffer size,
                // decides how many bytes go into the segment.
                int count = (int) source.read(buffer, 0, buffer.length);

                // Writes the profile segment header
                byte[] header = {0x49, 0x43, 0x43, 0x5F, 0x50, 0x52, 0x4F, 0x46, 0x49, 0x4C, 0x45, 0x00};
                segmentData.write(header, 0, header.length);
                // Writes the 1-based chunk index and then the total chunk count, each as one byte.
                segmentData.writeByte((byte) segmentIndex);
                segmentData.writeByte((byte) segmentCount);

                // Writes the profile segment data
                segmentData.write(buffer, 0, (int) count);

                // Writes segment length (incl. itself)
                int length = (int) segmentData.getLength() + 2;
                // The length is written high byte first.
                target.writeByte((byte) ((length >> 8) & 0xFF));
                target.writeByte((byte) (length & 0xFF));

                target.write(segmentData.getBuffer(), 0, (int) segmentData.getLength());
            } finally {
                // Disposes the per-segment buffer even when a write throws.
                segmentData.dispose();
            }
        }
    }

    public void readProfile(MarkerReader reader) {
        int[] outParam_ = {0};
        reader.readWord(outParam_);
        int remainingLength = outParam_[0];

        // The length word counts its own two bytes, so those are taken off before reading the
        // payload.
        remainingLength -= 2;

        byte[] header = new byte[12];

        MemoryStream2 stream = new MemoryStream2();
        // Keeps reading until the whole payload has arrived, since one readBytes call may return
        // fewer bytes than asked; if the reader runs dry first, an ImagingException is thrown.
        for (int totalRead = remainingLength; totalRead > 0; ) {
            byte[] data = new byte[remainingLength];
            if (reader.hasData()) {
                int bytesRead = reader.readBytes(data, totalRead);
                stream.write(data, 0, bytesRead);

                totalRead -= bytesRead;
            } else {
                throw new ImagingException("Cannot parse file.", new InsufficientDataException("Not enough data in stream."));
            }
        }

        stream.seek(0L, 0);
        stream.read(header, 0, header.length);

        String starts = Encoding2.getAscii().getString(header, 0, header.length);

        // A segment whose header does not start with this identifier is still consumed, but
        // nothing is added to profileData.
        if (starts.startsWith("ICC_PROFILE")) {
            // Skips the chunk index byte and the chunk count byte that follow the header.
            stream.readByte();
            stream.readByte();
            // Appends everything after the 14 header bytes to profileData.
            this.profileData.write(stream.getBuffer(), (int) stream.getPosition(), (int) (stream.getLength() - stream.getPosition()));
        }
    }
}
