/*
 * Format block carrying one int scale, stored as given without validation.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class ScaleFormat extends AbstractBlock {
    private int scale;

    public ScaleFormat(FormatBase owner) {
        super(owner);
    }

    public final int getScale() {
        return scale;
    }
    public final void setScale(int value) {
        scale = value;
    }
}
