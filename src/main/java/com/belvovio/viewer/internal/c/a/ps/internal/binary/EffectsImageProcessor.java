/*
 * Applies a chain of pen effects to an area of a raster image. process picks a caching or direct
 * pixel processor from the image's render mode and license state, registers the image with
 * PixelCacheManager, and asks it to load the area through an EffectsPixelProcessor. That loader
 * copies each loaded block into a temporary 96 DPI bitmap and draws every effect onto it with its
 * own modes, filter and transform. It then passes the bitmap and the original array to the chosen
 * processor's applyPixels.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging2.RasterPixels;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParamsReader;
import com.belvovio.viewer.internal.c.a.ps.textformat.PathConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.MatrixConverter;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EffectCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.TransformMatrix;

import java.util.Iterator;

public class EffectsImageProcessor implements PaintOperation {

    /**
     * Per-block loader: the temporary bitmap and graphics context live only for one process call
     * and are disposed before it returns, even on failure.
     */
    private static class EffectsPixelProcessor implements com.belvovio.viewer.internal.drawing7.PartialPixelLoader {
        private final com.belvovio.viewer.internal.drawing7.RasterImage image;
        private final EffectCollection<PenEffect> effects;
        private final BasePixelProcessor processor;

        EffectsPixelProcessor(com.belvovio.viewer.internal.drawing7.RasterImage image, EffectCollection<PenEffect> effects, BasePixelProcessor processor) {
            this.image = image;
            this.effects = effects;
            this.processor = processor;
        }

        @Override
        public void process(com.belvovio.viewer.internal.drawing7.Rectangle pixelsRectangle, int[] pixels, com.belvovio.viewer.internal.drawing7.Point imageLocation, com.belvovio.viewer.internal.drawing7.Point referencePoint) {
            int width = pixelsRectangle.getWidth();
            int height = pixelsRectangle.getHeight();

            Bitmap2 bmp;
            try {
                // Bitmap2 rejects a size with ArgumentException. When both sides are positive,
                // that rejection is rethrown as OutOfMemoryError; a zero or negative side is
                // rethrown as the original argument error.
                bmp = new Bitmap2(width, height);
            } catch (ArgumentException arg) {
                if (pixelsRectangle.getWidth() > 0 && pixelsRectangle.getHeight() > 0)
                    throw new OutOfMemoryError();
                throw arg;
            }
            try {
                // Resolution is fixed at 96 by 96 whatever the source image's resolution is.
                bmp.setResolution(96f, 96f);
                RasterPixels.writePixels(bmp, pixels, new com.belvovio.viewer.internal.drawing7.Rectangle(0, 0, width, height), null);

                GraphicsContext context = GraphicsContext.wrap(bmp);
                try {
                    final TransformMatrix contextTransform = new TransformMatrix();
                    // Shifts image coordinates to the bitmap origin: for a block at left 100, top
                    // 50, image point (100, 50) lands on bitmap pixel (0, 0).
                    contextTransform.translate(-pixelsRectangle.getLeft(), -pixelsRectangle.getTop());
                    Iterator iterator = effects.iterator();
                    while (iterator.hasNext()) {
                        PenEffect pe = (PenEffect) iterator.next();
                        // Modes and opacity are set again for each effect, so no value carries
                        // over from the previous effect.
                        context.setFillMode(pe.getFillMode());
                        context.setStrokeMode(pe.getStrokeMode());
                        context.setBlendMode(pe.getBlendMode());
                        context.setOpacity(pe.getOpacity());

                        ImageFilter filter = null;
                        // A filter is built only when the effect has storage; otherwise setFilter
                        // is not called for this effect.
                        if (pe.getStorage() != null) {
                            filter = PathConverter.createFilter(pe.getStorage());
                            context.setFilter(filter);
                        }

                        TransformMatrix tm = null;
                        // An effect's own matrix gets the same block offset appended; effects
                        // without a matrix use the shared offset-only transform.
                        if (pe.getTransform() != null) {
                            tm = MatrixConverter.convertMatrix(pe.getTransform());
                            tm.translate(-pixelsRectangle.getLeft(), -pixelsRectangle.getTop(), 1);
                            context.setCurrentTransform(tm);
                        } else
                            context.setCurrentTransform(contextTransform);

                        // An ArithmeticException from apply is rethrown as OutOfMemoryError.
                        try {
                            pe.apply(image, bmp, context);
                        } catch (ArithmeticException ex) {
                            throw new OutOfMemoryError();
                        } finally {
                            // Runs in finally, so the per-effect matrix and filter are released
                            // whether or not apply succeeds. contextTransform is not touched here
                            // because later effects reuse it.
                            if (tm != null)
                                tm.dispose();
                            if (filter != null)
                                filter.dispose();
                        }

                        // restore and finish run after each effect, before the next effect sets
                        // its own state.
                        context.restore();
                        context.finish();
                    }
                    contextTransform.dispose();
                } finally {
                    context.dispose();
                }
                // Runs after the context is disposed, so the bitmap already holds all effects when
                // the processor reads it. The bitmap is disposed only after this call.
                processor.applyPixels(pixelsRectangle, bmp, pixels);
            } finally {
                bmp.dispose();
            }
        }
    }

    private final com.belvovio.viewer.internal.drawing7.RasterImage image;
    private final EffectCollection<PenEffect> effects;

    public EffectsImageProcessor(com.belvovio.viewer.internal.drawing7.RasterImage image, EffectCollection<PenEffect> effects) {
        // Both arguments are required; a null gives ArgumentNullException naming the parameter.
        if (image == null)
            throw new ArgumentNullException("image");
        if (effects == null)
            throw new ArgumentNullException("effects");

        this.image = image;
        this.effects = effects;
    }

    @Override
    public void process(com.belvovio.viewer.internal.drawing7.Rectangle areaToProcess) {
        int mode = ImageParamsReader.getRenderMode(image);
        // Caching is chosen for render mode 1, or for mode 0 when the license state is anything
        // other than Licensed. Every other case uses DirectPixelProcessor.
        boolean useCache = (mode == 0 &&
                License2.getState() != LicenseState.Licensed) ||
                mode == 1;

        BasePixelProcessor processor;
        if (useCache) {
            processor = new CachingPixelProcessor(image);
        } else {
            processor = new DirectPixelProcessor(image);
        }

        EffectsPixelProcessor pixelProcessor = new EffectsPixelProcessor(image, effects, processor);
        PixelCacheManager cacheManager = PixelCacheManager.getInstance();
        // The hash passed here is the value processCached compares against, so the area is loaded
        // only when this is the sole registered reference to the image.
        cacheManager.addReference(image, PixelCacheManager.getInstance().hashCode() ^ image.hashCode());
        cacheManager.processCached(image, areaToProcess, pixelProcessor);
    }
}
