/*
 * Reads and validates a compound-file header from a stream as soon as it is constructed. The reads
 * are sequential, so each field depends on the position the previous read left. Every fixed-width
 * read except the signature first checks that enough bytes remain and throws FormatException2 if
 * not. Getters for 32-bit fields mask with 0xFFFFFFFFL to give unsigned values. Sector sizes come
 * from the nested SectorSize table.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;

final class OleHeader {
    private static final byte[] EMPTY_BYTES = new byte[]{};

    /**
     * Leaves every field at its default, so getSectorSize and getMiniSectorSize have no SectorSize
     * to read until a header is parsed.
     */
    public OleHeader() {
    }

    public OleHeader(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        this.stream = stream;
        // Parsing runs here, so a header built from a stream is either fully read or has already
        // thrown.
        readHeader();
    }

    public final long getNumFatSectors() {
        return numFatSectors;
    }

    private int numFatSectors;

    public final long getFirstDirectorySector() {
        return firstDirectorySector & 0xFFFFFFFFL;
    }

    private long firstDirectorySector;

    public final long getNumDirectorySectors() {
        return numDirectorySectors & 0xFFFFFFFFL;
    }

    private long numDirectorySectors;

    public final long getDifatFirstSector() {
        return difatFirstSector & 0xFFFFFFFFL;
    }

    private long difatFirstSector;

    public final short getSectorSize() {
        return sectorShift.getSize();
    }

    public final int getMiniStreamCutoff() {
        // Narrows the stored 32-bit value to int.
        return (int) miniStreamCutoff;
    }

    public final int getMiniSectorSize() {
        return miniSectorShift.getSize();
    }

    public final long getNumMiniFatSectors() {
        return numMiniFatSectors & 0xFFFFFFFFL;
    }

    // Reads the header fields in their stored order.
    private void readHeader() {
        // The step order must match the stored layout, and moving any step shifts every later
        // field. From offset 0, the 8-byte signature and the 16- and 2-byte skips end at 26. The
        // shorts then occupy 26 to 33, the 6-byte skip ends at 40, and the last value is read from
        // bytes 72 to 75.
        checkSignature(stream);

        skip(stream, 16, StringDecoder.decode(new byte[]{}));
        skip(stream, 2, StringDecoder.decode(new byte[]{}));
        final int sectorShiftValue = readSectorShift(stream);
        byteOrder = readByteOrder(stream);
        sectorShift = SectorSize.forShift(readShort(stream, StringDecoder.decode(new byte[]{})));
        miniSectorShift = SectorSize.forShift(readShort(stream, StringDecoder.decode(new byte[]{})));
        skip(stream, 6, StringDecoder.decode(new byte[]{}));
        checkDirectorySector(stream, sectorShiftValue);
        numFatSectors = readInt(stream, StringDecoder.decode(new byte[]{}));
        firstDirectorySector = readLong(stream, StringDecoder.decode(new byte[]{}));
        skip(stream, 4, StringDecoder.decode(new byte[]{}));
        numMiniFatSectors = readMiniCutoff(stream);
        miniStreamCutoff = readLong(stream, StringDecoder.decode(new byte[]{}));
        numDifatSectors = readLong(stream, StringDecoder.decode(new byte[]{}));
        difatFirstSector = readLong(stream, StringDecoder.decode(new byte[]{}));
        numDirectorySectors = readLong(stream, StringDecoder.decode(new byte[]{}));
    }

    private int readByteOrder(Stream2 stream) {
        final int byteOrder = readShort(stream, StringDecoder.decode(new byte[]{}));
        // Only the low 16 bits are tested. Any value other than 65534 throws, with the value
        // included in the message.
        if ((byteOrder & 0xFFFF) != 65534) {
            throw new FormatException2(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{byteOrder}));
        }

        return byteOrder;
    }

    private long miniStreamCutoff;
    private int byteOrder = 65534;
    private long numDifatSectors;
    private long numMiniFatSectors;

    private void checkDirectorySector(Stream2 stream, int sectorShift) {
        final long totalSector = readLong(stream, StringDecoder.decode(new byte[]{}));
        // This applies only when the earlier short was 3: the 32-bit value read here must then be
        // zero. When that short is 4, any value passes.
        if (sectorShift == 3 && (totalSector & 0xFFFFFFFFL) != 0L) {
            throw new FormatException2(StringDecoder.decode(new byte[]{}));
        }
    }

    private int readSectorShift(Stream2 stream) {
        final int sectorShift = readShort(stream, StringDecoder.decode(new byte[]{}));
        // Only 3 or 4 are accepted. The masked value is returned for the later
        // checkDirectorySector test.
        if ((sectorShift & 0xFFFF) != 3 && (sectorShift & 0xFFFF) != 4) {
            throw new FormatException2(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{sectorShift}));
        }
        return sectorShift & 0xFFFF;
    }

    private SectorSize sectorShift;
    private SectorSize miniSectorShift;

    private long readMiniCutoff(Stream2 stream) {
        final long miniSectorCuttoff = readLong(stream, StringDecoder.decode(new byte[]{}));
        // The low 32 bits must equal 4096, or FormatException2 is thrown.
        if (4096L != (miniSectorCuttoff & 0xFFFFFFFFL)) {
            throw new FormatException2(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{4096}));
        }

        return miniSectorCuttoff;
    }

    private void checkSignature(Stream2 stream) {
        final long signature = readSignature(stream);
        // A mismatch throws before any other field is read.
        if (ByteConverter2.readUInt64(EMPTY_BYTES, 0) != signature) {
            throw new FormatException2(StringDecoder.decode(new byte[]{}));
        }
    }

    private Stream2 stream;

    private static final class SectorSize {
        /**
         * Each size is 1 shifted left by its shift: 6 gives 64, 9 gives 512 and 12 gives 4096.
         */
        private static final SectorSize SHIFT_6 = new SectorSize(0x06, (short) 0x0040);
        private static final SectorSize SHIFT_9 = new SectorSize(0x09, (short) 0x0200);
        private static final SectorSize SHIFT_12 = new SectorSize(0x0C, (short) 0x1000);

        SectorSize(int shift, short size) {
            setShift(shift);
            setSize(size);
        }

        static SectorSize forShift(int shift) {
            // Shift 9 and shift 12 both yield the 512-byte entry. Shift 6 yields 64, and any other
            // shift throws.
            if (SHIFT_9.getShift() == shift || SHIFT_12.getShift() == shift) {
                return SectorSize.SHIFT_9;
            }

            if (SHIFT_6.getShift() == shift) {
                return SectorSize.SHIFT_6;
            }

            throw new FormatException2(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{shift}));
        }

        final int getShift() {
            return shift;
        }

        private void setShift(int value) {
            shift = value;
        }

        private int shift;

        final short getSize() {
            return size;
        }

        private void setSize(short value) {
            size = value;
        }

        private short size;
    }

    private int readInt(Stream2 stream, String name) {
        // The bounds check uses the current position, so a header cut off mid-field fails here
        // instead of reading a partial value.
        if (stream.getPosition() + 4L > stream.getLength()) {
            throw new FormatException2(StringHelper.concatStrings(new String[]{}));
        }

        final byte[] bytes = new byte[4];
        stream.read(bytes, 0, bytes.length);

        return BinaryDates.toInt32(bytes, 0);
    }

    private long readSignature(Stream2 stream) {
        final byte[] bytes = new byte[8];
        stream.read(bytes, 0, bytes.length);
        // The 8 bytes are read with no length check and converted through
        // TypeHelper.toLongClamped.
        return TypeHelper.toLongClamped(BinaryDates.toUInt64(bytes, 0), 11);
    }

    private long readLong(Stream2 stream, String name) {
        if (stream.getPosition() + 4L > stream.getLength()) {
            throw new FormatException2(StringHelper.concatStrings(new String[]{}));
        }

        // Only 4 bytes are read, and UInt32Reader turns them into a long.
        final byte[] bytes = new byte[4];
        stream.read(bytes, 0, bytes.length);

        return UInt32Reader.read(bytes);
    }

    private int readShort(Stream2 stream, String name) {
        if (stream.getPosition() + 2L > stream.getLength()) {
            throw new FormatException2(StringHelper.concatStrings(new String[]{}));
        }

        final byte[] bytes = new byte[2];
        stream.read(bytes, 0, bytes.length);

        // Returns the two bytes as an unsigned value in an int.
        return BinaryDates.toUInt16(bytes, 0);
    }

    private static void skip(Stream2 stream, int size, String name) {
        if (stream.getPosition() + size > stream.getLength()) {
            throw new FormatException2(StringHelper.concatStrings(new String[]{}));
        }

        // The position moves forward without reading, after the same bounds check as the reads.
        stream.setPosition(stream.getPosition() + size);
    }
}
