/*
 * Holds a location point together with two separate float coordinates; the no-argument constructor
 * leaves all three unset.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;

final class AnchoredPoint {
    PointF2 location;
    float x;
    float y;

    public AnchoredPoint() {
    }

    AnchoredPoint(PointF2 piLocation, float piX, float piY) {
        this.location = piLocation;
        this.x = piX;
        this.y = piY;
    }
}
