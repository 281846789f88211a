/*
 * Routes every block to one of two subclass routines, convertPlain or convertAlt, chosen by a flag
 * that onInitialize computes once from the source format.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;

public abstract class DualModeConverter extends ColorConverter2 {

    /**
     * False until onInitialize runs, so a block converted before initialization takes the plain
     * path.
     */
    private boolean compatibleWithDefault;

    public DualModeConverter() {
        this.compatibleWithDefault = false;
    }

    @Override
    protected void convertBlock(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        if (!this.compatibleWithDefault) {
            this.convertPlain(source, offset, x, width, height, destination, destOffset, destSize);
        } else {
            this.convertAlt(source, offset, x, width, height, destination, destOffset, destSize);
        }
    }

    protected abstract void convertPlain(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize);

    protected abstract void convertAlt(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize);

    @Override
    protected void onInitialize() {
        // True only when ColorSpace2 reports the source format compatible with its default color
        // space; later blocks then go to convertAlt.
        this.compatibleWithDefault = ColorSpace2.isCompatible(this.sourceFormat, ColorSpace2.defaultColorSpace());
    }
}
