/*
 * Mode 0 maps every value to 0; any other mode maps 0 to 0, 1 and 2 to 1, and everything else,
 * such as -1, to 2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

public class ModeDecoder {
    private int mode;

    public ModeDecoder(int mode) {
        this.mode = mode;
    }

    public int decode(int value) {
        return this.mode == 0 ? this.decodeMode0(value) : this.decodeMode1(value);
    }

    private int decodeMode0(int value) {
        return 0;
    }

    private int decodeMode1(int value) {
        return value == 0 ? 0 : ((value == 1 || value == 2) ? 1 : 2);
    }
}
