/*
 * Mutable holder for two x and two y coordinates plus a decomposition level, with a plain getter
 * and setter for each and no checks. TileComponentParams carries one as its band layout, which the
 * tile decoders pass to createEncoder.
 */
package com.belvovio.viewer.internal.jpeg10;

public class BandDimensions {
    private int x0;
    private int y0;
    private int x1;
    private int y1;
    private int decompLevel;

    public final int getX0() {
        return x0;
    }

    public final void setX0(int value) {
        x0 = value;
    }

    public final int getY0() {
        return y0;
    }

    public final void setY0(int value) {
        y0 = value;
    }

    public final int getX1() {
        return x1;
    }

    public final void setX1(int value) {
        x1 = value;
    }

    public final int getY1() {
        return y1;
    }

    public final void setY1(int value) {
        y1 = value;
    }

    public final int getDecompLevel() {
        return decompLevel;
    }

    public final void setDecompLevel(int value) {
        decompLevel = value;
    }
}
