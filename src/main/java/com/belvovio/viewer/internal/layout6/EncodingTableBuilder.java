/*
 * Turns a set of binary buffers into a list of Section records: records from one dictionary are
 * grouped by a key, one label list per group is read from a separate buffer, and each group
 * becomes a Section. Each Section takes its items as children and its label list as tags, plus a
 * caption from two name tables when one is mapped. The constructor fills three fixed lookup
 * tables: nameCodeMap ties name-table positions to group keys, codeToIndex ties those keys to
 * label-list positions, and smallIndexMap translates width codes. Inside buildRecords, grouping
 * runs before label decoding because the group count bounds how many label lists readSubtables
 * reads.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.core.formats.layout.base.collections.generic.KeyedCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;

import java.util.Iterator;

/**
 * The three maps are written only in the constructor and only read afterwards, so one instance can
 * serve repeated buildRecords calls.
 */
final class EncodingTableBuilder {

    /**
     * Maps each of the twenty group keys to the position of its label list in the result of
     * readSubtables.
     */
    private final Dictionary2<Integer, Integer> codeToIndex = new Dictionary2<>();
    /**
     * Translates a raw 16-bit width code: 0 to 3 become 1 to 4, and readSubtables falls back to 0
     * for any other code.
     */
    private final Dictionary3<Integer, Integer> smallIndexMap = new Dictionary2<>();
    /**
     * Maps a name-table position to a group key: positions 227 to 236 index the table read from
     * key 1048577, and 155 to 164 index the one read from key 1048578.
     */
    private final Dictionary2<Integer, Integer> nameCodeMap = new Dictionary2<>();

    public EncodingTableBuilder() {
        this.smallIndexMap.addItem(0, 1);
        this.smallIndexMap.addItem(1, 2);
        this.smallIndexMap.addItem(2, 3);
        this.smallIndexMap.addItem(3, 4);
        this.nameCodeMap.addItem(227, 188744096);
        this.nameCodeMap.addItem(228, 188744098);
        this.nameCodeMap.addItem(229, 188744100);
        this.nameCodeMap.addItem(230, 188744102);
        this.nameCodeMap.addItem(231, 188744104);
        this.nameCodeMap.addItem(232, 188744106);
        this.nameCodeMap.addItem(233, 188744108);
        this.nameCodeMap.addItem(234, 188744110);
        this.nameCodeMap.addItem(235, 188744112);
        this.nameCodeMap.addItem(236, 188744114);
        this.nameCodeMap.addItem(155, 205521174);
        this.nameCodeMap.addItem(156, 205521176);
        this.nameCodeMap.addItem(157, 205521178);
        this.nameCodeMap.addItem(158, 205521180);
        this.nameCodeMap.addItem(159, 205521182);
        this.nameCodeMap.addItem(160, 205521184);
        this.nameCodeMap.addItem(161, 205521186);
        this.nameCodeMap.addItem(162, 205521188);
        this.nameCodeMap.addItem(163, 205521190);
        this.nameCodeMap.addItem(164, 205521192);
        // Keys are listed in the same order as in nameCodeMap, so name position 227 lines up with
        // label list 0 and position 164 with list 19.
        this.codeToIndex.addItem(188744096, 0);
        this.codeToIndex.addItem(188744098, 1);
        this.codeToIndex.addItem(188744100, 2);
        this.codeToIndex.addItem(188744102, 3);
        this.codeToIndex.addItem(188744104, 4);
        this.codeToIndex.addItem(188744106, 5);
        this.codeToIndex.addItem(188744108, 6);
        this.codeToIndex.addItem(188744110, 7);
        this.codeToIndex.addItem(188744112, 8);
        this.codeToIndex.addItem(188744114, 9);
        this.codeToIndex.addItem(205521174, 10);
        this.codeToIndex.addItem(205521176, 11);
        this.codeToIndex.addItem(205521178, 12);
        this.codeToIndex.addItem(205521180, 13);
        this.codeToIndex.addItem(205521182, 14);
        this.codeToIndex.addItem(205521184, 15);
        this.codeToIndex.addItem(205521186, 16);
        this.codeToIndex.addItem(205521188, 17);
        this.codeToIndex.addItem(205521190, 18);
        this.codeToIndex.addItem(205521192, 19);
    }

