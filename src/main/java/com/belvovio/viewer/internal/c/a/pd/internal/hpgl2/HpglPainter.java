/*
 * Turns plotter-style drawing and label calls into document objects. Each override lets the base
 * context act first, then builds segments from penPosition and either queues them in
 * pendingSegments2 while polygonOpen is set, or styles them and appends them to the current
 * GraphicsElement. applyTransform opens a new GraphicsElement in pathItems when frame, transform
 * or fill settings change; before that, resetState drops the current element if it is empty.
 * Queued polygon pieces pass through beginText, then endText, then showText, and labels pass
 * through labelObject, whose cursor updatePosition copies back into penPosition.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ArcSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ClipSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.CurveSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.GraphicsElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.GraphicsSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.MarkerSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathItem;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.RectangleSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.SegmentBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.HPGLFontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns pen, label and polygon calls into GraphicsElement content, keeping penPosition in plotter
 * units and converting to output units with scaleX*unitScaleX and scaleY*unitScaleY.
 */
public class HpglPainter extends Hpgl2GraphicsContext<GraphicsElement, GraphicsSegment> {

    /**
     * Built with the composer and this painter, and handed out by getFontHelper.
     */
    protected HPGLFontHelper fontHelper;
    /**
     * Holds the SegmentBatch and MarkerSegment nodes made by beginText, which endText then
     * replaces with a single PathGroup for showText; restoreState empties it.
     */
    protected List<PathNode> pendingSegments = new ArrayList<>();

    /**
     * labelObject is created here because the text, cursor and font overrides dereference it
     * without a null check.
     */
    public HpglPainter(PclComposer composer) {
        super(composer);
        fontHelper = new HPGLFontHelper(composer, this);
        labelObject = new TextLayoutEngine<>(this);
    }

    @Override
    public void setDashPattern(boolean useAltFont, float[] value) {
        // Both handlers run: the base one first, then this class's setDashArray, which draws the
        // points.
        super.setDashPattern(useAltFont, value);
        setDashArray(value);
    }

    /**
     * Reads value as x,y pairs and draws a polyline through them from the pen; pen-down or pen-up
     * label characters are also placed at each pair when label mode is on.
     */
    @Override
    public void setDashArray(float[] value) {
        super.setDashArray(value);
        if (value != null) {
            if (value.length != 0) {
                // The loops below step by two and read index i+1, so they rely on the array
                // evenLength returns.
                value = evenLength(value);
                float[] buffer;

                // In an open polygon that is marked closed, the pen position is not prepended, so
                // the line starts at the first given point.
                if (polygonOpen && polygonClosed) {
                    buffer = new float[value.length];

                    // With reverseFill, each pair is relative to the running pen, e.g. pen (10,10)
                    // and {5,0,0,5} give {15,10,15,15} and leave the pen at (15,15).
                    if (reverseFill) {
                        for (int i = 0; i < value.length; i = i + 2) {
                            buffer[i] = (float) penPosition.x + value[i];
                            buffer[i + 1] = (float) penPosition.y + value[i + 1];
                            penPosition.x = buffer[i];
                            penPosition.y = buffer[i + 1];
                        }
                    } else {
                        // Absolute pairs are copied as they are, and the pen moves to the last
                        // pair.
                        System.arraycopy(value, 0, buffer, 0, value.length);
                        penPosition.x = value[value.length - 2];
                        penPosition.y = value[value.length - 1];
                    }

                    // Cleared so that the next call in this polygon starts from the pen position.
                    polygonClosed = false;
                } else {
                    // Two extra slots put the current pen first, e.g. pen (0,0) and absolute {3,4}
                    // give {0,0,3,4}.
                    buffer = new float[value.length + 2];
                    buffer[0] = (float) penPosition.x;
                    buffer[1] = (float) penPosition.y;

                    if (reverseFill) {
                        for (int i = 0; i < value.length; i = i + 2) {
                            buffer[i + 2] = (float) penPosition.x + value[i];
                            buffer[i + 2 + 1] = (float) penPosition.y + value[i + 1];
                            penPosition.x = buffer[i + 2];
                            penPosition.y = buffer[i + 2 + 1];
                        }
                    } else {
                        System.arraycopy(value, 0, buffer, 2, value.length);
                        penPosition.x = value[value.length - 2];
                        penPosition.y = value[value.length - 1];
                    }
                }

                // While a polygon is open, the line is queued for beginText and is not styled
                // here.
                if (outlineEnabled) {
                    LineSegment graphicsSegment = new LineSegment(buffer);

                    if (polygonOpen) {
                        pendingSegments2.add(graphicsSegment);
                    } else {
                        applyStyle(graphicsSegment, false, null);
                        ((GraphicsElement) currentItem).getSegments().add(graphicsSegment);
                    }
                }

                // Space and control characters (code 32 or below) place no label.
                if (labelMode && labelChar > ((char) 32)) {
                    PaintObject fontStyle;
                    String text = String.valueOf(labelChar);
                    fontStyle = fontPrimary;

                    if (!penDown) {
                        fontStyle = fontSecondary;
                    }

                    // The font used for layout is the result of copy() on the chosen pen-down or
                    // pen-up font, not that font object itself.
                    fontStyle = fontStyle.copy();
                    setFont(fontStyle);

                    for (int i = 0; i < value.length; i = i + 2) {
                        // Positions come from the raw value pairs times the scale, and only the
                        // first element layoutText returns is kept for each pair.
                        List labels = labelObject.layoutText(text, (float) (value[i] * scaleX * unitScaleX), (float) (value[i + 1] * scaleY * unitScaleY), fontStyle);
                        TextElement2 textLabel = (TextElement2) labels.get(0);
                        ((GraphicsElement) currentItem).getTexts().add(textLabel);
                    }
                }
            }
        }
    }

