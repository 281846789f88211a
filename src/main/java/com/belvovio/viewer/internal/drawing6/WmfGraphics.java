/*
 * Turns calls on a drawing canvas into a stream of metafile records added to a Metafile2, instead
 * of painting pixels. Each shape helper adds a pen or brush record, then pushState, the shape
 * record and popState, and pushState and popState write the matching stateDepth index into their
 * records. The brush variants wrap the pen variants between a color selection and a color reset,
 * and end with applyBrush, which pushes once more. Clipping keeps a list of IntRect pieces,
 * starting with the full metafile bounds. Each clip change rewrites that list, records it as a
 * region, and pushes and selects the new depth. Translate and scale calls are recorded and also
 * accumulated in a local AffineTransform.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.BrushSource;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.MatrixWrapper;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PatternPaint;
import com.belvovio.viewer.internal.c.a.i.internal.textout.EllipseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.OpenArcRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.PieRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.PolygonRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.PolylineRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.RectangleRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.SelectImageRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.SetOriginRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textout.TextOutRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.BrushRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.DeleteObjectRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.FontRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.ObjectRestoreRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.PenRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.RegionRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.BrushColorRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.ColorRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.FillModeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.IndexRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.MapModeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.RopRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.ScaledRectangleRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.WindowOffsetRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.WindowScaleRecord;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FillSpec;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.LogFont;
import com.belvovio.viewer.internal.c.a.i.internal.records9.ShortRectPairRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.CharsetTextRecord;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.units.FontMath;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/*
 * Graphics that records drawing operations as WMF metafile records.
 * Operations that WMF cannot express throw NotSupportedException.
 */
class WmfGraphics extends Canvas2 {
    /**
     * Receives every record this canvas produces; its width and height also set the first clip
     * rectangle and the area that setState fills.
     */
    private final Metafile2 recorder;
    /**
     * Holds only 0 or 1, because setHint rejects any other value before storing it.
     */
    private int compositingMode = (int)0;
    /**
     * Collects the scales and translations recorded by scaleFlags and moveToFlags, so that restore
     * can record their inverse and getTransformR can expose them.
     */
    private final AffineTransform transform = new AffineTransform();
    /**
     * Value returned by getAlpha, which paintSegmentShape compares against a rectangle's unit, and
     * which paintAtShape uses as the target unit for scaling; setStyle may replace it with any
     * non-zero value.
     */
    private int miterLimit = (int)2;
    /**
     * Running nesting counter: pushState writes it and then increments it, popState decrements it
     * and then writes it, so a matched pair writes the same index.
     */
    private int stateDepth = (int)0;
    /**
     * Stays -1 until the first clip change, which copies the current stateDepth here just before
     * pushing, so the following SelectImageRecord names the index of that push.
     */
    private int clipDepth = -1;
    /**
     * Set by setBrushColor, put back to white by resetColor, and read by applyBrush to build the
     * trailing brush record.
     */
    private java.awt.Color currentColor = java.awt.Color.WHITE;
    /**
     * Pieces whose union is the current clip, possibly overlapping after a union. getShapeState
     * and getClipShape read index 0, so the list must hold at least one rectangle when they are
     * called.
     */
    private ObjectList<IntRect> clipRegions = new ObjectList<IntRect>();

    /**
     * Seeds the clip with the whole metafile area but adds no record; the metafile holds no region
     * record until a clip method runs.
     */
    public WmfGraphics(Metafile2 metafile) {
        this.recorder = metafile;
        this.clipRegions.add(new IntRect(0, 0, metafile.getWidth(), metafile.getHeight()));
    }

    /**
     * Only queries the recorder's supported formats; it adds no record and releases nothing held
     * by this canvas.
     */
    @Override
    public void dispose() {
        this.recorder.getSupportedFormats();
    }

    /**
     * Fills with a solid brush a rectangle that starts one unit before the origin and is one unit
     * larger. For a 100x50 metafile the rectangle is (-1,-1,101,51), spanning x from -1 to 100.
     * The fill goes through fillTextToRectInt and so produces the full brush record sequence.
     */
    @Override
    public void setState(Color2 color) {
        fillTextToRectInt(new SolidBrush2(color), -1, -1, this.recorder.getWidth() + 1, this.recorder.getHeight() + 1);
    }

    /**
     * The two trailing floats are passed on as start and sweep angles, so this records an arc
     * sector through drawArcFloat.
     */
    @Override
    public void drawPathAt(Pen pen, IntRect DPath, float Dx, float Dy) {
        drawArcFloat(pen, DPath.getX(), DPath.getY(), DPath.getWidth(), DPath.getHeight(), Dx, Dy);
    }

    @Override
    public void drawShapeAt(Pen pen, RectF DShape, float Dx, float Dy) {
        drawArcFloat(pen, DShape.getX(), DShape.getY(), DShape.getWidth(), DShape.getHeight(), Dx, Dy);
    }

    /**
     * Records a PieRecord bounded by the rectangle, with arc end points from computeArcPoints.
     */
    @Override
    public void drawArcInt(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        drawPieRecord(new PenRecord(pen), x, y, width, height, startAngle, sweepAngle);
    }

    /**
     * All values are truncated toward zero before recording, so a start angle of 45.9 becomes 45
     * and a width of 10.7 becomes 10.
     */
    @Override
    public void drawArcFloat(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        drawPieRecord(new PenRecord(pen), (int)x, (int)y, (int)width, (int)height, (int)startAngle, (int)sweepAngle);
    }

    /**
     * The four control points become one Bezier segment, which drawImage flattens and records as a
     * polyline through fillPathRecord.
     */
    @Override
    public void drawCurveX(Pen pen, FloatPoint cSPoint, FloatPoint cSPoint2, FloatPoint cSPoint3, FloatPoint cSPoint4) {
        GraphicsPath gp = new GraphicsPath();
        gp.addBezier(cSPoint, cSPoint2, cSPoint3, cSPoint4);
        drawImage(pen, gp);
    }

    @Override
    public void drawCurveW(Pen pen, IntPoint cSPoint, IntPoint cSPoint2, IntPoint cSPoint3, IntPoint cSPoint4) {
        // Same as drawCurveX for integer points: one Bezier segment, flattened and recorded as a
        // polyline.
        GraphicsPath gp = new GraphicsPath();
        gp.addBezier(cSPoint, cSPoint2, cSPoint3, cSPoint4);
        drawImage(pen, gp);
    }

