/*
 * Palette entry for any index of 8 or more, whose kind is the index it was built for and whose RGB
 * starts at 0,0,0 until set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettecolors;

class IndexedColor extends PaletteColor {
    private int kind;

    IndexedColor(final int mode, final int index) {
        super(mode);
        kind = index;
        setRgb(0, 0, 0);
    }

    @Override
    public int getKind() {
        return kind;
    }

    @Override
    protected boolean tryCreate(int index, int mode, PaletteColor[] result) {
        result[0] = null;
        // any id which is 0..7 is reserved for the "special" types
        if (index < 8) {
            return false;
        }
        // As the last probe in PaletteColor.createColor, this catches index 8 and every higher
        // index.
        result[0] = new IndexedColor(mode, index);
        return true;
    }
}
