/*
 * Fixed blue palette entry of kind 5 with RGB 0,0,255. Its tryCreate is the probe that
 * PaletteColor.createColor calls, and it builds a new blue entry only for index 5.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettecolors;

class BlueColor extends PaletteColor {
    BlueColor(final int mode) {
        super(mode);
        setRgb(0, 0, 255);
    }

    @Override
    public int getKind() {
        return 5;
    }

    @Override
    protected boolean tryCreate(int index, int mode, PaletteColor[] result) {
        result[0] = null;
        if (index != getKind()) {
            return false;
        }
        result[0] = new BlueColor(mode);
        return true;
    }
}
