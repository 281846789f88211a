/*
 * Format block carrying one int offset, stored as given with no range check.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class OffsetFormat extends AbstractBlock {
    private int offset;

    public OffsetFormat(FormatBase owner) {
        super(owner);
    }

    public final int getOffset() {
        return offset;
    }
    public final void setOffset(int value) {
        offset = value;
    }
}
