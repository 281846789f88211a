/*
 * Renders a slide page either to a new raster bitmap or to a PageRenderer3 drawing layer, both
 * sized from the document's slide size. renderPage sets up the bitmap, a canvas and a per-call
 * image cache, then hands them to paintPage. paintPage fills the background, draws master effects,
 * draws the defaults' page inside qualifying shapes and then draws the slide's children. Fill
 * opacities changed during that pass are put back before finishRender runs.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.shapes3.runtime.system.MathUtils;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.shapes3.core.images.FallbackImageHandler;
import com.belvovio.viewer.internal.shapes3.core.images.ImageHashKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PageRenderer6 extends RenderContextBase {
    public PageRenderer6(SlideContext2 context2) {
        super(context2);
    }

    public final SlideContext2 getRenderContext() {
        return (SlideContext2) renderContext;
    }

    /**
     * Cached images whose keys are absent from the document's reverse map are disposed in the
     * finally block on success and failure alike. A RuntimeException also drops the memory-tracker
     * entry and disposes the bitmap before it is rethrown.
     */
    public final RasterBitmap renderPage(IntSize size) {
        LruCache<ImageHashKey, FallbackImageHandler> imageCache = new LruCache<ImageHashKey, FallbackImageHandler>(ImageHashKey.class, FallbackImageHandler.class);
        RasterBitmap pixmap = new RasterBitmap(size.getWidth(), size.getHeight(), 139273);
        pixmap.setResolution(96.0F, 96.0F);
        StyleGuid token = StyleGuid.create().getCurrent();
        try {
            MemoryTracker.addToCache(token.getCurrent());

            // The document's font registry is cast to SlideSize to get the page size, here and
            // again in paintPage and createLayer.
            SlideSize layoutSize = (SlideSize) getDocument().getFontRegistry();
            SizeF2 slideFloat = layoutSize.toSizeF().duplicate();
            {
                Canvas2 canvas = new Canvas2(pixmap, slideFloat.getWidth(), slideFloat.getHeight());
                try {
                    // The background rectangle overshoots the slide by one unit on each side, so a
                    // 720 by 540 slide is filled from (-1, -1) with size 722 by 542.
                    canvas.drawAt(new RectangleF2(-1, -1, slideFloat.getWidth() + 2, slideFloat.getHeight() + 2), null, new DrawState(ArgbColor.namedColor164().duplicate()));

                    ShapeStyle5 styleCache = new ShapeStyle5();
                    paintPage(canvas, new ShapeRenderContext(getRenderContext(), imageCache, styleCache), styleCache);
                } finally {
                    if (canvas != null)
                        canvas.dispose();
                }
            }

            // Usage is recorded only after painting has finished and the canvas is disposed.
            MemoryTracker.recordPixelUsage(token.getCurrent(), pixmap);
            return pixmap;
        } catch (RuntimeException e) {
            MemoryTracker.removeFromCache(token.getCurrent());
            pixmap.dispose();
            throw e;
        } finally {
            // release cached images the document does not keep
            Iterator<KeyValuePair2<ImageHashKey, FallbackImageHandler>> it = imageCache.snapshot().iterator();
            try {
                while (it.hasNext()) {
                    KeyValuePair2<ImageHashKey, FallbackImageHandler> pair = it.next();
                    if (!((LruCache) getDocument().getReverseMap()).containsKey(pair.getKey())) {
                        pair.getValue().getBitmap().dispose();
                    }
                }
            } finally {
                if (TypeUtil.isOfType(it, Disposable.class))
                    ((Disposable) it).dispose();
            }
        }
    }

    public final void paintPage(BaseTextRenderer renderer2d, ShapeRenderContext metrics, ShapeStyle5 styleCache) {
        // The bounds cover the whole slide from the origin; when the geometry resolves no draw
        // state, the same named-color fill as renderPage is used.
        ShapeBounds2 pos = new ShapeBounds2(0, 0, ((SlideSize) getDocument().getFontRegistry()).toSizeF().getWidth(), ((SlideSize) getDocument().getFontRegistry()).toSizeF().getHeight(), (byte) 0, (byte) 0, 0);
        DrawState ctx = resolveState((ShapeGeometry) getRenderContext().getGeometry(), pos, renderer2d, metrics);
        if (ctx == null)
            ctx = new DrawState(ArgbColor.namedColor164().duplicate());

        renderer2d.drawAt(pos.toRectangle().copy(), null, ctx);

        if (getDocument() != null) {
            // The master shape is created and built once, by the first page that finds it missing,
            // and its effects are drawn only when the render context is wrapped.
            if (getDocument().getChartCollection().getMasterShape() == null) {
                getDocument().getChartCollection().createMasterShape();
                ((MasterSlideBuilder) getDocument().getChartCollection()).buildMasterSlide();
            }
            if (getRenderContext().isWrapped())
                ((LayoutNode) getDocument().getChartCollection().getMasterShape()).childList.getContext().drawEffects(renderer2d, metrics, (LockGuard) getDocument().getLoadOptions().getOptions());
        }

        FillFormat3 backup = null;
        byte backupAlpha = (byte) 255;
        List<FillFormat3> backups = new ArrayList<FillFormat3>();
        List<Byte> backupAlphas = new ArrayList<Byte>();

        if (getRenderContext().slideDefaults != null) {
            Iterator<Shape5> shapesEnumerator = getRenderContext().getChildren().getIterator();
            try {
                while (shapesEnumerator.hasNext()) {
                    AutoShape handler = TypeUtil.cast(shapesEnumerator.next(), AutoShape.class);
                    // shapes of level 14 with a visible area get the defaults' page drawn into them
                    if ((handler != null) && (handler.getLineFormat() != null) && (handler.getLineFormat().getLevelByte() == 14) && (handler.getPosition().getWidth() > 0) && (handler.getPosition().getHeight() > 0)) {
                        // Each matching shape's text-body fill is recorded, with its opacity, in
                        // two parallel lists and then set to zero. As a result, when the children
                        // are drawn later, that fill is drawn with zero opacity over the defaults'
                        // page drawn here.
                        backup = (FillFormat3) handler.getTextBody();
                        if (backup != null) {
                            backupAlpha = backup.getOpacity();
                            backups.add(backup);
                            backupAlphas.add(backupAlpha);
                            backup.setOpacity((byte) 0);
                        }

                        PageRenderer2 localRenderer = getRenderContext().slideDefaults.getPageRenderer();
                        // A PageRenderer3 gets the defaults' page drawn with a fresh style cache,
                        // and an SvgSlideRenderer gets it with the shared one. Any other renderer
                        // receives a bitmap rendered at 2.775 pixels per unit and drawn scaled
                        // into the shape's rectangle. For example, a 100 by 50 shape asks for
                        // about 277.5 by 138.75 pixels before integer conversion.
                        if (TypeUtil.isInstance(renderer2d, PageRenderer3.class)) {
                            ShapeStyle5 localStyleCache = new ShapeStyle5();
                            localRenderer.drawWithOptions(renderer2d, handler.getPosition(), new ShapeRenderContext(localRenderer.getContext(), metrics.getCache(), localStyleCache), localStyleCache, (LockGuard) getDocument().getLoadOptions().getOptions());
                        } else if (TypeUtil.isInstance(renderer2d, SvgSlideRenderer.class)) {
                            localRenderer.drawWithOptions(renderer2d, handler.getPosition(), new ShapeRenderContext(localRenderer.getContext(), metrics.getCache(), styleCache), styleCache, (LockGuard) getDocument().getLoadOptions().getOptions());
                        } else {
                            RasterBitmap inCachePixmap = localRenderer.renderPlain(new IntSize(TypeUtil.toInt(handler.getPosition().getWidth() * 2.775, 14), TypeUtil.toInt(handler.getPosition().getHeight() * 2.775, 14)));
                            try {
                                RectangleF2 target = new RectangleF2(handler.getPosition().getX(), handler.getPosition().getY(), handler.getPosition().getWidth(), handler.getPosition().getHeight());

                                RasterBitmap targetPixmap = new RasterBitmap(TypeUtil.toInt(MathUtils.roundHalfEven(target.getWidth()), 14), TypeUtil.toInt(MathUtils.roundHalfEven(target.getHeight()), 14));
                                try {
                                    targetPixmap.makeBackgroundTransparent();
                                    {
                                        Graphics2 pixmapGraphics = Graphics2.create(targetPixmap);
                                        try {
                                            pixmapGraphics.drawImage(inCachePixmap, new RectangleF2(0, 0, handler.getPosition().getWidth(), handler.getPosition().getHeight()), new RectangleF2(0, 0, inCachePixmap.getWidth(), inCachePixmap.getHeight()), 2);
                                        } finally {
                                            if (pixmapGraphics != null)
                                                pixmapGraphics.dispose();
                                        }
                                    }
                                    renderer2d.drawPixmapScaled(inCachePixmap, target.getX(), target.getY(), target.getWidth(), target.getHeight());
                                } finally {
                                    if (targetPixmap != null)
                                        targetPixmap.dispose();
                                }
                            } finally {
                                if (inCachePixmap != null)
                                    inCachePixmap.dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeUtil.isOfType(shapesEnumerator, Disposable.class))
                    ((Disposable) shapesEnumerator).dispose();
            }
        }

        // A null document falls back to the empty LockGuard here.
        getRenderContext().childList.getContext().drawEffects(renderer2d, metrics, getDocument() == null ? LockGuard.getEmptyInstance() : (LockGuard) getDocument().getLoadOptions().getOptions());

        //Restore after rendering page.
        if (!backups.isEmpty()) {
            // Restoring runs from the last entry back to the first, so a fill recorded twice ends
            // with the opacity saved at its first entry, which is its value before this pass.
            for (int i = backups.size() - 1; i >= 0; i--)
                backups.get(i).setOpacity(backupAlphas.get(i));
        }

        finishRender(renderer2d);
    }

    /**
     * Because the facade is a PageRenderer3, qualifying shapes in paintPage take the branch with a
     * fresh style cache. The slide size is converted to integers for a 72 by 72 renderer, and that
     * renderer's drawing layer is returned.
     */
    public final Shape3 createLayer(boolean canScale, ShapeRenderContext metrics, ShapeStyle5 styleCache) {
        SizeF2 size = ((SlideSize) getDocument().getFontRegistry()).toSizeF().duplicate();
        PageRenderer3 facade = new PageRenderer3(TypeUtil.floatToInt(size.getWidth(), 13), TypeUtil.floatToInt(size.getHeight(), 13), 72, 72, canScale, styleCache, getDocument().getPresentationData(), null);
        paintPage(facade, metrics, styleCache);
        return facade.getDrawingLayer();
    }
}
