package com.belvovio.viewer.internal.imaging.tiff.header;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.imaging.internal.binary.EndianBitConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * Represents TIFF header.
 */
public class TiffHeader {
    /**
     * Identifies the byte order used within the file.
     */
    private int byteOrder;
    /**
     * First IFD pointer.
     */
    private long firstIfdOffset;

    /**
     * The header size in bytes.
     */
    public static final byte HEADER_SIZE = 8;
    /**
     * The TIFF magic constant.
     */
    public static final short TIFF_MAGIC = 0x002A;

    public final int getByteOrder() {
        return byteOrder;
    }

    public final void setByteOrder(int value) {
        byteOrder = value;
    }

    public final long getFirstIfdOffset() {
        return firstIfdOffset;
    }

    public final void setFirstIfdOffset(long value) {
        firstIfdOffset = value;
    }

    /**
     * Returns this <see cref="TiffHeader"/> instance encoded to the corresponding byte array.
     */
    public byte[] toBytes() {
        // Always produces exactly HEADER_SIZE (8) bytes: byte order, then magic, then first IFD
        // offset.
        MemoryStream2 stream = new MemoryStream2(HEADER_SIZE);
        try {
            // Only the low 16 bits of byteOrder are written.
            stream.write(ByteConverter2.getBytesInt16((short) this.byteOrder), 0, 2);
            stream.write(ByteConverter2.getBytesInt16((short) TIFF_MAGIC), 0, 2);
            // Masks to the low 32 bits so the offset fits an unsigned 32-bit field.
            stream.write(ByteConverter2.getBytesUInt32(this.firstIfdOffset & 0xFFFFFFFFL), 0, 4);
            return stream.toArray();
        } finally {
            // Runs even if a write fails; on success the array is taken before disposal.
            stream.dispose();
        }
    }

    /**
     * <summary>
     * Check whether the specified stream contains TIFF
     * </summary>.
     *
     * @param stream image stream.
     */
    public static boolean isTiff(OffsetStream stream) {
        // Rewind to the start of the stream
        if (stream.getPosition() != 0) {
            // The caller's position is not restored; the stream is left after the bytes just read.
            stream.setPosition(0);
        }

        byte[] buffer = new byte[8];
        stream.read(buffer, 0, 8);

        // Both accepted markers consist of two identical bytes, so this value is the same
        // whichever byte order the reader uses.
        int byteOrder = EndianBitConverter.FloatColorWriter.readUInt16(buffer, 0);
        boolean isLittleEndian = byteOrder == 0x4949;
        // The magic is read in the order the marker selects; any marker other than 0x4949 is read
        // with ShortWriter.
        int id = isLittleEndian
                ? EndianBitConverter.FloatColorWriter.readUInt16(buffer, 2)
                : EndianBitConverter.ShortWriter.readUInt16(buffer, 2);

        // Returns true only when the marker is valid and the magic is 0x002A.
        if ((byteOrder == 0x4949 || byteOrder == 0x4D4D) && (id & 0xffff) == 0x002A) {
            return true;
        }

        return false;
    }
}
