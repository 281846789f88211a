/*
 * Translates a list of one-byte codes, read from a cached buffer under a fixed key, into index
 * lists for cell styles or for the page layout. Both paths read the same buffer and run the same
 * loop; they differ only in which lookup table maps the codes and where the result is applied.
 * Codes absent from a table become -1, as do the codes the tables themselves map to -1.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

class CodeMapRecordHandler extends ViewerProcessorBase {
    private final Dictionary2<Integer, Integer> baseCodeMap = createBaseCodeMap();
    private final Dictionary2<Integer, Integer> extendedCodeMap = createExtendedCodeMap();

    /**
     * Keys 0 to 41 map to themselves, 42 and 43 to -1, and 44 and 45 to 66 and 67.
     */
    private static Dictionary2<Integer, Integer> createBaseCodeMap() {
        Dictionary2<Integer, Integer> map = new Dictionary2<Integer, Integer>();
        map.addItem(0, 0);
        map.addItem(1, 1);
        map.addItem(2, 2);
        map.addItem(3, 3);
        map.addItem(4, 4);
        map.addItem(5, 5);
        map.addItem(6, 6);
        map.addItem(7, 7);
        map.addItem(8, 8);
        map.addItem(9, 9);
        map.addItem(10, 10);
        map.addItem(11, 11);
        map.addItem(12, 12);
        map.addItem(13, 13);
        map.addItem(14, 14);
        map.addItem(15, 15);
        map.addItem(16, 16);
        map.addItem(17, 17);
        map.addItem(18, 18);
        map.addItem(19, 19);
        map.addItem(20, 20);
        map.addItem(21, 21);
        map.addItem(22, 22);
        map.addItem(23, 23);
        map.addItem(24, 24);
        map.addItem(25, 25);
        map.addItem(26, 26);
        map.addItem(27, 27);
        map.addItem(28, 28);
        map.addItem(29, 29);
        map.addItem(30, 30);
        map.addItem(31, 31);
        map.addItem(32, 32);
        map.addItem(33, 33);
        map.addItem(34, 34);
        map.addItem(35, 35);
        map.addItem(36, 36);
        map.addItem(37, 37);
        map.addItem(38, 38);
        map.addItem(39, 39);
        map.addItem(40, 40);
        map.addItem(41, 41);
        map.addItem(42, -1);
        map.addItem(43, -1);
        map.addItem(44, 66);
        map.addItem(45, 67);
        return map;
    }

    /**
     * Keys 0 to 46 map to themselves, 47 and 48 to -1, and 49 and 50 to 71 and 72; 52 is passed to
     * the constructor.
     */
    private static Dictionary2<Integer, Integer> createExtendedCodeMap() {
        Dictionary2<Integer, Integer> map = new Dictionary2<Integer, Integer>(52);
        map.addItem(0, 0);
        map.addItem(1, 1);
        map.addItem(2, 2);
        map.addItem(3, 3);
        map.addItem(4, 4);
        map.addItem(5, 5);
        map.addItem(6, 6);
        map.addItem(7, 7);
        map.addItem(8, 8);
        map.addItem(9, 9);
        map.addItem(10, 10);
        map.addItem(11, 11);
        map.addItem(12, 12);
        map.addItem(13, 13);
        map.addItem(14, 14);
        map.addItem(15, 15);
        map.addItem(16, 16);
        map.addItem(17, 17);
        map.addItem(18, 18);
        map.addItem(19, 19);
        map.addItem(20, 20);
        map.addItem(21, 21);
        map.addItem(22, 22);
        map.addItem(23, 23);
        map.addItem(24, 24);
        map.addItem(25, 25);
        map.addItem(26, 26);
        map.addItem(27, 27);
        map.addItem(28, 28);
        map.addItem(29, 29);
        map.addItem(30, 30);
        map.addItem(31, 31);
        map.addItem(32, 32);
        map.addItem(33, 33);
        map.addItem(34, 34);
        map.addItem(35, 35);
        map.addItem(36, 36);
        map.addItem(37, 37);
        map.addItem(38, 38);
        map.addItem(39, 39);
        map.addItem(40, 40);
        map.addItem(41, 41);
        map.addItem(42, 42);
        map.addItem(43, 43);
        map.addItem(44, 44);
        map.addItem(45, 45);
        map.addItem(46, 46);
        map.addItem(47, -1);
        map.addItem(48, -1);
        map.addItem(49, 71);
        map.addItem(50, 72);
        return map;
    }

    @Override
    protected void processPrimary() {
        // A missing entry yields a copy of the empty slice, which the next check turns into an
        // early return that leaves the cell styles unchanged.
        ByteSlice2 data = BufferLookup.getValueOrDefault(getCache(), Integer.valueOf(574619688), ByteSlice2.EMPTY.copy()).copy();
        if (!data.isNotEmpty()) {
            return;
        }

        // The first byte holds the number of codes that follow.
        int count = data.byteAt(0) & 0xff;
        IndexedList indices = new VersionedList<Integer>(count);
        // Bytes are read unsigned through & 0xff, so a byte of 200 is looked up as 200 rather than
        // -56. Example: data 3, 5, 44, 200 gives count 3 and indices 5, 66, -1, since 200 is not a
        // key.
        for (int i = 0; i < count; i++) {
            indices.addItem(!baseCodeMap.containsKey((int) (data.byteAt(i + 1) & 0xff))
                    ? -1
                    : baseCodeMap.get_Item((int) (data.byteAt(i + 1) & 0xff)));
        }

        getCellStyles().apply(new IntegerIndex(indices));
    }

    @Override
    protected void processSecondary() {
        // Same buffer and key as processPrimary; an empty buffer leaves the page layout untouched.
        ByteSlice2 data = BufferLookup.getValueOrDefault(getCache(), Integer.valueOf(574619688), ByteSlice2.EMPTY.copy()).copy();
        if (!data.isNotEmpty()) {
            return;
        }

        // The first byte holds the number of codes that follow.
        int count = data.byteAt(0) & 0xff;
        IndexedList indices = new VersionedList<Integer>(count);
        // Example: data 2, 49, 47 gives indices 71 and -1; with the base table 49 would have
        // become -1 instead.
        for (int i = 0; i < count; i++) {
            indices.addItem(!extendedCodeMap.containsKey((int) (data.byteAt(i + 1) & 0xff))
                    ? -1
                    : extendedCodeMap.get_Item((int) (data.byteAt(i + 1) & 0xff)));
        }

        getPageLayout().apply(new IndexList(indices));
    }
}
