/*
 * Turns drawing calls for shapes, curves, text, images, clipping and transforms into a sequence of
 * metafile-style records written to a ButtonAppearance. Alongside the records it keeps a Java-side
 * copy of the clip rectangles, the transform and the save depth, so clip and transform queries are
 * answered from that copy. Most public overloads unpack their Rect2, ColorValue or point
 * arguments, truncate floats to int, and pass into a few private draw methods keyed by a
 * PenObjectRecord or a BrushObjectRecord. Those methods write the pen or brush record and bracket
 * the shape record between a SaveStateRecord and a RestoreStateRecord through beginState and
 * endState, which keep saveDepth in step. Clip changes rebuild the rectangle list, write it as one
 * region record and open a state level that a ClipDepthRecord remembers. Calls that need rotation,
 * path or region clips, or text measurement throw NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.PlatformInfo;
import com.belvovio.viewer.internal.core.render.ps.internal.bitmaprecords.StretchBitmapRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.drawing.BlendSpec;
import com.belvovio.viewer.internal.core.render.ps.internal.drawing.GraphicsContainer;
import com.belvovio.viewer.internal.core.render.ps.internal.drawing.LayoutContext;
import com.belvovio.viewer.internal.c.a.ps.internal.bQ.SymbolPaint;
import com.belvovio.viewer.internal.core.render.ps.internal.drawing.TransformMatrix;
import com.belvovio.viewer.internal.core.render.ps.internal.drawrecords.ArcRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.drawrecords.AutoShape2;
import com.belvovio.viewer.internal.core.render.ps.internal.drawrecords.ClipDepthRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.drawrecords.EllipseRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.drawrecords.LineToRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.drawrecords.PathPolygonRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.drawrecords.PieRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.drawrecords.RectangleRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.drawrecords.TextOutRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.imaging.ButtonAppearance;
import com.belvovio.viewer.internal.core.render.ps.internal.imaging.ContextFactory;
import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.core.render.ps.internal.media.TextRun;
import com.belvovio.viewer.internal.core.render.ps.internal.objectrecords.BrushObjectRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.objectrecords.FontObjectRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.objectrecords.PenObjectRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.objectrecords.RegionObjectRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.objectrecords.RestoreStateRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.objectrecords.SaveStateRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.objects.ColorBrush;
import com.belvovio.viewer.internal.core.render.ps.internal.objects.FontDefinition;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.RectangleRegion;
import com.belvovio.viewer.internal.core.render.ps.internal.staterecords.BackgroundModeRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.staterecords.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.staterecords.Countable;
import com.belvovio.viewer.internal.core.render.ps.internal.staterecords.LabelSize;
import com.belvovio.viewer.internal.core.render.ps.internal.staterecords.MoveToRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.staterecords.OffsetRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.staterecords.PolyFillModeRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.staterecords.RasterOpRecord;
import com.belvovio.viewer.internal.core.render.ps.internal.staterecords.ScaleRecord;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.core.render.ps.internal.units.UnitConverter;
import com.belvovio.viewer.internal.core.render.ps.platform.base.collections.EntryIterable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * The only state it needs between calls is the mirrored clip, transform, unit and depth counters
 * below; every drawing call writes its records to output at once, in call order.
 */
class WmfGraphics extends GraphicsContext {
    /**
     * Receives every record written here; its width and height size the initial clip and the area
     * painted by clear, and its DPI values are passed straight through by getDpiX and getDpiY.
     */
    private final ButtonAppearance output;
    /**
     * Holds only 0 or 1, as setCompositingMode rejects any other value before storing it.
     */
    private int compositingMode = 0;
    /**
     * Mirrors the offsets and scales already written as records, so getTransform reports what the
     * output has been told rather than querying it.
     */
    private final AffineTransform transform = new AffineTransform();
    /**
     * Acts as the current unit for image rectangles in blit: a rectangle given in another unit is
     * converted into this one first. It starts at 2, and setInterpolationMode refuses 0.
     */
    private int interpolationMode = 2;

    /**
     * The clip as a list of rectangles whose union is the visible area; each clip operation
     * rebuilds it and writes the whole list out as one region record.
     */
    private EntryIterable<Rect2> clipRegions = new EntryIterable<Rect2>();
    /**
     * Count of save levels opened so far; beginState writes the current value and then increments
     * it, and endState decrements it and then writes the new value.
     */
    private int saveDepth = 0;
    /**
     * Save depth at the moment of the most recent clip change; it stays at -1 until a clip
     * operation runs.
     */
    private int clipDepth = -1;
    /**
     * Background colour that emitBackColor turns into a solid brush record; setBackColor replaces
     * it, and resetClipState puts it back to white.
     */
    private Color backColor = Color.WHITE;


    public WmfGraphics(ButtonAppearance output) {
        this.output = output;

        // Starts with a single clip rectangle covering the whole output, so contains and the
        // clip-bounds getters have a region to work with before any clip call.
        clipRegions.add(new Rect2(0, 0, output.getWidth(), output.getHeight()));
    }

    @Override
    public void dispose() {
        // Closing the output ends the record stream, so nothing should be drawn through this
        // object afterwards.
        output.close();
    }

    @Override
    public void clear(ArgbColor color) {
        // Fills a rectangle that starts one unit before the origin on each axis and is one unit
        // larger than the output, so its far edges fall at exactly width and height; for example,
        // 200 by 100 gives (-1, -1, 201, 101), ending at x 200 and y 100.
        fillRegion(new ChildAnchorRecord(color), -1, -1, output.getWidth() + 1, output.getHeight() + 1);
    }

    @Override
    public void draw(SharedResource pen, Rect2 rect, float topLeft, float topRight) {
        // Unpacks the rectangle into the six-number overload, so topLeft and topRight arrive there
        // as the start angle and sweep of an arc.
        draw(pen, rect.getX(), rect.getY(), rect.getWidth(),
                rect.getHeight(), topLeft, topRight);
    }

    @Override
    public void draw(SharedResource pen, ColorValue rectF, float topLeft, float topRight) {
        draw(pen, rectF.getX(), rectF.getY(), rectF.getWidth(),
                rectF.getHeight(), topLeft, topRight);

    }

    @Override
    public void draw(SharedResource pen, int i, int i1, int i2, int i3, int i4, int i5) {
        // Six integers go to the private pen overload that writes an arc record; the last two are
        // a start angle and a sweep in degrees, turned into the arc's end points by
        // computeArcPoints.
        draw(new PenObjectRecord(pen), i, i1, i2, i3, i4, i5);
    }

    @Override
    public void draw(SharedResource pen, float f, float f1, float f2, float f3, float f4, float f5) {
        // Every value is truncated to int first, so this still resolves to the arc overload and
        // not the pie one that takes floats.
        draw(new PenObjectRecord(pen), (int) f, (int) f1,
                (int) f2, (int) f3, (int) f4, (int) f5);
    }

    @Override
    public void draw(SharedResource pen, PointF2 v1, PointF2 v2, PointF2 v3, PointF2 v4) {
        // Builds a one-segment Bezier path and sends it through draw(pen, path), which flattens it
        // into a polygon record.
        BlendSpec p = new BlendSpec();
        p.addBezier(v1, v2, v3, v4);
        draw(pen, p);
    }

    @Override
    public void draw(SharedResource pen, LongHash v1, LongHash v2, LongHash v3, LongHash v4) {
        BlendSpec p = new BlendSpec();
        p.addBezier(v1, v2, v3, v4);
        draw(pen, p);
    }

    @Override
    public void draw(SharedResource pen, float f, float f1, float f2, float f3, float f4, float f5, float f6, float f7) {
        BlendSpec p = new BlendSpec();
        p.addBezier(f, f1, f2, f3, f4, f5, f6, f7);
        draw(pen, p);
    }

