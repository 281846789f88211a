/*
 * Holds a palette id with an int color array and a long hash array. Both arrays are kept by
 * reference, and nothing ties their lengths together.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class PaletteData extends StyleElement {
    private int paletteId;
    private int[] colors;
    private long[] hashes;

    public final int getPaletteId() {
        return this.paletteId;
    }

    public final void setPaletteId(int value) {
        this.paletteId = value;
    }

    public final int[] getColors() {
        return this.colors;
    }

    public final void setColors(int[] value) {
        this.colors = value;
    }

    public final long[] getHashes() {
        return this.hashes;
    }

    public final void setHashes(long[] value) {
        this.hashes = value;
    }
}
