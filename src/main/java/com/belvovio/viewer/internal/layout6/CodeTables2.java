/*
 * Holds fixed lookup tables that are built once when the class loads and then only read. The
 * static block builds a map from integer keys to integer values, derives a second table from it,
 * and fills a two-way mapping between the indices 0 to 7 and a matching set of short codes.
 * toIndex turns a short code back into its index, and the other accessors return the shared tables
 * or a shared empty integer collection.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

class CodeTables2 {
    
    /**
     * One shared empty collection, built from a zero-length int array, that getEmptyIntSet hands
     * to every caller.
     */
    private static final IndexedListAdapter<Integer> emptyIntSet = new IndexedListAdapter<Integer>(BaseArray.toList(BaseArray.box(new int[]{})));
    private static final Dictionary3<Integer, Integer> pairMap;
    private static final Dictionary3<Integer, Integer> inversePairMap;
    private static final Dictionary3<Short, Integer> shortToIndex;
    private static final Dictionary3<Integer, Short> indexToShort;
    
    static {
        // pairMap has to be assigned before the next line, because inversePairMap is derived from
        // it and would otherwise see null.
        pairMap = CodeTables2.buildPairMap();
        inversePairMap = BufferLookup.invert(CodeTables2.pairMap);
        indexToShort = new Dictionary2<Integer, Short>();
        indexToShort.addItem(0, (short) 0);
        indexToShort.addItem(1, (short) 4);
        indexToShort.addItem(2, (short) 6);
        indexToShort.addItem(3, (short) 9);
        indexToShort.addItem(4, (short) 15);
        indexToShort.addItem(5, (short) 17);
        indexToShort.addItem(6, (short) 21);
        indexToShort.addItem(7, (short) 27);
        // shortToIndex is the reverse of indexToShort, with one extra entry that also sends -1 to
        // index 0, so both -1 and 0 give 0.
        shortToIndex = new Dictionary2<Short, Integer>();
        shortToIndex.addItem((short) -1, 0);
        shortToIndex.addItem((short) 0, 0);
        shortToIndex.addItem((short) 4, 1);
        shortToIndex.addItem((short) 6, 2);
        shortToIndex.addItem((short) 9, 3);
        shortToIndex.addItem((short) 15, 4);
        shortToIndex.addItem((short) 17, 5);
        shortToIndex.addItem((short) 21, 6);
        shortToIndex.addItem((short) 27, 7);
    }
    
    /**
     * Reads the index from shortToIndex with 0 passed as the fallback, so toIndex((short) 15)
     * gives 4, and both (short) -1 and (short) 0 give 0.
     */
    static int toIndex(short value) {
        return BufferLookup
                .getOrDefault(shortToIndex, value, 0);
    }

    static ItemCollection<Integer> getEmptyIntSet() {
        return emptyIntSet;
    }

    static Dictionary3<Integer, Integer> getPairMap() {
        return pairMap;
    }
    
    private static Dictionary3<Integer, Integer> buildPairMap() {
        Dictionary3<Integer, Integer> map = new Dictionary2<Integer, Integer>();
        // Each key is exactly one more than its value, for example 188744097 maps to 188744096,
        // across ten consecutive odd keys.
        map.addItem(188744097, 188744096);
        map.addItem(188744099, 188744098);
        map.addItem(188744101, 188744100);
        map.addItem(188744103, 188744102);
        map.addItem(188744105, 188744104);
        map.addItem(188744107, 188744106);
        map.addItem(188744109, 188744108);
        map.addItem(188744111, 188744110);
        map.addItem(188744113, 188744112);
        map.addItem(188744115, 188744114);
        return map;
    }
}