    @Override
    public void draw(SharedResource pen, LongHash[] points) {
        BlendSpec p = new BlendSpec();
        p.addBeziers(points);
        draw(pen, p);
    }

    @Override
    public void draw(SharedResource pen, PointF2[] points) {
        BlendSpec p = new BlendSpec();
        p.addBeziers(points);
        draw(pen, p);
    }

    @Override
    public void drawClosedCurve(SharedResource pen, PointF2[] points) {
        // A closed curve with the default tension 0.5 and fill style 0, built by the overload that
        // creates the path with that fill style.
        draw(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(SharedResource pen, LongHash[] points) {
        draw(pen, points, 0.5f, 0);
    }

    @Override
    public void draw(SharedResource pen, LongHash[] v, float v1, int v2) {
        // The fill style is given to the path's constructor before the closed curve is added, so
        // the curve is built under that style.
        BlendSpec p = new BlendSpec(v2);
        p.addClosedCurve(v, v1);
        draw(pen, p);
    }

    @Override
    public void draw(SharedResource pen, PointF2[] v, float v1, int v2) {
        BlendSpec p = new BlendSpec(v2);
        p.addClosedCurve(v, v1);
        draw(pen, p);
    }

    @Override
    public void drawClosed(SharedResource pen, LongHash[] points) {
        // Despite the name, this draws an open curve through every point with tension 0.5, as the
        // three-argument overload covers all segments.
        draw(pen, points, 0.5f);
    }

    @Override
    public void drawClosed(SharedResource pen, PointF2[] points) {
        draw(pen, points, 0.5f);
    }

    @Override
    public void draw(SharedResource pen, PointF2[] points, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value 'points' cannot be null");
        // The segment count is one less than the point count, so four points give segments 0 to 3
        // with offset 0; a null array is rejected before its length is read.
        draw(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void draw(SharedResource pen, LongHash[] points, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value 'points' cannot be null");
        draw(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void draw(SharedResource pen, PointF2[] points, int offset, int numberOfSegments) {
        // Uses the default tension 0.5, the same value the other curve shortcuts pass.
        draw(pen, points, offset, numberOfSegments, 0.5f);
    }

    @Override
    public void draw(SharedResource pen, LongHash[] v, int v1, int v2, float v3) {
        BlendSpec p = new BlendSpec();
        p.addCurve(v, v1, v2, v3);
        draw(pen, p);
    }

    @Override
    public void draw(SharedResource pen, PointF2[] v, int v1, int v2, float v3) {
        BlendSpec p = new BlendSpec();
        p.addCurve(v, v1, v2, v3);
        draw(pen, p);
    }

    @Override
    public void draw(SharedResource pen, Rect2 rect) {
        // Reaches the four-integer pen overload, which writes an ellipse record for the rectangle.
        draw(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void draw(SharedResource pen, ColorValue rect) {
        draw(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void draw(SharedResource pen, int i, int i1, int i2, int i3) {
        // Wrapping the pen in a PenObjectRecord selects the private overload that writes an
        // ellipse record inside its own save level.
        draw(new PenObjectRecord(pen), i, i1, i2, i3);
    }

    @Override
    public void draw(SharedResource pen, float f, float f1, float f2, float f3) {
        // Each coordinate is truncated toward zero, so 10.9 becomes 10 and -0.5 becomes 0.
        draw(pen, (int) f, (int) f1, (int) f2, (int) f3);
    }

    @Override
    public void drawIcon(CellRange icon, Rect2 targetRect) {
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        // The target rectangle is copied before it is passed on, so later changes to the copy do
        // not reach the caller's rectangle.
        blit(icon.getImage(), targetRect.copy());
    }

    @Override
    public void drawIcon(CellRange icon, int x, int y) {
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        blit(icon.getImage(), x, y);
    }

    @Override
    public void drawIconRegion(CellRange icon, Rect2 targetRect) {
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        // Goes through blitCrop, which places the whole icon image into the target box with no
        // clamping and no vertical flip.
        blitCrop(icon.getImage(), targetRect.copy());
    }

    @Override
    public void blit(ImageBase srcImage, LongHash point) {
        blit(srcImage, point.getX(), point.getY());
    }

    @Override
    public void blit(ImageBase srcImage, PointF2 location) {
        blit(srcImage, location.getX(), location.getY());
    }

    @Override
    public void blit(ImageBase srcImage, LongHash[] destPoints) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, PointF2[] destPoints) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, Rect2 bounds) {
        blit(srcImage, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void blit(ImageBase srcImage, ColorValue bounds) {
        blit(srcImage, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void blit(ImageBase srcImage, int x, int y) {
        // Uses the image's own width and height, so the picture is placed at its natural size.
        blit(srcImage, x, y, srcImage.getWidth(), srcImage.getHeight());
    }

    @Override
    public void blit(ImageBase srcImage, float x, float y) {
        blit(srcImage, (int) x, (int) y);
    }

    @Override
    public void blit(ImageBase srcImage, Rect2 srcRect, Rect2 destRect, int units) {
        // Converts both rectangles to the float form and uses the ColorValue overload, where unit
        // conversion, clamping and the flip take place.
        blit(srcImage, ColorValue.fromRect(srcRect), ColorValue.fromRect(destRect), units);
    }

    @Override
    public void blit(ImageBase srcImage, ColorValue srcRect, ColorValue destRect, int units) {
        // Convert the rectangle from the given units to the current ones
        ColorValue adjustedDestRect = destRect;

        // When the caller's unit differs from the current one, destRect is converted into the
        // current unit; equal units pass through unchanged.
        if (units != getInterpolationMode()) {
            adjustedDestRect = UnitConverter.convert(units, getInterpolationMode(), destRect);
        }

        // Math.round is used here, so 10.5 becomes 11, while most other overloads truncate.
        int left = Math.round(adjustedDestRect.getX());
        int top = Math.round(adjustedDestRect.getY());
        int width = Math.round(adjustedDestRect.getWidth());
        int height = Math.round(adjustedDestRect.getHeight());

        // Clamps the box so it ends at the image edge; with an image 100 wide, left 80 and width
        // 40, width becomes 20.
        if (left + width > srcImage.getWidth()) {
            width = srcImage.getWidth() - left;
        }
        if (top + height > srcImage.getHeight()) {
            height = srcImage.getHeight() - top;
        }

        // Convert to Java coordinates
        top = srcImage.getHeight() - (top + height);

        // After the flip, an image 100 high with top 10 and height 30 gives top 60. The adjusted
        // box is passed as the first rectangle of the stretch record and srcRect, truncated, as
        // the second.
        StretchBitmapRecord rec = new StretchBitmapRecord(
                new BmpImage((BufferedImage) srcImage.getBitmap().getImage(), true, null),
                new Rectangle(left, top, width, height),
                new Rectangle((int) srcRect.getX(), (int) srcRect.getY(),
                        (int) srcRect.getWidth(), (int) srcRect.getHeight()));

        output.write(rec);
    }

    @Override
    public void blit(ImageBase srcImage, LongHash[] parallelogram, Rect2 srcRect, int units) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, PointF2[] parallelogram, ColorValue srcRect, int units) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, LongHash[] parallelogram, Rect2 srcRect, int units, ContextFactory imgAttribs) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, PointF2[] parallelogram, ColorValue srcRect, int units, ContextFactory imgAttribs) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, int x, int y, int width, int height) {
        // The placement box goes into the srcRect slot and the whole image into the destRect slot.
        // The clamp then changes nothing and the flip gives top 0, so the record's first rectangle
        // is the full image and its second is (x, y, width, height).
        blit(srcImage, new Rect2(x, y, width, height), new Rect2(0, 0, srcImage.getWidth(), srcImage.getHeight()), getInterpolationMode());
    }

    @Override
    public void blit(ImageBase srcImage, float x, float y, float width, float height) {
        blit(srcImage, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void blit(ImageBase srcImage, int x, int y, Rect2 srcRect, int units) {
        blit(srcImage, x, y, ColorValue.fromRect(srcRect), units);
    }

    @Override
    public void blit(ImageBase srcImage, float x, float y, ColorValue srcRect, int units) {
        // Only the size of srcRect is converted into the current unit; the box at (x, y) with that
        // size goes into the first rectangle slot, and srcRect itself into the second.
        ColorValue adjustedFrom = UnitConverter.convert(units, interpolationMode, srcRect);
        blit(srcImage, new ColorValue(x, y, adjustedFrom.getWidth(), adjustedFrom.getHeight()), srcRect, units);
    }

    @Override
    public void blit(ImageBase srcImage, Rect2 destRect, int x, int y, int width, int height, int units) {
        blit(srcImage, destRect, (float) x, (float) y, (float) width, (float) height, units);
    }

    @Override
    public void blit(ImageBase srcImage, Rect2 destRect, float x, float y, float width, float height, int units) {
        // The given Rect2 fills the first rectangle slot and the four numbers the second, and both
        // are in the caller's unit when the ColorValue overload receives them.
        blit(srcImage, ColorValue.fromRect(destRect), new ColorValue(x, y, width, height), units);
    }

    @Override
    public void blit(ImageBase srcImage, Rect2 destRect, int x, int y, int width, int height, int units, ContextFactory imgAttribs) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, Rect2 destRect, float x, float y, float width, float height, int units, ContextFactory imgAttribs) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, LongHash[] parallelogram, Rect2 srcRect, int units, ContextFactory imgAttribs, DeferredOperation callback) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, PointF2[] parallelogram, ColorValue srcRect, int units, ContextFactory imgAttribs, DeferredOperation callback) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, LongHash[] parallelogram, Rect2 srcRect, int units, ContextFactory imgAttribs, DeferredOperation callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, PointF2[] parallelogram, ColorValue srcRect, int units, ContextFactory imgAttribs, DeferredOperation callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, Rect2 destRect, int x, int y, int width, int height, int units, ContextFactory imgAttribs, DeferredOperation callback) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, Rect2 destRect, float x, float y, float width, float height, int units, ContextFactory imgAttribs, DeferredOperation callback) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, Rect2 destRect, int x, int y, int width, int height, int units, ContextFactory imgAttribs, DeferredOperation callback, PlatformInfo callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void blit(ImageBase srcImage, Rect2 destRect, float x, float y, float width, float height, int units, ContextFactory imgAttribs, DeferredOperation callback, PlatformInfo callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void blitCrop(ImageBase localBitmap, LongHash offsets) {
        // The offset point becomes the top-left of a box the size of the image.
        blitCrop(localBitmap, offsets.getX(), offsets.getY());
    }

    @Override
    public void blitCrop(ImageBase localBitmap, Rect2 destRect) {
        // The rectangle's size is used as is, so the image is stretched to fit it.
        blitCrop(localBitmap, destRect.getX(), destRect.getY(), destRect.getWidth(), destRect.getHeight());
    }

    @Override
    public void blitCrop(ImageBase localBitmap, int x, int y) {
        blitCrop(localBitmap, x, y, localBitmap.getWidth(), localBitmap.getHeight());
    }

    @Override
    public void blitCrop(ImageBase localBitmap, int x, int y, int width, int height) {
        // Unlike blit, nothing is clamped or flipped here: the first rectangle is always the full
        // image from (0, 0) and the second is the box given by the caller.
        StretchBitmapRecord rec = new StretchBitmapRecord(
                new BmpImage((BufferedImage) localBitmap.getBitmap().getImage(), true, null),
                new Rectangle(0, 0, localBitmap.getWidth(), localBitmap.getHeight()), new Rectangle(x, y, width, height));

        output.write(rec);
    }

    @Override
    public void blitRegion(ImageBase srcImage, Rect2 region) {
        // Takes the image portion from the origin with the region's size, clamped to the image.
        // For a 50 by 40 image and region (10, 10, 60, 20), width becomes 50 and the flipped top
        // becomes 40 minus 20, which is 20.
        int left = 0;
        int top = 0;
        int width = region.getWidth();
        int height = region.getHeight();

        if (left + width > srcImage.getWidth()) {
            width = srcImage.getWidth() - left;
        }
        if (top + height > srcImage.getHeight()) {
            height = srcImage.getHeight() - top;
        }

        // Convert to Java coordinates
        top = srcImage.getHeight() - (top + height);

        StretchBitmapRecord rec = new StretchBitmapRecord(
                new BmpImage((BufferedImage) srcImage.getBitmap().getImage(), true, null),
                new Rectangle(left, top, width, height),
                new Rectangle(region.getX(), region.getY(),
                        region.getWidth(), region.getHeight()));

        // The region's own rectangle, unclamped, is the record's second rectangle, while the
        // clamped and flipped portion is the first.
        output.write(rec);
    }

    @Override
    public void blit(SharedResource pen, PointF2 topLeftCorner, PointF2 topRightCorner) {
        // The two corners become the end points of a single line, drawn by drawPolyline.
        drawPolyline(pen, topLeftCorner.getX(), topLeftCorner.getY(), topRightCorner.getX(), topRightCorner.getY());
    }

    @Override
    public void blit(SharedResource pen, LongHash topLeftCorner, LongHash topRightCorner) {
        drawPolyline(pen, topLeftCorner.getX(), topLeftCorner.getY(), topRightCorner.getX(), topRightCorner.getY());
    }

    @Override
    public void drawPolyline(SharedResource pen, int x1, int y1, int x2, int y2) {
        Point[] points = new Point[]{new Point(x1, y1), new Point(x2, y2)};
        // Two points are exactly the minimum the private drawPolyline accepts, so this always
        // passes its check.
        drawPolyline(new PenObjectRecord(pen), points);
    }

    @Override
    public void drawPolyline(SharedResource pen, float x1, float y1, float x2, float y2) {
        drawPolyline(pen, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    @Override
    public void drawPolyline(SharedResource pen, PointF2[] points) {
        // Points are truncated to int by toPointsF before the move-to and line-to records are
        // written.
        drawPolyline(new PenObjectRecord(pen), toPointsF(points));
    }

    @Override
    public void drawPolyline(SharedResource pen, LongHash[] points) {
        drawPolyline(new PenObjectRecord(pen), toPoints(points));
    }

    @Override
    public void draw(SharedResource pen, BlendSpec path) {
        draw(new PenObjectRecord(pen), path);
    }

    @Override
    public void drawPolyline(SharedResource pen, Rect2 rect, float top, float bottom) {
        // Unpacks the rectangle into the six-float overload, which writes a pie record with top
        // and bottom as the start angle and sweep.
        drawPolyline(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), top, bottom);
    }

    @Override
    public void drawPolyline(SharedResource pen, ColorValue rect, float top, float bottom) {
        drawPolyline(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), top, bottom);
    }

    @Override
    public void drawPolyline(SharedResource pen, float rectX, float rectY, float rectWidth, float rectHeight, float x1, float y1) {
        // Calls the float pen overload, which writes a pie record rather than a line; x1 and y1
        // act as the start angle and sweep in degrees.
        draw(new PenObjectRecord(pen), rectX, rectY, rectWidth, rectHeight, x1, y1);
    }

    @Override
    public void drawPolyline(SharedResource pen, int rectX, int rectY, int rectWidth, int rectHeight, int x1, int y1) {
        drawPolyline(pen, (float) rectX, (float) rectY, (float) rectWidth, (float) rectHeight, (float) x1, (float) y1);
    }

    @Override
    public void drawPoints(SharedResource pen, LongHash[] points) {
        // Writes the points as one AutoShape2 record inside a save level, not as separate points.
        draw(new PenObjectRecord(pen), toPoints(points));
    }

    @Override
    public void drawPoints(SharedResource pen, PointF2[] points) {
        draw(new PenObjectRecord(pen), toPointsF(points));
    }

    @Override
    public void drawCircle(SharedResource pen, ColorValue circleRect) {
        drawCircle(pen, circleRect.getX(), circleRect.getY(), circleRect.getWidth(), circleRect.getHeight());
    }

    @Override
    public void drawCircle(SharedResource pen, Rect2 circleRect) {
        drawCircle(pen, circleRect.getX(), circleRect.getY(), circleRect.getWidth(), circleRect.getHeight());
    }

    @Override
    public void drawCircle(SharedResource pen, float x, float y, float width, float height) {
        drawCircle(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawCircle(SharedResource pen, int x, int y, int width, int height) {
        // Writes a rectangle record for the box; no ellipse record is involved on this path.
        draw(new PenObjectRecord(pen), new Rectangle[]{new Rectangle(x, y, width, height)});
    }

    @Override
    public void draw(SharedResource pen, ColorValue[] rectangles) {
        // Each float rectangle is truncated to int and all of them go into a single save level,
        // one rectangle record each.
        draw(new PenObjectRecord(pen), toRectanglesF(rectangles));
    }

    @Override
    public void draw(SharedResource pen, Rect2[] rectangles) {
        draw(new PenObjectRecord(pen), toRectangles(rectangles));
    }

    @Override
    public void drawText(String sText, Bounds oFnt, TransformablePaint oTr, ColorValue rect) {
        drawText(sText, oFnt, oTr, rect, null);
    }

    @Override
    public void drawText(String sText, Bounds oFnt, TransformablePaint oTr, PointF2 location) {
        drawText(sText, oFnt, oTr, location, null);
    }

    @Override
    public void drawText(String sText, Bounds r, TransformablePaint oTr, PointF2 location, PathData uPath) {
        // The font record is written before the save level opens, so the restore at the end leaves
        // it out of the bracketed text settings.
        FontDefinition fo = new FontDefinition(r.getNativeFont());
        FontObjectRecord fn = new FontObjectRecord(fo);

        output.write(fn);

        beginState();
        // The text colour record takes the RGB value of the colour drawn from the brush, and
        // resolveGraphics falls back to the default colour for other brush types.
        output.write(new LabelSize(ArgbColor.toRgb(resolveGraphics(oTr))));
        // When a path is given, it is written as an extra record after the colour and before the
        // text.
        if (uPath != null) {
            output.write(new BaseRecord(uPath));
        }
        // The text is encoded with the charset of the default encoding, and the position is
        // truncated to whole units.
        output.write(new TextOutRecord(new TextRun(sText, EncodingBase.getCharset(EncodingBase.getDefault()),
                new Point((int) location.getX(), (int) location.getY()))));
        endState();
    }

    @Override
    public void drawText(String sText, Bounds r, TransformablePaint oTr, ColorValue rect, PathData uPath) {
        FontDefinition fo = new FontDefinition(r.getNativeFont());
        FontObjectRecord fn = new FontObjectRecord(fo);

        output.write(fn);

        beginState();
        output.write(new LabelSize(ArgbColor.toRgb(resolveGraphics(oTr))));
        if (uPath != null) {
            output.write(new BaseRecord(uPath));
        }
        // Same sequence as the point overload, but the text run is placed in a truncated rectangle
        // instead of at a point.
        output.write(new TextOutRecord(new TextRun(sText, EncodingBase.getCharset(EncodingBase.getDefault()),
                new Rectangle((int) rect.getX(), (int) rect.getY(),
                        (int) rect.getWidth(), (int) rect.getHeight()))));
        endState();
    }

    @Override
    public void drawText(String sText, Bounds oFnt, TransformablePaint oTr, float x, float y) {
        drawText(sText, oFnt, oTr, x, y, null);
    }

    @Override
    public void drawText(String sText, Bounds oFnt, TransformablePaint oTr, float x, float y, PathData uPath) {
        // The two coordinates become a PointF2 so the point overload writes the records.
        drawText(sText, oFnt, oTr, new PointF2(x, y), uPath);
    }

    @Override
    public void endContainer(GraphicsContainer container) {
    }

    @Override
    public GraphicsContainer beginContainer() {
        return null;
    }

    @Override
    public GraphicsContainer beginContainer(Rect2 r, Rect2 r1, int v) {
        return null;
    }

    @Override
    public GraphicsContainer beginContainer(ColorValue r, ColorValue r1, int v) {
        return null;
    }

    @Override
    public LayoutContext save() {
        return null;
    }

    @Override
    public void restore(LayoutContext state) {
    }

    @Override
    public void setRawData(byte[] raw) {
    }

    @Override
    public void setClipRect(Rect2 rect) {
        // Applies combine mode 4, which removes the overlap with rect from every current clip
        // region, as intersectClip computes.
        combineClip(rect, 4);
    }

    @Override
    public void setClipRect(RectLayout cpx) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void fill(TransformablePaint brush, PointF2[] points) {
        // Uses fill style 0 and, through the next overload, tension 0.5.
        fill(brush, points, 0);
    }

    @Override
    public void fill(TransformablePaint brush, LongHash[] points) {
        fill(brush, points, 0);
    }

    @Override
    public void fill(TransformablePaint brush, PointF2[] points, int fillStyle) {
        fill(brush, points, fillStyle, 0.5f);
    }

    @Override
    public void fill(TransformablePaint brush, LongHash[] v, int v1) {
        fill(brush, v, v1, 0.5f);
    }

    @Override
    public void fill(TransformablePaint brush, PointF2[] v, int v1, float v2) {
        // The fill style is set on the path before the closed curve is added, and the brush path
        // draw then writes it out.
        BlendSpec p = new BlendSpec(v1);
        p.addClosedCurve(v, v2);
        fill(brush, p);
    }

    @Override
    public void fill(TransformablePaint brush, LongHash[] v, int v1, float v2) {
        BlendSpec p = new BlendSpec(v1);
        p.addClosedCurve(v, v2);
        fill(brush, p);
    }

    @Override
    public void fill(TransformablePaint brush, Rect2 rect) {
        // Reaches the four-integer fill, which outlines an ellipse for the box through the brush's
        // pen.
        fill(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fill(TransformablePaint brush, ColorValue rect) {
        fill(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fill(TransformablePaint brush, float x, float y, float width, float height) {
        fill(brush, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void fill(TransformablePaint brush, int x, int y, int width, int height) {
        // BrushObjectRecord.fromBrush selects the brush overload, which writes the brush, sets the
        // background and then draws an ellipse with the brush's pen.
        draw(BrushObjectRecord.fromBrush(brush), x, y, width, height);
    }

    @Override
    public void fill(TransformablePaint brush, BlendSpec path) {
        draw(BrushObjectRecord.fromBrush(brush), path);
    }

    @Override
    public void fill(TransformablePaint brush, Rect2 rect, float startAngle, float sweepAngle) {
        fill(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fill(TransformablePaint brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        fill(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void fill(TransformablePaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Writes the brush and then a pie record through its pen; the angles stay as floats until
        // computeArcPoints has run.
        draw(BrushObjectRecord.fromBrush(brush), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillRegion(TransformablePaint brush, PointF2[] region) {
        // The points are truncated and written as one AutoShape2 record under the brush.
        draw(BrushObjectRecord.fromBrush(brush), toPointsF(region));
    }

    @Override
    public void fillRegion(TransformablePaint brush, LongHash[] region) {
        draw(BrushObjectRecord.fromBrush(brush), toPoints(region));
    }

    @Override
    public void fillRegion(TransformablePaint brush, LongHash[] region, int fillStyle) {
        // The fill style picks a polygon fill-mode record before the shape is drawn; see the
        // private overload for the mapping.
        draw(BrushObjectRecord.fromBrush(brush), toPoints(region), fillStyle);
    }

    @Override
    public void fillRegion(TransformablePaint brush, PointF2[] region, int fillStyle) {
        draw(BrushObjectRecord.fromBrush(brush), toPointsF(region), fillStyle);
    }

    @Override
    public void fillRegion(TransformablePaint brush, ColorValue region) {
        fillRegion(brush, region.getX(), region.getY(), region.getWidth(), region.getHeight());
    }

    @Override
    public void fillRegion(TransformablePaint brush, Rect2 region) {
        fillRegion(brush, region.getX(), region.getY(), region.getWidth(), region.getHeight());
    }

    @Override
    public void fillRegion(TransformablePaint brush, int x, int y, int width, int height) {
        // Writes one rectangle record under the brush; the float and ColorValue variants all end
        // here after truncation.
        draw(BrushObjectRecord.fromBrush(brush), new Rectangle[]{new Rectangle(x, y, width, height)});
    }

    @Override
    public void fillRegion(TransformablePaint brush, float x, float y, float width, float height) {
        fillRegion(brush, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void fill(TransformablePaint brush, Rect2[] rectangles) {
        // Every rectangle is written under one brush selection and one save level.
        draw(BrushObjectRecord.fromBrush(brush), toRectangles(rectangles));
    }

    @Override
    public void fill(TransformablePaint brush, ColorValue[] rectangles) {
        draw(BrushObjectRecord.fromBrush(brush), toRectanglesF(rectangles));
    }

    @Override
    public void fill(TransformablePaint brush, RectLayout region) {

    }

    @Override
    public void flush() {
    }

    @Override
    public void setCompositingModeRaw(int raw) {
    }

    @Override
    public ArgbColor getNearestColor(ArgbColor backColor) {
        throw new NotImplementedException();
    }

    @Override
    public void intersectClipRegion(RectLayout region) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void intersectClipRect(ColorValue rect) {
        // Combine mode 1 intersects each stored rectangle with rect in place.
        combineClip(rect, 1);
    }

    @Override
    public void intersectClipRect(Rect2 rect) {
        combineClip(rect, 1);
    }

    @Override
    public boolean contains(LongHash point) {
        return contains(point.getX(), point.getY());
    }

    @Override
    public boolean contains(ColorValue rect) {
        return contains(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public boolean contains(PointF2 point) {
        return contains(point.getX(), point.getY());
    }

    @Override
    public boolean contains(Rect2 rect) {
        return contains(ColorValue.fromRect(rect));
    }

    @Override
    public boolean contains(float x, float y) {
        return contains((int) x, (int) y);
    }

    @Override
    public boolean contains(int x, int y) {
        // A point counts as visible when any one clip rectangle contains it; an empty list gives
        // false.
        for (Rect2 rect : clipRegions) {
            if (rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(float x, float y, float width, float height) {
        throw new NotImplementedException();
    }

    @Override
    public boolean contains(int x, int y, int width, int height) {
        return contains((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public RectLayout[] measureCharacterRanges(String sText, Bounds oFnt, ColorValue rect, PathData uPath) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public TextFormat measureString(String sText, Bounds oFnt) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public TextFormat measureString(String sText, Bounds oFnt, TextFormat oTr) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public TextFormat measureString(String sText, Bounds oFnt, int maxWidth) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public TextFormat measureString(String sText, Bounds oFnt, TextFormat oTr, PathData uPathData) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public TextFormat measureString(String sText, Bounds oFnt, int maxWidth, PathData uPathData) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public TextFormat measureString(String sText, Bounds oFnt, PointF2 p, PathData uPathData) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public TextFormat measureString(String sText, Bounds oFnt, TextFormat oTr, PathData uPathData, int[] intervals, int[] height) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void setTransform(TransformMatrix matrix) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void setTransform(TransformMatrix transform, int availableHeight) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void resetClip() {
        // Replaces the list with the full output area, writes it as the region, and opens a state
        // level whose depth the ClipDepthRecord carries.
        clipRegions = new EntryIterable<Rect2>();
        clipRegions.add(new Rect2(0, 0, output.getWidth(), output.getHeight()));

        output.write(new RegionObjectRecord(new RectangleRegion(toRectangles(clipRegions.toArray(new Rect2[]{})))));
        clipDepth = saveDepth;
        beginState();
        output.write(new ClipDepthRecord(clipDepth));
    }

    @Override
    public void resetTransform() {
        // Writes an offset of minus the current translation, truncated, and applies the same move
        // to the mirror; with translation (10, 5) and scale 1, this writes (-10, -5) and the
        // translation becomes 0.
        output.write(new OffsetRecord((int) -transform.getTranslateX(), (int) -transform.getTranslateY()));
        transform.translate((int) -transform.getTranslateX(), (int) -transform.getTranslateY());

        // Then writes a scale by the reciprocals of the mirror's scale factors and applies it, so
        // scale factors of 2 and 4 give a record of (0.5, 0.25).
        output.write(new ScaleRecord(1 / (float) transform.getScaleX(), 1 / (float) transform.getScaleY()));
        transform.scale(1 / (float) transform.getScaleX(), 1 / (float) transform.getScaleY());
    }

    @Override
    public void rotate(float angle) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void rotate(float angle, int order) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void scale(float scaleX, float scaleY) {
        // Order 0 is used, which the three-argument overload accepts.
        scale(scaleX, scaleY, 0);
    }

    @Override
    public void scale(float scaleX, float scaleY, int order) {
        if (order == 1) {
            throw new NotImplementedException();
        }

        // The record and the mirror get the same factors in the same order, so getTransform keeps
        // matching what was emitted.
        output.write(new ScaleRecord(scaleX, scaleY));
        transform.scale(scaleX, scaleY);
    }

    @Override
    public void setClip(ColorValue region) {
        // Truncates the float box and replaces the whole clip with it through the one-argument
        // combineClip.
        combineClip(new Rect2((int) region.getX(), (int) region.getY(), (int) region.getWidth(),
                (int) region.getHeight()));
    }

    @Override
    public void setClip(BlendSpec path) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void combineClip(Rect2 rect) {
        // Unlike mode 0, this creates a fresh list holding the caller's rectangle itself, so later
        // in-place intersections change that object.
        clipRegions = new EntryIterable<Rect2>();
        clipRegions.add(rect);

        output.write(new RegionObjectRecord(new RectangleRegion(toRectangles(clipRegions.toArray(new Rect2[]{})))));
        clipDepth = saveDepth;
        beginState();
        output.write(new ClipDepthRecord(clipDepth));
    }

    @Override
    public void setClip(GraphicsContext value) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void setClip(RectLayout region) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void setClip(GraphicsContext g, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void combineClip(Rect2 rect, int combineMode) {
        // Each mode rebuilds clipRegions from the current list and rect, and the region record
        // below is written for every valid mode.
        switch (combineMode) {
            case 0:
                // Mode 0 replaces the clip with rect alone.
                clipRegions.clear();
                clipRegions.addItem(rect);
                break;
            case 1:
                // Mode 1 calls intersect on each stored rectangle itself, so the objects already
                // in the list are changed and carried into the new list.
                EntryIterable<Rect2> updatedClipRegions = new EntryIterable<Rect2>();
                for (Rect2 clip : clipRegions) {
                    clip.intersect(rect);
                    updatedClipRegions.addItem(clip);
                }

                clipRegions = updatedClipRegions;
                break;
            case 2:
                // Mode 2 widens the clip by adding rect as another rectangle of the union;
                // overlapping rectangles are kept as they are.
                clipRegions.addItem(rect);
                break;
            case 3:
                // Mode 3 keeps the parts of the clip outside rect, then adds the parts of rect
                // lying outside every clip rectangle, so the result covers the areas in exactly
                // one of the two.
                EntryIterable<Rect2> shrinkedClip = intersectClip(rect, clipRegions);

                EntryIterable<Rect2> compoundExcludeClip = new EntryIterable<Rect2>();
                compoundExcludeClip.addItem(rect);

                for (Rect2 clip : clipRegions) {
                    // Each pass cuts the next clip rectangle out of the remaining pieces of rect,
                    // so after the loop only the pieces covered by no clip rectangle are left.
                    compoundExcludeClip = intersectClip(clip, compoundExcludeClip);
                }

                clipRegions = shrinkedClip;
                clipRegions.addRange(compoundExcludeClip);
                break;
            case 4:
                // Mode 4 keeps only the parts of each clip rectangle lying outside rect, as
                // computed by intersectClip.
                clipRegions = intersectClip(rect, clipRegions);
                break;
            case 5:
                // Mode 5 starts from rect and cuts every clip rectangle out of it, so the new clip
                // is the part of rect that the old clip did not cover.
                EntryIterable<Rect2> excludeClip = new EntryIterable<Rect2>();
                excludeClip.addItem(rect);

                for (Rect2 clip : clipRegions) {
                    excludeClip = intersectClip(clip, excludeClip);
                }

                clipRegions = excludeClip;
                break;
            default:
                // Any mode outside 0 to 5 throws before anything is written, so the output and the
                // clip list are left as they were.
                throw new ArgumentOutOfRangeException("combineMode");
        }

        // Pass to real graphics object and remember position
        output.write(new RegionObjectRecord(new RectangleRegion(toRectangles(clipRegions.toArray(new Rect2[]{})))));
        // clipDepth takes saveDepth before beginState increments it; with saveDepth 3, the
        // ClipDepthRecord says 3 and saveDepth becomes 4. The level stays open after this method
        // returns.
        clipDepth = saveDepth;
        beginState();
        output.write(new ClipDepthRecord(clipDepth));
    }

    @Override
    public void combineClip(ColorValue region, int combineMode) {
        // The float region is truncated to an integer Rect2 before combining.
        combineClip(new Rect2((int) region.getX(), (int) region.getY(), (int) region.getWidth(), (int) region.getHeight()), combineMode);
    }

    @Override
    public void setClip(RectLayout region, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClip(BlendSpec path, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void transformPoints(int cropRight, int cropBottom, PointF2[] points) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void transformPoints(int cropRight, int cropBottom, LongHash[] points) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void translateClip(int cropLeft, int cropTop) {
        throw new NotImplementedException();
    }

    @Override
    public void translateClip(float scaleX, float scaleY) {
        throw new NotImplementedException();
    }

    @Override
    public void translate(float dx, float dy) {
        translate(dx, dy, 0);
    }

    @Override
    public void translate(float dx, float dy, int order) {
        if (order == 1) {
            throw new NotImplementedException();
        }

        // The offset is truncated before it is written and before it is applied to the mirror, so
        // translate(2.7, -1.2) moves both by (2, -1).
        output.write(new OffsetRecord((int) dx, (int) dy));
        transform.translate((int) dx, (int) dy);
    }

    @Override
    public RectLayout getClip() {
        // Builds the result by merging every clip rectangle into one RectLayout; an empty list
        // gives a fresh RectLayout with nothing added.
        RectLayout r = new RectLayout();
        for (Rect2 clip : clipRegions) {
            r.union(clip);
        }

        return r;
    }

    @Override
    public ColorValue getVisibleClipBounds() {
        // Returns the bounding box of all clip rectangles, reading the first one without a check,
        // so the list must hold at least one; modes 3 to 5 can leave it empty.
        ColorValue visibleClipBounds = ColorValue.fromRect(clipRegions.get_Item(0));
        for (int i = 1; i < clipRegions.size(); i++) {
            visibleClipBounds = ColorValue.union(visibleClipBounds, ColorValue.fromRect(clipRegions.get_Item(i)));
        }
        return visibleClipBounds;
    }

    @Override
    public int getCompositingMode() {
        return compositingMode;
    }

    @Override
    public void setCompositingMode(int compositingMode) {
        switch (compositingMode) {
            case 1:
            case 0: {
                this.compositingMode = compositingMode;

                // Mode 1 maps to raster operation code 13 and mode 0 to 15; the stored mode is
                // updated before the record is written.
                int code = this.compositingMode == 1
                        ? 13
                        : 15;
                output.write(new RasterOpRecord((short) code));
                break;
            }
            default:
                // Values other than 0 and 1 throw and leave both the stored mode and the output
                // unchanged.
                throw new ArgumentException("invalid compositing mode");
        }
    }

    @Override
    public int getRenderingOrigin() {
        return 0;
    }

    @Override
    public void setRenderingOrigin(int renderingOrigin) {
    }

    @Override
    public float getDpiX() {
        return output.getDpiX();
    }

    @Override
    public float getDpiY() {
        return output.getDpiY();
    }

    @Override
    public int getRasterHeight() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setRasterHeight(int rasterHeight) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public boolean isClipEmpty() {
        return false;
    }

    @Override
    public boolean isVisibleClipEmpty() {
        return false;
    }

    @Override
    public float getMiterLimit() {
        return 0;
    }

    @Override
    public void setMiterLimit(float mitr) {
    }

    @Override
    public int getInterpolationMode() {
        return interpolationMode;
    }

    @Override
    public void setInterpolationMode(int interpolationMode) {
        // A value of 0 is refused; any other value becomes the unit that blit converts rectangles
        // into.
        if (interpolationMode == 0) {
            throw new ArgumentException("Bad argument", "value");
        }

        this.interpolationMode = interpolationMode;
    }

    @Override
    public int getQuality() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setQuality(int quality) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public LongHash getPixelOffset() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setPixelOffset(LongHash pixelOffset) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getRasterWidth() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setRasterWidth(int rasterWidth) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getRasterDpi() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setRasterDpi(int rasterDPI) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getSmoothingMode() {
        return 0;
    }

    @Override
    public void setSmoothingMode(int mode) {
    }

    @Override
    public TransformMatrix getTransform() {
        // Built from the mirror, so it reflects only the offsets and scales written through
        // translate, scale and resetTransform.
        return TransformMatrix.fromAffineTransform(transform);
    }

    @Override
    public void replaceTransform(TransformMatrix transform) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public ColorValue getFullClipBounds() {
        // Same bounding-box union as getVisibleClipBounds, with the same need for at least one
        // clip rectangle.
        ColorValue fullClipBounds = ColorValue.fromRect(clipRegions.get_Item(0));
        for (int i = 1; i < clipRegions.size(); i++) {
            fullClipBounds = ColorValue.union(fullClipBounds, ColorValue.fromRect(clipRegions.get_Item(i)));
        }
        return fullClipBounds;
    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, PointF2[] points,
                  DeferredOperationWithClip callback) {

    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, LongHash[] points, DeferredOperationWithClip callback) {

    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, LongHash destPoint,
                  DeferredOperationWithClip callback) {

    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, PointF2 destPoint,
                  DeferredOperationWithClip callback) {

    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, Rect2 rect, DeferredOperationWithClip callback) {

    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, ColorValue rect, DeferredOperationWithClip callback) {

    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, LongHash p, Rect2 clip, int resourceId,
                  DeferredOperationWithClip callback) {

    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, PointF2 p, ColorValue clip,
                  int resourceId, DeferredOperationWithClip callback) {

    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, LongHash[] p, Rect2 clip,
                  int resourceId, DeferredOperationWithClip callback) {

    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, PointF2[] p, ColorValue clip,
                  int resourceId, DeferredOperationWithClip callback) {

    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, Rect2 clip, Rect2 rect,
                  int resourceId, DeferredOperationWithClip callback) {

    }

    @Override
    public void drawDeferred(ButtonAppearance vectorGraphics, ColorValue clip, ColorValue rect, int resourceId,
                  DeferredOperationWithClip callback) {

    }

    @Override
    public Graphics2D getGraphics2D() {
        return null;
    }

    @Override
    public void blit(ImageBase image, TransformMatrix transform) {
        throw new NotSupportedException();
    }

    @Override
    public Shape getClipShape() {
        throw new NotImplementedException();
    }

    @Override
    public void drawPathOutline(SharedResource pen, BlendSpec p) {

    }

    /**
     * Writes the pen, then an arc record for the box with end points from computeArcPoints, inside
     * one save level; the last parameter is passed as the sweep.
     */
    private void draw(PenObjectRecord pen, int x, int y, int width, int height, int startAngle, int endAngle) {
        output.write(pen);

        beginState();

        Rectangle r = new Rectangle(x, y, width, height);
        Point[] ep = computeArcPoints(x, y, width, height, startAngle, endAngle);

        output.write(new ArcRecord(r, ep[0], ep[1]));
        endState();
    }

    /**
     * Writes the pen, then an ellipse record for the box inside one save level; the brush ellipse
     * overload reuses this with the brush's pen.
     */
    private void draw(PenObjectRecord pen, int x, int y, int width, int height) {
        output.write(pen);

        beginState();
        output.write(new EllipseRecord(new Rectangle(x, y, width, height)));
        endState();
    }

    /**
     * Order matters: the brush is written first, then a save level holds the background colour and
     * mode, the pen ellipse with its own nested level, and the background reset. emitBackColor
     * runs after the restore.
     */
    private void draw(BrushObjectRecord brush, int x, int y, int width, int height) {
        output.write(brush);

        beginState();
        setBackColor(brush.getBackColor());
        draw(brush.getPen(), x, y, width, height);
        resetClipState();
        endState();
        emitBackColor();
    }

    /**
     * Works on a copy of the path; the records are written only when flatten on that copy, with
     * tolerance 25, returns true, and otherwise not even the pen is written.
     */
    private void draw(PenObjectRecord pen, BlendSpec path) {
        BlendSpec path2 = (BlendSpec) path.copy();

        if (path2.getGeometry().flatten(null, 25.0F)) {
            output.write(pen);

            beginState();

            // The flattened points are truncated to int and sent as one polygon record, so (3.8,
            // -2.2) becomes (3, -2).
            PointF2[] p = path2.getPoints();
            java.awt.Point[] xy = new java.awt.Point[p.length];

            for (int i = 0; i < p.length; i++) {
                xy[i] = new Point((int) p[i].getX(), (int) p[i].getY());
            }

            output.write(new PathPolygonRecord(xy));
            endState();
        }
    }

    /**
     * Same brush sequence as the ellipse overload, but the outline is the flattened path drawn
     * with the brush's pen.
     */
    private void draw(BrushObjectRecord brush, BlendSpec path) {
        ((BlendSpec) path.copy()).closeFigures();

        output.write(brush);

        beginState();
        setBackColor(brush.getBackColor());
        draw(brush.getPen(), path);
        resetClipState();
        endState();
        emitBackColor();
    }

    /**
     * Writes the pen, then a pie record for the truncated box, with end points computed from the
     * unrounded float values.
     */
    private void draw(PenObjectRecord pen, float x, float y, float width, float height, float startAngle, float endAngle) {
        output.write(pen);

        beginState();

        Rectangle r = new Rectangle((int) x, (int) y, (int) width, (int) height);
        Point[] ep = computeArcPoints(x, y, width, height, startAngle, endAngle);

        output.write(new PieRecord(r, ep[0], ep[1]));
        endState();
    }

    /**
     * Wraps the pen pie in the brush sequence, so a filled pie gets the brush, the background
     * colour and the pie outline within one outer save level.
     */
    private void draw(BrushObjectRecord brush, float x, float y, float width, float height, float startAngle, float endAngle) {
        output.write(brush);

        beginState();
        setBackColor(brush.getBackColor());
        draw(brush.getPen(), x, y, width, height, startAngle, endAngle);
        resetClipState();
        endState();
        emitBackColor();
    }

    /**
     * All the points go into one AutoShape2 record inside a save level.
     */
    private void draw(PenObjectRecord pen, Point[] points) {
        output.write(pen);
        beginState();

        output.write(new AutoShape2(points));
        endState();
    }

    /**
     * Brush sequence around the AutoShape2 polygon; fillRegion and the fill-style overload both
     * end here.
     */
    private void draw(BrushObjectRecord brush, Point[] points) {
        output.write(brush);

        beginState();
        setBackColor(brush.getBackColor());
        draw(brush.getPen(), points);
        resetClipState();
        endState();
        emitBackColor();
    }

    /**
     * Fill style 0 writes fill mode 1 and style 1 writes mode 2; any other style writes no mode
     * record and keeps whatever mode came before.
     */
    private void draw(BrushObjectRecord brush, Point[] points, int fillStyle) {
        if (fillStyle == 0) {
            output.write(new PolyFillModeRecord((short) 1));
        } else if (fillStyle == 1) {
            output.write(new PolyFillModeRecord((short) 2));
        }

        draw(brush, points);
        // draw(brush, points) has already emitted the background brush once, so this writes it a
        // second time, again opening a save level.
        emitBackColor();
    }

    /**
     * Fewer than two points throw before anything is written; otherwise the first point becomes a
     * move-to and each later point a line-to, within one save level.
     */
    private void drawPolyline(PenObjectRecord pen, Point[] points) {
        if (points.length < 2) {
            throw new ArgumentException("Need more points");
        }
        output.write(pen);
        beginState();

        output.write(new MoveToRecord(points[0].x, points[0].y));
        for (int i = 1; i < points.length; i++) {
            output.write(new LineToRecord(points[i].x, points[i].y));
        }

        endState();
    }

    /**
     * One pen selection and one save level hold all the rectangle records; an empty array writes
     * the pen and an empty save level.
     */
    private void draw(PenObjectRecord pen, Rectangle[] rectangles) {
        output.write(pen);
        beginState();

        for (Rectangle r : rectangles) {
            output.write(new RectangleRecord(r));
        }

        endState();
    }

    /**
     * Brush sequence around the pen rectangles, used by fillRegion and the rectangle-array fill
     * overloads.
     */
    private void draw(BrushObjectRecord brush, Rectangle[] rectangles) {
        output.write(brush);

        beginState();
        setBackColor(brush.getBackColor());
        draw(brush.getPen(), rectangles);
        resetClipState();
        endState();
        emitBackColor();
    }

    // Misc helpers

    private Rectangle[] toRectangles(Rect2[] rectangles) {
        // The conversion to java.awt.Rectangle is left to Rect2.toRectangle; the output array
        // matches the input in length and order.
        Rectangle[] r = new Rectangle[rectangles.length];

        for (int i = 0; i < rectangles.length; i++) {
            r[i] = Rect2.toRectangle(rectangles[i]);
        }

        return r;
    }

    /**
     * Each component is truncated on its own, so (1.9, -1.9, 10.5, 4.99) becomes (1, -1, 10, 4).
     */
    private Rectangle[] toRectanglesF(ColorValue[] rectangles) {
        Rectangle[] r = new Rectangle[rectangles.length];

        for (int i = 0; i < rectangles.length; i++) {
            r[i] = new Rectangle((int) rectangles[i].getX(), (int) rectangles[i].getY(),
                    (int) rectangles[i].getWidth(), (int) rectangles[i].getHeight());
        }

        return r;
    }

    /**
     * Finds the arc's two end points on a circle centred in the box. For box (0, 0, 100, 100),
     * start 0 and sweep 90: centre (50, 50), radius 50, and the points are (50, 100) for 90
     * degrees and (100, 50) for 0 degrees.
     */
    private Point[] computeArcPoints(float rectX, float rectY, float rectWidth, float rectHeight,
                                     float startAngle, float sweepAngle) {

        float centerX = rectX + rectWidth / 2;
        float centerY = rectY + rectHeight / 2;
        // The radius is half the shorter side, so for a box that is not square the points lie on
        // the inscribed circle; a 200 by 100 box gives radius 50.
        double radius = Math.min(rectWidth / 2, rectHeight / 2);
        float angle1;
        float angle2;

        // With a negative sweep, the first point is the start angle and the second the end; with a
        // zero or positive sweep the order is reversed, so the first point is always the larger
        // angle.
        if (sweepAngle < 0) {
            angle1 = startAngle;
            angle2 = startAngle + sweepAngle;
        } else {
            angle1 = startAngle + sweepAngle;
            angle2 = startAngle;
        }

        // Degrees are converted to radians, and the results are truncated to int after the centre
        // is added.
        Point p1 =
                new Point((int) (centerX + radius * Math.cos(angle1 * Math.PI / 180)),
                        (int) (centerY + radius * Math.sin(angle1 * Math.PI / 180)));
        Point p2 =
                new Point((int) (centerX + radius * Math.cos(angle2 * Math.PI / 180)),
                        (int) (centerY + radius * Math.sin(angle2 * Math.PI / 180)));

        return new Point[]{p1, p2};
    }

    private Point[] toPoints(LongHash[] s) {
        Point[] t = new Point[s.length];

        for (int i = 0; i < s.length; i++) {
            // Each point is converted by LongHash.toPoint, and the array keeps the input order.
            t[i] = LongHash.toPoint(s[i]);
        }

        return t;
    }

    private Point[] toPointsF(PointF2[] s) {
        Point[] t = new Point[s.length];

        for (int i = 0; i < s.length; i++) {
            // The coordinates are truncated toward zero, the same rule used for rectangles above.
            t[i] = new Point((int) s[i].getX(), (int) s[i].getY());
        }

        return t;
    }

    /**
     * Starting at depth 0, this writes SaveStateRecord(0) and leaves saveDepth at 1.
     */
    private void beginState() {
        output.write(new SaveStateRecord(saveDepth++));
    }

    /**
     * Decrements first, so it writes the same number as the matching beginState, which is 0 in the
     * example above.
     */
    private void endState() {
        output.write(new RestoreStateRecord(--saveDepth));
    }

    // If color is set, then emit it and remember we should reset

    private void setBackColor(Color backColor) {
        // A null colour writes nothing and keeps the remembered colour; otherwise background mode
        // 2 and the colour record are written and the colour is remembered for emitBackColor.
        if (backColor != null) {
            output.write(new BackgroundModeRecord((short) 2));
            output.write(new Countable(backColor));
            this.backColor = backColor;
        }
    }

    /**
     * Writes background mode 1 and resets the remembered colour to white; the brush draws call it
     * just before closing their save level.
     */
    private void resetClipState() {
        output.write(new BackgroundModeRecord((short) 1));
        backColor = Color.WHITE;
    }

    /**
     * Writes a solid brush in the remembered colour and opens a save level that this method does
     * not close. In every shown call, resetClipState has just run, so the brush is white.
     */
    private void emitBackColor() {
        output.write(new BrushObjectRecord(new ColorBrush(backColor)));
        beginState();
    }

    /**
     * Takes the colour from the two brush types it knows and falls back to ArgbColor.getDefault()
     * for any other brush, including null.
     */
    private ArgbColor resolveGraphics(TransformablePaint brush) {
        ArgbColor graphics = ArgbColor.getDefault();
        if (brush instanceof ChildAnchorRecord) {
            graphics = ((ChildAnchorRecord) brush).getColor();
        }
        else if (brush instanceof SymbolPaint) {
            graphics = ((SymbolPaint) brush).getColor();
        }

        return graphics;
    }

    /**
     * Returns, for each clip rectangle, the parts lying outside excludeRect. For clip (0, 0, 100,
     * 100) and excludeRect (50, 0, 100, 100), only the middle-left piece (0, 0, 50, 100) has a
     * positive size, so the result holds just that rectangle.
     */
    private EntryIterable<Rect2> intersectClip(Rect2 excludeRect, EntryIterable<Rect2> clipRegions) {
        EntryIterable<Rect2> intersected = new EntryIterable<Rect2>();
        for (Rect2 clip : clipRegions) {
            // The intersection is computed on a copy, so the rectangles in the caller's list stay
            // unchanged here.
            Rect2 intersection = clip.copy();
            intersection.intersect(excludeRect);

            if (!intersection.isEmpty()) {
                // The eight pieces surround the overlap in a 3 by 3 grid with the overlap in the
                // centre; pieces on a side where the overlap touches the clip's edge get zero
                // width or height.
                Rect2[] exclusionRegionFragments = new Rect2[8];
                //top left
                exclusionRegionFragments[0] = new Rect2(clip.getLeft(), clip.getTop(), intersection.getLeft() - clip.getLeft(),
                        intersection.getTop() - clip.getTop());
                //top center
                exclusionRegionFragments[1] =
                        new Rect2(intersection.getLeft(), clip.getTop(), intersection.getWidth(),
                                intersection.getTop() - clip.getTop());
                //top right
                exclusionRegionFragments[2] = new Rect2(intersection.getRight(), clip.getTop(),
                        clip.getRight() - intersection.getRight(), intersection.getTop() - clip.getTop());
                //middle left
                exclusionRegionFragments[3] = new Rect2(clip.getLeft(), intersection.getTop(),
                        intersection.getLeft() - clip.getLeft(), intersection.getHeight());
                //middle right
                exclusionRegionFragments[4] = new Rect2(intersection.getRight(), intersection.getTop(),
                        clip.getRight() - intersection.getRight(), intersection.getHeight());
                //bottom left
                exclusionRegionFragments[5] = new Rect2(clip.getLeft(), intersection.getBottom(),
                        intersection.getLeft() - clip.getLeft(), clip.getBottom() - intersection.getBottom());
                //bottom center
                exclusionRegionFragments[6] = new Rect2(intersection.getLeft(), intersection.getBottom(),
                        intersection.getWidth(), clip.getBottom() - intersection.getBottom());
                //bottom right
                exclusionRegionFragments[7] = new Rect2(intersection.getRight(), intersection.getBottom(),
                        clip.getRight() - intersection.getRight(), clip.getBottom() - intersection.getBottom());

                // Only pieces with positive width and height are kept, so an overlap covering the
                // whole clip rectangle removes it from the result.
                for (Rect2 rec : exclusionRegionFragments) {
                    if (rec.getWidth() > 0 && rec.getHeight() > 0) {
                        addUniqueRegion(intersected, rec);
                    }
                }
            } else {
                // A clip rectangle that does not overlap excludeRect is kept whole, but it still
                // passes the duplicate check.
                addUniqueRegion(intersected, clip);
            }
        }

        return intersected;
    }

    /**
     * Adds rec only when no rectangle already in the list reports that it covers rec, so pieces
     * already contained in an earlier piece are dropped; the flag is true exactly when such a
     * rectangle is found.
     */
    private static void addUniqueRegion(EntryIterable<Rect2> intersected, Rect2 rec) {

        boolean needToAddRegion = false;
        for (Rect2 intersectedRegion : intersected) {
            if (intersectedRegion.covers(rec)) {
                needToAddRegion = true;
                break;
            }
        }

        if (!needToAddRegion) {
            intersected.addItem(rec);
        }
    }
}
