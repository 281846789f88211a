/*
 * Rotation record holding an int angle with an upper limit of 63.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.ported.library.shared.core.exceptions.ArgumentOutOfRangeException2;

public class RotationFormat extends BaseRecordA {
    private int angle;

    public RotationFormat(FormatBase owner) {
        super(owner);
    }

    public final int getAngle() {
        return angle;
    }
    public final void setAngle(int value) {
        // Only the upper bound is checked: 63 and -5 are stored, while 64 throws
        // ArgumentOutOfRangeException2.
        if (value > 63) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            angle = value;
        }
    }
}
