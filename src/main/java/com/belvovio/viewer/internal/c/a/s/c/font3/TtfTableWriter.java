/*
 * Serializes the tables of a TrueTypeFont model into a complete TrueType file and writes it to the
 * output. Each known table is serialized into a record, and only tags listed in the model's
 * tableTags whose table is non-null are kept, sorted by tag. The offset table and directory go
 * into a memory buffer, followed by each table's data in the same order, so every directory offset
 * matches where its data lands. The head table's checksum adjustment is then patched over the
 * finished image before the bytes are copied out.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class TtfTableWriter extends FontWriter {
    // floor(log2(n)) for a table count n, used for the offset table's entrySelector
    public static final int[] ENTRY_SELECTOR = new int[]{0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4};

    @Override
    public void write() {
        // The cast throws ClassCastException for any other font type.
        TrueTypeFont f = (TrueTypeFont) font;
        BufferStream memoryStream = new BufferStream();
        BinaryWriter dst = new BinaryWriter(memoryStream, false);
        try {
            Dictionary2 tables = new Dictionary2();
            ItemList tableList = new ItemList();
            // Every table is serialized here, even one later dropped because its tag is not in
            // tableTags; a null model table gives a record marked absent.
            tables.addItem("cvt", createRecord("cvt", f.getModel().getCvtTable()));
            tables.addItem("fpgm", createRecord("fpgm", f.getModel().getFpgmTable()));
            tables.addItem("glyf", createRecord("glyf", f.getModel().getGlyfTable()));
            tables.addItem("head", createRecord("head", f.getModel().getHeadTable()));
            tables.addItem("hhea", createRecord("hhea", f.getModel().getHheaTable()));
            tables.addItem("hmtx", createRecord("hmtx", f.getModel().getHmtxTable()));
            tables.addItem("loca", createRecord("loca", f.getModel().getLocaTable()));
            tables.addItem("maxp", createRecord("maxp", f.getModel().getMaxpTable()));
            tables.addItem("prep", createRecord("prep", f.getModel().getPrepTable()));
            tables.addItem("name", createRecord("name", f.getModel().getNameTable()));
            tables.addItem("cmap", createRecord("cmap", f.getModel().getCmapTable()));
            tables.addItem("post", createRecord("post", f.getModel().getPostTable()));
            tables.addItem("OS/2", createRecord("OS/2", f.getModel().getOs2Table()));

            // Only tags that appear both in the model's tableTags and among the keys above are
            // kept. Ordinal sorting puts the directory in binary tag order, and data is
            // later written in that same order.
            SortedDictionary2<String, String> sorted = new SortedDictionary2(StringComparer.getOrdinalCaseSensitive());
            // Each model tag is compared with every record key, so a tag outside these thirteen
            // keys is ignored.
            Iterator tagIterator = f.getModel().tableTags.itemIterator();
            try {
                while (tagIterator.hasNext()) {
                    String tag = (String) tagIterator.next();
                    Iterator keyIterator = tables.getKeys().keyIterator();
                    try {
                        while (keyIterator.hasNext()) {
                            String key = (String) keyIterator.next();
                            if (StringUtil.equals(key, tag)) {
                                sorted.addItem(key, key);
                            }
                        }
                    } finally {
                        if (TypeUtil.isInstance(keyIterator, Disposable.class)) {
                            ((Disposable) keyIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.isInstance(tagIterator, Disposable.class)) {
                    ((Disposable) tagIterator).dispose();
                }
            }

            Iterator entryIterator = sorted.entryIterator();
            try {
                while (entryIterator.hasNext()) {
                    KeyValuePair2<String, String> item = (KeyValuePair2) entryIterator.next();
                    // Records whose model table was null are left out, so the table count covers
                    // only tables with data.
                    TableRecord rec = (TableRecord) tables.get_Item(item.getKey());
                    if (rec.present) {
                        tableList.addItem(rec);
                    }
                }
            } finally {
                if (TypeUtil.isInstance(entryIterator, Disposable.class)) {
                    ((Disposable) entryIterator).dispose();
                }
            }

            // The first data offset follows the 12-byte offset table and 16 bytes per directory
            // entry: 9 tables give 12 + 144 = 156.
            long offset = 16 * tableList.size() + 12 & 4294967295L;
            // 0x00010000 is the version number of a TrueType outline font.
            dst.writeUnsignedInt(65536L);
            dst.writeUInt16(tableList.size() & '\uffff');
            // With n tables, searchRange is 16 times the largest power of two not above n, and
            // rangeShift is 16n minus that. For n = 9, entrySelector is 3, searchRange is 128 and
            // rangeShift is 16. The lookup array covers counts up to 20.
            int sel = ENTRY_SELECTOR[tableList.size()];
            dst.writeUInt16((1 << (sel & '\uffff')) * 16 & '\uffff');
            dst.writeUInt16(sel);
            dst.writeUInt16((tableList.size() - (1 << (sel & '\uffff'))) * 16 & '\uffff');
            Iterator recordIterator = tableList.itemIterator();
            try {
                while (recordIterator.hasNext()) {
                    TableRecord rec = (TableRecord) recordIterator.next();
                    // Tags are written as four characters: a lowercase os/2 is restored to OS/2,
                    // and three-letter tags such as cvt get one trailing space.
                    String tagStr = "os/2".equals(rec.tag) ? "OS/2" : rec.tag;
                    dst.writeTag(tagStr.length() == 4 ? tagStr : StringUtil.concat(tagStr, " "));
                    dst.writeUnsignedInt(rec.checksum);
                    dst.writeUnsignedInt(offset);
                    dst.writeUnsignedInt(rec.length);
                    // Offsets advance by the serialized data length rather than the recorded
                    // length, because the data loop below writes each data array back to back with
                    // no padding.
                    offset = offset + rec.data.length & 4294967295L;
                }
            } finally {
                if (TypeUtil.isInstance(recordIterator, Disposable.class)) {
                    ((Disposable) recordIterator).dispose();
                }
            }

            long headOffset = 0L;
            Iterator dataIterator = tableList.itemIterator();
            try {
                while (dataIterator.hasNext()) {
                    TableRecord rec = (TableRecord) dataIterator.next();
                    if ("head".equals(rec.tag)) {
                        // The patch position is the start of the head data in the buffer plus the
                        // head table's offset value, and the later patch treats it as the location
                        // of the four adjustment bytes.
                        headOffset = dst.getPosition() + f.getModel().getHeadTable().offset;
                    }

                    dst.writeBytes(rec.data);
                }
            } finally {
                if (TypeUtil.isInstance(dataIterator, Disposable.class)) {
                    ((Disposable) dataIterator).dispose();
                }
            }

            memoryStream.close();
            byte[] fix = memoryStream.toArray();
            // The header and directory always come before the data, so a head position of 0 means
            // no head table was written and no patch is made.
            if (headOffset != 0L) {
                // the checksum adjustment is zeroed, then set so the whole font sums to 0xB1B0AFBA
                for (int i = 0; i < 4; ++i) {
                    fix[(int) (headOffset + i)] = 0;
                }

                // The checksum of the image with the adjustment zeroed is subtracted and the
                // result masked to 32 bits, so a sum larger than the constant wraps around instead
                // of going negative.
                long chk = 2981146554L - (TableBase3.computeChecksum(fix) & 4294967295L) & 4294967295L;
                BufferStream fixStream = new BufferStream(fix);

                try {
                    fixStream.setPosition(headOffset);
                    BinaryWriter w = new BinaryWriter(fixStream, false);

                    try {
                        w.writeUInt32(chk);
                    } finally {
                        if (w != null) {
                            w.dispose();
                        }

                    }

                    fixStream.close();
                } finally {
                    if (fixStream != null) {
                        fixStream.dispose();
                    }

                }
            }

            // The whole image goes to output in one write, after the memory stream is closed.
            output.write(fix, 0, fix.length);
        } finally {
            if (dst != null) {
                dst.dispose();
            }

        }

    }

    /**
     * Serializes one table into a fresh record, using single-element arrays as output parameters
     * for data, length and checksum, seeded with the record's defaults. A null table leaves
     * present false and data null.
     */
    private static TableRecord createRecord(String tag, TableBase3 table) {
        TableRecord rec = new TableRecord();
        rec.tag = tag;
        if (table != null) {
            rec.present = true;
            byte[][] rawData = new byte[][]{rec.data};
            long[] length = new long[]{rec.length};
            long[] checksum = new long[]{rec.checksum};
            table.serialize(rawData, length, checksum);
            rec.data = rawData[0];
            rec.length = length[0];
            rec.checksum = checksum[0];
        }

        return rec;
    }

    /**
     * Holds the result of serializing one table: present marks a non-null model table, data holds
     * the bytes whose length drives the offsets, and length and checksum go into the directory
     * entry.
     */
    private static class TableRecord {
        public boolean present = false;
        public byte[] data;
        public long checksum = 0L;
        public long length = 0L;
        public String tag;

        public TableRecord() {
            this.data = null;
            this.tag = null;
        }
    }
}