    public final VersionedList<Section> buildRecords(
            Dictionary3<Integer, ByteSlice2> dictionary,
            Dictionary3<Integer, BufferProvider<ByteSlice2>> dictionary2,
            Dictionary3<Integer, ByteSlice2> largeIndex
    ) {
        // Three buffers are taken by fixed key: buffer1 holds the label lists, and buffer2 and
        // buffer3 hold the two name tables.
        final ByteSlice2 buffer1 = dictionary.get_Item(37753740).copy();
        final ByteSlice2 buffer2 = dictionary.get_Item(1048578).copy();
        final ByteSlice2 buffer3 = dictionary.get_Item(1048577).copy();
        final VersionedList<String> stringCollection = this.readNames(buffer2.copy());
        final VersionedList<String> stringCollection2 = this.readNames(buffer3.copy());
        final Dictionary2<Integer, KeyedCollection<IndexPair, Item>> dictionary3 = this.groupEntriesByIndex(largeIndex, dictionary2);
        final VersionedList<VersionedList<Label>> encodings = this.readSubtables(buffer1.copy(), dictionary3.size());
        final VersionedList<Section> headers = new VersionedList<Section>();
        final Dictionary3<Integer, String> dictionary4 = new Dictionary2<Integer, String>();
        // Builds a caption per group key; for example, position 227 of the table from buffer3
        // becomes the caption of group 188744096.
        for (int i = 227; i < 237; ++i) {
            dictionary4.addItem(this.nameCodeMap.get_Item(i), stringCollection2.getAt(i));
        }
        for (int j = 155; j < 165; ++j) {
            dictionary4.addItem(this.nameCodeMap.get_Item(j), stringCollection.getAt(j));
        }
        final Iterator iterator = dictionary3.entryIterator();
        while (iterator.hasNext()) {
            final KeyValuePair2<Integer, KeyedCollection<IndexPair, Item>> current =
                    (KeyValuePair2<Integer, KeyedCollection<IndexPair, Item>>) iterator.next();
            final int num3 = current.getKey();
            final VersionedList<Item> records = new VersionedList<Item>(current.getValue().getValues());
            final Section header = new Section();
            // The group key, formatted as text, becomes the section key, and the group's items
            // become its children.
            header.setKey(IntFormatter.format(num3));
            header.setChildren(new ItemList(records));
            // The label list is chosen through codeToIndex; for example, key 205521174 selects
            // list 10.
            header.setTags(new LabelList(encodings.getAt(codeToIndex.get_Item(num3))));
            String value;
            // A caption is set only when a non-null name is mapped for this key.
            if ((value = dictionary4.get_Item(num3)) != null) {
                header.setCaption(value);
            }
            headers.addItem(header);
        }
        return headers;
    }

    private VersionedList<VersionedList<Label>> readSubtables(ByteSlice2 buffer, int limit) {
        final VersionedList<VersionedList<Label>> records = new VersionedList<VersionedList<Label>>();
        // the first 4 bytes are skipped
        int index = 4;
        int encodedCount = 0;
        // An empty buffer yields an empty list without reading anything.
        if (!buffer.isNotEmpty()) {
            return records;
        }
        // Each block is a 4-byte entry count, then that many 12-byte entries, then 4 trailing
        // bytes when the count is above zero; a count of 2 consumes 4 + 24 + 4 = 32 bytes.
        while (index + 4 <= buffer.getLength()) {
            final int total = BinaryDates.bitsPerPixel(buffer.copy(), index);
            index += 4;
            // A count that ends exactly at the buffer end has nothing behind it, so the loop stops
            // without adding a list.
            if (index == buffer.getLength()) {
                break;
            }
            VersionedList<Label> labels = new VersionedList<Label>();
            // Entries are read only while the count is below 256; a larger count yields an empty
            // list but still skips the count and the 4 trailing bytes.
            for (int i = 0; i < total && total < 256; ++i) {
                Label record = new Label();
                // Level is the 1-based position of the entry within its block.
                record.setLevel(i + 1);
                record.setWidth(MapLookup.getValueOrDefault(smallIndexMap, BinaryDates.readInt16(buffer.copy(), index) & 0xFFFF, 0));
                index += 2;
                record.setPriority(BinaryDates.readInt16(buffer.copy(), index) & 0xFFFF);
                index += 2;
                // The text occupies a fixed 8-byte field, whatever string readString returns.
                record.setText(BinaryDates.readString(buffer.copy(), index));
                index += 8;
                labels.addItem(record);
            }
            if (total > 0) {
                index += 4;
            }
            records.addItem(labels);
            // Empty lists are still added and take a position, but only non-empty ones count
            // toward limit; with limit 0 the counter never matches and the whole buffer is read.
            if (labels.size() > 0 && ++encodedCount == limit) {
                break;
            }
        }
        return records;
    }