    @Override
    public void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Takes the control points as eight separate coordinates; recording is the same as
        // drawCurveX.
        GraphicsPath gp = new GraphicsPath();
        gp.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
        drawImage(pen, gp);
    }

    @Override
    public void drawGlyphsW(Pen pen, IntPoint[] splineArray) {
        // Treats the array as a chain of Bezier segments joined end to end, then records the
        // flattened chain as a polyline.
        GraphicsPath gp = new GraphicsPath();
        gp.addBezierChain(splineArray);
        drawImage(pen, gp);
    }

    @Override
    public void drawGlyphsX(Pen pen, FloatPoint[] splineArray) {
        // Float-point form of drawGlyphsW: a Bezier chain, flattened and recorded as a polyline.
        GraphicsPath gp = new GraphicsPath();
        gp.addBezierChain(splineArray);
        drawImage(pen, gp);
    }

    @Override
    public void fillGlyphsW(Pen pen, IntPoint[] points) {
        // Uses tension 0.5 and path mode 0 as defaults for drawGlyphsSpaced.
        drawGlyphsSpaced(pen, points, 0.5f, (int)0);
    }

    @Override
    public void fillGlyphsX(Pen pen, FloatPoint[] points) {
        drawGlyphsSpacedX(pen, points, 0.5f, (int)0);
    }

    /**
     * Builds a curve through the points with the given tension, in a GraphicsPath created with
     * mode, and records it flattened as a polyline.
     */
    @Override
    public void drawGlyphsSpaced(Pen pen, IntPoint[] points, float tension, int mode) {
        GraphicsPath gp = new GraphicsPath(mode);
        gp.addCurve(points, tension);
        drawImage(pen, gp);
    }

    @Override
    public void drawGlyphsSpacedX(Pen pen, FloatPoint[] points, float tension, int mode) {
        GraphicsPath gp = new GraphicsPath(mode);
        gp.addCurve(points, tension);
        drawImage(pen, gp);
    }

    @Override
    public void outlineGlyphsW(Pen pen, IntPoint[] points) {
        // Tension 0.5 is the default passed to drawGlyphsScaledW.
        drawGlyphsScaledW(pen, points, 0.5f);
    }

    @Override
    public void outlineGlyphsX(Pen pen, FloatPoint[] points) {
        drawGlyphsScaled(pen, points, 0.5f);
    }

    /**
     * Draws every segment: n points give n - 1 segments from offset 0, so 4 points draw 3
     * segments. The null check runs first because points.length is read to count them.
     */
    @Override
    public void drawGlyphsScaled(Pen pen, FloatPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        drawGlyphsAtX(pen, points, 0, points.length - 1, tension);
    }

    /**
     * Integer-point twin of drawGlyphsScaled, with the same null check and segment count.
     */
    @Override
    public void drawGlyphsScaledW(Pen pen, IntPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        drawGlyphsAtW(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawGlyphsAt(Pen pen, FloatPoint[] points, int offset, int numberOfSegments) {
        // Fixes the tension at 0.5.
        drawGlyphsAtX(pen, points, offset, numberOfSegments, 0.5f);
    }

    @Override
    public void drawGlyphsAtW(Pen pen, IntPoint[] points, int offset, int numberOfSegments, float tension) {
        // Adds only numberOfSegments curve segments starting at offset, then records them
        // flattened as a polyline.
        GraphicsPath gp = new GraphicsPath();
        gp.addCurveRange(points, offset, numberOfSegments, tension);
        drawImage(pen, gp);
    }

    @Override
    public void drawGlyphsAtX(Pen pen, FloatPoint[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath gp = new GraphicsPath();
        gp.addCurveRange(points, offset, numberOfSegments, tension);
        drawImage(pen, gp);
    }

    @Override
    public void drawPath(Pen pen, IntRect DPath) {
        // Reads the rectangle's four values and hands them to drawRectInt.
        drawRectInt(pen, DPath.getX(), DPath.getY(), DPath.getWidth(), DPath.getHeight());
    }

    @Override
    public void drawShape(Pen pen, RectF DShape) {
        drawRectFloat(pen, DShape.getX(), DShape.getY(), DShape.getWidth(), DShape.getHeight());
    }

    @Override
    public void drawRectInt(Pen pen, int x, int y, int width, int height) {
        // drawRectRecord writes an EllipseRecord bounded by this rectangle, inside one push and
        // pop.
        drawRectRecord(new PenRecord(pen), x, y, width, height);

    }

    @Override
    public void drawRectFloat(Pen pen, float x, float y, float width, float height) {
        // Truncates each float toward zero before recording.
        drawRectInt(pen, (int)x, (int)y, (int)width, (int)height);
    }

    @Override
    public void fillPath(Icon image, IntRect DPath) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }

        // The icon's frames are painted into a copy of DPath, so the caller's rectangle is not
        // passed on.
        final ImageBase frames = image.getFrames();
        paintPath(frames, DPath.copy());
    }

    @Override
    public void fillAt(Icon image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }

        // Paints the icon's frames at their own width and height with the top-left corner at (x,
        // y).
        paintAt(image.getFrames(), x, y);
    }

    @Override
    public void clipPath(Icon icon, IntRect clipPath) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }

        // Hands the icon's frames to strokePath, which records a bitmap transfer into the given
        // rectangle; no clip record is written.
        strokePath(icon.getFrames(), clipPath.copy());
    }

    @Override
    public void showGlyph(ImageBase image, IntPoint pathNum) {
        paintAt(image, pathNum.getX(), pathNum.getY());
    }

    @Override
    public void showGlyphX(ImageBase image, FloatPoint pathShapeNum) {
        paintAtFloat(image, pathShapeNum.getX(), pathShapeNum.getY());
    }

    @Override
    public void showGlyphsW(ImageBase image, IntPoint[] points) {
        throw new NotImplementedException();
    }

    @Override
    public void showGlyphsX(ImageBase image, FloatPoint[] points) {
        throw new NotImplementedException();
    }

    @Override
    public void paintPath(ImageBase image, IntRect DPath) {
        paintRectInt(image, DPath.getX(), DPath.getY(), DPath.getWidth(), DPath.getHeight());
    }

    @Override
    public void paintShape(ImageBase image, RectF shape) {
        paintRectFloat(image, shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
    }

    @Override
    public void paintAt(ImageBase image, int x, int y) {
        // The destination size is the image's own size, so the picture is not scaled.
        paintRectInt(image, x, y, image.getWidth22(), image.getHeight20());
    }

    @Override
    public void paintAtFloat(ImageBase image, float x, float y) {
        paintAt(image, (int) x, (int) y);
    }

    @Override
    public void paintSegment(ImageBase image, IntRect segNum, IntRect numBits, int fixed) {
        // Widens both rectangles to float and keeps fixed as the source rectangle's unit.
        paintSegmentShape(image, RectF.fromIntRect(segNum), RectF.fromIntRect(numBits), fixed);
    }

    @Override
    public void paintSegmentShape(ImageBase image, RectF numSect, RectF segNum, int fixed) {
        // Records a transfer of part of the image's current frame: numSect is the destination and
        // segNum the source, given in unit fixed.
        RectF dbE = segNum;
        if (fixed != this.getAlpha()) {
            // Convert the source rectangle to the current unit
            dbE = FontMath.scaleRect(fixed, getAlpha(), segNum);
        }

        // Rounds the source values to the nearest integer, so 10.5 becomes 11.
        int x = Math.round(dbE.getX()), y = Math.round(dbE.getY());
        int w = Math.round(dbE.getWidth()), h = Math.round(dbE.getHeight());
        // Clamps the source so it does not run past the image's right or bottom edge. For an
        // 80-wide image, x = 60 and w = 40 give w = 20.
        if (x + w > image.getWidth22()) {
            w = image.getWidth22() - x;
        }

        if (y + h > image.getHeight20()) {
            h = image.getHeight20() - y;
        }

        // Flips the source row origin from top-down to bottom-up. For a 100-high image, y = 10 and
        // h = 30 give y = 100 - 40 = 60.
        y = image.getHeight20() - (y+h);

        // The current frame is cast to BufferedImage, so any other image type throws
        // ClassCastException here. The first rectangle is the clamped, flipped source and the
        // second is numSect truncated.
        ShortRectPairRecord metafileRecordStroke = new ShortRectPairRecord(
                new BmpImage((BufferedImage) image.getCurrentFrame().getImage(), true, null),
                new Rectangle(x, y, w, h),
                new Rectangle((int) numSect.getX(), (int) numSect.getY(), (int) numSect.getWidth(), (int) numSect.getHeight()));

        recorder.addRecord(metafileRecordStroke);
    }

    @Override
    public void paintGlyphsPath(ImageBase image, IntPoint[] numOut, IntRect pathState, int fixed) {
        throw new NotImplementedException();
    }

    @Override
    public void paintGlyphsShape(ImageBase image, FloatPoint[] pSPoint, RectF shapeState, int fixed) {
        throw new NotImplementedException();
    }

    @Override
    public void paintGlyphsPathPaint(ImageBase image, IntPoint[] num, IntRect src, int op, ImageSettings opts) {
        throw new NotImplementedException();
    }

    @Override
    public void paintGlyphsShapePaint(ImageBase image, FloatPoint[] pSPoint, RectF src, int op, ImageSettings opts) {
        throw new NotImplementedException();
    }

    @Override
    public void paintRectInt(ImageBase image, int x, int y, int width, int height) {
        // The whole image is the source, and its unit is getAlpha, so paintSegmentShape skips the
        // unit conversion.
        paintSegment(image, new IntRect(x, y, width, height), new IntRect(0, 0, image.getWidth22(), image.getHeight20()), getAlpha());
    }

    @Override
    public void paintRectFloat(ImageBase image, float x, float y, float width, float height) {
        // Truncates each float toward zero before painting.
        paintRectInt(image, (int)x, (int)y, (int)width, (int)height);
    }

    @Override
    public void paintAtPath(ImageBase image, int DDx, int DDy, IntRect segNum, int fixed) {
        // Widens the source rectangle to float and passes it on unchanged.
        paintAtShape(image, DDx, DDy, RectF.fromIntRect(segNum), fixed);
    }

    @Override
    public void paintAtShape(ImageBase image, float Dx, float Dy, RectF segNum, int fixed) {
        // The destination size is segNum converted from unit fixed into the current miterLimit
        // unit, placed at (Dx, Dy). The source is still passed in unit fixed, and
        // paintSegmentShape converts it again when fixed differs from getAlpha.
        RectF dbE = FontMath.scaleRect(fixed, miterLimit, segNum);
        paintSegmentShape(image, new RectF(Dx, Dy, dbE.getWidth(), dbE.getHeight()), segNum, fixed);
    }

    @Override
    public void paintPathInt(ImageBase image, IntRect destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit) {
        // Integer values widen to float without loss here.
        paintPathFloat(image, destRect, srcX, srcY, srcWidth, srcHeight, unit);
    }

    @Override
    public void paintPathFloat(ImageBase image, IntRect destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit) {
        // destRect is the destination and the four src values form the source in the given unit.
        paintSegmentShape(image, RectF.fromIntRect(destRect), new RectF(srcX, srcY, srcWidth, srcHeight), unit);
    }

    @Override
    public void paintPathIntPaint(ImageBase image, IntRect num, int srcX, int srcY, int i1, int i2, int op, ImageSettings opts) {
        throw new NotImplementedException();
    }

    @Override
    public void paintPathFloatPaint(ImageBase image, IntRect num, float f1, float f2, float f3, float f4, int op, ImageSettings opts) {
        throw new NotImplementedException();
    }

    @Override
    public void paintGlyphsPathEffect(ImageBase image, IntPoint[]pSPoint, IntRect shapeOut, int minRatio, ImageSettings options, AsyncDrawOperation effect) {
        throw new NotImplementedException();
    }

    @Override
    public void paintGlyphsShapeEffect(ImageBase image, FloatPoint[]pSPoint, RectF shapeOut, int minRatio, ImageSettings options, AsyncDrawOperation effect) {
        throw new NotImplementedException();
    }

    @Override
    public void paintGlyphsPathEffectAt(ImageBase image, IntPoint[] pathShapeNum, IntRect pathtype, int minRatio, ImageSettings width, AsyncDrawOperation effect, int blockSizeInBits) {
        throw new NotImplementedException();
    }

    @Override
    public void paintGlyphsShapeEffectAt(ImageBase image, FloatPoint[] pathShapeNum, RectF pathtype, int minRatio, ImageSettings width, AsyncDrawOperation effect, int blockSizeInBits) {
        throw new NotImplementedException();
    }

    @Override
    public void paintPathEffect(ImageBase image, IntRect DPath, int minBits, int maxBits, int Dx, int Dy, int mode, ImageSettings option, AsyncDrawOperation opEffect) {
        throw new NotImplementedException();
    }

    @Override
    public void paintPathEffectFloat(ImageBase image, IntRect DPath, float minBits, float maxBits, float Dx, float Dy, int mode, ImageSettings option, AsyncDrawOperation opEffect) {
        throw new NotImplementedException();
    }

    @Override
    public void paintPathEffectFull(ImageBase image, IntRect DPath, int x, int y, int dx, int dy, int val, ImageSettings option, AsyncDrawOperation opEffect, Handle hwndProgress) {
        throw new NotImplementedException();
    }

    @Override
    public void paintPathEffectFullFloat(ImageBase image, IntRect DPath, float mu, float sigma, float x, float y, int val, ImageSettings options, AsyncDrawOperation opEffect, Handle hwndProgress) {
        throw new NotImplementedException();
    }

    @Override
    public void strokeAt(ImageBase image, IntPoint numWidth) {
        // Unpacks the point into the integer overload.
        strokeAt(image, numWidth.getX(), numWidth.getY());
    }

    @Override
    public void strokePath(ImageBase image, IntRect strokePath) {
        // Forwards the four rectangle values to strokeRect.
        strokeRect(image, strokePath.getX(), strokePath.getY(), strokePath.getWidth(), strokePath.getHeight());
    }

    @Override
    public void strokeAt(ImageBase image, int numWidth, int numWidth2) {
        // The destination size is the image's own size, so the picture is not scaled.
        strokeRect(image, numWidth, numWidth2, image.getWidth22(), image.getHeight20());
    }

    /**
     * Unlike paintSegmentShape, nothing is clamped or flipped: the source is always the full image
     * and the destination is used exactly as given.
     */
    @Override
    public void strokeRect(ImageBase image, int x, int y, int width, int height) {
        ShortRectPairRecord metafileRecordStroke = new ShortRectPairRecord(
                new BmpImage((BufferedImage) image.getCurrentFrame().getImage(), true, null),
                new Rectangle(0, 0, image.getWidth22(), image.getHeight20()),
                new Rectangle(x, y, width, height)
        );

        recorder.addRecord(metafileRecordStroke);
    }

    @Override
    public void clipToPath(ImageBase image, IntRect DPath) {
        // The source always starts at the image's origin and takes DPath's size, while the
        // destination is DPath itself.
        int dinstx = 0, dinsty = 0, srcx = 0, srcy = 0, width = DPath.getWidth(), height = DPath.getHeight();

        // Clamps the source size to the image's size; because srcx and srcy are 0, this reduces to
        // the image's width and height.
        if (srcx + width > image.getWidth22()) {
            width = image.getWidth22() - srcx;
        }

        if (srcy + height > image.getHeight20()) {
            height = image.getHeight20() - srcy;
        }

        // The same bottom-up flip as in paintSegmentShape: for a 100-high image and a height of
        // 30, dinsty becomes 70.
        dinsty = image.getHeight20() - (dinsty+height);

        ShortRectPairRecord shortRectPairRecord = new ShortRectPairRecord(
                new BmpImage((BufferedImage) image.getCurrentFrame().getImage(), true, null),
                new Rectangle(dinstx, dinsty, width, height),
                new Rectangle(DPath.getX(), DPath.getY(), DPath.getWidth(), DPath.getHeight()));

        recorder.addRecord(shortRectPairRecord);
    }

    @Override
    public void drawLineX(Pen pen, FloatPoint cSPoint, FloatPoint cSPoint2) {
        // The two points become a two-point polyline through fillRectFloat.
        fillRectFloat(pen, cSPoint.getX(), cSPoint.getY(), cSPoint2.getX(), cSPoint2.getY());
    }

    @Override
    public void drawLineW(Pen pen, IntPoint cSPoint, IntPoint cSPoint2) {
        // Integer form: the two points become a two-point polyline.
        fillRectInt(pen, cSPoint.getX(), cSPoint.getY(), cSPoint2.getX(), cSPoint2.getY());
    }

    @Override
    public void fillRectInt(Pen pen, int x1, int y1, int x2, int y2) {
        // The four values are two corner points, not a rectangle, so this records a single line
        // from (x1, y1) to (x2, y2).
        Point[] points = { new Point(x1, y1), new Point(x2, y2) };
        drawPolylineRecord(new PenRecord(pen), points);
    }

    @Override
    public void fillRectFloat(Pen pen, float x1, float y1, float x2, float y2) {
        fillRectInt(pen, (int)x1, (int)y1, (int)x2, (int)y2);
    }

    @Override
    public void fillGlyphsAltX(Pen pen, FloatPoint[] points) {
        // Records one polyline through every point after truncation; fewer than two points throws
        // before any record is added.
        drawPolylineRecord(new PenRecord(pen), toPointsFromFloat(points));
    }

    @Override
    public void fillGlyphsAltW(Pen pen, IntPoint[] points) {
        // Integer-point form: one polyline through every point, with the same two-point minimum.
        drawPolylineRecord(new PenRecord(pen), toPoints(points));
    }

    @Override
    public void drawImage(Pen pen, GraphicsPath gp) {
        // Records the path flattened into a polyline with this pen; if flattening reports failure
        // nothing is recorded at all.
        fillPathRecord(new PenRecord(pen), gp);
    }

    @Override
    public void fillPathAt(Pen pen, IntRect DPath, float Dx, float Dy) {
        // The two trailing floats are the start and sweep angles of the arc.
        fillArcFloat(pen, DPath.getX(), DPath.getY(), DPath.getWidth(), DPath.getHeight(), Dx, Dy);
    }

    @Override
    public void fillShapeAt(Pen pen, RectF DShape, float Dx, float Dy) {
        fillArcFloat(pen, DShape.getX(), DShape.getY(), DShape.getWidth(), DShape.getHeight(), Dx, Dy);
    }

    @Override
    public void fillArcFloat(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Records an open arc bounded by the rectangle; fills are not involved, despite the method
        // name.
        drawOpenArcRecord(new PenRecord(pen), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillArcInt(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        // Integer values widen to float and take the same open-arc path.
        fillArcFloat(pen, x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillGlyphsOutlineW(Pen pen, IntPoint[] points) {
        // Records one closed polygon through the points, outlined with the pen.
        drawPolygonRecord(new PenRecord(pen), toPoints(points));
    }

    @Override
    public void fillGlyphsOutlineX(Pen pen, FloatPoint[] points) {
        drawPolygonRecord(new PenRecord(pen), toPointsFromFloat(points));
    }

    @Override
    public void fillShape(Pen pen, RectF shape) {
        // The rectangle's width and height arrive in the x2 and y2 slots.
        clearRectFloat(pen, shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
    }

    @Override
    public void fillPathPlain(Pen pen, IntRect path) {
        // Integer twin of fillShape, with width and height in the x2 and y2 slots.
        clearRectInt(pen, path.getX(), path.getY(), path.getWidth(), path.getHeight());
    }

    @Override
    public void clearRectFloat(Pen pen, float x1, float y1, float x2, float y2) {
        // Truncates each float toward zero before recording.
        clearRectInt(pen, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    @Override
    public void clearRectInt(Pen pen, int x1, int y1, int x2, int y2) {
        // The third and fourth values become the Rectangle's width and height, not a second
        // corner, and the rectangle is outlined with the pen.
        Rectangle[] params = { new Rectangle(x1, y1, x2, y2) };
        drawRectanglesRecord(new PenRecord(pen), params);
    }

    @Override
    public void drawShapes(Pen pen, RectF[] rects) {
        // Records every rectangle, truncated, inside a single push and pop.
        drawRectanglesRecord(new PenRecord(pen), toRectanglesFromFloat(rects));
    }

    @Override
    public void drawPaths(Pen pen, IntRect[] rects) {
        // Integer form: every rectangle inside a single push and pop.
        drawRectanglesRecord(new PenRecord(pen), toRectangles(rects));
    }

    @Override
    public void drawTextShape(String string_Renamed, TextFont font, TransformablePaint brush, RectF extRect) {
        // Delegates with no string format, so no FillModeRecord is written.
        drawTextShapePaint(string_Renamed, font, brush, extRect, null);
    }

    @Override
    public void drawTextX(String s, TextFont font, TransformablePaint foreBrush, FloatPoint DPoint) {
        // Delegates with no string format, so no FillModeRecord is written.
        drawTextXPaint(s, font, foreBrush, DPoint, null);
    }

    @Override
    public void drawTextXPaint(String s, TextFont font, TransformablePaint foreBrush, FloatPoint pnt, StringFormat2 stringFormat) {
        // Only the font's log height goes into the font record; no other font attribute is carried
        // over.
        LogFont fontDetails = new LogFont(font.getLogHeight());

        // The font record is added before pushState, so it sits outside the scope the push opens.
        FontRecord metafileRecordCreateFontIndirect = new FontRecord(fontDetails);
        this.recorder.addRecord(metafileRecordCreateFontIndirect);
        pushState();

        // The text color comes from the brush: the solid color, a pattern's foreground, or the
        // default color for any other brush.
        this.recorder.addRecord(new BrushColorRecord(Color2.toColorRef(this.brushColorOf(foreBrush))));
        if (stringFormat != null) {
            this.recorder.addRecord(new FillModeRecord(stringFormat));
        }

        // The anchor point is truncated toward zero, so (12.8, 4.2) becomes (12, 4).
        final int intPointX = (int)pnt.getX();
        final int intPointY = (int)pnt.getY();
        // The string is stored with the platform's default encoding, normalized by Encoding2.
        this.recorder.addRecord(
                new TextOutRecord(new CharsetTextRecord(s, Encoding2.normalize(Encoding2.getDefault()), new java.awt.Point(intPointX, intPointY))));
        popState();
    }

    @Override
    public void drawTextShapePaint(String string_Renamed, TextFont font, TransformablePaint foreBrush, RectF extRect, StringFormat2 stringFormat) {
        // Same record order as drawTextXPaint: font record, push, color, optional fill mode, text,
        // pop.
        LogFont fontDetails = new LogFont(font.getLogHeight());

        FontRecord metafileRecordCreateFontIndirect = new FontRecord(fontDetails);
        this.recorder.addRecord(metafileRecordCreateFontIndirect);
        pushState();

        this.recorder.addRecord(new BrushColorRecord(Color2.toColorRef(this.brushColorOf(foreBrush))));
        if (stringFormat != null) {
            this.recorder.addRecord(new FillModeRecord(stringFormat));
        }

        // The layout rectangle is truncated and stored in place of an anchor point.
        this.recorder.addRecord(
                new TextOutRecord(new CharsetTextRecord(string_Renamed, Encoding2.normalize(Encoding2.getDefault()), new Rectangle((int) extRect.getX(), (int) extRect.getY(), (int) extRect.getWidth(), (int) extRect.getHeight()))));
        popState();
    }

    @Override
    public void drawTextAt(String s, TextFont font, TransformablePaint foreBrush, float x, float y) {
        // Delegates with no string format, so no FillModeRecord is written.
        drawTextAtPaint(s, font, foreBrush, x, y, null);
    }

    @Override
    public void drawTextAtPaint(String s, TextFont font, TransformablePaint foreBrush, float x, float y, StringFormat2 stringFormat) {
        // Packs x and y into a FloatPoint and takes the point-anchored text path.
        this.drawTextXPaint(s, font, foreBrush, new FloatPoint(x, y), stringFormat);
    }

    /**
     * Ignores the argument and records nothing.
     */
    @Override
    public void setTransformA(BrushSource container) {
    }

    @Override
    public BrushSource getTransformA() {
        // Always returns null, so callers cannot read back a value from setTransformA.
        return null;
    }

    @Override
    public BrushSource createLayerPath(IntRect rect, IntRect rect2, int Dmode) {
        // Always returns null; no layer is created or recorded.
        return null;
    }

    @Override
    public BrushSource createLayerShape(RectF rect, RectF rect2, int Dmode) {
        // Always returns null; no layer is created or recorded.
        return null;
    }

    @Override
    public GraphicsState getClipRegion() {
        // Returns null rather than a snapshot of clipRegions.
        return null;
    }

    /**
     * Ignores the argument, so clipRegions is unchanged.
     */
    @Override
    public void setClipRegion(GraphicsState state) {
    }

    /**
     * Ignores the bytes; nothing is recorded.
     */
    @Override
    public void setBytes(byte[] bytes) {
    }

    @Override
    public void setPath(IntRect path) {
        // Removes the rectangle from the current clip using mode 4 of setPathFlags.
        this.setPathFlags(path, (int) 4); // CombineModeExclude
    }

    @Override
    public void setAreaPath(Region region) {
        throw new NotSupportedException("Operation is not supported by WMF");

    }

    @Override
    public void drawTextToX(TransformablePaint brush, FloatPoint[] d) {
        // Passes path mode 0 as the default.
        this.drawTextToXAt(brush, d, (int) 0);
    }

    @Override
    public void drawTextToW(TransformablePaint brush, IntPoint[] d) {
        // Passes path mode 0 as the default.
        this.drawTextToWAt(brush, d, (int) 0);
    }

    @Override
    public void drawTextToXAt(TransformablePaint brush, FloatPoint[] d, int j) {
        // Tension 0.5 is the default.
        drawTextToXScaled(brush, d, j, 0.5f);
    }

    @Override
    public void drawTextToWAt(TransformablePaint brush, IntPoint[] d, int j) {
        // Tension 0.5 is the default.
        drawTextToWScaled(brush, d, j, 0.5f);
    }


    @Override
    public void drawTextToXScaled(TransformablePaint brush, FloatPoint[] d, int j, float i) {
        // j is the path mode and i the curve tension; the curve is then filled with the brush
        // through drawTextToImage.
        GraphicsPath path = new GraphicsPath(j);
        path.addCurve(d, i);
        drawTextToImage(brush, path);
    }

    @Override
    public void drawTextToWScaled(TransformablePaint brush, IntPoint[] d, int j, float i) {
        // Integer-point twin of drawTextToXScaled.
        GraphicsPath path = new GraphicsPath(j);
        path.addCurve(d, i);
        drawTextToImage(brush, path);
    }


    @Override
    public void drawTextToPath(TransformablePaint brush, IntRect d) {
        // Forwards the rectangle's four values to drawTextToRectInt.
        drawTextToRectInt(brush, d.getX(), d.getY(), d.getWidth(), d.getHeight());
    }

    @Override
    public void drawTextToShape(TransformablePaint brush, RectF d) {
        // Forwards the rectangle's four values to drawTextToRectFloat.
        drawTextToRectFloat(brush, d.getX(), d.getY(), d.getWidth(), d.getHeight());
    }

    @Override
    public void drawTextToRectFloat(TransformablePaint brush, float x, float y, float width, float height) {
        // Truncates each float toward zero before recording.
        drawTextToRectInt(brush, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawTextToRectInt(TransformablePaint brush, int x, int y, int width, int height) {
        // The local named recorder is a BrushRecord and hides the recorder field; the helper adds
        // it to this.recorder. The result is an EllipseRecord filled with the brush.
        BrushRecord recorder = BrushRecord.fromStyle(brush);
        drawRectWithBrush(recorder, x, y, width, height);
    }

    @Override
    public void drawTextToImage(TransformablePaint brush, GraphicsPath path) {
        // The brush helper closes a copy of the path before recording it, so the caller's path is
        // not changed.
        BrushRecord recorder = BrushRecord.fromStyle(brush);
        fillPathWithBrush(recorder, path);
    }

    @Override
    public void drawTextToPathAt(TransformablePaint brush, IntRect d, float x, float y) {
        // The two trailing floats are the start and sweep angles.
        drawTextToArcFloat(brush, d.getX(), d.getY(), d.getWidth(), d.getHeight(), x, y);
    }

    @Override
    public void drawTextToArcInt(TransformablePaint brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        // Integer values widen to float and take the same open-arc path.
        drawTextToArcFloat(brush, x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawTextToArcFloat(TransformablePaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Records an open arc wrapped in the brush record sequence.
        BrushRecord recorder = BrushRecord.fromStyle(brush);
        drawOpenArcWithBrush(recorder, x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillTextToX(TransformablePaint brush, FloatPoint[] points) {
        // Truncates the points and records one polygon inside the brush record sequence.
        drawPolygonWithBrush(BrushRecord.fromStyle(brush), toPointsFromFloat(points));
    }

    @Override
    public void fillTextToW(TransformablePaint brush, IntPoint[] points) {
        // Integer-point form of fillTextToX.
        drawPolygonWithBrush(BrushRecord.fromStyle(brush), toPoints(points));
    }

    @Override
    public void fillTextToWAt(TransformablePaint brush, IntPoint[] points, int fillMode) {
        // fillMode 0 or 1 adds a MapModeRecord before the polygon; any other value adds none and
        // is not rejected.
        drawPolygonWithFillMode(BrushRecord.fromStyle(brush), toPoints(points), fillMode);
    }

    @Override
    public void fillTextToXAt(TransformablePaint brush, FloatPoint[] points, int fillMode) {
        // Float-point form of fillTextToWAt, with the same fillMode handling.
        drawPolygonWithFillMode(BrushRecord.fromStyle(brush), toPointsFromFloat(points), fillMode);
    }

    @Override
    public void fillTextToShape(TransformablePaint brush, RectF rect) {
        // Forwards the rectangle's four values to fillTextToRectFloat.
        fillTextToRectFloat(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillTextToPath(TransformablePaint brush, IntRect rect) {
        // Forwards the rectangle's four values to fillTextToRectInt.
        fillTextToRectInt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillTextToRectInt(TransformablePaint brush, int x, int y, int width, int height) {
        // Records a single RectangleRecord inside the brush sequence; setState relies on this to
        // fill the whole area.
        drawRectanglesWithBrush(BrushRecord.fromStyle(brush), new Rectangle[] { new Rectangle(x, y, width, height) });
    }

    @Override
    public void fillTextToRectFloat(TransformablePaint brush, float x, float y, float width, float height) {
        // Truncates each float toward zero before recording.
        fillTextToRectInt(brush, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawTextToShapes(TransformablePaint brush, RectF[] d) {
        // Records every rectangle, truncated, under one brush sequence.
        BrushRecord recorder = BrushRecord.fromStyle(brush);
        drawRectanglesWithBrush(recorder, toRectanglesFromFloat(d));
    }

    @Override
    public void drawTextToPaths(TransformablePaint brush, IntRect[] d) {
        // Integer form: every rectangle under one brush sequence.
        BrushRecord recorder = BrushRecord.fromStyle(brush);
        drawRectanglesWithBrush(recorder, toRectangles(d));
    }

    /**
     * Ignores the region; nothing is recorded.
     */
    @Override
    public void drawTextToArea(TransformablePaint brush, Region region) {
    }

    /**
     * Does nothing, because records are added to the recorder as each call is made.
     */
    @Override
    public void flush3() {
    }

    /**
     * Ignores the value.
     */
    @Override
    public void setFlags(int value) {
    }

    @Override
    public Color2 copyState(Color2 color) {
        throw new NotImplementedException();
    }

    @Override
    public void clipToArea(Region region) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void clipToShape(RectF dest) {
        // Intersects the current clip with the rectangle after truncating it.
        this.setShapeFlags(dest, (int) 1); // CombineModeIntersect
    }

    @Override
    public void clipToPathAlt(IntRect path) {
        // Intersects the current clip with the integer rectangle.
        this.setPathFlags(path, (int) 1); // CombineModeIntersect
    }

    @Override
    public boolean containsGlyph(IntPoint point) {
        // Tests the point against the clip pieces.
        return containsPointInt(point.getX(), point.getY());
    }

    @Override
    public boolean containsShape(RectF shapeNum2) {
        // Forwards to intersectsFloat, which throws NotImplementedException, so this call always
        // throws.
        return intersectsFloat(shapeNum2.getX(), shapeNum2.getY(), shapeNum2.getWidth(), shapeNum2.getHeight());
    }

    @Override
    public boolean containsGlyphX(FloatPoint point) {
        // The coordinates are truncated before testing, so (9.9, 0) is tested as (9, 0).
        return containsPointFloat(point.getX(), point.getY());
    }

    @Override
    public boolean containsPath(IntRect segList) {
        // Goes through containsShape and therefore also throws NotImplementedException.
        return containsShape(RectF.fromIntRect(segList));
    }

    @Override
    public boolean containsPointFloat(float x, float y) {
        // Truncates the coordinates toward zero before the integer test.
        return containsPointInt((int)x, (int)y);
    }

    @Override
    public boolean containsPointInt(int x, int y) {
        // The point is inside the clip when any one piece contains it; an empty clip list returns
        // false.
        for (IntRect clipRegion:
                this.clipRegions) {
            if (clipRegion.containsPoint(x, y))
            return true;
        }

        return false;
    }

    @Override
    public boolean intersectsFloat(float x, float y, float width, float height) {
        throw new NotImplementedException();
    }

    @Override
    public boolean intersectsInt(int x, int y, int width, int height) {
        // Widens to float and forwards, so this throws NotImplementedException as well.
        return intersectsFloat(x, y, width, height);
    }

    @Override
    public Region[] measureShapes(String d, TextFont font, RectF f, StringFormat2 format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public RenderState measureText(String stringData, TextFont font) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public RenderState measureTextWith(String stringData, TextFont font, RenderState layoutArea) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public RenderState measureTextAt(String text, TextFont font, int maximumWidth) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public RenderState measureTextPaint(String text, TextFont font, RenderState size, StringFormat2 format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public RenderState measureTextAtPaint(String text, TextFont font, int maximumWidth, StringFormat2 format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public RenderState measureTextX(String text, TextFont font, FloatPoint org, StringFormat2 format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public RenderState measureTextFull(String text, TextFont font, RenderState layoutArea, StringFormat2 format, int[] charactersFitted, int[] linesFilled) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void setTransform8(MatrixWrapper transformMatrix) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void setTransformFlags(MatrixWrapper transformMatrix, int order) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void resetClip() {
        // Replaces the clip with the full metafile bounds, as the constructor does, but unlike the
        // constructor it records a region.
        this.clipRegions = new ObjectList<IntRect>();
        this.clipRegions.add(new IntRect(0, 0, recorder.getWidth(), recorder.getHeight()));
        // Converts the clip pieces to AWT rectangles and records them as one RegionRecord.
        RegionRecord clipRegion = new RegionRecord(new ClipRegion(toRectangles(this.clipRegions.toArray(new IntRect[0]))));
        recorder.addRecord(clipRegion);
        // clipDepth is read before pushState increments stateDepth. With stateDepth 3, the records
        // are ObjectRestoreRecord(3) and then SelectImageRecord(3), and stateDepth ends at 4.
        clipDepth = this.stateDepth;

        this.pushState();
        recorder.addRecord(new SelectImageRecord(this.clipDepth));
    }

    @Override
    public void restore() {
        // Records and applies the negated current translation, then the reciprocal scale. With
        // scale 1 and translation (5, 7), it records (-5, -7) and the transform's translation
        // returns to 0.
        recorder.addRecord(new WindowScaleRecord((int)-transform.getTranslateX(), (int)-transform.getTranslateY()));
        transform.translate((int)-transform.getTranslateX(), (int)-transform.getTranslateY());
        // With scale 2 and no translation, this records 0.5 and the transform's scale returns to
        // 1. A zero scale makes the float reciprocal infinite.
        recorder.addRecord(new ScaledRectangleRecord(1/(float)transform.getScaleX(), 1/(float)transform.getScaleY()));
        transform.scale(1/(float)transform.getScaleX(), 1/(float)transform.getScaleY());
    }

    @Override
    public void setWidth(float width) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void setWidthFlags(float width, int patternStyle) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void translate(float x, float y) {
        // Passes order 0 to scaleFlags, so this records a ScaledRectangleRecord and scales the
        // transform by x and y.
        scaleFlags(x, y, 0);
    }

    @Override
    public void scaleFlags(float x, float y, int order) {
        // Order 1 is refused; every other order value records the scale and applies it to the
        // transform.
        if (order == 1) {
            throw new NotImplementedException();
        }

        recorder.addRecord(new ScaledRectangleRecord(x, y));
        transform.scale(x, y);
    }

    @Override
    public void clipShape(RectF dest) {
        // Truncates the rectangle toward zero and replaces the clip with it.
        clipPathD(new IntRect((int)dest.getX(), (int)dest.getY(), (int)dest.getWidth(), (int)dest.getHeight()));
    }

    @Override
    public void drawImageB(GraphicsPath path) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void clipPathD(IntRect path) {
        // The given rectangle object itself becomes the only clip piece. Intersect mode of
        // setPathFlags later changes stored pieces in place, which the caller's reference will
        // also show.
        this.clipRegions = new ObjectList<IntRect>();
        this.clipRegions.add(path);
        // Records the clip, captures clipDepth and pushes, in the same order and with the same
        // indices as resetClip.
        RegionRecord clipRegion = new RegionRecord(new ClipRegion(toRectangles(this.clipRegions.toArray(new IntRect[0]))));
        recorder.addRecord(clipRegion);
        clipDepth = this.stateDepth;

        this.pushState();
        recorder.addRecord(new SelectImageRecord(this.clipDepth));
    }

    @Override
    public void drawCanvas(Canvas2 canvas) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void clipArea(Region region) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void drawCanvasFlags(Canvas2 canvas, int currentMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setPathFlags(IntRect rect, int combineMode) {
        // Every valid mode ends in the same region record, clipDepth capture, push and select; an
        // unknown mode throws before any record is added.
        switch (combineMode) {
            case 0: //CombineModeReplace
                // The rect object is stored directly, not copied.
                this.clipRegions.clear();
                this.clipRegions.addItem(rect);
                break;
            case 4: //CombineModeExclude
                // Keeps the parts of each current piece that lie outside rect.
                this.clipRegions = subtractRegion(rect, this.clipRegions);
                break;
            case 3: //CombineModeXor
                // clippedImage holds the clip parts outside rect, and thisClippedImage holds the
                // parts of rect outside every current piece; together they form the symmetric
                // difference.
                ObjectList<IntRect> clippedImage = subtractRegion(rect, this.clipRegions);
                ObjectList<IntRect> thisClippedImage = new ObjectList<IntRect>();
                thisClippedImage.addItem(rect);
                // Subtracts each clip piece from what is left of rect, one after another.
                for (IntRect piece:
                        clipRegions) {
                    thisClippedImage = subtractRegion(piece, thisClippedImage);
                }
                this.clipRegions = clippedImage;
                this.clipRegions.addRange(thisClippedImage);
                break;
            case 1: //CombineModeIntersect
                // Each piece is cut down to its overlap with rect in place. A piece that does not
                // overlap is kept, in whatever form intersectWith leaves it, instead of being
                // dropped.
                ObjectList<IntRect> newClipRegions = new ObjectList<IntRect>();
                for (IntRect clipArea:
                        this.clipRegions) {
                    clipArea.intersectWith(rect);
                    newClipRegions.addItem(clipArea);
                }

                this.clipRegions = newClipRegions;
                break;
            case 2: //CombineModeUnion
                // Appends rect without merging, so pieces may overlap; overlaps do not change
                // containsPointInt or the bounding results.
                this.clipRegions.addItem(rect);
                break;
            case 5: //CombineModeComplement
                // The result is rect minus all current pieces. With clip (0,0,100,100) and rect
                // (50,50,100,100), three pieces remain: (100,50,50,50), (50,100,50,50) and
                // (100,100,50,50).
                ObjectList<IntRect> complement = new ObjectList<IntRect>();
                complement.addItem(rect);
                for (IntRect piece:
                        this.clipRegions) {
                    complement = subtractRegion(piece, complement);
                }

                this.clipRegions = complement;
                break;
            default:
                throw new ArgumentOutOfRangeException("combineMode");
        }

        // The pieces go out as one RegionRecord, then stateDepth is saved in clipDepth before
        // pushState, so SelectImageRecord names the index of that push.
        RegionRecord clipRegion = new RegionRecord(new ClipRegion(toRectangles(this.clipRegions.toArray(new IntRect[0]))));
        recorder.addRecord(clipRegion);
        clipDepth = this.stateDepth;

        this.pushState();
        recorder.addRecord(new SelectImageRecord(this.clipDepth));
    }

    @Override
    public void setShapeFlags(RectF shape, int currentMode) {
        // Truncates the float rectangle toward zero and applies the same combine mode.
        setPathFlags(new IntRect((int)shape.getX(), (int)shape.getY(), (int)shape.getWidth(), (int)shape.getHeight()), currentMode);
    }

    @Override
    public void setAreaFlags(Region region, int currentMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setImageFlags(GraphicsPath path, int currentMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void drawAtX(int destSpace, int srcSpace, FloatPoint[] points) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void drawAtW(int destSpace, int srcSpace, IntPoint[] points) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void moveTo(int dx, int dy) {
        throw new NotImplementedException();
    }

    @Override
    public void scaleFloat(float sx, float sy) {
        throw new NotImplementedException();
    }

    @Override
    public void shearFloat(float shx, float shy) {
        // Passes the two values to moveToFlags with order 0, which records a translation rather
        // than a shear.
        moveToFlags(shx, shy, 0);
    }

    @Override
    public void moveToFlags(float dx, float dy, int order) {
        // Order 1 is refused; every other value records and applies the translation.
        if (order == 1) {
            throw new NotImplementedException();
        }

        // Both values are truncated before recording, and the transform moves by the same
        // truncated amounts, so the record and the transform agree.
        recorder.addRecord(new WindowScaleRecord((int)dx, (int)dy));
        transform.translate((int)dx, (int)dy);
    }

    @Override
    public Region getPathState() {
        // Adds one rectangle to the new Region for each clip piece, in list order.
        Region surface = new Region();
        for (IntRect clippedImage:
                this.clipRegions) {
            surface.addRectangle(clippedImage);
        }

        return surface;
    }

    @Override
    public RectF getShapeState() {
        // Returns the bounding box of all pieces: (0,0,10,10) and (20,5,10,10) give (0,0,30,15).
        // This reads index 0, so the clip list must not be empty.
        RectF clippedImage = RectF.fromIntRect(this.clipRegions.get_Item(0));
        for (int i = 1; i < this.clipRegions.size(); i++) {
            clippedImage = RectF.union(clippedImage, RectF.fromIntRect(this.clipRegions.get_Item(i)));
        }

        return clippedImage;
    }

    @Override
    public int getHint() {
        return this.compositingMode;
    }

    @Override
    public void setHint(int compositingMode) {
        // Validates before storing, so a rejected value changes nothing and adds no record.
        if (compositingMode < 0 || compositingMode > 1) {
            throw new ArgumentException("invalid compositing mode");
        }

        this.compositingMode = compositingMode;
        // The raster operation code depends only on the mode, and a RopRecord is added on every
        // call, even when the mode is unchanged.
        int ropCode = (short) 15;
        if (this.compositingMode == 1) {
            ropCode = (short) 13;
        }

        recorder.addRecord(new RopRecord((short) ropCode));
    }

    @Override
    public int getMode() {
        // Always 0, and setMode does not change it.
        return (int)0;
    }

    @Override
    public void setMode(int val) {
    }

    @Override
    public float getScaleX() {
        // Reports the recorder's horizontal DPI as the X scale, not the accumulated transform.
        return this.recorder.getDpiX();
    }

    @Override
    public float getScaleY() {
        // Reports the recorder's vertical DPI as the Y scale.
        return this.recorder.getDpiY();
    }

    @Override
    public int getQuality() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setQuality(int val) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public boolean isAntialiased() {
        // Always false; no anti-aliasing state is kept.
        return false;
    }

    @Override
    public boolean isInvertible() {
        // Always false, whatever transform has been recorded.
        return false;
    }

    @Override
    public float getWidth() {
        // Always 0.0, whatever has been drawn.
        return 0.0f;
    }

    /**
     * Ignores the value, so getAlpha is not changed by this setter.
     */
    @Override
    public void setAlpha(float val) {
    }

    @Override
    public int getAlpha() {
        // Returns the field changed by setStyle; paintSegmentShape compares this value with a
        // rectangle's unit.
        return miterLimit;
    }

    @Override
    public void setStyle(int value) {
        // Only 0 is rejected; negative values are stored.
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        }

        this.miterLimit = value;
    }

    @Override
    public int getStyle() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setCap(int val) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public IntPoint getPaint3() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setFont(IntPoint val) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getJoin() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setJoin(int j) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getAntialias() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setAntialias(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getTextMode() {
        // Always 0, and setTextMode does not change it.
        return (int)0;
    }

    @Override
    public void setTextMode(int mode) {
    }

    @Override
    public MatrixWrapper getTransformR() {
        // Wraps the transform built up by translate, scale, shear and restore calls.
        return MatrixWrapper.wrap(this.transform);
    }

    @Override
    public void setTransformR(MatrixWrapper val) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public RectF getClipShape() {
        // Same bounding-box computation as getShapeState, with the same non-empty requirement.
        RectF clippedImage = RectF.fromIntRect(this.clipRegions.get_Item(0));
        for (int i = 1; i < this.clipRegions.size(); i++) {
            clippedImage = RectF.union(clippedImage, RectF.fromIntRect(this.clipRegions.get_Item(i)));
        }

        return clippedImage;
    }

    /**
     * Ignores the metafile; none of the metafile-drawing overloads below add records.
     */
    @Override
    public void drawGlyphsPaint(Metafile2 metafile, FloatPoint[] points, MetafileCallback callback) {
    }

    @Override
    public void drawTextPaintW(Metafile2 metafile, IntPoint[] points, MetafileCallback callback) {
    }

    @Override
    public void drawGlyphPaint(Metafile2 metafile, IntPoint point, MetafileCallback callback) {
    }

    @Override
    public void drawGlyphPaintX(Metafile2 metafile, FloatPoint point, MetafileCallback callback) {
    }

    @Override
    public void drawPathPaint(Metafile2 metafile, IntRect rect, MetafileCallback callback) {
    }

    @Override
    public void drawShapePaint(Metafile2 metafile, RectF rect, MetafileCallback callback) {
    }

    @Override
    public void drawGlyphPathPaint(Metafile2 metafile, IntPoint point, IntRect srcRect, int unit, MetafileCallback callback) {
    }

    @Override
    public void drawGlyphShapePaint(Metafile2 metafile, FloatPoint point, RectF srcRect, int unit, MetafileCallback callback) {
    }

    @Override
    public void drawGlyphsPathPaint(Metafile2 metafile, IntPoint[] points, IntRect srcRect, int unit, MetafileCallback callback) {
    }

    @Override
    public void drawGlyphsShapePaint(Metafile2 metafile, FloatPoint[] points, RectF srcRect, int unit, MetafileCallback callback) {
    }

    @Override
    public void drawSegmentPathPaint(Metafile2 metafile, IntRect destRect, IntRect srcRect, int unit, MetafileCallback callback) {
    }

    @Override
    public void drawSegmentShapePaint(Metafile2 metafile, RectF destRect, RectF srcRect, int unit, MetafileCallback callback) {
    }

    @Override
    public Graphics2D getGraphics2D() {
        // Returns null; no Graphics2D backs this canvas.
        return null;
    }

    @Override
    public void applyTransform(ImageBase image, MatrixWrapper matrix) {
        throw new NotSupportedException();
    }

    @Override
    public Shape getShape() {
        throw new NotImplementedException();
    }

    /**
     * Ignores the pen and path; nothing is recorded.
     */
    @Override
    public void fillImage(Pen pen, GraphicsPath listSect) {

    }

    /**
     * Record order: pen, ObjectRestoreRecord(n), PieRecord, DeleteObjectRecord(n), leaving
     * stateDepth as it was on entry.
     */
    private void drawPieRecord(PenRecord pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.recorder.addRecord(pen);
        pushState();
        Rectangle rect = new Rectangle(x, y, width, height);
        Point[] corners = computeArcPoints(x, y, width, height, startAngle, sweepAngle);
        // The rectangle bounds the pie, and the two points are the arc ends from computeArcPoints.
        this.recorder.addRecord(new PieRecord(rect, corners[0], corners[1]));
        popState();
    }

    /**
     * Despite its name, records an EllipseRecord bounded by the rectangle, between a pen record
     * and a matched push and pop.
     */
    private void drawRectRecord(PenRecord pen, int x, int y, int width, int height) {
        this.recorder.addRecord(pen);
        pushState();
        recorder.addRecord(new EllipseRecord(new java.awt.Rectangle(x, y, width, height)));
        popState();
    }

    /**
     * With stateDepth 0 on entry this adds: BrushRecord, restore 0, an optional color index and
     * color, pen, restore 1, ellipse, delete 1, index reset, delete 0, then a white BrushRecord
     * and restore 0. stateDepth is 1 on return.
     */
    private void drawRectWithBrush(BrushRecord recorder, int x, int y, int width, int height) {
        this.recorder.addRecord(recorder);
        pushState();
        setBrushColor(recorder.getColor());
        drawRectRecord(recorder.toPenRecord(), x, y, width, height);
        resetColor();
        popState();
        applyBrush();
    }

    private void fillPathRecord(PenRecord pen, GraphicsPath gp) {
        // Works on a deep clone so flattening does not change the caller's path.
        GraphicsPath flattenedGp = (GraphicsPath)gp.deepClone();
        // When flatten returns false, not even the pen record is added; 25 is passed as given.
        if (flattenedGp.getPath().flatten(null, 25))
        {
            this.recorder.addRecord(pen);
            pushState();
            // The flattened points are truncated toward zero and recorded as one polyline, which
            // is closed only if the path's points repeat the start.
            FloatPoint[] points = flattenedGp.getPoints();
            Point[] intPoints = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                intPoints[i] = new Point((int)points[i].getX(), (int)points[i].getY());
            }

            this.recorder.addRecord(new PolylineRecord(intPoints));
            popState();
        }
    }

    private void fillPathWithBrush(BrushRecord recorder, GraphicsPath gp) {
        // The path is cloned before closeIfOpen so the caller's path stays open.
        GraphicsPath bgp = (GraphicsPath)gp.deepClone();
        bgp.closeIfOpen();
        // Same wrapping as drawRectWithBrush, around a pen-drawn polyline of the closed path;
        // stateDepth is one higher on return.
        this.recorder.addRecord(recorder);
        pushState();
        setBrushColor(recorder.getColor());
        fillPathRecord(recorder.toPenRecord(), bgp);
        resetColor();
        popState();
        applyBrush();
    }

    private void drawOpenArcRecord(PenRecord pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.recorder.addRecord(pen);
        pushState();
        // The bounding rectangle is truncated, but the arc ends are computed from the float
        // values.
        Rectangle rect = new Rectangle((int)x, (int)y, (int)width, (int)height);
        Point[] corners = computeArcPoints(x, y, width, height, startAngle, sweepAngle);
        this.recorder.addRecord(new OpenArcRecord(rect, corners[0], corners[1]));
        popState();
    }

    private void drawOpenArcWithBrush(BrushRecord recorder, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Same brush wrapping as drawRectWithBrush, around an open arc.
        this.recorder.addRecord(recorder);
        pushState();
        setBrushColor(recorder.getColor());
        drawOpenArcRecord(recorder.toPenRecord(), x, y, width, height, startAngle, sweepAngle);
        resetColor();
        popState();
        applyBrush();
    }

    private void drawPolygonRecord(PenRecord pen, Point[] points) {
        // Pen, push, one PolygonRecord, pop; stateDepth ends where it started.
        this.recorder.addRecord(pen);
        pushState();
        this.recorder.addRecord(new PolygonRecord(points));
        popState();
    }

    private void drawPolygonWithBrush(BrushRecord recorder, Point[] points) {
        // Same brush wrapping as drawRectWithBrush, around a polygon.
        this.recorder.addRecord(recorder);
        pushState();
        setBrushColor(recorder.getColor());
        drawPolygonRecord(recorder.toPenRecord(), points);
        resetColor();
        popState();
        applyBrush();
    }

    private void drawPolygonWithFillMode(BrushRecord recorder, Point[] points, int fillMode) {
        // The map mode record comes before the brush record of drawPolygonWithBrush.
        if (fillMode == 0) {
            this.recorder.addRecord(new MapModeRecord((short)1));
        } else if (fillMode == 1) {
            this.recorder.addRecord(new MapModeRecord((short)2));
        }

        // drawPolygonWithBrush already ends with applyBrush, so this second call adds another
        // brush record and push, and stateDepth ends two higher than on entry.
        drawPolygonWithBrush(recorder, points);
        applyBrush();
    }

    private void drawPolylineRecord(PenRecord pen, Point[] points) {
        // Checked before any record is written, so a rejected call leaves the metafile unchanged.
        if (points.length < 2) {
            throw new ArgumentException("Need more points");
        }

        this.recorder.addRecord(pen);
        pushState();
        // The first point is recorded alone and each later point gets its own record, so 3 points
        // give one WindowOffsetRecord and two SetOriginRecords.
        recorder.addRecord(new WindowOffsetRecord(points[0].x, points[0].y));
        for (int i = 1; i < points.length; i++) {
            recorder.addRecord(new SetOriginRecord(points[i].x, points[i].y));
        }

        popState();
    }

    private void drawRectanglesRecord(PenRecord pen, Rectangle[] params) {
        this.recorder.addRecord(pen);
        pushState();
        // One RectangleRecord per element, all within one push and pop; an empty array still adds
        // the pen, push and pop.
        for (Rectangle param:
             params) {
            recorder.addRecord(new RectangleRecord(param));
        }

        popState();
    }

    private void drawRectanglesWithBrush(BrushRecord recorder, Rectangle[] params) {
        this.recorder.addRecord(recorder);
        pushState();
        setBrushColor(recorder.getColor());
        drawRectanglesRecord(recorder.toPenRecord(), params);
        resetColor();
        popState();
        applyBrush();
    }

    private Rectangle[] toRectangles(IntRect[] rects) {
        Rectangle[] consRects = new Rectangle[rects.length];
        for (int i = 0; i < rects.length; i++) {
            // IntRect.toRectangle converts each element, and the order of the input array is kept.
            consRects[i] = IntRect.toRectangle(rects[i]);
        }

        return consRects;
    }

    private Rectangle[] toRectanglesFromFloat(RectF[] rects) {
        Rectangle[] consRects = new Rectangle[rects.length];
        for (int i = 0; i < rects.length; i++) {
            // Each value is truncated toward zero, so 2.9 becomes 2.
            consRects[i] = new Rectangle((int) rects[i].getX(), (int) rects[i].getY(), (int) rects[i].getWidth(), (int) rects[i].getHeight());
        }

        return consRects;
    }

    private Point[] computeArcPoints(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The arc ends lie on a circle around the rectangle's center with radius equal to the
        // smaller half-side, not on the ellipse.
        float dx = x + width / 2.0f, dy = y + height / 2.0f, r = Math.min(width / 2.0f, height / 2.0f);

        float a1 = 0.0f, a2 = 0.0f;
        // For a positive sweep the first point is the end angle; for a negative sweep it is the
        // start angle.
        if (sweepAngle < 0) {
            a1 = startAngle;
            a2 = startAngle + sweepAngle;
        } else {
            a1 = startAngle + sweepAngle;
            a2 = startAngle;
        }

        // Angles are in degrees, and y grows with the sine. For (0,0,100,100), start 0 and sweep
        // 90, the center is (50,50) with radius 50, giving (50,100) and then (100,50). With sweep
        // -90 the result is (100,50) and then (50,0).
        Point start = new Point((int) (dx + r * Math.cos(a1 * Math.PI / 180.0)), (int) (dy + r * Math.sin(a1 * Math.PI / 180.0)));
        Point end = new Point((int) (dx + r * Math.cos(a2 * Math.PI / 180.0)), (int) (dy + r * Math.sin(a2 * Math.PI / 180.0)));
        return new Point[] { start, end };
    }

    private Point[] toPoints(IntPoint[] points) {
        Point[] intPoints = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            // IntPoint.toAwtPoint converts each point, and the order of the input array is kept.
            intPoints[i] = IntPoint.toAwtPoint(points[i]);
        }

        return intPoints;
    }

    private Point[] toPointsFromFloat(FloatPoint[] points) {
        Point[] intPoints = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            // Coordinates are truncated toward zero, so (3.7, -1.2) becomes (3, -1).
            intPoints[i] = new Point((int)points[i].getX(), (int)points[i].getY());
        }

        return intPoints;
    }

    private void pushState() {
        // Writes the current depth and then increments it: at depth 0 this records 0 and leaves 1.
        recorder.addRecord(new ObjectRestoreRecord(this.stateDepth++));
    }

    private void popState() {
        // Decrements and then writes, so after the push above this records 0 again and leaves 0.
        recorder.addRecord(new DeleteObjectRecord(--this.stateDepth));
    }

    private void setBrushColor(java.awt.Color color) {
        // A null color adds nothing and leaves currentColor unchanged.
        if (color != null) {
            recorder.addRecord(new IndexRecord((short)2));
            recorder.addRecord(new ColorRecord(color));
            this.currentColor = color;
        }
    }

    private void resetColor() {
        // Adds the other color index and sets currentColor back to white, so a later applyBrush
        // uses white.
        recorder.addRecord(new IndexRecord((short)1));
        this.currentColor = java.awt.Color.WHITE;
    }

    private void applyBrush() {
        // Adds a brush of currentColor and pushes with no matching pop in this method, so every
        // caller ends one level deeper.
        recorder.addRecord(new BrushRecord(new FillSpec(this.currentColor)));
        pushState();
    }

    private Color2 brushColorOf(TransformablePaint brush) {
        // Brushes other than solid and pattern brushes fall back to the default color.
        Color2 fore = Color2.defaultColor();

        if (brush instanceof SolidBrush2) {
            fore = ((SolidBrush2) brush).getColor();
        }
        else if (brush instanceof PatternPaint) {
            fore = ((PatternPaint) brush).getForeground();
        }

        return fore;
    }

    /**
     * Returns the parts of each input rectangle that lie outside destRegion. For input
     * (0,0,100,100) minus (40,40,20,20) the eight parts are (0,0,40,40), (40,0,20,40),
     * (60,0,40,40), (0,40,40,20), (60,40,40,20), (0,60,40,40), (40,60,20,40) and (60,60,40,40).
     */
    private ObjectList<IntRect> subtractRegion(IntRect destRegion, ObjectList<IntRect> inputRegions) {
        ObjectList<IntRect> firstInvertedRegion = new ObjectList<IntRect>();

        for (IntRect firstRegion:
             inputRegions) {
            // Finding intersection of 2 rectangles
            IntRect intersect = firstRegion.copy();
            // intersectWith is applied to a copy, so the input rectangle is not changed by the
            // overlap test.
            intersect.intersectWith(destRegion);

            // If they do not intersect, firstRegion is kept as it is
            if (intersect.isEmpty()) {
                // An input rectangle with no overlap is kept whole, through the same duplicate
                // check as the parts.
                addRegionIfNew(firstInvertedRegion, firstRegion);
            } else {
                // Split the rectangle into 8 parts around the intersection (s),
                // which itself is left out; empty parts are skipped.

                /*
                 *   ___
                 *  |0|1|2|
                 *  |_|_|_|
                 *  |3|s|4| ...
                 *  |_|_|_|
                 *  |5|6|7|
                 *  |_|_|_|
                 */
                IntRect[] firstCopy = new IntRect[8];

                // Pieces 0 to 2 span the strip above the overlap, 3 and 4 the overlap's rows, and
                // 5 to 7 the strip below it. When the overlap touches an edge, the pieces on that
                // side get zero width or height.
                firstCopy[0] = new IntRect(firstRegion.getLeft(), firstRegion.getTop(),
                                    intersect.getLeft() - firstRegion.getLeft(), intersect.getTop() - firstRegion.getTop());

                firstCopy[1] = new IntRect(intersect.getLeft(), firstRegion.getTop(),
                                    intersect.getWidth(), intersect.getTop() - firstRegion.getTop());

                firstCopy[2] = new IntRect(intersect.getRight(), firstRegion.getTop(),
                                    firstRegion.getRight() - intersect.getRight(), intersect.getTop() - firstRegion.getTop());

                firstCopy[3] = new IntRect(firstRegion.getLeft(), intersect.getTop(),
                                    intersect.getLeft() - firstRegion.getLeft(), intersect.getHeight());

                firstCopy[4] = new IntRect(intersect.getRight(), intersect.getTop(),
                                    firstRegion.getRight() - intersect.getRight(), intersect.getHeight());

                firstCopy[5] = new IntRect(firstRegion.getLeft(), intersect.getBottom(),
                                    intersect.getLeft() - firstRegion.getLeft(), firstRegion.getBottom() - intersect.getBottom());

                firstCopy[6] = new IntRect(intersect.getLeft(), intersect.getBottom(),
                                    intersect.getWidth(), firstRegion.getBottom() - intersect.getBottom());

                firstCopy[7] = new IntRect(intersect.getRight(), intersect.getBottom(),
                                    firstRegion.getRight() - intersect.getRight(), firstRegion.getBottom() - intersect.getBottom());

                for (IntRect rectangle:
                     firstCopy) {
                    // Skips zero-size pieces, and negative ones as well.
                    if (rectangle.getWidth() <= 0 || rectangle.getHeight() <= 0) {
                        continue;
                    }

                    addRegionIfNew(firstInvertedRegion, rectangle);
                }
            }
        }

        return firstInvertedRegion;
    }

    /**
     * A rectangle already inside one in the list is dropped. The check runs only one way, so
     * earlier smaller rectangles stay even when the new one covers them.
     */
    private static void addRegionIfNew(ObjectList<IntRect> regionList, IntRect rect) {
        boolean newRegion = true;
        for (IntRect region:
             regionList) {
            if (region.containsRect(rect)) {
                newRegion = false;
                break;
            }
        }

        if (newRegion) {
            regionList.addItem(rect);
        }
    }
}
