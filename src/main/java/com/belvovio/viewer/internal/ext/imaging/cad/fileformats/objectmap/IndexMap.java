/*
 * Maps fixed integer keys to fixed integer values through one shared instance that is created on
 * first use. The private constructor fills a Dictionary2 with the pairs once. lookup reads through
 * that table, and lookupOffset shifts its argument into the block of keys that starts at 0x100.
 */
package com.belvovio.viewer.internal.ext.imaging.cad.fileformats.objectmap;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class IndexMap {
    private Dictionary2<Integer, Integer> table = new Dictionary2<Integer, Integer>();
    /**
     * Created by the first getInstance call and then kept for the life of the class, so every
     * caller shares the same table.
     */
    private static IndexMap instance;

    public static IndexMap getInstance() {
        if (instance == null)
            instance = new IndexMap();

        return instance;
    }

    private IndexMap() {
        this.table.addItem(1, 0x13);
        this.table.addItem(2, 0x1b);
        this.table.addItem(3, 0x12);
        this.table.addItem(4, 0x21);
        this.table.addItem(7, 1);
        this.table.addItem(8, 0x11);
        this.table.addItem(9, 0x20);
        this.table.addItem(11, 0x1f);
        this.table.addItem(12, 4);
        this.table.addItem(13, 5);
        this.table.addItem(14, 7);
        this.table.addItem(15, 3);
        this.table.addItem(0x10, 2);
        this.table.addItem(0x11, 6);
        this.table.addItem(0x13, 0x1001);
        this.table.addItem(20, 0x1002);
        this.table.addItem(0x16, 0x1c);
        this.table.addItem(0x17, 0x1003);
        this.table.addItem(0x18, 0x22);
        this.table.addItem(0x100, 0x31);
        this.table.addItem(0x101, 0x33);
        this.table.addItem(0x102, 0x35);
        this.table.addItem(0x103, 0x39);
        this.table.addItem(260, 0x3d);
        this.table.addItem(0x105, 0x3f);
        this.table.addItem(0x106, 0x41);
        this.table.addItem(0x107, 0x43);
        this.table.addItem(0x108, 0x45);
        this.table.addItem(0x109, 0x47);
    }

    // Returns 0 when the index has no mapping.
    public final int lookup(int index) {
        // tryGetValue reports through this one-element array, which acts as an out parameter; the
        // returned flag, not the slot's content, decides the result, so a miss yields 0 whatever
        // the slot holds.
        Integer[] aout = {0};
        boolean flag = this.table.tryGetValue(index, aout);
        int num = aout[0];
        return flag ? num : 0;
    }

    public final int lookupOffset(int index) {
        // Indices 0 to 9 reach keys 0x100 to 0x109. For example, lookupOffset(3) looks up 0x103
        // and returns 0x39, while lookupOffset(10) looks up 0x10A, which has no entry and so gives
        // 0.
        return this.lookup(0x100 + index);
    }
}
