/*
 * Builds vector page content from drawing calls: elliptical arcs, full ellipses, pie wedges,
 * rectangles, rounded rectangles, polylines and glyph runs become path figures and glyph nodes.
 * Unmasked shapes go straight through emitSegment to the current canvas when it has a clip, or to
 * the page group otherwise. Masked shapes and glyph outlines collect in completedPaths, and arc
 * segments collect in pendingSegments2. beginText groups the pending segments into figures,
 * endText packs every figure into one path on the graphics state, and endClip styles and emits
 * those paths and restyles collected glyph runs. Every drawing entry point first runs setMode
 * while initialized is false, which rebuilds the canvas matrix and clip; getPathItems clears the
 * flag so the next drawing call starts a fresh canvas.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierCurve;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.EllipticalArc;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.Pcl6PdfComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintMode;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.SoftFontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclClipState;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.RenderNodeList;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The figure lists, current canvas, scale factors, pen position and polyline logic are inherited;
 * this class adds the shape builders and the flush and emit sequence.
 */
public class PclGraphicsRenderer extends HpglPathComposer implements ClipOperations {
    /**
     * Re-read from the composer at the start of most methods, so the instance the composer
     * currently returns is used rather than one cached earlier.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclClipState state;
    /**
     * Set by setMode and cleared by getPathItems; while it is false, each drawing entry point
     * calls setMode(0) before building anything.
     */
    private boolean initialized;
    SoftFontHelper softFontHelper;

    /**
     * The composer must be a Pcl6PdfComposer, since the casts here and throughout would otherwise
     * throw ClassCastException. The pen position starts at the origin.
     */
    public PclGraphicsRenderer(PclComposer composer, SoftFontHelper softFontHelper) {
        super(composer);
        state = (com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclClipState) ((Pcl6PdfComposer) composer).getGraphicsState();
        textDrawer = new GlyphLayout(this);
        currentPoint = new Point2D.Float(0, 0);
        this.softFontHelper = softFontHelper;
    }

