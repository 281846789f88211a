/*
 * Builds a single map once at class load, sending each of 0 to 9 to the next integer, and hands
 * the same instance to every caller.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

class IndexMapHolder {
    
    private static final Dictionary3<Integer, Integer> indexMap;
    
    static {
        indexMap = IndexMapHolder.buildIndexMap();
    }
    
    static Dictionary3<Integer, Integer> getIndexMap() {
        return indexMap;
    }
    
    private static Dictionary3<Integer, Integer> buildIndexMap() {
        Dictionary3<Integer, Integer> map = new Dictionary2<Integer, Integer>();
        // The pattern is key n to value n + 1, so 0 gives 1 and 9 gives 10.
        map.addItem(0, 1);
        map.addItem(1, 2);
        map.addItem(2, 3);
        map.addItem(3, 4);
        map.addItem(4, 5);
        map.addItem(5, 6);
        map.addItem(6, 7);
        map.addItem(7, 8);
        map.addItem(8, 9);
        map.addItem(9, 10);
        return map;
    }
}
