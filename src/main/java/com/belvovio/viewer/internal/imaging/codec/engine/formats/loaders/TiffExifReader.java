/*
 * Reads TIFF-structured metadata, such as an Exif block, from a byte array or a stream. It first
 * checks the byte-order marker and the value 42 that follows it, then builds a DataReader that
 * uses that byte order. readMetadata walks the first IFD, then the IFD after it for a JPEG
 * thumbnail, then the Exif and GPS sub-IFDs that pointer tags lead to, and combines them into a
 * TiffIfd. readIfd parses each IFD as a 16-bit entry count followed by 12-byte entries; an
 * optional LoadState lets a failed entry cut the list short instead of throwing. Other helpers
 * pull an XMP packet or JPEG tables out of an entry array.
 */
package com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders;

import com.belvovio.viewer.internal.imaging.api.core.common.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TiffIfd;
import com.belvovio.viewer.internal.imaging.color.BigEndianConverter;
import com.belvovio.viewer.internal.imaging.color.ImageBase;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.imaging.engine.common.base.xmlhelpers.StreamStringReader;
import com.belvovio.viewer.internal.xmp.XmpMetadataReader;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;
import com.belvovio.viewer.internal.tiff.tagvalues.LongTagValue;
import com.belvovio.viewer.internal.tiff.tagvalues.ShortArrayValue;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.ImageDataFactory;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.imaging.api.core.common.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.api.core.common.encoding.text.providers.EncodingProvider;

public class TiffExifReader {
    /**
     * Accepted compression codes, filled once by the static block below and then trimmed to its
     * final size.
     */
    protected static final ArrayList2<Integer> validCompressions = new ArrayList2<Integer>();

    /**
     * Pairs an entry array with a number; readIfd stores the IFD's entry count in offset, not a
     * file position.
     */
    protected static class IfdBlock extends TypedBase {
        public long offset;

        public TiffTagValue[] entries;

        public IfdBlock() {
        }

        /**
         * Copies the fields as references, so the copy and the source share the same entries
         * array.
         */
        public void copyTo(IfdBlock value) {
            if (value == null) {
                value = new IfdBlock();
            }
            value.entries = this.entries;
            value.offset = this.offset;
        }

        /**
         * Makes a new block whose entries field points to the same array as this one; the array
         * itself is not copied.
         */
        public IfdBlock deepClone() {
            IfdBlock clone = new IfdBlock();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return deepClone();
        }

        /**
         * Two blocks are equal when ObjectUtils.areEqual accepts their entry arrays and their
         * offset values match.
         */
        private boolean equals(IfdBlock other) {
            return ObjectUtils.areEqual(other.entries, entries) && other.offset == offset;
        }

        @Override
        public boolean equals(Object other) {
            if (ObjectUtils.areIdentical(null, other))
                return false;
            if (ObjectUtils.areIdentical(this, other))
                return true;
            if (other instanceof IfdBlock)
                return equals((IfdBlock) other);
            return false;
        }

        @Override
        public Object Clone() {
            return deepClone();
        }
    }


    static {
        validCompressions.add(5);
        validCompressions.add(3);
        validCompressions.add(2);
        validCompressions.add(4);
        validCompressions.add(7);
        validCompressions.add(1);
        validCompressions.add(32946);
        validCompressions.add(8);
        validCompressions.add(6);
        validCompressions.add(32773);
        validCompressions.trimToSize();
    }

    /**
     * Returns null when fewer than 4 bytes remain after index. A byte order other than 0x4949 or
     * 0x4D4D, or a second header value other than 0x002A, throws ImageFormatException.
     */
    public static DataReader readFromBytes(byte[] data, int index)
    {
        DataReader result;
        if (data.length - index < 4)//out of data
        {
            result = null;
            return result;
        }

        int _byteOrder;
        // The two-byte byte-order marker comes first; its value must be read before anything else,
        // because it decides how every later multi-byte field is decoded.
        short identifier = (short) ByteArrayConverter.readInt32(data, index);
        index += 2;
        int[] byteOrderHolder = new int[]{0};
        boolean isKnownOrder = TiffExifReader.checkByteOrder(identifier, true, byteOrderHolder);
        _byteOrder = byteOrderHolder[0];
        if (!isKnownOrder) {
            result = null;
            return result;
        }

        short tag;
        // 0x4D4D is the TIFF big-endian marker and 0x4949 the little-endian one, so the magic
        // number at index+2 is decoded in whichever order the marker named.
        if (_byteOrder == 0x4D4D)
            tag = BigEndianConverter.readShort(data, index);
        else
            tag = (short) ByteArrayConverter.readInt32(data, index);

        if (tag != 0x002A) {
            throw new ImageFormatException("The EXIF header is unknown. Probably it is not a EXIF data format.");
        }

        // Moves index back to the start of the byte-order marker, so the new reader treats the
        // marker's first byte as position 0 and the IFD offsets in the data line up with it.
        index -= 2;
        if (_byteOrder == 0x4949)
            result = ImageDataFactory.createFromBytes(data, index, data.length - index, 0x4949);
        else
            result = ImageDataFactory.createFromBytes(data, index, data.length - index, 0x4D4D);
        return result;
    }