    /**
     * Lays out value at the pen position converted to output units; moveTo and saveState call it
     * with null.
     */
    @Override
    public void setFontName(String value) {
        PaintObject fontStyle;
        fontStyle = fontPrimary;

        if (!penDown) {
            fontStyle = fontSecondary;
        }

        float homeX = (float) penPosition.x * scaleX * unitScaleX;
        float homeY = (float) penPosition.y * scaleY * unitScaleY;
        fontStyle = fontStyle.copy();

        setFont(fontStyle);

        List labels = labelObject.layoutText(value, homeX, homeY, fontStyle);

        if (labels.size() > 0) {
            for (TextElement2 textLabel : (List<TextElement2>) labels) {
                ((GraphicsElement) currentItem).getTexts().add(textLabel);
            }

            // The pen is moved to the layout cursor only when at least one label was produced.
            updatePosition();
        }
    }

    @Override
    public void moveTo(float x, float y) {
        // A zero offset changes neither the cursor nor the pen.
        if (x == 0.0f && y == 0.0f) {
            return;
        }

        setFontName((String) null);
        // The offset goes to the label cursor, and penPosition then follows it through
        // updatePosition.
        labelObject.offsetCursor(x, y);
        updatePosition();
    }

    @Override
    public void saveState() {
        // updatePosition reads getCursor() without a null check, so when there is no cursor yet,
        // setFontName(null) runs first.
        if (labelObject.getCursor() == null) {
            setFontName((String) null);
        }

        labelObject.advanceCursor();
        updatePosition();
    }

    @Override
    public void setCurrentFill(PaintObject shader, boolean fillMode) {
        super.setCurrentFill(shader, fillMode);
        // The label font changes only once a cursor exists: fillMode picks the primary font,
        // otherwise the secondary one.
        if (labelObject.getCursor() != null) {
            if (fillMode) {
                labelObject.setFont(fontPrimary);
            } else {
                labelObject.setFont(fontSecondary);
            }
        }
    }

    @Override
    public void endPath() {
        super.endPath();
        if (labelObject.getCursor() != null) {
            // endPath switches the label font to the primary font and strokePath to the secondary
            // one, in both cases only when a cursor exists.
            labelObject.setFont(fontPrimary);
        }
    }

    @Override
    public void strokePath() {
        super.strokePath();
        if (labelObject.getCursor() != null) {
            labelObject.setFont(fontSecondary);
        }
    }

