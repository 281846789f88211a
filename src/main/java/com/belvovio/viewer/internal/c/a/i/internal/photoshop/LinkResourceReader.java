/*
 * Provides the shared reading of link resources. canRead matches the 8-byte signature and key
 * through matches. read parses data sources until the resource ends, builds each through create,
 * and packs them with createWith, or returns createEmpty when the size is zero. Each data source
 * starts with an 8-byte length from which readLinkSource computes where the next one begins,
 * followed by a type, id, names and paths, an optional descriptor and type-specific data. The
 * source's version decides which optional trailing fields readExtendedData and
 * readCommonProperties consume.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.shared.imaging.exceptions.formats.PsdFormatException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.AbstractLinkResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.DataSource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.DataSourceType;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ElementDataSource;
import com.belvovio.viewer.internal.core.shared.imaging.internal.layereffects.FileDataSource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LinkPadding;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.core.shared.imaging.internal.layers.ResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.core.shared.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.core.shared.imaging.system.EnumConverter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public abstract class LinkResourceReader implements ResourceReader {

    private static final int HEADER_SIZE = 8;

    @Override
    public final boolean canRead(OffsetStream stream, int version) {
        // Stays false when fewer than 8 bytes could be read; otherwise the subclass decides from
        // the two 4-byte values.
        boolean result = false;
        byte[] idBuffer = new byte[HEADER_SIZE];
        if (stream.read(idBuffer) == HEADER_SIZE) {
            result = matches(ByteConverter2.readInt(idBuffer, 0), ByteConverter2.readInt(idBuffer, 4));
        }
        return result;
    }

    @Override
    public final PsdBlock read(OffsetStream stream, int version) {
        // read always seeks absolutely, so position 0 of the stream must be the start of the
        // signature.
        stream.seek(HEADER_SIZE, 0);
        // The width of the size field follows the version; a zero size yields an empty resource
        // with no data sources.
        long resourceSize = BinaryStreamHelper.readLongByFormat(stream, version);
        if (resourceSize == 0) {
            return createEmpty();
        }

        // Assumes the size field took 4 * version bytes after the header: the body starts at
        // offset 12 for version 1 and at 16 for version 2.
        long resourceOffset = HEADER_SIZE + 4 * version;
        long resourceEndOffset = resourceOffset + resourceSize;

        ObjectList<DataSource> dataSources = new ObjectList<DataSource>();
        // Out-parameter: readLinkSource advances it from the current data source's start to the
        // next one's.
        long[] nextDataSourceOffset = new long[]{0};
        // At least one data source is always read. The loop repeats while more than 4 bytes remain
        // before resourceEndOffset, so a tail of 4 bytes or fewer is skipped by the final seek.
        do {
            nextDataSourceOffset[0] = resourceOffset;
            DataSource linkSource = readLinkSource(stream, nextDataSourceOffset);
            resourceOffset = nextDataSourceOffset[0];
            dataSources.addItem(linkSource);
            // Moves forward only when parsing stopped short of the next data source, skipping
            // unread or padding bytes; the stream is never moved backwards here.
            long remainingOffset = resourceOffset - stream.getPosition();
            if (remainingOffset > 0) {
                stream.seek(resourceOffset, 0);
            }
        } while (resourceEndOffset - stream.getPosition() > 4);

        stream.seek(resourceEndOffset, 0);
        return createWith(dataSources.toArray(new DataSource[0]));
    }

    /**
     * Reads one data source from the stream position and stores the start of the next one in
     * nextDataSourceOffset[0]. Example: a source starting at 12 with a length of 100 puts the next
     * one at 12 + 8 + 100 + LinkPadding.paddingFor(100).
     */
    public final DataSource readLinkSource(OffsetStream stream, long[] nextDataSourceOffset) {
        long size = ByteConverter2.readLong(BinaryStreamHelper.readBytes(stream, 8), 0);
        // The next offset is computed before the length check, so it is already advanced when a
        // length under 10 throws.
        nextDataSourceOffset[0] += size + 8 + LinkPadding.paddingFor(size);
        if (size < 10) {
            throw new PsdFormatException("Wrong link data source length");
        }

        DataSource linkSource = readSource(stream);
        long dataSize = ByteConverter2.readLong(BinaryStreamHelper.readBytes(stream, 8), 0);
        // If the fixed fields already reached the next data source, the descriptor flag and
        // type-specific data are absent and the source is returned as read so far.
        if (stream.getPosition() < nextDataSourceOffset[0]) {
            boolean hasDescriptor = stream.readByte() != 0;
            if (hasDescriptor) {
                readHeaderItems(stream, linkSource);
            }

            int st = linkSource.getType();
            switch (st) {
                case 1: // liFD
                    // File data must have a non-negative length that fits in the bytes left before
                    // the next data source.
                    if (dataSize < 0 || dataSize > nextDataSourceOffset[0] - stream.getPosition()) {
                        throw new PsdFormatException("Wrong link file data length");
                    }
                    readFileData(stream, dataSize, (FileDataSource) linkSource);
                    break;
                case 2: // liFE
                    readExtendedData(stream, (ElementDataSource) linkSource);
                    break;
                case 3: // liFA
                    // This type has no further data to read here.
                    break;
                default:
                    throw new ArgumentOutOfRangeException("type", StringHelper.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ", new Object[]{EnumConverter.toString(DataSourceType.class, st)}));
            }
        }

        return linkSource;
    }

    public abstract boolean matches(int signature0, int signature1);

    public abstract DataSource create(int type, int id, BufferSource uniqueId, String fileName, String fullPath, String relativePath);

    public abstract AbstractLinkResource createEmpty();

    public abstract AbstractLinkResource createWith(DataSource[] dataSources);

    /**
     * Reads size bytes of embedded file content, then the version-dependent common fields.
     */
    private static void readFileData(OffsetStream stream, long size, FileDataSource fileSource) {
        fileSource.setFileData(BinaryStreamHelper.readBytes(stream, size));
        readCommonProperties(stream, fileSource);
    }

    /**
     * Element data is a descriptor, then a 16-byte timestamp for version 3 or higher, then an
     * 8-byte file size and the common fields.
     */
    private static void readExtendedData(OffsetStream stream, ElementDataSource elementSource) {
        int version = elementSource.getVersion();
        readHeaderItems(stream, elementSource);
        if (version >= 3) {
            // Timestamp layout: a 4-byte year, one byte each for month, day, hour and minute, then
            // an 8-byte double of seconds whose fraction gives the milliseconds.
            byte[] year = BinaryStreamHelper.readBytes(stream, 16);
            int y = ByteConverter2.readInt(year, 0);

            int month = year[4] & 0xFF;
            int day = year[5] & 0xFF;
            int hour = year[6] & 0xFF;
            int minute = year[7] & 0xFF;
            double seconds = ByteConverter2.readDouble(year, 8);
            // Example: seconds of 12.3456 give 12 whole seconds, and round-to-even of 345.6 gives
            // 346 milliseconds.
            int milliseconds = TypeHelper.toInt(MathHelper.RoundToEven((seconds - TypeHelper.toInt(seconds)) * 1000.0));

            // A year of 0 means no date, and the modification time is left unset.
            if (y != 0) {
                DateTime date = new DateTime(y, month, day, hour, minute, TypeHelper.toInt(seconds), milliseconds);
                elementSource.setAssetModTime(date.toOleDate());
            }
        }

        elementSource.setFileSize(ByteConverter2.readLong(BinaryStreamHelper.readBytes(stream, 8), 0));
        readCommonProperties(stream, elementSource);
    }

    /**
     * Each field is present from a given version onward, read in this order: child document id
     * from version 5, modification time from 6, locked state from 7.
     */
    private static void readCommonProperties(OffsetStream stream, DataSource source) {
        int version = source.getVersion();
        if (version >= 5) {
            source.setChildDocId(StringHelper.trimEnd(BinaryStreamHelper.readUtf16Blob(stream), new char[]{'\0'}));
        }
        if (version >= 6) {
            // For element sources, this replaces any time already taken from the timestamp.
            source.setAssetModTime(ByteConverter2.readDouble(BinaryStreamHelper.readBytes(stream, 8), 0));
        }
        if (version >= 7) {
            // Only a byte of exactly 1 means locked; any other value reads as unlocked.
            source.setAssetLockedState(stream.readByte() == 1);
        }
    }

    private static void checkDescriptorVersion(OffsetStream stream) {
        if (ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4), 0) != 16) {
            throw new PsdFormatException("Wrong descriptor version specified for the link resource");
        }
    }

    /**
     * Requires descriptor version 16, then adds each of the counted items to source through
     * addElement; a count of zero or less adds nothing.
     */
    private static void readHeaderItems(OffsetStream stream, DataSource source) {
        checkDescriptorVersion(stream);
        // descriptor name and class id are read only to advance the stream
        BinaryStreamHelper.readUtf16Blob(stream);
        new ClassId(BinaryStreamHelper.readBlobBytes(stream));
        int itemCount = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4), 0);
        for (int j = 0; j < itemCount; j++) {
            source.addElement(ResourceOpenerRegistry.loadResource(stream.getBaseStream()));
        }
    }

    /**
     * Reads the fixed source header: an 8-byte block with a 4-character Latin-1 type name and a
     * 4-byte id, then a unique id byte string and a UTF-16 file name. Last comes an 8-byte block
     * holding the full path and relative path as four Latin-1 characters each. Trailing NUL
     * characters are trimmed from the file name and both paths.
     */
    private DataSource readSource(OffsetStream stream) {
        byte[] data = BinaryStreamHelper.readBytes(stream, 8);
        String typeName = BinaryStreamHelper.decodeLatin1(data, 0, 4);
        int id = ByteConverter2.readInt(data, 4);

        int ds;
        try {
            // An unrecognized type name is rethrown as PsdFormatException, with the name in its
            // message.
            ds = (int) EnumBase.parse(TypeHelper.enumClassOf(DataSourceType.class), typeName, false);
        } catch (RuntimeException ex) {
            throw new PsdFormatException(StringHelper.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ", new Object[]{typeName}), ex);
        }

        String uniqueIdString = BinaryStreamHelper.readByteString(stream);
        BufferSource uniqueId = new BufferSource(uniqueIdString);
        String fileName = StringHelper.trimEnd(BinaryStreamHelper.readUtf16Blob(stream), new char[]{'\0'});

        byte[] fPaths = BinaryStreamHelper.readBytes(stream, 8);
        String fullPath = StringHelper.trimEnd(BinaryStreamHelper.decodeLatin1(fPaths, 0, 4), new char[]{'\0'});
        String relativePath = StringHelper.trimEnd(BinaryStreamHelper.decodeLatin1(fPaths, 4, 4), new char[]{'\0'});

        // The subclass decides which types it accepts and which DataSource class to build.
        return create(ds, id, uniqueId, fileName, fullPath, relativePath);
    }
}