    /**
     * Passes the matched marker back through byteOrder[0], since Java has no out parameters. An
     * unknown marker sets byteOrder[0] to 0 and then throws when throwException is true, or
     * returns false when it is not.
     */
    public static boolean checkByteOrder(short dataByteOrder, boolean throwException, int[] byteOrder) {
        if (dataByteOrder == 0x4949)
            byteOrder[0] = 0x4949;
        else if (dataByteOrder == 0x4D4D)
            byteOrder[0] = 0x4D4D;
        else {
            boolean isTif = false;
            byteOrder[0] = 0;
            if (throwException) {
                throw new ImageFormatException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }

            return isTif;
        }

        return true;
    }

    /**
     * readContents chooses the failure mode: when true, a bad marker or magic number throws; when
     * false, the method returns null.
     */
    public static DataReader readFromStream(StreamWrapper fStream, boolean readContents) {
        DataReader result = null;
        byte[] tiffHeader = new byte[4];
        // Seeking and reading run under the stream's sync root, so no other user can move the
        // shared position between the seek and the 4-byte read.
        synchronized (fStream.getSyncRoot()) {
            fStream.seek(0L, 0);
            fStream.read(tiffHeader, 0, 4);
        }
        short dataByteOrder = (short) ByteArrayConverter.readInt32(tiffHeader, 0);
        int[] byteOrderHolder = new int[]{0};
        boolean isKnownOrder = checkByteOrder(dataByteOrder, readContents, byteOrderHolder);
        int byteOrder = byteOrderHolder[0];
        if (!isKnownOrder) {
            return result;
        }

        short tag;
        if (byteOrder == 0x4D4D)
            tag = BigEndianConverter.readShort(tiffHeader, 2);
        else
            tag = (short) ByteArrayConverter.readInt32(tiffHeader, 2);

        boolean isTiff = true;
        if (tag != 0x002A) {
            isTiff = false;
            if (readContents) {
                throw new ImageFormatException("The tiff header is unknown. Probably it is not a tiff file format.");
            }
        }

        // Rewinds to 0 again under the lock, because the header read moved the position and the
        // reader must start at the marker.
        if (isTiff) {
            synchronized (fStream.getSyncRoot()) {
                fStream.seek(0L, 0);
                result = ImageDataFactory.createFromStream(fStream, byteOrder);
            }
        }

        return result;
    }

    /**
     * Reads with no LoadState, so any entry failure is thrown rather than truncated.
     */
    public static TiffTagValue[] readEntries(DataReader reader, long offset) {
        return readIfd(reader, null, offset).deepClone().entries;
    }

