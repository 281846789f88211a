/*
 * Reads and writes a length-prefixed segment without interpreting it. The reader takes the length
 * word and copies the payload unchanged. writeSegment emits marker bytes 0xFF 0xED, then a length
 * of payload plus two, then the payload, in that order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.core.imaging.ps.system.io.ImageSource;

public class RawSegment {
    private byte[] payload;

    public final byte[] getPayload() {
        return payload;
    }

    public final void setPayload(byte[] value) {
        payload = value;
    }

    public static RawSegment readRawSegment(MarkerReader reader) {
        RawSegment segment = new RawSegment();

        int length = 0;
        int[] lengthRef = {0};
        reader.readWord(lengthRef);
        length = lengthRef[0];

        // The length counts its own two bytes; clamping at zero keeps a length under two from
        // giving a negative array size.
        segment.setPayload(new byte[Math.max(0, length - 2)]);

        reader.read(segment.getPayload(), 0, segment.getPayload().length);

        return segment;
    }

    public final void writeSegment(ImageSource target) {
        writeMarker(target);
        writeLength(target);
        writePayload(target);
    }

    private void writeMarker(ImageSource target) {
        target.writeByte((byte) 0xFF);
        target.writeByte((byte) 0xED);
    }

    private void writeLength(ImageSource target) {
        // Masking keeps 16 bits, so a payload longer than 65533 bytes wraps the stored length.
        int length = (getPayload().length + 2) & (int) 0xFFFF;
        writeLengthField(target, length);
    }

    private void writeLengthField(ImageSource target, int length) {
        byte[] value = ByteArrays.toBytes(length);
        // Emits element 1 of the toBytes result before element 0; the two bytes are written in
        // that order.
        target.writeByte((byte) value[1]);
        target.writeByte((byte) value[0]);
    }

    private void writePayload(ImageSource target) {
        target.write(getPayload(), 0, getPayload().length);
    }
}
