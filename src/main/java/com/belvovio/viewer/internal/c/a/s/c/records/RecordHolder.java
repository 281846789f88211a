/*
 * Groups records held in an EscherContainer into RecordSets. The container's type picks the mode:
 * type 4080 is a text list, where each new set is appended as records arrive, while every other
 * type works with one set, created only if the list is empty. addRecord checks the record type
 * against the mode, attaches RecordVisitor records to the current set, starting a new set when the
 * current one cannot take the type, and numbers ByteSink records after each ArgbPacker main
 * record. read parses child records until the container length is used up, and write and getSize
 * go over the sets in list order.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class RecordHolder {
    private EscherContainer container;
    private ItemList<RecordSet> records;
    private boolean isTextList;
    /**
     * 0 for a text-list container, 1 otherwise; selects which record type checkAllowed rejects.
     */
    private int mode;
    private RecordSet currentSet = null;
    private ArgbPacker mainRecord;
    /**
     * Instance number for the next ByteSink record, reset to 0 at each main record.
     */
    private short nextSequence = 0;

    private void setContainer(EscherContainer escherContainer) {
        this.container = escherContainer;
        switch (this.container.getHeader().getRecordType()) {
            case 4080:
                this.mode = 0;
                this.isTextList = true;
                return;
            default:
                this.mode = 1;
                this.isTextList = false;
                return;
        }
    }

    RecordHolder(EscherContainer typeStr) {
        setContainer(typeStr);
        this.records = new ItemList<>();
    }

    /**
     * A null list is replaced by an empty one, so the list is never null.
     */
    RecordHolder(EscherContainer container, ItemList<RecordSet> records) {
        setContainer(container);
        if (records == null) {
            records = new ItemList<>();
        }
        this.records = records;
    }

    public final RecordSet getCurrentSet() {
        return this.currentSet;
    }

    final EscherContainer getContainer() {
        return this.container;
    }

    /**
     * In text-list mode an existing empty set is reused, else a new set is appended; in the other
     * mode a set is created only when the list is empty, and otherwise the current set is returned
     * as it is.
     */
    public final RecordSet ensureCurrentSet() {
        if (this.isTextList) {
            if (this.currentSet == null || !this.currentSet.isEmpty()) {
                this.currentSet = new RecordSet(this);
                this.records.addItem(this.currentSet);
            }
        } else if (this.records.size() == 0) {
            this.currentSet = new RecordSet(this);
            this.records.addItem(this.currentSet);
        }
        return this.currentSet;
    }

    /**
     * Records that are not RecordVisitor instances still pass the type check but are not stored in
     * any set or numbered.
     */
    public final void addRecord(Record record) {
        checkAllowed(record.getHeader().getRecordType());
        if (TypeUtil.isInstance(record, RecordVisitor.class)) {
            if (this.currentSet == null || !this.currentSet.canAdd(record.getHeader().getRecordType())) {
                ensureCurrentSet();
            }
            this.currentSet.attach((RecordVisitor) record);
            trackRecord(record);
        }
    }

    // numbers the records that follow the latest main record
    private void trackRecord(Record record) {
        if (record instanceof ArgbPacker) {
            this.nextSequence = 0;
            this.mainRecord = (ArgbPacker) record;
        }
        // For example, a main record followed by two ByteSink records gives them instances 0 and
        // 1, and the next main record restarts at 0; a record that is both gets 0.
        if (record instanceof ByteSink) {
            record.getHeader().setInstance(this.nextSequence++);
        }
    }

    public final ArgbPacker getMainRecord() {
        return this.mainRecord;
    }

    /**
     * Mode 0 rejects type 3998 and mode 1 rejects type 1011; the message names the type through
     * the enum lookup on FontFormatException2.
     */
    private void checkAllowed(int type) {
        switch (this.mode) {
            case 0:
                switch (type) {
                    case 3998:
                        throw new InvalidStateException(StringUtil.format("SlideListWithText can't contain {0} ({1})", new Object[]{EnumHelper.getNameOf(TypeUtil.getTypeOf(FontFormatException2.class), type), Integer.valueOf(type)}));
                    default:
                        return;
                }
            case 1:
                switch (type) {
                    case 1011:
                        throw new InvalidStateException(StringUtil.format("ClientTextBox can't contain {0} ({1})", new Object[]{EnumHelper.getNameOf(TypeUtil.getTypeOf(FontFormatException2.class), type), Integer.valueOf(type)}));
                    default:
                        return;
                }
        }
    }

    /**
     * Text-list mode discards earlier sets before reading; the other mode calls clearIfRequested
     * on the current set, so that set must already exist. Each record advances the offset by its
     * length plus the 8-byte header, and the loop stops once fewer than 5 bytes remain: with a
     * container length of 20 and one record of length 8, the offset becomes 16 and 16 + 4 < 20
     * fails.
     */
    final void read(BinaryReader reader, int containerLength) {
        int offset = 0;
        if (this.isTextList) {
            this.records.clear();
            this.currentSet = null;
        } else {
            this.currentSet.clearIfRequested(true);
        }
        while (offset + 4 < containerLength) {
            DataWriter header = new DataWriter(reader);
            // The record is placed in a set and numbered before its body is read.
            Record record = RecordFactory.create(header, null, this.container, reader);
            addRecord(record);
            record.readWithHeader(reader, header);
            offset += record.getHeader().getRecordLength() + 8;
        }
    }

    final void write(RecordWriter writer) {
        for (int i = 0; i < this.records.size(); i++) {
            this.records.get_Item(i).writeTo(writer);
        }
    }

    public final int getSize() {
        int size = 0;
        for (int i = 0; i < this.records.size(); i++) {
            size += this.records.get_Item(i).getSize();
        }
        return size;
    }

    /**
     * Returns null, not an empty list, when no set has a main record.
     */
    public final ItemList<ArgbPacker> getMainRecords() {
        ItemList<ArgbPacker> records = new ItemList<>();
        for (int i = 0; i < this.records.size(); i++) {
            RecordSet set = this.records.get_Item(i);
            if (set.hasMainRecord()) {
                records.addItem(set.getMainRecord());
            }
        }
        if (records.size() > 0) {
            return records;
        }
        return null;
    }

    /**
     * Returns the first set whose main record has the shape id, followed by later sets up to the
     * main record's set count, cut off at the end of the list. For example, a match at index 4 of
     * 6 sets with a count of 3 gives sets 4 and 5. Returns null when no set matches.
     */
    public final ItemList<RecordSet> findSets(long shapeId) {
        for (int i = 0; i < this.records.size(); i++) {
            RecordSet set = this.records.get_Item(i);
            if (set.hasMainRecord()) {
                ArgbPacker main = set.getMainRecord();
                if (main.getShapeId() == shapeId) {
                    ItemList<RecordSet> list = new ItemList<>();
                    list.addItem(set);
                    int count = main.getRecordSetCount();
                    if (count > 1) {
                        for (int l = 1; l < count; l++) {
                            if (i + l < this.records.size()) {
                                list.addItem(this.records.get_Item(i + l));
                            }
                        }
                    }
                    return list;
                }
            }
        }
        return null;
    }
}
