/*
 * Turns a shape record's coordinate points and segment opcodes into graphics paths and paints them
 * onto a canvas inside a layout rectangle. Point coordinates with the high bit set and below
 * 0xC0000000 are resolved through the record's indexed values, then stretched by aspect-ratio
 * option bits in resolveCoordinate. draw builds and transforms the points, then calls
 * collectSegments repeatedly with one shared SegmentCursor. Each call consumes segment opcodes and
 * points up to the next end-of-path opcode and reports its fill and stroke choices through
 * one-element arrays. The collected paths are rendered in two passes, and the canvas state saved
 * at the start is restored at the end.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.AngleConverter;
import com.belvovio.viewer.internal.shapes.common.graphics.Pen;
import com.belvovio.viewer.internal.shapes.engine.core.CloneUtils;
import com.belvovio.viewer.internal.shapes.engine.core.drawing.Brush;
import com.belvovio.viewer.internal.shapes.engine.core.drawing.PointF;
import com.belvovio.viewer.internal.shapes.engine.core.drawing.PointRecord;
import com.belvovio.viewer.internal.shapes.engine.core.drawing.RectangleF;
import com.belvovio.viewer.internal.shapes.engine.core.drawing.SolidBrush;
import com.belvovio.viewer.internal.shapes.engine.core.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.shapes.engine.core.drawing.paths.GraphicsState;
import com.belvovio.viewer.internal.shapes.engine.core.drawing.paths.Matrix;
import com.belvovio.viewer.internal.shapes.engine.core.util.ListUtils;

import java.util.ArrayList;

/**
 * Holds one shape's record and drawing settings; the constructor sets everything except the
 * closed, filled and opacity flags, which only the setters change.
 */
class ShapeGeometry2
{
    /**
     * Index data taken from the record, left null when the record or its index data is absent;
     * resolveCoordinate passes it to resolveValue, and createShapeReader returns null while it is
     * null.
     */
    int[] indices;
    private int index;
    private int width;
    private int height;
    private int originY;
    private int kind;
    private ArgbColor fillStyle;
    private float opacity = 0f;
    private float scale;
    private ArgbColor colorBase;
    private boolean filled;
    private boolean closed;
    private ShapeRecord shapeRecord;

    /**
     * The width2 argument is stored as scale, which draw uses as the width of both pens built from
     * fillStyle.
     */
    ShapeGeometry2(int kind, int index, int width, int height, int originY, ArgbColor fillStyle, float width2, ArgbColor colorBase, ShapeRecord shapeRecord)
    {
        this.index = index;
        this.width = width;
        this.height = height;
        this.originY = originY;
        this.kind = kind;
        this.fillStyle = fillStyle;
        this.scale = width2;
        this.colorBase = colorBase;
        this.shapeRecord = shapeRecord;

        // These early returns leave indices null while every other field is already set.
        if (shapeRecord == null)
        {
            return;
        }
        if (shapeRecord.indexData == null)
        {
            return;
        }
        indices = (int[])CloneUtils.cloneArray(shapeRecord.indexData);
    }

    ShapeRecord getShapeRecord()
    {
        return shapeRecord;
    }

    /**
     * Returns the record's width value, or, for an indexed value, the coordinate resolved from its
     * low 16 bits; non-negative values and those at or above 0xC0000000 are returned unchanged.
     */
    private int getRecordWidth()
    {
        int record = getShapeRecord().widthValue;
        // values from 0x80000000 below 0xC0000000 refer to an indexed value by their low 16 bits
        if ((record & 0x80000000) != 0)
        {
            if (record < 0xC0000000)
            {
                // Example: a width value of 0x80000003 resolves index 3; the low word is cast to
                // short, so 0x8000FFFF becomes -1.
                return (int)resolveCoordinate((short)(record & 0xFFFF), getHeight(), getOriginY());
            }
        }
        return record;
    }

    /**
     * Same decoding as getRecordWidth, applied to heightValue with the same two size arguments.
     */
    private int getRecordHeight()
    {
        int height = getShapeRecord().heightValue;
        if ((height & 0x80000000) != 0)
        {
            if (height < 0xC0000000)
            {
                return (int)resolveCoordinate((short)(height & 0xFFFF), getHeight(), getOriginY());
            }
        }
        return height;
    }

