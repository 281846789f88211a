/*
 * Returns its stored array of font names and its array of raw font byte data.
 */
package com.belvovio.viewer.internal.shapes3;

public class FontTable2 implements TextFormat {
    private java.lang.String[] fontNames;
    private byte[][] fontData;

    @Override
    public final java.lang.String[] getFontNames() {
        return fontNames;
    }

    @Override
    public final byte[][] getFontData() {
        return fontData;
    }
}
