/*
 * Adds segment fields to ShapeState. Of these, the shown shape classes read only closed, which
 * makes ArcShape replace pathData instead of appending to it.
 */
package com.belvovio.viewer.internal.rendering.shapes;

import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.core.imaging.graphics.rendering.geometry.PathShapes;
import com.belvovio.viewer.internal.drawing10.FloatPoint;

import java.util.List;

class SegmentState extends ShapeState {
    public List<GraphicsPath> elements;

    public GraphicsPath element;

    public boolean closed = false;

    public float angle;

    public FloatPoint origin = null;

    public List<List<PathShapes>> segmentPoints;

    public List<Boolean> flags;
}
