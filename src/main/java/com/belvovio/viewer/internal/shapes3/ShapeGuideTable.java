/*
 * Holds a key and an ordered list of long pairs. The list is filled either by decoding one entry
 * of the packed GUIDE_DATA array or by appending pairs taken from IntProperty records.
 * populateTable walks the array header by header, builds one table per entry and registers it
 * under that entry's key. The getters read a pair's first or second value by position. Each header
 * word is followed by its own pairs, so decoding has to start on a header index.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;

/**
 * Keyed table of id/value pairs decoded from packed data
 */
class ShapeGuideTable {
    private int key;
    /**
     * Pairs in insertion order; getOffsetX and getOffsetY read the first and second value at a
     * given position.
     */
    private ItemList<LongPair> items;

    /**
     * Entries are packed back to back: a header word followed by two words per pair. This class
     * only splits the words into keys and pairs.
     */
    private static final long[] GUIDE_DATA = new long[]{
            262145L, 325L, 34805960L, 344L, 3L, 383L, 131074L, 470L, 1L, 720898L, 325L,
            44991688L, 326L, 44992048L, 327L, 3600L, 337L, 44991536L, 339L, 10800L, 340L, 10800L, 341L, 44991104L, 342L,
            60132064L, 343L, 44990744L, 344L, 2L, 383L, 131074L, 393219L, 325L, 38643040L, 326L, 38642968L, 337L,
            38642992L, 343L, 38642864L, 344L, 2L, 383L, 131074L, 524308L, 324L, 0L, 325L, 60132272L, 326L, 60132296L,
            383L, 65536L, 447L, 1048576L, 511L, 1048592L, 831L, 524296L, 959L, 262148L, 524320L, 324L, 0L, 325L,
            61130904L, 344L, 0L, 383L, 65536L, 447L, 1048576L, 511L, 1048592L, 831L, 524296L, 959L, 262148L, 655398L,
            325L, 61132384L, 326L, 61132488L, 341L, 61132544L, 342L, 61132512L, 344L, 0L, 383L, 65536L, 447L, 1048576L,
            511L, 1048592L, 831L, 524296L, 959L, 262148L, 655427L, 325L, 45048600L, 327L, 16200L, 328L, 5400L, 337L,
            45048776L, 338L, 45048800L, 341L, 45048704L, 342L, 45048728L, 343L, 45048752L, 344L, 2L, 470L, 1L, 589899L,
            127L, 8388736L, 325L, 60132120L, 342L, 60132168L, 344L, 3L, 383L, 1179650L, 447L, 1048576L, 470L, 1L, 511L,
            524288L, 831L, 1048592L, 721002L, 325L, 58372528L, 326L, 58372552L, 327L, 1350L, 328L, 25920L, 337L,
            58372736L, 341L, 58372632L, 342L, 58372680L, 343L, 58372576L, 344L, 2L, 345L, 58372704L, 383L, 1048576L,
            786568L, 127L, 262148L, 255L, 1140868096L, 325L, 61290880L, 326L, 61290904L, 327L, 10800L, 337L, 61290976L,
            338L, 61291032L, 341L, 61290952L, 342L, 61290928L, 344L, 2L, 383L, 262148L, 831L, 524296L, 786570L, 127L,
            262148L, 255L, 1140868096L, 325L, 61290672L, 326L, 61290720L, 327L, 10800L, 337L, 61290800L, 338L,
            61290824L, 341L, 61290848L, 342L, 61290752L, 344L, 2L, 383L, 262148L, 831L, 524296L, 786584L, 127L, 262148L,
            255L, 1145062464L, 325L, 61290312L, 326L, 61290160L, 327L, 9931L, 337L, 61290624L, 338L, 61290648L, 341L,
            61290592L, 342L, 61290568L, 344L, 2L, 383L, 262148L, 831L, 524296L, 852126L, 127L, 262148L, 255L,
            1145062464L, 325L, 61291104L, 326L, 61291136L, 327L, 1404L, 328L, 10800L, 337L, 61291208L, 338L, 61291232L,
            341L, 61291184L, 342L, 61291160L, 344L, 2L, 383L, 262148L, 831L, 524296L, 262346L, 325L, 34731720L, 344L,
            3L, 383L, 131074L, 470L, 1L};

    ShapeGuideTable() {
        items = new ItemList<>();
    }

    /**
     * The index has to point at a header word; any other position would misread the words that
     * follow as pairs.
     */
    ShapeGuideTable(int index) {
        this();
        decodeEntry(index);
    }

    final void addEntry(IntProperty point) {
        if (point != null) {
            LongPair pair = new LongPair();
            // The id is masked to its unsigned 32-bit value, so an id of -1 is stored as
            // 4294967295, while the value is stored as read. A null property adds nothing.
            pair.firstValue = point.getId() & 0xFFFFFFFFL;
            pair.secondValue = point.getValue();
            items.addItem(pair.copy());
        }
    }

    final long getOffsetX(int index) {
        return items.get_Item(index).firstValue;
    }

    final long getOffsetY(int index) {
        return items.get_Item(index).secondValue;
    }

    private void decodeEntry(int index) {
        // Header word: low 16 bits hold the key, the bits above hold the number of pairs that follow
        key = (int) (GUIDE_DATA[index] & 0xFFFF);
        // Example: a header of 0x30005 gives key 5 and count 3, so the six words after it become
        // three pairs.
        int count = (int) ((GUIDE_DATA[index] & 0xFFFFFFFFL) >> 16);
        for (int i = 0; i < count; i++) {
            LongPair point = new LongPair();
            point.firstValue = GUIDE_DATA[index + 1 + i * 2];
            point.secondValue = GUIDE_DATA[index + 2 + i * 2];
            items.addItem(point.copy());
        }
    }

    static void populateTable(Dictionary2<Integer, ShapeGuideTable> table) {
        // A table that already has entries is left untouched, so repeated calls fill it only once.
        if (table.size() > 0) {
            return;
        }
        int dataLength = GUIDE_DATA.length;
        if (dataLength == 0) {
            return;
        }
        // Each step is one header word plus two words per pair, so a header with count 3 advances
        // g by 7 to the next header.
        for (int g = 0; g < dataLength; g += (int) (1L + (((GUIDE_DATA[g] & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL) * 2L & 0xFFFFFFFFL))) {
            ShapeGuideTable sgt = new ShapeGuideTable(g);
            table.addItem(sgt.getKey(), sgt);
        }
    }

    final int getKey() {
        return key;
    }

    final int getItemCount() {
        return items.size();
    }
}
