/*
 * Turns drawing calls into a stream of metafile records appended to one Metafile2 writer, and
 * keeps only enough local state to fill those records in. Most public overloads cast their float
 * arguments to int and wrap a Pen in a PenSelection or a paint in a BrushSelection. They then hand
 * off to a private helper that writes a selection record, a save record, the shape record and a
 * restore record, in that order. The shared state is the save-depth counter used by beginSave and
 * endSave, the clip kept as a list of rectangles, a transform that mirrors every translate and
 * scale record, and the current brush color. Many queries, transforms and clip shapes throw
 * instead of drawing, and dispose ends the work by calling the writer's save.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.records2.StretchDibRecord;
import com.belvovio.viewer.internal.wmf.draw.ArcRecord;
import com.belvovio.viewer.internal.wmf.draw.EllipseRecord;
import com.belvovio.viewer.internal.wmf.draw.ObjectDrawRecord;
import com.belvovio.viewer.internal.wmf.draw.PieRecord;
import com.belvovio.viewer.internal.wmf.draw.PolygonRecord;
import com.belvovio.viewer.internal.wmf.draw.PolylineRecord;
import com.belvovio.viewer.internal.core.engine.render.graphics.commands.RectangleRecord;
import com.belvovio.viewer.internal.wmf.draw.SetOriginRecord;
import com.belvovio.viewer.internal.core.engine.render.graphics.commands.TextOutRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsState;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.SymbolPaint;
import com.belvovio.viewer.internal.core.engine.render.graphics.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.core.engine.render.graphics.imaging.ImageAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.image.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.FillSpec;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.FontDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.RectangleRegion;
import com.belvovio.viewer.internal.core.engine.render.graphics.objects.BrushSelection;
import com.belvovio.viewer.internal.core.engine.render.graphics.objects.FontSelection;
import com.belvovio.viewer.internal.core.engine.render.graphics.objects.PenSelection;
import com.belvovio.viewer.internal.core.engine.render.graphics.objects.RegionSelection;
import com.belvovio.viewer.internal.core.engine.render.graphics.objects.RestoreStateRecord;
import com.belvovio.viewer.internal.core.engine.render.graphics.objects.SaveStateRecord;
import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.bitmap2.TextRecord;
import com.belvovio.viewer.internal.core.engine.render.graphics.states.BackgroundColorRecord;
import com.belvovio.viewer.internal.core.engine.render.graphics.states.BackgroundModeRecord;
import com.belvovio.viewer.internal.metafile.records3.FillModeRecord;
import com.belvovio.viewer.internal.metafile.records3.PointMoveRecord;
import com.belvovio.viewer.internal.core.engine.render.graphics.states.PolyFillModeRecord;
import com.belvovio.viewer.internal.metafile.records3.ROP2Record;
import com.belvovio.viewer.internal.metafile.records3.RectFloatRecord;
import com.belvovio.viewer.internal.metafile.records3.SetPixelRecord;
import com.belvovio.viewer.internal.metafile.records3.TextColorRecord;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.core.engine.render.graphics.units.Defaults;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;

class WmfGraphics extends GraphicsBase {
    /**
     * Receives every record this class produces, in call order; nothing is buffered locally.
     */
    private final Metafile2 writer;
    /**
     * Holds 0 or 1 only, because setFillMode rejects anything else; it picks the raster-operation
     * value written by setFillMode.
     */
    private int compositingMode;
    /**
     * Accumulates the same translations and scales that are written as records, so popState and
     * getTransform4 can read the current offset and scale factors.
     */
    private final AffineTransform transform;
    /**
     * Returned by getJoinStyle, and used by fillLine as the unit that source rectangles are
     * converted into; it starts at 2 and can never be set to 0.
     */
    private int mapMode;
    /**
     * Current clip as a list of rectangles whose union is the clip area; applyClip rebuilds it and
     * getImage unions it.
     */
    private ItemList<IntRectangle> clipRegions;
    /**
     * Number of save records currently open: beginSave post-increments it and endSave
     * pre-decrements it.
     */
    private int saveDepth;
    /**
     * Depth captured just before the last clip change opened its save, and written into the
     * ObjectDrawRecord; it is -1 until the first pushState or applyClip.
     */
    private int savedDepth;
    /**
     * Color last set by setBrushColor; resetBrush sets it back to white and restoreBrush selects a
     * brush of this color.
     */
    private Color brushColor;

    public WmfGraphics(Metafile2 writer) {
        this.compositingMode = 0;
        this.transform = new AffineTransform();
        this.mapMode = 2;
        this.clipRegions = new ItemList<>();
        this.saveDepth = 0;
        this.savedDepth = -1;
        this.brushColor = Color.WHITE;
        this.writer = writer;
        // The clip starts as one rectangle covering the writer's full width and height, so an
        // intersect clip in applyClip narrows from the whole canvas.
        this.clipRegions.add(new IntRectangle(0, 0, writer.getWidth11(), writer.getHeight12()));
    }

    @Override
    public void dispose() {
        // Any record meant for the output has to be added before this call, since the writer's
        // save is invoked here.
        this.writer.save();
    }

    @Override
    public void fillRegion(ArgbColor color) {
        // The rectangle starts at -1,-1 and is one unit wider and taller than the writer, so it
        // spans from just before the origin to the far edges; it is drawn through the brush path
        // as rectangle records under a solid brush of the color.
        this.strokeTextRectangle(new SolidBrush2(color), -1, -1, this.writer.getWidth11() + 1, this.writer.getHeight12() + 1);
    }

    @Override
    public void drawTextAt(Pen pen, FloatRectangle rect, float startAngle, float sweepAngle) {
        // Passes the rectangle's bounds on to drawCurve, which ends in a pie record.
        this.drawCurve(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawCurve(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Every value is truncated toward zero by the int casts, so for example a width of 10.9
        // becomes 10 and a sweep of -45.6 becomes -45, before drawArc writes the pie record.
        this.drawArc(new PenSelection(pen), (int) x, (int) y, (int) width, (int) height, (int) startAngle, (int) sweepAngle);
    }

    @Override
    public void drawBezier(Pen pen, FloatPoint pt1, FloatPoint pt2, FloatPoint pt3, FloatPoint pt4) {
        // The curve is built as a path and then flattened to a polyline in drawPathCurves, because
        // no Bezier record is written directly.
        VectorPath path = new VectorPath();
        path.addBezier(pt1, pt2, pt3, pt4);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPolyline(Pen pen, FloatPoint[] points) {
        VectorPath path = new VectorPath();
        // The points become the path's data as they are, and drawPath then flattens and writes
        // them as a single polyline.
        path.setPathData(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPolylineWithWidth(Pen pen, FloatPoint[] points, float tension, int fillMode) {
        // The fill mode goes into the path, and tension controls the spline built through the
        // points before it is flattened to a polyline.
        VectorPath path = new VectorPath(fillMode);
        path.addSplinePoints(points, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPaths(Pen pen, IntPoint[] points) {
        // Integer points are drawn as a spline with a fixed tension of 0.5 across all of their
        // segments.
        this.drawIntPolygon(pen, points, 0.5F);
    }

    @Override
    public void drawPolygon(Pen pen, FloatPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException2("Value 'points' cannot be null");
        } else {
            // The segment count is one less than the point count, so 4 points give 3 segments
            // starting at index 0; an empty array passes -1 as the count.
            this.drawArcPoints(pen, points, 0, points.length - 1, tension);
        }
    }

    public void drawIntPolygon(Pen pen, IntPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException2("Value 'points' cannot be null");
        } else {
            // Same segment rule as drawPolygon, applied to integer points.
            this.drawIntPolylineRange(pen, points, 0, points.length - 1, tension);
        }
    }

    public void drawIntPolylineRange(Pen pen, IntPoint[] points, int offset, int numberOfSegments, float tension) {
        VectorPath path = new VectorPath();
        // Draws numberOfSegments spline segments starting at points[offset], then flattens them
        // like every other path.
        path.addSplineSegmentData(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawArcPoints(Pen pen, FloatPoint[] points, int offset, int numberOfSegments, float tension) {
        VectorPath path = new VectorPath();
        // Float-point counterpart of drawIntPolylineRange; the segments go through a path, so the
        // output is a polyline record.
        path.addSplineSegmentPoints(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPoint(Pen pen, FloatRectangle rect) {
        // Forwards the float bounds, which are truncated to int in drawRectFloat.
        this.drawRectFloat(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawRectInt(Pen pen, int x, int y, int width, int height) {
        // drawRectangle writes an EllipseRecord bounded by x, y, width and height, so this call
        // produces an ellipse in that box and not a rectangle record.
        this.drawRectangle(new PenSelection(pen), x, y, width, height);
    }

    public void drawRectFloat(Pen pen, float x, float y, float width, float height) {
        this.drawRectInt(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void fillPath(BaseImage image, IntPoint point) {
        // Places the image's top-left corner at the point, at the image's own size.
        this.fillPixel(image, point.getX(), point.getY());
    }

    @Override
    public void fillPoint(BaseImage image, FloatPoint point) {
        this.fillPointF(image, point.getX(), point.getY());
    }

    @Override
    public void fillShape(BaseImage image, IntRectangle rect) {
        this.fillRectangle(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillPixel(BaseImage image, int x, int y) {
        // Uses the image's own width and height as the destination size, so the image is placed
        // without scaling.
        this.fillRectangle(image, x, y, image.getWidth11(), image.getHeight12());
    }

    @Override
    public void fillPointF(BaseImage image, float x, float y) {
        this.fillPixel(image, (int) x, (int) y);
    }

    @Override
    public void fillShapePair(BaseImage image, IntRectangle destRect, IntRectangle srcRect, int unit) {
        // Converts both int rectangles to float so that every image placement shares fillLine's
        // unit conversion, rounding and clamping.
        this.fillLine(image, FloatRectangle.fromIntRectangle(destRect), FloatRectangle.fromIntRectangle(srcRect), unit);
    }

    @Override
    public void fillLine(BaseImage image, FloatRectangle destRect, FloatRectangle srcRect, int unit) {
        FloatRectangle sourceRect = srcRect;
        // Converts the source rectangle only when the given unit differs from the current map
        // mode; fillRectangle passes the map mode itself, so it skips this step.
        if (unit != this.getJoinStyle()) {
            sourceRect = Defaults.adjustForMode(unit, this.getJoinStyle(), srcRect);
        }

        // Source values are rounded here, unlike the truncating casts used elsewhere in this
        // class, so 2.5 becomes 3 and 2.4 becomes 2.
        int x = Math.round(sourceRect.getX());
        int y = Math.round(sourceRect.getY());
        int width = Math.round(sourceRect.getWidth());
        int height = Math.round(sourceRect.getHeight());
        // Clamps the source rectangle to the image's size: with a width of 100, x of 80 and
        // requested width of 40, width becomes 20; a negative x or y is not adjusted.
        if (x + width > image.getWidth11()) {
            width = image.getWidth11() - x;
        }

        if (y + height > image.getHeight12()) {
            height = image.getHeight12() - y;
        }

        // bitmap rows are stored bottom-up, so the source y is flipped
        int flippedY = image.getHeight12() - (y + height);
        // Example: an image height of 100 with source y 10 and height 30 gives flippedY 60; the
        // destination is truncated to int, and the image frame must hold a BufferedImage or the
        // cast fails.
        StretchDibRecord record = new StretchDibRecord(new BmpImage((BufferedImage) image.getFrame().getImage(), true, null),
                new Rectangle(x, flippedY, width, height),
                new Rectangle((int) destRect.getX(), (int) destRect.getY(), (int) destRect.getWidth(), (int) destRect.getHeight()));
        this.writer.addRecord(record);
    }

    @Override
    public void fillPolygon(BaseImage image, FloatPoint[] points, FloatRectangle srcRect, int unit) {
        // Every point-based and attribute-based image overload below throws, so only rectangle
        // destinations can place images.
        throw new NotImplementedException2();
    }

    @Override
    public void fillPathsWithPaint(BaseImage image, IntPoint[] points, IntRectangle srcRect, int unit, ImageAttributes attributes) {
        throw new NotImplementedException2();
    }

    @Override
    public void fillPolygonWithPaint(BaseImage image, FloatPoint[] points, FloatRectangle srcRect, int unit, ImageAttributes attributes) {
        throw new NotImplementedException2();
    }

    @Override
    public void fillRectangle(BaseImage image, int x, int y, int width, int height) {
        // The source is always the whole image, in the current map-mode unit, so fillLine performs
        // no conversion and clamps nothing for a normal image.
        this.fillShapePair(image, new IntRectangle(x, y, width, height), new IntRectangle(0, 0, image.getWidth11(), image.getHeight12()), this.getJoinStyle());
    }

    @Override
    public void fillShapeWithPaint(BaseImage image, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit, ImageAttributes attributes) {
        throw new NotImplementedException2();
    }

    @Override
    public void strokeShape(BaseImage image, IntRectangle rect) {
        // Forwards the rectangle's fields to strokeShapeAt.
        this.strokeShapeAt(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void clearPixel(BaseImage image, int x, int y) {
        // The destination takes the image's own size at x, y.
        this.strokeShapeAt(image, x, y, image.getWidth11(), image.getHeight12());
    }

    public void strokeShapeAt(BaseImage image, int x, int y, int width, int height) {
        // Unlike fillLine, this writes the whole image as the source at 0,0 with no clamping or
        // row flip, stretched into the given destination rectangle.
        StretchDibRecord record = new StretchDibRecord(new BmpImage((BufferedImage) image.getFrame().getImage(), true, null), new Rectangle(0, 0, image.getWidth11(), image.getHeight12()), new Rectangle(x, y, width, height));
        this.writer.addRecord(record);
    }

    @Override
    public void clipShape(BaseImage image, IntRectangle rect) {
        // The source always starts at the image origin, and its size is the destination's size
        // clamped to the image.
        int srcX = 0;
        int srcY = 0;
        int width = rect.getWidth();
        int height = rect.getHeight();
        if (srcX + width > image.getWidth11()) {
            width = image.getWidth11() - srcX;
        }

        // Example: with a 50x50 image and a destination of 80x30, the source becomes 50x30,
        // flippedY becomes 20, and the destination keeps its full 80x30.
        if (srcY + height > image.getHeight12()) {
            height = image.getHeight12() - srcY;
        }

        int flippedY = image.getHeight12() - (srcY + height);
        StretchDibRecord record = new StretchDibRecord(new BmpImage((BufferedImage) image.getFrame().getImage(), true, null), new Rectangle(srcX, flippedY, width, height), new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
        this.writer.addRecord(record);
    }

    @Override
    public void drawLine(Pen pen, FloatPoint start, FloatPoint end) {
        // The line's end points are truncated to int on the way to strokeRectangle.
        this.strokeRectangleF(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    @Override
    public void strokeRectangle(Pen pen, int x1, int y1, int x2, int y2) {
        // The two corner points form a single segment, which drawPolyline writes as a
        // PointMoveRecord to the first point and one SetOriginRecord for the second.
        Point[] points = new Point[]{new Point(x1, y1), new Point(x2, y2)};
        this.drawPolyline(new PenSelection(pen), points);
    }

    @Override
    public void strokeRectangleF(Pen pen, float x1, float y1, float x2, float y2) {
        this.strokeRectangle(pen, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    @Override
    public void strokePolyline(Pen pen, FloatPoint[] points) {
        // Points are truncated to int; fewer than two points makes drawPolyline throw before
        // anything is written.
        this.drawPolyline(new PenSelection(pen), this.toPoints(points));
    }

    @Override
    public void drawPath(Pen pen, VectorPath path) {
        // Every pen-drawn path ends up in drawPathCurves, which flattens a copy of the path to a
        // polyline.
        this.drawPathCurves(new PenSelection(pen), path);
    }

    @Override
    public void strokeTextAt(Pen pen, FloatRectangle rect, float startAngle, float sweepAngle) {
        this.strokeArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void strokeArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Floats go through unchanged; drawArcF truncates the bounding box but computes the arc's
        // end points from the float values.
        this.drawArcF(new PenSelection(pen), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void strokePolygon(Pen pen, FloatPoint[] points) {
        // Writes a PolygonRecord with the truncated points under the pen.
        this.drawPolygon(new PenSelection(pen), this.toPoints(points));
    }

    @Override
    public void drawShape(Pen pen, IntRectangle rect) {
        // Forwards the rectangle's fields to strokeEllipse.
        this.strokeEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void strokeEllipseF(Pen pen, float x, float y, float width, float height) {
        this.strokeEllipse(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void strokeEllipse(Pen pen, int x, int y, int width, int height) {
        // Writes a RectangleRecord for these bounds under one pen selection and one save/restore
        // pair, so this call produces a rectangle record.
        drawRectangles(new PenSelection(pen), new Rectangle[]{new Rectangle(x, y, width, height)});
    }

    @Override
    public void drawLines(Pen pen, FloatRectangle[] rects) {
        // Each float rectangle is truncated to int, and all of them are written under a single pen
        // selection and save/restore pair.
        this.drawRectangles(new PenSelection(pen), this.toRectanglesFromPoints(rects));
    }

    @Override
    public void drawStringAt(String text, TextFont font, TransformedPaint paint, FloatRectangle rect) {
        // A null format means no FillModeRecord is written for this text.
        this.drawStringStyled(text, font, paint, rect, (StringFormat2) null);
    }

    @Override
    public void drawStringPoint(String text, TextFont font, TransformedPaint paint, FloatPoint point) {
        this.drawStringPointStyled(text, font, paint, point, (StringFormat2) null);
    }

    @Override
    public void drawStringPointStyled(String text, TextFont font, TransformedPaint paint, FloatPoint point, StringFormat2 format) {
        // The font selection is written before the save is opened, so it stays in effect after the
        // restore at the end of this method.
        FontDescriptor fontDesc = new FontDescriptor(font.getAwtFont());
        FontSelection fontSelection = new FontSelection(fontDesc);
        this.writer.addRecord(fontSelection);
        this.beginSave();
        // The text color comes from the paint through brushColorOf, so paints other than solid and
        // symbol paints use the preset default color.
        this.writer.addRecord(new TextColorRecord(ArgbColor.toAwtColorOrNull(this.brushColorOf(paint))));
        if (format != null) {
            this.writer.addRecord(new FillModeRecord(format));
        }

        // The text is tagged with the code page of the platform's default charset, and its anchor
        // point is truncated to int.
        TextOutRecord textOutRecord = new TextOutRecord(new TextRecord(text, Charsets.getCodePage(Charsets.getDefault()), new Point((int) point.getX(), (int) point.getY())));
        this.writer.addRecord(textOutRecord);
        this.endSave();
    }

    @Override
    public void drawStringStyled(String text, TextFont font, TransformedPaint paint, FloatRectangle rect, StringFormat2 format) {
        // Same record order as drawStringPointStyled: font selection, save, text color, optional
        // fill mode, text, restore.
        FontDescriptor fontDesc = new FontDescriptor(font.getAwtFont());
        FontSelection fontSelection = new FontSelection(fontDesc);
        this.writer.addRecord(fontSelection);
        this.beginSave();
        this.writer.addRecord(new TextColorRecord(ArgbColor.toAwtColorOrNull(this.brushColorOf(paint))));
        if (format != null) {
            this.writer.addRecord(new FillModeRecord(format));
        }

        // The layout rectangle is truncated to int and carried in the text record instead of a
        // single anchor point.
        TextOutRecord textOutRecord = new TextOutRecord(new TextRecord(text, Charsets.getCodePage(Charsets.getDefault()), new Rectangle((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight())));
        this.writer.addRecord(textOutRecord);
        this.endSave();
    }

    @Override
    public void setStateHolder(GraphicsStateHolder holder) {
    }

    @Override
    public GraphicsStateHolder getImage2() {
        return null;
    }

    @Override
    public GraphicsStateHolder createGradient(FloatRectangle destRect, FloatRectangle srcRect, int unit) {
        return null;
    }

    @Override
    public GraphicsState getStroke() {
        return null;
    }

    @Override
    public void setStroke(GraphicsState state) {
    }

    @Override
    public void drawTextPolyline(TransformedPaint paint, FloatPoint[] points, int fillMode, float tension) {
        // The path is closed and filled by drawTextPath, so this is a filled spline region with
        // the given fill mode.
        VectorPath path = new VectorPath(fillMode);
        path.addSplinePoints(points, tension);
        this.drawTextPath(paint, path);
    }

    @Override
    public void drawTextPoint(TransformedPaint paint, FloatRectangle rect) {
        // Float bounds are truncated to int in drawTextRectFloat.
        this.drawTextRectFloat(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawTextRectFloat(TransformedPaint paint, float x, float y, float width, float height) {
        this.drawTextRect(paint, (int) x, (int) y, (int) width, (int) height);
    }

    public void drawTextRect(TransformedPaint paint, int x, int y, int width, int height) {
        // The fill ends in drawRectangle, so the shape written is an EllipseRecord inside these
        // bounds, drawn with the brush's pen.
        this.fillRectangleBrush(BrushSelection.fromBrush(paint), x, y, width, height);
    }

    @Override
    public void drawTextPath(TransformedPaint paint, VectorPath path) {
        // Fills by closing a copy of the path and writing it as a polyline under the brush.
        this.drawPathWithBrush(BrushSelection.fromBrush(paint), path);
    }

    @Override
    public void drawTextShape(TransformedPaint paint, IntRectangle rect, float startAngle, float sweepAngle) {
        this.drawTextCurve(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawTextCurve(TransformedPaint paint, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The arc is written as an ArcRecord under the brush, wrapped by the same brush set-up and
        // reset steps as the other brush fills.
        this.drawArcFBrush(BrushSelection.fromBrush(paint), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawTextPolygon(TransformedPaint paint, FloatPoint[] points) {
        // Writes a PolygonRecord with truncated points under the brush selection.
        this.drawPolygonWithPen(BrushSelection.fromBrush(paint), this.toPoints(points));
    }

    @Override
    public void drawTextPolylineWidth(TransformedPaint paint, FloatPoint[] points, int fillMode) {
        // The fill mode selects the polygon fill-mode record that is written before the polygon.
        this.drawPolygonWithPenMode(BrushSelection.fromBrush(paint), this.toPoints(points), fillMode);
    }

    @Override
    public void strokeTextPoint(TransformedPaint paint, FloatRectangle rect) {
        this.strokeTextRectangleF(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawTextOutline(TransformedPaint paint, IntRectangle rect) {
        this.strokeTextRectangle(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void strokeTextRectangle(TransformedPaint paint, int x, int y, int width, int height) {
        // Brush counterpart of strokeEllipse: writes one RectangleRecord under the brush
        // selection.
        this.drawRectanglesWithPen(BrushSelection.fromBrush(paint), new Rectangle[]{new Rectangle(x, y, width, height)});
    }

    @Override
    public void strokeTextRectangleF(TransformedPaint paint, float x, float y, float width, float height) {
        this.strokeTextRectangle(paint, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawTextLines(TransformedPaint paint, FloatRectangle[] rects) {
        // Every rectangle is truncated to int and written under one brush selection.
        this.drawRectanglesWithPen(BrushSelection.fromBrush(paint), this.toRectanglesFromPoints(rects));
    }

    @Override
    public void drawTextImage(TransformedPaint paint, ClipRegion region) {
    }

    @Override
    public ClipRegion[] measureRegions(String text, TextFont font, FloatRectangle layoutRect, StringFormat2 format) {
        // Text cannot be measured here; every measuring overload throws NotSupportedException2.
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public FloatSize measureString(String text, TextFont font) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public FloatSize measureString(String text, TextFont font, FloatSize layoutArea, StringFormat2 format) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(TransformMatrix matrix) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(TransformMatrix matrix, int order) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void pushState() {
        // Replaces the clip with a single full-canvas rectangle, discarding whatever clip was
        // active, and then writes the same region selection, save and ObjectDrawRecord sequence
        // that applyClip writes.
        this.clipRegions = new ItemList<>();
        this.clipRegions.add(new IntRectangle(0, 0, this.writer.getWidth11(), this.writer.getHeight12()));
        this.writer.addRecord(new RegionSelection(new RectangleRegion(this.toRectangles(this.clipRegions.toArray(new IntRectangle[0])))));
        // savedDepth is read before beginSave increments, so the ObjectDrawRecord carries the
        // number of the save just opened: from depth 0, both the save record and the object record
        // carry 0, and depth becomes 1.
        this.savedDepth = this.saveDepth;
        this.beginSave();
        ObjectDrawRecord record = new ObjectDrawRecord(this.savedDepth);
        this.writer.addRecord(record);
    }

    @Override
    public void popState() {
        // Writes a translation by the negated current offset, truncated to int, and applies the
        // same call to transform so that the two stay in step.
        this.writer.addRecord(new SetPixelRecord((int) (-this.transform.getTranslateX()), (int) (-this.transform.getTranslateY())));
        this.transform.translate((int) (-this.transform.getTranslateX()), (int) (-this.transform.getTranslateY()));
        // Next writes and applies a scale by the reciprocal of each current scale factor; a scale
        // of 2 gives 0.5. Both factors are read after the translate, which does not alter them.
        this.writer.addRecord(new RectFloatRecord(1.0F / (float) this.transform.getScaleX(), 1.0F / (float) this.transform.getScaleY()));
        this.transform.scale(1.0F / (float) this.transform.getScaleX(), 1.0F / (float) this.transform.getScaleY());
    }

    @Override
    public void setAlpha(float angle, int order) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void translate(float x, float y) {
        // Forwards to scaleWithMode with mode 0, so this call writes a scale record and not a
        // translation.
        this.scaleWithMode(x, y, 0);
    }

    @Override
    public void scaleWithMode(float sx, float sy, int mode) {
        // Mode 1 throws; any other mode value writes the scale record and concatenates the same
        // scale onto transform.
        if (mode == 1) {
            throw new NotImplementedException2();
        } else {
            this.writer.addRecord(new RectFloatRecord(sx, sy));
            this.transform.scale(sx, sy);
        }
    }

    @Override
    public void setImage(ClipRegion region) {
        // Only rectangle clips are supported, through setClipRect and applyClip.
        throw new NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    /**
     * Combines region with the current clip rectangles according to combineMode 0 to 5, then
     * writes the new clip; any other value throws before a record is written.
     */
    public void applyClip(IntRectangle region, int combineMode) {
        switch (combineMode) {
            // Mode 0 replaces the clip with region alone.
            case 0:
                this.clipRegions.clear();
                this.clipRegions.addItem(region);
                break;
            // Mode 1 intersects each stored rectangle with region through its own intersect call,
            // so the stored objects are changed in place; every result is kept, with no check for
            // emptiness.
            case 1:
                ItemList<IntRectangle> intersected = new ItemList<>();
                Iterator<IntRectangle> intersectIterator = this.clipRegions.iterator();

                while (intersectIterator.hasNext()) {
                    IntRectangle current = intersectIterator.next();
                    current.intersect(region);
                    intersected.addItem(current);
                }

                this.clipRegions = intersected;
                break;
            // Mode 2 appends region without removing its overlap with the existing rectangles.
            case 2:
                this.clipRegions.addItem(region);
                break;
            // Mode 3 keeps the existing area outside region plus the part of region outside every
            // existing rectangle: existing 0,0 size 10x10 with region 5,0 size 10x10 gives 0,0
            // size 5x10 and 10,0 size 5x10.
            case 3:
                ItemList<IntRectangle> outside = this.combineRegion(region, this.clipRegions);
                ItemList<IntRectangle> remainder = new ItemList<>();
                remainder.addItem(region);

                Iterator<IntRectangle> xorIterator = this.clipRegions.iterator();
                while (xorIterator.hasNext()) {
                    remainder = this.combineRegion(xorIterator.next(), remainder);
                }

                this.clipRegions = outside;
                this.clipRegions.addRange(remainder);
                break;
            // Mode 4 subtracts region from the existing rectangles.
            case 4:
                this.clipRegions = this.combineRegion(region, this.clipRegions);
                break;
            // Mode 5 keeps only the part of region that no existing rectangle covers, by
            // subtracting each existing rectangle from it in turn.
            case 5:
                ItemList<IntRectangle> complement = new ItemList<>();
                complement.addItem(region);

                Iterator<IntRectangle> complementIterator = this.clipRegions.iterator();
                while (complementIterator.hasNext()) {
                    complement = this.combineRegion(complementIterator.next(), complement);
                }

                this.clipRegions = complement;
                break;
            default:
                throw new ArgumentOutOfRangeException2("combineMode");
        }

        // Every clip change writes the whole rectangle list as one region selection, then opens a
        // save and records its depth, in the same way as pushState.
        this.writer.addRecord(new RegionSelection(new RectangleRegion(this.toRectangles(this.clipRegions.toArray(new IntRectangle[0])))));
        this.savedDepth = this.saveDepth;
        this.beginSave();
        this.writer.addRecord(new ObjectDrawRecord(this.savedDepth));
    }

    @Override
    public void setClipRect(FloatRectangle rect, int combineMode) {
        // The float rectangle is truncated to int before combining.
        this.applyClip(new IntRectangle((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()), combineMode);
    }

    @Override
    public void setClipPath(ClipRegion region, int combineMode) {
        throw new NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClipShape(VectorPath path, int combineMode) {
        throw new NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void translateBy(float x, float y) {
        // Forwards to rotateWithMode with mode 0, which writes a translation.
        this.rotateWithMode(x, y, 0);
    }

    @Override
    public void rotateWithMode(float x, float y, int mode) {
        // Mode 1 throws; any other mode writes the offset as a SetPixelRecord.
        if (mode == 1) {
            throw new NotImplementedException2();
        } else {
            // The offset is truncated to int for both the record and transform, so getTransform4
            // reports exactly what was written.
            this.writer.addRecord(new SetPixelRecord((int) x, (int) y));
            this.transform.translate((int) x, (int) y);
        }
    }

    @Override
    public ClipRegion getImage() {
        // Unions every clip rectangle into a new region; an empty list returns a fresh ClipRegion
        // with nothing added to it.
        ClipRegion region = new ClipRegion();
        Iterator<IntRectangle> iterator = this.clipRegions.iterator();

        while (iterator.hasNext()) {
            region.union(iterator.next());
        }

        return region;
    }

    @Override
    public int getFillMode() {
        return this.compositingMode;
    }

    @Override
    public void setFillMode(int mode) {
        // Only 0 and 1 are accepted; mode 1 writes raster operation 13 and mode 0 writes 15, and
        // both are remembered for getFillMode.
        if (mode >= 0 && mode <= 1) {
            this.compositingMode = mode;
            int rasterOperation;
            if (this.compositingMode == 1) {
                rasterOperation = 13;
            } else {
                rasterOperation = 15;
            }

            this.writer.addRecord(new ROP2Record((short) rasterOperation));
        } else {
            throw new ArgumentException2("invalid compositing mode");
        }
    }

    @Override
    public int getFontStyle() {
        return 0;
    }

    @Override
    public void setFontStyle(int style) {
    }

    @Override
    public float getLineWidth() {
        // Returns the writer's horizontal DPI value, and getMiterLimit returns its vertical DPI
        // value.
        return this.writer.getDpiX();
    }

    @Override
    public float getMiterLimit() {
        return this.writer.getDpiY();
    }

    @Override
    public int getCapStyle() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setCapStyleValue(int cap) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public float getOpacity() {
        return 0.0F;
    }

    @Override
    public void setOpacity(float opacity) {
    }

    @Override
    public int getJoinStyle() {
        // Returns the map mode, which fillLine also treats as the current unit.
        return this.mapMode;
    }

    @Override
    public void setJoinStyleValue(int mapMode) {
        // Only 0 is rejected; any other int, including negative values, is stored.
        if (mapMode == 0) {
            throw new ArgumentException2("Bad argument", "value");
        } else {
            this.mapMode = mapMode;
        }
    }

    @Override
    public int getRenderHints() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setRenderHints(int hints) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public IntPoint getClipPath() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setClipPath(IntPoint origin) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getCompositeMode() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setCompositeMode(int mode) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getAntialiasMode() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setAntialiasMode(int mode) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getTextMode() {
        return 0;
    }

    @Override
    public void setTextMode(int mode) {
    }

    @Override
    public TransformMatrix getTransform4() {
        // Builds a matrix from the accumulated translations and scales.
        return TransformMatrix.fromAffineTransform(this.transform);
    }

    @Override
    public void applyTransform(TransformMatrix matrix) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public Graphics2D getGraphics2D() {
        // No Java2D context is behind this class, so null is returned.
        return null;
    }

    @Override
    public void drawWithTransform(BaseImage image, TransformMatrix matrix) {
        throw new NotSupportedException2();
    }

    @Override
    public Shape getClipShape() {
        throw new NotImplementedException2();
    }

    /**
     * Writes the pen selection, a save, and a PieRecord built from the box and two points on the
     * arc, then the matching restore; the int angles are widened back to float for arcPoints.
     */
    private void drawArc(PenSelection pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.writer.addRecord(pen);
        this.beginSave();
        Rectangle rect = new Rectangle(x, y, width, height);
        Point[] points = this.arcPoints(x, y, width, height, startAngle, sweepAngle);
        PieRecord pieRecord = new PieRecord(rect, points[0], points[1]);
        this.writer.addRecord(pieRecord);
        this.endSave();
    }

    /**
     * Writes an EllipseRecord bounded by the rectangle, inside its own pen selection and
     * save/restore pair.
     */
    private void drawRectangle(PenSelection pen, int x, int y, int width, int height) {
        this.writer.addRecord(pen);
        this.beginSave();
        EllipseRecord ellipse = new EllipseRecord(new Rectangle(x, y, width, height));
        this.writer.addRecord(ellipse);
        this.endSave();
    }

    /**
     * Record order: brush selection, save, background mode and color when the brush yields a
     * color, the shape under the brush's pen, background mode reset, restore, then restoreBrush.
     * Because resetBrush has just set brushColor to white, restoreBrush selects a white brush
     * here.
     */
    private void fillRectangleBrush(BrushSelection brush, int x, int y, int width, int height) {
        this.writer.addRecord(brush);
        this.beginSave();
        this.setBrushColor(brush.getStateHolder());
        this.drawRectangle(brush.getPenSelection(), x, y, width, height);
        this.resetBrush();
        this.endSave();
        this.restoreBrush();
    }

    private void drawPathCurves(PenSelection pen, VectorPath path) {
        // Works on a deep copy because flattening modifies the path, and the caller's path must
        // keep its curves.
        VectorPath vectorPath = (VectorPath) path.deepClone();
        // Flattens with no matrix and a tolerance of 25; when flatten returns false, nothing at
        // all is written, not even the pen selection.
        if (vectorPath.getPath().flatten(null, 25.0F)) {
            this.writer.addRecord(pen);
            this.beginSave();
            FloatPoint[] points = vectorPath.getPoints();
            Point[] polylinePoints = new Point[points.length];

            for (int i = 0; i < points.length; ++i) {
                // Flattened points are truncated to int and written as a single PolylineRecord.
                polylinePoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            }

            PolylineRecord polylineRecord = new PolylineRecord(polylinePoints);
            this.writer.addRecord(polylineRecord);
            this.endSave();
        }
    }

    private void drawPathWithBrush(BrushSelection brush, VectorPath path) {
        // Copies the path before closing it so that the caller's path stays open; drawPathCurves
        // copies it once more before flattening.
        path = (VectorPath) path.deepClone();
        path.close();
        this.writer.addRecord(brush);
        this.beginSave();
        this.setBrushColor(brush.getStateHolder());
        this.drawPathCurves(brush.getPenSelection(), path);
        this.resetBrush();
        this.endSave();
        this.restoreBrush();
    }

    private void drawArcF(PenSelection pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.writer.addRecord(pen);
        this.beginSave();
        // The box is truncated to int, while arcPoints uses the unrounded floats, so the end
        // points can fall a fraction outside the truncated box.
        Rectangle rect = new Rectangle((int) x, (int) y, (int) width, (int) height);
        Point[] points = this.arcPoints(x, y, width, height, startAngle, sweepAngle);
        ArcRecord arcRecord = new ArcRecord(rect, points[0], points[1]);
        this.writer.addRecord(arcRecord);
        this.endSave();
    }

    private void drawArcFBrush(BrushSelection brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.writer.addRecord(brush);
        this.beginSave();
        // Sets the background from the brush when it has a color, and resets it after the arc,
        // using the same pattern as fillRectangleBrush.
        this.setBrushColor(brush.getStateHolder());
        this.drawArcF(brush.getPenSelection(), x, y, width, height, startAngle, sweepAngle);
        this.resetBrush();
        this.endSave();
        this.restoreBrush();
    }

    private void drawPolygon(PenSelection pen, Point[] points) {
        this.writer.addRecord(pen);
        this.beginSave();
        // Writes one PolygonRecord with all the points, between the pen selection's save and
        // restore.
        PolygonRecord polygon = new PolygonRecord(points);
        this.writer.addRecord(polygon);
        this.endSave();
    }

    private void drawPolygonWithPen(BrushSelection brush, Point[] points) {
        this.writer.addRecord(brush);
        this.beginSave();
        this.setBrushColor(brush.getStateHolder());
        this.drawPolygon(brush.getPenSelection(), points);
        this.resetBrush();
        this.endSave();
        this.restoreBrush();
    }

    private void drawPolygonWithPenMode(BrushSelection brush, Point[] points, int mode) {
        // Fill mode 0 writes polygon fill mode 1 and fill mode 1 writes 2; any other value writes
        // nothing, so the mode written most recently stays in effect.
        if (mode == 0) {
            this.writer.addRecord(new PolyFillModeRecord((short) 1));
        } else if (mode == 1) {
            this.writer.addRecord(new PolyFillModeRecord((short) 2));
        }

        this.drawPolygonWithPen(brush, points);
        this.restoreBrush();
    }

    private void drawPolyline(PenSelection pen, Point[] points) {
        // Fewer than two points throws before anything is written, so an empty or one-point call
        // leaves the record stream unchanged.
        if (points.length < 2) {
            throw new ArgumentException2("Need more points");
        } else {
            this.writer.addRecord(pen);
            this.beginSave();
            // The first point starts the run and each later point adds one SetOriginRecord, so 3
            // points give one PointMoveRecord and two SetOriginRecords.
            this.writer.addRecord(new PointMoveRecord(points[0].x, points[0].y));

            for (int i = 1; i < points.length; ++i) {
                SetOriginRecord lineRecord = new SetOriginRecord(points[i].x, points[i].y);
                this.writer.addRecord(lineRecord);
            }

            this.endSave();
        }
    }

    private void drawRectangles(PenSelection pen, Rectangle[] rectangles) {
        this.writer.addRecord(pen);
        this.beginSave();
        // All the rectangles share a single pen selection and save/restore pair.
        for (Rectangle rectangle : rectangles) {
            RectangleRecord rectangleRecord = new RectangleRecord(rectangle);
            this.writer.addRecord(rectangleRecord);
        }

        this.endSave();
    }

    private void drawRectanglesWithPen(BrushSelection brush, Rectangle[] rectangles) {
        this.writer.addRecord(brush);
        this.beginSave();
        this.setBrushColor(brush.getStateHolder());
        // The rectangles are drawn with the brush's pen, inside the brush set-up and reset steps.
        this.drawRectangles(brush.getPenSelection(), rectangles);
        this.resetBrush();
        this.endSave();
        this.restoreBrush();
    }

    private Rectangle[] toRectangles(IntRectangle[] rectangles) {
        Rectangle[] result = new Rectangle[rectangles.length];

        for (int i = 0; i < rectangles.length; ++i) {
            // Converts through IntRectangle.toAwt, keeping the order of the clip list in the
            // region record.
            result[i] = IntRectangle.toAwt(rectangles[i]);
        }

        return result;
    }

    private Rectangle[] toRectanglesFromPoints(FloatRectangle[] rects) {
        Rectangle[] result = new Rectangle[rects.length];

        for (int i = 0; i < rects.length; ++i) {
            // Each field is truncated toward zero, so 3.9 becomes 3 and -0.5 becomes 0.
            result[i] = new Rectangle((int) rects[i].getX(), (int) rects[i].getY(), (int) rects[i].getWidth(), (int) rects[i].getHeight());
        }

        return result;
    }

    private Point[] arcPoints(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The radius is the smaller half-dimension, so for a box that is not square both points
        // lie on the inscribed circle and not on the ellipse.
        float centerX = x + width / 2.0F;
        double centerY = y + height / 2.0F;
        double radius = Math.min(width / 2.0F, height / 2.0F);
        float firstAngle;
        float secondAngle;
        // The first point always takes the larger of the two angles: with start 30 and sweep -60
        // it is 30 then -30, and with start 30 and sweep 60 it is 90 then 30.
        if (sweepAngle < 0.0F) {
            firstAngle = startAngle;
            secondAngle = startAngle + sweepAngle;
        } else {
            firstAngle = startAngle + sweepAngle;
            secondAngle = startAngle;
        }

        // Example: a box at 0,0 of size 100x60 with start 0 and sweep 90 gives centre 50,30 and
        // radius 30, so the first point is 50,60 and the second is 80,30, after truncation to int.
        Point startPoint = new Point((int) (centerX + radius * Math.cos(firstAngle * 3.141592653589793 / 180.0)),
                (int) (centerY + radius * Math.sin(firstAngle * 3.141592653589793 / 180.0)));
        Point endPoint = new Point((int) (centerX + radius * Math.cos(secondAngle * 3.141592653589793 / 180.0)),
                (int) (centerY + radius * Math.sin(secondAngle * 3.141592653589793 / 180.0)));
        return new Point[]{startPoint, endPoint};
    }

    private Point[] toPoints(FloatPoint[] points) {
        Point[] result = new Point[points.length];

        for (int i = 0; i < points.length; ++i) {
            // Truncation is toward zero, so -1.7 becomes -1 and 1.7 becomes 1.
            int x = (int) points[i].getX();
            int y = (int) points[i].getY();
            result[i] = new Point(x, y);
        }

        return result;
    }

    private void beginSave() {
        // The record carries the depth before the increment, so the first save is numbered 0.
        SaveStateRecord saveState = new SaveStateRecord(this.saveDepth++);
        this.writer.addRecord(saveState);
    }

    private void endSave() {
        // Decrements first, so the restore carries the same number as the save it closes: a save
        // numbered 2 is matched by a restore numbered 2.
        RestoreStateRecord restoreState = new RestoreStateRecord(--this.saveDepth);
        this.writer.addRecord(restoreState);
    }

    private void setBrushColor(Color color) {
        // A null color writes no records and leaves brushColor as it was; a non-null color writes
        // background mode 2 and that background color.
        if (color != null) {
            BackgroundModeRecord backgroundMode = new BackgroundModeRecord((short) 2);
            this.writer.addRecord(backgroundMode);
            BackgroundColorRecord backgroundColor = new BackgroundColorRecord(color);
            this.writer.addRecord(backgroundColor);
            this.brushColor = color;
        }
    }

    private void resetBrush() {
        // Writes background mode 1 and sets brushColor back to white, whatever was set before.
        BackgroundModeRecord backgroundMode = new BackgroundModeRecord((short) 1);
        this.writer.addRecord(backgroundMode);
        this.brushColor = Color.WHITE;
    }

    private void restoreBrush() {
        // Selects a new solid brush of brushColor and opens a save record for it.
        BrushSelection brush = new BrushSelection(new FillSpec(this.brushColor));
        this.writer.addRecord(brush);
        this.beginSave();
    }

    private ArgbColor brushColorOf(TransformedPaint paint) {
        // Paints other than SolidBrush2 and SymbolPaint fall back to this preset color.
        ArgbColor color = ArgbColor.presetColor35();

        if (paint instanceof SolidBrush2) {
            // A symbol paint contributes its foreground color.
            color = ((SolidBrush2) paint).getSolidColor();
        } else if (paint instanceof SymbolPaint) {
            color = ((SymbolPaint) paint).getForeground();
        }

        return color;
    }

    // Removes the given region from every rectangle, keeping the uncovered parts
    private ItemList<IntRectangle> combineRegion(IntRectangle region, ItemList<IntRectangle> regions) {
        ItemList<IntRectangle> result = new ItemList<>();

        // Each rectangle that region overlaps is cut into up to eight pieces around the overlap;
        // the others are kept whole.
        for (IntRectangle r : regions) {
            IntRectangle overlap = r.copy();
            overlap.intersect(region);
            if (!overlap.isEmpty()) {
                // For r at 0,0 size 10x10 and an overlap at 3,3 size 4x4 (right and bottom edge
                // 7), the pieces are the eight 3x3, 4x3 and 3x4 blocks around the centre, in three
                // rows above, beside and below the overlap.
                IntRectangle[] parts = new IntRectangle[]{
                        new IntRectangle(r.getLeft(), r.getTop(), overlap.getLeft() - r.getLeft(), overlap.getTop() - r.getTop()),
                        new IntRectangle(overlap.getLeft(), r.getTop(), overlap.getWidth(), overlap.getTop() - r.getTop()),
                        new IntRectangle(overlap.getRight(), r.getTop(), r.getRight() - overlap.getRight(), overlap.getTop() - r.getTop()),
                        new IntRectangle(r.getLeft(), overlap.getTop(), overlap.getLeft() - r.getLeft(), overlap.getHeight()),
                        new IntRectangle(overlap.getRight(), overlap.getTop(), r.getRight() - overlap.getRight(), overlap.getHeight()),
                        new IntRectangle(r.getLeft(), overlap.getBottom(), overlap.getLeft() - r.getLeft(), r.getBottom() - overlap.getBottom()),
                        new IntRectangle(overlap.getLeft(), overlap.getBottom(), overlap.getWidth(), r.getBottom() - overlap.getBottom()),
                        new IntRectangle(overlap.getRight(), overlap.getBottom(), r.getRight() - overlap.getRight(), r.getBottom() - overlap.getBottom())
                };

                for (IntRectangle rect : parts) {
                    // Pieces of zero or negative size are dropped: when the overlap touches r's
                    // left edge, for example, the left column has width 0.
                    if (rect.getWidth() > 0 && rect.getHeight() > 0) {
                        addUnique(result, rect);
                    }
                }
            } else {
                addUnique(result, r);
            }
        }

        return result;
    }

    /**
     * Adds rect only if no rectangle already in the list contains it; existing rectangles that
     * rect itself contains are left in place.
     */
    private static void addUnique(ItemList<IntRectangle> regions, IntRectangle rect) {
        boolean found = false;

        for (IntRectangle r : regions) {
            if (r.contains(rect)) {
                found = true;
                break;
            }
        }

        if (!found) {
            regions.addItem(rect);
        }

    }
}
