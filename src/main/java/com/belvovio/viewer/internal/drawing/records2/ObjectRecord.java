/*
 * Holds one integer value and a point array, and exposes flags 15 and 14 of the inherited state.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.PointF2;

public final class ObjectRecord extends CommandBase {
    private int value;

    private PointF2[] items;

    public ObjectRecord(BaseRecord header) {
        super(header);
    }

    /**
     * Both flag getters query the base on each call, so they always reflect the current flags.
     */
    public boolean isBit15Set() {
        return isFlagSet(15);
    }

    public boolean isBit14Set() {
        return isFlagSet(14);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public PointF2[] getItems() {
        return items;
    }

    public void setItems(PointF2[] value) {
        items = value;
    }
}
