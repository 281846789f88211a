/*
 * Copies the raw strip bytes of a TIFF image, strip after strip, to an output stream. copyStripsTo
 * detects byte order from the header, walks the first image file directory until image length,
 * rows per strip, strip offsets and strip byte counts are all found, and then copies strips. The
 * readers, the byte-order flag and the tag values are instance state filled in that order, and
 * copyStrips uses a fresh instance per call. A file with an unrecognized header, or one missing
 * any of the four tags, produces no output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff7;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BigEndianBinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Copies the strip data of a TIFF image to an output stream.
 */
public class TiffStripCopier {

    /**
     * Magic number for Little Endian
     */
    private static final int littleEndianMagic = 18761;
    /**
     * Magic number for Big Endian
     */
    private static final int bigEndianMagic = 19789;
    /**
     * Offset of first IFD
     */
    private static final int firstIfdOffset = 4;

    /**
     * Helper to read Little Endian
     */
    private BinaryReader reader;
    /**
     * Helper to read Big Endian
     */
    private BigEndianBinaryReader bigEndianReader;
    /**
     * Input file
     */
    private Stream stream;

    /**
     * Height of image
     */
    private int imageLength = -1;
    /**
     * Each has-flag records that its tag was read; the -1 and null defaults themselves are never
     * checked.
     */
    private boolean hasImageLength;
    /**
     * Rows per strip
     */
    private int rowsPerStrip = -1;
    private boolean hasRowsPerStrip;
    /**
     * Offsets to strips
     */
    private int[] stripOffsets;
    private boolean hasStripOffsets;
    /**
     * byte count for strips
     */
    private int[] stripByteCounts;
    private boolean hasStripByteCounts;
    /**
     * Is this file little endian
     */
    private boolean littleEndian;

    public static void copyStrips(Stream stream, Stream output) {
        new TiffStripCopier().copyStripsTo(stream, output);
    }

    /**
     * Only a count of 1 with type BYTE, SHORT or LONG is taken straight from the entry's value
     * field; every other case goes through readValuesAtOffset.
     */
    private static boolean isInlineValue(TiffIfdEntry entry) {
        return (entry.getType() == TiffFieldType.TYPE_BYTE || entry.getType() == TiffFieldType.TYPE_SHORT || entry.getType() == TiffFieldType.TYPE_LONG)
                && entry.getCount() == 1;
    }

    private static int[] readInlineValue(TiffIfdEntry entry) {
        int[] result = new int[1];
        // The whole 32-bit field is returned as read, with no narrowing by type.
        result[0] = entry.getValueOffset();
        return result;
    }

    private void copyStripsTo(Stream stream, Stream output) {
        this.stream = stream;

        stream.setPosition(0);
        // With an unrecognized header nothing more is read and the output stays empty.
        if (readHeader()) {
            readIfd();

            if (isComplete()) {
                int remaining = imageLength;
                int strip = 0;
                // Copies strips until imageLength rows are covered or either array runs out.
                // Example: imageLength 100 and rowsPerStrip 32 leave 100, 68, 36 and 4 rows before
                // each pass, so four strips are copied.
                while (remaining > 0 && strip < stripOffsets.length && strip < stripByteCounts.length) {
                    int stripOffset = stripOffsets[strip];
                    int stripByteCount = stripByteCounts[strip];
                    // A negative offset or count, or a strip reaching past the end of the input,
                    // throws ArgumentException3 before anything of that strip is written.
                    if (stripOffset < 0 || stripByteCount < 0 || stripByteCount > stream.getLength() - stripOffset) {
                        throw new ArgumentException3(StringHelper.EMPTY);
                    }
                    stream.setPosition(stripOffset);
                    byte[] buffer = littleEndian
                            ? reader.readBytes(stripByteCount)
                            : bigEndianReader.readBytes(stripByteCount);
                    output.write(buffer, 0, stripByteCount);
                    remaining -= rowsPerStrip;
                    strip++;
                }
            }
        }
    }

    private boolean readHeader() {
        reader = new BinaryReader(stream);

        // The first two bytes are read as a little-endian short and compared with both magic
        // numbers. On a big-endian match the little-endian reader is dropped, so only the reader
        // selected by littleEndian is non-null from here on.
        short magic = reader.readShort();
        boolean ok;
        if (magic == littleEndianMagic) {
            littleEndian = true;
            ok = true;
        } else if (magic == bigEndianMagic) {
            bigEndianReader = new BigEndianBinaryReader(stream);
            reader = null;
            littleEndian = false;
            ok = true;
        } else {
            ok = false;
        }

        return ok;
    }