    @Override
    public void setMode(int value) {
        super.setMode(value);
        // Mode 0 resets the pen to (0,0); any mode also creates the pen if it is missing.
        if (value == 0 || penPosition == null) {
            penPosition = new Point2D.Float(0.0f, 0.0f);
        }

        // Created only once, from the page's left offset and the sum of its top and bottom
        // offsets.
        if (originOffset == null) {
            originOffset = new Point2D.Float(getComposer().getPage().getLeftOffset(), getComposer().getPage().getTopOffset()
                    + getComposer().getPage().getBottomOffset());
        }

        // A value of -1 is treated as unset; the width becomes PCLCalculator.lk of the page minus
        // the left origin offset.
        if (cellWidth == -1.0f) {
            setLineWidth(PCLCalculator.lk(getComposer().getPage()) - originOffset.x);
        }

        // The expression reduces to topMargin minus originOffset.y, e.g. a top margin of 36 and an
        // origin y of 0 give 36.
        if (cellHeight == -1.0f) {
            setMiterLimit(getComposer().getPage().getPaperSize().getHeight() - originOffset.y
                    - (getComposer().getPage().getPaperSize().getHeight() - getComposer().getPage().getTopMargin()));
        }

        computeFrame();
        // Every element collected so far is discarded, and applyTransform then opens a fresh one.
        pathItems.clear();
        applyTransform();
    }

    @Override
    public List<GraphicsElement> getPathItems() {
        // Called first so that an empty trailing element is not part of the returned list.
        resetState();
        return super.getPathItems();
    }

    @Override
    public void restoreState() {
        super.restoreState();
        pendingSegments.clear();
    }

    @Override
    public void beginText() {
        super.beginText();

        // With nothing queued the method returns early, and pendingSegments keeps its contents.
        if (pendingSegments2.size() < 1) {
            return;
        }

        // Runs of queued path segments become SegmentBatch nodes and each MarkerSegment ends a
        // run, e.g. [L1, L2, M, L3] gives [batch(L1,L2), M, batch(L3)]; items of other types are
        // dropped.
        SegmentBatch segmentGroup = new SegmentBatch();

        for (PathItem i : pendingSegments2) {
            if (i instanceof PathSegment) {
                segmentGroup.getSegments().add((PathSegment) i);
            } else if (i instanceof MarkerSegment) {
                if (segmentGroup.getSegments().size() > 0) {
                    segmentGroup.finish();
                    pendingSegments.add(segmentGroup);
                    segmentGroup = new SegmentBatch();
                }

                pendingSegments.add((MarkerSegment) i);
            }
        }

        if (segmentGroup.getSegments().size() > 0) {
            segmentGroup.finish();
            pendingSegments.add(segmentGroup);
        }

        // The queue is emptied so that the same pieces are not grouped twice.
        pendingSegments2.clear();
    }

    @Override
    public void endText() {
        super.endText();
        // Flushes the queue first, so all pieces queued so far end up inside the group.
        beginText();
        // Replaces pendingSegments with one PathGroup holding all its nodes, so a group left by an
        // earlier endText becomes nested inside the new one.
        PathGroup mainGroup = new PathGroup();

        for (PathNode i : pendingSegments) {
            mainGroup.getItems().add(i);
        }

        pendingSegments.clear();

        if (mainGroup.getItems().size() > 0) {
            pendingSegments.add(mainGroup);
        }
    }

    @Override
    public void setFontChar(char c) {
        super.setFontChar(c);
        // setFontChar sets label anchor index 5, and flush sets it back to 1.
        labelObject.setAnchorIndex(5);
    }

    @Override
    public void flush() {
        super.flush();
        labelObject.setAnchorIndex(1);
    }

    @Override
    public void showText(boolean fontMode, FillMode paintStyle) {
        if (pendingSegments.size() < 1) {
            return;
        }

        // Index 0 is cast to PathGroup, so endText must have run since the last beginText; the
        // list is not cleared here.
        PathGroup pathItem = (PathGroup) pendingSegments.get(0);
        applyStyle(pathItem, fontMode, paintStyle);
        ((GraphicsElement) currentItem).getSegments().add(pathItem);
    }

