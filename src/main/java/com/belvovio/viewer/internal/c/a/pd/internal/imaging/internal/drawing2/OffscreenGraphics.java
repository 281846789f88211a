/*
 * Routes the listed point, rectangle, polygon, region, fill and clear calls through a private copy
 * step, then to the same-named overload of MetafileGraphics with every other argument unchanged. A
 * fresh copy is made on each call. The source image passed in is only read and is never itself
 * handed to the superclass by the overloads here. Each draw therefore costs an extra full-size
 * bitmap allocation plus one scaled draw. A null source fails in the copy step before the
 * superclass is reached.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.imaging.tiff.BitmapImage2;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;

// Redraws every source image onto a new bitmap of the same size before
// handing it to the inherited drawing methods.
class OffscreenGraphics extends MetafileGraphics {
    /**
     * The offscreen bitmap is only passed on to MetafileGraphics; this class keeps no state of its
     * own, so every override below depends only on its arguments.
     */
    public OffscreenGraphics(BitmapImage2 offscreen) {
        super(offscreen);
    }

    @Override
    public void drawPoint(ImageBase source, IntPoint point) {
        // Copying happens before delegation, so the superclass sees a Bitmap2 with the source's
        // width and height rather than the original object.
        super.drawPoint(copyToBitmap(source), point);
    }

    @Override
    public void drawPoint(ImageBase source, FloatPoint point) {
        super.drawPoint(copyToBitmap(source), point);
    }

    /**
     * One copy is made per call, not per point: an array of 1000 points still costs a single copy
     * of the source, and the array itself is passed on untouched, whether null, empty or full.
     */
    @Override
    public void drawPoints(ImageBase source, IntPoint[] points) {
        super.drawPoints(copyToBitmap(source), points);
    }

    @Override
    public void drawPoints(ImageBase source, FloatPoint[] points) {
        super.drawPoints(copyToBitmap(source), points);
    }

    @Override
    public void drawRectangle(ImageBase source, IntRectangle rectangle) {
        super.drawRectangle(copyToBitmap(source), rectangle);
    }

    @Override
    public void drawRectangle(ImageBase source, RectangleF2 rectangle) {
        super.drawRectangle(copyToBitmap(source), rectangle);
    }

    @Override
    public void drawPoint(ImageBase source, int toX, int toY) {
        super.drawPoint(copyToBitmap(source), toX, toY);
    }

    @Override
    public void drawPoint(ImageBase source, float toX, float toY) {
        super.drawPoint(copyToBitmap(source), toX, toY);
    }

    /**
     * The src and dest rectangles and sourceIndex are forwarded as given; they are applied to the
     * copy, which has the same dimensions as the original, so their coordinates keep their
     * meaning.
     */
    @Override
    public void drawRectangles(ImageBase source, IntRectangle src, IntRectangle dest, int sourceIndex) {
        super.drawRectangles(copyToBitmap(source), src, dest, sourceIndex);
    }

    @Override
    public void drawRectangles(ImageBase source, RectangleF2 src, RectangleF2 dest, int sourceIndex) {
        super.drawRectangles(copyToBitmap(source), src, dest, sourceIndex);
    }

    @Override
    public void drawPolygon(ImageBase source, IntPoint[] points, IntRectangle bounds, int pixelType) {
        super.drawPolygon(copyToBitmap(source), points, bounds, pixelType);
    }

    @Override
    public void drawPolygon(ImageBase source, FloatPoint[] points, RectangleF2 bounds, int pixelType) {
        super.drawPolygon(copyToBitmap(source), points, bounds, pixelType);
    }

    @Override
    public void drawPolygon(ImageBase source, IntPoint[] points, IntRectangle bounds, int pixelType,
            ImageOptions options) {
        super.drawPolygon(copyToBitmap(source), points, bounds, pixelType, options);
    }

    @Override
    public void drawPolygon(ImageBase source, FloatPoint[] points, RectangleF2 bounds, int pixelType,
            ImageOptions options) {
        super.drawPolygon(copyToBitmap(source), points, bounds, pixelType, options);
    }

    @Override
    public void drawRectangle(ImageBase source, int toX, int toY, int toWidth, int toHeight) {
        super.drawRectangle(copyToBitmap(source), toX, toY, toWidth, toHeight);
    }

    @Override
    public void drawRectangle(ImageBase source, float toX, float toY, float toWidth, float toHeight) {
        super.drawRectangle(copyToBitmap(source), toX, toY, toWidth, toHeight);
    }

    @Override
    public void drawRegion(ImageBase source, int toX, int toY, IntRectangle rectangle, int pixelMap) {
        super.drawRegion(copyToBitmap(source), toX, toY, rectangle, pixelMap);
    }

    @Override
    public void drawRegion(ImageBase source, float toX, float toY, RectangleF2 rectangle, int pixelMap) {
        super.drawRegion(copyToBitmap(source), toX, toY, rectangle, pixelMap);
    }

    @Override
    public void drawRegion(ImageBase source, IntRectangle srcRect, int srcX, int srcY, int toWidth, int toHeight,
            int pixelMap) {
        super.drawRegion(copyToBitmap(source), srcRect, srcX, srcY, toWidth, toHeight, pixelMap);
    }

    @Override
    public void drawRegion(ImageBase source, IntRectangle srcRect, float srcX, float srcY, float toWidth,
            float toHeight, int pixelMap) {
        super.drawRegion(copyToBitmap(source), srcRect, srcX, srcY, toWidth, toHeight, pixelMap);
    }

    @Override
    public void drawRegion(ImageBase source, IntRectangle srcRect, int srcX, int srcY, int toWidth, int toHeight,
            int pixelMap, ImageOptions options) {
        super.drawRegion(copyToBitmap(source), srcRect, srcX, srcY, toWidth, toHeight, pixelMap, options);
    }

    @Override
    public void drawRegion(ImageBase source, IntRectangle srcRect, float srcX, float srcY, float toWidth,
            float toHeight, int pixelMap, ImageOptions options) {
        super.drawRegion(copyToBitmap(source), srcRect, srcX, srcY, toWidth, toHeight, pixelMap, options);
    }

    /**
     * The operation callback is forwarded unchanged; only the image argument is swapped for its
     * copy.
     */
    @Override
    public void drawPolygon(ImageBase source, IntPoint[] points, IntRectangle bounds, int pixelType,
            ImageOptions options, Renderer.BooleanResultTask operation) {
        super.drawPolygon(copyToBitmap(source), points, bounds, pixelType, options, operation);
    }

    @Override
    public void drawPolygon(ImageBase source, FloatPoint[] points, RectangleF2 bounds, int pixelType,
            ImageOptions options, Renderer.BooleanResultTask operation) {
        super.drawPolygon(copyToBitmap(source), points, bounds, pixelType, options, operation);
    }

    @Override
    public void drawPolygon(ImageBase source, IntPoint[] points, IntRectangle bounds, int pixelType,
            ImageOptions options, Renderer.BooleanResultTask operation, int bounds2) {
        super.drawPolygon(copyToBitmap(source), points, bounds, pixelType, options, operation, bounds2);
    }

    @Override
    public void drawPolygon(ImageBase source, FloatPoint[] points, RectangleF2 bounds, int pixelType,
            ImageOptions options, Renderer.BooleanResultTask operation, int bounds2) {
        super.drawPolygon(copyToBitmap(source), points, bounds, pixelType, options, operation, bounds2);
    }

    @Override
    public void drawRegion(ImageBase source, IntRectangle srcRect, int srcX, int srcY, int toWidth, int toHeight,
            int pixelMap, ImageOptions options, Renderer.BooleanResultTask operation) {
        super.drawRegion(copyToBitmap(source), srcRect, srcX, srcY, toWidth, toHeight, pixelMap, options, operation);
    }

    @Override
    public void drawRegion(ImageBase source, IntRectangle srcRect, float srcX, float srcY, float toWidth,
            float toHeight, int pixelMap, ImageOptions options, Renderer.BooleanResultTask operation) {
        super.drawRegion(copyToBitmap(source), srcRect, srcX, srcY, toWidth, toHeight, pixelMap, options, operation);
    }

    /**
     * The copy is made before the abort counter is handed on, so its full cost is paid even if the
     * superclass stops early.
     */
    @Override
    public void drawRegion(ImageBase source, IntRectangle srcRect, int srcX, int srcY, int toWidth, int toHeight,
            int pixelMap, ImageOptions options, Renderer.BooleanResultTask operation, Int128 abortTestCounter) {
        super.drawRegion(copyToBitmap(source), srcRect, srcX, srcY, toWidth, toHeight, pixelMap, options, operation,
                abortTestCounter);
    }

    @Override
    public void drawRegion(ImageBase source, IntRectangle srcRect, float srcX, float srcY, float toWidth,
            float toHeight, int pixelMap, ImageOptions options, Renderer.BooleanResultTask operation,
            Int128 abortTestCounter) {
        super.drawRegion(copyToBitmap(source), srcRect, srcX, srcY, toWidth, toHeight, pixelMap, options, operation,
                abortTestCounter);
    }

    /**
     * Fill calls receive the copied image as well, in the same way as the draw calls.
     */
    @Override
    public void fillPoint(ImageBase source, IntPoint point) {
        super.fillPoint(copyToBitmap(source), point);
    }

    @Override
    public void fillRectangle(ImageBase source, IntRectangle rect) {
        super.fillRectangle(copyToBitmap(source), rect);
    }

    @Override
    public void fillPoint(ImageBase source, int toX, int toY) {
        super.fillPoint(copyToBitmap(source), toX, toY);
    }

    @Override
    public void fillRectangle(ImageBase source, int toX, int toY, int toWidth, int toHeight) {
        super.fillRectangle(copyToBitmap(source), toX, toY, toWidth, toHeight);
    }

    /**
     * Even clearing goes through the copy, so a clear request still costs one allocation and one
     * redraw of the source.
     */
    @Override
    public void clearRectangle(ImageBase source, IntRectangle rectangle) {
        super.clearRectangle(copyToBitmap(source), rectangle);
    }

    /**
     * Builds the copy in four ordered steps: allocate a bitmap matching the source size, wrap it
     * in a Renderer, draw the whole source at the origin, then dispose the renderer. Every caller
     * in this class passes the returned bitmap straight to a superclass call.
     */
    private ImageBase copyToBitmap(ImageBase source) {
        // Width and height come straight from the source, so a 640 by 480 source yields a 640 by
        // 480 bitmap; the third argument is a fixed constant shared by every copy.
        Bitmap2 result = new Bitmap2(source.getWidth(), source.getHeight(), 137224);
        Renderer gr = Renderer.wrap(result);
        // Drawing at (0, 0) with the source's own width and height keeps the scale at one to one,
        // so each source pixel lands at the same position in the copy.
        gr.drawImageScaled(source, 0, 0, source.getWidth(), source.getHeight());
        // The renderer is local to this method and is released before the bitmap is returned;
        // nothing uses it after the draw.
        gr.dispose();
        return result;
    }
}
