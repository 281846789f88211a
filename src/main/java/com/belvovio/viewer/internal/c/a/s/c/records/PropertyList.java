/*
 * Holds shape properties keyed by record type and converts them to and from a property table.
 * readRecords reads a given number of 6-byte entries and builds a record class for each from its
 * type and flag bits. When any entry carries trailing data, it then walks the stored records and
 * lets each RawDataRecord read its data block. writeRecords mirrors this with one pass that writes
 * every record and a second that writes the data blocks. Both trailing passes iterate the
 * dictionary, so they see records in the same key order.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.core.impl.office.system.collections.Entry;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;

import java.util.Iterator;

public class PropertyList implements Enumerable<FixedSizeRecord> {
    /**
     * Delegates to getEnumerator, so for-each loops yield the stored records in dictionary order.
     */
    @Override
    public Iterator<FixedSizeRecord> iterator() {
        return this.getEnumerator();
    }

    private final SortedDictionary2<Integer, FixedSizeRecord> records;

    public PropertyList() {
        this.records = new SortedDictionary2<Integer, FixedSizeRecord>();
    }

    public final FixedSizeRecord getRecord(int recordId) {
        // A one-element array serves as the out parameter that tryGetValue fills; null is returned
        // when the id is absent.
        FixedSizeRecord[] record = new FixedSizeRecord[] { null };
        if (!this.records.tryGetValue((int) recordId, record)) {
            return null;
        }

        return record[0];
    }

    public final void setRecord(int recordId, FixedSizeRecord value) {
        this.records.set_Item(recordId, value);
    }

    public final int getRecordCount() {
        return this.records.size();
    }

    /**
     * The key is taken from the record itself, so a record is always filed under its own
     * getRecordType.
     */
    public final void addRecord(FixedSizeRecord rec) {
        this.records.addItem(rec.getRecordType(), rec);
    }

    public final void putRecord(FixedSizeRecord rec) {
        // New types go through addRecord and existing ones are replaced with set_Item, so a second
        // record of the same type overwrites the first.
        if (!this.records.containsKey(rec.getRecordType())) {
            this.addRecord(rec);
        } else {
            this.records.set_Item(rec.getRecordType(), rec);
        }
    }

    public final void clear() {
        this.records.clear();
    }

    public final boolean containsRecord(int typeId) {
        return this.records.containsKey(typeId);
    }

    @Override
    public final EntryCollection<FixedSizeRecord> getEnumerator() {
        return this.records.valueCollection().getEnumerator();
    }

    public final void removeRecord(int id) {
        this.records.removeItemByKey(id);
    }

    /**
     * cbExtra is used as the number of table entries, each a 16-bit code followed by a 32-bit
     * value. Records are added to whatever the list already holds; existing entries are not
     * cleared.
     */
    final void readRecords(BinaryReader reader, int extDataPosition, int cbExtra) {
        boolean hasComplexRecord = false;
        for (int i = 0; i < cbExtra; i++) {
            int code = reader.readUInt16() & 0xFFFF;
            // The low 14 bits give the type, bit 0x4000 sets isComplex and bit 0x8000 marks an
            // entry with trailing data. For code 0xC380 the type is 0x380 and both bits are set,
            // so a TextBuffer is created.
            int type = code & 0x3FFF;
            boolean isComplex = (code & 0x4000) != 0;
            boolean flag = (code & 0x8000) != 0;
            long value = reader.readUInt32();
            if (flag) {
                // the value is the length of data that follows the property table
                hasComplexRecord = true;
                // The unsigned 32-bit value is narrowed to int for the record constructor; values
                // of 2^31 or more become negative.
                int pos = (int) value;
                switch (type) {
                    case 0xC0:
                        this.addRecord(new KeyedRecord(type, pos));
                        break;
                    case 0xC5:
                        this.addRecord(new ShortPairRecord(type, pos));
                        break;
                    case 0x145:
                    case 0x146:
                    case 0x151:
                    case 0x152:
                    case 0x155:
                    case 0x156:
                    case 0x157:
                    case 0x197:
                    case 0x1CF:
                    case 0x383:
                    case 0x3A0:
                    case 0x504:
                    case 0x508:
                    case 0x54F:
                    case 0x58F:
                    case 0x5CF:
                    case 0x60F:
                        this.addRecord(new FontClass(type, pos));
                        break;
                    case 0x380:
                        this.addRecord(new TextBuffer(type, pos));
                        break;
                    case 0x3A9:
                        this.addRecord(new PictureRecord(type, pos));
                        break;
                    default:
                        // Flagged types not listed above still become RawDataRecord instances, so
                        // their data is read in the second pass.
                        this.addRecord(new RawDataRecord(type, pos));
                        break;
                }
            } else {
                // For unflagged entries the first occurrence of a type wins and later duplicates
                // are skipped; flagged entries have no such check.
                if (this.records.containsKey(type)) {
                    continue;
                }
                switch (type) {
                    case 0x7F:
                        this.addRecord(new FlagsRecord3(value));
                        break;
                    case 0x85:
                        this.addRecord(new ListFormat(value));
                        break;
                    case 0xBF:
                        this.addRecord(new DocumentFlags(value));
                        break;
                    case 0xC3:
                        this.addRecord(new EmbeddedBinary(value));
                        break;
                    case 0xC4:
                        this.addRecord(new ClipRegionRecord(value));
                        break;
                    case 0xFF:
                        this.addRecord(new StyleFlags(value));
                        break;
                    case 0x13F:
                        this.addRecord(new ShapeFlagsRecord(value));
                        break;
                    case 0x17F:
                        this.addRecord(new ProtectionOptionsRecord(value));
                        break;
                    case 0x181:
                        this.addRecord(new HyperlinkTarget(value));
                        break;
                    case 0x1BF:
                        this.addRecord(new ShapeFlagsRecord2(value));
                        break;
                    case 0x1FF:
                        this.addRecord(new ShapeFlags(value));
                        break;
                    case 0x23F:
                        this.addRecord(new ShapeOptionsFlags(value));
                        break;
                    case 0x2BF:
                        this.addRecord(new Style3DFlags(value));
                        break;
                    case 0x2FF:
                        this.addRecord(new CameraFlags(value));
                        break;
                    case 0x33F:
                        this.addRecord(new BooleanProperties(value));
                        break;
                    case 0x39F:
                        this.addRecord(new PropertyFlagsRecord(value));
                        break;
                    case 0x3BF:
                        this.addRecord(new BooleanPropertySet(value));
                        break;
                    default:
                        // Any other unflagged type becomes a generic IntProperty; this is the only
                        // branch that keeps isComplex.
                        this.addRecord(new IntProperty(type, isComplex, value));
                        break;
                }
            }
        }

        // Data blocks follow the table and are read in dictionary order, not table order. Every
        // RawDataRecord in the list reads one, including any that was added before this call.
        if (hasComplexRecord) {
            Iterator<Entry<Integer, FixedSizeRecord>> enumerator = this.records.getEnumerator();
            try {
                while (enumerator.hasNext()) {
                    RawDataRecord rec = TypeUtil
                            .cast(enumerator.next().getValue(), RawDataRecord.class);
                    if (rec != null) {
                        rec.readData(reader);
                    }
                }
            } finally {
                // The enumerator is disposed even when a read throws, provided its class
                // implements Disposable.
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
    }

    /**
     * Writes every record's table part first and then the data of each RawDataRecord, both in
     * dictionary order, matching the layout readRecords expects. The return value is the number of
     * bytes written, measured from stream positions. For example, three entries written in the
     * 6-byte form that readRecords reads, plus 10 data bytes, give 28.
     */
    final int writeRecords(RecordWriter writer) {
        int beginOffset = (int) writer.getStream().getPosition();

        Iterator<Entry<Integer, FixedSizeRecord>> enumerator = this.records.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                enumerator.next().getValue().write(writer);
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        Iterator<Entry<Integer, FixedSizeRecord>> dataEnumerator = this.records.getEnumerator();
        try {
            while (dataEnumerator.hasNext()) {
                RawDataRecord rec = TypeUtil
                        .cast(dataEnumerator.next().getValue(), RawDataRecord.class);
                if (rec != null) {
                    rec.writeData(writer);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(dataEnumerator, Disposable.class)) {
                ((Disposable) dataEnumerator).dispose();
            }
        }

        int length = (int) writer.getStream().getPosition() - beginOffset;
        return length;
    }

    /**
     * Sum of each stored record's getSize, or 0 for an empty list.
     */
    int getByteSize() {
        int res = 0;
        Iterator<Entry<Integer, FixedSizeRecord>> enumerator = this.records.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                res += enumerator.next().getValue().getSize();
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return res;
    }

    @Override
    public ItemCollection getNonGenericEnumerator() {
        // Returns the same values as the generic enumerator, exposed through the non-generic
        // collection type.
        return getEnumerator();
    }
}
