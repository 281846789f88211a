/*
 * Reads a WOFF stream's table directory and compressed data into a map from table tag to table.
 * readEntries reads one table entry per declared table and checks that the stream holds the
 * declared compressed size. It then inflates that many bytes and checks the transform lengths
 * against the inflated size. Each table's data is read in turn from a running offset, and finally
 * the glyf and loca tables are rebuilt.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;

class WoffFontReader extends Woff2Transformer implements FontDataSource {
    private FontDataReader stream;
    private WoffHeader header;

    public WoffFontReader(FontDataReader reader, WoffHeader header) {
        this.stream = reader;
        this.header = header;
    }

    @Override
    public GenericDictionary<String, TableDirectory.Table> readEntries() {
        final GenericDictionary entries = new GenericDictionary<>();
        final TableEntry[] headers = new TableEntry[(int)this.header.getNumTables()];
        for (int i = 0; i < TypeHelper.toLong(this.header.getNumTables(), 10); ++i) {
            headers[i] = readTableEntry(this.stream);
        }
        if (readRemainingLength(this.stream) < TypeHelper.toLong(this.header.getCompressedSize(), 10)) {
            throw new WoffException(StringHelper.format("Incorrect size of 'CompressedFontData' field in woff file. Declared: {0}, but actual stream capacity: {1}",
                    new Object[] { TypeHelper.box(Long.valueOf(this.header.getCompressedSize())),
                    TypeHelper.box(Long.valueOf(readRemainingLength(this.stream))) }));
        }
        final byte[] data = Deflate.inflate(this.stream.seek(TypeHelper.toLongValue(Long.valueOf(this.header.getCompressedSize()), 10)));
        verifyTransformLengths(headers, TypeHelper.toLong(Integer.valueOf(data.length), 9));
        // Replaces any transformed-data state left from an earlier call before the tables are
        // read.
        this.transformed = new TransformedData();
        int offset = 0;
        for (int i2 = 0; i2 < TypeHelper.toLong(this.header.getNumTables(), 10); ++i2) {
            // The one-element array lets readTableData hand back the advanced offset; the bound
            // check runs only after the table has been read.
            final int[] reference = { offset };
            entries.set_Item(headers[i2].getTag(), readTableData(data, headers[i2], i2, reference));
            offset = reference[0];
            if (offset > data.length) {
                throw new WoffException("Incorrect woff stream, data to read is exceeded");
            }
        }
        rebuildGlyfLoca(data, headers, entries);
        return entries;
    }

    @Override
    public WoffFontHeader getHeader() {
        return this.header;
    }
}