    @Override
    public void drawLine(float x, float y, boolean relative, boolean openPath) {
        super.drawLine(x, y, relative, openPath);
        if (polygonOpen) {
            // An open polygon is grouped first, so the queue does not stay open across the
            // rectangle.
            endText();
        }

        RectangleSegment rectSegment;

        // Relative: the far corner is pen+(x,y), e.g. pen (10,10), x=-4, y=6 give origin (6,10)
        // and size 4 by 6. Absolute: the far corner is (x,y).
        if (relative) {
            float startX = Math.min(penPosition.x, penPosition.x + x);
            float startY = Math.min(penPosition.y, penPosition.y + y);
            rectSegment = new RectangleSegment(startX, startY, Math.abs(x), Math.abs(y));
        } else {
            float startX = Math.min(penPosition.x, x);
            float startY = Math.min(penPosition.y, y);
            float width = Math.abs((float) (x - penPosition.x));
            float height = Math.abs((float) (y - penPosition.y));
            rectSegment = new RectangleSegment(startX, startY, width, height);
        }

        // openPath is passed as fontMode, so true fills the shape without a stroke and false uses
        // the current paint style.
        applyStyle(rectSegment, openPath, null);
        ((GraphicsElement) currentItem).getSegments().add(rectSegment);
    }

    @Override
    public void drawArc(float radius, float startAngle, float sweepAngle, boolean openPath) {
        super.drawArc(radius, startAngle, sweepAngle, openPath);
        if (polygonOpen) {
            endText();
        }

        // Only angles of 360 or more are reduced; negative angles are kept as they are.
        if (startAngle >= 360.0f) {
            startAngle = startAngle % 360.0f;
        }

        // The first edge's end point is computed from the angle before any negative-radius turn
        // below.
        float endX = (float) penPosition.x + PCLCalculator.lh(startAngle, radius);
        float endY = (float) penPosition.y + PCLCalculator.lu(startAngle, radius);

        // A negative radius turns the arc by 180 degrees and is then used as its absolute value.
        if (radius < 0.0f) {
            startAngle = startAngle + 180.0f;
        }

        ArcSegment graphicsSegment = new ArcSegment((float) penPosition.x, (float) penPosition.y, Math.abs(radius),
                startAngle, sweepAngle + startAngle);

        // The batch forms a wedge: a line from the centre, the arc, then a line from the arc's
        // first end point back to the centre; the pen does not move.
        SegmentBatch segmentGroup = new SegmentBatch();
        LineSegment segment;
        segment = new LineSegment(new float[]{(float) penPosition.x, (float) penPosition.y, endX, endY});
        segmentGroup.getSegments().add(segment);
        segmentGroup.getSegments().add(graphicsSegment);
        float[] buffer = graphicsSegment.getEndPoints();
        segment = new LineSegment(new float[]{buffer[0], buffer[1], (float) penPosition.x, (float) penPosition.y});
        segmentGroup.getSegments().add(segment);
        applyStyle(segmentGroup, openPath, null);
        ((GraphicsElement) currentItem).getSegments().add(segmentGroup);
    }

