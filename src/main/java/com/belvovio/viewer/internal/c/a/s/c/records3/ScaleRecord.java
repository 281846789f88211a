package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Scale fill record
 */

public class ScaleRecord extends FillRecordBase {

    /**
     * Gets visibility
     */
    public final boolean isVisible()
    {
        // Visibility is bit 13 of the flags (mask 0x2000).
        return hasFlag(13);
    }

    /**
     * Scale
     */

    private float scale;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    /**
     * Initializes a new instance of the ScaleRecord class.
     *
     * @param rec Base record
     */
    public ScaleRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec. The scale starts at zero.
        super(rec);
    }
}
