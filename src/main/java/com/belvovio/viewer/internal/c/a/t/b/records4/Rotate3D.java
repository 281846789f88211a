package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;

/**
 * 3D rotation settings.
 */
public class Rotate3D extends BaseElement {
    private float angleX;
    private float angleY;
    private RectangleF2 origin = new RectangleF2();

    // <summary>
    //             Initializes from raw style data.
    //             </summary>
    public Rotate3D(StyleBase style) {
        super(style);
    }

    // <summary>
    //             Gets flag indicating whether rotation is enabled.
    //             </summary>
    public final boolean isEnabled() {
        // Reads bit 14 of the flags. It does not depend on either stored angle.
        return hasFlag(14);
    }

    // <summary>
    //             Gets X-axis rotation angle.
    //             </summary>
    public final float getAngleX() {
        return angleX;
    }

    public final void setAngleX(float value) {
        angleX = value;
    }

    // <summary>
    //             Gets Y-axis rotation angle.
    //             </summary>
    public final float getAngleY() {
        return angleY;
    }

    public final void setAngleY(float value) {
        // The range is inclusive: -360 and 360 are accepted and 360.5 throws. NaN fails both
        // comparisons and is stored. Only Y is checked; setAngleX stores any value.
        if (value < -360f || value > 360f) {
            throw new ArgumentOutOfRangeException2("value");
        }
        angleY = value;
    }

    // <summary>
    //             Gets rotation origin.
    //             </summary>
    public final RectangleF2 getOrigin() {
        // Returns the field itself, so changes made through the result alter this instance.
        return origin;
    }

    // <summary>
    //             Copies the given value into the rotation origin.
    //             </summary>
    public final void copyOriginTo(RectangleF2 dest) {
        dest.copyTo(origin);
    }
}
