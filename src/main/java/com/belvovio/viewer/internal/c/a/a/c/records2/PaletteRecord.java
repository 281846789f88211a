/*
 * Palette record with an indexed flag at bit 0, three int fields and a palette reference, all of
 * which are stored without checks.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.core.common.shared.formats.structures.Palette;

public class PaletteRecord extends SimpleRecordBase {
    private int x1;
    private int x2;
    private int x3;
    private Palette palette;

    public PaletteRecord(FormatBase context) {
        super(context);
    }

    public final boolean isIndexed() {
        return this.testBit(0);
    }

    public final void setX1(int value) {
        this.x1 = value;
    }

    public final int getX2() {
        return this.x2;
    }

    public final void setX2(int value) {
        this.x2 = value;
    }

    public final int getX3() {
        return this.x3;
    }

    public final void setX3(int value) {
        this.x3 = value;
    }

    public final Palette getPalette() {
        return this.palette;
    }

    /**
     * Stores the reference as given; getPalette returns null until this has been called.
     */
    public final void setPalette(Palette palette) {
        this.palette = palette;
    }
}
