/*
 * Reads a WOFF font's table directory and compressed data, then turns them into a dictionary of
 * table records keyed by tag. readTables reads every directory entry from the reader and checks
 * that enough bytes remain for the declared compressed length. It inflates that block, checks the
 * entry sizes against the inflated length, and transforms each table in directory order using a
 * running offset. It finishes by handing the data and records to writeTransformedTables.
 */
package com.belvovio.viewer.internal.core.common.lib.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.GlyfTableDecoder.TableEntry;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.SfntWriter.TableRecord;
import com.belvovio.viewer.internal.core.common.lib.system.collections.generic.Dictionary;

/**
 Reads the table entries and the compressed tables of a woff font.
 */
class PointList extends GlyfTableDecoder implements WoffTablesProvider
{
    private BinaryReader reader;
    private WoffFontHeader header;

    public PointList(BinaryReader reader, WoffFontHeader header) {
        this.reader = reader;
        this.header = header;
    }

    @Override
    public Dictionary<String, TableRecord> readTables() {
        Dictionary<String, TableRecord> result = new Dictionary<String, TableRecord>();

        // Reading table entries
        TableEntry[] tocEntries = new TableEntry[(int)header.getTableCount()];
        // Entries are read one after another, so the reader must be positioned at the first
        // directory entry.
        for (int i = 0; i < TypeHelper.toUInt32(Long.valueOf(header.getTableCount()), 10); i++) {
            tocEntries[i] = readTableEntry(this.reader);
        }

        // The check compares the declared compressed length with the bytes the reader has left.
        // The exception message reports both numbers.
        if (bytesRemaining(this.reader) < TypeHelper.toUInt32(Long.valueOf(header.getCompressedLength()), 10)) {
            throw new WoffException(StringHelper.format("Incorrect size of 'CompressedFontData' field in woff file. Declared: {0}, but actual stream capacity: {1}",
                            new Object[]{TypeHelper.toText(header.getCompressedLength()),
                                    TypeHelper.toText(bytesRemaining(this.reader))}));
        }

        byte[] uncompressedData = WoffCompression.inflate(this.reader.readBytes(TypeHelper.toInt32(Long.valueOf(header.getCompressedLength()), 10)));
        // Sizes are checked against the inflated length before any table is transformed.
        verifyTableSizes(tocEntries, TypeHelper.toUInt32(Integer.valueOf(uncompressedData.length), 9));

        // Transforming tables
        transformState = new TransformState();

        int readOffset = 0;
        for (int i = 0; i < TypeHelper.toUInt32(Long.valueOf(header.getTableCount()), 10); i++) {
            // The one-element array passes the current offset into transformTable and carries the
            // advanced offset back out.
            int[] hlp = new int[]{readOffset};
            result.set_Item(tocEntries[i].getTag(), transformTable(uncompressedData, tocEntries[i], i, hlp));
            readOffset = hlp[0];

            // An offset past the end of the inflated data stops reading after the table that
            // caused it.
            if(readOffset > uncompressedData.length) {
                throw new WoffException("Incorrect woff stream, data to read is exceeded");
            }
        }

        // Runs after every table has a record in result, because it receives the whole dictionary.
        writeTransformedTables(uncompressedData, tocEntries, result);

        return result;
    }

    @Override
    public WoffHeader getHeader() {
        return header;
    }
}
