/*
 * Pairs one Alignment and LayoutItem with its own left and right GraphicsPath buffers, which
 * PathStroker fills and empties, plus two LayoutRect buffers and settable strokes and points.
 */
package com.belvovio.viewer.internal.geometry.curve;

import com.belvovio.viewer.internal.geometry.bounds.LayoutRect;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.geometry.layout.LayoutItem;
import com.belvovio.viewer.internal.c.a.a.c.pathalignment.Alignment;
import com.belvovio.viewer.internal.graphics.path.GraphicsPath;
import com.belvovio.viewer.internal.geometry.style.line.LineStroke;

public class PathEntry {

    public final LayoutRect pathBuffer1;
    public final LayoutRect pathBuffer2;
    public final GraphicsPath leftBuffer;
    public final GraphicsPath rightBuffer;
    public final Alignment shape;
    public final LayoutItem context;

    public LineStroke leftStroke;
    public LineStroke rightStroke;
    public PointF2 paint1;
    public PointF2 paint2;
    public PointF2 paint3;
    public PointF2 paint4;

    /**
     * All four buffers start empty here and are never replaced, since the fields are final.
     */
    public PathEntry(Alignment shape, LayoutItem context) {
        this.pathBuffer1 = new LayoutRect();
        this.pathBuffer2 = new LayoutRect();
        this.leftBuffer = new GraphicsPath();
        this.rightBuffer = new GraphicsPath();
        this.shape = shape;
        this.context = context;
    }
}
