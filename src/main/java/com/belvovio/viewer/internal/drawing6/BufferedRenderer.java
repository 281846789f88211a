/*
 * Wraps the base renderer so that each drawing call overridden here gets a bitmap copy of its
 * image instead of the caller's image. Each override first evaluates renderToBuffer on its image
 * argument and then calls the same base method with that copy and all other arguments unchanged.
 * renderToBuffer allocates a new Bitmap2 the size of the source and draws the source into it at
 * the origin through a separate Canvas2. It then disposes that canvas and returns the bitmap. No
 * state is kept between calls, so every call makes a fresh copy and nothing is cached or reused.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;

/**
 * Renderer that copies every source surface into an intermediate bitmap
 * before passing it on to the base renderer.
 */
class BufferedRenderer extends WmfGraphics {

    /**
     * Initializes a new instance of the class.
     *
     * @param metafile The metafile passed to the base renderer.
     */
    public BufferedRenderer(Metafile2 metafile) {
        // The metafile goes to the base renderer unchanged; this class declares no fields of its
        // own.
        super(metafile);
    }

    /**
     * The copy is made while the argument list is evaluated. If renderToBuffer fails, for example
     * with a NullPointerException from getWidth when surface is null, the base method is never
     * reached.
     */
    @Override
    public void showGlyph(ImageBase surface, IntPoint point) {
        super.showGlyph(this.renderToBuffer(surface), point);
    }

    @Override
    public void showGlyphX(ImageBase surface, FloatPoint point) {
        super.showGlyphX(this.renderToBuffer(surface), point);
    }

    /**
     * The displacement array is handed on as given; one copy of the surface serves the whole
     * array, not one copy per point.
     */
    @Override
    public void showGlyphsW(ImageBase surface, IntPoint[] displacements) {
        super.showGlyphsW(this.renderToBuffer(surface), displacements);
    }

    @Override
    public void showGlyphsX(ImageBase surface, FloatPoint[] displacements) {
        super.showGlyphsX(this.renderToBuffer(surface), displacements);
    }

    @Override
    public void paintPath(ImageBase surface, IntRect path) {
        super.paintPath(this.renderToBuffer(surface), path);
    }

    @Override
    public void paintShape(ImageBase source, RectF rectHit) {
        super.paintShape(this.renderToBuffer(source), rectHit);
    }

    @Override
    public void paintAt(ImageBase source, int x, int y) {
        super.paintAt(this.renderToBuffer(source), x, y);
    }

    @Override
    public void paintAtFloat(ImageBase surface, float x, float y) {
        super.paintAtFloat(this.renderToBuffer(surface), x, y);
    }

    /**
     * The copy has the source's width and height, and the source is drawn at its origin, so
     * srcRect is applied to a bitmap of the same dimensions as the original source.
     */
    @Override
    public void paintSegment(ImageBase source, IntRect destRect, IntRect srcRect, int unit) {
        super.paintSegment(this.renderToBuffer(source), destRect, srcRect, unit);
    }

    @Override
    public void paintSegmentShape(ImageBase source, RectF destRect, RectF srcRect, int unit) {
        super.paintSegmentShape(this.renderToBuffer(source), destRect, srcRect, unit);
    }

    @Override
    public void paintGlyphsPath(ImageBase image, IntPoint[] displacement, IntRect clip, int flagAttr) {
        super.paintGlyphsPath(this.renderToBuffer(image), displacement, clip, flagAttr);
    }

    @Override
    public void paintGlyphsShape(ImageBase image, FloatPoint[] displacement, RectF clip, int flagAttr) {
        super.paintGlyphsShape(this.renderToBuffer(image), displacement, clip, flagAttr);
    }

    /**
     * The paint settings go only to the base call; renderToBuffer draws the source into the copy
     * without them.
     */
    @Override
    public void paintGlyphsPathPaint(ImageBase image, IntPoint[] displacement, IntRect clip, int flagAttr, ImageSettings paint) {
        super.paintGlyphsPathPaint(this.renderToBuffer(image), displacement, clip, flagAttr, paint);
    }

    @Override
    public void paintGlyphsShapePaint(ImageBase image, FloatPoint[] displacement, RectF clip, int flagAttr, ImageSettings paint) {
        super.paintGlyphsShapePaint(this.renderToBuffer(image), displacement, clip, flagAttr, paint);
    }

    @Override
    public void paintRectInt(ImageBase image, int x, int y, int width, int height) {
        super.paintRectInt(this.renderToBuffer(image), x, y, width, height);
    }

    @Override
    public void paintRectFloat(ImageBase image, float x, float y, float width, float height) {
        super.paintRectFloat(this.renderToBuffer(image), x, y, width, height);
    }

    @Override
    public void paintAtPath(ImageBase image, int x, int y, IntRect clip, int flagAttr) {
        super.paintAtPath(this.renderToBuffer(image), x, y, clip, flagAttr);
    }

    @Override
    public void paintAtShape(ImageBase image, float x, float y, RectF clip, int flagAttr) {
        super.paintAtShape(this.renderToBuffer(image), x, y, clip, flagAttr);
    }

    @Override
    public void paintPathInt(ImageBase image, IntRect path, int left, int top, int width, int height, int flagAttr) {
        super.paintPathInt(this.renderToBuffer(image), path, left, top, width, height, flagAttr);
    }

    @Override
    public void paintPathFloat(ImageBase image, IntRect path, float left, float top, float width, float height, int flagAttr) {
        super.paintPathFloat(this.renderToBuffer(image), path, left, top, width, height, flagAttr);
    }

