/*
 * Fixed green palette entry of kind 3 with RGB 0,255,0. Its tryCreate is the probe that
 * PaletteColor.createColor calls, and it builds a new green entry only for index 3.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettecolors;

class GreenColor extends PaletteColor {
    GreenColor(final int mode) {
        super(mode);
        setRgb(0, 255, 0);
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    protected boolean tryCreate(int index, int mode, PaletteColor[] result) {
        result[0] = null;
        if (index != getKind()) {
            return false;
        }
        result[0] = new GreenColor(mode);
        return true;
    }
}
