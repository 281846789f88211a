/*
 * Connector settings: start and end indexes, a start-cap flag from bit 14 of the extended flags,
 * and a separate RectangleF2 of effects for each end. Both rectangles are created once and never
 * reassigned, so their getters hand out the live instances, and changes made through them show up
 * in this record.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.RectangleF2;

public class ConnectorFormat extends BaseRecordA {
    private int startIndex;
    private RectangleF2 startEffects = new RectangleF2();
    private RectangleF2 endEffects = new RectangleF2();
    private int endIndex;

    public ConnectorFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean hasStartCap() {
        // Mask 1 << 14 is 0x4000, so extFlags 0x4001 yields true.
        return testBit(14);
    }

    public final int getStartIndex() {
        return startIndex;
    }
    public final void setStartIndex(int value) {
        startIndex = value;
    }

    public final RectangleF2 getStartEffects() {
        return startEffects;
    }
    // Copies the given rectangle into the stored one.
    public final void copyStartEffectsTo(RectangleF2 target) {
        target.copyTo(startEffects);
    }

    public final RectangleF2 getEndEffects() {
        return endEffects;
    }
    // Copies the given rectangle into the stored one.
    public final void copyEndEffectsTo(RectangleF2 target) {
        target.copyTo(endEffects);
    }

    public final int getEndIndex() {
        return endIndex;
    }
    public final void setEndIndex(int value) {
        endIndex = value;
    }
}
