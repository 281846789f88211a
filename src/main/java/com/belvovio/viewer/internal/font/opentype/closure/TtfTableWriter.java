/*
 * Serializes a TtfFontBuilder as a single sfnt font. save() builds a TableEntry for each table it
 * can write, keeps only entries whose tag appears in the font's table tags and whose table exists,
 * and orders them by tag. It then writes the offset table, the table directory and the table bytes
 * into a memory stream. Once the stream is closed, the head table's checksum adjustment is
 * computed over the whole output and patched in, and the bytes are written to options.
 * createEntry() reads a table's bytes, length and checksum, and log2Table supplies the
 * binary-search fields of the header.
 */
package com.belvovio.viewer.internal.font.opentype.closure;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.components.common.documents.graphics.collections.AttributeMap;
import com.belvovio.viewer.internal.components.common.documents.graphics.collections.Bounds;
import com.belvovio.viewer.internal.components.common.documents.graphics.collections.MapEntry;
import com.belvovio.viewer.internal.components.common.documents.graphics.collections.ObjectStack;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.render.model.FontSaver;

import java.util.Comparator;
import java.util.Iterator;

public class TtfTableWriter extends FontSaver {

    /**
     * Per-table record. present is false when the builder had no such table, and such entries are
     * dropped before writing.
     */
    private static class TableEntry {
        public boolean present;

        public String tag;

        public byte[] data;

        public long checksum;

        public long length;

        public TableEntry() {
            this.present = false;
            this.data = null;
            this.checksum = 0;
            this.length = 0;
            this.tag = null;
        }
    }

