/*
 * Fixed cyan palette entry of kind 7 with RGB 0,255,255. Its tryCreate is the probe that
 * PaletteColor.createColor calls, and it builds a new cyan entry only for index 7.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettecolors;

class CyanColor extends PaletteColor {
    CyanColor(final int mode) {
        super(mode);
        setRgb(0, 255, 255);
    }

    @Override
    public int getKind() {
        return 7;
    }

    @Override
    protected boolean tryCreate(int index, int mode, PaletteColor[] result) {
        result[0] = null;
        if (index != getKind()) {
            return false;
        }
        result[0] = new CyanColor(mode);
        return true;
    }
}
