/*
 * Wraps a parsed DICT map and returns the operand list under key 1230, which DictParser gives to
 * escape byte 12 followed by 30.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class DictView {
    private Dictionary2<Integer, ItemList<Double>> dict = new Dictionary2<Integer, ItemList<Double>>();

    public DictView(Dictionary2<Integer, ItemList<Double>> dict) {
        this.dict = dict;
    }

    public final ItemList<Double> getSubDict() {
        // The one-slot array is the out parameter for tryGetValue; its slot starts as null.
        ItemList<Double> result[] = new ItemList[] {null};
        dict.tryGetValue(1230, result);
        return result[0];
    }
}
