/*
 * Base for 256-entry int tables that subclasses fill. lookup masks the key with 0xff, so the byte
 * -128 reads entry 128.
 */
package com.belvovio.viewer.internal.codec.tables;

public abstract class ByteLookupTable {
    protected int[] table;

    public ByteLookupTable() {
        table = new int[256];
    }

    public final int lookup(byte key) {
        return table[key & 0xff];
    }

}
