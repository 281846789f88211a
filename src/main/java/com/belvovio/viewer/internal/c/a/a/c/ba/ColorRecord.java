package com.belvovio.viewer.internal.c.a.a.c.ba;

public final class ColorRecord extends ValueRecord {

    private int packed;

    public final int getPacked() {
        return this.packed;
    }

    // also splits the packed value into its high and low nibbles
    public final void setPacked(int value) {
        this.packed = value;
        // Only bits 4 to 7 reach red and bits 0 to 3 reach blue. For example, 0x1A3 gives red 10
        // and blue 3.
        this.red = (value >> 4) & 0x0f;
        this.blue = value & 0x0f;
    }


    private int red;


    private int blue;

}
