/*
 * Wraps one 32-bit palette value, fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

public class PaletteEntry {

    private int value;

    PaletteEntry(int value) {
        this.value = value;
    }
}
