/*
 * Renders a slide, with its master and layout, into a raster bitmap or into an image stored in the
 * presentation. Each entry point makes a per-render SlideImageCache and a canvas, then goes
 * through drawContent. In its finally block, each entry point disposes any cached image that the
 * presentation's shared image cache does not hold. drawContent pushes a view transform, fills the
 * background, then draws master, layout and slide backgrounds, then master, layout and slide
 * shapes, and drawFrame last pops that transform. A RenderAbortedException gives null; any other
 * runtime exception releases the bitmap and is rethrown.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.cache3.SlideImageCache;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.errors.RenderAbortedException;
import com.belvovio.viewer.internal.imaging.FallbackImageHandler;
import com.belvovio.viewer.internal.imaging.ImageHashKey;

import java.util.Iterator;

/**
 * Renders a slide together with its master and layout into a bitmap.
 */
final class PageRenderer2 extends RenderContextBase {
    /**
     * Initializes a new instance of the class.
     *
     * @param slide The slide.
     */
    public PageRenderer2(Slide3 slide) {
        super(slide);
    }

    /**
     * Gets the slide being rendered.
     */
    public final Slide3 getContext() {
        // The owner passed to the constructor is cast back to Slide3, so it is assumed to be one.
        return (Slide3) owner;
    }

    /**
     * Renders the slide into a new bitmap of the given size.
     *
     * @param size The size.
     * @return Raster bitmap, or null when rendering was aborted.
     */
    public final RasterBitmap renderToImage(IntSize size) {
        ShapeStyle5 opt = new ShapeStyle5();
        // The dpi option is derived from the requested pixel size before the context is built.
        opt.dpi = ShapeStyle5.calcAngle(size.copy());
        // A fresh cache per call; images it gathers are disposed in renderWith's finally unless
        // the shared presentation cache also holds them.
        SlideImageCache masterCache = new SlideImageCache(ImageHashKey.class, FallbackImageHandler.class);
        ShapeRenderContext slideContext = new ShapeRenderContext(getContext(), masterCache, opt);

        return renderWith(size.copy(), slideContext);
    }

    /**
     * Renders the slide into a new bitmap using the given render context.
     *
     * @param size         The size.
     * @param slideContext The render context.
     * @return Raster bitmap, or null when rendering was aborted.
     */
    public final RasterBitmap renderWith(IntSize size, ShapeRenderContext slideContext) {
        // The bitmap is created at the requested pixel size with a fixed 96 dpi, while drawing
        // below uses page units, so the canvas maps the page size onto it.
        RasterBitmap bw = new RasterBitmap(size.getWidth(), size.getHeight(), 139273);
        bw.setResolution(96f, 96f);
        StyleGuid token = StyleGuid.newGuid().copy();
        try {
            // Registers the render token with the memory tracker. On success the bitmap's pixel
            // usage is recorded against it; on failure disposeSurface removes it.
            MemoryTracker.addToCache(token.copy());

            SizeF2 pageSize = ((SlideSize2) getPresentation().getSlideSize()).getDimensions().duplicate();
            Disposable g = getPresentation().openScope();
            try {
                Canvas2 graphic = new Canvas2(bw, pageSize.getWidth(), pageSize.getHeight());
                try {
                    // The fill rectangle extends one unit past every page edge so no unpainted
                    // seam is left at the borders.
                    graphic.drawRectangle(new RectangleF2(-1, -1, pageSize.getWidth() + 2, pageSize.getHeight() + 2), null, new DrawState(ArgbColor.getDefaultFill().duplicate()));
                    // No explicit transform is passed, so drawContent builds the view matrix from
                    // the slide frame; the background is cleared and no frame outline is drawn.
                    drawContent(graphic, null, slideContext, true, false, (LockGuard) getPresentation().getRenderingOptions().getTransformGuard());
                } finally {
                    // The canvas is disposed before the scope, in reverse order of opening.
                    if (graphic != null)
                        graphic.dispose();
                }
            } finally {
                if (g != null)
                    g.dispose();
            }

            MemoryTracker.recordPixelUsage(token.copy(), bw);

            return bw;
        } catch (RenderAbortedException ex) {
            disposeSurface(bw, token.copy());

            return null;
        } catch (RuntimeException ex1) {
            disposeSurface(bw, token.copy());
            throw ex1;
        } finally {
            // Runs on every path, including an abort, so images loaded only for this render are
            // freed.
            Iterator iterator = slideContext.getCache().snapshot().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<ImageHashKey, FallbackImageHandler> item = (KeyValuePair2<ImageHashKey, FallbackImageHandler>) iterator.next();
                    // Images also present in the presentation's shared image cache are skipped,
                    // since they are still in use there.
                    if (!((SlideImageCache) getPresentation().getImageCache()).containsKey(item.getKey())) {
                        item.getValue().getImage().dispose();
                    }
                }
            } finally {
                // The iterator is disposed only if it implements Disposable.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

    }

