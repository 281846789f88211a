/*
 * Fixed white palette entry of kind 0 with RGB 255,255,255. Its tryCreate is the probe that
 * PaletteColor.createColor calls, and it builds a new white entry only for index 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettecolors;

class WhiteColor extends PaletteColor {
    WhiteColor(int mode) {
        super(mode);
        setRgb(255, 255, 255);
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    protected boolean tryCreate(int index, int mode, PaletteColor[] result) {
        result[0] = null;
        if (index != getKind()) {
            return false;
        }
        result[0] = new WhiteColor(mode);
        return true;
    }
}