    @Override
    public void paintPathIntPaint(ImageBase image, IntRect path, int left, int top, int width, int height, int flagAttr, ImageSettings paint) {
        super.paintPathIntPaint(this.renderToBuffer(image), path, left, top, width, height, flagAttr, paint);
    }

    @Override
    public void paintPathFloatPaint(ImageBase image, IntRect path, float left, float top, float width, float height, int flagAttr, ImageSettings paint) {
        super.paintPathFloatPaint(this.renderToBuffer(image), path, left, top, width, height, flagAttr, paint);
    }

    /**
     * Every argument after the image, including the effect operation, reaches the base method in
     * its original order.
     */
    @Override
    public void paintGlyphsPathEffect(ImageBase image, IntPoint[] displacement, IntRect clip, int flagAttr, ImageSettings paint, Canvas2.AsyncDrawOperation effect) {
        super.paintGlyphsPathEffect(this.renderToBuffer(image), displacement, clip, flagAttr, paint, effect);
    }

    @Override
    public void paintGlyphsShapeEffect(ImageBase image, FloatPoint[] displacement, RectF clip, int flagAttr, ImageSettings paint, Canvas2.AsyncDrawOperation effect) {
        super.paintGlyphsShapeEffect(this.renderToBuffer(image), displacement, clip, flagAttr, paint, effect);
    }

    @Override
    public void paintGlyphsPathEffectAt(ImageBase image, IntPoint[] displacement, IntRect clip, int flagAttr, ImageSettings paint, Canvas2.AsyncDrawOperation effect, int x0) {
        super.paintGlyphsPathEffectAt(this.renderToBuffer(image), displacement, clip, flagAttr, paint, effect, x0);
    }

    @Override
    public void paintGlyphsShapeEffectAt(ImageBase image, FloatPoint[] displacement, RectF clip, int flagAttr, ImageSettings paint, Canvas2.AsyncDrawOperation effect, int x0) {
        super.paintGlyphsShapeEffectAt(this.renderToBuffer(image), displacement, clip, flagAttr, paint, effect, x0);
    }

    @Override
    public void paintPathEffect(ImageBase image, IntRect path, int left, int top, int width, int height, int flagAttr, ImageSettings paint, Canvas2.AsyncDrawOperation effectOutput) {
        super.paintPathEffect(this.renderToBuffer(image), path, left, top, width, height, flagAttr, paint, effectOutput);
    }

    @Override
    public void paintPathEffectFloat(ImageBase image, IntRect path, float left, float top, float width, float height, int flagAttr, ImageSettings paint, Canvas2.AsyncDrawOperation effectOutput) {
        super.paintPathEffectFloat(this.renderToBuffer(image), path, left, top, width, height, flagAttr, paint, effectOutput);
    }

    /**
     * taskHandle is forwarded as is; the copy is built synchronously inside renderToBuffer before
     * the base method receives it.
     */
    @Override
    public void paintPathEffectFull(ImageBase image, IntRect path, int left, int top, int width, int height, int flagAttr, ImageSettings paint, Canvas2.AsyncDrawOperation effectOutput, Handle taskHandle) {
        super.paintPathEffectFull(this.renderToBuffer(image), path, left, top, width, height, flagAttr, paint, effectOutput, taskHandle);
    }

    @Override
    public void paintPathEffectFullFloat(ImageBase image, IntRect path, float left, float top, float width, float height, int flagAttr, ImageSettings paint, Canvas2.AsyncDrawOperation effectOutput, Handle taskHandle) {
        super.paintPathEffectFullFloat(this.renderToBuffer(image), path, left, top, width, height, flagAttr, paint, effectOutput, taskHandle);
    }

    @Override
    public void showGlyphAlt(ImageBase image, IntPoint point) {
        super.showGlyphAlt(this.renderToBuffer(image), point);
    }

    @Override
    public void strokePath(ImageBase image, IntRect path) {
        super.strokePath(this.renderToBuffer(image), path);
    }

    @Override
    public void strokeAt(ImageBase image, int x, int y) {
        super.strokeAt(this.renderToBuffer(image), x, y);
    }

    @Override
    public void strokeRect(ImageBase image, int x, int y, int width, int height) {
        super.strokeRect(this.renderToBuffer(image), x, y, width, height);
    }

    /**
     * Like the drawing calls, clipToPath hands the base method the buffered copy rather than the
     * caller's image.
     */
    @Override
    public void clipToPath(ImageBase image, IntRect valueIn) {
        super.clipToPath(this.renderToBuffer(image), valueIn);
    }

    /**
     * Renders the specified surface to buffer.
     *
     * @param source The source surface.
     * @return Surface converted to bitmap.
     */
    private ImageBase renderToBuffer(ImageBase source) {
        // A new bitmap is allocated on each call with exactly the source's width and height; the
        // third argument is a fixed value passed straight to the Bitmap2 constructor.
        final Bitmap2 image = new Bitmap2(source.getWidth(), source.getHeight(), 137224);

        // The drawing goes through a canvas obtained for the new bitmap, not through this
        // renderer, so the paintAt override above is not re-entered.
        final Canvas2 graphics = Canvas2.wrapGraphics(image);
        // Drawing at (0, 0) places the source at the bitmap's origin, and the bitmap was sized to
        // match the source.
        graphics.paintAt(source, 0, 0);
        // The canvas is disposed before returning, so only the bitmap leaves this method and no
        // caller ever holds the canvas.
        graphics.dispose();
        // This class keeps no reference to the returned bitmap; it exists only for the base call
        // it is passed to.
        return image;
    }
}
