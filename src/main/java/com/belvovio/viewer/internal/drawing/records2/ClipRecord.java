/*
 * Carries a point array for a clip-related command and reports three flags from the inherited
 * state.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.PointF2;

public final class ClipRecord extends CommandBase {
    private PointF2[] items;

    public ClipRecord(BaseRecord header) {
        super(header);
    }

    public byte getRecordKind() {
        return getKind();
    }

    public boolean isFilled() {
        // Each of the three flag getters reads its own index (14, 11, 13) on every call; nothing
        // is cached.
        return isFlagSet(14);
    }

    public boolean hasStroke() {
        return isFlagSet(11);
    }

    public boolean hasClip() {
        return isFlagSet(13);
    }

    public PointF2[] getItems() {
        return items;
    }

    public void setItems(PointF2[] value) {
        items = value;
    }
}
