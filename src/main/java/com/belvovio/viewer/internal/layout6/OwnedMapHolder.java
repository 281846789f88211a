/*
 * Gives subclasses a fixed Context owner and two shared static integer maps, one taken from
 * ChartSeriesReader.getFullIndexMap and one mapping 0..8 onto themselves. Both maps are built once
 * at class initialisation and returned directly, so every subclass sees the same instances.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

abstract class OwnedMapHolder {
    private static final Dictionary3<Integer, Integer> primaryMap = ChartSeriesReader.getFullIndexMap();

    /**
     * Keys 0 through 8 map to themselves, for example 5 to 5. Any other key is absent.
     */
    private static final Dictionary3<Integer, Integer> secondaryMap = createIdentityMap();

    /**
     * Set once in the constructor and never reassigned.
     */
    private final Context owner;

    protected OwnedMapHolder(Context context) {
        this.owner = context;
    }

    protected final Context getOwner() {
        return this.owner;
    }

    protected static Dictionary3<Integer, Integer> getPrimaryMap() {
        return primaryMap;
    }

    protected static Dictionary3<Integer, Integer> getSecondaryMap() {
        return secondaryMap;
    }

    private static Dictionary3<Integer, Integer> createIdentityMap() {
        Dictionary3 map = new Dictionary2();
        map.addItem(0, 0);
        map.addItem(1, 1);
        map.addItem(2, 2);
        map.addItem(3, 3);
        map.addItem(4, 4);
        map.addItem(5, 5);
        map.addItem(6, 6);
        map.addItem(7, 7);
        map.addItem(8, 8);
        return map;
    }
}
