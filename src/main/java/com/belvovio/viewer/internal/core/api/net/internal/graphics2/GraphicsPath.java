/*
 * A mutable vector path kept in a ShapeWrapper held by ShapeBase. The add methods append lines,
 * Beziers, cardinal curves, arcs, ellipses, polygons, rectangles, glyph outlines and other paths.
 * A pending-figure flag, cleared on each read, decides whether the next piece joins the current
 * point or starts its own subpath. Points are read back through a GraphicsPath2 snapshot as points
 * plus type bytes whose low three bits give the kind (0 start, 1 line, 3 cubic), with 0x80 and 4
 * as close flags and 0x20 as a figure break; setPathData replays such arrays as moveTo, lineTo and
 * curveTo calls. widen with a pen replaces the path with stroked, flattened outlines of each
 * subpath, adds any custom caps, and sets fill mode 1.
 */
package com.belvovio.viewer.internal.core.api.net.internal.graphics2;

import com.belvovio.viewer.internal.core.api.net.internal.geometry.AutoShape2;
import com.belvovio.viewer.internal.core.api.net.internal.geometry.CurveTest;
import com.belvovio.viewer.internal.core.api.net.internal.geometry.PathConverter;
import com.belvovio.viewer.internal.core.api.net.internal.geometry.PathIteratorWrapper;
import com.belvovio.viewer.internal.core.api.net.internal.geometry.ShapeWrapper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.core.api.net.internal.text.TextLayout;
import com.belvovio.viewer.internal.core.api.net.internal.text.TextRun;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.StringFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PortableFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFamily2;
import com.belvovio.viewer.internal.core.api.net.internal.graphics.ShapeBase;
import com.belvovio.viewer.internal.core.api.net.internal.graphics.PathLimits;
import com.belvovio.viewer.internal.core.api.net.internal.holders.ValueHolder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.net.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.List;

/**
 * deepClone copies the native path and both fields below, so a clone joins later additions the
 * same way as this path.
 */
public final class GraphicsPath extends ShapeBase implements DeepCloneable {
    /**
     * Set by the int constructor and copied by deepClone; the winding rule used for filling is
     * stored in the native path.
     */
    private int fillMode = 0;
    /**
     * True means the next connecting add starts a new subpath instead of joining the current
     * point. consumeNewFigure reads and clears it; closed shapes, flatten, closeFigure and
     * markNewFigure set it again.
     */
    private boolean newFigure = true;

    public ShapeWrapper getNativePath() {
        return (ShapeWrapper) getShape();
    }

    /**
     * Wraps the given ShapeWrapper as this path's shape; used by deepClone and by the public
     * constructors through this(new ShapeWrapper()).
     */
    private GraphicsPath(ShapeWrapper nativePath) {
        super(nativePath);
    }

    public GraphicsPath() {
        this(0);
    }

    /**
     * Only 0 and 1 are turned into a winding rule; any other value is still stored in the field,
     * while the wrapper keeps its own default rule.
     */
    public GraphicsPath(int fillMode) {
        this(new ShapeWrapper());
        if (fillMode == 0 || fillMode == 1) {
            getNativePath().setWindingRule(ShapeWrapper.toWindingRule(fillMode));
        }
        this.fillMode = fillMode;
    }

    public GraphicsPath(IntPoint[] pts, byte[] types) {
        this(pts, types, 0);
    }

    public GraphicsPath(FloatPoint[] pts, byte[] types) {
        this(pts, types, 0);
    }

    /**
     * The winding rule is set before setPathData replays the points; setPathData may write 0 into
     * types[0] of the caller's array.
     */
    GraphicsPath(AutoShape2[] pts, byte[] types, int fillMode) {
        this(new ShapeWrapper());
        getNativePath().setWindingRule(ShapeWrapper.toWindingRule(fillMode));
        setPathData(pts, types);
    }

    public GraphicsPath(IntPoint[] pts, byte[] types, int fillMode) {
        this(AutoShape2.fromIntPoints(pts), types, fillMode);
    }

    public GraphicsPath(FloatPoint[] pts, byte[] types, int fillMode) {
        this(AutoShape2.fromFloatPoints(pts), types, fillMode);
    }

    @Override
    public Object deepClone() {
        // The native path is deep cloned, so edits to the copy do not reach this path.
        GraphicsPath newPath = new GraphicsPath((ShapeWrapper) getNativePath().deepClone());
        newPath.fillMode = fillMode;
        newPath.newFigure = newFigure;
        return newPath;
    }

    public void setFillMode(int fillMode) {
        // Accepts only the two values the constructors pass to ShapeWrapper.toWindingRule;
        // anything else throws before the wrapper is touched.
        if (fillMode < 0 || fillMode > 1)
            throw new InvalidEnumArgumentException("value");
        getNativePath().setWindingRule(ShapeWrapper.toWindingRule(fillMode));
    }