    /**
     * Builds one PointF per point record, decoding x and y independently by the indexed-value
     * rule; plain values are converted to float unchanged, so x 0x80000002 resolves index 2 while
     * y 500 stays 500.0.
     */
    private PointF[] buildPoints()
    {
        PointRecord[] records = getShapeRecord().points;
        PointF[] result = new PointF[records.length];
        float width = getHeight();
        float height = getOriginY();
        for (int i = 0; i < records.length; i++)
        {
            PointRecord rec = records[i];
            result[i] = new PointF(((rec.getX() & 0x80000000) != 0) && (rec.getX() < 0xC0000000) ? resolveCoordinate((short)(rec.getX() & 0xFFFF), width, height) : (float)rec.getX(), ((rec.getY() & 0x80000000) != 0) && (rec.getY() < 0xC0000000) ? resolveCoordinate((short)(rec.getY() & 0xFFFF), width, height) : (float)rec.getY());
        }
        return result;
    }

    /**
     * Looks up the indexed value, then uses the option bits that resolveValue writes into v[0] to
     * scale it by the ratio of the two size arguments. When width is greater than height, f1 is
     * height / width and bits 1 and 2 apply; otherwise f1 is width / height and bits 4 and 8
     * apply.
     */
    private float resolveCoordinate(short intval, float width, float height)
    {
        byte initialFlags = 0;

        // One-element array, so resolveValue can hand back its option bits alongside the returned
        // value.
        byte[] v = new byte[] { initialFlags };
        float val = getShapeRecord().resolveValue(intval, indices, v);
        byte opt = v[0];
        float f1;
        if (width > height)
        {
            f1 = height / width;
            // Example with width 200 and height 100, so f1 is 0.5: bit 1 alone turns 4000 into
            // 2000; bits 1 and 2 together scale about 10800, so 20000 becomes 10800 + 9200 * 0.5 =
            // 15400.
            if ((opt & 0xFF & 1) != 0)
            {
                if ((opt & 0xFF & 2) == 0)
                {
                    val *= f1;
                }
                else
                {
                    val = 10800f + (val - 10800f) * f1;
                }
            }
            else if ((opt & 0xFF & 2) != 0)
            {
                // Bit 2 alone scales the distance from the record width instead: with record width
                // 1000 and f1 0.5, 600 becomes 1000 - 400 * 0.5 = 800.
                val = getRecordWidth() - (getRecordWidth() - val) * f1;
            }
        }
        else
        {
            // Equal sizes take this branch with f1 equal to 1, so the value comes out unchanged
            // whichever bits are set.
            f1 = width / height;
            if ((opt & 0xFF & 4) != 0)
            {
                if ((opt & 0xFF & 8) == 0)
                {
                    val *= f1;
                }
                else
                {
                    val = 10800f + (val - 10800f) * f1;
                }
            }
            else if ((opt & 0xFF & 8) != 0)
            {
                // Mirror of the bit-2 width case, measured from the record height.
                val = getRecordHeight() - (getRecordHeight() - val) * f1;
            }
        }
        return val;
    }