    @Override
    public void drawRectangle(float width, float height, float sweepAngle, float orientation, boolean useAltFont) {
        super.drawRectangle(width, height, sweepAngle, orientation, useAltFont);
        float radius;
        Point2D.Float center;
        float startAngle;
        float endAngle;
        ArcSegment graphicsSegment;

        // useAltFont makes the centre relative to the pen, with the radius from PCLCalculator.lb;
        // otherwise (width, height) is the absolute centre and the radius comes from
        // PCLCalculator.lf.
        if (useAltFont) {
            radius = PCLCalculator.lb(width, height);
            center = new Point2D.Float((float) penPosition.x + width, (float) penPosition.y + height);
            float startOffset = angleBetween(center, penPosition);
            startAngle = Math.abs(PCLCalculator.lj(center.x, center.y, (float) penPosition.x, (float) penPosition.y)) + startOffset;
            endAngle = startAngle + sweepAngle;
            graphicsSegment = new ArcSegment(center.x, center.y, radius, startAngle, endAngle);
        } else {
            radius = PCLCalculator.lf(width, (float) penPosition.x, height, (float) penPosition.y);
            center = new Point2D.Float(width, height);
            float startOffset = angleBetween(center, penPosition);
            startAngle = Math.abs(PCLCalculator.lj(center.x, center.y, (float) penPosition.x, (float) penPosition.y)) + startOffset;
            endAngle = startAngle + sweepAngle;
            graphicsSegment = new ArcSegment(center.x, center.y, radius, startAngle, endAngle);
        }

        if (polygonOpen) {
            pendingSegments2.add(graphicsSegment);
        } else {
            applyStyle(graphicsSegment, false, null);
            ((GraphicsElement) currentItem).getSegments().add(graphicsSegment);
        }

        // The pen moves to the arc's end angle on the circle, so the next piece continues from
        // there.
        penPosition.x = center.x + PCLCalculator.lh(endAngle, radius);
        penPosition.y = center.y + PCLCalculator.lu(endAngle, radius);
    }

    @Override
    public void drawCurve(float x1, float y1, float x2, float y2, float x3, boolean relative) {
        super.drawCurve(x1, y1, x2, y2, x3, relative);

        // In relative mode the second point is relative to the first, e.g. pen (0,0) with (1,1)
        // and (1,-1) gives (1,1) and (2,0).
        if (relative) {
            x1 = (float) penPosition.x + x1;
            y1 = (float) penPosition.y + y1;
            x2 = (float) x1 + x2;
            y2 = (float) y1 + y2;
        }

        // Centre of the circle through the current point and the two given points
        float ax = (float) penPosition.x;
        float ay = (float) penPosition.y;
        // Through (0,0), (1,1) and (2,0): d is -4, and the centre is (1,0) with radius 1; when d
        // is 0, float division gives infinity or NaN and does not throw.
        float d = 2.0F * (ax * (y1 - y2) + x1 * (y2 - ay) + x2 * (ay - y1));
        float a2 = ax * ax + ay * ay;
        float b2 = x1 * x1 + y1 * y1;
        float c2 = x2 * x2 + y2 * y2;
        float x0 = (a2 * (y1 - y2) + b2 * (y2 - ay) + c2 * (ay - y1)) / d;
        float y0 = (a2 * (x2 - x1) + b2 * (ax - x2) + c2 * (x1 - ax)) / d;
        float startAngle = PCLCalculator.lj(x0, y0, (float) penPosition.x, (float) penPosition.y);
        float endAngle = PCLCalculator.lj(x0, y0, x2, y2);
        float radius = PCLCalculator.lf(x0, (float) penPosition.x, y0, (float) penPosition.y);
        // Collinear points have no circle through them, so a straight line is drawn instead.
        GraphicsSegment graphicsSegment = d == 0.0F
                ? new LineSegment(new float[]{ax, ay, x1, y1, x2, y2})
                : new ArcSegment(x0, y0, radius, startAngle, endAngle);

        // The pen ends on the last point whether an arc or a line was built.
        penPosition.x = x2;
        penPosition.y = y2;

        if (polygonOpen) {
            pendingSegments2.add(graphicsSegment);
        } else {
            applyStyle(graphicsSegment, false, null);
            ((GraphicsElement) currentItem).getSegments().add(graphicsSegment);
        }
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        // The marker starts at the pen position; beginText uses markers to split queued segments
        // into batches.
        MarkerSegment graphicsSegment = new MarkerSegment((float) penPosition.x, (float) penPosition.y, x);

        if (polygonOpen) {
            pendingSegments2.add(graphicsSegment);
        } else {
            applyStyle(graphicsSegment, false, null);
            ((GraphicsElement) currentItem).getSegments().add(graphicsSegment);
        }
    }