    /**
     * Same flow as renderWith but without opening a presentation scope, drawing through drawPage
     * with default options and a fresh cache.
     */
    final RasterBitmap renderPlain(IntSize size) {
        SlideImageCache masterCache = new SlideImageCache(ImageHashKey.class, FallbackImageHandler.class);

        RasterBitmap bw = new RasterBitmap(size.getWidth(), size.getHeight(), 139273);
        bw.setResolution(96f, 96f);

        StyleGuid token = StyleGuid.newGuid().copy();
        try {
            MemoryTracker.addToCache(token.copy());

            SizeF2 pageSize = ((SlideSize2) getPresentation().getSlideSize()).getDimensions().duplicate();
            Canvas2 graphic = new Canvas2(bw, pageSize.getWidth(), pageSize.getHeight());
            try {
                graphic.drawRectangle(new RectangleF2(-1, -1, pageSize.getWidth() + 2, pageSize.getHeight() + 2), null, new DrawState(ArgbColor.getDefaultFill().duplicate()));
                // Default options are passed, so their strokeEnabled and shadow flags decide
                // whether the background is cleared and the frame outlined.
                drawPage(graphic, masterCache, new ShapeStyle5(), (LockGuard) getPresentation().getRenderingOptions().getTransformGuard());
            } finally {
                if (graphic != null)
                    graphic.dispose();
            }

            MemoryTracker.recordPixelUsage(token.copy(), bw);
            return bw;
        } catch (RenderAbortedException ex) {
            disposeSurface(bw, token.copy());

            return null;
        } catch (RuntimeException ex1) {
            disposeSurface(bw, token.copy());
            throw ex1;
        } finally {
            Iterator iterator = masterCache.snapshot().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<ImageHashKey, FallbackImageHandler> item = (KeyValuePair2<ImageHashKey, FallbackImageHandler>) iterator.next();
                    if (!((SlideImageCache) getPresentation().getImageCache()).containsKey(item.getKey())) {
                        item.getValue().getImage().dispose();
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Renders at page size onto a transparent bitmap and stores the result through the
     * presentation's image manager, without memory-tracker registration.
     */
    final ImageData renderEncoded(boolean strokeEnabled) {
        SlideImageCache masterCache = new SlideImageCache(ImageHashKey.class, FallbackImageHandler.class);

        SizeF2 pageSize = ((SlideSize2) getPresentation().getSlideSize()).getDimensions().duplicate();
        // Pixel dimensions come from converting the page width and height with TypeUtil.toInt.
        RasterBitmap bmp = new RasterBitmap(TypeUtil.toInt(Float.valueOf((pageSize.getWidth())), 13), TypeUtil.toInt(Float.valueOf((pageSize.getHeight())), 13), 139273);
        bmp.setResolution(96f, 96f);
        // The bitmap starts transparent; the opaque fill below is drawn only when strokeEnabled is
        // true.
        bmp.makeBackgroundTransparent();

        try {
            Disposable g = getPresentation().openScope();
            try {
                Canvas2 graphics = new Canvas2(bmp, pageSize.getWidth(), pageSize.getHeight());
                try {
                    if (strokeEnabled) {
                        graphics.drawRectangle(new RectangleF2(-1, -1, pageSize.getWidth() + 2, pageSize.getHeight() + 2), null, new DrawState(ArgbColor.getDefaultFill().duplicate()));
                    }

                    ShapeStyle5 opt = new ShapeStyle5();
                    // The same flag also reaches drawContent as clearGraphics through
                    // drawWithOptions.
                    opt.strokeEnabled = strokeEnabled;

                    LockGuard transformGuard = (LockGuard) getPresentation().getRenderingOptions().getTransformGuard();
                    drawWithOptions(graphics, null, new ShapeRenderContext(getContext(), masterCache, opt), opt, transformGuard);
                } finally {
                    if (graphics != null)
                        graphics.dispose();
                }
            } finally {
                if (g != null)
                    g.dispose();
            }

            // The return value is whatever addImage produces for the bitmap; on abort the bitmap
            // is disposed and null is returned.
            return ((ImageManager) getPresentation().getImages()).addImage(bmp);
        } catch (RenderAbortedException ex) {
            bmp.dispose();

            return null;
        } catch (RuntimeException ex1) {
            bmp.dispose();
            throw ex1;
        } finally {
            Iterator iterator = masterCache.snapshot().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<ImageHashKey, FallbackImageHandler> item = (KeyValuePair2<ImageHashKey, FallbackImageHandler>) iterator.next();
                    if (!((SlideImageCache) getPresentation().getImageCache()).containsKey(item.getKey())) {
                        item.getValue().getImage().dispose();
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    final void drawPage(BaseTextRenderer graphics, SlideImageCache<ImageHashKey, FallbackImageHandler> masterCache, ShapeStyle5 renderOptions, LockGuard transformGuard) {
        // No explicit transform, so the view matrix comes from the slide frame.
        drawWithOptions(graphics, null, new ShapeRenderContext(getContext(), masterCache, renderOptions), renderOptions, transformGuard);
    }

    final void drawWithOptions(BaseTextRenderer graphics, Rectangle2 transform, ShapeRenderContext slideContext, ShapeStyle5 renderOptions, LockGuard transformGuard) {
        // strokeEnabled is passed as clearGraphics and shadow as strokeLayout.
        this.drawContent(graphics, transform, slideContext, renderOptions.strokeEnabled, renderOptions.shadow, transformGuard);
    }

    final void drawContent(BaseTextRenderer graphics, Rectangle2 transformRc, ShapeRenderContext slideContext, boolean clearGraphics, boolean strokeLayout, LockGuard transformGuard) {
        // A non-null transform must be a ShapeFrame2, or this cast throws.
        ShapeFrame2 transform = (ShapeFrame2) transformRc;
        ShapeFrame2 viewRect = this.getContext().getFrame();

        Matrix2 matrix;
        if (transformRc == null) {
            // Mirrors across the frame centre for each set flip flag, for example a horizontal
            // flip with centre x 360 maps x to -x + 720, so 0 goes to 720.
            Matrix2 m = new Matrix2(
                    viewRect.getHorizontalFlip() == 1 ? -1.0f : 1.0f,
                    0, 0,
                    viewRect.getVerticalFlip() == 1 ? -1.0f : 1.0f,
                    viewRect.getHorizontalFlip() == 1 ? viewRect.getCenterX() * 2 : 0,
                    viewRect.getVerticalFlip() == 1 ? viewRect.getCenterY() * 2 : 0);
            // Rotation is applied about the centre unless it is NaN, and is negated when exactly
            // one flip flag is set.
            if (!FloatUtil.isNaN(viewRect.getRotation())) {
                m.rotateAround(
                        (viewRect.getHorizontalFlip() == 1) ^ (viewRect.getVerticalFlip() == 1)
                                ? -viewRect.getRotation() : viewRect.getRotation(),
                        new FloatPoint(viewRect.getCenterX(), viewRect.getCenterY()
                        ), 0);
            }
            matrix = m;
        } else {
            // Scales the frame to the target rectangle and moves it to its origin; for example, a
            // target width of 480 over a frame width of 960 gives a scale of 0.5.
            matrix = new Matrix2(transform.getWidth() / viewRect.getWidth(), 0, 0,
                    transform.getHeight() / viewRect.getHeight(), transform.getX(), transform.getY());
        }
        // This transform is popped at the end of drawFrame, so drawFrame must remain the final
        // step.
        graphics.concatTransform(matrix);
        graphics.setClip(slideContext);

        DrawState bg = resolveBackground((DocumentElement) this.getContext().getBackground(), viewRect, graphics, slideContext);
        // A missing background resolves to the default fill.
        if (bg == null) {
            bg = new DrawState(ArgbColor.getDefaultFill().duplicate());
        }

        // For mode 1 the inverted state is switched off only while the background is filled, then
        // switched back on.
        if (bg.getMode() == 1) {
            graphics.setInverted(false);
        }

        if (clearGraphics) {
            graphics.drawRectangle(viewRect.toRectangle().copy(), null, bg);
        }

        if (bg.getMode() == 1) {
            graphics.setInverted(true);
        }

        // Layer order matters for overlap: master background, layout background, slide background,
        // then master, layout and slide shapes, each drawn over the previous layer.
        drawEffects(graphics, slideContext, transformGuard);
        drawBackground(graphics, slideContext, transformGuard);
        drawForeground(graphics, slideContext, transformGuard);
        drawOverlays(graphics, slideContext);
        drawOverlayLayer(graphics, slideContext);
        drawTopOverlays(graphics, slideContext);
        drawFrame(graphics, strokeLayout, viewRect);
    }

    final void drawFrame(BaseTextRenderer graphics, boolean strokeLayout, ShapeFrame2 viewRect) {
        if (strokeLayout) {
            // The optional outline is a 0.2-wide stroke around the frame rectangle.
            graphics.drawRectangle(viewRect.toRectangle().copy(), new LineFormat2(
                    ArgbColor.getFrameStroke().duplicate(), 0.2f), null);
        }
        drawDecorations(graphics);
        graphics.popTransform();
    }

    private void drawEffects(BaseTextRenderer graphics, ShapeRenderContext slideContext, LockGuard transformGuard) {
        // Renders the master's background when the master is visible, and flushes the render state
        // only if one exists and the master has background items.
        if (getContext().isMasterVisible()) {
            ((MasterSlide) getContext().getLayoutSlide().getMasterSlide()).background
                    .getRenderer().render(graphics, slideContext, transformGuard);
            if (getContext().getRenderState() != null
                    && getContext().getMaster().getBackgroundItems().size() > 0) {
                getContext().getRenderState().flush();
            }
        }
    }

    private void drawBackground(BaseTextRenderer graphics, ShapeRenderContext slideContext, LockGuard transformGuard) {
        // The same pattern for the layout's background, guarded by layout visibility.
        if (getContext().isLayoutVisible()) {
            getContext().getLayoutSlide().background.getRenderer().render(graphics, slideContext, transformGuard);
            if (getContext().getRenderState() != null
                    && getContext().getLayout().getBackgroundItems().size() > 0) {
                getContext().getRenderState().flush();
            }
        }
    }

    private void drawForeground(BaseTextRenderer graphics, ShapeRenderContext slideContext, LockGuard transformGuard) {
        // The slide's own background is always rendered, with no visibility check.
        getContext().background.getRenderer().render(graphics, slideContext, transformGuard);
        if (getContext().getRenderState() != null
                && getContext().getBackgroundItems().size() > 0) {
            getContext().getRenderState().flush();
        }
    }

    private void drawOverlays(BaseTextRenderer graphics, ShapeRenderContext slideContext) {
        if (getContext().isMasterVisible()) {
            // Master shapes are rendered in enumeration order, so later shapes paint over earlier
            // ones.
            Iterator iterator = getContext().getLayoutSlide().getMasterSlide().getShapes().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Shape2 s = (Shape2) iterator.next();
                    s.render(graphics, slideContext);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            if (getContext().getRenderState() != null
                    && getContext().getMaster().getShapes().size() > 0) {
                getContext().getRenderState().flush();
            }
        }
    }

    private void drawOverlayLayer(BaseTextRenderer graphics, ShapeRenderContext slideContext) {
        if (getContext().isLayoutVisible()) {
            Iterator iterator = getContext().getLayoutSlide().getShapes().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Shape2 s = (Shape2) iterator.next();
                    s.render(graphics, slideContext);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            if (getContext().getRenderState() != null
                    && getContext().getLayout().getShapes().size() > 0) {
                getContext().getRenderState().flush();
            }
        }
    }

    private void drawTopOverlays(BaseTextRenderer graphics, ShapeRenderContext slideContext) {
        // Slide shapes come last, so they sit above all master and layout content.
        Iterator iterator = getContext().getShapes().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Shape2 sh = (Shape2) iterator.next();
                sh.render(graphics, slideContext);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (getContext().getRenderState() != null
                && getContext().getShapes().size() > 0) {
            getContext().getRenderState().flush();
        }
    }

    private void disposeSurface(RasterBitmap img, StyleGuid token) {
        // The token is removed from the cache before the bitmap is disposed.
        releaseCache(token.copy());
        img.dispose();
    }

    private void releaseCache(StyleGuid token) {
        MemoryTracker.removeFromCache(token.copy());
    }

}
