/*
 * Turns binary record buffers into a list of sections, each holding grouped items and labels.
 * buildTable walks the per-record offset slices, reads each item's ids, index, parent index and
 * sort key, and fills its value, sort value and title from the matching property buffers through
 * readEntry and readValue. Items are grouped under a 16-byte id read at offset 32 of the raw
 * record. buildRecords then parses a metadata table of ids, labels and a flag byte. It joins each
 * id with that group from a map of the shape buildTable returns, given as its third argument.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.engine.document.layout.runtime.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.engine.document.layout.runtime.collections.generic.KeyedCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.engine.document.layout.runtime.helpers.TypeChecks;

import java.util.Iterator;

final class PictureFrame {
    /**
     * Used only when readValue builds a Dimension2 for state 2.
     */
    private final Context context;

    public PictureFrame(Context context) {
        this.context = context;
    }

    /**
     * Returns one Section per id found in the metadata table, in the key order of that table,
     * whether or not any items were grouped under the id.
     */
    public final VersionedList<Section> buildRecords(ByteSlice2 recordData,
            Dictionary3<Integer, BufferProvider<ByteSlice2>> objectsTable,
            Dictionary3<FontInfo, KeyedCollection<IndexPair, Item>> dateTimeTable) {
        // An empty record buffer or a null objects table gives an empty list; objectsTable is
        // otherwise not read here.
        if (recordData.isNotEmpty() && objectsTable != null) {
            Dictionary3<FontInfo, KeyValuePair2<IndexedList<Label>, Byte>> sectionsMeta = readTable(recordData.copy());
            VersionedList<Section> tmpSections = new VersionedList();
            Iterator iterator = sectionsMeta.getKeys().iterator();
            try {
                while (iterator.hasNext()) {
                    FontInfo p = (FontInfo) iterator.next();
                    KeyedCollection[] items = {null};
                    // An id with no grouped items still gets a section, with an empty child list.
                    VersionedList<Item> sections = dateTimeTable.tryGetValue(p.copy(), items) ? new VersionedList<Item>(items[0].getValues())
                            : new VersionedList();
                    {
                        Section sec = new Section();
                        sec.setPath(GuidUtils.toText(p.copy()));
                        sec.setChildren(new ItemList(sections));
                        sec.setTags(new LabelList((IndexedList) ((KeyValuePair2) sectionsMeta.get_Item(p.copy())).getKey()));
                        // Only the low bit of the trailer flag counts: a flag of 0x03 gives 1 and
                        // enables the section, while 0x02 gives 0 and disables it.
                        sec.setEnabled((((Byte) ((KeyValuePair2) sectionsMeta.get_Item(p.copy())).getValue()).byteValue() & 0xff & 0x1) == 1);
                        tmpSections.addItem(sec);
                    }
                }
            } finally {
                // The iterator is disposed in finally so it is released even when building a
                // section throws.
                if (TypeChecks.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return tmpSections;
        }
        return new VersionedList();
    }

    /**
     * Chooses the decoding from the item's state; states 1 and 7 share one branch, and any state
     * other than 1 to 4 or 7 is read as text.
     */
    private void readValue(Item info, ByteSlice2 data) {
        switch (info.getState()) {
            case 1:
            case 7: {
                info.setText(IntFormatter.formatInt(BinaryDates.readInt32(data.copy(), 0)));
                break;
            }
            case 2: {
                int value = BinaryDates.readInt32(data.copy(), 0);
                info.setText(IntFormatter.formatInt(value));
                // The segment size is only set when a 16-bit code follows the 4-byte integer; a 4-
                // or 5-byte value keeps just the text.
                if (data.getLength() >= 6) {
                    // The integer is taken in tenths, so 125 becomes 12.5 before unit conversion,
                    // and an unmapped code falls back to 4.
                    info.setSegments(new Nullable<>(new Dimension2(context,
                            EnumValue.fromValue(value / 10d).toUnits(),
                            MapLookup.lookupOrDefault(CodeTables.getReverseMap(), BinaryDates.readUInt16(data.copy(), 4) & 0xffff, 4))));
                }
                break;
            }
            case 3: {
                // States 3 and 4 both store a decimal through copyLocale, differing only in which
                // reader decodes it.
                info.copyLocale(BinaryDates.readDecimal(data.copy(), 0).copy());
                break;
            }
            case 4: {
                info.copyLocale(BinaryDates.readDecimalSafe(data.copy(), 0).copy());
                break;
            }
            default: {
                info.setText(BinaryDates.readText(data.copy()));
                break;
            }
        }
    }

    // Each entry: a 16-byte id and a label count, then 12 bytes per label and a 6-byte trailer starting with the flag byte.
    private Dictionary3<FontInfo, KeyValuePair2<IndexedList<Label>, Byte>> readTable(ByteSlice2 recordData) {
        // Truncated or malformed input yields the entries read so far rather than throwing.
        Dictionary3<FontInfo, KeyValuePair2<IndexedList<Label>, Byte>> meta = new Dictionary2();
        int length = recordData.getLength();
        int pos = 0;
        // Fewer than 4 bytes means there is not even a count, so the table is empty.
        if (length < 4) {
            return meta;
        }
        int count = BinaryDates.readInt32(recordData.copy(), pos);
        pos += 4;
        for (int i = 0; i < count; i++) {
            // Each entry needs at least 20 bytes for its id and label count; a shorter remainder
            // stops the whole parse.
            if (length - pos < 20) {
                break;
            }
            // The id takes 16 bytes, then a 32-bit label count follows.
            FontInfo p = BinaryDates.readFontInfo(recordData.copy(), pos).copy();
            pos += 16;
            int parentCount = BinaryDates.readInt32(recordData.copy(), pos);
            pos += 4;
            // An entry with zero or a negative count is skipped with no map entry, and only its 20
            // header bytes are consumed.
            if (parentCount > 0) {
                // Labels must fit before the 6-byte trailer: with length 100 and pos 24, (100 - 24
                // - 6) / 12 = 5, so a count of 6 stops parsing.
                if (parentCount > (length - pos - 6) / 12) {
                    break;
                }
                VersionedList<Label> parentInfo = new VersionedList();
                for (int j = 0; j < parentCount; j++) {
                    Label dp = new Label();
                    // Levels are numbered from 1 in file order.
                    dp.setLevel(j + 1);
                    // An unmapped width code becomes 0.
                    dp.setWidth(MapLookup.lookupOrDefault(IndexMapHolder.getIndexMap(), BinaryDates.readUInt16(recordData.copy(), pos) & 0xffff, 0));
                    pos += 2;
                    dp.setPriority(BinaryDates.readUInt16(recordData.copy(), pos) & 0xffff);
                    pos += 2;
                    // The label text takes an 8-byte slot whatever string the reader returns.
                    dp.setText(BinaryDates.readString(recordData.copy(), pos));
                    pos += 8;
                    parentInfo.addItem(dp);
                }
                // The flag is the first of the 6 trailer bytes; the other 5 are skipped.
                byte flag = recordData.byteAt(pos);
                pos += 6;
                // For a duplicate id the first entry wins and later ones are dropped.
                if (!meta.containsKey(p.copy())) {
                    meta.addItem(p.copy(), new KeyValuePair2(parentInfo, Byte.valueOf(flag)));
                }
            }
        }
        return meta;
    }

    /**
     * Builds the id-to-items map that buildRecords later consumes; record i is looked up in all
     * three tables by the same integer key.
     */
    final Dictionary3<FontInfo, KeyedCollection<IndexPair, Item>> buildTable(
            Dictionary3<Integer, BufferProvider<ByteSlice2>> objectDataTable, Dictionary3<Integer, ByteSlice2> recordOffsets,
            Dictionary3<Integer, RecordTable.Entry> rawRecordData) {
        Dictionary3<FontInfo, KeyedCollection<IndexPair, Item>> dateTimeTable = new Dictionary2();
        // Keys are assumed to run from 0 to size - 1; a gap is skipped, so a key at or above the
        // size is never visited.
        for (int i = 0; i < recordOffsets.size(); i++) {
            ByteSlice2 dtSlice = new ByteSlice2();
            ByteSlice2[] offset = {dtSlice};
            // The out value is copied into dtSlice before the missing check, so dtSlice holds
            // whatever the lookup left there.
            boolean missing = !recordOffsets.tryGetValue(i, offset);
            offset[0].copyTo(dtSlice);
            if (missing) {
                continue;
            }
            int pos = 0;
            // A leading count of zero or less marks a record with no date part, and it is skipped.
            if (BinaryDates.readInt32(dtSlice.copy(), pos) <= 0) {
                continue;
            }
            pos += 4;
            // This lookup expects a raw record for every index that has a usable offset slice.
            ByteSlice2 data = rawRecordData.get_Item(i).getBuffer().getBuffer();
            FontInfo docRecordId = BinaryDates.readFontInfo(data.copy(), 0).copy();
            // The item's own id is at offset 0 and its group id at offset 32 of the raw record.
            FontInfo dateTimeRecordId = BinaryDates.readFontInfo(data.copy(), 32).copy();
            Item datePart = new Item();
            datePart.setIndex(BinaryDates.readInt32(dtSlice.copy(), pos));
            datePart.copyLocale(docRecordId.copy());
            pos += 4;
            datePart.setParentIndex(BinaryDates.readInt32(dtSlice.copy(), pos));
            pos += 4;
            // The 16-bit sort key sits at offset 12 of the slice, after the count, index and
            // parent index.
            int sortKey = BinaryDates.readUInt16(dtSlice.copy(), pos) & 0xffff;
            datePart.setRank(sortKey);
            // The state read here picks the decoding branch readValue uses.
            datePart.setState(CodeTables2.toIndex(BinaryDates.readInt16(data.copy(), 48)));
            readEntry(datePart, objectDataTable);
            KeyedCollection<IndexPair, Item> dateTimes = (KeyedCollection<IndexPair, Item>) BufferLookup.findValue(dateTimeTable, dateTimeRecordId.copy());
            if (dateTimes == null) {
                dateTimes = new KeyedCollection<>();
                dateTimeTable.addItem(dateTimeRecordId.copy(), dateTimes);
            }
            // The current size is part of the key so equal sort keys stay distinct: two items with
            // sort key 3 added to an empty group get (3, 0) and (3, 1).
            dateTimes.addItem(new IndexPair(sortKey, dateTimes.size()), datePart);
        }
        return dateTimeTable;
    }

    /**
     * Fills value, sort value and title from the provider stored under the item's index; each
     * property is optional and leaves its field unset when absent.
     */
    private void readEntry(Item info, Dictionary3<Integer, BufferProvider<ByteSlice2>> recordsRawInformation) {
        BufferProvider[] record = {null};
        // A missing provider leaves the item with only the fields buildTable set.
        boolean missing = !recordsRawInformation.tryGetValue(info.getIndex(), record);
        BufferProvider provider = record[0];
        if (missing) {
            return;
        }
        ByteSlice2 data = new ByteSlice2();
        ByteSlice2[] buffer = {data};
        if (provider.tryGetProperty(22, buffer)) {
            buffer[0].copyTo(data);
            readValue(info, data.copy());
        } else {
            buffer[0].copyTo(data);
        }
        // The out slot is reset to the local slice before each lookup, so a failed lookup copies
        // back only what the slot holds.
        buffer[0] = data;
        if (provider.tryGetProperty(23, buffer)) {
            buffer[0].copyTo(data);
            // The sort value is read as a double from the start of property 23.
            info.setSortKey(new Nullable<>(Double.valueOf(BinaryDates.readDoubleValue(data.copy(), 0))));
        } else {
            buffer[0].copyTo(data);
        }
        buffer[0] = data;
        if (provider.tryGetProperty(8, buffer)) {
            buffer[0].copyTo(data);
            info.setTitle(BinaryDates.readText(data.copy()));
        } else {
            buffer[0].copyTo(data);
        }
    }
}