    @Override
    public void drawPolyline(float[] value, boolean relative) {
        super.drawPolyline(value, relative);

        // Fewer than six values make no complete curve, so nothing is drawn.
        if (value.length < 6) {
            return;
        }

        evenLength(value);
        // Each curve uses six values, and any remainder is ignored, e.g. 14 values give 2 curves.
        int arcCount = value.length / 6;

        for (int i = 0; i < arcCount; i++) {
            // Each curve has four points: the pen, then three points from value.
            float[] points = new float[8];
            points[0] = (float) penPosition.x;
            points[1] = (float) penPosition.y;

            if (relative) {
                // All three relative points are offsets from the pen at the start of this curve,
                // not from one another.
                for (int j = 0; j < 6; j = j + 2) {
                    points[j + 2] = (float) penPosition.x + value[i * 6 + j];
                    points[j + 2 + 1] = (float) penPosition.y + value[i * 6 + j + 1];
                }

                penPosition.x = points[6];
                penPosition.y = points[7];
            } else {
                System.arraycopy(value, i * 6, points, 2, 6);
                penPosition.x = value[i * 6 + 4];
                penPosition.y = value[i * 6 + 5];
            }

            CurveSegment graphicsSegment = new CurveSegment(points);

            if (polygonOpen) {
                pendingSegments2.add(graphicsSegment);

                // Clearing the flag makes later queued lines in this polygon start from the pen.
                if (polygonClosed) {
                    polygonClosed = false;
                }
            } else {
                applyStyle(graphicsSegment, false, null);
                ((GraphicsElement) currentItem).getSegments().add(graphicsSegment);
            }
        }
    }

    @Override
    public void drawPolygon(float[] value, boolean useRelative) {
        super.drawPolygon(value, useRelative);
        // A pattern that is set is applied again after the polygon.
        if (pattern != null) {
            setPattern(pattern);
        }
    }

    @Override
    public void setDashLengths(float[] value) {
        super.setDashLengths(value);
        // The current element is dropped if empty and a new one is opened, so later segments use
        // the new settings; setTransform and updateTransform do the same.
        resetState();
        applyTransform();
    }

    @Override
    public void setTransform(ResampleOptions value) {
        super.setTransform(value);
        resetState();
        applyTransform();
    }

    @Override
    public void updateTransform(ResampleOptions value) {
        super.updateTransform(value);
        resetState();
        applyTransform();
    }

    @Override
    public void setFilled(boolean value) {
        super.setFilled(value);
        // The element is replaced only once one exists.
        if (currentItem != null) {
            resetState();
            applyTransform();
        }
    }

    @Override
    public void setLineCapStyle(int i) {
        // Returns early when the value equals the current rotation.
        if (rotation == i) {
            return;
        }

        super.setLineCapStyle(i);

        float minX, minY, maxX, maxY;

        minX = PCLCalculator.l0l(Math.min(origin.x, corner.x));
        minY = PCLCalculator.l0l(Math.min(origin.y, corner.y));
        maxX = PCLCalculator.l0l(Math.max(origin.x, corner.x));
        maxY = PCLCalculator.l0l(Math.max(origin.y, corner.y));

        float[] value;

        // 90, 180 and 270 each build their own corner set; any other value uses the plain min/max
        // rectangle.
        switch (i) {
            case 90:
                value = new float[]{maxX, minY, -maxY, maxX};
                break;

            case 180:
                value = new float[]{maxX, maxY, -maxX, -maxY};
                break;

            case 270:
                value = new float[]{minX, maxY, maxY, -maxX};
                break;

            default:
                value = new float[]{minX, minY, maxX, maxY};
                break;
        }

        drawPolygon(value, false);
    }

