/*
 * Reads and writes ICC colour profile data carried in JPEG APP2 marker segments. writeIccSegments
 * rewinds a profile stream and emits it as a run of segments. Each segment holds a 12-byte
 * identifier, a 1-based sequence number, the segment count and up to 65515 profile bytes.
 * readIccProfile consumes one segment through a JpegReader and, when its payload carries the
 * expected signature, appends the profile bytes to the instance stream. Calling it once per
 * segment in file order therefore concatenates the chunks.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageDataException;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;

public class IccProfileIo {

    /**
     * Accumulates profile bytes across readIccProfile calls and is not reset in this class.
     */
    private final MemoryStream2 stream = new MemoryStream2();

    public MemoryStream2 getStream() {
        return stream;
    }

    public static void writeIccSegments(ByteStream stream, ByteStream writer) {
        // Rewinds the source so the whole profile is written, whatever position earlier reads left
        // it at.
        stream.seek(0, 0);
        long n = BitMath.ceilDiv((int) stream.getLength(), 65515);
        for (int i = 1; i <= n; i++) {
            // Marker prefix
            writer.writeByte((byte) 0xFF);
            writer.writeByte((byte) 0xE2); // Marker for APP2
            MemoryStream2 segmentData = new MemoryStream2();
            try {
                // 65515 keeps a full segment within the 16-bit length field: 12 identifier bytes,
                // 2 index bytes, 65515 data bytes and 2 length bytes total 65531.
                final byte[] buffer = new byte[65515];
                int bytesRead = stream.read(buffer, 0, buffer.length);
                byte[] array = new byte[]{0x49, 0x43, 0x43, 0x5F, 0x50, 0x52, 0x4F, 0x46, 0x49, 0x4C, 0x45, 0x00};
                segmentData.write(array, 0, array.length);
                // Sequence number and segment count are each stored as a single byte;
                // readIccProfile skips exactly these two bytes after the identifier.
                segmentData.writeByte((byte) i);
                segmentData.writeByte((byte) n);
                segmentData.write(buffer, 0, bytesRead);
                // The length field counts its own two bytes but not the marker, hence the +2; it
                // is written high byte first.
                int length = (int) segmentData.getLength() + 2;
                writer.writeByte((byte) ((length >> 8) & 0xFF));
                writer.writeByte((byte) (length & 0xFF));
                writer.write(segmentData.toArray(), 0, (int) segmentData.getLength());
            } finally {
                if (segmentData != null)
                    segmentData.dispose();
            }
        }
    }

    public void readIccProfile(JpegReader reader) {
        int length;

        {
            int[] result = new int[]{0};
            reader.readUint16(result);
            length = result[0];
        }
        // The stored length includes its own two bytes, so a value of 1000 leaves 998 payload
        // bytes; after the 12-byte signature and 2 index bytes, 984 profile bytes are appended.
        length = length - 2;

        byte[] buffer = new byte[12];
        MemoryStream2 temporaryStream = new MemoryStream2();
        int bytesRead;


        // Loops until the whole payload is consumed, throwing ImageException2 as soon as the
        // reader reports no data, so a truncated segment ends in an exception.
        for (int remaining = length; remaining > 0; remaining -= bytesRead) {
            byte[] chunk = new byte[length];
            if (!reader.hasData()) {
                throw new ImageException2("Cannot parse file.", new ImageDataException("Not enough data in stream."));
            }

            bytesRead = reader.readInto(chunk, remaining);
            temporaryStream.write(chunk, 0, bytesRead);
        }

        temporaryStream.seek(0, 0);

        temporaryStream.read(buffer, 0, buffer.length);
        String signature = Encodings.getAscii().getString(buffer, 0, buffer.length);
        // A segment with any other signature is still fully consumed but adds nothing to the
        // stream.
        if (signature.startsWith("ICC_PROFILE")) {
            // Skips the sequence number and segment count so only profile bytes, from the current
            // position to the end, are copied.
            temporaryStream.skipByte();
            temporaryStream.skipByte();
            stream.write(temporaryStream.getBuffer(), (int) temporaryStream.getPosition(), (int) (temporaryStream.getLength() - temporaryStream.getPosition()));
        }
    }
}
