/*
 * Serialises a FontDictionary into one sfnt font on the saver's stream. save collects each present
 * table into a TableRecord keyed by tag, with version deciding whether layout and extra tables go
 * in. It then writes a 12-byte header, one 16-byte directory entry per table in ordinal tag order,
 * and the padded table data in that same order. The whole image is built in memory first, so the
 * head table's checksum adjustment can be patched once the whole-file checksum is known. markStart
 * and markEnd store the number of bytes written in the inherited offset field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.impl.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.api.impl.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.core.api.impl.system.collections.generic.NamedDictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.core.api.impl.system.io.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class SfntWriter extends FontSaver implements Savable {
    /**
     * Passed to collectTables as the format, where 0 adds GDEF, GSUB, GPOS and the extra tables;
     * it is also forwarded to the helper writers.
     */
    int version;

    private long startPosition = 0;

    @Override
    public void save() {
        writeFont(stream);
    }

    private void writeFont(final Stream2 output) {
        final FontDictionary dictionary = (FontDictionary) sourceFont;
        // Called before any bytes are written, so that markEnd can measure the font's size.
        markStart(null);
        // The TableTask returns the head table's checkSumOffset for whatever record it gets;
        // writeTables adds it to the head data's position to find the field to patch.
        writeTables(collectTables(dictionary, version), new SfntWriter.TableTask() {
            @Override
            public long tableOffset(TableRecord record) {
                return dictionary.getOpenTypeFont().getHead().checkSumOffset;
            }
        }, 65536L, output);
        markEnd(null);
    }

    public void setVersion(int value) {
        version = value;
    }

    protected void writeTables(NamedDictionary<String, TableRecord> tables, TableTask headSelector, long tag, Stream2 output) {
        MemoryStream2 mem = new MemoryStream2();
        BigEndianWriter writer = new BigEndianWriter(mem, false);
        try {
            // Data starts after the 12-byte header and 16 bytes per directory entry; with 10
            // tables the first table sits at 172.
            long tableOffset = 16 * tables.size() + 12;
            TableDirectory lookup = FontHelper3.createLookupEntry(tables.size(), tag);
            writer.writeUInt32Alias(lookup.getVersion());
            writer.writeUShort(tables.size());
            writer.writeUShort(lookup.getSearchRange());
            writer.writeUShort(lookup.getEntrySelector());
            writer.writeUShort(lookup.getRangeShift());

            // write the table headers
            ObjectList keys = new ObjectList<String>(tables.getKeyCollection().size());
            ArrayList<String> sortedTags = new ArrayList<String>();
            for (String key : tables.getKeyCollection()) {
                sortedTags.add(key);
            }
            // Keys are sorted ordinally. The data loop below walks the same order through keys, so
            // each written offset matches where that table's bytes land.
            Collections.sort(sortedTags, new StringKeyComparator());
            for (String tag1 : sortedTags) {
                TableRecord table = tables.get_Item(tag1);

                String tableName = table.tag;
                // The tag written in the directory is fixed to "OS/2"; sorting still uses the
                // dictionary key.
                if ("os/2".equals(tableName))
                    tableName = "OS/2";

                // Tags that are not four characters long get one trailing space, e.g. "cvt"
                // becomes "cvt ".
                writer.writeString((tableName.length() == 4) ? tableName : StringHelper.concat(new String[]{tableName, " "}));
                writer.writeUInt32Alias(table.checksum);
                writer.writeUInt32Alias(tableOffset);
                writer.writeUInt32Alias(table.length);
                // Offsets advance by the padded data length, while the directory records
                // table.length; for example, 172 plus 56 bytes of data puts the next table at 228.
                tableOffset = (((tableOffset & 4294967295L)) + table.data.length);
                keys.add(tag1);
            }

            // append the table contents
            long checkPos = 0;
            for (Object key : keys) {
                TableRecord table = tables.get_Item((String) key);
                if ("head".equals(table.tag)) {
                    // remember where the checksum adjustment of the head table goes
                    checkPos = writer.getPosition() + headSelector.tableOffset(table);
                }

                writer.writeBytes(table.data);
            }

            mem.close();

            byte[] allData = mem.toArray();
            if (checkPos != 0) {
                // The four adjustment bytes are zeroed before summing so the old value does not
                // count toward the new checksum.
                for (int i = 0; i < 4; i++) {
                    allData[(int) (checkPos + i)] = (byte) 0;
                }

                // The adjustment is the constant minus the whole-file checksum taken as unsigned;
                // it is written big-endian over the zeroed bytes.
                long checksum = 2981146554L - (((FontTableEntry.computeChecksum(allData)) & 4294967295L));
                MemoryStream2 memory = new MemoryStream2(allData);
                try {
                    memory.setPosition(checkPos);
                    BigEndianWriter fontWriter = new BigEndianWriter(memory, false);
                    try {
                        fontWriter.writeUInt32(checksum);
                    }
                    finally {
                        if (fontWriter != null) {
                            fontWriter.dispose();
                        }
                    }
                    memory.close();
                }
                finally {
                    if (memory != null) {
                        memory.dispose();
                    }
                }
            }

            // The finished image, with the checksum already patched, goes to the output in one
            // write.
            output.write(allData, 0, allData.length);
        }
        finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    /**
     * writeTables sorts the table directory by tag, whatever the insertion order here.
     */
    protected NamedDictionary<String, TableRecord> collectTables(FontDictionary dictionary, int format) {
        // a dictionary of tables
        NamedDictionary<String, TableRecord> tables = new NamedDictionary<String, TableRecord>();
        // copy all standard tables
        if (dictionary.getOpenTypeFont().getCvt() != null) {
            // cvt, fpgm and prep are loaded first when bitAnd of their offset with 10 is non-zero,
            // and are then added only if they hold bytes, so an empty one is left out.
            if (TypeHelper.bitAnd(Long.valueOf(dictionary.getOpenTypeFont().getCvt().getOffset()), 10) != 0) {
                dictionary.getOpenTypeFont().getCvt().load();
            }

            if (dictionary.getOpenTypeFont().getCvt().data != null && (dictionary.getOpenTypeFont().getCvt().data.length > 0)) {
                addTable(tables, CvtTable.getTableName(), dictionary.getOpenTypeFont().getCvt());
            }
        }

        if (dictionary.getOpenTypeFont().getFpgm() != null) {
            if (TypeHelper.bitAnd(Long.valueOf(dictionary.getOpenTypeFont().getFpgm().getOffset()), 10) != 0) {
                dictionary.getOpenTypeFont().getFpgm().load();
            }

            if (dictionary.getOpenTypeFont().getFpgm().data != null && (dictionary.getOpenTypeFont().getFpgm().data.length > 0)) {
                addTable(tables, FpgmTable.getTableName(), dictionary.getOpenTypeFont().getFpgm());
            }
        }

        // These are passed without checks; addTable skips any that is null.
        addTable(tables, GlyfTable.getTableName(), dictionary.getOpenTypeFont().getGlyf());
        addTable(tables, HeadTable2.tag(), dictionary.getOpenTypeFont().getHead());
        addTable(tables, HheaTable.tag(), dictionary.getOpenTypeFont().getHhea());
        addTable(tables, HmtxTable.tag(), dictionary.getOpenTypeFont().getHmtx());
        addTable(tables, LocaTable.getTableName(), dictionary.getOpenTypeFont().getLoca());
        addTable(tables, MaxpTable.getTableName(), dictionary.getOpenTypeFont().getMaxp());
        if (dictionary.getOpenTypeFont().getPrep() != null) {
            if (TypeHelper.bitAnd(Long.valueOf(dictionary.getOpenTypeFont().getPrep().getOffset()), 10) != 0) {
                dictionary.getOpenTypeFont().getPrep().load();
            }

            if (dictionary.getOpenTypeFont().getPrep().data != null && (dictionary.getOpenTypeFont().getPrep().data.length > 0)) {
                addTable(tables, PrepTable.getTableName(), dictionary.getOpenTypeFont().getPrep());
            }
        }

        addTable(tables, NameTable.getTableName(), dictionary.getOpenTypeFont().getName());
        addTable(tables, FontTable2.getTableName(), dictionary.getOpenTypeFont().getCmap());
        addTable(tables, PostTable.getTableName(), dictionary.getOpenTypeFont().getPost());
        // add optional tables
        addTable(tables, Os2Table.getTableName(), dictionary.getOpenTypeFont().getOs2());
        addTable(tables, VheaTable.getTableTag(), dictionary.getOpenTypeFont().getVhea());
        addTable(tables, VerticalMetricsTable.tag(), dictionary.getOpenTypeFont().getVmtx());

        // layout tables are only written for version 0
        if (format == 0) {
            addTable(tables, GdefTable.getTableName(), dictionary.getOpenTypeFont().getGdef());
            addTable(tables, GsubTable.getTag(), dictionary.getOpenTypeFont().getGsub());
            addTable(tables, GposTable.getTag(), dictionary.getOpenTypeFont().getGpos());
        }

        addTable(tables, CffTable.getTableName(), dictionary.getOpenTypeFont().getCff());
        addTable(tables, KernTable.tag(), dictionary.getOpenTypeFont().getKern());

        // copy unknown tables
        if (format == 0) {
            // Extra tables are keyed by their own names and read the same padded way as addTable
            // does.
            for (FontTable3 table : dictionary.getOpenTypeFont().getExtraTables()) {
                TableRecord record = new TableRecord();
                record.tag = table.getTableName();

                byte[][] data = new byte[][] { record.data };
                long[] length = new long[] { record.length };
                long[] checksum = new long[] { record.checksum };
                table.readPaddedData(data, length, checksum);

                record.data = data[0];
                record.length = length[0];
                record.checksum = checksum[0];

                tables.addItem(record.tag, record);
            }
        }

        return tables;
    }

    void writeWithHelper() {
        // Hands the font, stream and version to FontHelper3.writeFont with this writer; save does
        // not take this path.
        FontHelper3.writeFont(TypeHelper.as(sourceFont, FontDictionary.class), stream, version, this);
    }

    void writeWithOutputWriter() {
        // Same hand-off as writeWithHelper, but through a FontOutputWriter.
        new FontOutputWriter(TypeHelper.as(sourceFont, FontDictionary.class), stream, version, this).write();
    }

    private void addTable(NamedDictionary<String, TableRecord> tables, String tag, FontTableEntry table) {
        if (table != null) {
            TableRecord record = new TableRecord();
            record.tag = tag;
            // Single-element arrays act as out parameters for readPaddedData; their values are
            // copied back into the record afterwards.
            byte[][] data = new byte[][] { record.data };
            long[] length = new long[] { record.length };
            long[] checksum = new long[] { record.checksum };
            table.readPaddedData(data, length, checksum);
            record.data = data[0];
            record.length = length[0];
            record.checksum = checksum[0];
            tables.addItem(tag, record);
        }
    }

    @Override
    public void markStart(StreamMark mark) {
        // The mark argument is ignored; only the current stream position is stored.
        startPosition = (stream.getPosition());
    }

    @Override
    public void markEnd(StreamMark mark) {
        // offset becomes the number of bytes written since markStart.
        offset = (stream.getPosition() - startPosition);
    }

    /**
     * Ordinal comparison puts uppercase tags ahead of lowercase ones, e.g. "GDEF" before "cmap".
     */
    private static class StringKeyComparator implements Comparator {
        public int compareKeys(String x, String y) {
            return StringHelper.compareOrdinal(x, y);
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareKeys((String) arg0, (String) arg1);
        }
    }

    /**
     * Delegate that supplies a table offset; schedule runs tableOffset on TaskRunner and stores
     * the result with pushResult, and runAndGet waits for the task and coerces that result to
     * long.
     */
    abstract static class TableTask extends Delegate {
        public abstract long tableOffset(TableRecord value);

        public final TaskHandle schedule(final TableRecord record, AsyncCallback callback, Object state) {
            return TaskRunner.start(new TaskAction(this, callback, state) {
                @Override
                public void run() {
                    TableTask.this.pushResult(TableTask.this.tableOffset(record));
                }
            });
        }

        public final long runAndGet(TaskHandle task) {
            TaskRunner.awaitTask(this, task);
            return TypeHelper.coerce(peekResult(), long.class).longValue();
        }
    }

    /**
     * One table's directory data: tag, padded bytes, checksum, and the length that is written to
     * the directory.
     */
    static class TableRecord {
        public String tag;
        public byte[] data;
        public long checksum = 0;
        public long length = 0;

        public TableRecord() {
            data = null;
            tag = null;
        }
    }
}
