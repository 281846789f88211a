/*
 * Builds two keyed maps from a pair of byte arrays. The record array (dataA) holds fixed-size
 * records whose int at offset 4 is a start offset into dataB. Consecutive start offsets cut dataB
 * into slices, and each slice is keyed by its own leading int. The slice goes into the primary
 * map, and the record that produced it goes into the secondary map. The record size is either
 * supplied by the caller or guessed from dataA's header. If no size can be found, the map comes
 * from RecordTable instead.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.KeyedCollection;

final class CmapTable extends TableReader {
    /**
     * With flag false, the header is never inspected and RecordTable supplies the primary map.
     * With flag true, initFrom tries the record walk first.
     */
    public CmapTable(byte[] data, byte[] data2, boolean flag) {
        this(data, data2);
        if (!flag) {
            setPrimary(new RecordTable(data, data2).getRecordMap());
            return;
        }
        initFrom(data, data2);
    }

    public CmapTable(ResourceLoader loader, int offset) {
        // The caller's offset is used directly as the record size, so no header guessing happens
        // on this path.
        this(loader.loadBytes(FontCode.INDEX_DATA), loader.loadBytes(FontCode.RECORD_DATA));
        setSize(offset);
        readEntries();
    }

    private CmapTable(byte[] data, byte[] data2) {
        super(data, data2);
    }

    /**
     * Sets the record size from dataA alone. A length of exactly 25 gives 9 and 26 gives 10.
     * Shorter arrays leave the size untouched. Longer ones compare the short at 16 with the shorts
     * at 25 and 26. If nothing matches, the size stays at its previous value, which is 0 for a new
     * reader.
     */
    private void applyHeaderSize() {
        switch (getDataA().length) {
            case 25:
                setSize(9);
                return;
            case 26:
                setSize(10);
                return;
        }
        if (getDataA().length < 26)
            return;
        int a = BinaryDates.readShort(getDataA(), 16);
        int b = BinaryDates.readShort(getDataA(), 25);
        if (b == a || (b & 0xffff) == 2) {
            setSize(9);
            return;
        }
        b = BinaryDates.readShort(getDataA(), 26);
        if (b == a) {
            setSize(10);
            return;
        }
    }

    private void readEntries() {
        int iter;
        // The record count is the int at offset 8. Records begin at offset 16 and are packed back
        // to back, getSize() bytes each.
        int cnt = BinaryDates.readInt(getDataA(), 8);
        if (cnt < 1)
            return;
        int tblStart = 16;
        KeyedCollection hashTable = readRecords(cnt, tblStart);
        ByteSlice2 prev = ((ByteSlice2) ((ByteSlice2) hashTable.getValues().get(0)))
            .copy();
        // tblEnd holds the dataB start of the slice that is about to be closed off. Each step
        // advances it to the next record's start.
        int tblEnd = BinaryDates.readSliceInt(prev.copy(), 4);
        {
            ByteSlice2 next = new ByteSlice2();
            int tmp = 0;
            iter = 1;
            for (;; ++iter) {
                if (iter >= cnt) {
                    // the last record runs to the end of the data
                    if (!(tmp > -1 && ((int) prev.byteAt(0) & 0xff) != 2 && ((int) prev.byteAt(0) & 0xff) != 6)
                        && tmp != -65534 && tmp != -65533)
                        return;
                    // The last slice runs to the end of dataB. For a type-4 record it is capped at
                    // 16 bytes. For example, with dataB length 100 and tblEnd 50, type 4 gives 16
                    // bytes and other types give 50.
                    tblStart = (((int) prev.byteAt(0) & 0xff) == 4) ? (((getDataB().length - tblEnd)) > 16)
                        ? 16 : (getDataB().length - tblEnd)
                        : (getDataB().length - tblEnd);
                    ByteSlice2 s = new ByteSlice2(getDataB(), tblEnd, tblStart);
                    int key = BinaryDates.readSliceInt(s.copy(), 0);
                    // The first slice seen for a key wins. Later slices with the same key are
                    // dropped from both maps.
                    if (primaryMap().containsKey(key))
                        return;
                    primaryMap().addItem(key, s.copy());
                    secondaryMap().addItem(key, prev.copy());
                    return;
                }
                next = ((ByteSlice2) ((ByteSlice2) hashTable.getValues().get(iter)))
                    .copy();
                tblStart = BinaryDates.readSliceInt(next.copy(), 4);
                // The slice spans from the previous record's start up to this record's start. This
                // assumes start offsets increase from record to record.
                ByteSlice2 contents = new ByteSlice2(getDataB(), tblEnd, (tblStart - tblEnd));
                int key = BinaryDates.readSliceInt(contents.copy(), 0);
                tmp = key;
                // A slice is kept only if its key is non-negative and the record that opened it
                // has a first byte other than 2 or 6. Both maps get an entry under the same key,
                // so they stay paired.
                if (tmp > -1 && ((int) prev.byteAt(0) & 0xff) != 2 && ((int) prev.byteAt(0) & 0xff) != 6) {
                    if (!primaryMap().containsKey(tmp)) {
                        primaryMap().addItem(tmp, contents.copy());
                        secondaryMap().addItem(tmp, prev.copy());
                    }
                }
                tblEnd = tblStart;
                // The current record becomes prev, so the next step judges the following slice by
                // the record that opened it.
                next.copyTo(prev);
            }
        }
    }

    private void initFrom(byte[] data, byte[] data2) {
        applyHeaderSize();
        // A size of 0 means the header matched no known layout, so the record walk cannot run and
        // RecordTable is used instead.
        if (getSize() > 0) {
            readEntries();
        } else {
            setPrimary(new RecordTable(data, data2).getRecordMap());
        }
    }

    /**
     * Keys each fixed-size record by the int at its offset 4, which is its dataB start, and walks
     * from tblStart in steps of getSize().
     */
    private KeyedCollection<Integer, ByteSlice2> readRecords(int cnt, int tblStart) {
        KeyedCollection col = new KeyedCollection();
        for (int iter = 0; iter < cnt; ++iter) {
            ByteSlice2 s = new ByteSlice2(getDataA(), tblStart,
                getSize());
            col.addItem(Integer.valueOf(BinaryDates
                .readSliceInt(s.copy(), 4)), s.copy());
            tblStart += getSize();
        }
        return col;
    }
}
