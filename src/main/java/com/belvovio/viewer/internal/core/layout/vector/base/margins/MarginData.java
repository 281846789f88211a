/*
 * Pairs an origin and a target direction with the offsets that a path alignment computes for that
 * direction. Instances are made through create, which picks the compound subclass for composite
 * alignments.
 */
package com.belvovio.viewer.internal.core.layout.vector.base.margins;

import com.belvovio.viewer.internal.pathalignment.CompositePathAlignment;
import com.belvovio.viewer.internal.pathalignment.PathAlignment;
import com.belvovio.viewer.internal.drawing10.FloatPoint;

import java.util.List;

public class MarginData {
    public Insets2 margins;
    public FloatPoint origin;
    public FloatPoint target;

    protected MarginData(PathAlignment shape, FloatPoint origin, FloatPoint target) {
        this.origin = origin;
        // The offsets depend only on the target. The origin is stored but takes no part in
        // computing them.
        margins = shape.computeOffsets(target.getX(), target.getY());
        this.target = target;
    }

    public boolean isCompound() {
        return false;
    }

    /**
     * Only the compound subclass has children, so callers check isCompound before asking for them.
     */
    public List<MarginData> getChildren() {
        throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
    }

    public static MarginData create(PathAlignment shape, float originX, float originY, float targetX, float targetY) {
        return create(shape, new FloatPoint(originX, originY), new FloatPoint(targetX, targetY));
    }

    public static MarginData create(PathAlignment shape, FloatPoint origin, FloatPoint target) {
        if (shape.isComposite()) {
            return new CompoundMarginData((CompositePathAlignment) shape, origin, target);
        }
        return new MarginData(shape, origin, target);
    }
}
