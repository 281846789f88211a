package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 *  Transform record
 */

public class TransformRecord extends MaskedRecord {

    // Properties 

    /**
     * Gets the scale of the object
     */
    private float scale;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        // Scale and angle are not copied from rec and start at zero.
        scale = value;
    }

    /**
     * Gets the angle of the object
     */
    private float angle;

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        // Stored with no range check, unlike CurveRecord.setAngle.
        angle = value;
    }

    /**
     * Initializes a new instance of the TransformRecord class.
     *
     * @param rec Base record
     */
    public TransformRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