    private VersionedList<String> readNames(ByteSlice2 buffer) {
        final VersionedList<String> collection = new VersionedList<String>();
        int index = 0;
        // Strings are read back to back until the buffer is exhausted, each taken as two bytes per
        // character plus a two-byte terminator, so a three-character name advances the index by 8.
        while (index < buffer.getLength()) {
            final String text = BinaryDates.readString(buffer.copy(), index);
            collection.addItem(text);
            index += (text.length() + 1) * 2;
        }
        return collection;
    }

    private Dictionary2<Integer, KeyedCollection<IndexPair, Item>> groupEntriesByIndex(
            Dictionary3<Integer, ByteSlice2> dictionary,
            Dictionary3<Integer, BufferProvider<ByteSlice2>> indexProviders) {
        final Dictionary2<Integer, KeyedCollection<IndexPair, Item>> dictionary2 = new Dictionary2<Integer, KeyedCollection<IndexPair, Item>>();
        // Each buffer is one record: a 4-byte count at offset 0, item index at 4, parent index at
        // 8, group key at 12 and a 16-bit rank at 16.
        final Iterator iterator = dictionary.getValues().getIterator();
        try {
            while (iterator.hasNext()) {
                final ByteSlice2 buffer = (ByteSlice2) iterator.next();
                int index = 0;
                final int total = BinaryDates.bitsPerPixel(buffer.copy(), index);
                index += 4;
                // Records whose count is zero or negative are skipped before any other field is
                // read.
                if (total <= 0) {
                    continue;
                }
                final Item item = new Item();
                item.setIndex(BinaryDates.bitsPerPixel(buffer.copy(), index));
                index += 4;
                item.setParentIndex(BinaryDates.bitsPerPixel(buffer.copy(), index));
                index += 4;
                final int key = BinaryDates.bitsPerPixel(buffer.copy(), index);
                // A group key of -1 drops the record, even though the index and parent index were
                // already read.
                if (key == -1) {
                    continue;
                }
                index += 4;
                final int number = BinaryDates.readInt16(buffer.copy(), index) & 0xFFFF;
                item.setRank(number);
                // One-element arrays serve as out parameters for tryGetValue and tryGetBuffer.
                final BufferProvider<ByteSlice2>[] providers = new BufferProvider[] {null};
                final ByteSlice2[] buffers = {new ByteSlice2()};
                // Text comes from buffer 1 of the provider registered under the item's index, and
                // the title from buffer 2; each is left unset when the provider or that buffer is
                // not found.
                final boolean hasText = indexProviders.tryGetValue(item.getIndex(), providers)
                        && providers[0].tryGetBuffer(1, buffers);
                if (hasText) {
                    item.setText(BinaryDates.decodeString(buffers[0].copy()));
                }
                final boolean hasTitle = indexProviders.tryGetValue(item.getIndex(), providers)
                        && providers[0].tryGetBuffer(2, buffers);
                if (hasTitle) {
                    item.setTitle(BinaryDates.decodeString(buffers[0].copy()));
                }
                KeyedCollection<IndexPair, Item> group;
                // A group is created on the first record that carries its key.
                if (dictionary2.containsKey(key)) {
                    group = dictionary2.get_Item(key);
                } else {
                    group = new KeyedCollection<IndexPair, Item>();
                    dictionary2.addItem(key, group);
                }
                // The pair combines the rank with the group's current size, so equal ranks still
                // get distinct keys; ranks 5 and 5 give (5,0) and (5,1).
                group.addItem(new IndexPair(number, group.size()), item);
            }
        } finally {
            // Because this runs in finally, a closeable iterator is disposed even when the loop
            // exits through an exception.
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return dictionary2;
    }
}
