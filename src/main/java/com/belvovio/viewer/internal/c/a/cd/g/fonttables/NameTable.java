/*
 * Keeps a font's name records, each with a platform, encoding, language and name ID plus a string,
 * in two structures. The sorted nameRecords list sets the serialized order. recordsByNameId groups
 * the records by name ID for lookups. storeRecord keeps both structures in step. initialize
 * decodes records, choosing a charset from each record's platform and encoding IDs. getName and
 * getNameRecords filter by the platform ID from PlatformSettings. When the table owns its source,
 * readData adds missing default records and then writes the header, the record array and the
 * string storage. setName also raises nameChanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.core.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.core.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.core.collections.SortedTable;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.c.a.cd.core.logging.Log;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt16Helper;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.UniqueId;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.render.model.FontStream;
import com.belvovio.viewer.internal.c.a.cd.core.render.PlatformSettings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Comparator;
import java.util.Iterator;

public class NameTable extends FontTable {
    /**
     * Sorted by platform, then encoding, then language, then name ID, with each record used as
     * both key and value. The second constructor leaves this null until initialize assigns it.
     */
    private NameRecordList nameRecords;
    /**
     * Set by the NameChangeList constructor; setName calls it after it updates the records.
     */
    ValueHandler nameChangedHandler;
    /**
     * Maps each name ID to an ObjectStack of records, holding at most one per platform, encoding
     * and language combination, because storeRecord removes a matching record before it appends.
     */
    private AttributeMap recordsByNameId;
    /**
     * Creating this list also sets nameChangedHandler, so handlers added here receive setName
     * events.
     */
    public final DelegateList<ValueHandler> nameChanged = new NameChangeList(this);

    public NameTable(FontTableSet fontTableSet, TtfFontBuilder builder) {
        super(fontTableSet, builder);
        this.nameRecords = new NameRecordList();
        this.recordsByNameId = new AttributeMap();
    }

    public NameTable(PathNode parent, long tag, long offset, long length) {
        super(parent, tag, offset, length);
        this.recordsByNameId = new AttributeMap();
    }

    @Override
    public void initialize(BinaryReader reader) {
        // The header holds three 16-bit values: a format value, which is read and discarded, the
        // record count, and the offset of the string storage from the start of the table.
        reader.setPosition(getOffset() & 0xffffffffL);
        reader.readUnsignedShort();
        int num3 = reader.readUnsignedShort();
        this.nameRecords = new NameRecordList();
        int num5 = reader.readUnsignedShort();
        for (int i = 0; i < (num3 & 0xffff); i++) {
            NameTable.NameRecord record = new NameTable.NameRecord();
            record.platformId = reader.readUnsignedShort();
            record.encodingId = reader.readUnsignedShort();
            record.languageId = reader.readUnsignedShort();
            record.nameId = reader.readUnsignedShort();
            // num6 is the string's length in bytes, and num7 is its offset inside the string
            // storage.
            int num6 = reader.readUnsignedShort() & 0xffff;
            int num7 = reader.readUnsignedShort() & 0xffff;
            // ISO-8859-1 remains the charset for platform 1 with any encoding but 2, and for
            // platform 2 with an encoding above 2. For example, platform 3 with encoding 1 reads
            // as utf-16be, while platform 3 with encoding 4 reads as big5.
            String charsetName = "ISO-8859-1";
            if ((record.platformId & 0xffff) == 0) {
                charsetName = "utf-16be";
            } else if ((record.platformId & 0xffff) == 1) {
                if ((record.encodingId & 0xffff) == 2) {
                    charsetName = "big5";
                }
            } else if ((record.platformId & 0xffff) == 3) {
                if ((record.encodingId & 0xffff) == 4) {
                    charsetName = "big5";
                } else {
                    charsetName = "utf-16be";
                }
            } else if ((record.platformId & 0xffff) == 2) {
                if ((record.encodingId & 0xffff) == 0) {
                    charsetName = "us-ascii";
                } else if ((record.encodingId & 0xffff) == 1) {
                    charsetName = "ISO-10646-UCS-2";
                } else if ((record.encodingId & 0xffff) == 2) {
                    charsetName = "ISO-8859-1";
                }
            } else {
                // The reader has already passed this record's six fields, so continue moves on to
                // the next record without reading a string.
                Log.write(Strings.format("could not read names for {0} platform", new Object[]{Integer.valueOf(record.platformId)}));
                continue;
            }
            // The string sits at table offset + storage offset + record offset; for example, 1000
            // + 30 + 8 = 1038. The position is restored afterwards so the next record's fields are
            // read from the record array.
            long position = reader.getPosition();
            reader.setPosition((((getOffset() & 0xffffffffL) + (num5 & 0xffff)) & 0xffffffffL) + num7 & 0xffffffffL);
            record.value = reader.readEncodedString(num6, charsetName, true);
            // replaceExisting is true, so a later record with the same four IDs replaces an
            // earlier one.
            this.storeRecord(record, true);
            reader.setPosition(position);
        }
        super.initialize(reader);
    }

    @Override
    public void readData(byte[][] data, long[] offsetTable, long[] indexMap) {
        if (isOwnsSource()) {
            ByteStream output = new ByteStream();
            try {
                BinaryWriter tableWriter = new BinaryWriter(output, true);
                try {
                    // The default names use name 4 if it exists, then name 1, and otherwise a new
                    // unique ID string.
                    String str = this.getName(4);
                    if (str == null) {
                        str = this.getName(1);
                    }
                    if (str == null) {
                        str = UniqueId.newId().toString();
                    }
                    // These calls pass replaceExisting false, so records already present keep
                    // their values and only missing IDs receive the defaults.
                    this.addUnicodeName(1, str, false);
                    this.addUnicodeName(2, "Regular", false);
                    this.addUnicodeName(3, str, false);
                    this.addUnicodeName(4, str, false);
                    this.addUnicodeName(5, "Version 1.1", false);
                    this.addUnicodeName(6, str, false);
                    this.addWindowsName(1, str, false);
                    this.addWindowsName(2, "Regular", false);
                    this.addWindowsName(3, str, false);
                    this.addWindowsName(4, str, false);
                    this.addWindowsName(5, "Version 1.1", false);
                    this.addWindowsName(6, str, false);
                    // num4 is the running offset into the string storage. It starts after the
                    // 6-byte header and the 12-byte records, so with 12 records the storage begins
                    // at 6 + 144 = 150.
                    int num4 = 0;
                    int length = 12;
                    int num2 = 6;
                    int num3 = num2 + (length * this.nameRecords.size());
                    tableWriter.writeUnsignedShort(0);
                    tableWriter.writeUnsignedShort(this.nameRecords.size() & 0xffff);
                    tableWriter.writeUnsignedShort(num3 & 0xffff);
                    // Both passes walk the same sorted key order, which lets each string land at
                    // the offset written for it in the first pass.
                    Iterator iteratorRecord1 = this.nameRecords.getKeys().iterator();
                    try {
                        while (iteratorRecord1.hasNext()) {
                            NameTable.NameRecord current = (NameTable.NameRecord) iteratorRecord1.next();
                            NameTable.NameRecord nameRecord = (NameTable.NameRecord) this.nameRecords.get((Object) current);
                            tableWriter.writeUnsignedShort(nameRecord.platformId);
                            tableWriter.writeUnsignedShort(nameRecord.encodingId);
                            tableWriter.writeUnsignedShort(nameRecord.languageId);
                            tableWriter.writeUnsignedShort(nameRecord.nameId);
                            // UTF-16 strings take two bytes per character and all others one.
                            // Lengths and offsets above 65535 keep only their low 16 bits.
                            if (isWideRecord(nameRecord)) {
                                // For example, "Regular" has 7 characters, so it takes 14 bytes as
                                // a wide record and 7 bytes otherwise, and num4 grows by the same
                                // amount.
                                tableWriter.writeUnsignedShort(nameRecord.value.length() * 2 & 0xffff);
                                tableWriter.writeUnsignedShort(num4 & 0xffff);
                                num4 += nameRecord.value.length() * 2;
                            } else {
                                tableWriter.writeUnsignedShort(nameRecord.value.length() & 0xffff);
                                tableWriter.writeUnsignedShort(num4 & 0xffff);
                                num4 += nameRecord.value.length();
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(iteratorRecord1, Disposable.class))
                            ((Disposable) iteratorRecord1).dispose();
                    }
                    // String bytes are written here for every record: UTF-16BE for the UTF-16
                    // records, ASCII for the rest.
                    Iterator iteratorRecord2 = this.nameRecords.getKeys().iterator();
                    try {
                        while (iteratorRecord2.hasNext()) {
                            NameTable.NameRecord current = (NameTable.NameRecord) iteratorRecord2.next();
                            NameTable.NameRecord nameRecord = (NameTable.NameRecord) this.nameRecords.get((Object) current);
                            if (isWideRecord(nameRecord)) {
                                tableWriter.writeEncodedString(nameRecord.value, "utf-16be");
                            } else {
                                tableWriter.writeEncodedString(nameRecord.value, "ASCII");
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(iteratorRecord2, Disposable.class))
                            ((Disposable) iteratorRecord2).dispose();
                    }
                    // The assembled table bytes in output are passed to finishData together with
                    // the caller's arrays.
                    this.finishData(tableWriter, output, data, offsetTable, indexMap);
                } finally {
                    if (tableWriter != null)
                        tableWriter.dispose();
                }
            } finally {
                if (output != null)
                    output.dispose();
            }
        } else
            super.readData(data, offsetTable, indexMap);
    }

    /**
     * Adds a record with platform 3, encoding 1 and language 1033.
     */
    private void addWindowsName(int nameId, String value, boolean replaceExisting) {
        addRecord(1033, nameId, 3, 1, value, replaceExisting);
    }

    /**
     * Adds a record with platform 1, encoding 0 and language 0.
     */
    private void addUnicodeName(int nameId, String value, boolean replaceExisting) {
        addRecord(0, nameId, 1, 0, value, replaceExisting);
    }

    /**
     * Wide records are written as UTF-16BE with two bytes per character: platform 0, platform 3,
     * and platform 2 with encoding 1. readData uses this to choose the lengths, the offsets and
     * the output charset.
     */
    private static boolean isWideRecord(NameTable.NameRecord record) {
        int platform = record.platformId & 0xffff;
        return platform == 0 || platform == 3 || (platform == 2 && (record.encodingId & 0xffff) == 1);
    }

    /**
     * The arguments come in the order language, name, platform, encoding. Each ID is masked to 16
     * bits before the record is stored.
     */
    private void addRecord(int languageId, int nameId, int platformId, int encodingId, String value, boolean replaceExisting) {
        NameTable.NameRecord nr = new NameTable.NameRecord();
        nr.languageId = languageId & 0xffff;
        nr.nameId = nameId & 0xffff;
        nr.platformId = platformId & 0xffff;
        nr.encodingId = encodingId & 0xffff;
        nr.value = value;
        this.storeRecord(nr, replaceExisting);
    }

    /**
     * The sorted list keeps an existing equal record when replaceExisting is false. The by-ID
     * stack is updated in every case, so there the newest record always replaces any match.
     */
    private void storeRecord(NameRecord record, boolean replaceExisting) {
        if (this.nameRecords.hasRecord(record)) {
            if (replaceExisting) {
                // remove an old record first
                this.nameRecords.removeRecord(record);
                this.nameRecords.insertRecord(record);
            }
        } else {
            this.nameRecords.insertRecord(record);
        }
        if (!this.recordsByNameId.containsKey(record.nameId)) {
            this.recordsByNameId.add(Integer.valueOf(record.nameId), new ObjectStack());
        }
        ObjectStack recordsByNameIdList = (ObjectStack) this.recordsByNameId.get(Integer.valueOf(record.nameId));
        // Integer.MIN_VALUE marks "no match". The new record is always appended, so a replaced
        // record moves to the end of its stack.
        int field = Integer.MIN_VALUE;
        for (int i = 0; i < recordsByNameIdList.size(); ++i) {
            NameTable.NameRecord ne = (NameTable.NameRecord) recordsByNameIdList.get_Item(i);
            if (ne.platformId == record.platformId && ne.nameId == record.nameId && ne.languageId == record.languageId && ne.encodingId == record.encodingId) {
                field = i;
                break;
            }
        }
        if (field != Integer.MIN_VALUE) {
            // remove an old record first
            recordsByNameIdList.removeAt(field);
        }
        recordsByNameIdList.addItem(record);
    }

    /**
     * Returns null for an unknown ID. Otherwise it returns each value and language for the records
     * whose platform matches PlatformSettings; the result may be empty.
     */
    public final FontStream getNameRecords(int id) {
        if (!this.recordsByNameId.containsKey(id & 0xffff)) {
            return null;
        }
        FontStream stream = new FontStream();
        Iterator iterator = ((ObjectStack) this.recordsByNameId.get(Integer.valueOf(id & 0xffff))).iterator();
        try {
            while (iterator.hasNext()) {
                NameTable.NameRecord ne = (NameTable.NameRecord) iterator.next();
                if ((ne.platformId & 0xffff) == PlatformSettings.getInstance().getPlatformId()) {
                    stream.add(ne.value, ne.languageId & 0xffff);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return stream;
    }

    /**
     * Replaces both the platform 3 record and the platform 1 record for this ID, then sends a
     * NameEventArgs carrying the ID as passed in, without masking.
     */
    public final void setName(int id, String value) {
        addWindowsName(id & 0xffff, value, true);
        addUnicodeName(id & 0xffff, value, true);
        if (nameChangedHandler != null) {
            nameChangedHandler.handle(this, new NameEventArgs(id));
        }
    }

    /**
     * Returns the first record, in stack order, whose platform matches PlatformSettings and whose
     * language is 1033 or 2057. Otherwise it falls back to the first record in the stack. A stack
     * exists only after storeRecord has added to it, so it is never empty. An unknown ID returns
     * null.
     */
    public final String getName(int id) {
        String name = null;
        if (!this.recordsByNameId.containsKey(id & 0xffff)) {
            return name;
        }
        ObjectStack recordsByNameIdList = (ObjectStack) this.recordsByNameId.get(Integer.valueOf(id & 0xffff));
        Iterator iterator = recordsByNameIdList.iterator();
        try {
            while (iterator.hasNext()) {
                NameTable.NameRecord ne = (NameTable.NameRecord) iterator.next();
                if ((ne.platformId & 0xffff) == PlatformSettings.getInstance().getPlatformId() &&
                        ((ne.languageId & 0xffff) == 1033 || (ne.languageId & 0xffff) == 2057)) {
                    return ne.value;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return ((NameTable.NameRecord) recordsByNameIdList.get_Item(0)).value;
    }

    /**
     * Carries the name ID that setName received to nameChanged handlers.
     */
    public static class NameEventArgs extends Marker {
        public int nameId;

        public NameEventArgs(int nameId) {
            this.nameId = nameId;
        }
    }

    /**
     * Compares platform, then encoding, then language, then name ID, each through UInt16Helper.
     * Records with the same four IDs compare equal whatever their values.
     */
    private static class NameRecordComparator implements Comparator {
        @Override
        public final int compare(Object x, Object y) {
            NameTable.NameRecord entry1 = (NameTable.NameRecord) x;
            NameTable.NameRecord entry2 = (NameTable.NameRecord) y;
            int num1 = UInt16Helper.compare(entry1.platformId, entry2.platformId);
            if (num1 == 0) {
                num1 = UInt16Helper.compare(entry1.encodingId, entry2.encodingId);
                if (num1 == 0) {
                    num1 = UInt16Helper.compare(entry1.languageId, entry2.languageId);
                    if (num1 == 0) {
                        num1 = UInt16Helper.compare(entry1.nameId, entry2.nameId);
                    }
                }
            }
            return num1;
        }
    }

    /**
     * A SortedTable ordered by NameRecordComparator, in which each record is stored as its own key
     * and value.
     */
    private static class NameRecordList extends SortedTable {
        public NameRecordList() {
            super(new NameRecordComparator());
        }

        public final void insertRecord(NameTable.NameRecord record) {
            this.add(record, record);
        }

        public final boolean hasRecord(NameTable.NameRecord record) {
            return this.containsKey(record);
        }

        public final void removeRecord(NameTable.NameRecord record) {
            super.remove(record);
        }
    }

    /**
     * One name entry. The IDs are stored as ints, and addRecord masks them to 16 bits.
     */
    private static class NameRecord {
        public int platformId;
        public int encodingId;
        public int languageId;
        public int nameId;
        public String value;
    }
}
