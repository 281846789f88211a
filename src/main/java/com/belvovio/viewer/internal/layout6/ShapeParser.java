/*
 * Builds display sections from binary record buffers, with each section holding the items grouped
 * under its key. groupShapes runs first: for each header with a positive leading int it builds an
 * Item from fields at positions given by the record type table, fills the item's value, sort key
 * and title from that index's buffer provider, and files the item under its parent key.
 * createShapes then parses an entry list from another buffer and, for each distinct key, makes a
 * Section from the group under that key, the entry's labels and the entry's flag byte. The map
 * that groupShapes returns is the grouped argument that createShapes expects.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.layout6.base.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.layout6.base.collections7.KeyedCollection;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class ShapeParser {
    /**
     * Maps raw width codes 0 to 9 onto 1 to 10, so code 3 becomes width 4; parseEntries falls back
     * to 0 for any other code.
     */
    private final Dictionary3<Integer, Integer> typeMap = new Dictionary2<>();
    /**
     * Supplies byte offsets and the flag test by numeric field id; the default table built by the
     * private constructor is replaced by the caller's table.
     */
    private com.belvovio.viewer.internal.layout6.RecordTypeTable offsets;
    private com.belvovio.viewer.internal.layout6.Context context;

    ShapeParser(com.belvovio.viewer.internal.layout6.Context context, com.belvovio.viewer.internal.layout6.RecordTypeTable table) {
        // Runs the private constructor only to fill typeMap; the table it creates is overwritten
        // two lines later.
        this();
        this.context = context;
        this.offsets = table;
    }

    private ShapeParser() {
        this.typeMap.addItem(Integer.valueOf(0), Integer.valueOf(1));
        this.typeMap.addItem(Integer.valueOf(1), Integer.valueOf(2));
        this.typeMap.addItem(Integer.valueOf(2), Integer.valueOf(3));
        this.typeMap.addItem(Integer.valueOf(3), Integer.valueOf(4));
        this.typeMap.addItem(Integer.valueOf(4), Integer.valueOf(5));
        this.typeMap.addItem(Integer.valueOf(5), Integer.valueOf(6));
        this.typeMap.addItem(Integer.valueOf(6), Integer.valueOf(7));
        this.typeMap.addItem(Integer.valueOf(7), Integer.valueOf(8));
        this.typeMap.addItem(Integer.valueOf(8), Integer.valueOf(9));
        this.typeMap.addItem(Integer.valueOf(9), Integer.valueOf(10));
        this.offsets = new com.belvovio.viewer.internal.layout6.RecordTypeTable();
    }

    /**
     * Returns an empty list when value is empty or source is null; source is not read beyond that
     * check. Sections keep the order of the parsed entries.
     */
    public final VersionedList<Section> createShapes(ByteSlice2 value, Dictionary3<Integer, BufferProvider<ByteSlice2>> source, Dictionary3<FontInfo, KeyedCollection<IndexPair, Item>> grouped) {
        if (value.isNotEmpty() && source != null) {
            ItemCollection<KeyValuePair2<FontInfo, KeyValuePair2<IndexedList<Label>, Byte>>> entries = parseEntries(value.copy());
            VersionedList<Section> versionedList = new VersionedList();
            Iterator it = entries.getEnumerator();
            try {
                while (it.hasNext()) {
                    KeyValuePair2 next = (KeyValuePair2) it.next();
                    KeyedCollection[] found = new KeyedCollection[]{null};
                    // On a miss, found[0] stays null and the section gets an empty child list, so
                    // a key with no grouped items still yields a section.
                    VersionedList children = grouped.tryGetValue(((FontInfo) next.getKey()).normalize(), found) ? new VersionedList(found[0].getItems()) : new VersionedList();
                    KeyedCollection keyedCollection = found[0];
                    Section section = new Section();
                    section.setPath(StringHelper.toUpperInvariant(((FontInfo) next.getKey()).getProperty(StringDecoder.decode(new byte[]{-73}))));
                    section.setChildren(new ItemList(children));
                    section.setTags(new LabelList((IndexedList) ((KeyValuePair2) next.getValue()).getKey()));
                    // Masking with 255 reads the flag byte as unsigned. For example, 17 (bits 16
                    // and 1) gives enabled and expanded true, and a false first flag because bit 4
                    // is clear.
                    int byteValue = ((Byte) ((KeyValuePair2) next.getValue()).getValue()).byteValue() & 255;
                    section.applyFlags(new FlagPair((byteValue & 4) != 0, true));
                    section.setEnabled((byteValue & 1) != 0);
                    section.setExpanded((byteValue & 16) != 0);
                    versionedList.addItem(section);
                }
                return versionedList;
            } finally {
                // Closes the iterator only when it is closeable, even if building a section
                // throws.
                if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
                    ((CloseableIterator) it).close();
                }
            }
        }
        return new VersionedList();
    }

    private void applyValue(Item item, ByteSlice2 value) {
        // The state set in groupShapes picks the decoding: 1 and 7 give int text, 2 gives int text
        // plus an optional dimension, 3 and 4 are read as date-time and decimal timestamps, and
        // anything else gives a string.
        switch (item.getState()) {
            case 1:
            case 7:
                item.setText(IntFormatter.format(BinaryDates.readInt(value.copy(), 0)));
                return;
            case 2:
                int readInt = BinaryDates.readInt(value.copy(), 0);
                item.setText(IntFormatter.format(readInt));
                if (value.getLength() >= 6) {
                    // Only runs when the buffer has at least 6 bytes. The int is scaled by a
                    // tenth, so 125 becomes 12.5, and the unsigned short at byte 4 goes through
                    // the reverse code map, defaulting to 4.
                    item.setSegments(new Nullable(new Dimension2(this.context, EnumValue.ofDouble(((double) readInt) / 10.0d).getValue(), MapLookup.getOrDefault(CodeTables.getReverseMap(), Integer.valueOf(BinaryDates.readShort(value.copy(), 4) & 65535), 4))));
                    return;
                }
                return;
            case 3:
                item.copyLocale(BinaryDates.readDateTime(value.copy(), 0).toMillis());
                return;
            case 4:
                item.copyLocale(BinaryDates.readDecimal(value.copy(), 0).toMillis());
                return;
            default:
                item.setText(BinaryDates.readString(value.copy()));
                return;
        }
    }

    // Each entry: 16-byte key, label count, 12 bytes per label, then a 6-byte trailer starting with the flag byte.
    private ItemCollection<KeyValuePair2<FontInfo, KeyValuePair2<IndexedList<Label>, Byte>>> parseEntries(ByteSlice2 value) {
        // The leading int is the entry count, and the cursor starts just past it at byte 4.
        int readInt = BinaryDates.readInt(value.copy(), 0);
        int i = 4;
        IndexedList versionedList = new VersionedList();
        Dictionary3 dictionary = new Dictionary2();
        for (int i2 = 0; i2 < readInt; i2++) {
            FontInfo key = BinaryDates.readFontRef(value.copy(), i).normalize();
            i += 16;
            int labelCount = BinaryDates.readInt(value.copy(), i);
            i += 4;
            // An entry with zero or a negative label count advances the cursor only 20 bytes and
            // skips no trailer, and the entry is dropped.
            if (labelCount > 0) {
                VersionedList labels = new VersionedList();
                int i3 = 0;
                while (i3 < labelCount) {
                    Label label = new Label();
                    // Levels are 1-based by position within the entry.
                    label.setLevel(i3 + 1);
                    label.setWidth(MapLookup.getOrDefault(this.typeMap, Integer.valueOf(BinaryDates.readShort(value.copy(), i) & 65535), 0));
                    i += 2;
                    label.setPriority(BinaryDates.readShort(value.copy(), i) & 65535);
                    i += 2;
                    label.setText(BinaryDates.readText(value.copy(), i));
                    // Each label takes 12 bytes: a 2-byte width code, a 2-byte priority and an
                    // 8-byte text field. An entry with 2 labels therefore spans 16 + 4 + 24 + 6 =
                    // 50 bytes.
                    i += 8;
                    labels.addItem(label);
                    i3++;
                }
                // The flag byte is the first of the 6 trailer bytes; the other five are skipped.
                byte b = value.byteAt(i);
                i += 6;
                // dictionary acts as a seen-set, so the first entry for a key wins. A later
                // duplicate still consumes its bytes, which keeps the cursor aligned.
                if (!dictionary.containsKey(key.normalize())) {
                    versionedList.addItem(new KeyValuePair2(key.normalize(), new KeyValuePair2(labels, Byte.valueOf(b))));
                    dictionary.addItem(key.normalize(), null);
                }
            }
        }
        return versionedList;
    }

    private void applyProperties(BufferProvider<ByteSlice2> source, Item item) {
        // Reads three optional fields from one provider: value (id 48), sort key (id 47) and title
        // (id 49).
        ByteSlice2 buffer = new ByteSlice2();
        ByteSlice2[] holder = new ByteSlice2[]{buffer};
        boolean hasValue = source.tryGetBuffer(this.offsets.getOffset(48), holder);
        // The holder's buffer is copied into buffer whether or not the lookup succeeded; only
        // hasValue decides if it is used.
        holder[0].copyTo(buffer);
        if (hasValue) {
            applyValue(item, buffer.copy());
        }
        // Resets the holder before the second lookup so the sort-key read does not start from the
        // previous lookup's result.
        holder[0] = buffer;
        boolean hasSortKey = source.tryGetBuffer(this.offsets.getOffset(47), holder);
        holder[0].copyTo(buffer);
        if (hasSortKey) {
            // The sort key is a double read from byte 0.
            item.setSortKey(new Nullable(Double.valueOf(BinaryDates.readDouble(buffer.copy(), 0))));
        }
        // A fresh buffer and holder isolate the title read from the two earlier lookups.
        buffer = new ByteSlice2();
        holder = new ByteSlice2[]{buffer};
        boolean hasTitle = source.tryGetBuffer(this.offsets.getOffset(49), holder);
        holder[0].copyTo(buffer);
        if (hasTitle) {
            item.setTitle(BinaryDates.readString(buffer.copy()));
        }
    }

    /**
     * Returns parent key to items keyed by (rank, insertion position). For every header that
     * passes the count check, records and flags must hold an entry under the same integer key.
     */
    final Dictionary3<FontInfo, KeyedCollection<IndexPair, Item>> groupShapes(Dictionary3<Integer, BufferProvider<ByteSlice2>> source, Dictionary3<Integer, ByteSlice2> headers, Dictionary3<Integer, EntryTable.Entry> records, Dictionary3<Integer, ByteSlice2> flags) {
        KeyedCollection keyedCollection;
        Dictionary2 result = new Dictionary2();
        Iterator it = headers.getEnumerator();
        try {
            while (it.hasNext()) {
                KeyValuePair2 next = (KeyValuePair2) it.next();
                ByteSlice2 copy = ((ByteSlice2) next.getValue()).copy();
                // Headers whose first int is zero or negative are skipped entirely.
                if (BinaryDates.readInt(copy.copy(), 0) <= 0) {
                    continue;
                } else {
                    boolean missing;
                    ByteSlice2 buffer = ((EntryTable.Entry) records.get_Item((Integer) next.getKey())).getBuffer().copy();
                    // The shape key comes from the record buffer at field 46 and the parent key
                    // from field 44, while index, parent index and rank come from the header
                    // buffer.
                    FontInfo shapeKey = BinaryDates.readFontRef(buffer.copy(), this.offsets.getOffset(46)).normalize();
                    FontInfo parentKey = BinaryDates.readFontRef(buffer.copy(), this.offsets.getOffset(44)).normalize();
                    Item item = new Item();
                    item.setIndex(BinaryDates.readInt(copy.copy(), this.offsets.getOffset(40)));
                    item.copyLocale(shapeKey.normalize());
                    item.setParentIndex(BinaryDates.readShort(copy.copy(), this.offsets.getOffset(41)) & 65535);
                    int readShort = BinaryDates.readShort(copy.copy(), this.offsets.getOffset(43)) & 65535;
                    item.setRank(readShort);
                    // This state later selects the branch in applyValue.
                    item.setState(CodeTables2.toIndex(BinaryDates.readShortCode(buffer.copy(), this.offsets.getOffset(45))));
                    // Items with no buffer provider for their index keep an empty value, sort key
                    // and title.
                    BufferProvider findBuffer = BufferLookup.findBuffer(source, item.getIndex());
                    if (findBuffer != null) {
                        applyProperties(findBuffer, item);
                    }
                    // The item's first flag comes from the table's field-52 test against this
                    // header's flags buffer.
                    item.applyFlags(new FlagPair(this.offsets.matchesFlag(52, flags.get_Item((Integer) next.getKey()).copy()), true));
                    KeyedCollection[] found = new KeyedCollection[]{null};
                    if (result.tryGetValue(parentKey.normalize(), found)) {
                        missing = false;
                    } else {
                        missing = true;
                    }
                    keyedCollection = found[0];
                    // The first item seen for a parent key creates that key's group.
                    if (missing) {
                        keyedCollection = new KeyedCollection();
                        result.addItem(parentKey.normalize(), keyedCollection);
                    }
                    // Pairing the rank with the group's current size keeps keys distinct: two
                    // rank-5 items under one parent become (5,0) and (5,1).
                    keyedCollection.addItem(new IndexPair(readShort, keyedCollection.size()), item);
                }
            }
            return result;
        } finally {
            if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
                ((CloseableIterator) it).close();
            }
        }
    }
}
