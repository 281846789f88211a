/*
 * Offsets both sides by a fixed distance perpendicular to the segment direction, with the max
 * corner always the negated min corner.
 */
package com.belvovio.viewer.internal.lineend;

import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginBox;

public class StrokeAlignment extends PathAlignment {

    private float distance;

    public StrokeAlignment(float distance) {
        this.distance = distance;
    }

    @Override
    public MarginBox rawOffset(float dx, float dy) {
        MarginBox box = new MarginBox();
        float l = dx * dx + dy * dy;
        if (l == 0) {
            box.minX = 0;
            box.minY = 0;
        } else {
            float norm = (float) Math.sqrt(l);
            // get perpendicular vector
            box.minX = dy * distance / norm;
            box.minY = -(dx * distance) / norm;
        }
        box.maxX = -box.minX;
        box.maxY = -box.minY;
        return box;
    }
}
