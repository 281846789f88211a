/*
 * Block record carrying one int width, stored and returned without checks, so negative widths are
 * kept as given.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class WidthRecord extends AbstractBlock {
    private int width;

    public WidthRecord(FormatBase context) {
        super(context);
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }
}
