/*
 * Holds a point as a SizeF2 whose width is read as x and height as y, and reports it in points or
 * as whole pixels through Units.pointsToPixelsRounded.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.units.Units;

public class Anchor extends Container2 {

    private SizeF2 position = SizeF2.empty.duplicate();

    public final SizeF2 getPosition() {
        return position;
    }

    public final float getX() {
        return position.getWidth();
    }

    public final float getY() {
        return position.getHeight();
    }

    public final int getRoundedX() {
        return Units.pointsToPixelsRounded(getX());
    }

    public final int getRoundedY() {
        return Units.pointsToPixelsRounded(getY());
    }

    private int index = 0;
    private boolean visible = false;

    public Anchor(float x, float y) {
        this(new SizeF2(x, y), 0);
    }

    public Anchor(SizeF2 position, int index) {
        // Copies into the anchor's own SizeF2, so later changes to the caller's object do not move
        // the anchor.
        position.copyTo(this.position);
        this.index = index;
    }

}