    @Override
    protected void applyTransform() {
        // cellWidth, cellHeight and originOffset must be set first, which setMode does.
        currentItem = new GraphicsElement(cellWidth, cellHeight);
        currentItem.setOriginX(originOffset.x);
        currentItem.setOriginY(originOffset.y);
        currentItem.setFillMode(FillMode.y);
        currentItem.setStrokeMode(FillMode.x);
        currentItem.getStyle().setOffsetX(origin.x);
        currentItem.getStyle().setOffsetY(origin.y);
        currentItem.getStyle().setRotation(rotation);

        if (clipBounds != null) {
            // A negative clip minimum shifts the offset right or down, e.g. minX -100 with a scale
            // product of 0.5 adds 50.
            if (clipBounds.getMinX() < 0.0d) {
                currentItem.getStyle().setOffsetX(
                        currentItem.getStyle().getOffsetX() - (float) clipBounds.getMinX() * scaleX * unitScaleX);
            }
            if (clipBounds.getMinY() < 0.0d) {
                currentItem.getStyle().setOffsetY(
                        currentItem.getStyle().getOffsetY() - (float) clipBounds.getMinY() * scaleY * unitScaleY);
            }
        } else {
            // Without clip bounds, a negative origin clamps the offset to 0.
            if (origin.x < 0.0f) {
                currentItem.getStyle().setOffsetX(0.0f);
            }
            if (origin.y < 0.0f) {
                currentItem.getStyle().setOffsetY(0.0f);
            }
        }

        if (clipArea != null) {
            RectangleSegment rectangle =
                    new RectangleSegment(
                            (float)clipArea.getMinX(),
                            (float)clipArea.getMinY(),
                            (float)clipArea.getWidth(),
                            (float)clipArea.getHeight());
            ClipSegment clip = new ClipSegment();
            clip.getItems().add(rectangle);
            currentItem.setClip(clip);
        }

        // Segment coordinates stay in plotter units, and this scale maps them to output units.
        currentItem.getStyle().setScaleX(scaleX * unitScaleX);
        currentItem.getStyle().setScaleY(scaleY * unitScaleY);
        // The new element becomes the target of every later segment and label.
        pathItems.add(currentItem);
    }

    protected void resetState() {
        // An element counts as empty when its segment and text lists are both null or empty;
        // currentItem itself is kept.
        if (currentItem != null
                && (((GraphicsElement) currentItem).getSegments() == null
                || ((GraphicsElement) currentItem).getSegments().size() == 0)
                && (((GraphicsElement) currentItem).getTexts() == null
                || ((GraphicsElement) currentItem).getTexts().size() == 0)) {
            pathItems.remove(currentItem);
        }
    }

    protected void applyStyle(GraphicsSegment segment, boolean fontMode, FillMode paintStyle) {
        // The pen width is divided by the element scale that applyTransform sets, e.g. 0.5 with
        // scaleX 2 and unitScaleX -0.25 gives 1; the absolute value keeps a mirrored axis from
        // making the width negative.
        segment.getStyle().setWidth(penSet.toUnits(penSet.getWidth()) / scaleX / Math.abs(unitScaleX));
        segment.getStyle().setCap(paperSize.getCap());
        segment.getStyle().setJoin(paperSize.getJoin());
        // Cast to int, so the width from paperSize is truncated to a pen index.
        segment.getStyle().setPenIndex((int) paperSize.getWidth());

        if (dashStyle != null) {
            float segmentDistance = computeDistance();
            float[] dashArray = dashStyle.buildDashes(segmentDistance, scaleX * Math.abs(unitScaleX));

            if (dashStyle.getPhase() < 0) {
            }

            segment.getStyle().setDashArray(dashArray);
        }

        // In fill mode the segment is filled but not stroked, in the current pen's colour, and the
        // shared fillStyle is updated to that colour.
        if (fontMode) {
            segment.getStyle().setFilled(true);
            segment.getStyle().setStroked(false);
            fillStyle.setColor(penSet.getColor(penSet.getWidth()));
            Color2 fillColor = fillStyle.getColor();
            segment.getStyle().setFillColor(fillColor);

            if (paintStyle != null) {
                segment.getStyle().setFontName(paintStyle.name());
            }
        } else {
            segment.getStyle().setPaintStyle(currentPaintStyle());
        }
    }

    protected void updatePosition() {
        // Reverses the scaling in setFontName, e.g. cursor x 300 with scaleX 3 and unitScaleX 0.5
        // gives 200; getCursor() must not be null here.
        penPosition.x = labelObject.getCursor().x / scaleX / unitScaleX;
        penPosition.y = labelObject.getCursor().y / scaleY / unitScaleY;
    }

    @Override
    public FontHelper getFontHelper() {
        return fontHelper;
    }
}
