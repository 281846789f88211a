/*
 * Turns drawing calls into metafile records rather than painting pixels: the drawing, text, clip
 * and transform calls it supports append records, in call order, to the PageSource given to the
 * constructor. Pen drawing goes through private raw helpers that write the pen's FillColorRecord,
 * a save record, the shape records and a matching restore record. Brush drawing wraps the same
 * helpers with a PatternFillRecord, an optional accent pen colour and a trailing brush-state
 * record. The fields stateDepth, penColor, transform and clipRegions are shared state these
 * helpers read and update as they write, so the output depends on the order of calls. Clip changes
 * rebuild a list of rectangles and write it out as one region. Calls with no matching record type
 * either throw or do nothing.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.imaging.api.system.collections.generic.ItemCollection3;
import com.belvovio.viewer.internal.core.api.shared.components.imagerecords.ImageDrawRecord;
import com.belvovio.viewer.internal.wmf.records3.ArcOutlineRecord;
import com.belvovio.viewer.internal.wmf.records3.ArcRecord;
import com.belvovio.viewer.internal.wmf.records3.EllipseRecord;
import com.belvovio.viewer.internal.wmf.records3.EllipseRecord2;
import com.belvovio.viewer.internal.wmf.records3.MetafileImageRecord;
import com.belvovio.viewer.internal.wmf.records3.PolygonRecord;
import com.belvovio.viewer.internal.wmf.records3.PolylineRecord;
import com.belvovio.viewer.internal.wmf.records3.TextOutRecord;
import com.belvovio.viewer.internal.wmf.records3.WindowOriginRecord;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.drawing.style2.TextRecord;
import com.belvovio.viewer.internal.c.a.s.c.border.Border;
import com.belvovio.viewer.internal.c.a.s.c.border.FontHeader;
import com.belvovio.viewer.internal.c.a.s.c.border.RectangleRegion;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateHolder;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.FillColorRecord;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.ObjectDataRecord;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.PatternFillRecord;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.ShortAttributeRecord;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.ShortIndexRecordB;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.TextDataRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.ColorRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.FlagsRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.FloatRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.LineToOp;
import com.belvovio.viewer.internal.common.base.system.formats.records.MoveToOp;
import com.belvovio.viewer.internal.common.base.system.formats.records.SetColorOp;
import com.belvovio.viewer.internal.common.base.system.formats.records.ShortIndexRecord;
import com.belvovio.viewer.internal.common.base.system.formats.records.ShortPairRecord;
import com.belvovio.viewer.internal.imaging.api.system.drawing.records.ShortRecord;
import com.belvovio.viewer.internal.imaging.api.system.errors.ArgumentException2;
import com.belvovio.viewer.internal.imaging.api.system.errors.ArgumentNullException3;
import com.belvovio.viewer.internal.imaging.api.system.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.api.system.errors.FontFormatException2;
import com.belvovio.viewer.internal.imaging.api.system.errors.NotSupportedException2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * Keeps one PageSource for its whole life, and every method that produces output does so through
 * metafile.addRecord.
 */
class WmfCanvas extends Graphics2 {
    /**
     * Every record goes here. It also supplies the page width and height used for the initial and
     * reset clip region and for fillBackground.
     */
    private PageSource metafile;
    /**
     * setCompositingMode accepts only 0 or 1. The starting value 0 is not written as a record.
     */
    private int compositingMode = 0;
    /**
     * Mirrors the translate and scale records written so far, so resetTransform can write their
     * inverse. It is not applied to any coordinates drawn here.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Serves as the current unit for the image calls: drawImageMappedF converts destination bounds
     * only when the given unit differs from this value. setPenWidth refuses 0.
     */
    private int penWidth = 2;
    /**
     * Current clip as a list of rectangles that may overlap. Each change writes the whole list out
     * as one region.
     */
    private ItemCollection3<IntRect> clipRegions = new ItemCollection3<>();
    /**
     * Save records minus restore records written so far. saveState writes the current value and
     * then increments it; restoreState decrements first and then writes.
     */
    private int stateDepth = 0;
    /**
     * Depth carried by the save record of the latest clip change, which is also passed to its
     * MetafileImageRecord. It stays -1 until the first clip change.
     */
    private int savedState = -1;
    /**
     * Colour last set by applyPenColor. resetPenColor puts it back to white, and applyBrushState
     * builds its border from it.
     */
    private java.awt.Color penColor = Color.WHITE;

    /**
     * No record is written here; output starts with the first drawing, clip or transform call.
     */
    public WmfCanvas(PageSource metafile) {
        this.metafile = metafile;
        // The clip list starts with one region covering the whole page, which getClipBounds and
        // getBoundsF read as item 0.
        this.clipRegions.add(new IntRect(0, 0, metafile.getWidth(), metafile.getHeight()));
    }

    /**
     * Writes nothing and clears no state, so records already added stay in the PageSource.
     */
    @Override
    public void dispose() {
    }

    @Override
    public void fillBackground(ArgbColor brush) {
        // Starts one unit above and left of the origin. For a 100 by 50 page the rectangle is
        // (-1,-1,101,51) and reaches x 100 and y 50. It uses the brush path, so the brush-state
        // record follows it.
        this.outlineRectangleBrushInt(new SolidBrush2(brush), -1, -1, this.metafile.getWidth() + 1, this.metafile.getHeight() + 1);
    }