    @Override
    public void save() {
        // The saver must have been given a TtfFontBuilder; any other font throws
        // ClassCastException.
        TtfFontBuilder font = (TtfFontBuilder) this.font;
        ByteStream ms = new ByteStream();
        BinaryWriter writer = new BinaryWriter(ms, false);
        try {
            // Table entries by tag
            AttributeMap computedTables = new AttributeMap();

            // List of processed sorted tables
            ObjectStack tables = new ObjectStack();

            // The hinting tables cvt, fpgm and prep get an entry only when they hold data. Every
            // other listed table always gets one, which may be marked not present.
            if (font.getTables().getCvt() != null && font.getTables().getCvt().data != null
                    && font.getTables().getCvt().data.length > 0) {
                computedTables.put("cvt", createEntry("cvt", font.getTables().getCvt()));
            }
            if (font.getTables().getFpgm() != null && font.getTables().getFpgm().data != null
                    && font.getTables().getFpgm().data.length > 0) {
                computedTables.put("fpgm", createEntry("fpgm", font.getTables().getFpgm()));
            }

            computedTables.put("glyf", createEntry("glyf", font.getTables().getGlyf()));
            computedTables.put("head", createEntry("head", font.getTables().getHead()));
            computedTables.put("hhea", createEntry("hhea", font.getTables().getHhea()));
            computedTables.put("hmtx", createEntry("hmtx", font.getTables().getHmtx()));
            computedTables.put("loca", createEntry("loca", font.getTables().getLoca()));
            computedTables.put("maxp", createEntry("maxp", font.getTables().getMaxp()));

            if (font.getTables().getPrep() != null && font.getTables().getPrep().data != null
                    && font.getTables().getPrep().data.length > 0) {
                computedTables.put("prep", createEntry("prep", font.getTables().getPrep()));
            }

            computedTables.put("name", createEntry("name", font.getTables().getName()));
            computedTables.put("cmap", createEntry("cmap", font.getTables().getCmap()));
            computedTables.put("post", createEntry("post", font.getTables().getPost()));
            computedTables.put("OS/2", createEntry("OS/2", font.getTables().getOs2()));

            // Tags of the computed tables that occur in the font, sorted by tag
            Bounds sortedTables = new Bounds(new TagComparator());
            // Each tag the font lists is matched case-insensitively against the computed keys.
            // Tags with no computed entry, such as GSUB, are dropped, and the Bounds map orders
            // the matches with TagComparator.
            Iterator tagIterator = font.getTables().tableTags.iterator();
            try {
                while (tagIterator.hasNext()) {
                    String sresult = (String) tagIterator.next();
                    Iterator en1 = computedTables.keySet().iterator();
                    try {
                        while (en1.hasNext()) {
                            String item = (String) en1.next();
                            if (Strings.equalsIgnoreCase(item, sresult)) {
                                sortedTables.put(item, item);
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(en1, Marker.class)) {
                            ((Marker) en1).dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(tagIterator, Marker.class)) {
                    ((Marker) tagIterator).dispose();
                }
            }

            Iterator en = sortedTables.iterator();
            try {
                while (en.hasNext()) {
                    TableEntry item = (TableEntry) computedTables.get(((MapEntry) en.next()).getKey());
                    // Entries whose table was null are skipped, so the table count below counts
                    // present tables only.
                    if (item.present) {
                        tables.addItem(item);
                    }
                }
            } finally {
                if (TypeHelper.isInstance(en, Marker.class)) {
                    ((Marker) en).dispose();
                }
            }

            // Table data starts after the 12-byte offset table and 16 bytes per directory record,
            // e.g. 10 tables put the first table at 16 * 10 + 12 = 172.
            long tableOffset = (16 * tables.size() + 12) & 0xffffffffL;

            writer.writeUInt32(0x10000L); // Fixed: Major version nr
            writer.writeUnsignedShort(tables.size() & 0xFFFF); // USHORT NumofTables
            // For 10 tables, log2Table gives 3, so the search range is 2^3 * 16 = 128, the entry
            // selector is 3 and the range shift is (10 - 8) * 16 = 32.
            int max2 = log2Table[tables.size()];
            writer.writeUnsignedShort((1 << (max2 & 0xFFFF)) * 16 & 0xFFFF); // USHORT Search Range
            writer.writeUnsignedShort(max2); // USHORT Entry Selector
            writer.writeUnsignedShort(((tables.size() - (1 << (max2 & 0xFFFF))) * 16) & 0xFFFF); // USHORT Range Shift

            Iterator entryIterator = tables.iterator();
            try {
                while (entryIterator.hasNext()) {
                    TableEntry osresult = (TableEntry) entryIterator.next();
                    String fixedName = osresult.tag;

                    // A lowercase os/2 tag is written in its standard case, and a three-letter tag
                    // such as cvt is padded with one space to the four bytes a tag needs.
                    if ("os/2".equals(fixedName)) {
                        fixedName = "OS/2";
                    }

                    // Table name
                    writer.writeString(fixedName.length() == 4 ? fixedName : Strings.concat(new String[]{fixedName, " "}));
                    writer.writeUInt32(osresult.checksum); // ULONG CheckSum
                    writer.writeUInt32(tableOffset); // ULONG Table Offset from beginning of TrueType font file.
                    writer.writeUInt32(osresult.length); // ULONG Length of this table.

                    // Offsets advance by the size of each data array, which is exactly what the
                    // content loop writes, so each directory offset matches where its bytes land.
                    tableOffset = (tableOffset & 0xffffffffL) + (osresult.data.length & 0xffffffffL) & 0xffffffffL;
                }
            } finally {
                if (TypeHelper.isInstance(entryIterator, Marker.class)) {
                    ((Marker) entryIterator).dispose();
                }
            }

            // Zero means no head table was written: the 12-byte header always precedes table data,
            // so the field can never sit at position 0.
            long headPadOffset = 0;

            // Write table contents
            Iterator ienum2 = tables.iterator();
            try {
                while (ienum2.hasNext()) {
                    TableEntry result = (TableEntry) ienum2.next();
                    if ("head".equals(result.tag)) {
                        // Marks where head's checkSumAdjustment field lands in the output: the
                        // head table's start position plus the field's offset within that table.
                        headPadOffset = writer.getPosition() + font.getTables().getHead().checksumAdjustmentOffset;
                    }
                    writer.writeBytes(result.data);
                }
            } finally {
                if (TypeHelper.isInstance(ienum2, Marker.class)) {
                    ((Marker) ienum2).dispose();
                }
            }

            ms.close();
            byte[] data = ms.toArray();

            // Store checksum in the 'head' table
            if (headPadOffset != 0) {
                // Nullify the 'checkSumAdjustment' field to prepare for checksum calculation
                for (int index = 0; index < 4; index++) {
                    // The field is zeroed first so its old value does not enter the checksum.
                    data[(int) (headPadOffset + index)] = (byte) 0;
                }

                // The whole-font checksum is subtracted from 0xB1B0AFBA and masked to 32 bits,
                // giving the checkSumAdjustment value stored in head.
                long checkSum = (0xB1B0AFBAL - (FontTable
                        .computeChecksum(data) & 0xffffffffL)) & 0xffffffffL;

                ByteStream ms2 = new ByteStream(data);
                try {
                    ms2.setPosition(headPadOffset);

                    BinaryWriter writer2 = new BinaryWriter(ms2, false);
                    try {
                        writer2.writeUnsignedInt(checkSum);
                    } finally {
                        if (writer2 != null) {
                            writer2.dispose();
                        }
                    }
                    ms2.close();
                } finally {
                    if (ms2 != null) {
                        ms2.dispose();
                    }
                }
            }

            // Output reaches options in a single write at the end, so nothing is written there if
            // an earlier step throws.
            options.write(data, 0, data.length);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    /**
     * readData fills the three one-element arrays, which act as out parameters for the bytes,
     * length and checksum. A null table leaves the entry not present, with null data.
     */
    private static TableEntry createEntry(String name, FontTable table) {
        TableEntry result = new TableEntry();
        result.tag = name;

        if (table != null) {
            result.present = true;

            byte[][] out0 = new byte[][]{result.data};
            long[] out1 = new long[]{result.length};
            long[] out2 = new long[]{result.checksum};

            table.readData(out0, out1, out2);

            result.data = out0[0];
            result.length = out1[0];
            result.checksum = out2[0];
        }

        return result;
    }

    /**
     * log2Table[n] is floor(log2 n) for n from 1 to 20, with 0 for n = 0, e.g. log2Table[5] = 2.
     */
    final static int[] log2Table = new int[]{0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4,};

    /**
     * Orders tags with Strings.compare, which fixes the order both of the directory and of the
     * table data.
     */
    private static class TagComparator implements Comparator {

        @Override
        public final int compare(Object obj1, Object obj2) {
            return Strings.compare((String) obj1, (String) obj2);
        }
    }
}
