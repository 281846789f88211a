/*
 * Parses a class definition table at a given stream offset into a dictionary from class value to
 * the glyph ids in that class. The constructor captures the reader's current position. parse then
 * seeks to the table, reads either a run of consecutive glyphs or a list of glyph ranges, and
 * seeks back to the captured position, so the caller's read position is kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.units.StreamReader2;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class ClassDefTable {

    private StreamReader2 reader;
    /**
     * Taken when the object is constructed, not when parse runs; parse restores it on exit.
     */
    private long savedPosition;
    private long offset;
    private Dictionary2<Long, ItemList<Long>> classes;
    public final Dictionary2<Long, ItemList<Long>> getClasses() {
        return classes;
    }

    public ClassDefTable(StreamReader2 reader, long offset) {
        this.reader = reader;
        savedPosition = this.reader.getBaseStream().getPosition();
        this.offset = offset;
        classes = new Dictionary2<Long, ItemList<Long>>();
    }

    public final void parse() {
        reader.getBaseStream().setPosition(offset);

        // Class 0 is seeded with an empty list, so containsKey(0) is true even when no glyph is
        // listed under class 0.
        classes.addItem(0L, new ItemList<Long>());

        long classFormat = reader.readUInt16() & 0xFFFF;

        // Format 1 gives class values for consecutive glyphs starting at startGlyph. For example,
        // start 10, count 3 and values 2, 0, 2 give class 2 = [10, 12] and class 0 = [11].
        if (classFormat == 1) {
            long startGlyph = reader.readUInt16() & 0xFFFF;
            long glyphCount = reader.readUInt16() & 0xFFFF;

            for (long i = 0; (i & 0xffffffffL) < (glyphCount & 0xffffffffL); i += 1) {
                long classValue = reader.readUInt16() & 0xFFFF;

                if (classes.containsKey(classValue)) {
                    classes.get_Item(classValue).addItem(((startGlyph & 0xffffffffL) + (i & 0xffffffffL) & 0xffffffffL));
                } else {
                    ItemList<Long> itemList = new ItemList<Long>();
                    itemList.addItem(((startGlyph & 0xffffffffL) + (i & 0xffffffffL) & 0xffffffffL));
                    classes.addItem(classValue, itemList);
                }
            }
        } else {
            // Every format other than 1 is read as records of start glyph, end glyph and class.
            long classRangeCount = reader.readUInt16() & 0xFFFF;

            for (int i = 0; (i & 0xffffffffL) < (classRangeCount & 0xffffffffL); i += 1) {
                long startGlyph = reader.readUInt16() & 0xFFFF;
                long endGlyph = reader.readUInt16() & 0xFFFF;
                long classValue = reader.readUInt16() & 0xFFFF;

                // A record whose end precedes its start adds no glyphs, but its three words are
                // already consumed, so the records after it stay aligned.
                if ((endGlyph & 0xffffffffL) < (startGlyph & 0xffffffffL)) {
                    continue;
                }

                // Ranges include both ends: 5 to 7 with class 1 adds glyphs 5, 6 and 7 to class 1.
                for (long j = 0; (j & 0xffffffffL) < ((((endGlyph & 0xffffffffL) - (startGlyph & 0xffffffffL) & 0xffffffffL) + 1 & 0xffffffffL)); j++) {
                    if (classes.containsKey(classValue)) {
                        classes.get_Item(classValue).addItem(
                            ((startGlyph & 0xffffffffL) + (j & 0xffffffffL) & 0xffffffffL));
                    } else {
                        ItemList<Long> itemList = new ItemList<Long>();
                        itemList.addItem(((startGlyph & 0xffffffffL) + (j & 0xffffffffL) & 0xffffffffL));
                        classes.addItem(classValue, itemList);
                    }
                }
            }
        }
        reader.getBaseStream().setPosition(savedPosition);
    }
}
