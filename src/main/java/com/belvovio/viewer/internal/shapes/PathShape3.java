/*
 * Keeps a shape's geometry as a lazily built list of sub-paths and turns it into a drawable path
 * fitted to a target rectangle. getPath runs a PathParser over this shape and copies what the
 * shared builder collected. The moveTo, lineTo, curveTo, addArc, addPoint and clear methods all
 * forward to that same builder. Setting a label drops the cached list so that the next getPath
 * rebuilds it. buildPath walks each sub-path's segments into a GraphicsPath2, then applies the
 * flips, the optional transform and a shift or scale into the target area.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.core.api.shapes.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.viewer.internal.drawing2.Matrix2;

import java.util.ArrayList;

class PathShape3 {

    /**
     * Cached sub-path list; null means getPath must rebuild it.
     */
    protected ItemList3 path;
    /**
     * Created on first use by getBuilder.
     */
    private PathBuilder builder = null;

    boolean flipX = false;
    boolean flipY = false;
    protected String name;
    protected String label;

    RectangleF2 bounds = RectangleF2.empty();
    Matrix2 transform;
    PointText style;

    int startIndex;
    int pointCount;
    int segmentIndex;
    int segmentCount;
    float angle = 0.0f;
    LayerRefs clip;
    protected boolean closed;

    boolean isClosed() {
        return this.closed;
    }

    boolean isFillable() {
        return false;
    }

    protected PathBuilder getBuilder() {
        if (this.builder == null) {
            this.builder = new PathBuilder();
        }
        return this.builder;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Rebuilds only when the cache is null: it resets the builder, parses, then adds the builder's
     * result if there is one, so a null result still leaves an empty list rather than null.
     */
    public ItemList3 getPath() {
        if (this.path == null) {
            this.getBuilder().reset();
            this.path = new ItemList3();
            new PathParser(this).parse();
            if (this.getBuilder().getResult() != null) {
                this.path.addAll(this.getBuilder().getResult());
            }
        }
        return this.path;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
        // Clearing the cache makes the next getPath reparse with the new label.
        this.path = null;
    }

    public PathShape3() {
    }

    /**
     * enabledOnly and wrapOnly skip sub-paths that are not enabled or do not wrap text. result is
     * cleared at the start of each sub-path that passes, so the returned path holds only the last
     * such sub-path, and it is empty when none pass.
     */
    public GraphicsPath2 buildPath(RectangleF2 area, boolean enabledOnly, boolean wrapOnly) {
        GraphicsPath2 result = new GraphicsPath2();

        for (ViewOptions2 option : (Iterable<ViewOptions2>) this.getPath()) {
            if ((enabledOnly && !option.isEnabled()) || (wrapOnly && !option.isWrapText())) {
                continue;
            }

            PointF2 first = option.getFormat();
            // current is the pen position the next segment starts from; it begins at the
            // sub-path's start point.
            PointF2 current = new PointF2(first.getX(), first.getY());
            result.clear();

            for (PathSegment segment : (Iterable<PathSegment>) option.getSettings()) {
                if (segment instanceof StyleHolder3) {
                    PointF2 next = ((StyleHolder3) segment).getFont();
                    result.addLine(current, next);
                    current = next;
                } else if (segment instanceof ShapeState5) {
                    ShapeState5 shape = (ShapeState5) segment;
                    PointF2 next = shape.getStartPoint();
                    TextSize size = shape.getBounds();

                    // A zero or negative width or height adds no arc and leaves current where it
                    // was.
                    if (size.getWidth() > 0.0f && size.getHeight() > 0.0f) {
                        result.addArc(new RectangleF2(next, size), shape.getX(), shape.getY());
                        current = shape.getEndPoint();
                    }
                } else if (segment instanceof HandleSet) {
                    HandleSet handles = (HandleSet) segment;
                    PointF2 next = handles.getStartHandle();
                    PointF2 end = handles.getEndHandle();
                    // The curve starts and ends at the middle handle, with the start and end
                    // handles as its two control points.
                    current = handles.getMidHandle();
                    result.addBezier(current, next, end, current);
                } else if (segment instanceof FunctionDefinition) {
                    for (PointF2 next : ((FunctionDefinition) segment).getPoints()) {
                        result.addLine(current, next);
                        current = next;
                    }
                } else if (segment instanceof PointHolder) {
                    PointHolder holder = (PointHolder) segment;
                    // The pen position is placed first, so addBeziers gets the start point
                    // followed by the segment's points; current ends at the last of them.
                    PointF2[] points = new PointF2[holder.getPoints().length + 1];
                    points[0] = current;

                    for (int i = 0; i < holder.getPoints().length; i++) {
                        current = holder.getPoints()[i];
                        points[i + 1] = current;
                    }
                    result.addBeziers(points);
                } else if (segment instanceof PointPairHolder) {
                    // Only moves the pen; nothing is drawn.
                    current = ((PointPairHolder) segment).getToPoint();
                } else if (segment instanceof ShredMapper) {
                    PointF2[] points = ((ShredMapper) segment).getPoints();
                    // Also only moves the pen, here to the last of the points.
                    current = points[points.length - 1];
                }
            }

            if (option.isHidden()) {
                result.closeIfOpen();
            }

            BitmapDecoder.getBounds(result);
            Matrix2 translation = new Matrix2();
            Matrix2 matrix = new Matrix2();

            // flip around the centre of the target area
            float centerX = area.getX() + area.getWidth() / 2.0f;
            float centerY = area.getY() + area.getHeight() / 2.0f;
            // With neither flag set the scale is 1 by 1, and this matrix leaves points where they
            // are.
            matrix.translate(centerX, centerY);
            matrix.scale(this.flipX ? -1.0f : 1.0f, this.flipY ? -1.0f : 1.0f);
            matrix.translate(-centerX, -centerY);

            // With a transform, the shape keeps the size that the transform gives it and is only
            // shifted so that its bounding box's top-left corner lands on the area's top-left
            // corner.
            if (this.transform != null) {
                matrix.multiply(this.transform);
                result.transform(matrix);
                RectangleF2 actual = BitmapDecoder.getBounds(result);
                translation.translate(area.getX() - actual.getX(), area.getY() - actual.getY());
                result.transform(translation);
            } else {
                RectangleF2 actual = BitmapDecoder.getBounds(result);
                // Without a transform the path is moved to the origin, scaled to fill the area
                // exactly, then moved to the area's corner. For example, bounds (10,10,20,10) in
                // area (0,0,100,50) become (0,0,20,10), are scaled by 5 and 5 to 100x50, then
                // shifted by (0,0).
                Matrix2 toOrigin = new Matrix2();
                toOrigin.translate(-actual.getX(), -actual.getY());
                result.transform(toOrigin);
                matrix.multiply(translation);
                matrix.scale(area.getWidth() / actual.getWidth(), area.getHeight() / actual.getHeight());
                result.transform(matrix);
                translation.translate(area.getX(), area.getY());
                result.transform(translation);
            }
        }

        return result;
    }

    /**
     * Every element must be a PointF2 or the cast throws ClassCastException; an empty list gives
     * an empty array.
     */
    static PointF2[] toPointArray(ArrayList list) {
        PointF2[] array = new PointF2[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (PointF2) list.get(i);
        }
        return array;
    }

    /**
     * These builder calls take effect in the list from getPath only when that list is rebuilt,
     * because getPath copies the builder's result right after parsing.
     */
    public void addPoint(PointF2 point, boolean startNew, boolean closeAfter) {
        this.getBuilder().beginPath(point, startNew, closeAfter);
    }

    /**
     * Calls the builder's endPath; the cached list is left as it is.
     */
    public void clear() {
        this.getBuilder().endPath();
    }

    public void moveTo(PointF2 point) {
        this.getBuilder().moveTo(point);
    }

    /**
     * Passes both points to the builder's quadTo.
     */
    public void lineTo(PointF2 from, PointF2 to) {
        this.getBuilder().quadTo(from, to);
    }

    public void curveTo(PointF2 control1, PointF2 control2, PointF2 end) {
        this.getBuilder().cubicTo(control1, control2, end);
    }

    public void addArc(PointF2 start, PointF2 end, TextSize size, float startAngle, float sweepAngle) {
        this.getBuilder().addArc(start, end, size, startAngle, sweepAngle);
    }
}
