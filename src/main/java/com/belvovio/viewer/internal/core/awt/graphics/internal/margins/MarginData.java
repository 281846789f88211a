/*
 * Holds where a margin goes: an origin, a direction, and the box that the alignment builds for
 * that direction. create picks CompoundMargins when the alignment reports itself as compound and a
 * plain instance otherwise. Callers should test isCompound before calling getMargins, because the
 * plain form throws.
 */
package com.belvovio.viewer.internal.core.awt.graphics.internal.margins;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.lineend.Alignment;
import com.belvovio.viewer.internal.lineend.CompoundAlignment;

import java.util.List;

public class MarginData {
    public FloatPoint origin;
    public MarginBox box;
    public FloatPoint direction;

    protected MarginData(Alignment alignment, float originX, float originY, float directionX, float directionY) {
        this(alignment, new FloatPoint(originX, originY), new FloatPoint(directionX, directionY));
    }

    protected MarginData(Alignment alignment, FloatPoint origin, FloatPoint direction) {
        this.origin = origin;
        // The box is built once, from the direction given here; later changes to direction do not
        // rebuild it.
        this.box = alignment.createMarginBox(direction.getX(), direction.getY());
        this.direction = direction;
    }

    public boolean isCompound() {
        return false;
    }

    public List<MarginData> getMargins() {
        throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
    }

    public static MarginData create(Alignment alignment, float originX, float originY, float directionX, float directionY) {
        return create(alignment, new FloatPoint(originX, originY), new FloatPoint(directionX, directionY));
    }

    public static MarginData create(Alignment alignment, FloatPoint origin, FloatPoint direction) {
        return alignment.isCompound() ? new CompoundMargins((CompoundAlignment) alignment, origin, direction) : new MarginData(alignment, origin, direction);
    }
}
