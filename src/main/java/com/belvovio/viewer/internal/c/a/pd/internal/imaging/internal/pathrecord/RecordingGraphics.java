/*
 * Records drawing calls as an ordered list of record objects and turns that list into an
 * EmfMetafile. The constructor seeds the list with a header and two state records. Most drawing
 * and state methods then append one record each, and appendShape appends a run of records between
 * a begin-path record and an end-path record. reset appends an end record, and buildRecord patches
 * the header and wraps the list. The polyline and bezier methods share the current point kept by
 * the base class, and appendShape leaves the shape's bounds in a field that addFillRect and
 * addClipRect read later. The header must stay at index 0 because buildRecord casts that entry
 * back to the header type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathrecord;

import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import com.belvovio.viewer.internal.imaging.internal.bmp.GradientPaint2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.bmp.TextRun;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolyRecord16;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolyRecord32;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolygonRecord16;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolygonRecord32;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolylineRecord16;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolylineRecord32;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.ClipRectRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.FillRegionRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.ClipRegionRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.DrawStringsRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.LineRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolyBezierRecord16;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolyBezierRecord32;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf3.EmfEofRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.fontrecords.SetFontNameRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.EndPathRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.SetBackgroundModeRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.MoveToRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.SetLineWidthRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.SetLineCapRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.SetMiterLimitRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.SetTextAlignRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.SetColorRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.LineToRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.CurveToRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.SetStartRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.RectangleRegion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * This class creates EMF meta
 */
public final class RecordingGraphics extends GraphicsBase {
    /**
     * Bounds of the last shape passed to appendShape, read by addFillRect and addClipRect. It is
     * null until appendShape has run once, so those two calls describe whichever shape was
     * appended most recently.
     */
    private Rectangle bounds;
    /**
     * Raw list of EmfRecord objects in recording order. Index 0 holds the header added by the
     * constructor, and the metafile receives the records in this order.
     */
    private ArrayList operations = new ArrayList();

    /**
     * Writes the header from the given frame, device size and millimetre size, then
     * background-mode and text-alignment records with fixed arguments, so every later record
     * follows these three.
     */
    public RecordingGraphics(Rectangle frame, Dimension device, Dimension millimeters) {
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf3.EmfHeaderRecord header;
        header = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf3.EmfHeaderRecord();
        header.frame = frame;
        header.device = device;
        header.millimeters = millimeters;
        addOperation(header);

        addOperation(new SetBackgroundModeRecord(1));
        addOperation(new SetTextAlignRecord(24));
    }

    /**
     * Only records a move. Unlike setStart and addLine it does not call setCurrent, so the base
     * class's current point, which polyline and polyBezier fold into their bounds, is left as it
     * was.
     */
    @Override
    public void moveTo(int x, int y) {
        addOperation(new MoveToRecord(new Point(x, y)));
    }


