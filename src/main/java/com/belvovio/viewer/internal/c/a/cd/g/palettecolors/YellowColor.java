/*
 * Fixed yellow palette entry of kind 4 with RGB 255,255,0. Its tryCreate is the probe that
 * PaletteColor.createColor calls, and it builds a new yellow entry only for index 4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettecolors;

class YellowColor extends PaletteColor {
    YellowColor(final int mode) {
        super(mode);
        setRgb(255, 255, 0);
    }

    @Override
    public int getKind() {
        return 4;
    }

    @Override
    protected boolean tryCreate(int index, int mode, PaletteColor[] result) {
        result[0] = null;
        if (index != getKind()) {
            return false;
        }
        result[0] = new YellowColor(mode);
        return true;
    }
}