    /**
     * Discards all unflushed geometry: pending segments, completed figures and the paths stored on
     * the graphics state. deferredFlush is raised, so the next endClip runs endText before
     * emitting.
     */
    @Override
    public void restoreState() {
        if (!initialized) {
            setMode(0);
        }
        state = (com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclClipState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();
        pendingSegments2.clear();
        deferredFlush = true;
        dirty = false;
        completedPaths.clear();
        state.setPaths((List<Path2>) null);
    }

    /**
     * Consecutive non-figure nodes form one figure; a node that is already a figure is copied over
     * as is, after the figure in progress is closed and stored. The trailing figure is stored
     * unclosed. Example: pending [A, B, figure F, C] yields [closed {A,B}, F, {C}]. dirty is set
     * even when nothing is pending.
     */
    @Override
    public void beginText() {
        dirty = true;
        if (pendingSegments2.size() < 1)
            return;

        PathFigure2 path = new PathFigure2();
        for (ApsNode node : pendingSegments2) {
            if (node instanceof PathFigure2) {
                if (path.getSegmentCount() > 0) {
                    path.setClosed(true);
                    completedPaths.add(path);
                    path = new PathFigure2();
                }

                completedPaths.add((PathFigure2) node);
            } else {
                path.addNode(node);
            }
        }

        if (path.getSegmentCount() > 0) {
            completedPaths.add(path);
        }

        pendingSegments2.clear();
    }

    /**
     * Flushes pending segments through beginText, then packs every completed figure into one path
     * and appends it to the state's path list, creating the list on first use. Clearing
     * deferredFlush first stops endClip from calling this again until a drawing call raises the
     * flag.
     */
    @Override
    public void endText() {
        state = (com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclClipState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();
        deferredFlush = false;
        beginText();
        Path2 path = new Path2();
        for (PathFigure2 item : completedPaths)
            path.addNode((ApsNode) item);
        completedPaths.clear();
        if (path.getFigureCount() > 0) {
            if (state.getPaths() == null) {
                state.setPaths((List<Path2>) new ArrayList());
            }
            ((List) state.getPaths()).add(path);
        }
    }

    /**
     * When the state reports itself active, pending geometry is still flushed into the state, but
     * nothing is emitted. Otherwise each stored path is styled by appendPaths, then added to the
     * current canvas when that canvas has a clip, or to the page group with the canvas's node
     * matrix attached. Collected glyph runs are then restyled with the current fill and stroke
     * brushes. The state's path list is not cleared here.
     */
    public void endClip() {
        state = (com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclClipState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();
        if (deferredFlush) {
            endText();
        }

        if (state.isActive()) {
            return;
        }

        if (state.getPaths() != null)
        for (Path2 path : (List<Path2>) (List) state.getPaths()) {
            appendPaths(path);
            if (currentElement.getClip() != null) {
                currentElement.addNode((ApsNode) path);
            } else {
                path.setMatrix(currentElement.getMatrix().getNodeMatrix());
                ((Pcl6PdfComposer) getComposer()).getPageGroup().addNode((ApsNode) path);
            }
        }
        if (state.getTextRuns().size() > 0) {
            for (com.belvovio.viewer.internal.foundation.rendering.GlyphsNode node : state.getTextRuns()) {
                node.setFillBrush(BrushFactory.createBrush(state.getFillBrush(), state.getStrokeBrush(), getUnitScaleX() * getScaleX(), getUnitScaleY() * getScaleY()));
                node.setOutline(getPenFor(state.getStrokeBrush()));
            }
        }
    }

    /**
     * Masked glyphs go only to the state's text runs, to be styled later by endClip. Unmasked
     * glyphs add their outline to the completed figures and their glyph node to the current
     * canvas.
     */
    public void drawGlyphs(char[] codes, int[] advX, int[] advY, boolean isMasked) {
        if (!initialized) {
            setMode(0);
        }
        drawingContext = getComposer().getCurrentTextState(true);
        state = (com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclClipState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();

        // The rotation takes the sign of the angle vector's y component: x 0.5, y -1 and page x
        // scale 2 give a rotation of -1.
        if (state.getCharAngleVector().y < 0) {
            textDrawer.setRotation(-state.getCharAngleVector().x * state.getPageState().getScaleX());
        } else {
            textDrawer.setRotation(state.getCharAngleVector().x * state.getPageState().getScaleX());
        }

        // Example: character height 12, vector y 1 and page y scale 0.5 give a font size of 6; a
        // negative y yields a negative size.
        float lw = drawingContext.getCharHeight() * state.getCharAngleVector().y * state.getPageState().getScaleY();
        softFontHelper.setFontSize(lw, true);

        if (state.getTextDirection() == com.belvovio.viewer.internal.c.a.pd.internal.pclpage.TextDirection.Vertical) {
            textDrawer.setDirection(GlyphDirection.UP);
        } else {
            textDrawer.setDirection(GlyphDirection.RIGHT);
        }

        PaintObject paint = drawingContext.getPaintObject();

        float px = currentPoint.x;
        float py = currentPoint.y;

        // && binds before ||, so explicit advances are used only when the array matching the text
        // direction is present; otherwise the layout object positions the whole run.
        if (state.getTextDirection() == com.belvovio.viewer.internal.c.a.pd.internal.pclpage.TextDirection.Horizontal && advX != null || state.getTextDirection() == com.belvovio.viewer.internal.c.a.pd.internal.pclpage.TextDirection.Vertical && advY != null) {
            // The advance array in use must be at least as long as codes, or indexing throws.
            for (int i = 0; i < codes.length; i++) {
                TextElement2 textElement = ((GlyphLayout) (textDrawer)).layoutChar(codes[i], px, py, paint);
                // A character that gets no layout element neither draws nor moves the pen.
                if (textElement != null) {
                    textElement.setOffset(-(strokeWidth + state.getTextRotation()));
                    if (isMasked) {
                        com.belvovio.viewer.internal.foundation.rendering.GlyphsNode node = textElement.toNode(this, true);
                        state.getTextRuns().add(node);
                    } else {
                        addSegment(textElement.getPath());

                        com.belvovio.viewer.internal.foundation.rendering.GlyphsNode node = textElement.toNode(this, true);
                        currentElement.addNode(node);
                    }
                    // The pen advances with the angle temporarily set to -strokeWidth, and the old
                    // angle is restored so later layout is unaffected. Vertical text uses advY
                    // times scaleY and passes the coordinates in swapped order; horizontal text
                    // uses advX times scaleX.
                    float angle = textDrawer.getAngle();
                    textDrawer.setAngle(-strokeWidth);
                    Point2D.Float pt = null;
                    if (state.getTextDirection() == com.belvovio.viewer.internal.c.a.pd.internal.pclpage.TextDirection.Vertical) {
                        pt = textDrawer.offsetPoint(py, px, advY[i] * scaleY, 0);
                    } else {
                        pt = textDrawer.offsetPoint(px, py, advX[i] * scaleX, 0);
                    }

                    px = pt.x;
                    py = pt.y;

                    textDrawer.setAngle(angle);
                }
            }
            currentPoint.x = px;
            currentPoint.y = py;
        } else {
            List<TextElement2> result = ((GlyphLayout) (textDrawer)).layoutText(codes, px, py, paint);

            // Here the angle is +strokeWidth for the whole run; it is restored before syncPosition
            // is called.
            float savedAngle = textDrawer.getAngle();
            textDrawer.setAngle(strokeWidth);

            if (result.size() > 0) {
                if (isMasked) {
                    for (TextElement2 item : result) {
                        item.setOffset(state.getPageState().getLineWidth());
                        com.belvovio.viewer.internal.foundation.rendering.GlyphsNode node = item.toNode(this, true);
                        state.getTextRuns().add(node);
                    }
                } else {
                    for (TextElement2 item : result) {
                        item.setOffset(state.getPageState().getLineWidth());
                        addSegment(item.getPath());

                        com.belvovio.viewer.internal.foundation.rendering.GlyphsNode node = item.toNode(this, true);
                        currentElement.addNode(node);
                    }
                }
            }

            textDrawer.setAngle(savedAngle);
            syncPosition();
        }
    }

    /**
     * Appends the Bezier segments of an arc on the ellipse inscribed in rect to the pending
     * segments, where beginText later groups them with neighbouring segments into one figure. The
     * pen ends at p2. Equal p1 and p2 give the full ellipse.
     */
    public void fillGradient(Rectangle2D.Float rect, Point2D.Float p1, Point2D.Float p2, boolean clockwise) {
        if (!initialized) {
            setMode(0);
        }

        if (!deferredFlush) {
            deferredFlush = true;
        }

        Rectangle2 r2 = new Rectangle2(rect.x, rect.y, rect.width, rect.height);

        PolyLineSegment2 startSeg = null, endSeg = null;

        EllipticalArc arc;

        if (p1.equals(p2)) {
            arc = new EllipticalArc(r2);
            dirty = true;
        } else {
            Point2D.Float center = new Point2D.Float(rect.x + rect.width / 2.0f, rect.y + rect.height / 2.0f);

            // An endpoint at the centre gives no direction to measure an angle from, so it is
            // rejected.
            if (center.equals(p1) || center.equals(p2))
                throw new IllegalArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");


            float angleStart = PCLCalculator.getAngle(center.x, center.y, p1.x, p1.y);
            float angleEnd = PCLCalculator.getAngle(center.x, center.y, p2.x, p2.y);

            // Counterclockwise shifts both angles by 180. Only the start angle is wrapped when
            // negative, and the sweep is the absolute difference. Example: angles -30 and 60,
            // clockwise, give start 330 and sweep 270.
            if (!clockwise) {
                angleStart += 180.0f;
                angleEnd += 180.0f;
            }

            if (angleStart < 0)
                angleStart += 360;

            float sweep = Math.abs(angleEnd - angleStart);

            arc = new EllipticalArc(r2, angleStart, sweep);
        }

        BezierCurve[] curves = arc.toBezierCurves();
        for (BezierCurve curve : curves) {
            BezierSegment seg = new BezierSegment(curve);
            pendingSegments2.add(seg);
        }

        currentPoint.x = p2.x;
        currentPoint.y = p2.y;
    }

    /**
     * The superclass call sees the pen position in unscaled units: it is divided by scaleX and
     * scaleY before the call and multiplied back afterwards. Example: pen (20,40) with scales 2
     * and 4 enters as (10,10). Zero scales make the position infinite or NaN.
     */
    @Override
    public void drawPolyline(float[] dashArray, boolean isMasked) {
        if (!initialized) {
            setMode(0);
        }

        if (!deferredFlush) {
            deferredFlush = true;
        }

        currentPoint = new Point2D.Float(currentPoint.x / scaleX, currentPoint.y / scaleY);
        super.drawPolyline(dashArray, isMasked);
        currentPoint = new Point2D.Float(currentPoint.x * scaleX, currentPoint.y * scaleY);
    }

    /**
     * Runs the superclass setDashArray with closePath temporarily set to closedPath and needsSave
     * raised, converting the pen position around the call as drawPolyline does. closePath is
     * restored afterwards, but not if the call throws.
     */
    public void clipPolygon(float[] dashArray, boolean closedPath) {
        if (!initialized) {
            setMode(0);
        }

        if (!deferredFlush) {
            deferredFlush = true;
        }

        boolean cp = closePath;
        closePath = closedPath;
        needsSave = true;
        currentPoint = new Point2D.Float(currentPoint.x / scaleX, currentPoint.y / scaleY);
        super.setDashArray(dashArray);
        currentPoint = new Point2D.Float(currentPoint.x * scaleX, currentPoint.y * scaleY);
        closePath = cp;
    }

    /**
     * Builds a closed figure in rect. When the two points coincide, it is the full inscribed
     * ellipse. Otherwise it is an arc between the angles of center and center1, measured from the
     * rect's centre, closed by a straight chord from center to center1.
     */
    public void fillRectangle(Rectangle2D.Float rect, Point2D.Float center, Point2D.Float center1, boolean isMasked) {
        if (!initialized) {
            setMode(0);
        }

        PathFigure2 path = new PathFigure2();
        path.setClosed(true);

        Rectangle2 r2d = new Rectangle2(rect.x, rect.y, rect.width, rect.height);
        if (center.equals(center1)) {


            for (BezierCurve curve : new EllipticalArc(r2d).toBezierCurves()) {
                path.addNode(new BezierSegment(curve));
            }
        } else {
            Point2D.Float pc = new Point2D.Float(rect.x + rect.width / 2.0f, rect.y + rect.height / 2.0f);
            if (pc.equals(center) || pc.equals(center1))
                throw new IllegalArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");


            float startAngle = PCLCalculator.getAngle(pc.x, pc.y, center.x, center.y);
            float endAngle = PCLCalculator.getAngle(pc.x, pc.y, center1.x, center1.y);

            // Both angles are wrapped into 0..360. If start is below end, they are swapped and the
            // new second value is shifted down by 360. Example: start 30 and end 120 give arc
            // arguments 30 and -240; start 200 and end 90 stay as 90 and 200.
            if (endAngle < 0)
                endAngle += 360;

            if (startAngle < 0)
                startAngle += 360;

            if (startAngle < endAngle) {
                float t = endAngle;
                endAngle = startAngle;
                startAngle = t - 360.0f;
            }


            for (BezierCurve curve : (new EllipticalArc(r2d, endAngle, startAngle)).toBezierCurves()) {
                path.addNode(new BezierSegment(curve));
            }

            path.addNode(
                    new PolyLineSegment2(new float[]{
                            center.x,
                            center.y,
                            center1.x,
                            center1.y
                    }));
        }

        // Masked figures wait in the completed figures for endText and move the pen to rect.x,
        // rect.y. This variant also raises deferredFlush so the next endClip flushes them; the
        // other shape builders leave the flag unchanged.
        if (isMasked) {
            if (!deferredFlush) {
                deferredFlush = true;
            }
            addSegment(path);
            currentPoint.x = rect.x;
            currentPoint.y = rect.y;
        } else {

            emitSegment(path);
        }
    }

    /**
     * Produces a closed ellipse inscribed in rect. When result is true, the ellipse joins the
     * completed figures and the pen moves to rect.x, rect.y; otherwise it is styled and emitted at
     * once.
     */
    public void clipRectangle(Rectangle2D.Float rect, boolean result) {
        if (!initialized) {
            setMode(0);
        }

        EllipticalArc ea = new EllipticalArc(new Rectangle2(rect.x, rect.y, rect.width, rect.height));
        BezierCurve[] curves = ea.toBezierCurves();

        PathFigure2 path = new PathFigure2();
        path.setClosed(true);

        for (BezierCurve curve : curves) {
            path.addNode(new BezierSegment(curve));
        }


        if (result) {
            addSegment(path);
            currentPoint.x = rect.x;
            currentPoint.y = rect.y;
        } else {
            emitSegment(path);
        }
    }

    /**
     * Same routing as clipRectangle, but for the rectangle outline itself.
     */
    public void fillRectangle(Rectangle2D.Float rect, boolean result) {
        if (!initialized) {
            setMode(0);
        }

        PathFigure2 path = PathFigure2.ofRectangle(new Rectangle2(rect.x, rect.y, rect.width, rect.height));
        path.setClosed(true);

        if (result) {
            addSegment(path);
            currentPoint.x = rect.x;
            currentPoint.y = rect.y;
        } else {
            emitSegment(path);
        }


    }

    /**
     * Builds a closed rounded rectangle of four straight edges and four cubic corners. It starts
     * on the edge at bounds.y and continues through the right, bottom and left edges. rx and ry
     * are the corner extents along x and y; when 2*rx exceeds the width, the horizontal edges run
     * backwards.
     */
    public void drawScaledRect(Rectangle2D.Float bounds, float rx, float ry, boolean isMasked) {
        if (!initialized) {
            setMode(0);
        }

        PathFigure2 path = new PathFigure2();
        path.setClosed(true);


        // Each corner's control points sit this fraction of rx or ry away from the corner vertex,
        // along its two edges. Example: bounds 0,0,100,50 with rx = ry = 10 give an edge from x 10
        // to 90, then a corner with controls (95.523,0) and (100,4.477) ending at (100,10).
        float b = 0.4477f;

        path.addNode(new PolyLineSegment2(new float[]{
                bounds.x + rx,
                bounds.y,
                bounds.x + bounds.width - rx,
                bounds.y}));

        path.addNode(
                new BezierSegment(new PointF2[]{
                        new PointF2(bounds.x + bounds.width - rx, bounds.y),
                        new PointF2(bounds.x + bounds.width - rx * b, bounds.y),
                        new PointF2(bounds.x + bounds.width, bounds.y + ry * b),
                        new PointF2(bounds.x + bounds.width, bounds.y + ry)
                }));

        path.addNode(new PolyLineSegment2(new float[]{
                bounds.x + bounds.width,
                bounds.y + ry,
                bounds.x + bounds.width,
                bounds.y + bounds.height - ry}));

        path.addNode(
                new BezierSegment(new PointF2[]{
                        new PointF2(bounds.x + bounds.width, bounds.y + bounds.height - ry),
                        new PointF2(bounds.x + bounds.width, bounds.y + bounds.height - ry * b),
                        new PointF2(bounds.x + bounds.width - rx * b, bounds.y + bounds.height),
                        new PointF2(bounds.x + bounds.width - rx, bounds.y + bounds.height)
                }));

        path.addNode(
                new PolyLineSegment2(new float[]{
                        bounds.x + bounds.width - rx,
                        bounds.y + bounds.height,
                        bounds.x + rx,
                        bounds.y + bounds.height
                }));

        path.addNode(
                new BezierSegment(new PointF2[]{
                        new PointF2(bounds.x + rx, bounds.y + bounds.height),
                        new PointF2(bounds.x + rx * b, bounds.y + bounds.height),
                        new PointF2(bounds.x, bounds.y + bounds.height - ry * b),
                        new PointF2(bounds.x, bounds.y + bounds.height - ry)
                }));

        path.addNode(
                new PolyLineSegment2(new float[]{
                        bounds.x,
                        bounds.y + bounds.height - ry,
                        bounds.x,
                        bounds.y + ry
                }));

        path.addNode(
                new BezierSegment(new PointF2[]{
                        new PointF2(bounds.x, bounds.y + ry),
                        new PointF2(bounds.x, bounds.y + ry * b),
                        new PointF2(bounds.x + rx * b, bounds.y),
                        new PointF2(bounds.x + rx, bounds.y)
                }));

        if (isMasked) {
            addSegment(path);
            currentPoint.x = bounds.x;
            currentPoint.y = bounds.y;

        } else {
            emitSegment(path);
        }
    }

    /**
     * Builds a wedge: a line from center to the rect's centre, the arc, then a line from the
     * centre to center1. Unlike the other shape builders, the figure is not marked closed.
     */
    public void drawShadedRect(Rectangle2D.Float rect, Point2D.Float center, Point2D.Float center1, boolean isMasked) {
        if (!initialized) {
            setMode(0);
        }

        PathFigure2 path = new PathFigure2();
        Rectangle2 r2d = new Rectangle2(rect.x, rect.y, rect.width, rect.height);

        PolyLineSegment2 seg1, seg2;

        Point2D.Float pc = new Point2D.Float(rect.x + rect.width / 2.0f, rect.y + rect.height / 2.0f);
        if (pc.equals(center) || pc.equals(center1))
            throw new IllegalArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");

        float angleStart = PCLCalculator.getAngle(pc.x, pc.y, center.x, center.y);
        float angleEnd = PCLCalculator.getAngle(pc.x, pc.y, center1.x, center1.y);

        seg1 = new PolyLineSegment2(new float[]{
                pc.x, pc.y,
                center1.x, center1.y
        });

        seg2 = new PolyLineSegment2(new float[]{
                center.x, center.y,
                pc.x, pc.y
        });

        if (angleEnd < 0)
            angleEnd += 360;

        if (angleStart < 0)
            angleStart += 360;

        // Same wrapping and swap as the four-argument fillRectangle, so start 30 and end 120 give
        // arc arguments 30 and -240.
        if (angleStart < angleEnd) {
            float t = angleEnd;
            angleEnd = angleStart;
            angleStart = t - 360;
        }

        EllipticalArc arc = new EllipticalArc(r2d, angleEnd, angleStart);
        BezierCurve[] curves = arc.toBezierCurves();

        path.addNode(seg2);

        for (BezierCurve curve : curves) {
            path.addNode(new BezierSegment(curve));
        }

        path.addNode(seg1);


        if (isMasked) {
            addSegment(path);
            currentPoint.x = rect.x;
            currentPoint.y = rect.y;
        } else {
            emitSegment(path);
        }
    }


    /**
     * Recomputes scaleX and scaleY as the logical page scale times the page state scale, resets
     * stroke settings from the font handle and line width, and discards all canvases. It then
     * installs one fresh canvas whose matrix translates to the scaled page position and then
     * scales. The mode argument is not read.
     */
    @Override
    public void setMode(int mode) {
        state = (com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclClipState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();
        scaleX = ((com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageState) getComposer().getLogicalPage()).getScale() * state.getPageState().getScaleX();
        scaleY = ((com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageState) getComposer().getLogicalPage()).getScale() * state.getPageState().getScaleY();


        setDashArray(getComposer().getLogicalPage().getFontHandle().getSpacing());
        setDashLengths(getComposer().getLogicalPage().getFontHandle().getHeight());
        strokeWidth = state.getPageState().getLineWidth();

        elements.clear();
        currentElement = new Canvas2();
        Matrix2 matrix = new Matrix2();
        // Example: position (10,20) with scales 2 and 3 gives a translation of (20,60).
        matrix.translate(state.getPageState().getPosition().x * scaleX, state.getPageState().getPosition().y * scaleY);


        Matrix2 rotation = new Matrix2();
        rotation.rotate((-strokeWidth), new PointF2(currentPoint.x, currentPoint.y));
        Matrix2 scaling = new Matrix2();
        scaling.scale(scaleX, scaleY);

        matrix.multiply(scaling);

        currentElement.setMatrix(matrix);

        baseMatrix = matrix;

        // With exactly one fill path, that path is the clip; with several, all their figures are
        // merged into one path that becomes the clip. With only stroke paths, the fill list is
        // empty, the loop never runs and no clip is set.
        if (state.getClipRegion() != null) {
            if (((RenderNodeList) state.getClipRegion()).getFillPaths().size() > 0 || ((RenderNodeList) state.getClipRegion()).getStrokePaths().size() > 0) {

                List paths = ((RenderNodeList) state.getClipRegion()).getFillPaths();
                if (paths.size() == 1) {
                    currentElement.setClip((Path2) paths.get(0));
                } else {
                    com.belvovio.viewer.internal.foundation.rendering.Path2 p = new Path2();
                    for (com.belvovio.viewer.internal.foundation.rendering.Path2 path : (List<Path2>) paths) {
                        for (int i = 0; i < path.getFigureCount(); i++) {
                            p.addNode((ApsNode) (PathFigure2) path.getFigure(i));
                        }
                        currentElement.setClip(p);
                    }
                }
            }
        }


        // initialized is set last, so the drawing entry points stop calling setMode until
        // getPathItems clears it.
        elements.add(currentElement);
        initialized = true;
    }

    /**
     * Clearing the flag makes the next drawing call run setMode, which clears the element list and
     * starts a new canvas.
     */
    @Override
    public List<com.belvovio.viewer.internal.foundation.rendering.Canvas2> getPathItems() {
        initialized = false;
        return super.getPathItems();
    }


    /**
     * The values are ignored; the inherited state is reset and the canvas is rebuilt through
     * setMode.
     */
    @Override
    public void setDashLengths(float[] values) {
        resetState();
        setMode(0);
    }


    /**
     * Public entry point to applyFillAndStroke.
     */
    public void applyPaint(PaintObject paint) {
        applyFillAndStroke(paint);
    }


    /**
     * Returns the initialized flag, which is true from setMode until getPathItems.
     */
    public boolean isClipEmpty() {
        return initialized;
    }

    public SoftFontHelper getSoftFontHelper() {
        return softFontHelper;
    }


    /**
     * Styles a path from the current graphics state without changing its geometry. A non-zero line
     * width adds a rotation by its negative, a fill brush adds a fill and fill rule, and a stroke
     * brush adds a pen. In the unclipped branches of endClip and emitSegment, setMatrix is called
     * again after this method.
     */
    protected void appendPaths(com.belvovio.viewer.internal.foundation.rendering.Path2 path) {

        state = (com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclClipState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();
        strokeWidth = state.getPageState().getLineWidth();

        if (strokeWidth != 0) {
            Matrix2 matrix = new Matrix2();
            matrix.rotate(-strokeWidth);
            path.setMatrix(matrix);
        }


        if (state.getFillBrush() != null) {

            // The pen handler, when present, receives the stroke brush only when a fill brush also
            // exists.
            if (state.getStrokeBrush() != null) {
                if (penHandler != null) {
                    penHandler.setBrush(state.getStrokeBrush());
                }
            }

            path.setFillBrush(BrushFactory.createBrush(state.getFillBrush(), state.getStrokeBrush(), getUnitScaleX() * getScaleX(), getUnitScaleY() * getScaleY()));
            if (state.getFillRule() != null) {
                path.setFillRule(state.getFillRule().ordinal());
            }
        }
        if (state.getStrokeBrush() != null) {

            // Example: stroke width 2 with unitScaleX -0.5 gives 4; a zero unit scale gives
            // infinity.
            float width = state.getStrokeWidth();
            width = width / Math.abs(unitScaleX);
            Pen pen = new Pen(BrushFactory.createBrush(state.getStrokeBrush(), null, unitScaleX, unitScaleY), width);

            pen.setLineJoin(state.getLineJoin().getCode());
            pen.setMiterLimit(pen.getMiterLimit());
            pen.setLineCap(state.getLineCap().getCode());
            pen.setMiterLimit(state.getMiterLimit());

            if (state.getPatternScale() != null)
                pen.setDashArray(state.getPatternScale().fitScale(1.0f, 1.0f));

            path.setOutline(pen);
        }

    }

    /**
     * Copies the state's brushes into paint and derives its mode from which of them are present:
     * fill only, stroke only, both, or neither, which gives INVISIBLE.
     */
    @Override
    protected void applyFillAndStroke(PaintObject paint) {

        state = (PclClipState) ((Pcl6PdfComposer) getComposer()).getGraphicsState();

        paint.setFillBrush(state.getFillBrush());
        paint.setStrokeBrush(state.getStrokeBrush());


        if (state.getFillBrush() != null && state.getStrokeBrush() == null) {
            paint.setMode(PaintMode.FILL);
        } else if (state.getFillBrush() == null && state.getStrokeBrush() != null) {
            paint.setMode(PaintMode.STROKE);
        } else if (state.getFillBrush() != null && state.getStrokeBrush() != null) {
            paint.setMode(PaintMode.FILL_STROKE);
        } else {
            paint.setMode(PaintMode.INVISIBLE);
        }


        // A non-zero relative width replaces the stroke width with a multiple of the character
        // height. Example: height 12, relative width 0.1 and unitScaleX 0.5 give 1.2, then 2.4.
        float lineWidth = state.getStrokeWidth();
        if (state.getRelativeWidth() != 0) {
            lineWidth = (paint.getCharHeight() * state.getRelativeWidth());
        }
        lineWidth = lineWidth / Math.abs(unitScaleX);
        paint.setLineWidth(lineWidth);
    }

    /**
     * Queues a finished figure for the next endText, which packs it into the state's path list.
     */
    private void addSegment(PathFigure2 segment) {
        completedPaths.add(segment);
        dirty = true;
    }

    /**
     * Emits one figure at once as its own styled path, routed like endClip. Pending segments are
     * cleared first, so arc segments not yet grouped by beginText are dropped.
     */
    private void emitSegment(PathFigure2 segment) {
        pendingSegments2.clear();
        Path2 path = new Path2();
        path.addNode((ApsNode) segment);
        appendPaths(path);
        if (currentElement.getClip() != null) {
            currentElement.addNode((ApsNode) path);
        } else {
            path.setMatrix(currentElement.getMatrix().getNodeMatrix());
            ((Pcl6PdfComposer) getComposer()).getPageGroup().addNode((ApsNode) path);
        }
    }

    /**
     * The font helper returned is the soft-font helper supplied at construction.
     */
    @Override
    public FontHelper getFontHelper() {
        return getSoftFontHelper();
    }
}