    /**
     * Builds shape from path
     *
     * @param sh shape whose path is recorded
     */
    @Override
    public void appendShape(java.awt.Shape sh) {
        // oldType holds the previous segment's type, -1 before the first one. points collects the
        // rounded points of a run of consecutive same-type segments so that the whole run becomes
        // one record.
        int oldType = -1;
        int type;
        ArrayList points = new ArrayList();
        // The begin-path record opens the bracket that the end-path record after the loop closes,
        // so everything the loop records lands between them.
        com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.BeginPathRecord beginPathRecord = new com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.BeginPathRecord();
        addOperation(beginPathRecord);
        // A null transform yields the path in the shape's own coordinates. The codes tested below
        // are PathIterator's segment constants: 0 move, 1 line, 2 quadratic, 3 cubic, 4 close.
        PathIterator iterator = sh.getPathIterator(null);
        while (!iterator.isDone()) {
            // A fresh six-float buffer per segment holds up to three coordinate pairs, which is
            // enough for a cubic segment.
            float[] result = new float[6];
            type = iterator.currentSegment(result);
            // When the type changes, the run gathered so far is flushed before the new segment is
            // handled, so records keep path order. Example: line, line, close gives a two-point
            // polyline and then the close record.
            if (oldType != type && points.size() > 0) {
                switch (oldType) {
                    case 1:
                        // A run of one line segment becomes a single line record through addLine,
                        // and longer runs become one polyline.
                        if (points.size() == 1) {
                            Point p = (Point) points.get(0);
                            addLine(p.x, p.y);
                        } else {
                            polyline((Point[]) points.toArray(new Point[points.size()]));
                        }
                        break;
                    // Each quadratic segment added two points, control then end, so the array
                    // passed on alternates control and end points.
                    case 2:
                        polyQuadTo((Point[]) points.toArray(new Point[points.size()]));
                        break;
                    // Each cubic segment added three points, two controls then the end point, in
                    // the order polyBezier receives them.
                    case 3:
                        polyBezier((Point[]) points.toArray(new Point[points.size()]));
                        break;
                    // Move and close segments add no points, so a non-empty run never has these
                    // types.
                    case 0:
                        break;
                }
                points.clear();
            }
            switch (type) {
                case 0:
                    // Coordinates are rounded with Math.round, so 10.5 becomes 11 and -10.5
                    // becomes -10. setStart also updates the current point that a following
                    // polyline or polyBezier measures from.
                    setStart((int) Math.round(result[0]), (int) Math.round(result[1]));
                    break;
                case 1:
                    points.add(new Point((int) Math.round(result[0]), (int) Math.round(result[1])));
                    break;
                case 2:
                    points.add(new Point((int) Math.round(result[0]), (int) Math.round(result[1])));
                    points.add(new Point((int) Math.round(result[2]), (int) Math.round(result[3])));
                    break;
                case 3:
                    points.add(new Point((int) Math.round(result[0]), (int) Math.round(result[1])));
                    points.add(new Point((int) Math.round(result[2]), (int) Math.round(result[3])));
                    points.add(new Point((int) Math.round(result[4]), (int) Math.round(result[5])));
                    break;
                case 4:
                    // The close is recorded at once; any pending run was already flushed above
                    // because its type differed.
                    addClosePath();
                    break;
                default:
                    break;
            }
            oldType = type;
            iterator.next();
        }
        // Flushes the last run, since the loop only flushes when a segment of a different type
        // follows.
        if (points.size() > 0) switch (oldType) {
            case 1:
                if (points.size() == 1) {
                    Point p = (Point) points.get(0);
                    addLine(p.x, p.y);
                } else {
                    polyline((Point[]) points.toArray(new Point[points.size()]));
                }
                break;
            case 2:
                polyQuadTo((Point[]) points.toArray(new Point[points.size()]));
                break;
            case 3:
                polyBezier((Point[]) points.toArray(new Point[points.size()]));
                break;
            case 0:
                break;
        }
        EndPathRecord endPathRecord = new EndPathRecord();
        addOperation(endPathRecord);
        // getBounds gives the enclosing integer rectangle of the unrounded shape, which may differ
        // slightly from the rounded points recorded above.
        this.bounds = sh.getBounds();
    }

    @Override
    public void lineTo(int x, int y) {
        addOperation(new LineToRecord(x, y));
    }


    /**
     * Records a close-figure record from the state package, which is a different record from the
     * close-path record that appendShape emits through addClosePath.
     */
    @Override
    public void closePath(int x, int y) {
        addOperation(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.CloseFigureRecord());
    }

    @Override
    public void quadTo(int x, int y) {
        addOperation(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.QuadToRecord(x, y));
    }

    @Override
    public void curveTo(int x, int y) {
        addOperation(new CurveToRecord(x, y));
    }

    @Override
    public void setStart(int x, int y) {
        addOperation(new SetStartRecord(x, y));
        setCurrent(x, y);
    }


    /**
     * Records a single line to (x, y) and moves the current point there, so consecutive calls
     * chain from one end point to the next.
     */
    @Override
    public void addLine(int x, int y) {
        addOperation(new LineRecord(x, y));
        setCurrent(x, y);
    }