    private void readIfd() {
        // Reads the directory offset stored at byte 4, then the entry count stored at that offset.
        // The entries follow back to back.
        stream.setPosition(firstIfdOffset);
        short ifdOffset = littleEndian ? reader.readShort() : bigEndianReader.readShort();
        stream.setPosition(ifdOffset);
        // One entry object is reused for every directory entry, and each readFrom overwrites it.
        TiffIfdEntry entry = new TiffIfdEntry();
        short entryCount = littleEndian ? reader.readShort() : bigEndianReader.readShort();
        int index = 0;
        // Stops once all four tags are known, after the counted entries, or at stream end.
        // readValues restores the position, so each pass reads the next entry.
        do {
            index++;
            if (littleEndian) {
                entry.readFrom(reader);
            } else {
                entry.readFrom(bigEndianReader);
            }
            switch (entry.getTagKind()) {
                case TiffTag.IMAGE_LENGTH_TAG:
                    imageLength = readValues(entry)[0];
                    hasImageLength = true;
                    break;
                case TiffTag.ROWS_PER_STRIP_TAG:
                    rowsPerStrip = readValues(entry)[0];
                    hasRowsPerStrip = true;
                    break;
                case TiffTag.STRIP_OFFSETS_TAG:
                    stripOffsets = readValues(entry);
                    hasStripOffsets = true;
                    break;
                case TiffTag.STRIP_BYTE_COUNTS_TAG:
                    stripByteCounts = readValues(entry);
                    hasStripByteCounts = true;
                    break;
            }
        }
        while (!isComplete() && index <= entryCount && stream.getPosition() < stream.getLength());
    }

    /**
     * copyStripsTo copies only if this holds after the directory walk.
     */
    private boolean isComplete() {
        return hasImageLength
                && hasRowsPerStrip
                && hasStripOffsets
                && hasStripByteCounts;
    }

    private int[] readValues(TiffIfdEntry entry) {
        return isInlineValue(entry) ? readInlineValue(entry) : readValuesAtOffset(entry);
    }

    /**
     * BYTE and SHORT values that fill at most 4 bytes sit in the entry's last 4 bytes, which end at
     * the current position.
     */
    private static boolean fitsInValueField(TiffIfdEntry entry) {
        return (entry.getType() == TiffFieldType.TYPE_BYTE && entry.getCount() <= 4)
                || (entry.getType() == TiffFieldType.TYPE_SHORT && entry.getCount() <= 2);
    }

    private int[] readValuesAtOffset(TiffIfdEntry entry) {
        long startPosition = stream.getPosition();
        // BYTE or SHORT values that fit in 4 bytes are read from the entry's own value field, the
        // 4 bytes just before the current position. Otherwise reading starts at the stored offset.
        int valueOffset = fitsInValueField(entry) ? (int) (startPosition - 4) : entry.getValueOffset();
        int count = entry.getCount();
        // A negative offset or count, or a count larger than the bytes left after the offset,
        // throws ArgumentException3.
        if (valueOffset < 0 || count < 0 || count > stream.getLength() - valueOffset) {
            throw new ArgumentException3(StringHelper.EMPTY);
        }
        stream.setPosition(valueOffset);
        int[] result = new int[count];

        // ASCII and RATIONAL have no case here, so their slots stay 0.
        for (int i = 0; i < entry.getCount(); i++) {
            switch (entry.getType()) {
                case TiffFieldType.TYPE_BYTE:
                    // Masking keeps BYTE values in 0..255 instead of sign-extending them.
                    result[i] = (littleEndian ? reader.readByte() : bigEndianReader.readByte()) & 0xFF;
                    break;
                case TiffFieldType.TYPE_SHORT:
                    // Masking keeps SHORT values in 0..65535.
                    result[i] = (littleEndian ? reader.readShort() : bigEndianReader.readShort()) & 0xFFFF;
                    break;
                case TiffFieldType.TYPE_LONG:
                    result[i] = littleEndian ? reader.readInt() : bigEndianReader.readInt();
                    break;
            }
        }

        // Restoring the position puts readIfd back just after the entry, ready for the next one.
        stream.setPosition(startPosition);
        return result;
    }
}
