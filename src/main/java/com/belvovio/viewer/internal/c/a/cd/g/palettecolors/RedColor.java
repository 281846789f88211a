/*
 * Fixed red palette entry of kind 2 with RGB 255,0,0. Its tryCreate is the probe that
 * PaletteColor.createColor calls, and it builds a new red entry only for index 2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettecolors;

class RedColor extends PaletteColor {
    RedColor(final int mode) {
        super(mode);
        setRgb(255, 0, 0);
    }

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    protected boolean tryCreate(int index, int mode, PaletteColor[] result) {
        result[0] = null;
        if (index != getKind()) {
            return false;
        }
        result[0] = new RedColor(mode);
        return true;
    }
}