    /**
     * Produces the next path from segmentTypes and points, starting at the segment and point
     * positions held in cursorSet[0]. It reports paint choices through the one-element arrays:
     * paintMethod 0 means no fill brush in draw, paintStroke 0 means no pen and 2 selects pen2,
     * and paintFill and paintStroke1 are extra flags. The cursor is advanced so the next call
     * resumes after this path, and a null return means nothing is left.
     */
    private GraphicsPath collectSegments(SegmentCursor[] cursorSet, int[] segmentTypes, PointF[] points, int[] paintMethod, int[] paintStroke, boolean[] paintFill, boolean[] paintStroke1)
    {
        // These defaults hold when there is no segment data or when the opcodes run out without an
        // end-of-path opcode.
        paintMethod[0] = 3;
        paintStroke[0] = 1;
        paintFill[0] = false;
        paintStroke1[0] = true;
        if (segmentTypes == null || segmentTypes.length == 0)
        {
            // without segment data all points form one closed polyline
            if ((points == null) || (points.length == 0))
            {
                return null;
            }
            // The cursor marks the polyline as already returned, so a second call yields null and
            // ends the loop in draw.
            if (cursorSet[0].index != 0)
            {
                return null;
            }

            GraphicsPath pathData = new GraphicsPath();
            pathData.addPolyline(points);
            pathData.closeIfOpen();
            cursorSet[0].index = 1;
            cursorSet[0].pointIndex = points.length;
            return pathData;
        }

        GraphicsPath pathData = new GraphicsPath();
        // index walks segmentTypes, and xORefNew is the next unread point. xNewRefNew is where the
        // current opcode should leave the point position, and it is reapplied after each opcode
        // even when the opcode fails. xCurRefNew remembers where the current figure started.
        int index = cursorSet[0].index;
        int xORefNew = cursorSet[0].pointIndex;
        boolean figureClosed = false;
        boolean anyClosed = false;
        boolean pendingMove = false;
        boolean noFill = false;
        boolean noStroke = false;
        int xNewRefNew = cursorSet[0].pointIndex;
        int xCurRefNew = cursorSet[0].pointIndex;
        while (index < segmentTypes.length)
        {
            try
            {
                // Example: opcode 0x2003 is kind 2 with count 3, which draws three beziers from
                // nine new points.
                int opcode = segmentTypes[index++];
                int count = opcode & 0xFFFF & 0xFFF;
                // the top four bits of the low word give the segment kind
                switch ((byte)((opcode & 0xFFFF) >> 12))
                {
                    case 2:
                        // cubic bezier segments
                        if (pendingMove || pathData.getPointCount() == 0)
                        {
                            xORefNew = xORefNew + 1;
                        }
                        pendingMove = false;
                        // Each bezier takes three new points and reuses the previous end point as
                        // its start.
                        xNewRefNew = xORefNew + (int)count * 3;
                        for (int i = 0; i < count; i++)
                        {
                            pathData.addBezier(points[xORefNew - 1], points[xORefNew], points[xORefNew + 1], points[xORefNew + 2]);
                            xORefNew += 3;
                        }
                        break;
                    case 0:
                        // line segments
                        if (pendingMove || pathData.getPointCount() == 0)
                        {
                            xORefNew = xORefNew + 1;
                        }
                        pendingMove = false;
                        // Each line takes one new point, so count lines advance the position by
                        // count.
                        xNewRefNew = xORefNew + (int)count;
                        for (int i = 0; i < count; i++)
                        {
                            pathData.addLine(points[xORefNew - 1], points[xORefNew]);
                            xORefNew += 1;
                        }
                        break;
                    case 4:
                        // start of a new figure
                        if (pendingMove)
                        {
                            // A move directly after another move skips one more point.
                            xNewRefNew += 1;
                        }
                        // The path is cleared at each move, while anyClosed keeps whether the
                        // figure before it was closed.
                        pathData.clear();
                        anyClosed |= figureClosed;
                        figureClosed = false;
                        xCurRefNew = xORefNew;
                        pendingMove = true;
                        break;
                    case 6:
                        // close the current figure
                        pathData.closeIfOpen();
                        figureClosed = true;
                        if (pathData.getPointCount() > 0)
                        {
                            anyClosed = true;
                        }
                        break;
                    case 8:
                        // end of the path: report how it is painted
                        int pathSize = pathData.getPointCount();
                        if (pathSize == 0)
                        {
                            break;
                        }

                        PointF[] pathPoints = pathData.getPoints();
                        // An unclosed figure whose last point equals the point where it started is
                        // closed here, for example a line run that returns to its first point.
                        if (!figureClosed && pathSize > 1 && PointF.areEqual(pathPoints[pathSize - 1], points[xCurRefNew]))
                        {
                            figureClosed = true;
                            pathData.closeIfOpen();
                        }
                        anyClosed |= figureClosed;
                        if (!noFill)
                        {
                            // The low four bits choose the fill kind: 1 gives 2, 2 gives 4, 3
                            // gives 0, 4 gives 3 and sets paintFill, 5 gives 1, 6 gives 5, and
                            // anything else gives 3; an earlier no-fill escape forces 0.
                            switch ((opcode & 0xFFFF & 0xF))
                            {
                                case 1:
                                    paintMethod[0] = 2;
                                    break;
                                case 2:
                                    paintMethod[0] = 4;
                                    break;
                                case 3:
                                    paintMethod[0] = 0;
                                    break;
                                case 4:
                                    paintMethod[0] = 3;
                                    paintFill[0] = true;
                                    break;
                                case 5:
                                    paintMethod[0] = 1;
                                    break;
                                case 6:
                                    paintMethod[0] = 5;
                                    break;
                                default:
                                    paintMethod[0] = 3;
                                    break;
                            }
                        }
                        else
                        {
                            paintMethod[0] = 0;
                        }

                        // Bit 16, or an earlier no-stroke escape, removes the stroke; otherwise
                        // bit 32 picks stroke kind 2 over 1.
                        if (((opcode & 0xFFFF & 16) == 0) && (!noStroke))
                        {
                            paintStroke[0] = ((opcode & 0xFFFF & 32) != 0) ? 2 : 1;
                        }
                        else
                        {
                            paintStroke[0] = 0;
                        }

                        // paintStroke1 is true unless bit 256 is set.
                        paintStroke1[0] = (opcode & 0xFFFF & 256) == 0;
                        // Saving both positions lets the next call start right after this end
                        // opcode.
                        cursorSet[0].pointIndex = xNewRefNew;
                        cursorSet[0].index = index;
                        return pathData;
                    case 10:
                    case 11:
                        // escape segments: arcs, ellipses, corner curves and paint flags
                        count = (opcode & 0xFFFF & 0xFF);
                        int arcsegmenttype = (byte)((opcode & 0xFFFF & 3840) >> 8);
                        switch (arcsegmenttype)
                        {
                            case 10:
                                noFill = true;
                                break;
                            case 11:
                                noStroke = true;
                                break;
                            case 3:
                            case 4:
                            case 5:
                                // A zero count adds nothing and leaves the point position
                                // unchanged.
                                if (count == 0)
                                {
                                    break;
                                }

                                xNewRefNew = xORefNew + count;
                                // Two points are the opposite corners of an ellipse's bounding
                                // box.
                                if (count == 2)
                                {
                                    if (pendingMove)
                                    {
                                        xORefNew = xORefNew + 1;
                                        xNewRefNew = xNewRefNew + 1;
                                        // A pending move adds a zero-length line at the move
                                        // point, so the path starts there before the ellipse.
                                        pathData.addLine(points[xORefNew - 1], points[xORefNew - 1]);
                                    }
                                    pendingMove = false;
                                    pathData.addEllipse(points[xORefNew].getX(), points[xORefNew].getY(), points[xORefNew + 1].getX() - points[xORefNew].getX(), points[xORefNew + 1].getY() - points[xORefNew].getY());
                                    xORefNew += 2;
                                    figureClosed = true;
                                }
                                else
                                {
                                    // Otherwise points come in groups of four: two box corners,
                                    // then start and end points whose angles from the box centre
                                    // set where the arc begins and ends.
                                    if (count % 4 != 0)
                                    {
                                        // The exception is caught below and the point position
                                        // still moves on to xNewRefNew, so all points of this
                                        // opcode are skipped.
                                        throw new FormatException2(6, "Invalid data autoshape segment" + Integer.toString(opcode));
                                    }

                                    if (pendingMove)
                                    {
                                        xORefNew = xORefNew + 1;
                                        xNewRefNew = xNewRefNew + 1;
                                        // As with the ellipse, a pending move first adds a
                                        // zero-length line at the move point.
                                        pathData.addLine(points[xORefNew - 1], points[xORefNew - 1]);
                                    }
                                    pendingMove = false;
                                    for (; count > 0; count -= 4)
                                    {
                                        RectangleF bb = new RectangleF(points[xORefNew].getX(), points[xORefNew].getY(), points[xORefNew + 1].getX() - points[xORefNew].getX(), points[xORefNew + 1].getY() - points[xORefNew].getY());
                                        PointF start = points[xORefNew + 2];
                                        PointF end = points[xORefNew + 3];
                                        PointF centre = new PointF(bb.getX() + ((bb.getWidth() / 2f)), bb.getY() + ((bb.getHeight() / 2f)));
                                        float begin = angleOf(start.getX() - centre.getX(), start.getY() - centre.getY());
                                        float finish = angleOf(end.getX() - centre.getX(), end.getY() - centre.getY());
                                        // The sweep is first made positive: begin 90 and finish 0
                                        // give -90, then 270. Type 5 keeps 270, while types 3 and
                                        // 4 subtract 360 and draw -90, the other way round.
                                        float sweep = finish - begin;
                                        if (sweep < 0f)
                                        {
                                            sweep += 360f;
                                        }
                                        if (arcsegmenttype != 5)
                                        {
                                            sweep -= 360f;
                                        }
                                        pathData.addArc(bb, begin, sweep);
                                        xORefNew += 4;
                                    }
                                }
                                break;
                            // Other escape types draw rounded corners. Each new point gets a
                            // bezier from the previous point, with control points halfway along
                            // one axis. Which axis comes first depends on whether that step's dx
                            // and dy signs agree, compared with the first step, and type 7 flips
                            // the choice.
                            default:
                                if (count != 0)
                                {
                                    if (pendingMove || pathData.getPointCount() == 0)
                                    {
                                        xORefNew = xORefNew + 1;
                                    }
                                    pendingMove = false;
                                    xNewRefNew = xORefNew + count;
                                    // cornervertical is taken from the first step only; later
                                    // steps compare their own signs against it.
                                    boolean cornervertical = Math.signum(points[xORefNew].getX() - points[xORefNew - 1].getX()) == Math.signum(points[xORefNew].getY() - points[xORefNew - 1].getY());
                                    for (int i = 0; i < count; i++)
                                    {
                                        PointF startPoint = points[xORefNew - 1];
                                        PointF endPoint = points[xORefNew];
                                        float width = endPoint.getX() - startPoint.getX();
                                        float height = endPoint.getY() - startPoint.getY();
                                        boolean curvev = cornervertical != (Math.signum(width) == Math.signum(height));
                                        if (arcsegmenttype == 7)
                                        {
                                            curvev = !curvev;
                                        }
                                        if (curvev)
                                        {
                                            pathData.addBezier(startPoint, new PointF(startPoint.getX() + (width / 2f), startPoint.getY()), new PointF(endPoint.getX(), endPoint.getY() - (height / 2f)), endPoint);
                                        }
                                        else
                                        {
                                            pathData.addBezier(startPoint, new PointF(startPoint.getX(), startPoint.getY() + (height / 2f)), new PointF(endPoint.getX() - (width / 2f), endPoint.getY()), endPoint);
                                        }
                                        xORefNew++;
                                    }
                                }
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
            catch (Exception ex)
            {
                // a malformed segment is skipped
            }
            // The point position is resynchronised after every opcode, including ones whose
            // handling threw.
            xORefNew = xNewRefNew;
        }

        // Reached only when the opcodes run out without an end opcode; moving the cursor to the
        // end makes the next call return null.
        if (pathData.getPointCount() > 0)
        {
            paintMethod[0] = anyClosed ? 3 : 0;
            cursorSet[0].pointIndex = points.length;
            cursorSet[0].index = segmentTypes.length;
            return pathData;
        }
        else
        {
            return null;
        }
    }
    /**
     * Saves the canvas state and maps the record coordinates into layout. It then collects every
     * path with its fill brush and pen into a list and renders in two passes: every entry's paint
     * first, then every entry's brush.
     */
    void draw(DrawingCanvas canvas, ShapeStyle8 style, RectangleF layout) throws Exception
    {
        GraphicsState state = canvas.save();
        boolean flag = true;
        // Set after the save, so the restore in finally undoes it.
        canvas.setOption(2, flag);
        Pen pen = new Pen(this.fillStyle, this.scale);
        Pen pen2 = new Pen(this.fillStyle, this.scale);
        // pen2 serves paths whose end opcode selects stroke kind 2.
        pen2.setBlendMode(0);
        pen2.setLineJoin(0);
        SolidBrush fillBrush = new SolidBrush(colorBase);
        SolidBrush bfillBrush = new SolidBrush(ArgbColor.fromRgba(colorBase.getA() & 0xFF, (int)(((colorBase.getR() & 0xFF) * 0.8) + 0.5), (int)(((colorBase.getG() & 0xFF) * 0.8) + 0.5), (int)(((colorBase.getB() & 0xFF) * 0.8) + 0.5)));
        SolidBrush ifillBrush = new SolidBrush(ArgbColor.fromRgba(colorBase.getA() & 0xFF, 0xFF - (int)(((0xFF - (colorBase.getR() & 0xFF)) * 0.8) + 0.5), 0xFF - (int)(((0xFF - (colorBase.getG() & 0xFF)) * 0.8) + 0.5), 0xFF - (int)(((0xFF - (colorBase.getB() & 0xFF)) * 0.8) + 0.5)));
        SolidBrush wfillBrush = new SolidBrush(ArgbColor.fromRgba(colorBase.getA() & 0xFF, (int)(((colorBase.getR() & 0xFF) * 0.6) + 0.5), (int)(((colorBase.getG() & 0xFF) * 0.6) + 0.5), (int)(((colorBase.getB() & 0xFF) * 0.6) + 0.5)));
        SolidBrush twofillBrush = new SolidBrush(ArgbColor.fromRgba(colorBase.getA() & 0xFF, 0xFF - (int)(((0xFF - (colorBase.getR() & 0xFF)) * 0.6) + 0.5), 0xFF - (int)(((0xFF - (colorBase.getG() & 0xFF)) * 0.6) + 0.5), 0xFF - (int)(((0xFF - (colorBase.getB() & 0xFF)) * 0.6) + 0.5)));
        try
        {
            int[] segmentTypes = shapeRecord.segmentData;
            // Record width and height define the coordinate space stretched onto layout: with
            // record width 1000 and a layout 200 wide at left 50, x 500 lands at 50 + 500 * 0.2 =
            // 150.
            float boxHeight = getRecordWidth();
            float height = getRecordHeight();
            Matrix m = new Matrix();
            m.translate(layout.getLeft(), layout.getTop(), 0);
            m.scale(layout.getWidth() / boxHeight, layout.getHeight() / height, 0);
            PointF[] pts = this.buildPoints();
            // Kind 19 rescales the points in record space before the transform is applied.
            if (getKind() == 19)
            {
                adjustBounds(pts);
            }
            m.transformPoints(pts);
            ArrayList<DrawContext> dcList = new ArrayList<DrawContext>();
            // One cursor threads through every collectSegments call, and the loop ends at the
            // first null path.
            SegmentCursor cursor = new SegmentCursor(0);
            while (true)
            {
                SegmentCursor[] cursorSet = new SegmentCursor[] { cursor };
                int[] paintMethod = new int[] { 0 };
                int[] paintStroke = new int[] { 0 };
                boolean[] paintFill = new boolean[] { false };
                boolean[] paintStroke1 = new boolean[] { false };
                GraphicsPath path = collectSegments(cursorSet, segmentTypes, pts, paintMethod, paintStroke, paintFill, paintStroke1);
                cursor = cursorSet[0];
                if (path == null)
                {
                    break;
                }
                Brush fillBrush2 = null;
                // An empty colorBase means no fill at all; every non-zero paint method takes its
                // brush from the style's fill style and the path.
                if (!colorBase.isEmpty())
                {
                    switch (paintMethod[0])
                    {
                        case 0:
                            break;
                        case 2:
                            fillBrush2 = TextRenderer.createBrush(style.getFillStyle(), path);
                            break;
                        case 4:
                            fillBrush2 = TextRenderer.createBrush(style.getFillStyle(), path);
                            break;
                        case 1:
                            fillBrush2 = TextRenderer.createBrush(style.getFillStyle(), path);
                            break;
                        case 5:
                            fillBrush2 = TextRenderer.createBrush(style.getFillStyle(), path);
                            break;
                        default:
                            fillBrush2 = TextRenderer.createBrush(style.getFillStyle(), path);
                            break;
                    }
                }
                Pen strokeBrush = null;
                // An empty fillStyle suppresses the stroke; kind 2 uses pen2, and other non-zero
                // kinds use the pen built from the style's stroke style.
                if (!fillStyle.isEmpty())
                {
                    switch (paintStroke[0])
                    {
                        case 0:
                            break;
                        case 2:
                            strokeBrush = pen2;
                            break;
                        default:
                            strokeBrush = TextRenderer.createPen(style.getStrokeStyle());
                            break;
                    }
                }
                ListUtils.add(dcList, new DrawContext(path, fillBrush2, strokeBrush, paintStroke1[0]));
            }
            // All paint entries are rendered before any brush entry, rather than interleaving the
            // two per path.
            for (DrawContext dc : dcList)
            {
                if (dc.paint != null)
                {
                    canvas.render(dc.paint, dc.path);
                }
            }
            for (DrawContext dc : dcList)
            {
                if (dc.brush != null)
                {
                    canvas.render(dc.brush, dc.path);
                }
            }
        }
        catch (Exception ex)
        {
            // drawing errors leave the canvas as it was
        }
        finally
        {
            // Restoring in finally undoes the save and the option set above, on success and after
            // a caught error.
            canvas.restore(state);
        }
    }

    public int getKind()
    {
        return kind;
    }

    /**
     * Returns a reader over this geometry's indexed values, or null when no index data was loaded.
     */
    IndexedValues createShapeReader()
    {
        if (indices != null)
        {
            return new IndexedValues(this);
        }
        return null;
    }

    /**
     * Angle of the vector (x, y) in degrees, folded into the range 0 to 360: (0, -1) gives -90,
     * which is returned as 270.
     */
    private static float angleOf(float x, float y)
    {
        double radian2 = Math.atan2(y, x);
        float result = (float)AngleConverter.toDegrees(radian2);
        if (result < 0)
        {
            result += 360f;
        }
        return result;
    }

    /**
     * Uses indexed values 0 and 1 as start and end angles and finds the box the arc spans. The
     * top, left and bottom edges come from pts[0] or pts[1] when the range crosses 270, 180 or 90
     * degrees, and otherwise from the extremes of pts[2] and pts[3]. The box is widened to include
     * 10800 on both axes, then every point is rescaled so the box fills 0 to pts[1]. Needs index
     * data and at least four points.
     */
    private void adjustBounds(PointF[] pts)
    {
        // Example: a raw value of 5898240 divided by 65536 is 90; a result of -90 would become 270
        // below.
        float startAngle = createShapeReader().getValue(0) / 65536 % 360;
        float endAngle = createShapeReader().getValue(1) / 65536 % 360;
        if (startAngle < 0)
        {
            startAngle += 360;
        }

        if (endAngle < 0)
        {
            endAngle += 360;
        }

        float ptT;
        float ptL;
        float ptB;
        float ptR;
        // A start below the end is a range that does not pass 0 degrees, so the right edge comes
        // from pts[2] or pts[3].
        if (startAngle < endAngle)
        {
            if ((startAngle < 270) && (endAngle > 270))
            {
                ptT = pts[0].getY();
            }
            else
            {
                ptT = Math.min(pts[2].getY(), pts[3].getY());
            }
            if ((startAngle < 180) && (endAngle > 180))
            {
                ptL = pts[0].getX();
            }
            else
            {
                ptL = Math.min(pts[2].getX(), pts[3].getX());
            }
            if ((startAngle < 90) && (endAngle > 90))
            {
                ptB = pts[1].getY();
            }
            else
            {
                ptB = Math.max(pts[2].getY(), pts[3].getY());
            }
            ptR = Math.max(pts[2].getX(), pts[3].getX());
        }
        else
        {
            // Here the range wraps through 0, so an angle lies inside when it is above the start
            // or below the end; 0 degrees is always inside, which is why the right edge is pts[1].
            // Example: start 300 and end 60 cross none of 270, 180 or 90.
            if ((startAngle < 270) || (endAngle > 270))
            {
                ptT = pts[0].getY();
            }
            else
            {
                ptT = Math.min(pts[2].getY(), pts[3].getY());
            }
            if ((startAngle < 180) || (endAngle > 180))
            {
                ptL = pts[0].getX();
            }
            else
            {
                ptL = Math.min(pts[2].getX(), pts[3].getX());
            }
            if ((startAngle < 90) || (endAngle > 90))
            {
                ptB = pts[1].getY();
            }
            else
            {
                ptB = Math.max(pts[2].getY(), pts[3].getY());
            }
            ptR = pts[1].getX();
        }
        final float adjus = 10800f;
        ptT = Math.min(ptT, adjus);
        ptL = Math.min(ptL, adjus);
        ptB = Math.max(ptB, adjus);
        ptR = Math.max(ptR, adjus);
        float newWidth = ptR - ptL;
        float newHeight = ptB - ptT;
        // The target size is read before the loop, because the loop also rewrites pts[1].
        float recWidth = pts[1].getX();
        float recHeight = pts[1].getY();
        // A box under one unit on either axis leaves the points untouched, avoiding a division by
        // a near-zero size.
        if ((newHeight < 1f) || (newWidth < 1f))
        {
            return;
        }
        for (int i = 0; i < pts.length; i++)
        {
            // Example: with box left 0, box width 20000 and target width 10000, x 5000 maps to
            // 2500.
            pts[i].setX(((pts[i].getX() - ptL) / newWidth * recWidth));
            pts[i].setY(((pts[i].getY() - ptT) / newHeight * recHeight));
        }
    }

    public int getHeight()
    {
        return height;
    }

    public float getOriginY()
    {
        return originY;
    }

    public void setClosed(boolean value)
    {
        closed = value;
    }

    public void setFilled(boolean value)
    {
        filled = value;
    }

    public void setOpacity(float value)
    {
        opacity = value;
    }
}
