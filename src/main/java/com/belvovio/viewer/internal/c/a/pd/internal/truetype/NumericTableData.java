/*
 * Holds numbers parsed from a font dictionary as lists of doubles under integer keys, and exposes
 * only the list stored under key 1230. CffFont.isValid treats a null result from getValueList as
 * an invalid font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class NumericTableData {
    private static final int KEY_0 = 0;
    private static final int KEY_1 = 1;
    private static final int KEY_1200 = 1200;
    private static final int KEY_2 = 2;
    private static final int KEY_4 = 4;
    private static final int KEY_3 = 3;
    private static final int KEY_1201 = 1201;
    private static final int KEY_1202 = 1202;
    private static final int KEY_1203 = 1203;
    private static final int KEY_1204 = 1204;
    private static final int KEY_1205 = 1205;
    private static final int KEY_1206 = 1206;
    private static final int KEY_1207 = 1207;
    private static final int KEY_13 = 13;
    private static final int KEY_5 = 5;
    private static final int KEY_1208 = 1208;
    private static final int KEY_14 = 14;
    private static final int KEY_15 = 15;
    private static final int KEY_16 = 16;
    private static final int KEY_17 = 17;
    private static final int KEY_18 = 18;
    private static final int KEY_1220 = 1220;
    private static final int KEY_1221 = 1221;
    private static final int KEY_1222 = 1222;
    private static final int KEY_1223 = 1223;
    private static final int KEY_1230 = 1230;

    /**
     * The constructor replaces this empty map, so each instance holds the map passed to it.
     */
    private Dictionary2<Integer, IGenericList<Double>> values = new Dictionary3<Integer, IGenericList<Double>>();

    public NumericTableData(Dictionary2<Integer, IGenericList<Double>> values) {
        // Keeps the caller's map itself rather than a copy, so later changes to that map also show
        // here.
        this.values = values;
    }

    public GenericList<Double> getValueList() {
        // Returns null when key 1230 is absent. The stored list must be a GenericList, since it is
        // cast to one.
        return values.containsKey(KEY_1230) ? (GenericList)values.get_Item(KEY_1230) : null;
    }
}
