/*
 * Records where a margin starts and ends, together with the offset box its alignment computes for
 * the end point. create returns CompoundMarginData when the alignment reports itself composite,
 * otherwise a plain MarginData. getMargins throws unless the record is compound, so isCompound has
 * to be checked first.
 */
package com.belvovio.viewer.internal.imaging.render.vector.core.margin;

import com.belvovio.viewer.internal.c.a.e.a.alignment.CompositeAlignment;
import com.belvovio.viewer.internal.c.a.e.a.alignment.PathAlignment;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

import java.util.List;

public class MarginData {

    public FloatPoint start;
    public MarginBox bounds;
    public FloatPoint end;

    protected MarginData(PathAlignment alignment, FloatPoint start, FloatPoint end) {
        this.start = start;
        // The box depends only on the end point's coordinates; start is stored as given.
        this.bounds = alignment.computeOffset(end.getX(), end.getY());
        this.end = end;
    }

    public boolean isCompound() {
        return false;
    }

    public List<MarginData> getMargins() {
        throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
    }

    public static MarginData create(PathAlignment alignment, float startX, float startY, float endX, float endY) {
        return create(alignment, new FloatPoint(startX, startY), new FloatPoint(endX, endY));
    }

    /**
     * The cast holds only while isComposite returns true solely for CompositeAlignment instances.
     */
    public static MarginData create(PathAlignment alignment, FloatPoint start, FloatPoint end) {
        return alignment.isComposite() ?
                new CompoundMarginData((CompositeAlignment) alignment, start, end) :
                new MarginData(alignment, start, end);
    }
}
