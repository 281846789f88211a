package com.belvovio.viewer.internal.c.a.i.internal.tiff2;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.EndianConverters;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.imaging.tiff.header.TiffHeader;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * Represents handling of the 16-byte TIFF header
 *
 */
public class BigTiffHeader extends TiffHeader
{
    /**
     * The 16 bytes are byte order (2), magic (2), offset size (2), reserved (2) and first IFD
     * offset (8): 2+2+2+2+8 = 16.
     */
    public static final byte HEADER_SIZE2 = 16;
    // The BigTIFF File Header
    // A BigTIFF file header consists of 16 bytes in the following format:
    //
    // Bytes 0-1: The byte order used within the file. Legal values are:
    // “II”
    // (4949.H)
    // “MM”
    // (4D4D.H)
    // In the “II” format, byte order is always from the least significant byte to
    // the most significant byte, for both 16-bit and 32-bit integers
    // This is called little-endian byte order. In the “MM” format, byte order is always
    // from most significant to least significant, for both 16-bit and 32-bit integers
    // This is called big-endian byte order.
    //
    // Bytes 2-3: The number 43 that identifies the file as a BigTIFF file.
    // The byte ordering will depend on the value of Bytes 0-1.
    //
    // Bytes 4-5: The size of offsets, measured in bytes. For BigTIFF,
    // this field contains the value 8.
    //
    // Bytes 6-7: Currently all bits are reserved and are set to 0.
    //
    // Bytes 8-15: The file offset (in bytes from the beginning of the file)
    // of the first Image File Directory (IFD).
    public static final short BIG_TIFF_MAGIC = 43;
    public static final short OFFSET_SIZE = 8;
    public static final short RESERVED_FIELD = 0;

    @Override
    public byte[] toBytes()
    {
        MemoryStream2 headerBuffer = new MemoryStream2(HEADER_SIZE2);
        try
        {
            // The five writes follow header order and add up to HEADER_SIZE2 bytes, so adding or
            // widening a field means changing that size too.
            headerBuffer.write(ByteConverter2.getBytesInt16((short) getByteOrder()), 0, 2);
            headerBuffer.write(ByteConverter2.getBytesInt16(BIG_TIFF_MAGIC), 0, 2);
            headerBuffer.write(ByteConverter2.getBytesInt16(OFFSET_SIZE), 0, 2);
            headerBuffer.write(ByteConverter2.getBytesInt16(RESERVED_FIELD), 0, 2);
            headerBuffer.write(ByteConverter2.getBytesUInt64(getFirstIfdOffset()), 0, 8);

            return headerBuffer.toArray();
        }
        finally
        {
            // The buffer is disposed even when a write throws; the array is taken before that.
            headerBuffer.dispose();
        }
    }

    /**
     * Determines is buffer consist bigTiff header
     *
     * @return true is BigTiff
     */
    public static boolean isBigTiff(OffsetStream dataStream)
    {
        // Detection always reads from the start of the stream and leaves the position after the
        // bytes read, so callers must reposition before reading further.
        if (dataStream.getPosition() != 0)
            dataStream.setPosition(0);

        byte[] headerBuffer = new byte[HEADER_SIZE2];
        dataStream.read(headerBuffer, 0, headerBuffer.length);
        // "II" and "MM" repeat the same byte, so this reads as 0x4949 or 0x4D4D whatever order the
        // converter uses; only then are the later fields read in the order it names.
        int byteOrder = EndianConverters.FloatColorWriter.toInt16(headerBuffer, 0);
        boolean isLittleEndian = byteOrder == 0x4949;
        int magicNumber = isLittleEndian
                ? EndianConverters.FloatColorWriter.toInt16(headerBuffer, 2)
                : EndianConverters.ShortWriter.toInt16(headerBuffer, 2);
        int sizeOfOffset = isLittleEndian
                ? EndianConverters.FloatColorWriter.toInt16(headerBuffer, 4)
                : EndianConverters.ShortWriter.toInt16(headerBuffer, 4);
        int reserved = isLittleEndian
                ? EndianConverters.FloatColorWriter.toInt16(headerBuffer, 6)
                : EndianConverters.ShortWriter.toInt16(headerBuffer, 6);

        // The 16-bit values are masked to unsigned before comparing. Any other byte order, a magic
        // other than 43, an offset size other than 8 or a non-zero reserved word returns false.
        return (byteOrder == 0x4949
                || byteOrder == 0x4D4D)
                && (magicNumber & 0xFFFF) == BIG_TIFF_MAGIC
                && (sizeOfOffset & 0xFFFF) == OFFSET_SIZE
                && (reserved & 0xFFFF) == RESERVED_FIELD;
    }

    /**
     * Parse Bigtiff header
     */
    public static TiffHeader readHeader(OffsetStream dataStream)
    {
        // Parsing rewinds to 0 itself, so it does not rely on where an earlier isBigTiff call left
        // the stream.
        if (dataStream.getPosition() != 0)
            dataStream.setPosition(0);

        byte[] headerBuffer = new byte[HEADER_SIZE2];
        dataStream.read(headerBuffer);
        int byteOrder = EndianConverters.FloatColorWriter.toInt16(headerBuffer, 0);
        TiffHeader header = new TiffHeader();
        // The result is a plain TiffHeader with only byte order and first IFD offset; magic,
        // offset size and reserved bytes are not checked here.
        header.setByteOrder(byteOrder);
        header.setFirstIfdOffset(byteOrder == 0x4949
                ? EndianConverters.FloatColorWriter.toInt64(headerBuffer, 8)
                : EndianConverters.ShortWriter.toInt64(headerBuffer, 8));

        return header;
    }
}
