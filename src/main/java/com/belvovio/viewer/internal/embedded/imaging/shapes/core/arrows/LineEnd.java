/*
 * Describes one arrow end as a tail point, a tip point and the bounds its paint layers report at
 * the tip. create returns a CompoundLineEnd when the layers say they are compound. Callers test
 * isCompound before getParts, because plain ends reject getParts.
 */
package com.belvovio.viewer.internal.embedded.imaging.shapes.core.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.embedded.imaging.shapes.core.strokes.ArcTo;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.PaintLayers;

import java.util.List;

public class LineEnd {

    public ArrowBounds bounds;
    public FloatPoint tip;
    public FloatPoint tail;

    protected LineEnd(PaintLayers layers, FloatPoint tail, FloatPoint tip) {
        this.tail = tail;
        this.bounds = layers.boundsAt(tip.getX(), tip.getY());

        this.tip = tip;
    }

    public boolean isCompound() {
        return false;
    }

    public List<LineEnd> getParts() {
        throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
    }

    public static LineEnd create(PaintLayers layers, float tailX, float tailY, float tipX, float tipY) {
        return create(layers, new FloatPoint(tailX, tailY), new FloatPoint(tipX, tipY));
    }

    public static LineEnd create(PaintLayers layers, FloatPoint tail, FloatPoint tip) {
        // Compound layers must be ArcTo instances, otherwise this cast throws ClassCastException.
        if (layers.isCompound())
            return new CompoundLineEnd((ArcTo) layers, tail, tip);
        return new LineEnd(layers, tail, tip);
    }

}