    @Override
    public void polyline(java.awt.Point[] pts) {
        // An empty array records nothing and leaves the current point unchanged.
        if (pts.length == 0) return;
        int xMin, yMin, xMax, yMax;
        // The box is seeded from the current point rather than pts[0], because the polyline runs
        // from there. The else-if is enough, since a point cannot be both below the minimum and
        // above the maximum.
        xMin = xMax = getCurrentX();
        yMin = yMax = getCurrentY();
        for (int i = 0; i < pts.length; i++) {
            java.awt.Point p = pts[i];
            if (xMin > p.x)
                xMin = p.x;
            else if (xMax < p.x) xMax = p.x;
            if (yMin > p.y)
                yMin = p.y;
            else if (yMax < p.y) yMax = p.y;
        }
        // Any coordinate outside the 16-bit short range forces the 32-bit record. Example: current
        // point (0,0) and points (10,20),(40000,5) give xMax 40000, above 32767, so a 32-bit
        // record with box (0,0,40000,20) is added.
        if (xMin < Short.MIN_VALUE || xMax > Short.MAX_VALUE || yMin < Short.MIN_VALUE || yMax > Short.MAX_VALUE)
            addOperation(new PolylineRecord32(pts, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
        else
            addOperation(new PolylineRecord16(pts, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
        // The last point is handed to the Point overload of moveTo once the record is stored.
        moveTo(pts[pts.length - 1]);
    }

    @Override
    public void polygon(Point[] points) {
        if (points.length == 0) return;
        int xMin, yMin, xMax, yMax;
        // Unlike polyline, the box is seeded from the first vertex; the current point plays no
        // part here and is not changed afterwards.
        xMin = xMax = points[0].x;
        yMin = yMax = points[0].y;
        for (int i = 0; i < points.length; i++) {
            java.awt.Point p = points[i];
            if (xMin > p.x)
                xMin = p.x;
            else if (xMax < p.x) xMax = p.x;
            if (yMin > p.y)
                yMin = p.y;
            else if (yMax < p.y) yMax = p.y;
        }
        if (xMin < Short.MIN_VALUE || xMax > Short.MAX_VALUE || yMin < Short.MIN_VALUE || yMax > Short.MAX_VALUE)
            addOperation(new PolygonRecord32(points, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
        else
            addOperation(new PolygonRecord16(points, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
    }

    @Override
    public void polyPolygon(java.awt.Point[][] pts) {
        // Only the first ring is tested for emptiness, because it seeds the box; a later empty
        // ring simply adds no points. All rings go into one record, which is 32-bit if any ring
        // leaves the short range.
        if (pts.length == 0 || pts[0].length == 0) return;
        int xMin, yMin, xMax, yMax;
        xMin = xMax = pts[0][0].x;
        yMin = yMax = pts[0][0].y;
        for (int i = 0; i < pts.length; i++) {
            for (int i2 = 0; i2 < pts[i].length; i2++) {
                java.awt.Point p = pts[i][i2];
                if (xMin > p.x)
                    xMin = p.x;
                else if (xMax < p.x) xMax = p.x;
                if (yMin > p.y)
                    yMin = p.y;
                else if (yMax < p.y) yMax = p.y;
            }
        }
        if (xMin < Short.MIN_VALUE || xMax > Short.MAX_VALUE || yMin < Short.MIN_VALUE || yMax > Short.MAX_VALUE)
            addOperation(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolyPolygonRecord32(pts, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
        else
            addOperation(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolyPolygonRecord16(pts, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
    }

    /**
     * Uses the same range test as polygon, seeded from the first point rather than the current
     * point, to choose between PolyRecord16 and PolyRecord32. The current point is left as is.
     */
    @Override
    public void addCurve(java.awt.Point[] pts) {
        if (pts.length == 0) return;
        int xMin, yMin, xMax, yMax;
        xMin = xMax = pts[0].x;
        yMin = yMax = pts[0].y;
        for (int i = 0; i < pts.length; i++) {
            java.awt.Point p = pts[i];
            if (xMin > p.x)
                xMin = p.x;
            else if (xMax < p.x) xMax = p.x;
            if (yMin > p.y)
                yMin = p.y;
            else if (yMax < p.y) yMax = p.y;
        }
        if (xMin < Short.MIN_VALUE || xMax > Short.MAX_VALUE || yMin < Short.MIN_VALUE || yMax > Short.MAX_VALUE)
            addOperation(new PolyRecord32(pts, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
        else
            addOperation(new PolyRecord16(pts, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
    }

    @Override
    public void polyPolyline(java.awt.Point[][] pts) {
        // Mirrors polyPolygon: the first line seeds the box and must be non-empty, and one
        // coordinate beyond the short range in any line makes the whole record 32-bit.
        if (pts.length == 0 || pts[0].length == 0) return;
        int xMin, yMin, xMax, yMax;
        xMin = xMax = pts[0][0].x;
        yMin = yMax = pts[0][0].y;
        for (int i = 0; i < pts.length; i++) {
            for (int i2 = 0; i2 < pts[i].length; i2++) {
                java.awt.Point p = pts[i][i2];
                if (xMin > p.x)
                    xMin = p.x;
                else if (xMax < p.x) xMax = p.x;
                if (yMin > p.y)
                    yMin = p.y;
                else if (yMax < p.y) yMax = p.y;
            }
        }
        if (xMin < Short.MIN_VALUE || xMax > Short.MAX_VALUE || yMin < Short.MIN_VALUE || yMax > Short.MAX_VALUE)
            addOperation(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolyPolylineRecord32(pts, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
        else
            addOperation(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.PolyPolylineRecord16(pts, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
    }

    @Override
    public void polyBezier(Point[] points) {
        if (points.length == 0) return;
        int xMin, yMin, xMax, yMax;
        // As in polyline, the box includes the current point because the first curve starts there.
        // Control points are included too, so the box may be larger than the drawn curve.
        xMin = xMax = getCurrentX();
        yMin = yMax = getCurrentY();
        for (int i = 0; i < points.length; i++) {
            java.awt.Point p = points[i];
            if (xMin > p.x)
                xMin = p.x;
            else if (xMax < p.x) xMax = p.x;
            if (yMin > p.y)
                yMin = p.y;
            else if (yMax < p.y) yMax = p.y;
        }
        if (xMin < Short.MIN_VALUE || xMax > Short.MAX_VALUE || yMin < Short.MIN_VALUE || yMax > Short.MAX_VALUE)
            addOperation(new PolyBezierRecord32(points, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
        else
            addOperation(new PolyBezierRecord16(points, new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin)));
        moveTo(points[points.length - 1]);
    }

    /**
     * Called by appendShape for each close segment.
     */
    void addClosePath() {
        com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.ClosePathRecord closePathRecord = new com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.ClosePathRecord();
        addOperation(closePathRecord);
    }

    @Override
    public void addFillRect() {
        // Fills the rectangle saved by the last appendShape; without a prior appendShape the
        // record gets a null rectangle.
        addOperation(new FillRegionRecord(bounds));
    }

    @Override
    public void addFillPath(RectangleRegion obj) {
        com.belvovio.viewer.internal.pdf.internal.imaging.internal.painting.PathPaintRecord pathPaintRecord = new com.belvovio.viewer.internal.pdf.internal.imaging.internal.painting.PathPaintRecord(obj);
        addOperation(pathPaintRecord);
    }

    @Override
    public void addClip(RectangleRegion obj, int qualityMode) {
        addOperation(new ClipRegionRecord(obj, qualityMode));
    }

    /**
     * Clips to the same saved bounds as addFillRect, so it must follow the appendShape whose box
     * is wanted.
     */
    @Override
    public void addClipRect() {
        ClipRectRecord clipRectRecord = new ClipRectRecord(bounds);
        addOperation(clipRectRecord);
    }

    @Override
    public void addRectClip(Rectangle rect, int qualityMode) {
        // Wraps the rectangle in a RectangleRegion so that it produces the same record type as
        // addClip.
        addOperation(new ClipRegionRecord(new RectangleRegion(rect), qualityMode));
    }

    @Override
    public void appendRect(Rectangle rc) {
        // Five corners, the last repeating the first, so the outline returns to its start without
        // a separate close record.
        java.awt.Point[] pts = {
                new Point(rc.x, rc.y),
                new Point(rc.x + rc.width, rc.y),
                new Point(rc.x + rc.width, rc.y + rc.height),
                new Point(rc.x, rc.y + rc.height),
                new Point(rc.x, rc.y)
        };
        // Always uses the 32-bit record and takes rc itself as the box, with no range check.
        addOperation(new PolyRecord32(pts, rc));
    }

    @Override
    public void fillRect(Rectangle aShape) {
        addOperation(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.FillRectRecord(aShape));
    }

    /**
     * Draw array of strings
     *
     * @param str strings
     * @param pt  String positions
     * @param ctx text constraints
     */
    @Override
    public void drawStrings(String[] str, java.awt.Point[] pt, FontRenderContext ctx) {
        // str and pt are parallel arrays: pt needs at least str.length entries, or the loop throws
        // ArrayIndexOutOfBoundsException. All strings go into one record, and unlike drawString no
        // bounds are measured.
        TextRun[] arr = new TextRun[str.length];
        TextRun obj;
        for (int i = 0; i < str.length; i++) {
            obj = new TextRun();
            obj.setText(str[i]);
            obj.setPosition(pt[i]);
            arr[i] = obj;
        }
        DrawStringsRecord strings = new DrawStringsRecord(arr);
        addOperation(strings);
    }

    /**
     * Draw text
     *
     * @param str text
     * @param pt  position
     * @param ctx text constraints
     */
    @Override
    public void drawString(String str, Point pt, FontRenderContext ctx) {
        TextRun obj;
        obj = new TextRun();
        obj.setText(str);
        obj.setPosition(pt);
        // fontIndex is the last index that setFillMode matched to a FontDescriptor. The cast below
        // needs the fill state at that index to hold one, or it throws ClassCastException.
        FillState fillState = findFillState(fontIndex);
        //get actual font
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.FontDescriptor rs2 = (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.FontDescriptor) fillState.paint;
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.TextFont font = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.TextFont(null, rs2);
        Font fontn = font.getRotatedFont();
        //calc bounds of string
        GlyphVector layout = fontn.createGlyphVector(ctx, str);
        // getPixelBounds gives the pixel box the glyphs cover when drawn with their origin at pt
        // under ctx, so the record carries the text's rendered extent.
        java.awt.Rectangle re = layout.getPixelBounds(ctx, pt.x, pt.y);
        obj.setBounds(re);
        //create record
        com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.DrawStringRecord dsr = new com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing.DrawStringRecord(obj, obj.getBounds());
        addOperation(dsr);
    }


    @Override
    public void drawImage(BufferedImage img, Rectangle rect1, Rectangle rect2) {
        try {
            // If DibImage throws ImageException2, the catch leaves the list unchanged, so that
            // image is dropped and recording goes on.
            DibImage obj = new DibImage(img, false, new int[1]);
            addOperation(new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3.FillPathRecord(obj, rect1, rect2));
        } catch (com.belvovio.viewer.internal.pdf.internal.imaging.internal.exceptions.ImageException2 e) {
        }
    }

    /**
     * Fill image with gradient; not supported, does nothing.
     *
     * @param pt    points
     * @param col   colors
     * @param flags filling method
     */
    @Override
    public void fillGradient(Point[] pt, Color[] col, int[] flags) {
    }

    @Override
    public void addStrokeEnd() {
        // Adds a path-paint record with no region, the counterpart of addFillPath, which passes
        // its region.
        com.belvovio.viewer.internal.pdf.internal.imaging.internal.painting.PathPaintRecord pathPaintRecord = new com.belvovio.viewer.internal.pdf.internal.imaging.internal.painting.PathPaintRecord(null);
        addOperation(pathPaintRecord);
    }

    @Override
    public void addStrokeStart() {
        com.belvovio.viewer.internal.pdf.internal.imaging.internal.painting.PathStrokeRecord obj = new com.belvovio.viewer.internal.pdf.internal.imaging.internal.painting.PathStrokeRecord(5);
        addOperation(obj);
    }

    @Override
    public void setFillMode(int index) {
        // The paint type decides which current index this selection updates. Brush2 and
        // GradientPaint2 set brushIndex, RenderState sets penIndex, and FontDescriptor sets
        // fontIndex, which drawString reads. Any other paint updates none of them, yet the select
        // record is still added.
        FillState item = findFillState(index);
        if (item.paint instanceof com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.Brush2) {
            brushIndex = index;
        } else if (item.paint instanceof GradientPaint2) {
            brushIndex = index;
        } else if (item.paint instanceof RenderState) {
            penIndex = index;
        } else if (item.paint instanceof com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.FontDescriptor) {
            fontIndex = index;
        }
        com.belvovio.viewer.internal.pdf.internal.imaging.internal.objectrecords.SelectObjectRecord obj = new com.belvovio.viewer.internal.pdf.internal.imaging.internal.objectrecords.SelectObjectRecord(index);
        addOperation(obj);
    }

    @Override
    public void setLineWidth(int lineWidth) {
        SetLineWidthRecord obj = new SetLineWidthRecord(lineWidth);
        addOperation(obj);
    }

    @Override
    public void setTransform(AffineTransform af) {
        // A null transform is replaced by a new AffineTransform, which is the identity, so the
        // record never holds null.
        if (af == null) af = new AffineTransform();
        addOperation(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.transform.SetTransformRecord(af));
    }

    @Override
    public void setFontByFamily(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.Brush2 brush2, int i) {
        addOperation(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.fontrecords.SetFontFamilyRecord(brush2, i));
    }

    @Override
    public void setFontByStyle(GradientPaint2 gradient, int i) {
        addOperation(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.fontrecords.SetFontStyleRecord(gradient, i));
    }

    @Override
    public void setFontByName(RenderState rs, int i) {
        addOperation(new SetFontNameRecord(rs, i));
    }

    @Override
    public void setFontByFace(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.FontDescriptor fd, int i) {
        addOperation(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.fontrecords.SetFontFaceRecord(fd, i));
    }

    @Override
    public void setLineCap(int lineCap) {
        addOperation(new SetLineCapRecord(lineCap));
    }

    @Override
    public void setMiterLimit(int miterlimit) {
        addOperation(new SetMiterLimitRecord(miterlimit));
    }

    @Override
    public void setColor(Color col) {
        addOperation(new SetColorRecord(col));
    }

    /**
     * Returns true if the given drawer code is supported
     *
     * @param code drawer code
     * @return true or false
     */
    @Override
    public boolean isSupported(int code) {
        // Codes 0 and 1 are accepted here, and every other code is answered by the base class.
        if (code == 0) return true;
        if (code == 1) return true;
        return super.isSupported(code);
    }


    /**
     * Get operations count
     *
     * @return number of recorded operations
     */
    @Override
    public int size() {
        return operations.size();
    }

    /**
     * Passes the offsets to every recorded operation
     *
     * @param startoffset offsets
     */
    @Override
    public void applyToAll(int[] startoffset) {
        com.belvovio.viewer.internal.pdf.internal.imaging.internal.records.EmfRecord rec;
        // Each recorded operation, including the header and any end record, receives the same
        // offsets array, in list order.
        int len = operations.size();
        for (int i = 0; i < len; i++) {
            rec = (com.belvovio.viewer.internal.pdf.internal.imaging.internal.records.EmfRecord) operations.get(i);
            rec.applyToAll(startoffset);
        }
    }

    /**
     * Insert operation by index
     *
     * @param index array index
     * @param code  operation code
     */
    @Override
    public void insertOperation(int index, int code) {
        // The mark shifts the record at index and every record after it one place. index must lie
        // between 0 and size(), and inserting at 0 would move the header out of the slot that
        // buildRecord reads.
        com.belvovio.viewer.internal.pdf.internal.imaging.internal.objectrecords.OperationMarkRecord mark = new com.belvovio.viewer.internal.pdf.internal.imaging.internal.objectrecords.OperationMarkRecord(code);
        operations.add(index, mark);
    }

    /**
     * Appends at the end of the list, so for the methods routed through here the list order
     * matches call order.
     */
    private void addOperation(com.belvovio.viewer.internal.pdf.internal.imaging.internal.records.EmfRecord record) {
        operations.add(record);
    }

    @Override
    public void reset() {
        // The end record is appended before the base class resets, so it follows the operations
        // recorded so far; the list itself is not cleared here.
        EmfEofRecord eof = new EmfEofRecord();
        addOperation(eof);
        super.reset();
    }

    /**
     * @return metafile built from the recorded operations
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.EmfMetafile buildRecord() {
        ((com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf3.EmfHeaderRecord) operations.get(0)).handles = (short) (records.size() + 1);
        // toArray gives a new array in recording order, so records added after this call are not
        // in the returned metafile. The header patched just above must be at index 0 for its cast
        // to succeed.
        return new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.EmfMetafile((com.belvovio.viewer.internal.pdf.internal.imaging.internal.records.EmfRecord[]) operations.toArray(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.records.EmfRecord[operations.size()]));
    }
}
