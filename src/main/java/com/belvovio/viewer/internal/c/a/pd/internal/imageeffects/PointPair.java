/*
 * Holds a pair of coordinate distances as a path item; both start at zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageeffects;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;

public class PointPair implements PathItem {
    /**
     * Initialised to zero so the getters return a value until a setter replaces it.
     */
    private Distance pointX = new Distance(0.0);
    private Distance pointY = new Distance(0.0);

    public Distance getPointX() {
        return pointX;
    }

    public void setPointX(Distance pointX) {
        this.pointX = pointX;
    }

    public Distance getPointY() {
        return pointY;
    }

    public void setPointY(Distance pointY) {
        this.pointY = pointY;
    }
}
