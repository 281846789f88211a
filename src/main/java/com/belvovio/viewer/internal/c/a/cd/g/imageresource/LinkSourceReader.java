/*
 * Shared reader for link resources made of a sequence of length-prefixed link data source records.
 * Subclasses decide which signature is accepted, which source type is allowed and which container
 * holds the result. createResource skips the 8-byte signature, reads the data length and calls
 * readLinkSource once per record. Each record starts with a type header read by readSourceHeader
 * and built by createSource, followed by optional descriptor entries and a type-specific body.
 * Record ends are padded, so the loop seeks forward to each computed end rather than relying on
 * how much the body consumed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.core.common.imaging.DataStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.core.common.imaging.formats.imageresources.ResourceUtil;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Alignment;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BinaryItem;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ExternalFileDataSource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LinkDataSource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LinkDataSourceType;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LinkResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.core.common.imaging.system.exceptions.InvalidFormatException;

import java.io.ByteArrayOutputStream;

public abstract class LinkSourceReader implements RecordCodec {
    /**
     * 0x100000 = 1,048,576 bytes, the largest single read in readDataBlock.
     */
    private static final int READ_CHUNK_SIZE = 0x100000;

    @Override
    public final boolean accepts(DataStream stream, int resourceID) {
        boolean result = false;
        byte[] binResult = new byte[8];

        // Reads 8 bytes from the current position; a short read returns false without consulting
        // matchesIds.
        if (stream.read(binResult) == 8) {
            int outSigniture1 = ByteConverter2.readInt(binResult, 0);
            int outSigniture2 = ByteConverter2.readInt(binResult, 4);
            result = matchesIds(outSigniture1, outSigniture2);
        }

        return result;
    }

    @Override
    public final ContentHeader createResource(DataStream stream, int resourceID) {
        // Skip signature
        stream.seek(8, 0);
        long dataLength = ResourceUtil.readDataLength(stream, resourceID);
        // A zero length short-circuits to the subclass's empty result without reading any record.
        if (dataLength == 0) {
            return emptyResult();
        }

        // Offset to data blocks
        long dataStartPosition = 8 + 4 * resourceID;
        // The first record starts at 8 plus 4 bytes per resourceID (12 when resourceID is 1, 16
        // when it is 2), and the data ends that many bytes later.
        long dataEndPosition = dataStartPosition + dataLength;
        ItemList<LinkDataSource> rawSources = new ItemList<LinkDataSource>();

        // At least one record is read, however short the data length is.
        do {
            // The one-element array lets readLinkSource move the record end forward and hand it
            // back.
            long[] pos = new long[] {dataStartPosition};
            LinkDataSource source = readLinkSource(stream, pos);
            
            dataStartPosition = pos[0];
            rawSources.addItem(source);

            // Check if we need employ alignment logic
            if (dataStartPosition - stream.getPosition() > 0) {
                // Only forward seeks happen here; they skip padding and any record bytes the body
                // did not read.
                stream.seek(dataStartPosition, 0);
            }
        } while ((dataEndPosition - stream.getPosition()) > 4);

        // The loop stops once 4 or fewer bytes remain, and those trailing bytes are skipped by
        // seeking straight to the end, e.g. end 100 with position 97 stops and seeks to 100.
        stream.seek(dataEndPosition, 0);
        return toResult(rawSources.toArray(new LinkDataSource[] {}));
    }

    /**
     * Returns one source and, through dataStartPosition[0], the padded end offset of its record;
     * the caller must pass the record start.
     */
    public final LinkDataSource readLinkSource(DataStream stream, long[] dataStartPosition) {
        long length = ByteConverter2.readLong(ResourceUtil.readBytes(stream, 8), 0);
        // The end is moved before the length is validated: it advances by the 8-byte length field,
        // the body length and the padding getPadding returns for that length.
        dataStartPosition[0] += length + 8 + Alignment.getPadding(length);

        // Lengths under 10 are rejected.
        if (length < 10) {
            throw new InvalidFormatException("Wrong link data source length");
        }

        LinkDataSource source = readSourceHeader(stream);
        // dataSize is used only by type 1 bodies, as the byte count of the embedded data.
        long dataSize = ByteConverter2.readLong(ResourceUtil.readBytes(stream, 8), 0);

        // If the header already reached the record end there is no body, and the source is
        // returned with its header fields only.
        if (stream.getPosition() < dataStartPosition[0]) {
            // A non-zero flag byte means a descriptor follows
            boolean hasAdditionalData = (stream.readByte() != 0);
            if (hasAdditionalData) {
                readLinkEntries(stream, source);
            }

            int sourceType = source.getType();
            // The casts below rely on createSource returning a BinaryItem for type 1 and an
            // ExternalFileDataSource for type 2.
            switch (sourceType) {
                case 1: { // liFD
                    readLinkDataSource(stream, dataSize, (BinaryItem)source);
                    break;
                }
                case 2: { // liFE
                    readLinkFormat(stream, (ExternalFileDataSource)source);
                    break;
                }
                case 3: {
                    // A type 3 body is a single 8-byte value that is read and skipped.
                    ByteConverter2.readLong(ResourceUtil.readBytes(stream, 8), 0);
                    break;
                }
                default: {
                    // Unknown type codes abort, with the enum name in the message.
                    throw new ArgumentOutOfRangeException2("type",
                            Strings.format("Unexpected value \'{0}\': only liFD, liFE, liFA are supported ",
                                    new Object[] {EnumUtil.toString(LinkDataSourceType.class, sourceType)}));
                }
            }
        }

        return source;
    }

    //Implement these methods in derived classes

    abstract boolean matchesIds(int outSigniture1, int outSigniture2);

    /**
     * Receives the parsed type code and header fields; the subclasses shown throw for types they
     * do not support, which aborts createResource.
     */
    abstract LinkDataSource createSource(int type, int creator, Disposables fileType, String name, String assetType, String key);

    /**
     * Returned when the data length is zero.
     */
    abstract LinkResourceBase emptyResult();

    /**
     * Receives the sources in stream order.
     */
    abstract LinkResourceBase toResult(LinkDataSource[] sources);

    /**
     * The data bytes come first, followed by the version-dependent option fields.
     */
    private static void readLinkDataSource(DataStream stream, long dataSize, BinaryItem rawSource) {
        rawSource.setData(readDataBlock(stream, dataSize));
        readLinkOptions(stream, rawSource);
    }

    private static byte[] readDataBlock(DataStream stream, long count) {
        // Counts from the 8-byte dataSize can be negative or larger than an int, and both are
        // rejected before any allocation.
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new InvalidFormatException("Wrong data size specified for the link resource");
        }
        if (count <= READ_CHUNK_SIZE) {
            return ResourceUtil.readBytes(stream, (int) count);
        }
        // Larger data is gathered in 1,048,576-byte chunks, with the last one shrunk to the
        // remaining count; short reads keep only what arrived, and a read of zero or less throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream(READ_CHUNK_SIZE);
        byte[] chunk = new byte[READ_CHUNK_SIZE];
        long remaining = count;
        while (remaining > 0) {
            if (remaining < chunk.length) {
                chunk = new byte[(int) remaining];
            }
            int read = stream.read(chunk);
            if (read <= 0) {
                throw new InvalidFormatException("Unexpected end of data in the link resource");
            }
            out.write(chunk, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    /**
     * Body order: descriptor entries, a 16-byte timestamp from version 3 on, an 8-byte file size,
     * then the shared options.
     */
    private static void readLinkFormat(DataStream stream, ExternalFileDataSource linkSourceFormatFile) {
        int version = linkSourceFormatFile.getVersion();
        readLinkEntries(stream, linkSourceFormatFile);
        if (version >= 3) {
            byte[] timestamp = ResourceUtil.readBytes(stream, 16);
            int year = ByteConverter2.readInt(timestamp, 0);
            // Month, day, weekday and hour are single unsigned bytes at offsets 4 to 7, so 0xFF
            // reads as 255 rather than -1.
            int month = 0xFF & timestamp[4];
            int day = 0xFF & timestamp[5];
            int weekDay = 0xFF & timestamp[6];
            int hour = 0xFF & timestamp[7];
            // The double at offset 8 carries minutes, with seconds in its fraction scaled by 1000,
            // e.g. 12.045 gives minutes 12 and seconds 45; half-even rounding absorbs
            // floating-point error such as 44.9999.
            double dMinutes = ByteConverter2.readDouble(timestamp, 8);
            int minutes = TypeHelper.toInt(dMinutes);
            int seconds = TypeHelper.toInt(MathOps.roundHalfEven((dMinutes - minutes) * 1000.0));
            // A zero year means no date is set on the source.
            if (year != 0) {
                linkSourceFormatFile.setDate((new DateTimeNow(year, month, day, weekDay, hour, minutes, seconds)).toDateTime());
            }
        }

        long size = ByteConverter2.readLong(ResourceUtil.readBytes(stream, 8), 0);
        linkSourceFormatFile.setFileSize(size);

        readLinkOptions(stream, linkSourceFormatFile);
    }

    private static void readLinkOptions(DataStream stream, LinkDataSource source) {
        int version = source.getVersion();
        // Each option is present only from its version on, and they build on each other, so
        // version 7 reads a child document id, then an 8-byte time, then one lock byte.
        if (version >= 5) {
            String childDocID = ResourceUtil.readPascalString(stream);
            source.setChildDocId(Strings.trim(childDocID, new char[] {0}));
        }

        if (version >= 6) {
            double assetModTime = ByteConverter2.readDouble(ResourceUtil.readBytes(stream, 8), 0);
            source.setAssetModTime(assetModTime);
        }

        if (version >= 7) {
            // Only a byte equal to 1 counts as locked; any other value gives false.
            boolean assetLocked = (stream.readByte() == 1);
            source.setAssetLocked(assetLocked);
        }
    }

    private static void checkDescriptorVersion(DataStream stream) {
        // The descriptor version int must be 16.
        if (ByteConverter2.readInt(ResourceUtil.readBytes(stream, 4), 0) != 16) {
            throw new InvalidFormatException("Wrong descriptor version specified for the link resource");
        }
    }

    /**
     * Consumes a whole descriptor: the version check, the name and class id, then a count of
     * entries, each read from a sub-stream and added to the source.
     */
    private static void readLinkEntries(DataStream stream, LinkDataSource source) {
        checkDescriptorVersion(stream);
        
        // Descriptor name and class id are read and skipped
        ResourceUtil.readPascalString(stream);
        new ClassId(ResourceUtil.readClassIdValue(stream));
        // The count is signed; zero or a negative value adds no entries.
        int rawItemCount = ByteConverter2.readInt(ResourceUtil.readBytes(stream, 4), 0);
        for (int i = 0; i < rawItemCount; i++) {
            source.addEntry(ResourceReader.readFromStream(stream.getSubStream().toInputStream()));
        }
    }

    private LinkDataSource readSourceHeader(DataStream stream) {
        byte[] binData = ResourceUtil.readBytes(stream, 8);
        // The 8-byte header holds a 4-character type code and a 4-byte creator int.
        String type = ResourceUtil.readString(binData, 0, 4);
        int creator = ByteConverter2.readInt(binData, 4);
        int type1 = 0;
        try {
            // The type code is mapped to its LinkDataSourceType value; a failed lookup is rethrown
            // as InvalidFormatException carrying the raw code.
            type1 = (int) EnumBase.parse(TypeHelper.classOf(LinkDataSourceType.class), type, false);
        } catch (RuntimeException ex) {
            throw new InvalidFormatException(Strings.format("Unexpected value \'{0}\': only liFD, liFE, liFA are supported ", new Object[] {type}),
                    ex);
        }

        // The file type is a Unicode string read right after the header and passed on wrapped in
        // Disposables; the createSource implementations shown take its result.
        String fileType = ResourceUtil.readUnicodeString(stream);
        final Disposables tmpHandler = new Disposables(fileType);
        String name = ResourceUtil.readPascalString(stream);
        // NUL characters are trimmed from the name and from both 4-character asset fields, so
        // padded fixed-width values come out shorter.
        name = Strings.trim(name, new char[] {0});
        binData = ResourceUtil.readBytes(stream, 8);
        String assetType = Strings.trim(ResourceUtil.readString(binData, 0, 4), new char[] {0});
        String assetCreator = Strings.trim(ResourceUtil.readString(binData, 4, 4), new char[] {0});
        // The asset creator is passed as the key argument.
        return createSource(type1, creator, tmpHandler, name, assetType, assetCreator);
    }
}
