package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class Nibbles extends Element3 {
    private int packed;
    private int high;
    private int low;

    public final int getPacked() {
        return this.packed;
    }

    // Splits the packed byte into its high and low nibbles.
    public final void setPacked(int value) {
        this.packed = value;
        // Example: packed 0xAB gives high 0xA and low 0xB; bits above the lowest eight are
        // dropped.
        this.high = this.packed >> 4 & 0xF;
        this.low = this.packed & 0xF;
    }
}
