/*
 * Records drawing calls as a sequence of metafile records appended to the recorder instead of
 * painting pixels. The public overloads truncate float coordinates to int and wrap the pen or
 * paint in a pen or brush object. They then hand off to private helpers that emit the object
 * record, a save-state record, the shape records and a matching restore-state record. The helpers
 * share four pieces of state: a save-depth counter, a list of clip rectangles that setClip and
 * resetClip combine and emit again as a region, a transform kept in step with translate and scale
 * calls, and the current fill color used to emit a trailing brush after every fill. Transform,
 * measuring and quality calls that have no record equivalent throw instead of recording anything.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.drawing.paint.DrawState;
import com.belvovio.viewer.internal.drawing.paint.DrawStateHolder;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.ShapePaint;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.exceptions.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.FrameSet;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.RasterImage2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.bitmaprecords.ExtBitBltRecord;
import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.bitmap.TextRecord;
import com.belvovio.viewer.internal.wmf.objects.BrushObject;
import com.belvovio.viewer.internal.wmf.objects.FontObject;
import com.belvovio.viewer.internal.wmf.objects.PenObject;
import com.belvovio.viewer.internal.wmf.objects.RegionObject;
import com.belvovio.viewer.internal.wmf.objects.RestoreStateRecord;
import com.belvovio.viewer.internal.wmf.objects.SaveStateRecord;
import com.belvovio.viewer.internal.wmf.records.ArcRecord;
import com.belvovio.viewer.internal.wmf.records.EllipseRecord;
import com.belvovio.viewer.internal.wmf.records.LineToRecord;
import com.belvovio.viewer.internal.wmf.records.PieRecord;
import com.belvovio.viewer.internal.wmf.records.PolygonRecord;
import com.belvovio.viewer.internal.wmf.records.PolylineRecord;
import com.belvovio.viewer.internal.wmf.records.RectangleRecord;
import com.belvovio.viewer.internal.wmf.records.SelectClipRegionRecord;
import com.belvovio.viewer.internal.wmf.records.TextOutRecord;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ColorStyle;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.FontHeader;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ShapeRegions;
import com.belvovio.viewer.internal.metafile.records2.BackgroundColorRecord;
import com.belvovio.viewer.internal.metafile.records2.FlagsRecord;
import com.belvovio.viewer.internal.metafile.records2.IndexRecord;
import com.belvovio.viewer.internal.metafile.records2.OffsetRecord;
import com.belvovio.viewer.internal.metafile.records2.ScaledRectRecord;
import com.belvovio.viewer.internal.metafile.records2.ShortIndexRecord;
import com.belvovio.viewer.internal.metafile.records2.TextColorRecord;
import com.belvovio.viewer.internal.metafile.records2.ViewportOrgRecord;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.Iterator;

/// <summary>
/// Graphics implementation which records its drawing operations as WMF records
/// through the underlying recorder.
/// </summary>
class WmfGraphics extends Graphics2 {

    /// <summary>
    /// Underlying metafile recorder.
    /// </summary>
    private RasterImage2 recorder;

    /// <summary>
    /// Current compositing mode.
    /// </summary>
    private int compositingMode = 0;

    /// <summary>
    /// Current transformation.
    /// </summary>
    private AffineTransform transform = new AffineTransform();

    /// <summary>
    /// Current page unit.
    /// </summary>
    private int pageUnit = 2;

    /// <summary>
    /// Clipping regions.
    /// </summary>
    private com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2> clipRegions = new com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2>();

    /// <summary>
    /// Save-restore depth.
    /// </summary>
    private int saveDepth = 0;

    /// <summary>
    /// Clipping depth.
    /// </summary>
    private int clipDepth = -1;

    /// <summary>
    /// Current fill color.
    /// </summary>
    private Color fillColor = Color.WHITE;

    /// <summary>
    /// Creates new WMF graphics.
    /// </summary>
    /// <param name="recorder">Underlying WMF recorder.</param>
    public WmfGraphics(RasterImage2 recorder) {
        // The recorder is stored before its size is read, so a null recorder fails here with an
        // exception.
        this.recorder = recorder;
        // The clip list starts as one rectangle covering the whole recorder area, so the
        // intersect, subtract and complement modes of setClip always have a base region to work
        // against.
        clipRegions.add(new Rectangle2(0, 0, recorder.getWidth(), recorder.getHeight()));
    }

    /**
     * Every method hands its records to the recorder as soon as they are built, so nothing is held
     * here waiting to be flushed.
     */
    @Override
    public void flush() {
    }

    @Override
    public void clear(ArgbColor color) {
        // Clearing goes through the ordinary fill path, so it emits the same brush, save, color,
        // rectangle, restore and trailing-brush records as any other filled rectangle.
        SolidBrush2 brush = new SolidBrush2(color);
        // The rectangle starts one unit outside the top-left corner. For a 100 by 50 recorder it
        // is (-1, -1, 101, 51), spanning -1 to 100 horizontally and -1 to 50 vertically.
        fillRectangle(brush, -1, -1, recorder.getWidth() + 1, recorder.getHeight() + 1);
    }

    @Override
    public void drawArc(Pen pen, RectangleF2 bounds, float startAngle, float sweepAngle) {
        drawArc(pen, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);

    }

    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Casting to int truncates toward zero, and this applies to the angles as well as the
        // bounds, so a start angle of 45.9 is recorded as 45 degrees.
        drawArc(new PenObject(pen), (int)x, (int)y, (int)width, (int)height, (int)startAngle, (int) sweepAngle);
    }

    @Override
    public void drawPolygon(Pen pen, PointF2[] points) {
        // The polygon is routed through drawPath. It is therefore recorded as a polyline of the
        // flattened path points rather than as a polygon record.
        VectorPath path = new VectorPath();
        path.addPolygon(points);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen pen, PointF2[] points, float tension, int fillMode) {
        // The fill mode is passed to the path constructor. The outline itself is still recorded
        // through drawPath as a polyline.
        VectorPath path = new VectorPath(fillMode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, PointInt[] points) {
        // A tension of 0.5 is used when the caller gives none.
        drawCurve(pen, points, 0.5f);
    }

    public void drawCurve(Pen pen, PointInt[] points, float tension) {
        // The check has to come first because the next line reads points.length.
        if (points == null) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentNullException2("Value 'points' cannot be null");
        }
        // The segment count is one less than the point count, so the curve runs through every
        // point: four points give three segments starting at offset 0.
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Pen pen, PointInt[] points, int offset, int numberOfSegments, float tension) {
        VectorPath path = new VectorPath();
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }


    @Override
    public void drawCurve(Pen pen, PointF2[] points, int offset, int numberOfSegments, float tension) {
        VectorPath path = new VectorPath();
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawEllipse(Pen pen, RectangleF2 bounds) {
        drawEllipse(pen, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    public void drawEllipse(Pen pen, int x, int y, int width, int height) {
        // The pen is wrapped in a PenObject here so the private helper can emit it as the selected
        // object ahead of the ellipse record.
        drawEllipse(new PenObject(pen), x, y, width, height);
    }

    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        // Float bounds are truncated, not rounded: an x of 2.9 is recorded as 2.
        drawEllipse(pen, (int)x, (int) y, (int)width, (int)height);
    }

    @Override
    public void drawImage(ImageBase image, PointInt point) {
        drawImage(image, point.getX(), point.getY());
    }

    public void drawImage(ImageBase image, int x, int y) {
        // The destination size equals the image's own size, so the image is copied unscaled with
        // its top-left corner at (x, y).
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    public void drawImage(ImageBase image, Rectangle2 destRect, Rectangle2 srcRect, int unit) {
        // Both rectangles are widened to float form so the unit-aware overload below does all the
        // work.
        drawImage(image, RectangleF2.fromSpec(destRect), RectangleF2.fromSpec(srcRect), unit);
    }


    @Override
    public void drawImage(ImageBase image, RectangleF2 destRect, RectangleF2 srcRect, int unit) {
        RectangleF2 newRect = srcRect;
        // The source rectangle is converted only when its unit differs from the current page unit;
        // otherwise it is used exactly as given.
        if (unit != getPageUnit()) {
            newRect = com.belvovio.viewer.internal.c.a.a.c.graphics.DpiDefaults.convertUnits(unit, getPageUnit(), srcRect);
        }

        // The source rectangle is rounded to the nearest integer here, whereas the destination
        // rectangle below is truncated.
        int x = Math.round(newRect.getX());
        int y = Math.round(newRect.getY());

        int width = Math.round(newRect.getWidth());
        int height = Math.round(newRect.getHeight());

        // Width is clipped to the image's right edge: on a 100-pixel-wide image, x 80 with width
        // 30 becomes width 20.
        if (x + width > image.getWidth()) {
            width = image.getWidth() - x;
        }

        // Height is clipped to the bottom edge in the same way, and this must happen before the
        // flip below, which uses the clipped height.
        if (y + height > image.getHeight()) {
            height = image.getHeight() - y;
        }

        // The source y is re-expressed as a distance from the image's bottom edge. On a
        // 100-pixel-tall image, y 10 with height 20 becomes 100 - 30 = 70.
        y = image.getHeight() - (y + height);

        // The current frame's native image is cast to BufferedImage, so any other native image
        // type fails with a ClassCastException before a record is added.
        ExtBitBltRecord r = new ExtBitBltRecord(
                new BmpImage((BufferedImage) image.getCurrentFrame().getNativeImage(), true, null),
                new Rectangle(x, y, width, height),
                new Rectangle((int) destRect.getX(), (int) destRect.getY(), (int) destRect.getWidth(), (int) destRect.getHeight())
        );

        recorder.addRecord(r);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, RectangleF2 srcRect, int unit) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, RectangleF2 srcRect, int unit, FrameSet frameSet) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawImage(ImageBase image, int x, int y, int width, int height) {
        // The source is the whole image, given in the current page unit, so the conversion step in
        // the rectangle overload is skipped.
        drawImage(image, new Rectangle2(x, y, width, height), new Rectangle2(0, 0, image.getWidth(), image.getHeight()), getPageUnit());
    }

    @Override
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        // A single line becomes a two-point polyline, which is recorded as one move record
        // followed by one line-to record.
        Point[] points = new Point[] {
                new Point(x1, y1),
                new Point(x2, y2)
        };
        PenObject shadeOp = new PenObject(pen);
        drawPolyline(shadeOp, points);
    }

    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        drawLine(pen, (int)x1, (int)y1, (int)x2, (int)y2);
    }

    @Override
    public void drawLines(Pen pen, PointF2[] points) {
        PenObject shadeOp = new PenObject(pen);
        // Points are truncated to int. Fewer than two points makes drawPolyline throw before any
        // record is written.
        drawPolyline(shadeOp, toPoints(points));
    }

    @Override
    public void drawPath(Pen pen, VectorPath path) {
        PenObject shadeOp = new PenObject(pen);
        drawPath(shadeOp, path);
    }

    @Override
    public void drawPie(Pen pen, RectangleF2 bounds, float startAngle, float sweepAngle) {
        drawPie(pen, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        PenObject shadeOp = new PenObject(pen);
        drawPie(shadeOp, x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawRectangle(Pen pen, Rectangle2 rect) {
        drawRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen pen, float rectX, float rectY, float rectWidth, float rectHeight) {
        drawRectangle(pen, (int)rectX, (int)rectY, (int)rectWidth, (int)rectHeight);
    }

    public void drawRectangle(Pen pen, int x, int y, int width, int height) {
        PenObject shadeOp = new PenObject(pen);
        // A single rectangle is wrapped in a one-element array so it shares the save and restore
        // handling of the multi-rectangle helper.
        drawRectangles(shadeOp, new Rectangle[]{
                new Rectangle(x, y, width, height)
        });
    }

    @Override
    public void drawRectangles(Pen pen, RectangleF2[] rects) {
        PenObject shadeOp = new PenObject(pen);
        drawRectangles(shadeOp, toRectangles(rects));
    }

    @Override
    public void drawString(String text, FontSpec font, PaintBase brush, RectangleF2 bounds) {
        // A null string format means that no flags record is emitted for this text.
        drawString(text, font, brush, bounds, null);
    }

    @Override
    public void drawString(String text, FontSpec font, PaintBase brush, PointF2 basePoint) {
        drawString(text, font, brush, basePoint, null);
    }


    public void drawString(String text, FontSpec font, PaintBase brush, PointF2 basePoint, StringFormat2 nativeStringFormat) {
        // The font object record is emitted before the save-state record, so the font selection
        // lies outside the save and restore pair that surrounds the text.
        FontHeader fontObj = new FontHeader(font.getNativeFont());
        FontObject stream = new FontObject(fontObj);
        recorder.addRecord(stream);
        saveState();
        // The text color comes from resolveFont: a solid brush supplies its own color, a
        // ShapePaint supplies its foreground color, and any other paint gets the default color.
        TextColorRecord colorRecord = new TextColorRecord(ArgbColor.toAwtColorOrNull(resolveFont(brush)));
        recorder.addRecord(colorRecord);

        if (nativeStringFormat != null) {
            FlagsRecord flagsRecord = new FlagsRecord(nativeStringFormat);
            recorder.addRecord(flagsRecord);
        }
        // The text is encoded as UTF-16LE and placed at the base point, with its coordinates
        // truncated to int.
        TextRecord textRecord = new TextRecord(text, Charset.forName("UTF-16LE"), new Point((int) basePoint.getX(), (int) basePoint.getY()));
        recorder.addRecord(new TextOutRecord(textRecord));
        // This restore pairs with the save above, so saveDepth is the same after the call as
        // before it.
        restoreState();
    }

    @Override
    public void drawString(String text, FontSpec font, PaintBase brush, RectangleF2 bounds, StringFormat2 nativeStringFormat) {
        // The record order matches the point overload; only the text record differs, carrying a
        // truncated layout rectangle instead of a base point.
        FontHeader fontObj = new FontHeader(font.getNativeFont());
        FontObject stream = new FontObject(fontObj);
        recorder.addRecord(stream);
        saveState();
        TextColorRecord colorRecord = new TextColorRecord(ArgbColor.toAwtColorOrNull(resolveFont(brush)));
        recorder.addRecord(colorRecord);

        if (nativeStringFormat != null) {
            FlagsRecord flagsRecord = new FlagsRecord(nativeStringFormat);
            recorder.addRecord(flagsRecord);
        }

        TextRecord textRecord = new TextRecord(text, Charset.forName("UTF-16LE"), new Rectangle((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight()));
        recorder.addRecord(new TextOutRecord(textRecord));
        restoreState();
    }

    @Override
    public void drawString(String text, FontSpec font, PaintBase brush, float basePointX, float basePointY) {
        drawString(text, font, brush, basePointX, basePointY, null);
    }

    public void drawString(String text, FontSpec font, PaintBase brush, float basePointX, float basePointY, StringFormat2 nativeStringFormat) {
        drawString(text, font, brush, new PointF2(basePointX, basePointY), nativeStringFormat);
    }

    @Override
    public void restore(DrawStateHolder state) {

    }

    @Override
    public DrawStateHolder save() {
        return null;
    }

    @Override
    public DrawStateHolder beginContainer(RectangleF2 clipSource, RectangleF2 clipDest, int unit) {
        return null;
    }

    @Override
    public DrawState getDrawState() {
        return null;
    }

    @Override
    public void setDrawState(DrawState state) {

    }

    @Override
    public void fillClosedCurve(PaintBase shader, PointF2[] points, int fillMode, float tension) {
        // The fill mode is passed to the path constructor, and the closed curve is then filled
        // through the brush path helper.
        VectorPath path = new VectorPath(fillMode);
        path.addClosedCurve(points, tension);
        fillPath(shader, path);
    }

    @Override
    public void fillEllipse(PaintBase shader, RectangleF2 rect) {
        fillEllipse(shader, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());

    }

    public void fillEllipse(PaintBase shader, float x, float y, float width, float height) {
        fillEllipse(shader, (int)x, (int)y, (int)width, (int)height);
    }

    public void fillEllipse(PaintBase shader, int x, int y, int width, int height) {
        // BrushObject.of turns the paint into a brush record, and its color later drives the
        // background-color record written by setColor.
        BrushObject colorOp = BrushObject.of(shader);
        fillEllipse(colorOp, x, y, width, height);
    }

    @Override
    public void fillPath(PaintBase shader, VectorPath path) {
        BrushObject colorOp = BrushObject.of(shader);
        fillPath(colorOp, path);
    }

    @Override
    public void fillPie(PaintBase shader, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        BrushObject colorOp = BrushObject.of(shader);
        fillPie(colorOp, x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillPolygon(PaintBase shader, PointF2[] points) {
        BrushObject colorOp = BrushObject.of(shader);
        // Float points are truncated to int before the polygon record is built.
        fillPolygon(colorOp, toPoints(points));
    }

    @Override
    public void fillPolygon(PaintBase shader, PointInt[] points) {
        BrushObject colorOp = BrushObject.of(shader);
        fillPolygon(colorOp, toPoints(points));
    }

    @Override
    public void fillRectangle(PaintBase shader, RectangleF2 rect) {
        fillRectangle(shader, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(PaintBase shader, Rectangle2 rect) {
        fillRectangle(shader, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(PaintBase shader, int x, int y, int width, int height) {
        BrushObject colorOp = BrushObject.of(shader);
        // A single rectangle is wrapped in a one-element array so it shares the save, color and
        // restore steps of the multi-rectangle fill.
        fillRectangles(colorOp, new Rectangle[]{ new Rectangle(x, y, width, height) });
    }

    @Override
    public void fillRectangle(PaintBase shader, float x, float y, float width, float height) {
        fillRectangle(shader, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void fillRectangles(PaintBase shader, RectangleF2[] rects) {
        BrushObject colorOp = BrushObject.of(shader);
        fillRectangles(colorOp, toRectangles(rects));
    }

    @Override
    public void fillRegion(PaintBase shader, Region2 region) {

    }

    @Override
    public Region2[] measureCharacterRanges(String text, FontSpec font, RectangleF2 layoutRect, StringFormat2 stringFormat) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String text, FontSpec font, SizeF2 proposedSize, StringFormat2 stringFormat) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(Matrix2 transform) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(Matrix2 transform, int order) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void resetClip() {
        // reset clipping
        clipRegions = new com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2>();
        // The clip list is replaced with a fresh list covering the full recorder area, so every
        // earlier combine result is dropped.
        clipRegions.add(new Rectangle2(0, 0, recorder.getWidth(), recorder.getHeight()));
        ShapeRegions region = new ShapeRegions(toRectangles(clipRegions.toArray(new Rectangle2[0])));
        RegionObject objectRefOp = new RegionObject(region);
        recorder.addRecord(objectRefOp);

        // The clip record refers to the depth held just before the save that follows. No restore
        // comes after it, so each clip change leaves saveDepth one higher than before.
        clipDepth = saveDepth;
        saveState();
        SelectClipRegionRecord clipRecord = new SelectClipRegionRecord(clipDepth);
        recorder.addRecord(clipRecord);
    }

    @Override
    public void resetTransform() {
        // The viewport-origin record carries the negated translation truncated to int, and the
        // mirrored transform is then shifted by the same amounts.
        ViewportOrgRecord record = new ViewportOrgRecord((int) -transform.getTranslateX(), (int) -transform.getTranslateY());
        recorder.addRecord(record);
        // AffineTransform.translate works in the current scaled space. With a scale of 1, a
        // translateX of 10 is shifted by -10 and ends at 0.
        transform.translate((int)-transform.getTranslateX(),  (int)-transform.getTranslateY());
        // The scale is cancelled by its reciprocal: a scaleX of 2 records 0.5, and 2 × 0.5 leaves
        // the mirrored scale at 1.
        ScaledRectRecord scaledRectRecord = new ScaledRectRecord(1f / (float) transform.getScaleX(), 1f / (float) transform.getScaleY());
        recorder.addRecord(scaledRectRecord);
        transform.scale(1f / (float) transform.getScaleX(), 1f / (float) transform.getScaleY());
    }

    @Override
    public void rotateTransform(float angle) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void rotateTransform(float angle, int order) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void scaleTransform(float scalex, float scaley, int order) {
        // Only order 1 is rejected; every other order value appends the scale record and then
        // updates the mirrored transform so the two stay in step.
        if (order == 1) {
            throw new NotImplementedException2();
        }
        ScaledRectRecord scaledRectRecord = new ScaledRectRecord(scalex, scaley);
        recorder.addRecord(scaledRectRecord);
        transform.scale(scalex, scaley);
    }

    public void setClip(Rectangle2 bounds, int combineMode) {
        // The combine modes work as follows: 0 replaces the list with bounds, 1 intersects each
        // stored rectangle with bounds, 2 appends bounds, 3 keeps the parts covered by exactly one
        // side, 4 removes bounds from the list, and 5 keeps the part of bounds that no stored
        // rectangle covers.
        switch (combineMode) {
            case 0:
                clipRegions.clear();
                clipRegions.addItem(bounds);
                break;
            case 1: {
                com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2> result = new com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2>();
                Iterator iterator = clipRegions.itemIterator();
                while (iterator.hasNext()) {
                    Rectangle2 rect = (Rectangle2) iterator.next();
                    // intersect changes the stored rectangle object itself. A rectangle that ends
                    // up empty is still added to the result.
                    rect.intersect(bounds);
                    result.addItem(rect);
                }
                clipRegions = result;
                break;
            }
            case 2:
                clipRegions.addItem(bounds);
                break;
            case 3: {
                // This first half of mode 3 is the existing region with bounds cut out.
                com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2> negated = subtractRegion(bounds, clipRegions);
                // This second half starts from bounds and removes every existing rectangle from it
                // one at a time, leaving the part of bounds outside the old region.
                com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2> subtracted = new com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2>();
                subtracted.addItem(bounds);
                Iterator iterator = clipRegions.itemIterator();
                while (iterator.hasNext()) {
                    subtracted = subtractRegion((Rectangle2) iterator.next(), subtracted);
                }
                clipRegions = negated;
                // Putting both halves together gives the area covered by exactly one side.
                clipRegions.addRange(subtracted);


                break;
            }
            case 4:
                clipRegions = subtractRegion(bounds, clipRegions);
                break;
            case 5: {
                com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2> negation = new com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2>();
                negation.addItem(bounds);
                Iterator iterator = clipRegions.itemIterator();
                while (iterator.hasNext()) {
                    // Each pass cuts one existing rectangle out of what is left of bounds, so the
                    // final list is bounds minus the whole old region.
                    negation = subtractRegion((Rectangle2) iterator.next(), negation);
                }
                clipRegions = negation;
                break;
            }
            default:
                // Any combine mode outside 0 to 5 throws before the clip list is re-emitted or
                // saveDepth is changed.
                throw new InvalidEnumArgumentException("combineMode");
        }

        // The whole clip list is emitted again as a new region object after every change, not just
        // the part that changed.
        ShapeRegions region = new ShapeRegions(toRectangles(clipRegions.toArray(new Rectangle2[0])));
        RegionObject objectRefOp = new RegionObject(region);
        recorder.addRecord(objectRefOp);

        // The clip record refers to the depth held just before this extra save, which is never
        // matched by a restore here.
        clipDepth = saveDepth;
        saveState();
        SelectClipRegionRecord clipRecord = new SelectClipRegionRecord(clipDepth);
        recorder.addRecord(clipRecord);
    }

    @Override
    public void setClip(RectangleF2 bounds, int combineMode) {
        // Float bounds are truncated to int before they are combined.
        setClip(new Rectangle2((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight()), combineMode);
    }

    @Override
    public void setClip(Region2 region, int combineMode) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClip(VectorPath path, int combineMode) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void translateTransform(float transX, float transY) {
        // Order 0 is used by default, which is an order the three-argument overload accepts.
        translateTransform(transX, transY, 0);
    }

    @Override
    public void translateTransform(float transX, float transY, int order) {
        if (order == 1) {
            throw new NotImplementedException2();
        }
        // The viewport-origin record and the mirrored transform both use the truncated offsets, so
        // a translation of 2.7 is recorded and applied as 2.
        ViewportOrgRecord record = new ViewportOrgRecord((int) transX, (int) transY);
        recorder.addRecord(record);
        transform.translate((int) transX, (int) transY);
    }

    @Override
    public Region2 getClip() {
        // The returned region is the union of every stored clip rectangle, built up one rectangle
        // at a time.
        Region2 region = new Region2();
        Iterator iterator = clipRegions.itemIterator();
        while (iterator.hasNext()) {
            region.union((Rectangle2) iterator.next());
        }
        return region;
    }

    @Override
    public int getCompositingMode() {
        return compositingMode;
    }

    @Override
    public void setCompositingMode(int compositingMode) {
        // Only modes 0 and 1 are accepted; any other value throws before the stored mode or the
        // recorder is touched.
        if (compositingMode < 0 || compositingMode > 1) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentException2("invalid compositing mode");
        }

        this.compositingMode = compositingMode;
        int poState;
        // Mode 1 records the value 13 and mode 0 records the value 15.
        if (this.compositingMode == 1) {
            poState = 13;
        } else {
            poState = 15;
        }
        ShortIndexRecord record = new ShortIndexRecord((short) poState);
        recorder.addRecord(record);
    }

    @Override
    public int getCompositingQuality() {
        return 0;
    }

    @Override
    public void setCompositingQuality(int compositingQuality) {

    }

    @Override
    public float getDpiX() {
        // DPI is read from the recorder each time it is asked for, rather than being cached in
        // this object.
        return recorder.getDpiX();
    }

    @Override
    public float getDpiY() {
        return recorder.getDpiY();
    }

    @Override
    public int getInterpolationMode() {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setInterpolationMode(int value) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public float getPageScale() {
        return 0;
    }

    @Override
    public void setPageScale(float value) {

    }

    @Override
    public int getPageUnit() {
        return pageUnit;
    }

    @Override
    public void setPageUnit(int pageUnit) {
        // Only 0 is rejected. Any other integer is stored without a range check and later compared
        // against in drawImage.
        if (pageUnit == 0) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentException2("Bad argument", "value");
        }

        this.pageUnit = pageUnit;
    }

    @Override
    public int getPixelOffsetMode() {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setPixelOffsetMode(int value) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public PointInt getRenderingOrigin() {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setRenderingOrigin(PointInt value) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getSmoothingMode() {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setSmoothingMode(int value) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getTextContrast() {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setTextContrast(int value) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getTextRenderingHint() {
        return 0;
    }

    @Override
    public void setTextRenderingHint(int gridFitAndHinting) {

    }

    @Override
    public Matrix2 getTransform() {
        return Matrix2.wrap(transform);
    }

    @Override
    public void setTransform(Matrix2 transform) {
        throw new com.belvovio.viewer.internal.exceptions.NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public Graphics2D getNativeGraphics() {
        return null;
    }

    @Override
    public Shape getClipShape() {
        throw new NotImplementedException2();
    }

    private void drawArc(PenObject colorShade, int rectX, int rectY, int rectWidth, int rectHeight, int startAngle, int sweepAngle) {
        // The pen record goes in before the save, the arc record inside it, and the restore after,
        // so saveDepth returns to its starting value.
        recorder.addRecord(colorShade);
        saveState();
        Rectangle rect = new Rectangle(rectX, rectY, rectWidth, rectHeight);
        // The arc end points come from arcPoints, which places them on a circle of radius half the
        // smaller side, centred in the rectangle.
        Point[] points = arcPoints(rectX, rectY, rectWidth, rectHeight, startAngle, sweepAngle);
        recorder.addRecord(new ArcRecord(rect, points[0], points[1]));
        restoreState();
    }

    private void drawEllipse(PenObject colorShade, int x, int y, int width, int height) {
        recorder.addRecord(colorShade);
        saveState();
        // The ellipse record takes the bounding rectangle directly, with no further conversion.
        recorder.addRecord(new EllipseRecord(new Rectangle(x, y, width, height)));
        restoreState();
    }

    private void fillEllipse(BrushObject colorOp, int x, int y, int width, int height) {
        // Every fill helper follows the same order: brush record, save, background color, outline
        // drawn with a pen derived from the brush, color reset, restore, then a trailing brush.
        // The net effect is to leave saveDepth one higher than before.
        recorder.addRecord(colorOp);
        saveState();
        setColor(colorOp.getColor());
        drawEllipse(colorOp.toStyle(), x, y, width, height);
        resetColor();
        restoreState();
        // resetColor has just set fillColor to white, so the trailing brush emitted here is built
        // from white.
        setBrushFromColor();
    }

    private void drawPath(PenObject colorShade, VectorPath path) {
        // The path is deep-cloned so that flattening does not change the caller's path.
        VectorPath newPath = (VectorPath) path.deepClone();
        // Records are emitted only when flatten, called with flatness 25.0, returns true;
        // otherwise the call adds nothing to the recorder.
        if (newPath.getPath().flatten(null, 25.0f)) {
            recorder.addRecord(colorShade);
            saveState();
            PointF2[] floatPoints = newPath.getPoints();
            Point[] points = new Point[floatPoints.length];
            for (int i = 0; i < floatPoints.length; i++) {
                // Flattened points are truncated to int, so -1.7 becomes -1.
                points[i] = new Point((int) floatPoints[i].getX(), (int) floatPoints[i].getY());
            }

            PolylineRecord polyline = new PolylineRecord(points);
            recorder.addRecord(polyline);
            restoreState();
        }
    }

    private void fillPath(BrushObject colorOp, VectorPath path) {
        // The clone keeps closeFigure from altering the caller's path.
        path = (VectorPath) path.deepClone();
        // The figure is closed before the fill so that the outline returns to its starting point.
        path.closeFigure();
        recorder.addRecord(colorOp);
        saveState();
        setColor(colorOp.getColor());
        drawPath(colorOp.toStyle(), path);
        resetColor();
        restoreState();
        setBrushFromColor();
    }

    private void drawPie(PenObject colorShade, float rectX, float rectY, float rectWidth, float rectHeight,
                         float startAngle, float sweepAngle) {
        recorder.addRecord(colorShade);
        saveState();
        // The record rectangle is truncated to int, but arcPoints receives the original float
        // values.
        Rectangle rect = new Rectangle((int)rectX, (int)rectY, (int)rectWidth, (int)rectHeight);
        Point[] points = arcPoints(rectX, rectY, rectWidth, rectHeight, startAngle, sweepAngle);
        recorder.addRecord(new PieRecord(rect, points[0], points[1]));
        restoreState();
    }

    private void fillPie(BrushObject colorOp, float x, float y, float width, float height,
                         float startAngle, float sweepAngle) {
        recorder.addRecord(colorOp);
        saveState();
        setColor(colorOp.getColor());
        drawPie(colorOp.toStyle(), x, y, width, height, startAngle, sweepAngle);
        resetColor();
        restoreState();
        setBrushFromColor();
    }

    private void drawPolygon(PenObject colorShade, Point[] points) {
        recorder.addRecord(colorShade);
        saveState();
        PolygonRecord polygon = new PolygonRecord(points);
        recorder.addRecord(polygon);
        restoreState();
    }

    private void fillPolygon(BrushObject colorOp, Point[] points) {
        recorder.addRecord(colorOp);
        saveState();
        setColor(colorOp.getColor());
        drawPolygon(colorOp.toStyle(), points);
        resetColor();
        restoreState();
        setBrushFromColor();
    }

    private void drawPolyline(PenObject colorShade, Point[] points) {
        // The point count is checked before any record is added, so a short array leaves no
        // unmatched save-state record.
        if (points.length < 2) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentException2("Need more points");
        }
        recorder.addRecord(colorShade);
        saveState();
        // The first point becomes an offset (move) record and each later point a line-to record,
        // giving n - 1 segments for n points.
        OffsetRecord record = new OffsetRecord(points[0].x, points[0].y);
        recorder.addRecord(record);
        for (int i = 1; i < points.length; i++) {
            LineToRecord lineTo = new LineToRecord(points[i].x, points[i].y);
            recorder.addRecord(lineTo);
        }
        restoreState();
    }

    private void drawRectangles(PenObject colorShade, Rectangle[] rects) {
        recorder.addRecord(colorShade);
        saveState();
        // All rectangles share a single save and restore pair, rather than one pair per rectangle.
        for (int i = 0; i < rects.length; i++) {
            RectangleRecord rectangle = new RectangleRecord(rects[i]);
            recorder.addRecord(rectangle);
        }
        restoreState();
    }

    private void fillRectangles(BrushObject colorOp, Rectangle[] rects) {
        recorder.addRecord(colorOp);
        saveState();
        setColor(colorOp.getColor());
        drawRectangles(colorOp.toStyle(), rects);
        resetColor();
        restoreState();
        setBrushFromColor();
    }

    private Rectangle[] toRectangles(Rectangle2[] rects) {
        Rectangle[] result = new Rectangle[rects.length];
        for (int i = 0; i < rects.length; i++) {
            result[i] = Rectangle2.toAwtRectangle(rects[i]);
        }

        return result;
    }

    private Rectangle[] toRectangles(RectangleF2[] rects) {
        Rectangle[] result = new Rectangle[rects.length];
        for (int i = 0; i < rects.length; i++) {
            // Each field is truncated to int separately, so (1.9, 2.9, 3.9, 4.9) becomes (1, 2, 3,
            // 4).
            result[i] = new Rectangle((int)rects[i].getX(), (int)rects[i].getY(), (int)rects[i].getWidth(), (int)rects[i].getHeight());
        }

        return result;
    }

    private Point[] arcPoints(float x, float y, float width, float height, float a1, float a2) {
        float cx = x + width / 2;
        double cy = y + height / 2;
        // The radius is half the smaller side, so for a 100 by 40 rectangle the points lie 20
        // units from the centre, not on the ellipse itself.
        double r = Math.min(width / 2, height / 2);

        float aStart, aEnd;
        // A negative sweep keeps a1 as the start point; a positive sweep swaps the two, using a1 +
        // a2 as the start and a1 as the end.
        if (a2 < 0) {
            aStart = a1;
            aEnd = a1 + a2;
        } else {
            aStart = a1 + a2;
            aEnd = a1;
        }

        // For bounds (0, 0, 100, 100), a1 0 and a2 90, the centre is (50, 50) and the radius 50.
        // The start at 90 degrees gives (50, 100) and the end at 0 degrees gives (100, 50), both
        // truncated to int.
        Point p1 = new Point(
                (int) (cx + r * Math.cos(aStart * Math.PI / 180)),
                (int) (cy + r * Math.sin(aStart * Math.PI / 180)));
        Point p2 = new Point(
                (int) (cx + r * Math.cos(aEnd * Math.PI / 180)),
                (int) (cy + r * Math.sin(aEnd * Math.PI / 180)));

        return new Point[] { p1, p2 };
    }

    private Point[] toPoints(PointInt[] points) {
        Point[] res = new Point[points.length];

        for (int i = 0; i < points.length; i++) {
            res[i] = PointInt.toAwtPoint(points[i]);
        }

        return res;
    }

    private Point[] toPoints(PointF2[] points) {
        Point[] res = new Point[points.length];

        for (int i = 0; i < points.length; i++) {
            res[i] = new Point((int) points[i].getX(), (int)points[i].getY());
        }

        return res;
    }

    private void saveState() {
        // The record carries the depth before the increment: at depth 0 it writes 0 and leaves
        // saveDepth at 1.
        SaveStateRecord saveOp = new SaveStateRecord(saveDepth++);
        recorder.addRecord(saveOp);
    }

    private void restoreState() {
        // The decrement happens first, so at depth 1 the record carries 0, matching the save that
        // wrote 0.
        RestoreStateRecord restoreOp = new RestoreStateRecord(--saveDepth);
        recorder.addRecord(restoreOp);
    }

    private void setColor(Color color) {
        // A null color emits nothing and leaves fillColor unchanged.
        if (color != null) {
            // Index 2 is written before the background color; resetColor writes index 1
            // afterwards.
            IndexRecord r1 = new IndexRecord((short) 2);
            recorder.addRecord(r1);
            BackgroundColorRecord r2 = new BackgroundColorRecord(color);
            recorder.addRecord(r2);
            fillColor = color;
        }
    }

    private void resetColor() {
        IndexRecord r1 = new IndexRecord((short) 1);
        recorder.addRecord(r1);
        // fillColor goes back to white, which setBrushFromColor then reads.
        fillColor = Color.WHITE;
    }

    private void setBrushFromColor() {
        ColorStyle style = new ColorStyle(fillColor);
        BrushObject colorOp = new BrushObject(style);
        recorder.addRecord(colorOp);
        // This save has no matching restore, which is why every fill leaves saveDepth one higher
        // than before it was called.
        saveState();
    }

    private ArgbColor resolveFont(PaintBase shader) {
        // Paints that are neither a solid brush nor a ShapePaint fall back to the default color.
        ArgbColor color = ArgbColor.defaultColor();
        if (shader instanceof SolidBrush2) {
            SolidBrush2 solidBrush = (SolidBrush2) shader;
            color = solidBrush.getBrushData();
        } else if (shader instanceof ShapePaint) {
            ShapePaint bShapePaint = (ShapePaint) shader;
            color = bShapePaint.getForegroundBrush();
        }

        return color;
    }

    // Splits every target rectangle around its intersection with the hole into up to eight pieces.
    private com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2> subtractRegion(Rectangle2 hole, com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2> targetRegions) {
        com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2> result = new com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2>();

        Iterator iterator = targetRegions.itemIterator();
        while (iterator.hasNext()) {
            Rectangle2 targetRegion = (Rectangle2) iterator.next();
            // Intersecting a copy leaves the target rectangle itself unchanged.
            Rectangle2 intersection = targetRegion.copy();
            intersection.intersect(hole);
            if (!intersection.isEmpty()) {
                // The pieces form three bands: the band above the intersection, the strips to its
                // left and right, and the band below it. A hole that covers the whole target
                // yields pieces of zero size, so nothing is kept.
                Rectangle2[] rects = new Rectangle2[] {
                        new Rectangle2(targetRegion.getLeft(), targetRegion.getTop(), intersection.getLeft() - targetRegion.getLeft(), intersection.getTop() - targetRegion.getTop()),
                        new Rectangle2(intersection.getLeft(), targetRegion.getTop(), intersection.getWidth(), intersection.getTop() - targetRegion.getTop()),
                        new Rectangle2(intersection.getRight(), targetRegion.getTop(), targetRegion.getRight() - intersection.getRight(), intersection.getTop() - targetRegion.getTop()),
                        new Rectangle2(targetRegion.getLeft(), intersection.getTop(), intersection.getLeft() - targetRegion.getLeft(), intersection.getHeight()),
                        new Rectangle2(intersection.getRight(), intersection.getTop(), targetRegion.getRight() - intersection.getRight(), intersection.getHeight()),
                        new Rectangle2(targetRegion.getLeft(), intersection.getBottom(), intersection.getLeft() - targetRegion.getLeft(), targetRegion.getBottom() - intersection.getBottom()),
                        new Rectangle2(intersection.getLeft(), intersection.getBottom(), intersection.getWidth(), targetRegion.getBottom() - intersection.getBottom()),
                        new Rectangle2(intersection.getRight(), intersection.getBottom(), targetRegion.getRight() - intersection.getRight(), targetRegion.getBottom() - intersection.getBottom())
                };
                for (int i = 0; i < rects.length; i++) {
                    // Pieces with zero or negative width or height are dropped, which is how edges
                    // shared with the hole disappear.
                    if (rects[i].getWidth() > 0 && rects[i].getHeight() > 0) {
                        addRegion(result, rects[i]);
                    }
                }
            } else {
                // A target that the hole does not touch is carried over whole.
                addRegion(result, targetRegion);
            }
        }
        return result;
    }

    private static void addRegion(com.belvovio.viewer.internal.collections3.ArrayList2<Rectangle2> regions, Rectangle2 rect) {
        boolean found = false;
        Iterator iterator = regions.itemIterator();
        while (iterator.hasNext()) {
            // A rectangle is skipped if one already in the list contains it. Existing rectangles
            // that the new one contains are kept, so the result depends on the order in which
            // rectangles are added.
            if (((Rectangle2) iterator.next()).contains(rect)) {
                found = true;
                break;
            }
        }
        if (!found) {
            regions.addItem(rect);
        }
    }
}
