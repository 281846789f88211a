/*
 * Parses a link resource block into a collection of link data sources, leaving the signature
 * check, entry validation and collection type to subclasses. canLoad reads the 8-byte header and
 * asks isSupported; load then seeks past that header, reads the block length and calls
 * readLinkResource once per entry until the block end is near. Each entry is read as descriptor
 * size, header (built through createDataSource), payload size, optional child descriptors and a
 * type-specific tail whose fields grow with the entry's version. Positions are absolute, so the
 * resource header is expected at offset 0 of the stream.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.linkloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.formats.ps.core.exceptions.ResourceFormatException;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.layer.resources.DescriptorStructure;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.FileLinkData;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkDataCollection;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkDataSource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkDataType;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.RawLinkData;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.operations.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.imaging.formats.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.imaging.formats.ps.platform.EnumBase;
import com.belvovio.viewer.internal.imaging.formats.ps.platform.EnumNames;

public abstract class LinkResourceLoader implements ResourceLoader {
    /**
     * Four-byte signature plus four-byte type key; load skips exactly this many bytes before
     * reading the length field.
     */
    private static final int HEADER_SIZE = 8;

    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean result = false;
        byte[] buffer = new byte[HEADER_SIZE];
        // A short read, where the stream ends before 8 bytes, reports false instead of throwing.
        if (streamContainer.read(buffer) == HEADER_SIZE) {
            int signature = BigEndianBytes.readInt(buffer, 0);
            int typeKey = BigEndianBytes.readInt(buffer, 4);
            result = isSupported(signature, typeKey);
        }

        return result;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        // origin 0: from the beginning of the stream
        streamContainer.seek(HEADER_SIZE, 0);
        // The offsets below treat this field as 4 * psdVersion bytes wide, e.g. 4 for version 1
        // and 8 for version 2.
        long length = PsdStreamHelper.readLengthByFormat(streamContainer, psdVersion);
        if (length == 0L) {
            return createEmptyResource();
        }

        // The first entry starts right after the header and the length field; with psdVersion 2
        // that is 8 + 8 = 16, and endPos is then 16 + length.
        long currentPos = HEADER_SIZE + 4 * psdVersion;
        long endPos = currentPos + length;
        EntryIterable<LinkDataSource> dataSources = new EntryIterable<>();
        // The body runs at least once, so a nonzero length always yields at least one entry;
        // looping stops once 4 or fewer bytes remain before endPos.
        do {
            // A one-element array lets readLinkResource advance the offset in place by the entry's
            // padded size.
            long[] nextOffsetBox = { currentPos };
            LinkDataSource source = readLinkResource(streamContainer, nextOffsetBox);
            currentPos = nextOffsetBox[0];
            dataSources.addItem(source);
            // Moves forward over padding or unread bytes so the next entry starts at its computed
            // offset; it never seeks backward.
            if (currentPos - streamContainer.getPosition() > 0L) {
                streamContainer.seek(currentPos, 0);
            }
        } while (endPos - streamContainer.getPosition() > 4L);
        // Aligns to the block end whatever the entries consumed, so the following resource is read
        // from the right place.
        streamContainer.seek(endPos, 0);
        return createResource(dataSources.toArray(new LinkDataSource[0]));

    }

    /**
     * Reads one entry from the current position and adds its size plus 8 and padding to
     * nextOffsetBox[0], so the caller knows where the next entry begins even if this one is only
     * partly read.
     */
    public final LinkDataSource readLinkResource(StreamContainer2 streamContainer, long[] nextOffsetBox) {
        //parse link descriptor
        byte[] sizeBytes = PsdStreamHelper.readBytes(streamContainer, 8);
        long descriptorSize = BigEndianBytes.readLong(sizeBytes, 0);
        // The offset is updated before the size check, so it already points past the entry when
        // the exception below is thrown.
        nextOffsetBox[0] += descriptorSize + 8 + PaddingUtils.paddingToFour(descriptorSize);
        // Sizes below 10 are rejected before any header bytes are read.
        if (descriptorSize < 10) {
            throw new ResourceFormatException("Wrong link data source length");
        }

        LinkDataSource dataSource = readDataSourceHeader(streamContainer);

        // The payload size is checked and used only for liFD entries; the other types read it and
        // move on.
        byte[] payloadSizeBytes = PsdStreamHelper.readBytes(streamContainer, 8);
        long payloadSize = BigEndianBytes.readLong(payloadSizeBytes, 0);

        // An entry that ends right after the payload size has no further fields and is returned
        // with only its header data.
        if (streamContainer.getPosition() < nextOffsetBox[0]) {
            // A nonzero flag byte means a child descriptor block comes before the type-specific
            // data.
            boolean access = streamContainer.readByte() != 0;
            if (access) {
                readChildDescriptors(streamContainer, dataSource);
            }

            switch (dataSource.getType()) {
                case 1: // liFD
                    // The payload must be non-negative and fit in the bytes left before the
                    // entry's end, so readBytes cannot reach into the next entry.
                    if (payloadSize < 0L || payloadSize > nextOffsetBox[0] - streamContainer.getPosition()) {
                        throw new ResourceFormatException("Wrong link data source length");
                    }
                    readFileDataSource(streamContainer, payloadSize, (RawLinkData) dataSource);
                    break;
                case 2: // liFE
                    readLinkDataSource(streamContainer, (FileLinkData) dataSource);
                    break;
                case 3: // liFA: the value is read and skipped
                    byte[] aliasBytes = PsdStreamHelper.readBytes(streamContainer, 8);
                    long alias = BigEndianBytes.readLong(aliasBytes, 0);
                    break;
                default:
                    // Any type value other than 1, 2 or 3 ends the load with an exception.
                    throw new ArgumentOutOfRangeException("type",
                            StringFormatter.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ",
                                    new Object[] { EnumNames.toString(LinkDataType.class, dataSource.getType()) }));
            }
        }

        return dataSource;
    }

    /**
     * Decides from the two header ints whether this loader handles the block; called only by
     * canLoad.
     */
    abstract boolean isSupported(int signature, int typeKey);

    /**
     * Called once per entry with the parsed header; throwing here rejects an entry type the
     * subclass does not accept and aborts the whole load.
     */
    abstract LinkDataSource createDataSource(int type, int id, Guid2 uid, String name, String fileType, String fileCreator);

    /**
     * Result for a block whose length field is zero.
     */
    abstract LinkDataCollection createEmptyResource();

    /**
     * Receives the entries in the order they were read.
     */
    abstract LinkDataCollection createResource(LinkDataSource[] dataSources);

    /**
     * liFD tail: the raw payload bytes, then the version-gated common fields.
     */
    private static void readFileDataSource(StreamContainer2 streamContainer, long payloadLength, RawLinkData dataSource) {
        byte[] data = PsdStreamHelper.readBytes(streamContainer, payloadLength);
        dataSource.setData(data);
        readCommonFields(streamContainer, dataSource);
    }

    /**
     * liFE tail: a descriptor block, a modification time from version 3 on, the 8-byte file size,
     * then the common fields.
     */
    private static void readLinkDataSource(StreamContainer2 streamContainer, FileLinkData dataSource) {
        int version = dataSource.getVersion();
        readChildDescriptors(streamContainer, dataSource);

        if (version >= 3) {
            // 16-byte timestamp: a 4-byte year, one byte each for month, day, hour and minute,
            // then seconds as a double at offset 8.
            byte[] modTime = PsdStreamHelper.readBytes(streamContainer, 16);
            int year = BigEndianBytes.readInt(modTime, 0);
            int month = modTime[4] & 0xff;
            int day = modTime[5] & 0xff;
            int hour = modTime[6] & 0xff;
            int minute = modTime[7] & 0xff;
            double secondsMs = BigEndianBytes.readDouble(modTime, 8);
            int seconds = TypeHelper.truncate(secondsMs);
            // Fractional seconds become whole milliseconds, e.g. 12.3456 gives seconds 12 and ms
            // round(345.6) = 346.
            int ms = TypeHelper.truncate(MathUtils.round((secondsMs - seconds) * 1000));
            // A zero year skips building the DateTime.
            if (year != 0) {
                DateTime date = new DateTime(year, month, day, hour, minute, seconds, ms);
                date.setSource(dataSource.initResources());
            }
        }

        byte[] fileSizeBytes = PsdStreamHelper.readBytes(streamContainer, 8);
        long fileSize = BigEndianBytes.readLong(fileSizeBytes, 0);
        dataSource.setFileSize(fileSize);

        readCommonFields(streamContainer, dataSource);
    }

    /**
     * Fields added by later entry versions, read in this fixed order: version 5 adds a child
     * document id, 6 an asset modification time, 7 a locked flag, and each level also reads all
     * earlier ones.
     */
    private static void readCommonFields(StreamContainer2 streamContainer, LinkDataSource dataSource) {
        int version = dataSource.getVersion();
        if (version >= 5) {
            String uuid = PsdStreamHelper.readPascalString(streamContainer);
            // NUL characters are trimmed from the id before it is stored.
            dataSource.setChildDocId(StringFormatter.trimChars(uuid, new char[] { 0 }));
        }

        if (version >= 6) {
            byte[] assertBytes = PsdStreamHelper.readBytes(streamContainer, 8);
            dataSource.setAssetModTime(BigEndianBytes.readDouble(assertBytes, 0));
        }

        if (version >= 7) {
            // Only the byte value 1 counts as locked; any other value gives false.
            dataSource.setAssetLockedState(streamContainer.readByte() == 0x01);
        }
    }

    /**
     * Descriptor blocks must start with version 16; any other value aborts the load.
     */
    private static void checkDescriptorVersion(StreamContainer2 streamContainer) {
        byte[] version = PsdStreamHelper.readBytes(streamContainer, 4);
        if (BigEndianBytes.readInt(version, 0) != 16) {
            throw new ResourceFormatException("Wrong descriptor version specified for the link resource");
        }
    }

    /**
     * Reads a descriptor block: version check, a name and a class identifier that are read but not
     * kept, then a count followed by that many structures added to the data source in order.
     */
    private static void readChildDescriptors(StreamContainer2 streamContainer, LinkDataSource dataSource) {
        checkDescriptorVersion(streamContainer);
        String mtch = PsdStreamHelper.readPascalString(streamContainer);
        new ClassIdentifier(PsdStreamHelper.readIdentifier(streamContainer));
        byte[] resCountBytes = PsdStreamHelper.readBytes(streamContainer, 4);
        int resCount = BigEndianBytes.readInt(resCountBytes, 0);
        for (int i = 0; i < resCount; i++) {
            DescriptorStructure res = ResourceReader.loadFromStream(streamContainer.getStream());
            dataSource.addResource(res);
        }
    }

    /**
     * Reads the entry header: 4-char type signature and id, a GUID string, a name, and 8 bytes
     * holding file type and creator, then hands construction to createDataSource.
     */
    private LinkDataSource readDataSourceHeader(StreamContainer2 streamContainer) {
        // Read sign and type id
        byte[] typeInfoBytes = PsdStreamHelper.readBytes(streamContainer, 8);
        String signature = PsdStreamHelper.decodeLatin1(typeInfoBytes, 0, 4);
        int id = BigEndianBytes.readInt(typeInfoBytes, 4);
        int sign;
        try {
            // Unknown signatures surface as a ResourceFormatException that keeps the parse error
            // as its cause.
            sign = (int) EnumBase.parse(TypeHelper.getTypeInfo(LinkDataType.class), signature, false);
        } catch (RuntimeException e) {
            throw new ResourceFormatException(StringFormatter.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ", new Object[] { signature }), e);
        }
        String uid = PsdStreamHelper.readUnicodeString(streamContainer);
        Guid2 guid = new Guid2(uid);
        String name = PsdStreamHelper.readPascalString(streamContainer);
        name = StringFormatter.trimChars(name, new char[] { 0 });

        byte[] type = PsdStreamHelper.readBytes(streamContainer, 8);
        String fileType = PsdStreamHelper.decodeLatin1(type, 0, 4);
        // The four-char type and creator codes lose any NUL padding.
        fileType = StringFormatter.trimChars(fileType, new char[] { 0 });
        String fileKreator = PsdStreamHelper.decodeLatin1(type, 4, 4);
        fileKreator = StringFormatter.trimChars(fileKreator, new char[] { 0 });

        return createDataSource(sign, id, guid.getGuid(), name, fileType, fileKreator);
    }
}
