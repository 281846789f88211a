/*
 * Turns abstract Canvas2 drawing calls into metafile records appended to a MetafileImage instead
 * of painting pixels. Pen-based shapes start with a FillPatternRecord, and paint-based shapes
 * start with a ShapeBorderRecord plus brush records. Every shape's records sit between pushState
 * and popState, which write depth records and keep the saveDepth counter. Translation, scaling and
 * the rectangle-list clip are mirrored in local fields while matching records are written, and
 * each clip change rewrites the whole region. Calls with no mapping either throw
 * NotSupportedException2 or NotImplementedException2, or do nothing and return defaults.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.bundled.imaging.core.drawing.bitmaps.StretchBitmapRecord;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.bundled.imaging.core.drawing.drawing2d.ColorPaint;
import com.belvovio.viewer.internal.bundled.imaging.core.drawing.drawing2d.GraphicsContainer;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.geometry.transform.PathData;
import com.belvovio.viewer.internal.imaging3.MetafileImage;
import com.belvovio.viewer.internal.imaging3.MultiFrameImage;
import com.belvovio.viewer.internal.c.a.t.b.records2.FillPatternRecord;
import com.belvovio.viewer.internal.c.a.t.b.records2.IntegerRecord;
import com.belvovio.viewer.internal.c.a.t.b.records2.NestedDataRecord;
import com.belvovio.viewer.internal.c.a.t.b.records2.ShapeBorderRecord;
import com.belvovio.viewer.internal.bundled.imaging.core.drawing.objectrecords.StringRecord;
import com.belvovio.viewer.internal.bundled.imaging.core.drawing.objectrecords.WordRecord;
import com.belvovio.viewer.internal.drawing11.FillStyle;
import com.belvovio.viewer.internal.drawing11.FontDescriptor;
import com.belvovio.viewer.internal.drawing11.RegionShape;
import com.belvovio.viewer.internal.paint3.BmpImage;
import com.belvovio.viewer.internal.bundled.imaging.core.drawing.primitives.TextData;
import com.belvovio.viewer.internal.metafile.shapes.DrawTextRecord;
import com.belvovio.viewer.internal.metafile.shapes.PolygonRecord;
import com.belvovio.viewer.internal.metafile.shapes.PolylineRecord;
import com.belvovio.viewer.internal.metafile.shapes.RectangleRecord;
import com.belvovio.viewer.internal.metafile.shapes.WmfArc;
import com.belvovio.viewer.internal.metafile.shapes.WmfEllipse;
import com.belvovio.viewer.internal.metafile.shapes.WmfMetafileImageRecord;
import com.belvovio.viewer.internal.metafile.shapes.WmfPieRecord;
import com.belvovio.viewer.internal.metafile.shapes.WmfSetWindowOrigin;
import com.belvovio.viewer.internal.c.a.t.b.records3.ColorRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.CoordinateRecordE;
import com.belvovio.viewer.internal.c.a.t.b.records3.CoordinateRecordG;
import com.belvovio.viewer.internal.c.a.t.b.records3.FlagsRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.ScaledRectRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.ShortIndexRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.ShortValueRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.SolidFillRecord;
import com.belvovio.viewer.internal.bundled.imaging.core.drawing.units.UnitConverter;
import com.belvovio.viewer.internal.bundled.imaging.core.system.ArgumentException2;
import com.belvovio.viewer.internal.bundled.imaging.core.system.ArgumentNullException3;
import com.belvovio.viewer.internal.bundled.imaging.core.system.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.bundled.imaging.core.system.NotImplementedException2;
import com.belvovio.viewer.internal.bundled.imaging.core.system.NotSupportedException2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.Iterator;

class WmfGraphics extends Canvas2 {
    /**
     * Receives every record this class builds; its width and height also define the full-canvas
     * clip used by the constructor and beginGroup.
     */
    private MetafileImage canvas;
    /**
     * Holds 0 or 1 only, because setCompositeMode rejects any other value before assigning.
     */
    private int compositeMode = 0;
    /**
     * Local copy of the translate and scale records written so far; getTransform21 exposes it and
     * resetTransform reads it back.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Serves as the unit id in copyRegion: a source unit equal to this value skips conversion.
     * setStrokeWidth rejects only 0.
     */
    private int strokeWidth = 2;
    /**
     * Current clip as a list of rectangles whose union is the clip; starts as the whole canvas and
     * is rewritten by combineClip.
     */
    private VersionedList<IntRectangle> clipRegions = new VersionedList<>();
    /**
     * Nesting counter, raised by pushState and lowered by popState.
     */
    private int saveDepth = 0;
    /**
     * saveDepth captured just before the push in beginGroup and combineClip, then written into the
     * WmfMetafileImageRecord that follows.
     */
    private int stateId = -1;
    /**
     * Last colour passed to setBrushColor; resetBrush puts it back to white and flushBrush reads
     * it.
     */
    private Color brushColor = Color.WHITE;

    public WmfGraphics(MetafileImage i) {
        this.canvas = i;
        // Seeds the clip with one rectangle covering the canvas, so getClipRegion and the
        // intersect mode always have a starting region.
        this.clipRegions.add(new IntRectangle(0, 0, this.canvas.getWidth56(), this.canvas.getHeight50()));
    }

    @Override
    public void beginPage() {
    }

    @Override
    public void drawPage(ArgbColor b) {
        // Starts at -1,-1 and adds 1 to each size, so for a 100-wide canvas the fill spans x -1 to
        // 100 and covers the edges. It goes through drawRectWithInt, so it produces
        // RectangleRecords.
        this.drawRectWithInt(new SolidBrush2(b), -1, -1, this.canvas.getWidth56() + 1, this.canvas.getHeight50() + 1);
    }

    @Override
    public void drawImageAt(Pen p, FloatRectangle r, float a, float b) {
        // Forwards the rectangle's parts and both angles unchanged to drawArc.
        this.drawArc(p, r.getX(), r.getY(), r.getWidth(), r.getHeight(), a, b);
    }

    @Override
    public void drawArc(Pen p, float x, float y, float w, float h, float startAngle, float sweepAngle) {
        // Float-to-int casts truncate toward zero (10.9 becomes 10, -0.5 becomes 0) before the arc
        // records are built.
        this.drawArcOp(new FillPatternRecord(p), (int)x, (int)y, (int)w, (int)h, (int)startAngle, (int)sweepAngle);
    }

    @Override
    public void drawCurve(Pen p, FloatPoint[] pts) {
        GraphicsPath g = new GraphicsPath();
        // drawPath writes records only when the built path passes the flatness test in drawPathOp;
        // otherwise this call writes nothing.
        g.addCurve(pts);
        this.drawPath(p, g);
    }

    @Override
    public void drawCurveTension(Pen p, FloatPoint[] pts, float tension, int offset) {
        // The offset goes to the GraphicsPath constructor as it stands, and the points are added
        // as a closed cardinal spline.
        GraphicsPath g = new GraphicsPath(offset);
        g.addClosedCardinalSpline(pts, tension);
        this.drawPath(p, g);
    }

    @Override
    public void drawSpline(Pen p, IntPoint[] pts) {
        // Uses a fixed tension of 0.5.
        this.drawSplineTension(p, pts, 0.5F);
    }

    public void drawSplineTension(Pen p, IntPoint[] pts, float t) {
        if (pts == null) {
            throw new ArgumentNullException3("Value 'points' cannot be null");
        } else {
            // Covers the whole array from index 0 to the last index; the null check runs before
            // any path is built.
            this.drawSplineRange(p, pts, 0, pts.length - 1, t);
        }
    }

    public void drawSplineRange(Pen p, IntPoint[] pts, int a, int b, float t) {
        GraphicsPath g = new GraphicsPath();
        // The range a to b and the tension go straight to the spline builder, and the result is
        // written through drawPath.
        g.addCardinalSpline(pts, a, b, t);
        this.drawPath(p, g);
    }

    @Override
    public void drawCurveRange(Pen p, FloatPoint[] pts, int a, int b, float t) {
        GraphicsPath g = new GraphicsPath();
        g.addCardinalSpline(pts, a, b, t);
        this.drawPath(p, g);
    }

    @Override
    public void drawRect(Pen p, FloatRectangle r) {
        // Reaches drawRectOp through fillRectF and fillRect, so the bounds end up in a WmfEllipse
        // record.
        this.fillRectF(p, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public void fillRect(Pen p, int a, int b, int w, int h) {
        // Wraps the pen in a FillPatternRecord, which is written before the shape inside
        // drawRectOp.
        this.drawRectOp(new FillPatternRecord(p), a, b, w, h);
    }

    public void fillRectF(Pen p, float a, float b, float w, float h) {
        this.fillRect(p, (int)a, (int)b, (int)w, (int)h);
    }

    @Override
    public void drawImagePoint(ImageWriter2 img, IntPoint pos) {
        // Uses the image's own width and height as the target size.
        this.drawImageSized(img, pos.getX(), pos.getY());
    }

    @Override
    public void drawImagePointL(ImageWriter2 img, FloatPoint pos) {
        this.drawImageAtF(img, pos.getX(), pos.getY());
    }

    @Override
    public void drawImageSized(ImageWriter2 img, int x, int y) {
        // Passes the full image size; drawImageRect then uses the whole image as the source.
        this.drawImageRect(img, x, y, img.getWidth56(), img.getHeight50());
    }

    @Override
    public void drawImageAtF(ImageWriter2 img, float x, float y) {
        this.drawImageSized(img, (int)x, (int)y);
    }

    @Override
    public void copyRegionBounds(ImageWriter2 src, IntRectangle dst, IntRectangle area, int unk) {
        // Widens both integer rectangles to FloatRectangle so copyRegion can convert units and
        // round.
        this.copyRegion(src, FloatRectangle.fromIntRect(dst), FloatRectangle.fromIntRect(area), unk);
    }

    @Override
    public void copyRegion(ImageWriter2 src, FloatRectangle dst, FloatRectangle bnds, int unk) {
        // unk is the unit of bnds; when it differs from strokeWidth the bounds are converted into
        // that unit first.
        if (unk != this.getStrokeWidth()) {
            bnds = UnitConverter.convert(unk, this.getStrokeWidth(), bnds);
        }

        // Rounds rather than truncates, so 10.5 becomes 11, unlike the truncating casts used for
        // dst below.
        int x = Math.round(bnds.getX());
        int y = Math.round(bnds.getY());
        int w = Math.round(bnds.getWidth());
        int h = Math.round(bnds.getHeight());
        // Clamps the source so it does not run past the image's right or bottom edge: with width
        // 100, x 80 and w 40, w becomes 20.
        if (x + w > src.getWidth56()) {
            w = src.getWidth56() - x;
        }

        if (y + h > src.getHeight50()) {
            h = src.getHeight50() - y;
        }

        // the source bitmap is addressed bottom-up
        int flippedY = src.getHeight50() - (y + h);
        // The destination rectangle is truncated, not rounded, and the current frame's image is
        // cast to BufferedImage.
        StretchBitmapRecord record = new StretchBitmapRecord(new BmpImage((BufferedImage)src.getCurrentFrame().getImage(), true, null), new Rectangle(x, flippedY, w, h), new Rectangle((int)dst.getX(), (int)dst.getY(), (int)dst.getWidth(), (int)dst.getHeight()));
        this.canvas.addRecord(record);
    }

    @Override
    public void drawText(ImageWriter2 img, FloatPoint[] p, FloatRectangle r, int i) {
        // Always throws; no record is written.
        throw new NotImplementedException2();
    }

    @Override
    public void drawTextStyled(ImageWriter2 img, FloatPoint[] p, FloatRectangle b, int i, MultiFrameImage m) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawImageRect(ImageWriter2 img, int x, int y, int w, int h) {
        // Passes strokeWidth as the unit so copyRegion skips the unit conversion.
        this.copyRegionBounds(img, new IntRectangle(x, y, w, h), new IntRectangle(0, 0, img.getWidth56(), img.getHeight50()), this.getStrokeWidth());
    }

    @Override
    public void drawImageAtInt(ImageWriter2 img, int x, int y) {
        // Full image size is used for both the source and the target extent.
        this.drawImageInRect(img, x, y, img.getWidth56(), img.getHeight50());
    }

    public void drawImageInRect(ImageWriter2 img, int x, int y, int w, int h) {
        // This rectangle sits where copyRegion puts the source, so the whole image is the source
        // and x, y, w, h are the target. There is no clamping or vertical flip here.
        Rectangle dest = new Rectangle(0, 0, img.getWidth56(), img.getHeight50());
        StretchBitmapRecord record = new StretchBitmapRecord(new BmpImage((BufferedImage)img.getCurrentFrame().getImage(), true, null), dest, new Rectangle(x, y, w, h));
        this.canvas.addRecord(record);
    }

    @Override
    public void drawRectangle(Pen p, int a, int b, int c, int d) {
        // Two points make a two-point polyline, a line from (a,b) to (c,d).
        Point[] pts = new Point[]{new Point(a, b), new Point(c, d)};
        this.drawPolylineOp(new FillPatternRecord(p), pts);
    }

    @Override
    public void drawRectangleF(Pen p, float a, float b, float c, float d) {
        this.drawRectangle(p, (int)a, (int)b, (int)c, (int)d);
    }

    @Override
    public void drawPoints(Pen p, FloatPoint[] pts) {
        // Each point is truncated to int; drawPolylineOp throws if fewer than two remain.
        this.drawPolylineOp(new FillPatternRecord(p), this.toPoints(pts));
    }

    @Override
    public void drawPath(Pen p, GraphicsPath g) {
        // Wraps the pen in a FillPatternRecord before the flatness check and polyline output.
        this.drawPathOp(new FillPatternRecord(p), g);
    }

    @Override
    public void drawArcRect(Pen p, FloatRectangle r, float a, float b) {
        this.drawArcAt(p, r.getX(), r.getY(), r.getWidth(), r.getHeight(), a, b);
    }

    public void drawArcAt(Pen p, float x, float y, float w, float h, float a, float b) {
        // Routes to drawArcFloatOp, which writes a WmfPieRecord rather than the WmfArc used by
        // drawArc.
        this.drawArcFloatOp(new FillPatternRecord(p), x, y, w, h, a, b);
    }

    @Override
    public void fillRectOffset(Pen p, float x, float y, float w, float h) {
        this.fillRects(p, (int)x, (int)y, (int)w, (int)h);
    }

    public void fillRects(Pen p, int x, int y, int w, int h) {
        // A single rectangle is wrapped in an array so it shares the multi-rectangle path.
        this.drawRectsOp(new FillPatternRecord(p), new Rectangle[]{new Rectangle(x, y, w, h)});
    }

    @Override
    public void drawRects(Pen p, FloatRectangle[] rgs) {
        // Each FloatRectangle is truncated to an int Rectangle, and all of them go into one
        // bracket.
        this.drawRectsOp(new FillPatternRecord(p), this.toRectanglesC(rgs));
    }

    @Override
    public void drawString(String text, StyledFont font, TransformablePaint brush, FloatRectangle layoutRectangle) {
        // Passes a null format, so no FlagsRecord is written.
        this.drawStringInRect(text, font, brush, layoutRectangle, null);
    }

    @Override
    public void drawStringAtPoint(String s, StyledFont f, TransformablePaint c, FloatPoint p) {
        // Passes a null format, so no FlagsRecord is written.
        this.drawStringAtPointStyled(s, f, c, p, null);
    }

    @Override
    public void drawStringAtPointStyled(String s, StyledFont f, TransformablePaint c, FloatPoint p, StringFormat2 v) {
        // The font record is written before pushState, so it lies outside the bracket around the
        // colour and text records.
        FontDescriptor fnt = new FontDescriptor(f.getNativeFont());
        StringRecord tr = new StringRecord(fnt);
        this.canvas.addRecord(tr);
        this.pushState();
        // resolveTarget picks the colour from the paint, falling back to a fixed known colour for
        // other paint types.
        this.canvas.addRecord(new ColorRecord(ArgbColor.toAwtColorOrNull(this.resolveTarget(c))));
        if (v != null) {
            this.canvas.addRecord(new FlagsRecord(v));
        }

        // The text is stored as UTF-16LE at the truncated point.
        this.canvas.addRecord(new DrawTextRecord(new TextData(s, Charset.forName("UTF-16LE"), new Point((int)p.getX(), (int)p.getY()))));
        this.popState();
    }

    @Override
    public void drawStringInRect(String s, StyledFont f, TransformablePaint c, FloatRectangle r, StringFormat2 v) {
        // Same sequence as the point version, but the text record carries a truncated layout
        // rectangle instead of a point.
        FontDescriptor fnt = new FontDescriptor(f.getNativeFont());
        StringRecord tr = new StringRecord(fnt);
        this.canvas.addRecord(tr);
        this.pushState();
        this.canvas.addRecord(new ColorRecord(ArgbColor.toAwtColorOrNull(this.resolveTarget(c))));
        if (v != null) {
            this.canvas.addRecord(new FlagsRecord(v));
        }

        // Rectangle fields are truncated separately, so 10.9 wide becomes 10.
        this.canvas.addRecord(new DrawTextRecord(new TextData(s, Charset.forName("UTF-16LE"), new Rectangle((int)r.getX(), (int)r.getY(), (int)r.getWidth(), (int)r.getHeight()))));
        this.popState();
    }

    @Override
    public FloatSize createStringPath(String s, StyledFont f, FloatPoint p, StringFormat2 sf) {
        // Always throws; text cannot be turned into a path here.
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void setSource(GraphicsContainer v) {
    }

    @Override
    public GraphicsContainer getBrush() {
        return null;
    }

    @Override
    public GraphicsContainer createPattern(FloatRectangle r, FloatRectangle r2, int i) {
        return null;
    }

    @Override
    public PathData getStroke() {
        return null;
    }

    @Override
    public void setStroke(PathData v) {
    }

    @Override
    public void drawCurveWith(TransformablePaint c, FloatPoint[] v, int i, float fv) {
        // Mirrors drawCurveTension but fills through the paint-based path.
        GraphicsPath g = new GraphicsPath(i);
        g.addClosedCardinalSpline(v, fv);
        this.drawPathWith(c, g);
    }

    @Override
    public void drawRectWith(TransformablePaint c, FloatRectangle r) {
        this.fillRectWithF(c, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public void fillRectWithF(TransformablePaint c, float x, float y, float w, float h) {
        this.fillRectWith(c, (int)x, (int)y, (int)w, (int)h);
    }

    public void fillRectWith(TransformablePaint b, int a, int c, int d, int e) {
        // Converts the paint to a ShapeBorderRecord; drawImageRectOp then ends in drawRectOp's
        // WmfEllipse record.
        this.drawImageRectOp(ShapeBorderRecord.fromRecord(b), a, c, d, e);
    }

    @Override
    public void drawRectWithInt(TransformablePaint b, int a, int c, int d, int e) {
        // Ends in RectangleRecords via drawRectsImage; drawPage depends on this path.
        this.drawRectsImage(ShapeBorderRecord.fromRecord(b), new Rectangle[]{new Rectangle(a, c, d, e)});
    }

    @Override
    public void fillRectWithC(TransformablePaint c, FloatRectangle r) {
        this.drawRectWithF(c, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public void drawRectWithF(TransformablePaint c, float x, float y, float w, float h) {
        this.drawRectWithInt(c, (int)x, (int)y, (int)w, (int)h);
    }

    @Override
    public void drawBoundsWith(TransformablePaint b, IntRectangle r) {
        this.drawRectWithInt(b, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public void drawRectsWith(TransformablePaint c, FloatRectangle[] g) {
        // All rectangles share one border record and one bracket.
        this.drawRectsImage(ShapeBorderRecord.fromRecord(c), this.toRectanglesC(g));
    }

    @Override
    public void drawClipWith(TransformablePaint c, ClipRegion v) {
    }

    @Override
    public void drawPathWith(TransformablePaint b, GraphicsPath v) {
        // drawPathImage closes the figure on a clone before the flatness check.
        this.drawPathImage(ShapeBorderRecord.fromRecord(b), v);
    }

    @Override
    public void drawArcWith(TransformablePaint b, float x, float y, float w, float h, float a, float f) {
        // Produces a WmfPieRecord through drawArcFloatOp.
        this.drawImageArc(ShapeBorderRecord.fromRecord(b), x, y, w, h, a, f);
    }

    @Override
    public void drawPointsWith(TransformablePaint c, FloatPoint[] v) {
        // Filled as a PolygonRecord; unlike drawPoints there is no two-point minimum here.
        this.drawPolygonImage(ShapeBorderRecord.fromRecord(c), this.toPoints(v));
    }

    @Override
    public void multiplyTransform(Matrix2 h) {
        // Always throws, as does the two-argument variant below.
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(Matrix2 v, int i) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void beginGroup() {
        // A fresh list replaces the old one, so clip changes made earlier do not carry into the
        // group.
        this.clipRegions = new VersionedList<>();
        this.clipRegions.add(new IntRectangle(0, 0, this.canvas.getWidth56(), this.canvas.getHeight50()));
        this.canvas.addRecord(new NestedDataRecord(new RegionShape(this.toRectangles(this.clipRegions.toArray(new IntRectangle[0])))));
        // Captured before pushState: with saveDepth 3, stateId is 3, the push writes 3, and the
        // depth becomes 4.
        this.stateId = this.saveDepth;
        this.pushState();
        this.canvas.addRecord(new WmfMetafileImageRecord(this.stateId));
    }

    @Override
    public void resetTransform() {
        // Translation is cast to int before it is written and applied, so fractional offsets are
        // truncated.
        this.canvas.addRecord(new CoordinateRecordG((int)(-this.transform.getTranslateX()), (int)(-this.transform.getTranslateY())));
        this.transform.translate((int)(-this.transform.getTranslateX()), (int)(-this.transform.getTranslateY()));
        // Writes and applies reciprocal scales. Scales 2 and 4 give 0.5 and 0.25, bringing the
        // local scale back to 1, because only scale and translate ever reach this matrix.
        this.canvas.addRecord(new ScaledRectRecord(1.0F / (float)this.transform.getScaleX(), 1.0F / (float)this.transform.getScaleY()));
        this.transform.scale(1.0F / (float) this.transform.getScaleX(), 1.0F / (float) this.transform.getScaleY());
    }

    @Override
    public void setOpacityMode(float d, int i) {
        // Always throws; opacity is not written as records.
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void scale(float a, float b) {
        // Passes mode 0, the only value that writes records.
        this.scale(a, b, 0);
    }

    @Override
    public void scale(float a, float b, int i) {
        // Mode 1 throws; any other value writes the record and then updates the local transform.
        if (i == 1) {
            throw new NotImplementedException2();
        } else {
            this.canvas.addRecord(new ScaledRectRecord(a, b));
            this.transform.scale(a, b);
        }
    }

    @Override
    public void setClipRegion(ClipRegion v) {
        // Always throws; only rectangle clips are handled, through combineClip.
        throw new NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    /**
     * Modes 0 to 5 rebuild clipRegions; then the whole list is written as one RegionShape,
     * followed by a push and a WmfMetafileImageRecord, as in beginGroup.
     */
    public void combineClip(IntRectangle rect, int combineMode) {
        switch (combineMode) {
            // replace
            case 0:
                this.clipRegions.clear();
                this.clipRegions.addItem(rect);
                break;
            // intersect
            case 1: {
                VersionedList<IntRectangle> old = new VersionedList<>();
                for (Iterator i = this.clipRegions.getEnumerator(); i.hasNext(); ) {
                    IntRectangle r = (IntRectangle) i.next();
                    // intersectWith changes the listed rectangles in place, and rectangles that
                    // become empty are still kept in the new list.
                    r.intersectWith(rect);
                    old.addItem(r);
                }
                this.clipRegions = old;
                break;
            }
            // union
            case 2:
                // Appended without merging, so the list may hold overlapping rectangles.
                this.clipRegions.addItem(rect);
                break;
            // symmetric difference
            case 3: {
                // out holds the current region minus the rectangle, and the loop below computes
                // the rectangle minus every current piece. Together they form the parts covered by
                // exactly one side.
                VersionedList<IntRectangle> out = subtractRegion(rect, this.clipRegions);
                VersionedList<IntRectangle> rectangle = new VersionedList<>();
                rectangle.addItem(rect);
                for (Iterator rsq = this.clipRegions.getEnumerator(); rsq.hasNext();) {
                    IntRectangle uv = (IntRectangle) rsq.next();
                    rectangle = subtractRegion(uv, rectangle);
                }
                this.clipRegions = out;
                this.clipRegions.addRange(rectangle);
                break;
            }
            // current region minus the rectangle
            case 4:
                // With clip 0,0,100,100 and rect 25,25,50,50, subtractRegion leaves eight pieces
                // framing the hole.
                this.clipRegions = subtractRegion(rect, this.clipRegions);
                break;
            // the rectangle minus the current region
            case 5:
                VersionedList<IntRectangle> rectangle = new VersionedList<>();
                rectangle.addItem(rect);
                // Each current piece is cut from the shrinking list in turn; an empty clip leaves
                // the rectangle whole.
                for (Iterator rsq = this.clipRegions.getEnumerator(); rsq.hasNext();) {
                    IntRectangle uv = (IntRectangle) rsq.next();
                    rectangle = this.subtractRegion(uv, rectangle);
                }
                this.clipRegions = rectangle;
                break;
            default:
                // Thrown before any record is written, so an unknown mode leaves both the clip and
                // the record stream unchanged.
                throw new ArgumentOutOfRangeException2("combineMode");
        }

        this.canvas.addRecord(new NestedDataRecord(new RegionShape(this.toRectangles(this.clipRegions.toArray(new IntRectangle[0])))));
        this.stateId = this.saveDepth;
        this.pushState();
        this.canvas.addRecord(new WmfMetafileImageRecord(this.stateId));
    }

    @Override
    public void combineClipRect(FloatRectangle rect, int combineMode) {
        // Each field is truncated to int before the rectangle is combined.
        this.combineClip(new IntRectangle((int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(), (int)rect.getHeight()), combineMode);
    }

    @Override
    public void combineClipPath(GraphicsPath p, int a) {
        // Always throws, as does combineClipRegion below; only rectangles can be combined.
        throw new NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void combineClipRegion(ClipRegion s, int a) {
        throw new NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void translate(float a, float b) {
        // Passes mode 0, which writes a record.
        this.translate(a, b, 0);
    }

    @Override
    public void translate(float a, float b, int i) {
        // Mode 1 throws. Otherwise both the record and the local transform get truncated values:
        // translate(2.7, -1.5) writes (2, -1).
        if (i == 1) {
            throw new NotImplementedException2();
        } else {
            this.canvas.addRecord(new CoordinateRecordG((int)a, (int)b));
            this.transform.translate((int)a, (int)b);
        }
    }

    @Override
    public ClipRegion getClipRegion() {
        ClipRegion r = new ClipRegion();

        IntRectangle report;
        // Each rectangle's bounds are added after it is read, in list order; nothing is merged
        // here.
        for (Iterator i = this.clipRegions.getEnumerator(); i.hasNext(); r.addBounds(report)) {
            report = (IntRectangle) i.next();
        }

        return r;
    }

    @Override
    public int getCompositeMode() {
        return this.compositeMode;
    }

    @Override
    public void setCompositeMode(int m) {
        // Checked before assigning, so an invalid mode leaves the current mode unchanged and
        // writes nothing.
        if (m >= 0 && m <= 1) {
            this.compositeMode = m;
            int code = 0;
            // Mode 1 writes code 13 and mode 0 writes code 15 in the ShortIndexRecord.
            if (this.compositeMode == 1) {
                code = 13;
            } else {
                code = 15;
            }

            this.canvas.addRecord(new ShortIndexRecord((short)code));
        } else {
            throw new ArgumentException2("invalid compositing mode");
        }
    }

    @Override
    public int getDashStyle() {
        return 0;
    }

    @Override
    public void setLineCap(int v) {
    }

    @Override
    public float getPosX() {
        // Returns the canvas's horizontal DPI; getPosY returns the vertical one.
        return this.canvas.getDpiX();
    }

    @Override
    public float getPosY() {
        return this.canvas.getDpiY();
    }

    @Override
    public int getLineJoin() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setLineJoin(int v) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public float getOpacity() {
        // Always 0; setOpacity ignores its argument.
        return 0.0F;
    }

    @Override
    public void setOpacity(float d) {
    }

    @Override
    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    @Override
    public void setStrokeWidth(int v) {
        // The int is compared with 0.0F, so only exactly 0 is rejected; negative values are
        // accepted.
        if (v == 0.0F) {
            throw new ArgumentException2("Bad argument", "value");
        } else {
            this.strokeWidth = v;
        }
    }

    @Override
    public int getFontSize() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setFontSize(int v) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public IntPoint getPenBrush() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setPenBrush(IntPoint p) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getTextAngle() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setTextAngle(int v) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getTextDirection() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setTextDirection(int v) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getAntiAlias() {
        return 0;
    }

    @Override
    public void setAntiAlias(int a) {
    }

    @Override
    public Matrix2 getTransform21() {
        // Wraps the local matrix, so it reflects only the translate, scale and resetTransform
        // calls made on this object.
        return Matrix2.wrap(this.transform);
    }

    @Override
    public void setTransform24(Matrix2 m) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public Graphics2D getGraphics2D() {
        // No Java2D surface exists behind this canvas.
        return null;
    }

    @Override
    public Shape getClipShape() {
        throw new NotImplementedException2();
    }

    private void drawArcOp(FillPatternRecord pr, int x, int y, int w, int h, int sa, int ea) {
        // The pattern record comes first, then the bracket holds the arc.
        this.canvas.addRecord(pr);
        this.pushState();
        Rectangle r = new Rectangle(x, y, w, h);
        // Angles arrive as ints here, so fractional degrees were already dropped by drawArc.
        Point[] pts = this.computeArcPoints((float)x, (float)y, (float)w, (float)h, (float)sa, (float)ea);
        this.canvas.addRecord(new WmfArc(r, pts[0], pts[1]));
        this.popState();
    }

    private void drawRectOp(FillPatternRecord pr, int x, int y, int w, int h) {
        this.canvas.addRecord(pr);
        this.pushState();
        // The bounds are written as a WmfEllipse record.
        this.canvas.addRecord(new WmfEllipse(new Rectangle(x, y, w, h)));
        this.popState();
    }

    /**
     * Writes the border record, opens a bracket, sets the border colour if non-null, draws the
     * fill, resets the brush, closes the bracket, then flushes. Because flushBrush pushes once
     * without a pop, saveDepth ends one higher than it started.
     */
    private void drawImageRectOp(ShapeBorderRecord pr, int x, int y, int w, int h) {
        this.canvas.addRecord(pr);
        this.pushState();
        this.setBrushColor(pr.getBorderColor());
        this.drawRectOp(pr.createFillRecord(), x, y, w, h);
        this.resetBrush();
        this.popState();
        this.flushBrush();
    }

    private void drawPathOp(FillPatternRecord pr, GraphicsPath g) {
        // Works on a clone, so the caller's path is not touched by the test or the reads below.
        GraphicsPath g2 = (GraphicsPath) g.clone();
        // Tested with no matrix and a tolerance of 25; a path that fails writes nothing at all,
        // not even the pattern record.
        if (g2.getPathData().isFlatWithin(null, 25.0F)) {
            this.canvas.addRecord(pr);
            this.pushState();
            FloatPoint[] pts = g2.getPoints();
            Point[] ps = new Point[pts.length];

            for (int i = 0; i < pts.length; ++i) {
                // Coordinates are truncated to int.
                ps[i] = new Point((int)pts[i].getX(), (int)pts[i].getY());
            }

            this.canvas.addRecord(new PolylineRecord(ps));
            this.popState();
        }
    }

    private void drawPathImage(ShapeBorderRecord pr, GraphicsPath g) {
        GraphicsPath g2 = (GraphicsPath) g.clone();
        // Closing happens on the clone only; the caller's path stays open.
        g2.closeFigure();
        this.canvas.addRecord(pr);
        this.pushState();
        // Same order as drawImageRectOp, but the fill goes through drawPathOp, so a non-flat path
        // still gets the border and brush records.
        this.setBrushColor(pr.getBorderColor());
        this.drawPathOp(pr.createFillRecord(), g2);
        this.resetBrush();
        this.popState();
        this.flushBrush();
    }

    private void drawArcFloatOp(FillPatternRecord rec, float x, float y, float w, float h, float startAngle, float endAngle) {
        this.canvas.addRecord(rec);
        this.pushState();
        // Bounds are truncated, but computeArcPoints gets the float values, so the end points can
        // differ slightly from the integer bounds.
        Rectangle r = new Rectangle((int)x, (int)y, (int)w, (int)h);
        Point[] pts = this.computeArcPoints(x, y, w, h, startAngle, endAngle);
        this.canvas.addRecord(new WmfPieRecord(r, pts[0], pts[1]));
        this.popState();
    }

    private void drawImageArc(ShapeBorderRecord pr, float x, float y, float w, float h, float sa, float ea) {
        this.canvas.addRecord(pr);
        this.pushState();
        // Same order as drawImageRectOp, with a pie as the filled shape.
        this.setBrushColor(pr.getBorderColor());
        this.drawArcFloatOp(pr.createFillRecord(), x, y, w, h, sa, ea);
        this.resetBrush();
        this.popState();
        this.flushBrush();
    }

    private void drawPolygonOp(FillPatternRecord pr, Point[] pts) {
        this.canvas.addRecord(pr);
        this.pushState();
        // All points go into one PolygonRecord; an empty array is not rejected here.
        this.canvas.addRecord(new PolygonRecord(pts));
        this.popState();
    }

    private void drawPolygonImage(ShapeBorderRecord pr, Point[] pts) {
        this.canvas.addRecord(pr);
        this.pushState();
        // Same order as drawImageRectOp, with a polygon as the filled shape.
        this.setBrushColor(pr.getBorderColor());
        this.drawPolygonOp(pr.createFillRecord(), pts);
        this.resetBrush();
        this.popState();
        this.flushBrush();
    }

    private void drawPolylineOp(FillPatternRecord pr, Point[] pts) {
        // Checked before any record, so a short array leaves the stream untouched.
        if (pts.length < 2) {
            throw new ArgumentException2("Need more points");
        } else {
            this.canvas.addRecord(pr);
            this.pushState();
            // The first point gets a CoordinateRecordE and each later point its own
            // WmfSetWindowOrigin record, so 4 points give 4 records.
            this.canvas.addRecord(new CoordinateRecordE(pts[0].x, pts[0].y));

            for (int i = 1; i < pts.length; ++i) {
                this.canvas.addRecord(new WmfSetWindowOrigin(pts[i].x, pts[i].y));
            }

            this.popState();
        }
    }

    private void drawRectsOp(FillPatternRecord pr, Rectangle[] rs) {
        this.canvas.addRecord(pr);
        this.pushState();

        // One RectangleRecord per rectangle inside a single bracket; an empty array writes only
        // the pattern record and the bracket.
        for (int i = 0; i < rs.length; ++i) {
            this.canvas.addRecord(new RectangleRecord(rs[i]));
        }

        this.popState();
    }

    private void drawRectsImage(ShapeBorderRecord pr, Rectangle[] rs) {
        this.canvas.addRecord(pr);
        this.pushState();
        this.setBrushColor(pr.getBorderColor());
        this.drawRectsOp(pr.createFillRecord(), rs);
        this.resetBrush();
        this.popState();
        this.flushBrush();
    }

    private Rectangle[] toRectangles(IntRectangle[] rgs) {
        Rectangle[] rs = new Rectangle[rgs.length];

        for (int k = 0; k < rgs.length; ++k) {
            // Each IntRectangle is unwrapped to the AWT Rectangle that RegionShape takes.
            rs[k] = IntRectangle.unwrap(rgs[k]);
        }

        return rs;
    }

    private Rectangle[] toRectanglesC(FloatRectangle[] rgs) {
        Rectangle[] rs = new Rectangle[rgs.length];

        for (int k = 0; k < rgs.length; ++k) {
            // Fields are truncated separately, so each width and height is cast on its own.
            rs[k] = new Rectangle((int)rgs[k].getX(), (int)rgs[k].getY(), (int)rgs[k].getWidth(), (int)rgs[k].getHeight());
        }

        return rs;
    }

    // start and end points of an arc on the circle inscribed in the given bounds
    private Point[] computeArcPoints(float x, float y, float w, float h, float sa, float ea) {
        Point[] pts = new Point[2];
        // Centre and radius: x 0, y 0, w 100, h 50 give centre (50,25) and radius 25, the smaller
        // half-size.
        float rx = x + w / 2.0F;
        float ry = y + h / 2.0F;
        float r = Math.min(w / 2.0F, h / 2.0F);
        float start;
        float end;
        // A negative sweep keeps sa as the start. A positive sweep swaps them: sa 0, ea 90 gives
        // start 90 and end 0, so p1 is (50,50) and p2 is (75,25).
        if (ea < 0.0F) {
            start = sa;
            end = sa + ea;
        } else {
            start = sa + ea;
            end = sa;
        }

        // The degree-to-radian conversion is written out, and the results are truncated to int.
        Point p1 = new Point((int)((double)rx + (double)r * Math.cos((double)start * 3.141592653589793D / 180.0D)), (int)((double)ry + (double)r * Math.sin((double)start * 3.141592653589793D / 180.0D)));
        Point p2 = new Point((int)((double)rx + (double)r * Math.cos((double)end * 3.141592653589793D / 180.0D)), (int)((double)ry + (double)r * Math.sin((double)end * 3.141592653589793D / 180.0D)));
        pts[0] = p1;
        pts[1] = p2;
        return pts;
    }

    private Point[] toPoints(FloatPoint[] pts) {
        Point[] ptsH = new Point[pts.length];

        for (int k = 0; k < pts.length; ++k) {
            // Each coordinate is cast to int, truncating toward zero.
            ptsH[k] = new Point((int)pts[k].getX(), (int)pts[k].getY());
        }

        return ptsH;
    }

    private void pushState() {
        // Post-increment: the record carries the depth before the push, so depth 0 writes 0 and
        // leaves 1.
        this.canvas.addRecord(new WordRecord(this.saveDepth++));
    }

    private void popState() {
        // Pre-decrement: depth 1 becomes 0 and writes 0, so a matching push and pop carry the same
        // value.
        this.canvas.addRecord(new IntegerRecord(--this.saveDepth));
    }

    private void setBrushColor(Color c) {
        // A null colour writes nothing and keeps the previous brushColor.
        if (c != null) {
            this.canvas.addRecord(new ShortValueRecord((short)2));
            this.canvas.addRecord(new SolidFillRecord(c));
            this.brushColor = c;
        }
    }

    private void resetBrush() {
        // Runs whether or not setBrushColor wrote anything, and always puts brushColor back to
        // white.
        this.canvas.addRecord(new ShortValueRecord((short)1));
        this.brushColor = Color.WHITE;
    }

    private void flushBrush() {
        // Every caller here runs resetBrush just before, so the colour used is always white. The
        // pushState at the end has no matching pop.
        FillStyle style = new FillStyle(this.brushColor);
        ShapeBorderRecord d = new ShapeBorderRecord(style);
        this.canvas.addRecord(d);
        this.pushState();
    }

    private ArgbColor resolveTarget(TransformablePaint brush) {
        // The fallback colour applies to any paint that is neither SolidBrush2 nor ColorPaint.
        ArgbColor target = ArgbColor.knownColor35();
        if (brush instanceof SolidBrush2) {
            target = ((SolidBrush2)brush).getBrushData();
        } else if (brush instanceof ColorPaint) {
            target = ((ColorPaint)brush).getColor();
        }

        return target;
    }

    // removes the cut area from every rectangle, splitting an overlapped one into up to eight pieces
    private VersionedList<IntRectangle> subtractRegion(IntRectangle cut, VersionedList<IntRectangle> list) {
        VersionedList<IntRectangle> outList = new VersionedList<>();

        IntRectangle r1;
        IntRectangle[] cands;
        for (Iterator i = list.getEnumerator(); i.hasNext(); ) {
            r1 = (IntRectangle) i.next();
            IntRectangle r2 = r1.copy();
            r2.intersectWith(cut);
            if (!r2.isEmpty()) {
                // For r1 0,0,100,100 and cut 25,25,50,50 the eight candidates are the corners,
                // edges and sides around the hole. A cut covering the left half, 0,0,50,100,
                // leaves only 50,0,50,100, because the other candidates have zero width or height.
                cands = new IntRectangle[]{new IntRectangle(r1.getLeft(), r1.getTop(), r2.getLeft() - r1.getLeft(), r2.getTop() - r1.getTop()), new IntRectangle(r2.getLeft(), r1.getTop(), r2.getWidth(), r2.getTop() - r1.getTop()), new IntRectangle(r2.getRight(), r1.getTop(), r1.getRight() - r2.getRight(), r2.getTop() - r1.getTop()), new IntRectangle(r1.getLeft(), r2.getTop(), r2.getLeft() - r1.getLeft(), r2.getHeight()), new IntRectangle(r2.getRight(), r2.getTop(), r1.getRight() - r2.getRight(), r2.getHeight()), new IntRectangle(r1.getLeft(), r2.getBottom(), r2.getLeft() - r1.getLeft(), r1.getBottom() - r2.getBottom()), new IntRectangle(r2.getLeft(), r2.getBottom(), r2.getWidth(), r1.getBottom() - r2.getBottom()), new IntRectangle(r2.getRight(), r2.getBottom(), r1.getRight() - r2.getRight(), r1.getBottom() - r2.getBottom())};
                IntRectangle[] cRects = cands;

                for (int k = 0; k < cRects.length; ++k) {
                    if (cRects[k].getWidth() > 0 && cRects[k].getHeight() > 0) {
                        // Only pieces with positive width and height are offered, and addRegion
                        // drops any that overlaps a piece already kept.
                        addRegion(outList, cRects[k]);
                    }
                }
            } else {
                // Rectangles the cut misses pass through, still subject to the overlap check.
                addRegion(outList, r1);
            }
        }

        return outList;
    }

    // adds the rectangle unless it overlaps one already in the list
    private static void addRegion(VersionedList<IntRectangle> regions, IntRectangle r1) {
        boolean found = false;
        Iterator i = regions.getEnumerator();

        // Stops at the first overlap; an empty list always accepts the rectangle, and earlier
        // entries win over later ones.
        while (i.hasNext()) {
            IntRectangle r = (IntRectangle) i.next();
            if (r.intersects(r1)) {
                found = true;
                break;
            }
        }

        if (!found) {
            regions.addItem(r1);
        }

    }
}