    /**
     * Returns null when the first IFD offset is 0, or when that IFD has no entries and no Exif or
     * GPS pointer is usable.
     */
    public static TiffIfd readMetadata(DataReader reader) {
        final long startOffset = 4;
        // In a TIFF header the first IFD offset is the 32-bit value at byte 4; the mask makes it
        // unsigned.
        long ifdOffset = reader.readUInt32(startOffset) & 0xFFFFFFFFL;
        TiffIfd result = null;

        if (ifdOffset > 0) {
            TiffTagValue[] mainEntries = readEntries(reader, ifdOffset);

            // The next IFD offset follows the 2-byte count and the 12-byte entries. For example,
            // an IFD at 8 with 10 entries puts it at 8 + 2 + 120 = 130.
            final int ifd1Offset = (int) reader.readUInt32(ifdOffset + 2 + mainEntries.length * 12);
            RasterImage2 raster = null;

            if (ifd1Offset != 0) {
                TiffTagValue[] thumbEntries = readEntries(reader, ifd1Offset);

                boolean isJpeg = false;
                long thumbStart = 0;
                long thumbLength = 0;
                for (int i = 0; i < thumbEntries.length; i++) {
                    // Tag 0x0103 is Compression; a value of 6 marks the thumbnail as JPEG. Tags
                    // 0x0201 and 0x0202 give the JPEG data's start offset and byte length.
                    if ((thumbEntries[i].getTagId() & 0xFFFF) == 0x0103
                            && (((ShortArrayValue) thumbEntries[i]).getValues()[0] & 0xffff) == 6) {
                        isJpeg = true;
                    }
                    if ((thumbEntries[i].getTagId() & 0xFFFF) == 0x0201) {
                        thumbStart = ((LongTagValue) thumbEntries[i]).getValues()[0] & 0xFFFFFFFFL;
                    }

                    if ((thumbEntries[i].getTagId() & 0xFFFF) == 0x0202) {
                        thumbLength = ((LongTagValue) thumbEntries[i]).getValues()[0] & 0xFFFFFFFFL;
                    }
                }
                // Comparing the length against reader.getLength() - thumbStart, rather than adding
                // thumbStart + thumbLength, keeps a huge length from overflowing while still
                // rejecting data that runs past the end.
                if (isJpeg && thumbStart > 0 && thumbLength > 0
                        && thumbStart <= reader.getLength()
                        && thumbLength <= reader.getLength() - thumbStart) {
                    byte[] thumbData = reader.readBytes(thumbStart, thumbLength);
                    raster = (RasterImage2) ImageBase.openImage(new ByteArrayStream(thumbData));
                }
            }

            final IfdGroups groups = collectSubIfds(mainEntries, reader, ifdOffset, null);

            // When any Exif or GPS pointer resolved, the result keeps the main entries and adds
            // the Exif and GPS arrays. Otherwise only a non-empty main IFD produces a result.
            if (groups.hasAny()) {
                ArrayList2<TiffTagValue> entries = new ArrayList2<TiffTagValue>();
                entries.addRange(SystemArray.asCollection(mainEntries));

                // A primary group is appended only when it is a different array from mainEntries,
                // so that no tag is listed twice.
                if (groups.getPrimary() != null && groups.getPrimary() != mainEntries) {
                    entries.addRange(SystemArray.asCollection(groups.getPrimary()));
                }

                result = new TiffIfd();
                result.setTags(entries.toArray(new TiffTagValue[0]));
                result.setExifTags(groups.getExif());
                result.setGpsTags(groups.getGps());
                result.setThumbnail(raster);
            } else if (mainEntries.length > 0) {
                result = new TiffIfd();
                result.setTags(mainEntries);
                result.setThumbnail(raster);
            }
        }

        return result;
    }

    /**
     * Scans from the last entry back to the first, so the last entry with the tag wins. The loop
     * stops at that entry even when it cannot be used, and returns null in that case.
     */
    private static TiffTagValue[] findSubIfd(TiffTagValue[] mainEntries, DataReader reader, long offset,
                                             int tag, LoadState loadState) {
        TiffTagValue[] result = null;
        for (int i = mainEntries.length - 1; i >= 0; i--) {
            if ((mainEntries[i].getTagId() & 0xFFFF) == (tag & 0xFFFF)) {
                // The pointer is used only when the entry holds a single value or is a
                // LongTagValue; its first element is taken as the address.
                if ((((mainEntries[i].getCount() & 0xFFFFFFFFL) == 1) || ObjectUtils.getTypeOf((mainEntries[i]))
                        == CharFactory.getType(LongTagValue.class))) {

                    long address;

                    address = (CharFactory.cast(mainEntries[i].getValue(), long[].class)[0] & 0xFFFFFFFFL);
                    // An address beyond the reader's length is ignored and leaves the result null.
                    if (address <= reader.getLength()) {
                        // A pointer back to the IFD being searched returns that same array instead
                        // of reading it again; callers spot this case by comparing references.
                        if (address == offset) {
                            result = mainEntries;
                        } else {
                            result = readIfd(reader, loadState, address).entries;
                        }
                    }
                }
                break;
            }
        }
        return result;
    }