    @Override
    public void drawRectangleAt(Pen pen, IntRect rect, float startAngle, float spanAngle) {
        // Passes the rectangle to drawPie as the arc bounds, with the angles unchanged.
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, spanAngle);
    }

    @Override
    public void drawRectangleFAt(Pen pen, RectangleF2 rect, float startAngle, float spanAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, spanAngle);
    }

    @Override
    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float spanAngle) {
        // Every argument, the angles included, is cast to int before the end points are worked
        // out, so a start angle of 45.9 becomes 45. drawPieOutline instead keeps float precision
        // for the end points.
        drawPieRaw(new FillColorRecord(pen), (int) x, (int) y, (int) width, (int) height, (int) startAngle, (int) spanAngle);
    }

    @Override
    public void drawCurvePoints(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        // The chain is built by addBezierChain. drawPathBrush then writes the path's points as a
        // polyline with the pen.
        path.addBezierChain(points);
        drawPathBrush(pen, path);
    }

    @Override
    public void drawPolygonPoints(Pen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBezierChainF(points);
        drawPathBrush(pen, path);
    }

    /**
     * fillMode goes to the GraphicsPath constructor and tension to addClosedCurve. The closed path
     * is then written with the pen like any other path.
     */
    @Override
    public void drawCardinalCurve(Pen pen, FloatPoint[] points, float tension, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        drawPathBrush(pen, path);
    }

    @Override
    public void drawCurveDefault(Pen pen, IntPoint[] points) {
        this.drawCurveTension(pen, points, 0.5F);
    }

    /**
     * Covers every segment: for n points the count passed on is n - 1, so five points give start 0
     * and count 4. A null array throws before any path is built.
     */
    public void drawCurveTension(Pen pen, IntPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException3("Value 'points' cannot be null");
        } else {
            this.drawCurveRange(pen, points, 0, points.length - 1, tension);
        }
    }

    /**
     * Writes nothing at all when the built path fails the visibility check in drawPathRaw.
     */
    public void drawCurveRange(Pen pen, IntPoint[] points, int segmentStart, int segmentCount, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurveSegment(points, segmentStart, segmentCount, tension);
        this.drawPathBrush(pen, path);
    }

    /**
     * Float counterpart of drawCurveRange, with the same path building and the same record
     * sequence.
     */
    @Override
    public void drawCurveRangeF(Pen pen, FloatPoint[] points, int segmentStart, int segmentCount, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurveSegment(points, segmentStart, segmentCount, tension);
        this.drawPathBrush(pen, path);
    }

    @Override
    public void drawRectangle(Pen pen, IntRect rect) {
        drawRectangleBounds(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangleF(Pen pen, RectangleF2 rect) {
        drawRectangleFBounds(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Goes through drawRectRaw: pen record, save, EllipseRecord for the bounds, restore.
     */
    public void drawRectangleBounds(Pen pen, int x, int y, int width, int height) {
        drawRectRaw(new FillColorRecord(pen), x, y, width, height);
    }

    /**
     * Truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
     */
    public void drawRectangleFBounds(Pen pen, float x, float y, float width, float height) {
        drawRectangleBounds(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawPointAt(PixelFormats image, IntPoint point) {
        this.drawPointOn(image, point.getX(), point.getY());
    }

    @Override
    public void drawPointFAt(PixelFormats image, FloatPoint point) {
        this.drawPointFOn(image, point.getX(), point.getY());
    }

    @Override
    public void drawRectangleOn(PixelFormats image, IntRect rect) {
        this.drawImageRect(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangleFOn(PixelFormats image, RectangleF2 rect) {
        this.drawImageRectF(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawPointOn(PixelFormats image, int x, int y) {
        // Draws the whole image at (x,y) at its own pixel size.
        this.drawImageRect(image, x, y, image.getWidth(), image.getHeight());
    }

    public void drawPointFOn(PixelFormats image, float x, float y) {
        this.drawPointOn(image, (int) x, (int) y);
    }

    @Override
    public void drawImageMapped(PixelFormats image, IntRect srcBounds, IntRect destBounds, int unit) {
        // Integer bounds are widened to float and handled by the float version.
        this.drawImageMappedF(image, RectangleF2.fromRect(srcBounds), RectangleF2.fromRect(destBounds), unit);
    }

    /**
     * Converts destBounds to the current unit, rounds it, limits width and height to the image
     * size, and writes one ImageDrawRecord that pairs that area with srcBounds.
     */
    @Override
    public void drawImageMappedF(PixelFormats image, RectangleF2 srcBounds, RectangleF2 destBounds, int unit) {
        RectangleF2 rect = destBounds;
        // No conversion happens when unit already equals penWidth. drawImageRect relies on this by
        // passing penWidth.
        if (unit != this.getPenWidth()) {
            rect = GraphicsHelper.convertRectangle(unit, this.getPenWidth(), destBounds);
        }

        // Math.round is used here, so 2.5 becomes 3 and -2.5 becomes -2. The srcBounds rectangle
        // below is truncated instead.
        int x = Math.round(rect.getX());
        int y = Math.round(rect.getY());
        int w = Math.round(rect.getWidth());
        int h = Math.round(rect.getHeight());
        // Keeps the right edge inside the image: x 90, width 20 and an image 100 wide give width
        // 10.
        if (x + w > image.getWidth()) {
            w = image.getWidth() - x;
        }

        // Same limit for the bottom: y 80, height 40 and an image 100 high give height 20.
        if (y + h > image.getHeight()) {
            h = image.getHeight() - y;
        }

        // The source area is addressed from the bottom edge of the image
        ImageDrawRecord imgRecord = new ImageDrawRecord(new BmpImage((BufferedImage) image.getNativeImage().getImage(), true, null),
                new Rectangle(x, image.getHeight() - (y + h), w, h),
                new Rectangle((int) srcBounds.getX(), (int) srcBounds.getY(), (int) srcBounds.getWidth(), (int) srcBounds.getHeight()));
        // With an image 100 high, y 10 and height 30, the rectangle built above starts 60 from the
        // top. The cast to BufferedImage throws ClassCastException when the native image is of
        // another type.
        this.metafile.addRecord(imgRecord);
    }

    @Override
    public void drawPolygonWithBounds(PixelFormats image, FloatPoint[] lefTopRightPoints, RectangleF2 srcBounds, int unit) {
        // Always throws NotSupportedException2 and writes no record, as do the other bounded image
        // overloads that follow.
        throw new NotSupportedException2();
    }

    @Override
    public void drawCurveWithBounds(PixelFormats image, IntPoint[] lefTopRightPoints, IntRect srcBounds, int unit, ImageSettings settings) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawPathWithBounds(PixelFormats image, FloatPoint[] lefTopRightPoints, RectangleF2 srcBounds, int unit, ImageSettings settings) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImageRect(PixelFormats image, int x, int y, int width, int height) {
        // The given area goes in as srcBounds and the whole image as destBounds, with unit
        // penWidth, so nothing is converted or clamped. The record gets (0,0,image width,image
        // height) and (x,y,width,height), the same pair drawImageRegionAt writes.
        this.drawImageMapped(image, new IntRect(x, y, width, height), new IntRect(0, 0, image.getWidth(), image.getHeight()), this.getPenWidth());
    }

    @Override
    public void drawImageRectF(PixelFormats image, float x, float y, float width, float height) {
        this.drawImageRect(image, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawImageScaled(PixelFormats image, int x, int y, IntRect bounds, int unit) {
        this.drawImageScaledF(image, (float) x, (float) y, RectangleF2.fromRect(bounds), unit);
    }

    public void drawImageScaledF(PixelFormats image, float x, float y, RectangleF2 bounds, int unit) {
        // bounds is converted from unit to penWidth only to take its size. The unconverted bounds
        // then goes to drawImageMappedF as the destination, which converts it again when unit
        // differs.
        RectangleF2 rect = GraphicsHelper.convertRectangle(unit, this.penWidth, bounds);
        this.drawImageMappedF(image, new RectangleF2(x, y, rect.getWidth(), rect.getHeight()), bounds, unit);
    }

    @Override
    public void drawPieWithBounds(PixelFormats image, IntRect rect, int srcX, int srcY, int srcWidth, int srcHeight, int unit, ImageSettings settings) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawPieWithBoundsF(PixelFormats image, IntRect rect, float srcX, float srcY, float srcWidth, float srcHeight, int unit, ImageSettings settings) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImageAt(PixelFormats image, int x, int y) {
        // Uses the image's own size for the target area.
        this.drawImageRegionAt(image, x, y, image.getWidth(), image.getHeight());
    }

    public void drawImageRegionAt(PixelFormats image, int x, int y, int width, int height) {
        // Skips drawImageMappedF, so no rounding, clamping or unit conversion is applied.
        ImageDrawRecord imgRecord = new ImageDrawRecord(new BmpImage((BufferedImage) image.getNativeImage().getImage(), true, null), new Rectangle(0, 0, image.getWidth(), image.getHeight()), new Rectangle(x, y, width, height));
        this.metafile.addRecord(imgRecord);
    }

    @Override
    public void drawLineF(Pen pen, FloatPoint start, FloatPoint end) {
        this.drawLineFloat(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    @Override
    public void drawLine(Pen pen, IntPoint start, IntPoint end) {
        this.drawLineInt(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    @Override
    public void drawLineInt(Pen pen, int startX, int startY, int endX, int endY) {
        // Two-point polyline through drawCurveRaw: a MoveToOp to the start and one
        // WindowOriginRecord to the end.
        Point[] points = new Point[]{new Point(startX, startY), new Point(endX, endY)};
        this.drawCurveRaw(new FillColorRecord(pen), points);
    }

    @Override
    public void drawLineFloat(Pen pen, float x1, float y1, float x2, float y2) {
        // Coordinates are truncated toward zero before the integer overload runs.
        this.drawLineInt(pen, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    @Override
    public void drawPolygonOutline(Pen pen, FloatPoint[] points) {
        // The float points are truncated first. drawCurveRaw throws ArgumentException2 when fewer
        // than two remain.
        this.drawCurveRaw(new FillColorRecord(pen), toPointsF(points));
    }

    @Override
    public void drawCurveOutline(Pen pen, IntPoint[] points) {
        // Needs at least two points, as drawCurveRaw requires.
        this.drawCurveRaw(new FillColorRecord(pen), toPoints(points));
    }

    @Override
    public void drawPathBrush(Pen pen, GraphicsPath path) {
        // drawPathRaw works on a clone and writes the clone's points from getPoints, in order, as
        // polyline vertices.
        this.drawPathRaw(new FillColorRecord(pen), path);
    }

    @Override
    public void drawRectangleOutlineAt(Pen pen, IntRect rect, float startAngle, float sweepAngle) {
        drawPieOutline(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawRectangleFOutlineAt(Pen pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        drawPieOutline(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Unlike drawPie, keeps the float inputs for the end points and writes an ArcRecord instead of
     * an ArcOutlineRecord.
     */
    public void drawPieOutline(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        drawPieRawF(new FillColorRecord(pen), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillCurve(Pen pen, IntPoint[] points) {
        // Writes a PolygonRecord with the pen's fill record. The point count is not checked here.
        this.drawPolylineRaw(new FillColorRecord(pen), toPoints(points));
    }

    @Override
    public void fillPolygon(Pen pen, FloatPoint[] points) {
        this.drawPolylineRaw(new FillColorRecord(pen), toPointsF(points));
    }

    @Override
    public void drawRectangleOutline(Pen pen, IntRect rect) {
        // Goes to fillRectangle, so it writes an EllipseRecord2 like fillRectangles does.
        fillRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangleOutlineF(Pen pen, float x, float y, float width, float height) {
        fillRectangle(pen, (int) x, (int) y, (int) width, (int) height);
    }

    public void fillRectangle(Pen pen, int x, int y, int width, int height) {
        // A single rectangle goes through the shared multi-rectangle helper.
        this.drawRectanglesRaw(new FillColorRecord(pen), new Rectangle[]{new Rectangle(x, y, width, height)});
    }

    @Override
    public void fillRectangles(Pen pen, RectangleF2[] rectangles) {
        // All rectangles share one fill record and one save/restore pair, and each one is
        // truncated field by field.
        this.drawRectanglesRaw(new FillColorRecord(pen), toRectanglesF(rectangles));
    }

    @Override
    public void drawString(String s, FontValue font, TransformablePaint brush, RectangleF2 layoutRectangle) {
        drawStringInRect(s, font, brush, layoutRectangle, null);
    }

    @Override
    public void drawStringAt(String s, FontValue font, TransformablePaint brush, FloatPoint point) {
        drawStringFormatted(s, font, brush, point, null);
    }

    /**
     * The font record is written before the save record, so it sits outside the save/restore pair,
     * while the colour and optional flags records sit inside it.
     */
    @Override
    public void drawStringFormatted(String s, FontValue font, TransformablePaint brush, FloatPoint point, StringFormat2 format2) {
        FontHeader fontRecord = new FontHeader(font.getNativeFont());
        TextDataRecord textDataRecord = new TextDataRecord(fontRecord);
        this.metafile.addRecord(textDataRecord);
        this.saveState();
        // resolveColor takes the colour of a solid brush or the foreground of a SymbolPaint, and
        // the default colour for any other paint.
        this.metafile.addRecord(new SetColorOp(ArgbColor.toColor(resolveColor(brush))));
        if (format2 != null) {
            this.metafile.addRecord(new FlagsRecord(format2));
        }

        // The text is stored as UTF-16LE and the anchor point is truncated to int.
        TextRecord textRecord = new TextRecord(s, Charset.forName("UTF-16LE"), new Point((int) point.getX(), (int) point.getY()));
        this.metafile.addRecord(new TextOutRecord(textRecord));
        this.restoreState();
    }

    /**
     * Same record sequence as drawStringFormatted, but the TextRecord carries a truncated layout
     * rectangle instead of a point.
     */
    @Override
    public void drawStringInRect(String s, FontValue font, TransformablePaint brush, RectangleF2 layout, StringFormat2 format2) {
        FontHeader fontRecord = new FontHeader(font.getNativeFont());
        TextDataRecord textDataRecord = new TextDataRecord(fontRecord);
        this.metafile.addRecord(textDataRecord);
        this.saveState();
        this.metafile.addRecord(new SetColorOp(ArgbColor.toColor(resolveColor(brush))));
        if (format2 != null) {
            this.metafile.addRecord(new FlagsRecord(format2));
        }

        TextRecord textRecord = new TextRecord(s, Charset.forName("UTF-16LE"), new Rectangle((int) layout.getX(), (int) layout.getY(), (int) layout.getWidth(), (int) layout.getHeight()));
        this.metafile.addRecord(new TextOutRecord(textRecord));
        this.restoreState();
    }

    @Override
    public void drawStringAtPoint(String s, FontValue font, TransformablePaint brush, float x, float y, StringFormat2 format) {
        drawStringFormatted(s, font, brush, new FloatPoint(x, y), format);
    }

    /**
     * Stores nothing and writes nothing.
     */
    @Override
    public void applyHints(GraphicsStateHolder hints) {
    }

    @Override
    public GraphicsStateHolder getHints() {
        // Always null, because applyHints keeps nothing.
        return null;
    }

    @Override
    public GraphicsStateHolder getPathInfo(RectangleF2 rectangle, RectangleF2 virtualRect, int unit) {
        // Always null; no path data is built.
        return null;
    }

    @Override
    public GraphicsStateSnapshot getMatrixState() {
        // Always null, and setMatrixState below ignores its argument.
        return null;
    }

    @Override
    public void setMatrixState(GraphicsStateSnapshot graphicsStateSnapshot) {
    }

    @Override
    public void drawCurveWithBrush(TransformablePaint brush, FloatPoint[] points, int wrapMode, float width) {
        // wrapMode goes to the GraphicsPath constructor and width to addClosedCurve as the
        // tension. The closed path is then drawn with the brush.
        GraphicsPath path = new GraphicsPath(wrapMode);
        path.addClosedCurve(points, width);
        this.drawPathWithBrush(brush, path);
    }

    @Override
    public void fillRectangleBrush(TransformablePaint brush, IntRect rect) {
        this.fillRectangleBrushInt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangleFBrush(TransformablePaint brush, RectangleF2 rect) {
        fillRectangleBrushFloat(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillRectangleBrushFloat(TransformablePaint brush, float x, float y, float width, float height) {
        fillRectangleBrushInt(brush, (int) x, (int) y, (int) width, (int) height);
    }

    /**
     * Brush rectangle sequence: PatternFillRecord, save, accent colour, the EllipseRecord sequence
     * with the brush's fill record, pen reset, restore, then the brush-state record.
     */
    public void fillRectangleBrushInt(TransformablePaint brush, int x, int y, int width, int height) {
        drawRectBrushRaw(PatternFillRecord.fromSource(brush), x, y, width, height);
    }

    @Override
    public void drawPathWithBrush(TransformablePaint brush, GraphicsPath path) {
        // drawPathBrushRaw closes the figure on a copy before drawing it.
        drawPathBrushRaw(PatternFillRecord.fromSource(brush), path);
    }

    @Override
    public void drawRectangleBrushAt(TransformablePaint brush, IntRect rect, float startAngle, float sweepAngle) {
        drawPieBrush(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPieBrush(TransformablePaint brush, float x, float y, float width, float height, float bottomLeft, float bottomRight) {
        // bottomLeft and bottomRight reach computeArcPoints as the start and sweep angles.
        drawPieBrushRawF(PatternFillRecord.fromSource(brush), x, y, width, height, bottomLeft, bottomRight);
    }

    @Override
    public void drawPolygonBrush(TransformablePaint brush, FloatPoint[] points) {
        // Float points are truncated and written as a brush-filled PolygonRecord.
        this.drawPolylineBrushRaw(PatternFillRecord.fromSource(brush), toPointsF(points));
    }

    @Override
    public void drawCurveBrush(TransformablePaint brush, IntPoint[] points, int mode) {
        // Mode 0 writes a ShortPairRecord of 1 and mode 1 a ShortPairRecord of 2 before the shape.
        // Any other value writes neither record.
        this.drawPolylineWithMode(PatternFillRecord.fromSource(brush), toPoints(points), mode);
    }

    @Override
    public void drawCurveBrushE(TransformablePaint brush, FloatPoint[] points, int mode) {
        this.drawPolylineWithMode(PatternFillRecord.fromSource(brush), toPointsF(points), mode);
    }

    @Override
    public void outlineRectangleF(TransformablePaint brush, RectangleF2 rect) {
        outlineRectangleBrushFloat(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void outlineRectangle(TransformablePaint brush, IntRect rect) {
        outlineRectangleBrushInt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void outlineRectangleBrushInt(TransformablePaint brush, int x, int y, int width, int height) {
        // Writes EllipseRecord2 records through the brush wrapper, like fillRectanglesBrush.
        // fillBackground also ends up here.
        drawRectanglesBrushRaw(PatternFillRecord.fromSource(brush), new Rectangle[]{new Rectangle(x, y, width, height)});
    }

    @Override
    public void outlineRectangleBrushFloat(TransformablePaint brush, float x, float y, float width, float height) {
        // Truncates toward zero, so (-0.5, 1.9) becomes (0, 1).
        outlineRectangleBrushInt(brush, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void fillRectanglesBrush(TransformablePaint brush, RectangleF2[] rectangles) {
        // All rectangles share one PatternFillRecord and one brush sequence.
        this.drawRectanglesBrushRaw(PatternFillRecord.fromSource(brush), toRectanglesF(rectangles));
    }

    @Override
    public void setClipEmpty(TransformablePaint brush, ColorMatrix2 path) {
    }

    @Override
    public void flushBuffer() {
    }

    @Override
    public void setClipPath(ColorMatrix2 path) {
        // Path clipping has no record here, so this always throws FontFormatException2.
        throw new FontFormatException2("Operation is not supported by WMF");
    }

    @Override
    public ColorMatrix2[] getGlyphRuns(String s, FontValue font, RectangleF2 rect, StringFormat2 format) {
        // Glyph runs and every measureString overload below throw, because this canvas has no text
        // layout.
        throw new FontFormatException2("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String s, FontValue font) {
        throw new FontFormatException2("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureStringWithFormat(String s, FontValue font, SizeF2 layoutArea, StringFormat2 format) {
        throw new FontFormatException2("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureStringWrapped(String s, FontValue font, int width, StringFormat2 format) {
        throw new FontFormatException2("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureStringAt(String s, FontValue font, FloatPoint point, StringFormat2 format) {
        throw new FontFormatException2("Operation is not supported by WMF");
    }

    @Override
    public void setTransform(TransformMatrix transform2) {
        // Setting a full matrix is refused. Only translate and scale are turned into records.
        throw new FontFormatException2("Operation is not supported by WMF");
    }

    @Override
    public void setPaintMode(TransformMatrix transform2, int mode) {
        throw new FontFormatException2("Operation is not supported by WMF");
    }

    @Override
    public void resetClip() {
        // Restores the single page-sized region, then writes it the same way as any other clip
        // change.
        this.clipRegions = new ItemCollection3<>();
        this.clipRegions.add(new IntRect(0, 0, this.metafile.getWidth(), this.metafile.getHeight()));
        this.metafile.addRecord(new ObjectDataRecord(new RectangleRegion(toRectangles(this.clipRegions.toArray(new IntRect[0])))));
        // savedState takes the depth before saveState increments it, so the MetafileImageRecord
        // carries the same number as the save record just written. At depth 3 both records carry 3
        // and stateDepth becomes 4.
        this.savedState = this.stateDepth;
        this.saveState();
        this.metafile.addRecord(new MetafileImageRecord(this.savedState));
    }

    /**
     * Undoes the tracked translation and then the tracked scale. Each record is written before
     * transform is updated with the same values, so the output and the field stay in step.
     */
    @Override
    public void resetTransform() {
        // The translation is cast to int, so a translateX of 10.6 is written as -10.
        this.metafile.addRecord(new LineToOp((int) (-this.transform.getTranslateX()), (int) (-this.transform.getTranslateY())));
        this.transform.translate((int) (-this.transform.getTranslateX()), (int) (-this.transform.getTranslateY()));
        // Uses the reciprocal of the current scale, so a scale of 2 is written as 0.5.
        this.metafile.addRecord(new FloatRecord(1.0F / (float) this.transform.getScaleX(), 1.0F / (float) this.transform.getScaleY()));
        this.transform.scale(1.0F / (float) this.transform.getScaleX(), 1.0F / (float) this.transform.getScaleY());
    }

    @Override
    public void setRotation(float angle, int mode) {
        // Rotation has no record here and always throws.
        throw new FontFormatException2("Operation is not supported by WMF");
    }

    @Override
    public void scale(float scaleX, float scaleY) {
        // Passes mode 0 so the scale is both written and tracked.
        this.scaleWithMode(scaleX, scaleY, 0);
    }

    @Override
    public void scaleWithMode(float scaleX, float scaleY, int mode) {
        // Mode 1 throws. Any other mode writes the float scale and updates transform by the same
        // factors.
        if (mode == 1) {
            throw new NotSupportedException2();
        } else {
            this.metafile.addRecord(new FloatRecord(scaleX, scaleY));
            this.transform.scale(scaleX, scaleY);
        }
    }

    @Override
    public void setClipRectF(RectangleF2 rect) {
        // Truncates each field before replacing the clip.
        this.setClipRect(new IntRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()));
    }

    @Override
    public void setClipRect(IntRect rect) {
        // Replaces the list with rect alone, so getClipBounds then returns rect.
        this.clipRegions = new ItemCollection3<>();
        this.clipRegions.add(rect);
        this.metafile.addRecord(new ObjectDataRecord(new RectangleRegion(toRectangles(this.clipRegions.toArray(new IntRect[0])))));
        this.savedState = this.stateDepth;
        this.saveState();
        this.metafile.addRecord(new MetafileImageRecord(this.savedState));
    }

    @Override
    public void setClipRegion(ColorMatrix2 region) {
        // Region clipping is refused and only rectangles are accepted.
        throw new FontFormatException2("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    /**
     * Each mode rebuilds clipRegions, then the whole list is written as one RectangleRegion,
     * followed by a save record and a MetafileImageRecord with that depth. An unknown mode throws
     * ArgumentOutOfRangeException2 before any record is written.
     */
    @Override
    public void combineClip(IntRect rect, int clipMode) {
        switch (clipMode) {
            // Mode 0 replaces the list with rect, as setClipRect does.
            case 0:
                this.clipRegions.clear();
                this.clipRegions.addItem(rect);
                break;
            // Mode 1 replaces each region with region.unionWith(rect), the same operation
            // subtractRectangle uses to find an overlap. The region objects are changed in place
            // and moved to the new list.
            case 1: {
                ItemCollection3<IntRect> clipRegions2 = new ItemCollection3<>();
                Iterator iterator = this.clipRegions.itemIterator();

                while (iterator.hasNext()) {
                    IntRect region = (IntRect) iterator.next();
                    region.unionWith(rect);
                    clipRegions2.addItem(region);
                }

                this.clipRegions = clipRegions2;
                break;
            }
            // Mode 2 appends rect, so regions may overlap. Only the bounds union merges them.
            case 2:
                this.clipRegions.addItem(rect);
                break;
            case 3: {
                // Regions outside rect plus the parts of rect outside all regions
                ItemCollection3<IntRect> newClipRegions = subtractRectangle(rect, this.clipRegions);
                // With region (0,0,10,10) and rect (5,0,10,10), the result is (0,0,5,10) from the
                // region and (10,0,5,10) from rect.
                ItemCollection3<IntRect> rectRemainder = new ItemCollection3<>();
                rectRemainder.addItem(rect);
                Iterator iterator = this.clipRegions.itemIterator();

                while (iterator.hasNext()) {
                    // Each region is cut in turn out of whatever is left of rect.
                    rectRemainder = subtractRectangle((IntRect) iterator.next(), rectRemainder);
                }

                this.clipRegions = newClipRegions;
                this.clipRegions.addRange(rectRemainder);
                break;
            }
            // Modes 4 and 5 can leave the list empty, for example when rect lies outside every
            // region in mode 5. getClipBounds and getBoundsF then return an empty rectangle.
            case 4:
                // Mode 4 keeps the parts of each region outside rect. Region (0,0,10,10) with rect
                // (0,0,5,10) leaves (5,0,5,10).
                this.clipRegions = subtractRectangle(rect, this.clipRegions);
                break;
            case 5: {
                // Parts of rect that lie outside all current regions
                ItemCollection3<IntRect> rectRemainder = new ItemCollection3<>();
                rectRemainder.addItem(rect);
                Iterator iterator = this.clipRegions.itemIterator();

                while (iterator.hasNext()) {
                    rectRemainder = subtractRectangle((IntRect) iterator.next(), rectRemainder);
                }

                // With region (0,0,10,10) and rect (5,5,10,10), the remainder is (10,5,5,5),
                // (5,10,5,5) and (10,10,5,5).
                this.clipRegions = rectRemainder;
                break;
            }
            default:
                throw new ArgumentOutOfRangeException2("combineMode");
        }

        // Runs for every mode, including one that empties the list, in which case an empty array
        // goes to RectangleRegion.
        this.metafile.addRecord(new ObjectDataRecord(new RectangleRegion(toRectangles(this.clipRegions.toArray(new IntRect[0])))));
        this.savedState = this.stateDepth;
        this.saveState();
        this.metafile.addRecord(new MetafileImageRecord(this.savedState));
    }

    @Override
    public void combineClipF(RectangleF2 rect, int mode) {
        // The rectangle is truncated field by field before combining.
        this.combineClip(new IntRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()), mode);
    }

    @Override
    public void combineClipPath(ColorMatrix2 path, int mode) {
        // Path clipping is refused, as is the GraphicsPath variant below.
        throw new FontFormatException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void combineClipGeometry(GraphicsPath path, int mode) {
        throw new FontFormatException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void translate(float x, float y) {
        // Passes mode 0 so the offset is both written and tracked.
        this.translateWithMode(x, y, 0);
    }

    @Override
    public void translateWithMode(float x, float y, int mode) {
        // Mode 1 throws. Other modes write the truncated offset as a LineToOp and translate
        // transform by the same whole numbers, so 3.7 is written and tracked as 3.
        if (mode == 1) {
            throw new NotSupportedException2();
        } else {
            this.metafile.addRecord(new LineToOp((int) x, (int) y));
            this.transform.translate((int) x, (int) y);
        }
    }

    /**
     * Returns a new ColorMatrix2 holding each clip rectangle in list order. An empty list gives
     * one with nothing added.
     */
    @Override
    public ColorMatrix2 getClipPath() {
        ColorMatrix2 path = new ColorMatrix2();
        Iterator iterator = this.clipRegions.itemIterator();

        while (iterator.hasNext()) {
            IntRect rect = (IntRect) iterator.next();
            path.add(rect);
        }

        return path;
    }

    @Override
    public RectangleF2 getClipBounds() {
        // An empty region list gives an empty rectangle. The constructor, resetClip and
        // setClipRect each leave exactly one. Regions (0,0,10,10) and (20,5,5,5) give bounds
        // (0,0,25,10).
        if (this.clipRegions.size() == 0) {
            return new RectangleF2(0, 0, 0, 0);
        }
        RectangleF2 boundsRect = RectangleF2.fromRect(this.clipRegions.get_Item(0));

        for (int i = 1; i < this.clipRegions.size(); ++i) {
            boundsRect = RectangleF2.union(boundsRect, RectangleF2.fromRect(this.clipRegions.get_Item(i)));
        }

        return boundsRect;
    }

    @Override
    public int getCompositingMode() {
        return this.compositingMode;
    }

    /**
     * Only 0 and 1 are valid: 1 writes a ShortIndexRecord of 13 and 0 writes one of 15. Other
     * values throw and leave both the field and the output unchanged.
     */
    @Override
    public void setCompositingMode(int compositingMode) {
        if (compositingMode >= 0 && compositingMode <= 1) {
            this.compositingMode = compositingMode;
            int mode = 0;
            if (this.compositingMode == 1) {
                mode = 13;
            } else {
                mode = 15;
            }

            this.metafile.addRecord(new ShortIndexRecord((short) mode));
        } else {
            throw new ArgumentException2("invalid compositing mode");
        }
    }

    @Override
    public int getX() {
        // Always 0.
        return 0;
    }

    /**
     * Ignored; no record is written.
     */
    @Override
    public void setInterpolation(int interpolationMode) {
    }

    @Override
    public float getWidth() {
        // Taken from the page, not from the clip or the transform.
        return this.metafile.getWidthF();
    }

    @Override
    public float getLeft() {
        return this.metafile.getLeftF();
    }

    @Override
    public int getTextAlignment() {
        // Text alignment cannot be read or set here, so both accessors throw.
        throw new FontFormatException2("Operation is not supported by WMF.");
    }

    @Override
    public void setTextAlignment(int value) {
        throw new FontFormatException2("Operation is not supported by WMF.");
    }

    @Override
    public float getMiterLimit() {
        // Always 0, and setMiterLimit ignores its value.
        return 0.0F;
    }

    @Override
    public void setMiterLimit(float value) {
    }

    @Override
    public int getPenWidth() {
        return this.penWidth;
    }

    /**
     * Zero throws ArgumentException2. Negative values are accepted as given.
     */
    @Override
    public void setPenWidth(int value) {
        if (value != 0) {
            this.penWidth = value;
        } else {
            throw new ArgumentException2("Bad argument", "value");
        }
    }

    @Override
    public int getLineCap() {
        // Line cap, brush origin, line join and dash style are not kept, so their getters and
        // setters all throw.
        throw new FontFormatException2("Operation is not supported by WMF.");
    }

    @Override
    public void setLineCap(int value) {
        throw new FontFormatException2("Operation is not supported by WMF.");
    }

    @Override
    public IntPoint getBrush() {
        throw new FontFormatException2("Operation is not supported by WMF.");
    }

    @Override
    public void setBrush(IntPoint value) {
        throw new FontFormatException2("Operation is not supported by WMF.");
    }

    @Override
    public int getLineJoin() {
        throw new FontFormatException2("Operation is not supported by WMF.");
    }

    @Override
    public void setLineJoin(int value) {
        throw new FontFormatException2("Operation is not supported by WMF.");
    }

    @Override
    public int getDashStyle() {
        throw new FontFormatException2("Operation is not supported by WMF.");
    }

    @Override
    public void setDashStyle(int value) {
        throw new FontFormatException2("Operation is not supported by WMF.");
    }

    @Override
    public int getSmoothingMode() {
        // Always 0, and the setter below ignores its value.
        return 0;
    }

    @Override
    public void setSmoothingMode(int value) {
    }

    @Override
    public TransformMatrix getTransformMatrix() {
        // Wraps the tracked transform, which reflects only the translate, scale and resetTransform
        // calls made so far.
        return TransformMatrix.wrap(this.transform);
    }

    @Override
    public void setTransformMatrix(TransformMatrix value) {
        // The matrix can be read but not replaced.
        throw new FontFormatException2("Operation is not supported by WMF.");
    }

    /**
     * Same computation as getClipBounds.
     */
    @Override
    public RectangleF2 getBoundsF() {
        if (this.clipRegions.size() == 0) {
            return new RectangleF2(0, 0, 0, 0);
        }
        RectangleF2 boundsRect = RectangleF2.fromRect(this.clipRegions.get_Item(0));

        for (int i = 1; i < this.clipRegions.size(); ++i) {
            boundsRect = RectangleF2.union(boundsRect, RectangleF2.fromRect(this.clipRegions.get_Item(i)));
        }

        return boundsRect;
    }

    @Override
    public Graphics2D getGraphics2D() {
        // No Java2D context backs this canvas, so this returns null.
        return null;
    }

    @Override
    public Shape getClipShape() {
        // The clip exists only as rectangles, so no Shape is given.
        throw new NotSupportedException2();
    }

    /**
     * Pen arc sequence: pen record, save, ArcOutlineRecord with the bounds and the two end points
     * from computeArcPoints, restore.
     */
    private void drawPieRaw(FillColorRecord rec, int x, int y, int width, int height, int startAngle, int spanAngle) {
        this.metafile.addRecord(rec);
        this.saveState();
        Rectangle rect = new Rectangle(x, y, width, height);
        Point[] controlPoints = computeArcPoints(x, y, width, height, startAngle, spanAngle);
        this.metafile.addRecord(new ArcOutlineRecord(rect, controlPoints[0], controlPoints[1]));
        this.restoreState();
    }

    /**
     * The pen or fill record comes first, then the EllipseRecord sits between save and restore.
     */
    private void drawRectRaw(FillColorRecord rec, int x, int y, int width, int height) {
        this.metafile.addRecord(rec);
        this.saveState();
        EllipseRecord ellipseRecord = new EllipseRecord(new Rectangle(x, y, width, height));
        this.metafile.addRecord(ellipseRecord);
        this.restoreState();
    }

    /**
     * Brush wrapper: PatternFillRecord, save, accent colour, the pen sequence using the brush's
     * fill record, pen reset, restore, then applyBrushState. The four other brush helpers keep the
     * same order.
     */
    private void drawRectBrushRaw(PatternFillRecord pfrec, int x, int y, int width, int height) {
        this.metafile.addRecord(pfrec);
        this.saveState();
        // A null accent colour writes no colour records, but resetPenColor below still writes its
        // record.
        this.applyPenColor(pfrec.getAccentColor());
        drawRectRaw(pfrec.toFillRecord(), x, y, width, height);
        this.resetPenColor();
        this.restoreState();
        // Runs right after resetPenColor, so the border it writes uses white.
        this.applyBrushState();
    }

    /**
     * Works on a deep clone of path. When isVisible(null, 25.0F) on the clone's path is false,
     * nothing is written, not even the pen record.
     */
    private void drawPathRaw(FillColorRecord rec, GraphicsPath path) {
        GraphicsPath path2 = (GraphicsPath) path.deepClone();
        if (!path2.getPath().isVisible(null, 25.0F)) return;
        this.metafile.addRecord(rec);
        this.saveState();
        FloatPoint[] controlPoints = path2.getPoints();
        Point[] points = new Point[controlPoints.length];

        // Coordinates are truncated toward zero, so (3.9,-1.2) becomes (3,-1).
        for (int i = 0; i < controlPoints.length; ++i) {
            points[i] = new Point((int) controlPoints[i].getX(), (int) controlPoints[i].getY());
        }

        PolylineRecord polylineRecord = new PolylineRecord(points);
        this.metafile.addRecord(polylineRecord);
        this.restoreState();
    }

    /**
     * closeFigureIfAny is applied to this clone, not to path. If drawPathRaw writes nothing, the
     * brush, colour and state records around it are still written.
     */
    private void drawPathBrushRaw(PatternFillRecord pfrec, GraphicsPath path) {
        GraphicsPath path2 = (GraphicsPath) path.deepClone();
        path2.closeFigureIfAny();
        this.metafile.addRecord(pfrec);
        this.saveState();
        this.applyPenColor(pfrec.getAccentColor());
        this.drawPathRaw(pfrec.toFillRecord(), path2);
        this.resetPenColor();
        this.restoreState();
        this.applyBrushState();
    }

    /**
     * Float variant of drawPieRaw: the bounds are truncated, the end points come from the float
     * inputs, and an ArcRecord is written instead of an ArcOutlineRecord.
     */
    private void drawPieRawF(FillColorRecord rec, float x, float y, float width, float height, float startAngle, float spanAngle) {
        this.metafile.addRecord(rec);
        this.saveState();
        Rectangle rect = new Rectangle((int) x, (int) y, (int) width, (int) height);
        Point[] controlPoints = computeArcPoints(x, y, width, height, startAngle, spanAngle);
        this.metafile.addRecord(new ArcRecord(rect, controlPoints[0], controlPoints[1]));
        this.restoreState();
    }

    private void drawPieBrushRawF(PatternFillRecord pfrec, float x, float y, float width, float height, float startAngle, float spanAngle) {
        this.metafile.addRecord(pfrec);
        this.saveState();
        this.applyPenColor(pfrec.getAccentColor());
        this.drawPieRawF(pfrec.toFillRecord(), x, y, width, height, startAngle, spanAngle);
        this.resetPenColor();
        this.restoreState();
        this.applyBrushState();
    }

    /**
     * Writes one PolygonRecord between save and restore, with no check on the number of points.
     */
    private void drawPolylineRaw(FillColorRecord rec, Point[] points) {
        this.metafile.addRecord(rec);
        this.saveState();
        this.metafile.addRecord(new PolygonRecord(points));
        this.restoreState();
    }

    private void drawPolylineBrushRaw(PatternFillRecord pfrec, Point[] points) {
        this.metafile.addRecord(pfrec);
        this.saveState();
        this.applyPenColor(pfrec.getAccentColor());
        this.drawPolylineRaw(pfrec.toFillRecord(), points);
        this.resetPenColor();
        this.restoreState();
        this.applyBrushState();
    }

    /**
     * applyBrushState runs again after the one inside drawPolylineBrushRaw, so this path writes
     * two brush-state records and two extra save records.
     */
    private void drawPolylineWithMode(PatternFillRecord pfrec, Point[] points, int mode) {
        if (mode == 0) {
            this.metafile.addRecord(new ShortPairRecord((short) 1));
        } else if (mode == 1) {
            this.metafile.addRecord(new ShortPairRecord((short) 2));
        }

        this.drawPolylineBrushRaw(pfrec, points);
        this.applyBrushState();
    }

    /**
     * Three points give one MoveToOp and two WindowOriginRecords. The point count is checked
     * before anything is written, and a null array fails at points.length.
     */
    private void drawCurveRaw(FillColorRecord rec, Point[] points) {
        if (points.length < 2) {
            throw new ArgumentException2("Need more points");
        } else {
            this.metafile.addRecord(rec);
            this.saveState();
            this.metafile.addRecord(new MoveToOp(points[0].x, points[0].y));

            for (int i = 1; i < points.length; ++i) {
                this.metafile.addRecord(new WindowOriginRecord(points[i].x, points[i].y));
            }

            this.restoreState();
        }
    }

    /**
     * One fill record and one save/restore pair cover all rects. An empty array still writes the
     * fill, save and restore records.
     */
    private void drawRectanglesRaw(FillColorRecord fillRecord, Rectangle[] rects) {
        this.metafile.addRecord(fillRecord);
        this.saveState();

        for (int i = 0; i < rects.length; ++i) {
            EllipseRecord2 rectangleRecord = new EllipseRecord2(rects[i]);
            this.metafile.addRecord(rectangleRecord);
        }

        this.restoreState();
    }

    /**
     * Same brush wrapper as drawRectBrushRaw, with the multi-rectangle helper inside.
     */
    private void drawRectanglesBrushRaw(PatternFillRecord fillRecord, Rectangle[] rects) {
        this.metafile.addRecord(fillRecord);
        this.saveState();
        this.applyPenColor(fillRecord.getAccentColor());
        this.drawRectanglesRaw(fillRecord.toFillRecord(), rects);
        this.resetPenColor();
        this.restoreState();
        this.applyBrushState();
    }

    private Rectangle[] toRectangles(IntRect[] rects) {
        Rectangle[] result = new Rectangle[rects.length];

        for (int i = 0; i < rects.length; ++i) {
            result[i] = IntRect.toRectangle(rects[i]);
        }

        return result;
    }

    /**
     * Each field is truncated, so a width of 4.9 becomes 4.
     */
    private Rectangle[] toRectanglesF(RectangleF2[] rects) {
        Rectangle[] result = new Rectangle[rects.length];

        for (int i = 0; i < rects.length; ++i) {
            result[i] = new Rectangle((int) rects[i].getX(), (int) rects[i].getY(), (int) rects[i].getWidth(), (int) rects[i].getHeight());
        }

        return result;
    }

    // End points of the arc on the circle inscribed in the bounds, angles in degrees
    private Point[] computeArcPoints(float x, float y, float width, float height, float startAngle, float spanAngle) {
        // With bounds (0,0,100,100), start 0 and span 90, startDeg is 90 and endDeg is 0, so the
        // points are (50,100) and (100,50). Y grows downward because sin is added to centerY.
        float centerX = x + width / 2.0F;
        double centerY = (y + height / 2.0F);
        // Uses the smaller half-size, so for bounds 100 wide and 40 high the radius is 20.
        double radius = Math.min(width / 2.0F, height / 2.0F);
        float startDeg;
        float endDeg;
        // The first point is always at the larger of the two angles: a positive span puts
        // startAngle + spanAngle first, and a negative span puts startAngle first. A zero span
        // gives two equal points.
        if (spanAngle < 0.0F) {
            startDeg = startAngle;
            endDeg = startAngle + spanAngle;
        } else {
            startDeg = startAngle + spanAngle;
            endDeg = startAngle;
        }

        // Degrees are turned into radians, and the coordinates are truncated toward zero.
        Point startPoint = new Point((int) (centerX + radius * Math.cos(startDeg * 3.141592653589793D / 180.0D)), (int) (centerY + radius * Math.sin(startDeg * 3.141592653589793D / 180.0D)));
        Point endPoint = new Point((int) (centerX + radius * Math.cos(endDeg * 3.141592653589793D / 180.0D)), (int) (centerY + radius * Math.sin(endDeg * 3.141592653589793D / 180.0D)));
        return new Point[]{startPoint, endPoint};
    }

    private Point[] toPoints(IntPoint[] points) {
        Point[] result = new Point[points.length];

        for (int i = 0; i < points.length; ++i) {
            result[i] = IntPoint.toPoint(points[i]);
        }

        return result;
    }

    private Point[] toPointsF(FloatPoint[] points) {
        Point[] result = new Point[points.length];

        for (int i = 0; i < points.length; ++i) {
            // Truncated toward zero, so (2.7, -0.4) becomes (2, 0).
            result[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }

        return result;
    }

    /**
     * Writes the depth before incrementing: at depth 0 the record carries 0 and stateDepth becomes
     * 1.
     */
    private void saveState() {
        this.metafile.addRecord(new ShortIndexRecordB(this.stateDepth++));
    }

    /**
     * Decrements first, so after one save from depth 0 the restore record also carries 0.
     */
    private void restoreState() {
        this.metafile.addRecord(new ShortAttributeRecord(--this.stateDepth));
    }

    /**
     * Selects the pen with a ShortRecord of 2 and then a ColorRecord. A null colour skips both
     * records and leaves penColor unchanged.
     */
    private void applyPenColor(java.awt.Color color) {
        if (color != null) {
            this.metafile.addRecord(new ShortRecord((short) 2));
            this.metafile.addRecord(new ColorRecord(color));
            this.penColor = color;
        }
    }

    /**
     * Always writes a ShortRecord of 1 and sets penColor back to white, whether or not a colour
     * was applied.
     */
    private void resetPenColor() {
        this.metafile.addRecord(new ShortRecord((short) 1));
        this.penColor = Color.WHITE;
    }

    /**
     * Writes a PatternFillRecord bordered with penColor and a save record. No restore follows
     * here, so stateDepth ends one higher than before.
     */
    private void applyBrushState() {
        this.metafile.addRecord(new PatternFillRecord(new Border(this.penColor)));
        this.saveState();
    }

    /**
     * The default colour is used for any paint other than SolidBrush2 or SymbolPaint, and also for
     * null, since instanceof is false for null.
     */
    private ArgbColor resolveColor(TransformablePaint brush) {
        ArgbColor color = ArgbColor.getDefaultColor();
        if (brush instanceof SolidBrush2) {
            color = ((SolidBrush2) brush).getColor();
        } else if (brush instanceof SymbolPaint) {
            color = ((SymbolPaint) brush).getForeground();
        }

        return color;
    }

    // Splits every region into its up to eight parts that lie around rect
    private ItemCollection3<IntRect> subtractRectangle(IntRect rect, ItemCollection3<IntRect> fromRegions) {
        // Region (0,0,10,10) minus rect (3,3,4,4) gives eight pieces: (0,0,3,3), (3,0,4,3),
        // (7,0,3,3), (0,3,3,4), (7,3,3,4), (0,7,3,3), (3,7,4,3) and (7,7,3,3). Their area is 84,
        // which is 100 - 16.
        ItemCollection3<IntRect> result = new ItemCollection3<>();
        Iterator iterator = fromRegions.itemIterator();

        // The outer loop runs only once, because the return follows the first full pass over
        // fromRegions.
        while (true) {
            while (iterator.hasNext()) {
                IntRect fromRect = (IntRect) iterator.next();
                IntRect copy = fromRect.copy();
                // After unionWith, copy is used as the part of fromRect shared with rect. When it
                // is empty there is no overlap, and fromRect is kept whole.
                copy.unionWith(rect);
                if (copy.isEmpty()) {
                    addUnique(result, fromRect);
                } else {
                    IntRect[] subtractions = new IntRect[]{
                            new IntRect(fromRect.getLeft(), fromRect.getTop(), copy.getLeft() - fromRect.getLeft(), copy.getTop() - fromRect.getTop()),
                            new IntRect(copy.getLeft(), fromRect.getTop(), copy.getWidth(), copy.getTop() - fromRect.getTop()),
                            new IntRect(copy.getRight(), fromRect.getTop(), fromRect.getRight() - copy.getRight(), copy.getTop() - fromRect.getTop()),
                            new IntRect(fromRect.getLeft(), copy.getTop(), copy.getLeft() - fromRect.getLeft(), copy.getHeight()),
                            new IntRect(copy.getRight(), copy.getTop(), fromRect.getRight() - copy.getRight(), copy.getHeight()),
                            new IntRect(fromRect.getLeft(), copy.getBottom(), copy.getLeft() - fromRect.getLeft(), fromRect.getBottom() - copy.getBottom()),
                            new IntRect(copy.getLeft(), copy.getBottom(), copy.getWidth(), fromRect.getBottom() - copy.getBottom()),
                            new IntRect(copy.getRight(), copy.getBottom(), fromRect.getRight() - copy.getRight(), fromRect.getBottom() - copy.getBottom())
                    };

                    for (int i = 0; i < subtractions.length; ++i) {
                        // Pieces with zero or negative size are dropped, so an overlap that
                        // touches an edge of fromRect gives fewer than eight pieces.
                        if (subtractions[i].getWidth() > 0 && subtractions[i].getHeight() > 0) {
                            addUnique(result, subtractions[i]);
                        }
                    }
                }
            }

            return result;
        }
    }

    /**
     * Skips rect when a region already in the list contains it. Regions already present that rect
     * contains are kept, so overlaps can remain.
     */
    private static void addUnique(ItemCollection3<IntRect> regions, IntRect rect) {
        boolean contains = false;
        Iterator iterator = regions.itemIterator();

        while (iterator.hasNext()) {
            IntRect region = (IntRect) iterator.next();
            if (region.containsRect(rect)) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            regions.addItem(rect);
        }

    }
}
