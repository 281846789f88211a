/*
 * Fixed black palette entry of kind 1 with RGB 0,0,0. Its tryCreate is the probe that
 * PaletteColor.createColor calls, and it builds a new black entry only for index 1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettecolors;

class BlackColor extends PaletteColor {
    BlackColor(final int mode) {
        super(mode);
        setRgb(0, 0, 0);
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    protected boolean tryCreate(int index, int mode, PaletteColor[] result) {
        result[0] = null;
        if (index != getKind()) {
            return false;
        }
        result[0] = new BlackColor(mode);
        return true;
    }
}
