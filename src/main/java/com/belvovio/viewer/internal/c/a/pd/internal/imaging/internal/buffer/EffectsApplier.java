/*
 * Applies a collection of effects to a rectangular area of an image. apply picks a render
 * strategy, registers the image with the ImageCacheManager instance and passes it an
 * EffectsProcessor along with the area. process receives a rectangle with its pixel array, copies
 * those pixels into a temporary Bitmap2 and runs every effect on it through one Renderer. It then
 * hands the bitmap to the chosen strategy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.ImagePixels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.identity.ObjectIdentity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.matrices.MatrixFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.converters3.GraphicsPathConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;

public class EffectsApplier implements FillRenderer {
    private final ImageStream image;
    private final EffectCollection<Effect2> effects;

    public EffectsApplier(ImageStream image, EffectCollection<Effect2> effects) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (effects == null) {
            throw new ArgumentNullException("effects");
        }

        this.image = image;
        this.effects = effects;
    }

    @Override
    public void apply(Rectangle2 area) {
        EffectRenderStrategy renderer;
        // Identity 1 always selects the direct renderer, and identity 0 selects it only when
        // unlicensed. Every other case uses the cached renderer.
        int identity = ObjectIdentity.getIdentity(this.image);
        // The render strategy depends on the image identity and the license state
        if ((identity == 0 && LicenseContext.getLicenseState() != LicenseState.Licensed)
                || identity == 1) {
            renderer = new DirectEffectRenderer(this.image);
        } else {
            renderer = new CachedEffectRenderer(this.image);
        }

        EffectsProcessor processor = new EffectsProcessor(this.image, this.effects, renderer);
        ImageCacheManager cacheManager = ImageCacheManager.getInstance();
        // The image is registered under its own hash code XORed with the manager's hash code
        // before the area is processed.
        cacheManager.register(image, cacheManager.hashCode() ^ image.hashCode());
        cacheManager.process(this.image, area, processor);
    }

    private static class EffectsProcessor implements PixelProcessor {
        private final ImageStream image;
        private final EffectCollection<Effect2> effects;
        private final EffectRenderStrategy rasterizer;

        EffectsProcessor(ImageStream image, EffectCollection<Effect2> effects,
                         EffectRenderStrategy rasterizer) {
            this.image = image;
            this.effects = effects;
            this.rasterizer = rasterizer;
        }

        @Override
        public void process(Rectangle2 rect, int[] pixels, Point2 offset, Point2 size) {
            int width = rect.getWidth();
            int height = rect.getHeight();

            // This local bitmap named image shadows the image field. effect.apply below receives
            // both: the source stream and this rectangle's bitmap.
            Bitmap2 image;
            try {
                 image = new Bitmap2(width, height);
            } catch (ArgumentException ex) {
                // If the Bitmap2 constructor rejects a positive size, the failure is reported as
                // OutOfMemoryError. An empty or negative rectangle rethrows the original
                // ArgumentException instead.
                if (rect.getWidth() > 0 && rect.getHeight() > 0) {
                    throw new OutOfMemoryError();
                }
                throw ex;
            }

            try {
                // The bitmap is set to 96 DPI and filled with the rectangle's pixels before any
                // effect draws on it.
                image.setResolution(96.0F, 96.0F);
                ImagePixels.setPixelsInRegion(image, pixels, new Rectangle2(0, 0, width, height), null);

                Renderer graphicsRenderer = Renderer.wrap(image);
                try {
                    Matrix2 transform = new Matrix2();
                    // Effects draw in image coordinates, so the base transform moves the
                    // rectangle's corner to the bitmap origin. For example, with left 200 and top
                    // 50, a point at (210, 60) lands at (10, 10).
                    transform.translate(-rect.getLeft(), -rect.getTop());

                    // Effects run in collection order, each drawing on the previous one's output.
                    // Opacity, blend mode, clipping and smoothing are taken from each effect in
                    // turn.
                    for (Effect2 effect : this.effects) {
                        graphicsRenderer.setOpacity(effect.getOpacity());
                        graphicsRenderer.setBlendMode(effect.getBlendMode());
                        graphicsRenderer.setClipping(effect.getClipping());
                        graphicsRenderer.setSmoothing(effect.getSmoothing());

                        Region clipRegion = null;
                        if (effect.getClipPath() != null) {
                            clipRegion = GraphicsPathConverter.toGraphicsPath(effect.getClipPath());
                            graphicsRenderer.setClipRegion(clipRegion);
                        }

                        Matrix2 matrix = null;
                        if (effect.getTransform() != null) {
                            // When an effect has its own transform, it replaces the base one, with
                            // the same rectangle offset applied to it.
                            matrix = MatrixFactory.create(effect.getTransform());
                            matrix.translate(-rect.getLeft(), -rect.getTop(), 1);
                            graphicsRenderer.setMatrix(matrix);
                        } else {
                            graphicsRenderer.setMatrix(transform);
                        }

                        try {
                            effect.apply(this.image, image, graphicsRenderer);
                        } catch (ArithmeticException ex) {
                            throw new OutOfMemoryError();
                        } finally {
                            if (matrix != null) {
                                matrix.dispose();
                            }
                            if (clipRegion != null) {
                                clipRegion.dispose();
                            }
                        }

                        graphicsRenderer.beginEffect();
                        graphicsRenderer.endEffect();
                    }
                    transform.dispose();
                } finally {
                    graphicsRenderer.dispose();
                }

                // The renderer is disposed before the finished bitmap and the pixel array go to
                // the strategy chosen in apply. The bitmap itself is disposed afterwards, even on
                // failure.
                rasterizer.render(rect, image, pixels);
            } finally {
                image.dispose();
            }
        }
    }
}