    /**
     * Each call builds a new GraphicsPath2 over the current native path, so the getters below take
     * a fresh snapshot every time they call it.
     */
    public GraphicsPath2 getPathData() {
        return new GraphicsPath2(getNativePath());
    }

    public FloatPoint[] getPoints() {
        // An empty path throws ArgumentException instead of returning an empty array;
        // getPointCount builds its own snapshot for this check.
        if (getPointCount() < 1)
            throw new ArgumentException("Parameter is invalid");
        return getPathData().getPoints();
    }

    public byte[] getPointTypes() {
        // Like getPoints, an empty path throws; the snapshot is built twice, once to check and
        // once to return.
        if (getPathData().getPointTypes().length < 1)
            throw new ArgumentException("Parameter is invalid");
        return getPathData().getPointTypes();
    }

    public int getPointCount() {
        return getPathData().getPoints().length;
    }

    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        RectangularShape shape;
        // Any sweep of 360 or more becomes a full ellipse, whatever the start angle; negative
        // sweeps always go through the conversion.
        if (sweepAngle >= 360)
            shape = new Ellipse2D.Float(x, y, width, height);
        else {
            // convert the circular angles into angles on the ellipse
            double arcScale = width / height;
            double angleCoef = arcScale * arcScale;
            double startAngle2 = toEllipseAngle(angleCoef, startAngle);
            double sweepAngle2 = toEllipseAngle(angleCoef, startAngle + sweepAngle) - startAngle2;

            // Both angles are negated because Arc2D angles turn toward negative y; negating them
            // makes positive angles turn from the x axis toward positive y.
            shape = new Arc2D.Double(x, y, width, height, -startAngle2, -sweepAngle2, Arc2D.OPEN);
        }
        // connect is false when a new figure was pending; the flag is cleared in either case.
        getNativePath().append(shape, !consumeNewFigure());
    }

    /**
     * Maps a direction angle to the parametric angle of an ellipse whose squared width/height
     * ratio is arcScale2, keeping the sign and whole turns of the input.
     */
    static double toEllipseAngle(double arcScale2, double angle) {
        double sign = 1f;            // result sign
        if (angle < 0) {
            sign = -1f;
        }

        double ta = Math.tan(Math.toRadians(angle));
        // acos of a non-negative value yields 0 to 90 degrees, the first-quadrant answer; for the
        // ellipse point (a cos t, b sin t), tan t = (a/b) tan angle, which gives this form.
        double res = Math.toDegrees(Math.acos(1 / Math.sqrt(arcScale2 * (ta * ta) + 1)));

        // move the result into the quadrant of the angle
        switch ((Math.abs((int) angle) / 90) & 3) {
            case 1:
                res = 180 - res;
                break;
            case 2:
                res = 180 + res;
                break;
            case 3:
                res = 360 - res;
                break;
        }

        // Whole turns, truncated toward zero, are added back. Example: 400 becomes about 59.2 in
        // the switch, then 360 is added, giving 419.2; -45 gives -63.43 with arcScale2 4.
        return (res * sign + ((((int) angle) / 360) * 360));
    }

    public void addBezier(FloatPoint pt1, FloatPoint pt2, FloatPoint pt3, FloatPoint pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        Shape shape = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        // As with arcs, the curve joins the current point unless a new figure was pending.
        getNativePath().append(shape, !consumeNewFigure());
    }

    public void addEllipse(float x, float y, float width, float height) {
        // Appended unconnected without reading the pending flag; the flag is then set, so the next
        // add starts its own figure.
        getNativePath().append(new Ellipse2D.Float(x, y, width, height), false);
        newFigure = true;
    }

    public void addEllipse(int x, int y, int width, int height) {
        addEllipse((float) x, (float) y, (float) width, (float) height);
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        getNativePath().append(new Line2D.Float(x1, y1, x2, y2), !consumeNewFigure());
    }

    public void addLine(FloatPoint pt1, FloatPoint pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    private void addLines(AutoShape2[] pts) {
        if (pts == null)
            throw new ArgumentNullException("Value of 'points' cannot be null");
        if (pts.length == 0)
            throw new ArgumentException("Value of 'points' cannot be empty");

        // consumeNewFigure runs first and clears the flag; isClosed is checked only when no figure
        // was pending.
        if (consumeNewFigure() || getNativePath().isClosed())
            getNativePath().moveTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());
        else if (pts[0].getX().floatValue() != getLastPoint().getX() || pts[0].getY().floatValue() != getLastPoint().getY())
            getNativePath().lineTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());

        for (int i = 1; i < pts.length; i++)
            getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
    }

    public void addLines(FloatPoint[] pts) {
        addLines(AutoShape2.fromFloatPoints(pts));
    }

    private void addPolygon(AutoShape2[] pts) {
        if (pts == null)
            throw new ArgumentNullException("points");
        if (pts.length < 3)
            throw new ArgumentException("Invalid parameter used.");

        // Always begins with moveTo, without reading the pending flag, and closes at the end, so
        // the polygon is its own figure.
        getNativePath().moveTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());

        for (int i = 1; i < pts.length; i++) {
            // If we are at the last point, check to see if it matches the first point
            // and if it does skip it, as we already have a line from the first to the last.
            // Note: we only do this for polygons with more than 3 points (ie not triangles)
            if ((pts.length > 3) && (i == pts.length - 1) && pts[i].sameAs(pts[0])) {
                // Example: five points where the last equals the first give moveTo p0, lineTo p1
                // to p3, then closePath draws the edge back to p0.
                break; // skip last, already have that segment
            }

            getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
        }
        getNativePath().closePath();
        newFigure = true;
    }

    public void addPolygon(FloatPoint[] pts) {
        addPolygon(AutoShape2.fromFloatPoints(pts));
    }

    public void addRectangle(float x, float y, float width, float height) {
        // A zero or negative width or height adds nothing and leaves the pending flag unchanged.
        if (width > 0 && height > 0) {
            // Corners go (x,y), (x+w,y), (x+w,y+h), (x,y+h), followed by a close.
            getNativePath().moveTo(x, y);
            getNativePath().lineTo(x + width, y);
            getNativePath().lineTo(x + width, y + height);
            getNativePath().lineTo(x, y + height);
            getNativePath().closePath();
            newFigure = true;
        }
    }

    public void addRectangle(Rectangle2 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(IntRectangle rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addPath(GraphicsPath addingPath, boolean connect) {
        if (addingPath == null)
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");

        // Connecting is dropped when a figure was pending, when this path is closed, or when the
        // added path is closed; the pending flag is cleared in every case.
        if (consumeNewFigure() || getNativePath().isClosed() || addingPath.getNativePath().isClosed())
            connect = false;

        getNativePath().append(addingPath.getNativePath(), connect);
    }

    public FloatPoint getLastPoint() {
        // The current point of the native path, which addLines and addCurveSegments compare
        // against to avoid duplicate start points.
        return getNativePath().getCurrentPoint();
    }

    public Rectangle2 getBounds23() {
        return getBounds24(null, null);
    }

    public Rectangle2 getBounds22(Matrix2 matrix2) {
        return getBounds24(matrix2, null);
    }

    private Rectangle2 computeBounds(Matrix2 matrix, Pen pen) {
        // The holder lets tryGetBounds return the rectangle next to its success flag; a false
        // result becomes ArgumentException.
        ValueHolder<Rectangle2> dstBounds = new ValueHolder<>(new Rectangle2());
        if (getNativePath().tryGetBounds(dstBounds, matrix, pen))
            return dstBounds.value;

        throw new ArgumentException();
    }

    public Rectangle2 getBounds24(Matrix2 matrix2, Pen pen) {
        // When the untransformed bounds reach the PathLimits.MAX_BOUNDS rectangle on any side or
        // size, a copy of that limit rectangle is returned and the matrix and pen are not used.
        Rectangle2 emptyBounds = new Rectangle2(PathLimits.MAX_BOUNDS.getBounds());
        Rectangle2 thisBounds = new Rectangle2(getNativePath().getBounds2D());
        if (thisBounds.getX() <= emptyBounds.getX() || thisBounds.getY() <= emptyBounds.getY() ||
                thisBounds.getWidth() >= emptyBounds.getWidth() || thisBounds.getHeight() >= emptyBounds.getHeight())
            return emptyBounds.copy();

        return computeBounds(matrix2, pen);
    }

    public void transform(Matrix2 matrix) {
        if (matrix == null)
            throw new ArgumentNullException("matrix");

        // The matrix's AffineTransform rewrites every coordinate in place.
        getNativePath().transform(matrix.getTransform());
    }

    public boolean isVisible(IntPoint pt) {
        return isVisible(pt.getX(), pt.getY(), null);
    }

    public boolean isVisible(int x, int y, Graphics2 graphics) {
        // The graphics argument is dropped and null is passed on.
        return isVisible((float) x, (float) y, (Graphics2) null);
    }

    public boolean isVisible(float x, float y, Graphics2 graphics) {
        // usage of graphics is not supported, so only identity transform is used.
        return getNativePath().contains(Math.round(x), Math.round(y));
    }

    public void reset() {
        // Clears the native path only; the pending-figure flag keeps its value.
        getNativePath().reset();
    }

    public void addCurve(FloatPoint[] points) {
        // 0.5 is the default tension passed on.
        addCurve(points, 0.5F);
    }

    private void addCurve(AutoShape2[] pts, float tension) {
        if (pts == null)
            throw new ArgumentNullException("Value of 'points' cannot be null");
        // Uses every point: offset 0 and one segment fewer than there are points.
        addCurve(pts, 0, pts.length - 1, tension);
    }

    public void addCurve(FloatPoint[] points, float tension) {
        addCurve(AutoShape2.fromFloatPoints(points), tension);
    }

    private void addCurve(AutoShape2[] pts, int offset, int numberOfSegments, float tension) {
        if (pts == null)
            throw new ArgumentNullException("Value of 'points' cannot be null");

        if (pts.length < 2)
            throw new ArgumentException("Value of 'points' is not valid");

        if (numberOfSegments <= 0)
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");

        if (offset < 0)
            throw new ArgumentException("Value of 'offset' is not valid");

        // offset + numberOfSegments must be a valid index, so the last segment ends inside the
        // array.
        if ((offset + numberOfSegments) >= pts.length)
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");

        // Holds the segment points plus one neighbour on each side, two floats per point. Example:
        // 4 points, offset 0, 3 segments give 12 floats, that is 6 points.
        int rawLength = (numberOfSegments + 1) * 2 + 4;
        float[] rawPoints = new float[rawLength];

        {
            // The copy runs backward from the point after the range. Example: with 4 points this
            // starts at index 4, so the branch below first writes p3 twice at the end; the result
            // is p0, p0, p1, p2, p3, p3.
            int srcIndex = offset + numberOfSegments + 1;
            int destIndex = rawLength;
            // No point exists past the range, so the last point is its own trailing neighbour.
            if (srcIndex == pts.length) {
                rawPoints[--destIndex] = pts[--srcIndex].getY().floatValue();
                rawPoints[--destIndex] = pts[srcIndex].getX().floatValue();
            }

            while (destIndex > 0 && srcIndex >= 0) {
                rawPoints[--destIndex] = pts[srcIndex].getY().floatValue();
                rawPoints[--destIndex] = pts[srcIndex--].getX().floatValue();
            }

            // The loop ran out of source points before the array start, so pts[0] also pads the
            // leading neighbour; when offset > 0, the real previous point fills it instead.
            if (destIndex > 0) {
                rawPoints[1] = pts[0].getY().floatValue();
                rawPoints[0] = pts[0].getX().floatValue();
            }
        }

        // Joins only when no figure was pending and the path is not closed; the pending flag is
        // cleared either way.
        addCurveSegments(rawPoints, !consumeNewFigure() && !getNativePath().isClosed(), tension);
    }

    public void addCurve(IntPoint[] pts, int offset, int numberOfSegments, float tension) {
        addCurve(AutoShape2.fromIntPoints(pts), offset, numberOfSegments, tension);
    }

    public void addCurve(FloatPoint[] pts, int offset, int numberOfSegments, float tension) {
        addCurve(AutoShape2.fromFloatPoints(pts), offset, numberOfSegments, tension);
    }

    /**
     * Turns neighbour-padded points into cubic Beziers of a cardinal spline. Segment Pi to Pi+1
     * gets controls Pi + t/3 (Pi+1 - Pi-1) and Pi+1 - t/3 (Pi+2 - Pi).
     */
    private void addCurveSegments(float[] rawPoints, boolean autoConnect, float tension) {

        float tension3 = tension / 3;
        int index = 0;
        if (autoConnect) {
            // When joining, a line to the first real point is drawn only if it differs from the
            // current point.
            if (rawPoints[index + 2] != getLastPoint().getX() || rawPoints[index + 3] != getLastPoint().getY())
                getNativePath().lineTo(rawPoints[index + 2], rawPoints[index + 3]);
        } else
            getNativePath().moveTo(rawPoints[index + 2], rawPoints[index + 3]);

        // The first control point uses the neighbours at float indices 0 and 4 on either side of
        // the start point at 2.
        float c1x = rawPoints[index + 2] + tension3 * (rawPoints[index + 4] - rawPoints[index + 0]);
        float c1y = rawPoints[index + 3] + tension3 * (rawPoints[index + 5] - rawPoints[index + 1]);

        // One curveTo runs per segment, (rawPoints.length - 6) / 2 in total. Example: 12 floats
        // run i = 2, 4, 6, giving 3 curves.
        for (int i = 2; i < (rawPoints.length - 4); i += 2) {
            int k = i;
            // i1,i2 are the segment start, i3,i4 its end and i5,i6 the point after the end.
            int i1 = k++;
            int i2 = k++;
            int i3 = k++;
            int i4 = k++;
            int i5 = k++;
            int i6 = k;

            float c2x = rawPoints[i3] - tension3 * (rawPoints[i5] - rawPoints[i1]);
            float c2y = rawPoints[i4] - tension3 * (rawPoints[i6] - rawPoints[i2]);
            getNativePath().curveTo(c1x, c1y, c2x, c2y, rawPoints[i3], rawPoints[i4]);
            // The next segment's first control mirrors c2 about the shared point, so the tangent
            // is continuous across the joint.
            c1x = rawPoints[i3] + tension3 * (rawPoints[i5] - rawPoints[i1]);
            c1y = rawPoints[i4] + tension3 * (rawPoints[i6] - rawPoints[i2]);
        }
    }

    public void addString(String s, FontFamily2 font, int style, float emSize, FloatPoint origin, StringFormat2 format) {
        // Unit 2 and an infinite layout box are passed, so the text is placed at the origin
        // without a bounding box.
        addString(s, font, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    private void addString(String s, FontFamily2 font, float emSize, int style, int unit,
                           float x, float y, float layoutRectWidth, float layoutRectHeight, StringFormat2 format) {
        if (s == null)
            throw new NullReferenceException("Value of 's' cannot be null");
        if (font == null)
            throw new ArgumentException("Value of 'family' cannot be null");

        // NUL characters are removed before the font is resolved and the text laid out.
        s = s.replaceAll("\0", "");
        PortableFont outlineFont = null;
        PortableFont awtFont = null;

        // For sizes from 0 up to 80 the outlines are built at 128 times the size and scaled back.
        // Example: emSize 12 builds outlines with a 1536 font.
        final int outlineScale = 128;

        // Note: outlineFont stays null for emSize <= 0
        if (emSize <= 0) {
            // The tiny size is used only so resolveFont can choose a font for the string.
            PortableFont notScaledFont = new PortableFont(font, 0.0001f, style, unit);
            awtFont = FontFamily2.resolveFont(notScaledFont, s);
        } else {
            PortableFont notScaledFont = new PortableFont(font, emSize, style, unit);
            awtFont = FontFamily2.resolveFont(notScaledFont, s);

            // The resolved font's family is reused, so the font picked for these characters is
            // kept at the large size.
            outlineFont = new PortableFont(awtFont.getFamily2(), emSize * outlineScale, style, unit);
        }

        if (outlineFont != null && emSize < 80) {
            GraphicsPath outlineGp = new GraphicsPath();
            outlineGp.addStringOutline(null, outlineFont, s, 0, 0, layoutRectWidth * outlineScale, layoutRectHeight * outlineScale, format);
            // Brings the large outlines back down by 1/128 and places them at x, y; the infinite
            // layout sizes stay infinite after scaling.
            outlineGp.transform(new Matrix2(1.0f / outlineScale, 0, 0, 1.0f / outlineScale, x, y));
            // The prebuilt figures are passed in, so this call lays the text out only for its
            // transform and appends those figures.
            addStringOutline(outlineGp, awtFont, s, x, y, layoutRectWidth, layoutRectHeight, format);
        } else {
            addStringOutline(null, awtFont, s, x, y, layoutRectWidth, layoutRectHeight, format);
        }
    }

    private void addStringOutline(GraphicsPath altFigures, PortableFont font, String s, float x, float y, float layoutRectWidth, float layoutRectHeight,
                                  StringFormat2 format) {
        // Without altFigures, each run's outline is appended unconnected, one after another.
        TextLayout textLayout = new TextLayout(null, s, font, new FontRenderContext(null, true, true), format, layoutRectWidth, layoutRectHeight);
        int oldSize = getNativePath().getPointCount();
        // each point requires 2 coordinates
        int newSize = oldSize * 2;
        if (newSize > 0)
            getNativePath().ensureCapacity(oldSize);

        boolean fastGlyphPaint = altFigures == null && font.isItalic7() &&
                (font.getFont().getItalicAngle() == 0.0f);
        if (altFigures == null) {
            for (TextRun run = textLayout.nextRun(); run != null; run = textLayout.nextRun()) {

                // italic fonts with a zero italic angle get their glyph outline through the font
                final Shape glyph = fastGlyphPaint ? run.getOutline(x, y, font) : run.getOutline(x, y);

                getNativePath().append(glyph, false);
            }
        } else {
            addPath(altFigures, false);
        }

        // Sets the wrapper's figure marker, which is separate from the newFigure flag used by the
        // add methods.
        startNewFigure();

        AffineTransform af = textLayout.getTransform();
        if (af != null) {
            // Only the coordinates appended by this call are transformed. Example: 10 earlier
            // points leave coordinates 0 to 19 as they were and start at 20.
            getNativePath().transformCoordinates(af, newSize, getNativePath().getCoordinateCount() - newSize);
        }
    }

    public void flatten() {
        // An empty path is left unchanged, including the pending flag.
        if (getPointCount() < 1)
            return;

        ShapeWrapper shapeWrapper = getNativePath();
        // Curves are replaced by line segments; the path is then closed if it is open, and a new
        // figure is marked pending.
        shapeWrapper.flatten();
        if (!shapeWrapper.isClosed())
            shapeWrapper.closePath();
        newFigure = true;
    }

    public void closeFigure() {
        // closePath is called only when the path has points, but the pending flag is set either
        // way.
        if (new GraphicsPath2(getNativePath()).getPointTypes().length > 0)
            getNativePath().closePath();
        newFigure = true;
    }

    public void widen() {
        // No matrix and a flatness of 0.25 are used; this overload flattens and does not stroke.
        widen((Matrix2) null, 0.25f);
    }

    public void widen(Matrix2 matrix, float flatness) {
        AffineTransform at = null;
        if (matrix != null)
            at = matrix.getTransform();

        // An empty path only gets the matrix applied.
        if (!hasData()) {
            if (at != null)
                getNativePath().transform(at);
            return;
        }

        // Replaces the path with its flattened iterator output, with the optional matrix applied.
        appendIterator((PathIteratorWrapper) getNativePath().getPathIterator(at, flatness));
    }

    private void appendIterator(PathIteratorWrapper pit) {
        // The iterator output goes into a new wrapper that replaces the shape; the newFigure flag
        // is left alone.
        ShapeWrapper newShape = new ShapeWrapper();
        newShape.append(pit, false);
        setShape(newShape);
    }

    public void startNewFigure() {
        getNativePath().markFigureStart();
    }

    public void markNewFigure() {
        newFigure = true;
    }

    private boolean consumeNewFigure() {
        // Each add method reads the flag once, so a pending new figure affects only the next
        // addition.
        boolean result = newFigure;
        newFigure = false;
        return result;
    }

    public boolean hasData() {
        return getNativePath().hasPoints();
    }

    public boolean hasOpenFigure() {
        // A path that the wrapper reports as open counts at once; otherwise the types are scanned,
        // and an empty path makes getPointTypes throw.
        if (!getNativePath().isClosed())
            return true;
        byte[] types = getPointTypes();
        for (int i = 1; i < types.length; ++i) {
            // A start point whose previous point lacks the 0x80 flag means the figure before it
            // ended without being closed.
            if (types[i] == 0 && (types[i - 1] & 0x80) == 0)
                return true;
        }
        return false;
    }

    public boolean hasCurve() {
        if (getPointCount() == 0)
            return false;

        if (getNativePath().isClosed()) {
            return true;
        }

        byte[] types = getPointTypes();
        // Returns true at the first type carrying the 0x80 bit.
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0)
                return true;
        }

        return false;
    }

    boolean hasCurvedSegments() {
        // never return true if the shape is open
        if (!getNativePath().isClosed()) {
            return false;
        }

        byte[] types = getPointTypes();
        FloatPoint[] points = getPoints();

        // a segment counts as curved once three successive points are not nearly collinear
        int currStart = 0;
        // Each 0x80 flag ends a figure running from currStart to i; its points are tested in
        // consecutive triples with a tolerance of 0.499.
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0) {
                int numPointPerSegment = i - currStart;
                // i - currStart is one less than the number of points, so figures with fewer than
                // three points are skipped. Example: points 0 to 3 test (0,1,2) and (1,2,3).
                if (numPointPerSegment >= 2) {
                    for (int q = currStart; (q + 2) <= i; q++) {
                        if (!CurveTest.isCollinear(points[q], points[q + 1], points[q + 2], 0.499f))
                            return true;
                    }
                }
                currStart = i + 1;
            }
        }

        return false;
    }

    public void widen(Pen pen) {
        widen(pen, null);
    }

    public void widen(Pen pen, Matrix2 matrix) {
        // The default flatness is 2/3.
        widen(pen, matrix, 0.6666667F);
    }

    public GraphicsPath[] getSubpaths(boolean connected) {
        // quick test
        final ShapeWrapper shapeWrapper = getNativePath();
        // With fewer than two figures the result is a single deep copy of this path.
        if (shapeWrapper.getFigureCount() < 2) {
            return new GraphicsPath[]{(GraphicsPath) deepClone()};
        }

        byte[] ptypes = getPointTypes();
        // Sized to the number of types, the most starts there can be; only the first nFigures
        // entries are filled.
        int[] figureStart = new int[ptypes.length];

        int nFigures = 0;

        for (int i = 0; i < ptypes.length; i++) {
            if (ptypes[i] == 0)
                figureStart[nFigures++] = i;
        }

        if (nFigures == 1) {
            return new GraphicsPath[]{(GraphicsPath) deepClone()};
        }

        FloatPoint[] gdPoints = getPoints();

        List<GraphicsPath> gpaths = new ArrayList<>();

        for (int i = 0; i < nFigures; i++) {
            // Each figure runs to the next start, and the last one to the end. Example: types
            // 0,1,1,0,3,3,3 give figures of 3 and 4 points.
            int nFigurePoints = ((i == (nFigures - 1)) ? ptypes.length : figureStart[i + 1]) - figureStart[i];
            byte[] figureTypes = new byte[nFigurePoints];
            FloatPoint[] figurePoints = new FloatPoint[nFigurePoints];

            for (int k = 0; k < nFigurePoints; k++) {
                // Points are copied, so the subpaths do not share FloatPoint objects with the
                // snapshot.
                figurePoints[k] = gdPoints[figureStart[i] + k].copy();
                figureTypes[k] = ptypes[figureStart[i] + k];
            }

            // Rebuilt through setPathData with fill mode 0 and a new pending flag.
            GraphicsPath figurePath = new GraphicsPath(figurePoints, figureTypes);

            if (connected) {
                throw new NotImplementedException();
            }
            gpaths.add(figurePath);
        }

        GraphicsPath[] gpathsArray = gpaths.toArray(new GraphicsPath[gpaths.size()]);
        return gpathsArray;
    }

    private static GraphicsPath outlineWithPen(GraphicsPath subPath, Pen pen, Matrix2 rewriteTransfrom, float flatness) {
        // Works on a deep copy, so the subpath passed in is not changed.
        GraphicsPath current = (GraphicsPath) subPath.deepClone();
        GraphicsPath pending = new GraphicsPath();

        if (rewriteTransfrom != null) {
            Matrix2 back = null;
            // flatten in the transformed space, then transform back
            current.transform(rewriteTransfrom);
            current.widen((Matrix2) null, flatness);
            // The matrix is cloned before inversion, so the caller's matrix is not inverted.
            back = rewriteTransfrom.clone2();
            back.invert();
            current.transform(back);

            pending.appendIterator(PathConverter.toIterator(pen.getStrokedOutline(PathConverter.toShape(current.getNativePath()))));
            // The stroked outline is moved into the transformed space.
            pending.transform(rewriteTransfrom);
        } else {
            current.widen((Matrix2) null, flatness);
            pending.appendIterator(PathConverter.toIterator(pen.getStrokedOutline(PathConverter.toShape(current.getNativePath()))));
        }
        return pending;
    }

    public void widen(Pen pen, Matrix2 rewriteTransfrom, float flatness) {
        if (pen == null)
            throw new ArgumentNullException("pen");

        if (getPointCount() == 0)
            return;

        // After the empty check this throws only for a path with exactly one point.
        if (getPointCount() <= 1) {
            throw new OutOfMemoryException("Path count must be greater than 1");
        }

        // Custom caps are read from the pen only when the path has an open figure and at least two
        // figures; otherwise both slots are null.
        final boolean HaveCustomCaps = hasOpenFigure() && getNativePath().getFigureCount() >= 2;
        final LineCap[] customCaps = HaveCustomCaps ? pen.getCustomCaps() : new LineCap[]{null, null};
        final boolean customCapsPresent = customCaps[0] != null || customCaps[1] != null;
        // The caps are built on a copy; element 1 of each buildCapPaths result becomes the working
        // path.
        GraphicsPath capPath = (GraphicsPath) deepClone();

        // add the custom start and end caps to the path
        if (customCaps[0] != null) {
            capPath = (LineCap.buildCapPaths(capPath, pen.getEffectiveWidth(), customCaps[0], true))[1];
        }

        if (customCaps[1] != null) {
            capPath = (LineCap.buildCapPaths(capPath, pen.getEffectiveWidth(), customCaps[1], false))[1];
        }

        // Each subpath is outlined and flattened on its own, then appended unconnected to the
        // combined outline.
        final GraphicsPath[] subPaths = capPath.getSubpaths(false);
        GraphicsPath finalOutlinePath = new GraphicsPath();
        for (GraphicsPath subPath : subPaths) {
            final GraphicsPath outlinePath = outlineWithPen(subPath, pen, rewriteTransfrom, flatness);

            outlinePath.flatten();
            if (!subPath.getNativePath().isClosed()) {
                outlinePath.getPointTypes()[outlinePath.getPointCount() - 1] &= ~0x80;
            }

            finalOutlinePath.addPath(outlinePath, false);
        }

        // The pen is deep cloned, so changing its join and compound caps for the cap outlines
        // leaves the caller's pen unchanged.
        Pen dpen = (Pen) pen.deepClone();
        dpen.setLineJoin(0);
        dpen.setCompoundCaps(0, 0, dpen.getDashCap());

        GraphicsPath startCaps = new GraphicsPath();
        // One transform per cap slot; applyCapsInto fills them only when custom caps are present.
        Matrix2[] capTransforms = new Matrix2[]{new Matrix2(), new Matrix2()};

        if (customCapsPresent) {
            LineCap.applyCapsInto(dpen, PathConverter.toShape(getNativePath()), customCaps[0], customCaps[1], capTransforms);
        }

        GraphicsPath srcCapPath = null;
        float scale = 1;
        if (customCapsPresent) {
            for (int i = 0; i < 2; i++) {
                if (customCaps[i] != null) {
                    // endPath is used in preference to startPath.
                    if (customCaps[i].endPath != null) {
                        srcCapPath = customCaps[i].endPath;
                    } else if (customCaps[i].startPath != null) {
                        srcCapPath = customCaps[i].startPath;
                    }

                    if (i == 0) {
                        if (customCaps[i].endPath != null) {
                            // transform changes the cap's own path object, not a copy.
                            srcCapPath.transform(capTransforms[0]);
                            srcCapPath = outlineWithPen(srcCapPath, dpen, rewriteTransfrom, flatness);
                        } else {
                            capTransforms[0].scale(scale, scale);
                            srcCapPath.transform(capTransforms[0]);
                        }
                        // The start cap goes before the body outline.
                        startCaps.addPath(srcCapPath, false);
                        startCaps.addPath(finalOutlinePath, false);
                    } else {
                        if (customCaps[i].endPath != null) {
                            srcCapPath.transform(capTransforms[1]);
                            srcCapPath = outlineWithPen(srcCapPath, dpen, rewriteTransfrom, flatness);
                        } else {
                            capTransforms[1].scale(scale, scale);
                            srcCapPath.transform(capTransforms[1]);
                        }

                        // The body is added here only when no start cap put it in first, so it
                        // appears once.
                        if (startCaps.getPointCount() <= 0) {
                            startCaps.addPath(finalOutlinePath, false);
                        }
                        startCaps.addPath(srcCapPath, false);
                    }
                }
            }
        }

        if (startCaps.getPointCount() <= 0) {
            // Without caps the body is added with connect requested; addPath still drops it when
            // either path is closed.
            startCaps.addPath(finalOutlinePath, true);
        }

        // The combined outline replaces this path's shape, and filling switches to mode 1.
        setShape(startCaps.getNativePath());
        setFillMode(1);
    }

    void setPathData(FloatPoint[] pts, byte[] types) {
        setPathData(AutoShape2.fromFloatPoints(pts), types);
    }

    /**
     * A null pts throws ArgumentNullException, a null types throws NullReferenceException, and
     * unequal lengths throw ArgumentException.
     */
    private void setPathData(AutoShape2[] pts, byte[] types) {
        if (pts == null)
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        if (types == null)
            throw new NullReferenceException("Value of 'types' cannot be null");
        if (pts.length != types.length)
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");

        // Any existing content is cleared before the replay.
        getNativePath().clear();

        if (types.length > 0) {
            // Writes into the caller's array when the first type is not a start.
            if ((types[0] & 0xFF & 7) != 0)
                types[0] = 0; // force point 0 to be a Start point
        }

        for (int i = 0; i < pts.length; i++) {
            {
                // The low three bits choose the segment: 0 moveTo, 1 lineTo, 3 the first of three
                // Bezier points. Other values add no segment, but their flags below are still
                // read.
                switch (types[i] & 0xff & 7) {
                    case 0:
                        getNativePath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                        break;
                    case 1:
                        getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                        break;
                    case 3:
                        // Check to make sure we have 2 more points
                        if (!((i + 2 < pts.length)
                                && ((types[i + 1] & 0xff & 7) == 3)
                                && ((types[i + 2] & 0xff & 7) == 3))) {
                            // not enough Bezier points: the path is emptied
                            setPathData(new FloatPoint[0], new byte[0]);
                            return;
                        }

                        float x1 = pts[i].getX().floatValue();
                        float y1 = pts[i].getY().floatValue();
                        ++i;
                        float x2 = pts[i].getX().floatValue();
                        float y2 = pts[i].getY().floatValue();
                        ++i;
                        float x3 = pts[i].getX().floatValue();
                        float y3 = pts[i].getY().floatValue();

                        getNativePath().curveTo(x1, y1, x2, y2, x3, y3);
                        break;
                }

                // Both 0x80 and 4 close the figure.
                if ((types[i] & 0xff & 0x80) != 0)
                    getNativePath().closePath();

                if ((types[i] & 0xff & 4) != 0)
                    getNativePath().closePath();

                if (i == (pts.length - 1) && pts.length == (types.length - 1)) {
                    // close flags of an extra trailing type entry
                    if ((types[i + 1] & 0xff & 0x80) != 0)
                        getNativePath().closePath();

                    if ((types[i + 1] & 0xff & 4) != 0)
                        getNativePath().closePath();
                }

                // After this point the wrapper marks a new figure, so the next start begins a
                // separate subpath.
                if ((types[i] & 0xff & 0x20) != 0) {
                    // gap flag: begin a new figure
                    startNewFigure();
                }
            }
        }
    }
}
