/*
 * Holds one path's drawing state while LayerConverter builds a layer from it. The constructor sets
 * the state once from a PathStyle: points converted from its segments, line width, optional text
 * source and closed flag. isLoop reports whether the first and last points already coincide, so
 * the converter can avoid closing a ring twice.
 */
package com.belvovio.viewer.internal.c.a.cd.g.layering;

import com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes.PathStyle;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextShape;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.PointLists;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class SegmentState {
    private boolean visible = false;
    private ItemList<Vector3> points;
    private int index = -1;
    private float weight;
    private boolean closed;
    private TextShape source;

    public final ItemList<Vector3> getPoints() {
        return points;
    }

    public final void setPoints(ItemList<Vector3> value) {
        points = value;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public SegmentState(PathStyle pathStyle) {
        // isClosed therefore reports the style's visibility flag, which closeLoop treats as a
        // request to close the ring.
        closed = pathStyle.isVisible();
        // With null segments the points field keeps its null default.
        if (pathStyle.getSegments() != null)
            setPoints(new ItemList<Vector3>(PointLists.toPointList(pathStyle.getSegments())));
        setSource(pathStyle.getTransform());
        setWeight(pathStyle.getWidth());
    }

    public final TextShape getSource() {
        return source;
    }

    public final void setSource(TextShape value) {
        source = value;
    }

    public final float getWeight() {
        return weight;
    }

    public final void setWeight(float value) {
        weight = value;
    }

    public final boolean isLoop() {
        // Fewer than two points count as already looped, so closeLoop appends nothing to an empty
        // or one-point list.
        if (getPoints().size() < 2)
            return true;
        return getPoints().get_Item(0).equals(getPoints().get_Item(getPoints().size() - 1));
    }
}
