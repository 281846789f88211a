/*
 * Finds font files, recognises a single font by its leading 32-bit version value and a collection
 * by a "ttcf" tag, and turns each font into a TableCollection. parseFonts drives the work:
 * readSingleFont or readCollection walks the table directory, readTable turns each 16-byte record
 * into an SfntTable or NameTable, and only the first "name" table of each font is kept. parseFonts
 * then copies that table's bytes out of the whole file and calls load, so name parsing always runs
 * after setData. loadFonts and loadSystemFonts apply this to every file in a folder.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fonttables;

import com.belvovio.viewer.internal.c.a.ps.internal.array.CategoryList;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.io.BasicAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.io.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.io.ParseException2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

import java.util.Iterator;

public class FontLoader {

    public static final int TAG_LENGTH = 4;
    public static final long VERSION_ONE = 0x00010000L;
    public static final long CFF_VERSION = 0x4F54544FL;
    public static final int TABLE_RECORD_SIZE = 16;
    public static final int TABLE_DIRECTORY_OFFSET = 12;
    public static final String  TTC_TAG = "ttcf";
    public static final int TTC_COUNT_OFFSET = 8;
    /**
     * In a collection the font count is read at byte 8, and the per-font offsets follow from byte
     * 12 as 4-byte values.
     */
    public static final int TTC_OFFSET_TABLE = 12;
    public static final FunctionNameTable NAME_TABLE_KEY = new FunctionNameTable("name");

    public TableCollection[] loadSystemFonts() {
        // The folder from CategoryList.getFolderPath(37) is joined with "Fonts", and the result
        // goes to loadFonts.
        return loadFonts(ParseException2.combine(BasicAllocator.getInfo(CategoryList.getFolderPath(37)).getPath(), "Fonts"));
    }

    public TableCollection[] loadFonts(final String path) {
        final EntryIterable<TableCollection> fonts = new EntryIterable<TableCollection>();
        // A missing folder yields an empty array rather than an error; each file found is read
        // whole and parsed, and files whose leading bytes match neither form add nothing.
        if (BasicAllocator.exists(path)) {
            final FontLoader loader = new FontLoader();
            for (final String fontPath : BasicAllocator.getFiles(path)) {
                fonts.addRange(Array2.asList(loader.parseFonts(PathUtils2.readAllBytes(fontPath))));
            }
        }
        return fonts.toArray(new TableCollection[0]);
    }

    public TableCollection[] parseFonts(final byte[] data) {
        TableCollection[] result = new TableCollection[0];
        // Null input, or input of four bytes or fewer, gives an empty result.
        if (data != null && data.length > TAG_LENGTH) {
            final long magic = BigEndianBytes.readUnsignedInt(data, 0);
            // The first four bytes are masked to 32 bits before being compared with either version
            // constant; failing both, the same bytes are read as ASCII and compared with the
            // collection tag.
            if ((magic & 0xFFFFFFFFL) == VERSION_ONE || (magic & 0xFFFFFFFFL) == CFF_VERSION) {
                result = new TableCollection[]{readSingleFont(data)};
            } else if (TTC_TAG.equals(EncodingBase.getAscii().getString(data, 0, TAG_LENGTH))) {
                result = readCollection(data);
            }
        }

        for (final TableCollection collection : result) {
            final Iterator iterator = collection.tables.iterator();
            try {
                while (iterator.hasNext()) {
                    final SfntTable table = (SfntTable) iterator.next();
                    final long tableOffset = table.getOffset() & 0xFFFFFFFFL;
                    final long tableLength = table.getLength() & 0xFFFFFFFFL;
                    // A table is filled only when its offset and length are both positive and it
                    // ends inside the file; offsets count from the start of the whole file, even
                    // for fonts inside a collection. For offset 100 and length 50 in a 140-byte
                    // file, 150 exceeds 140, so the table keeps no data and load is not called.
                    if (tableOffset > 0 && tableLength > 0 && tableOffset + tableLength <= data.length) {
                        table.setData(new byte[(int) tableLength]);
                        System.arraycopy(data, (int) tableOffset, table.getData(), 0, (int) tableLength);
                        table.load();
                    }
                }
            } finally {
                // The iterator is disposed in finally only if it implements Disposable, so an
                // exception thrown from load still releases it.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return result;
    }

    private TableCollection readSingleFont(final byte[] data) {
        final int tableCount = BigEndianBytes.readUnsignedShort(data, 4);
        final TableCollection result = new TableCollection();
        final byte[] tableData = new byte[TABLE_RECORD_SIZE];
        // Record i starts at 12 + 16 * i, so with three tables the last record spans bytes 44 to
        // 59. The loop stops at the first "name" tag, so the collection holds at most that one
        // table and all other tables are dropped.
        for (int i = 0; i < (tableCount & 0xFFFF); i++) {
            System.arraycopy(data, TABLE_DIRECTORY_OFFSET + i * TABLE_RECORD_SIZE, tableData, 0, TABLE_RECORD_SIZE);
            final SfntTable table = readTable(tableData);
            if ("name".equals(table.getTag())) {
                result.tables.addItem(table);
                break;
            }
        }
        return result;
    }


    private TableCollection[] readCollection(final byte[] collectionData) {
        final long numFonts = BigEndianBytes.readUnsignedInt(collectionData, TTC_COUNT_OFFSET);
        // Each font offset takes four bytes after byte 12, so a count larger than the remaining
        // bytes allow returns an empty array; a 40-byte file allows at most (40 - 12) / 4 = 7
        // fonts.
        if ((numFonts & 0xFFFFFFFFL) > (collectionData.length - TTC_OFFSET_TABLE) / 4L) {
            return new TableCollection[0];
        }
        final TableCollection[] result = new TableCollection[(int) (numFonts & 0xFFFFFFFFL)];
        for (int i = 0; i < (numFonts & 0xFFFFFFFFL); i++) {
            final long offset = BigEndianBytes.readUnsignedInt(collectionData, TTC_OFFSET_TABLE + i * 4);
            // The font's own table count sits four bytes into its header at the given offset.
            final int tableCount = BigEndianBytes.readUnsignedShort(collectionData, (int) (offset & 0xFFFFFFFFL) + 4);
            // Only the 12-byte header and its directory are copied, for example 12 + 10 * 16 = 172
            // bytes for ten tables, because readSingleFont needs just the records; the table
            // offsets in them still refer to the whole file.
            final byte[] fontData = new byte[TABLE_DIRECTORY_OFFSET + (tableCount & 0xFFFF) * TABLE_RECORD_SIZE];
            System.arraycopy(collectionData, (int) (offset & 0xFFFFFFFFL), fontData, 0, fontData.length);
            result[i] = readSingleFont(fontData);
        }
        return result;
    }

    private SfntTable readTable(final byte[] tableData) {
        final byte[] tagData = new byte[TAG_LENGTH];
        System.arraycopy(tableData, 0, tagData, 0, TAG_LENGTH);
        final String tag = EncodingBase.getAscii().getString(tagData, 0, TAG_LENGTH);
        // Bytes 4 to 7 of the record are skipped; the table's offset and length come from bytes 8
        // and 12.
        final long offset = BigEndianBytes.readUnsignedInt(tableData, 8);
        final long length = BigEndianBytes.readUnsignedInt(tableData, 12);

        SfntTable table;

        // When NAME_TABLE_KEY.indexOf gives 0, the record becomes a NameTable whose load parses
        // names; any other result makes a plain SfntTable whose load does nothing.
        switch (NAME_TABLE_KEY.indexOf(tag)) {
            case 0:
                table = new NameTable(tagData, offset, length);
                break;
            default:
                table = new SfntTable(tagData, offset, length);
                break;
        }
        return table;
    }
}
