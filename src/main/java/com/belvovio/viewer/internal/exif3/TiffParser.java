/*
 * Parses TIFF-structured data: it checks a byte-order mark and the value 42 after it, builds a
 * ByteReader over a byte array or a stream in that byte order, then walks image file directories
 * (IFDs) through that reader. readMetadata reads the first IFD offset from the header and loads
 * that IFD. It then looks in the following IFD for an embedded JPEG image and follows the Exif and
 * GPS pointer entries through readSubIfds and findIfdByTag. Every directory read goes through
 * readIfd, which turns a count-prefixed run of 12-byte entries into an array. The results are
 * gathered into one DocumentProperties object.
 */
package com.belvovio.viewer.internal.exif3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.bytes2.ByteOrderFactory;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpEmptyException;
import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.DocumentProperties;
import com.belvovio.viewer.internal.imaging.raster3.BigEndianCodec;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage2;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.tiff.values.ULongArrayValue;
import com.belvovio.viewer.internal.tiff.values.UShortArrayValue;
import com.belvovio.viewer.internal.c.a.s.c.xml2.EncodedStreamReader;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmp.XmpPacketParser;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class TiffParser {

    /**
     * Static list shared by every caller, filled once at class load and sorted afterwards, so the
     * order of the addItem calls below does not matter.
     */
    protected static final ItemList<Integer> knownTags = new ItemList<Integer>();

    static {
        TiffParser.knownTags.addItem(5);
        TiffParser.knownTags.addItem(3);
        TiffParser.knownTags.addItem(2);
        TiffParser.knownTags.addItem(4);
        TiffParser.knownTags.addItem(7);
        TiffParser.knownTags.addItem(1);
        TiffParser.knownTags.addItem(Integer.valueOf(32946));
        TiffParser.knownTags.addItem(8);
        TiffParser.knownTags.addItem(6);
        TiffParser.knownTags.addItem(32773);
        TiffParser.knownTags.sort();
    }

    /**
     * Returns null when fewer than 4 bytes remain after index. Otherwise it either throws or
     * returns a reader in the detected byte order that spans from index to the end of the array.
     */
    public static ByteReader readExif(byte[] bytes, int index) {
        ByteReader streamReader = null;
        if (bytes.length - index >= 4) {
            // Both accepted marks have equal high and low bytes, so reading them before the byte
            // order is known gives the same value either way.
            int tmp = (short) BinaryConverter.readInt16(bytes, index);
            index += 2;
            int byteOrder = 0;
            int[] byteOrderRef = {byteOrder};
            // With strict set, an unknown mark throws, so headerIsValid is true whenever execution
            // gets past this call.
            boolean headerIsValid = readByteOrder((short) tmp, true, byteOrderRef);
            byteOrder = byteOrderRef[0];
            if (headerIsValid) {
                short tiffHeader;
                // The mark 0x4D4D selects BigEndianCodec for the second 16-bit value; the other
                // accepted mark falls back to BinaryConverter.
                if (byteOrder == 0x4D4D) {
                    tiffHeader = BigEndianCodec.readShort(bytes, index);
                } else {
                    tiffHeader = (short) BinaryConverter.readInt16(bytes, index);
                }
                if (tiffHeader == 42) {
                    // Step back over the mark so that the reader's range begins at the byte-order
                    // mark rather than at the 42.
                    index -= 2;
                    streamReader = ByteOrderFactory.createArrayReader(bytes, index, bytes.length - index, byteOrder);
                } else {
                    throw new XmpBadValueException("The EXIF header is unknown. Probably it is not a EXIF data format.");
                }
            }
        }
        return streamReader;
    }

    /**
     * Reports the byte order through byteOrder[0], which must have at least one slot. An unknown
     * mark stores 0 and returns false, or throws when strict is set, so a strict call never
     * returns false.
     */
    public static boolean readByteOrder(short byteOrderMark, boolean strict, int[] byteOrder) {
        boolean headerIsValid = true;
        if (byteOrderMark == 0x4949) {
            byteOrder[0] = 0x4949;
        } else if (byteOrderMark == 0x4D4D) {
            byteOrder[0] = 0x4D4D;
        } else {
            byteOrder[0] = 0;
            headerIsValid = false;
            if (strict) {
                throw new XmpBadValueException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return headerIsValid;
    }

    /**
     * Non-strict callers get null for an unknown mark or a second value other than 42; strict
     * callers get an exception instead.
     */
    public static ByteReader readFromStream(SubRangeStream stream, boolean strict) {
        ByteReader streamReader = null;
        byte[] bytes = new byte[4];

        // The seek and the read share one lock on the stream's sync root, so another thread using
        // the same stream cannot move the position in between.
        synchronized (stream.getSyncRoot()) {
            stream.seek(0L, 0);
            stream.read(bytes, 0, 4);
        }

        int tmp = (short) BinaryConverter.readInt16(bytes, 0);

        boolean headerIsValid = true;
        int byteOrder = 0;
        int[] byteOrderRef = {byteOrder};
        headerIsValid = readByteOrder((short) tmp, strict, byteOrderRef);
        byteOrder = byteOrderRef[0];
        if (headerIsValid) {
            short tiffHeader;
            if (byteOrder == 0x4D4D) {
                tiffHeader = BigEndianCodec.readShort(bytes, 2);
            } else {
                tiffHeader = (short) BinaryConverter.readInt16(bytes, 2);
            }
            headerIsValid = true;
            if (tiffHeader != 42) {
                headerIsValid = false;
                if (strict) {
                    throw new XmpBadValueException("The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }
            if (headerIsValid) {
                // Rewinding under the lock makes the new reader start at offset 0, where the
                // header begins, instead of after the 4 bytes just read.
                synchronized (stream.getSyncRoot()) {
                    stream.seek(0L, 0);
                    streamReader = ByteOrderFactory.createStreamReader(stream, byteOrder);
                }
            }
        }
        return streamReader;
    }

    /**
     * Passes a null RenderState, so any entry that fails to read propagates its exception instead
     * of truncating the array. The copy shares the same entries array.
     */
    public static TiffDataType2[] readEntries(ByteReader reader, long position) {
        return readIfd(reader, null, position).copy().entries;
    }

    public static DocumentProperties readMetadata(ByteReader reader) {
        TiffDataType2[] entries;
        TiffDataType2[] nextEntries;
        TiffMetadata metadata;
        int idx1 = 0;
        DocumentProperties tag = null;
        RasterImage3 palette = null;
        long nextIFDOffset = 0;
        // Offset 4 follows the mark and the 42 and holds the first IFD offset. It is masked to an
        // unsigned 32-bit value.
        long tmpNextIFDOffset = idx1 + 4;
        nextIFDOffset = reader.readLong(tmpNextIFDOffset) & 0xffffffffL;
        // An offset of zero means no IFD, and null is returned.
        if (nextIFDOffset > 0) {

            entries = readEntries(reader, nextIFDOffset);

            // try to read the JPEG-compressed image of the next IFD
            long compressedImageOffset = nextIFDOffset + (entries.length * TiffStructSize) + 2;
            // The next-IFD pointer follows the 2-byte count and the 12-byte entries. For example,
            // an IFD at 8 with 10 entries gives 8 + 120 + 2 = 130.
            long nextIFDpos = reader.readLong(compressedImageOffset);
            // Narrowed to int without masking, so only a zero value skips the second IFD.
            int newNextIFDOffset = (int) nextIFDpos;
            if (newNextIFDOffset != 0) {
                nextEntries = readEntries(reader, newNextIFDOffset);
                boolean isJpgCompressed = false;
                long jpgOffset = 0;
                long jpgLength = 0;
                // Every entry is checked, so if a tag repeats, the last offset or length wins. The
                // casts below require those entries to be the stated value classes, or a
                // ClassCastException is thrown.
                for (idx1 = 0; idx1 < nextEntries.length; idx1++) {
                    // Compression tag
                    if ((nextEntries[idx1].getTag() & 0xffff) == 0x0103 &&
                            (((UShortArrayValue) nextEntries[idx1]).getValues()[0] & 0xffff) == 0x0006) {
                        isJpgCompressed = true;
                    }

                    // jpg offset tag
                    if ((nextEntries[idx1].getTag() & 0xffff) == 0x0201) {
                        jpgOffset = ((ULongArrayValue) (nextEntries[idx1])).getValues()[0] & 0x0ffffffffL;
                    }

                    // jpg length tag
                    if ((nextEntries[idx1].getTag() & 0xffff) == 0x0202) {
                        jpgLength = ((ULongArrayValue) (nextEntries[idx1])).getValues()[0] & 0x0ffffffffL;
                    }
                }
                // The image is decoded only when all three are present and the byte range fits
                // inside the reader. For example, offset 5000 with length 2000 needs a reader
                // length of at least 7000.
                if (isJpgCompressed && jpgOffset > 0 && jpgLength > 0
                        && jpgOffset + jpgLength <= reader.getLength()) {
                    byte[] jpgData = reader.readBytes(jpgOffset, jpgLength);
                    // The decoded image travels on to DocumentProperties through setPalette.
                    palette = (RasterImage3) RasterImage2.fromStream(new BufferStream(jpgData));
                }
            }

            // Exif and GPS pointers are looked up only in the first IFD, not in the one searched
            // for the JPEG.
            metadata = readSubIfds(entries, reader, nextIFDOffset, null);
            if (metadata.hasEntries()) {
                ItemList<TiffDataType2> metadataProps = new ItemList<TiffDataType2>();
                metadataProps.addRange(SystemArray.toGenericList(entries));
                // readSubIfds sets the primary entries only to the same array it was given, so
                // this reference check keeps them from being added twice.
                if (metadata.getPrimaryEntries() != null && metadata.getPrimaryEntries() != entries) {
                    metadataProps.addRange(SystemArray.toGenericList(metadata.getPrimaryEntries()));
                }
                tag = new DocumentProperties();
                tag.setEntries(metadataProps.toArray(new TiffDataType2[0]));
                tag.setExifEntries(metadata.getExifEntries());
                tag.setGpsEntries(metadata.getGpsEntries());
                tag.setPalette(palette);
            } else if (entries.length > 0) {
                // With no Exif or GPS directory, the first IFD alone is kept. An empty first IFD
                // leaves the result null.
                tag = new DocumentProperties();
                tag.setEntries(entries);
                tag.setPalette(palette);
            }
        }
        return tag;
    }

    /**
     * Scans from the end, so only the last entry with a matching low 16-bit tag is considered.
     * Returns null when no entry matches, or when the match is neither single-valued nor a
     * ULongArrayValue. It also returns null when the pointed-to offset lies beyond the reader's
     * length.
     */
    private static TiffDataType2[] findIfdByTag(TiffDataType2[] subIfds, ByteReader reader, long currentIfdOffset, int tag, RenderState renderState) {
        TiffDataType2[] typeArray = null;
        int idx = subIfds.length - 1;
        while (idx >= 0) {
            if ((subIfds[idx].getTag() & 0xffff) != (tag & 0xffff)) {
                idx--;
                continue;
            } else {
                TiffDataType2 dataType2 = subIfds[idx];
                if ((dataType2.getCount() & 0xffffffffL) == 1 || ObjectUtils.getTypeHandle(dataType2) == TypeUtil.getType(ULongArrayValue.class)) {
                    // The first value is used as an unsigned 32-bit IFD offset.
                    long offset = TypeUtil.<long[]>cast(subIfds[idx].getValue(), long[].class)[0] & 0xffffffffL;
                    if (offset <= reader.getLength()) {
                        // A pointer back to the directory being searched returns the same array
                        // instead of reading it again. readSubIfds relies on this identity to tell
                        // it apart.
                        if (offset == currentIfdOffset) {
                            typeArray = subIfds;
                        } else {
                            typeArray = readIfd(reader, renderState, offset).entries;
                        }
                    }
                    break;
                }
                break;
            }
        }
        return typeArray;
    }

    /**
     * Returns null unless an entry with tag 700 has a non-null array value. For repeated tags the
     * last entry wins, and tags are compared without masking.
     */
    protected static ImageNameProvider readXmpData(TiffDataType2[] entries) {
        // XMP tag
        int xmpTag = 700;
        TiffDataType2 xmpEntry = null;
        for (TiffDataType2 entry : entries) {
            if (entry.getTag() == xmpTag) {
                xmpEntry = entry;
            }
        }
        ImageNameProvider xmpPacket = null;
        if (xmpEntry != null && xmpEntry.getValue() != null && TypeUtil.is(xmpEntry.getValue(), SystemArray.class)) {
            BufferStream stream = new BufferStream(TypeUtil.<byte[]>cast(xmpEntry.getValue(), byte[].class));
            try {
                // The number of units read comes from the entry's size. The text is decoded with
                // the default encoding before it is parsed.
                String xml = new EncodedStreamReader(Encoding3.getDefault()).readString(stream, (int) xmpEntry.getSize());
                xmpPacket = new XmpPacketParser(xml).parse();
            } finally {
                // Disposal runs even when decoding or parsing throws.
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        return xmpPacket;
    }

    /**
     * Looks up the Exif and GPS pointers independently. A pointer that refers back to the given
     * IFD is recorded as primary entries rather than under its own slot, so both lookups can set
     * the primary entries.
     */
    protected static TiffMetadata readSubIfds(TiffDataType2[] entries, ByteReader reader, long ifdOffset, RenderState renderState) {
        TiffMetadata metadata = new TiffMetadata();
        // Exif IFD pointer tag
        TiffDataType2[] exifEntries = findIfdByTag(entries, reader, ifdOffset, 34665, renderState);
        if (exifEntries != null) {
            if (exifEntries == entries) {
                metadata.setPrimaryEntries(exifEntries);
            } else {
                metadata.setExifEntries(exifEntries);
            }
        }
        // GPS IFD pointer tag
        TiffDataType2[] gpsEntries = findIfdByTag(entries, reader, ifdOffset, 34853, renderState);
        if (gpsEntries != null) {
            if (gpsEntries == entries) {
                metadata.setPrimaryEntries(gpsEntries);
            } else {
                metadata.setGpsEntries(gpsEntries);
            }
        }
        return metadata;
    }

    /**
     * The entry count is an unsigned 16-bit value at offset, and the entries follow at offset + 2,
     * 12 bytes apart. A failed entry rethrows unless a RenderState with a nonzero recovery mode is
     * given. In that case reading stops and only the entries read so far are kept.
     */
    protected static IfdResult readIfd(ByteReader reader, RenderState renderState, long offset) {
        long count = reader.readShort(offset) & 0xffff;
        long position = offset + 2L;
        TiffDataType2[] entries = new TiffDataType2[(int) (count & 0xffffffffL)];
        int index = 0;
        while (index < (count & 0xffffffffL)) {
            try {
                entries[index] = TiffDataType2.read(reader, position);
                position += 12L;
                index++;
                continue;
            } catch (XmpEmptyException e) {
                // A null RenderState counts the same as recovery mode 0.
                if (renderState == null || renderState.getRecoveryMode() == 0) {
                    throw e;
                }
                // keep the entries read so far
                TiffDataType2[] truncated = new TiffDataType2[index];
                System.arraycopy(entries, 0, truncated, 0, index);
                entries = truncated;
            }
            break;
        }
        IfdResult result = new IfdResult();
        // The declared count is kept even after truncation. For example, a count of 10 that fails
        // at the fifth entry yields 4 entries with a count of 10.
        result.count = count & 0xffffffffL;
        result.entries = entries;
        return result;
    }

    /**
     * Stores the first entry tagged 347 into jpegTables[0]. The array must have at least one slot,
     * and it is left unchanged when no such entry exists.
     */
    protected static void readJpegTables(TiffDataType2[] entries, byte[][] jpegTables) {
        for (TiffDataType2 entry : entries) {
            // JPEGTables tag
            if ((entry.getTag() & 0xffff) == 347) {
                jpegTables[0] = TypeUtil.<byte[]>cast(entry.getValue(), byte[].class);
                return;
            }
        }
    }

    /**
     * Holds the directories found by readSubIfds. Any slot may stay null, and hasEntries tests
     * whether at least one was set.
     */
    protected static class TiffMetadata {
        private TiffDataType2[] primaryEntries;
        private TiffDataType2[] exifEntries;
        private TiffDataType2[] gpsEntries;

        public final TiffDataType2[] getPrimaryEntries() {
            return primaryEntries;
        }

        public final void setPrimaryEntries(TiffDataType2[] entries) {
            primaryEntries = entries;
        }

        public final TiffDataType2[] getExifEntries() {
            return exifEntries;
        }

        public final void setExifEntries(TiffDataType2[] entries) {
            exifEntries = entries;
        }

        public final TiffDataType2[] getGpsEntries() {
            return gpsEntries;
        }

        public final void setGpsEntries(TiffDataType2[] entries) {
            gpsEntries = entries;
        }

        public final boolean hasEntries() {
            return getPrimaryEntries() != null || getExifEntries() != null || getGpsEntries() != null;
        }
    }

    /**
     * Pairs a directory's entries with its declared entry count, which can exceed entries.length
     * after recovery truncation.
     */
    protected static class IfdResult extends AbstractValueProvider {
        public TiffDataType2[] entries;
        public long count;

        public IfdResult() {}

        /**
         * The copy shares the same entries array rather than duplicating it.
         */
        public void copyTo(IfdResult target) {
            IfdResult copy = target == null ? new IfdResult() : target;
            copy.entries = entries;
            copy.count = count;
        }

        public IfdResult copy() {
            IfdResult result = new IfdResult();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares the entries through ObjectUtils.equals and the count by value.
         */
        private boolean fieldsEqual(IfdResult other) {
            return ObjectUtils.equals(other.entries, entries) && other.count == count;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof IfdResult)) {
                return false;
            }
            return fieldsEqual((IfdResult) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * The byte size of one IFD entry, used by readMetadata to find the next-IFD pointer. readIfd
     * steps by the same 12 bytes.
     */
    protected static final int TiffStructSize = 12;
}
