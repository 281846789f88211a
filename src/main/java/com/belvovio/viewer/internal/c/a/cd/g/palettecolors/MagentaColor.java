/*
 * Fixed magenta palette entry of kind 6 with RGB 255,0,255. Its tryCreate is the probe that
 * PaletteColor.createColor calls, and it builds a new magenta entry only for index 6.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettecolors;

class MagentaColor extends PaletteColor {
    MagentaColor(final int mode) {
        super(mode);
        setRgb(255, 0, 255);
    }

    @Override
    public int getKind() {
        return 6;
    }

    @Override
    protected boolean tryCreate(int index, int mode, PaletteColor[] result) {
        result[0] = null;
        if (index != getKind()) {
            return false;
        }
        result[0] = new MagentaColor(mode);
        return true;
    }
}