    protected static XmpMetadataPacket readXmp(TiffTagValue[] allEntries) {
        TiffTagValue tiffTagValueFound = null;
        // 0x2bc is the TIFF tag that holds an XMP packet. The loop does not break, so the last
        // matching entry is the one used.
        final int xmpMetadataTag = 0x2bc;
        for (TiffTagValue tiffTag : allEntries) {
            if (tiffTag.getTagId() == xmpMetadataTag) {
                tiffTagValueFound = tiffTag;
            }
        }

        XmpMetadataPacket result = null;

        if (tiffTagValueFound != null && tiffTagValueFound.getValue() != null) {
            // Only an array-valued tag is decoded; its bytes are read as a string of getSize()
            // characters in the provider's encoding and then parsed as XMP.
            if (CharFactory.isInstance((tiffTagValueFound.getValue()), SystemArray.class)) {
                ByteArrayStream memstream = new ByteArrayStream(
                        CharFactory.cast((tiffTagValueFound.getValue()), byte[].class));

                try {
                    String xmpString = new StreamStringReader(EncodingProvider.getEncoding())
                            .readString(memstream, (int) (tiffTagValueFound.getSize()));
                    result = new XmpMetadataReader(xmpString).read();
                } finally {
                    if (memstream != null) {
                        memstream.close();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Holds the results of the sub-IFD search. The primary group gets the main entry array itself
     * when a pointer refers back to it; the exif and gps groups get separately read IFDs.
     */
    protected static class IfdGroups {
        private TiffTagValue[] entries;

        public final TiffTagValue[] getPrimary() {
            return entries;
        }

        public final void setPrimary(TiffTagValue[] value) {
            entries = value;
        }

        private TiffTagValue[] exif;

        public final TiffTagValue[] getExif() {
            return exif;
        }

        public final void setExif(TiffTagValue[] value) {
            exif = value;
        }

        private TiffTagValue[] gps;

        public final TiffTagValue[] getGps() {
            return gps;
        }

        public final void setGps(TiffTagValue[] value) {
            gps = value;
        }

        /**
         * True when at least one of the three groups was filled.
         */
        public final boolean hasAny() {
            return getPrimary() != null || getExif() != null
                    || getGps() != null;
        }
    }


    /**
     * Looks up the Exif pointer (0x8769) and then the GPS pointer (0x8825). An absent or unusable
     * pointer leaves its group null.
     */
    protected static IfdGroups collectSubIfds(
            TiffTagValue[] allEntries, DataReader reader, long startOffset, LoadState loadState) {
        IfdGroups groups = new IfdGroups();

        TiffTagValue[] tmp;

        tmp = findSubIfd(allEntries, reader, startOffset, 0x8769, loadState);
        if (tmp != null) {
            if (tmp == allEntries) {
                groups.setPrimary(tmp);
            } else {
                groups.setExif(tmp);
            }
        }

        tmp = findSubIfd(allEntries, reader, startOffset, 0x8825, loadState);
        if (tmp != null) {
            if (tmp == allEntries) {
                groups.setPrimary(tmp);
            } else {
                groups.setGps(tmp);
            }
        }

        return groups;
    }

    protected static IfdBlock readIfd(DataReader reader, LoadState tiffLoadState, long offset) {
        TiffTagValue[] result = null;
        // The entry count is an unsigned 16-bit value, so an IFD holds between 0 and 65535
        // entries.
        long tagCount = reader.readUInt16(offset) & 0xFFFF;
        offset += 2;
        result = new TiffTagValue[(int) (tagCount & 0xFFFFFFFFL)];

        // Each entry takes 12 bytes after the count. For example, 3 entries with the count at
        // offset 8 are read at 10, 22 and 34.
        for (int i = 0; i < (tagCount & 0xFFFFFFFFL); i++) {
            try {
                result[i] = TiffTagValue.read(reader, offset);
            } catch (ImageException ex) {
                // A failure is thrown again unless a LoadState is given and its data recovery mode
                // is non-zero.
                if (tiffLoadState == null) {
                    throw ex;
                }

                if ((tiffLoadState.getDataRecoveryMode() == 0)) {
                    throw ex;
                }

                // keep the entries read so far
                {
                    TiffTagValue[] newArray;
                    // Keeps the i entries read before the failure and stops. If the third entry
                    // fails, the result holds the first two.
                    newArray = new TiffTagValue[i];
                    System.arraycopy(result, 0, newArray, 0, i);
                    result = newArray;
                    break;
                }
            }
            offset += 12;
        }

        IfdBlock block = new IfdBlock();
        block.offset = tagCount & 0xFFFFFFFFL;
        block.entries = result;
        return block;
    }

    /**
     * Tag 0x15b holds the JPEG tables. The first match is placed in jpegTables[0]; when no entry
     * has the tag, jpegTables is left unchanged.
     */
    protected static void findJpegTables(TiffTagValue[] defaultEntries, byte[][] jpegTables) {
        for (TiffTagValue value : defaultEntries) {
            if ((value.getTagId() & 0xFFFF) == 0x15b) {
                jpegTables[0] = CharFactory.cast((value.getValue()), byte[].class);
                return;
            }
        }
    }
}
