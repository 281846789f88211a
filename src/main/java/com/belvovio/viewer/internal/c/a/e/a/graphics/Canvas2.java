/*
 * Declares an abstract drawing surface whose operations on paths, images, glyphs, text, fills,
 * clipping, transforms and render state are all left to subclasses. A few concrete helpers go
 * through the Graphics2D that each subclass returns. The static create picks a subclass from the
 * bitmap type, and wrap adapts an existing Graphics2D. The transform helpers read and write the
 * transform of that same Graphics2D, the object on which CompositeSettings also sets its
 * composite.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.imaging.bitmap.ImageHandle;
import com.belvovio.viewer.internal.imaging.bitmap.MultiFrameImage;
import com.belvovio.viewer.internal.imaging.bitmap.RasterBitmap;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;
import com.belvovio.viewer.internal.compat.base.platform.drawing.paint.GraphicsState;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.PaintHolder;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.ImageResourceBase;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public abstract class Canvas2 implements Disposable { 

    /**
     * Chooses the subclass from the bitmap's runtime type: a RasterBitmap gets WmfGraphics, and
     * any other ImageBase, including null, gets RasterGraphics.
     */
    public static Canvas2 create(ImageBase bitmap) {
        if (bitmap instanceof RasterBitmap) {
            return new WmfGraphics((RasterBitmap) bitmap);
        } else {
            return new RasterGraphics(bitmap);
        }
    }

    public abstract void dispose();

    public abstract void drawPath( ArgbColor path);

    public abstract void drawImage(Pen pen, FloatRectangle rect, float src_x, float src_y);

    public abstract void drawImageAffine( Pen pen, float x1, float y1, float x2, float y2, float x3, float y3);

    public abstract void drawGlyphs( Pen pen, FloatPoint[] norm);

    public abstract void drawGlyphsSpaced( Pen pen, FloatPoint[] norm, float span, int orientation);

    public abstract void drawRuns( Pen pen, IntPoint[] coords);

    public abstract void drawGlyphsAt( Pen pen, FloatPoint[] norm, int clamp_mode, int smooth_mode, float char_width);

    public abstract void fillShape( Pen pen, FloatRectangle rect);

    public abstract void drawBitmap( ImageBase img, IntPoint coord);

    public abstract void drawImageAt( ImageBase pbb, int x, int y);

    public abstract void drawImageScaled( ImageBase pixelBuffer, FloatRectangle rc, FloatRectangle crc, int i);

    public abstract void drawImageGlyphs( ImageBase pbb, FloatPoint[] norm, FloatRectangle dst, int rotationAngle);

    public abstract void drawImageGlyphsFrame( ImageBase pbb, FloatPoint[] norm, FloatRectangle dst, int rotationAngle, MultiFrameImage mfBitmap);

    public abstract void drawImageRegion( ImageBase srcImage, int xPos, int yPos, int coerce, int width);

    public abstract void fillRegion( Pen pen, int dx, int dy, int x, int y);

    public abstract void fillRectangle( Pen pen, float x, float y, float width, float height);

    public abstract void fillGlyphs( Pen pen, FloatPoint[] norm);

    public abstract void fillPaint( Pen pen, VectorPath mode);

    public abstract void fillAt( Pen pen, FloatRectangle srcRect, float dstX, float dstY);

    public abstract void clipRect( Pen pen, float x, float y, float xMin, float yMin);

    public abstract void drawPoints( Pen pen, FloatRectangle[] points);

    public abstract void drawString( String str, StyledFont font, MatrixPaint brush, FloatRectangle rectangle);

    public abstract void drawString( String xData, StyledFont font, MatrixPaint yData, FloatPoint unit);

    public abstract void drawString(String text, StyledFont font, MatrixPaint brush, FloatRectangle layout, StringFormat2 format);

    public abstract void setPaint(PaintHolder paint);

    public abstract PaintHolder getPaint2();

    public abstract PaintHolder createPaint(FloatRectangle bottomLeft, FloatRectangle topRight, int mode);

    public abstract GraphicsState getStroke();

    public abstract void setStroke(GraphicsState state);

    public abstract void fillPolygon(MatrixPaint brush, FloatPoint[] points, int fillMode, float alpha);

    public abstract void fillShape(MatrixPaint brush, FloatRectangle rect);

    public abstract void fillPath(MatrixPaint brush, VectorPath brushStyleRef);

    public abstract void fillAffine(MatrixPaint brush, float xAxis, float yAxis, float zAxis, float rotX, float rotY, float rotZ);

    public abstract void fillPolygon(MatrixPaint brush, FloatPoint[] points);

    public abstract void fillRegion(MatrixPaint brush, IntRectangle x);

    public abstract void fillRegion(MatrixPaint brush, int x, int y, int width, int height);

    public abstract void fillRectangle(MatrixPaint brush, float x, float y, float width, float height);

    public abstract void fillPoints(MatrixPaint brush, FloatRectangle[] points);

    public abstract void fillPath(MatrixPaint brush, com.belvovio.viewer.internal.c.a.e.a.graphics.PathBuilder path);

    public abstract void setTransformMatrix(com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2 matrix);

    public abstract void applyTransform(Matrix2 matrix, int order);

    public abstract void save();

    public abstract void restore();

    public abstract void setAlpha(float alpha, int mode);

    public abstract void setRenderParams(float quality, float smoothing, int newState);

    public abstract void setClipRect(FloatRectangle rectangle, int mode);

    public abstract void setClipPath(PathBuilder path, int mode);

    public abstract void setClipPath(VectorPath path, int combineMode);

    public abstract void scale(float x, float y);

    public abstract void translate(float x, float y, int order);

    public abstract PathBuilder getFillRule();

    public abstract int getRenderQuality();

    public abstract void setDashStyle(int style);

    public abstract int getInterpolationMode();

    public abstract void setDashCap(int dashCapStyle);

    public abstract float getMiterLimit();

    public abstract float getDashPhase();

    public abstract int getRenderHint();

    public abstract void setRenderHint(int state);

    public abstract float getLineWidth();

    public abstract void setLineWidth(float width);

    public abstract int getFillMode();

    public abstract void setFillMode(int fillMode);

    public abstract int getStrokeCap();

    public abstract void setStrokeCap(int cap);

    public abstract IntPoint getFont();

    public abstract void setOrigin(IntPoint point);

    public abstract int getStrokeJoin();

    public abstract void setStrokeJoin(int join);

    public abstract int getCompositeMode();

    public abstract void setCompositeMode(int pixelOffsetMode);

    public abstract int getCompositeRule();

    public abstract void setCompositeRule(int mode);

    public abstract Matrix2 getState();

    public abstract void setBaseTransform(Matrix2 matrix);

    /**
     * The Java2D context behind this canvas; the concrete helpers below and CompositeSettings work
     * directly on it, so the transform and composite they set live on this one object.
     */
    public abstract Graphics2D getGraphics2D();

    public abstract void drawImageTransformed( ImageBase pixelBuffer, Matrix2 matrix);

    /**
     * Wraps the current Graphics2D transform in a Matrix2; passing the result back to
     * setTransformState later restores the transform after temporary changes.
     */
    public Matrix2 getTransformState() {
        return Matrix2.wrap(getGraphics2D().getTransform());
    }

    /**
     * Replaces the whole transform with the one held by state, discarding any transform applied
     * since that state was read.
     */
    public void setTransformState(Matrix2 state) {
        getGraphics2D().setTransform(state.getTransform());
    }

    /**
     * Concatenates at1 onto the current transform, so at1 acts on user-space coordinates before
     * the existing transform does.
     */
    public void transformBy(AffineTransform at1) {
        getGraphics2D().transform(at1);
    }

    public abstract Shape getClip3();


    /**
     * Base for filters that receive a source bitmap, a metafile record, the target canvas and an
     * image handle, and report their outcome as a boolean.
     */
    public static abstract class CanvasFilter extends ImageResourceBase {

        public abstract boolean filter(RasterBitmap srcBitmap, MetafileRecord record, Canvas2 g2d, ImageHandle objectTable);

    }

    /**
     * Null-tolerant accessor: a null canvas yields null instead of throwing.
     */
    public static Graphics2D getGraphics4(Canvas2 graphics) {
        if (graphics == null) {
            return null;
        }

        return graphics.getGraphics2D();
    }

    /**
     * Adapts an existing Graphics2D: a RasterGraphics is built over a 1x1 PixelBitmap, and its
     * graphics field is then replaced by g, so getGraphics2D and the helpers above act on g.
     */
    public static Canvas2 wrap(Graphics2D g) {
        PixelBitmap bitmap = new PixelBitmap(1, 1);
        RasterGraphics g2d = new RasterGraphics(bitmap);
        g2d.graphics = g;
        return g2d;
    }
}
