/*
 * Switches an image from reading its pixels through its current source to holding them in a
 * CachedRasterImage, the first time pixels are applied. applyPixels builds a raster with the
 * image's size and palette. It fills the raster either from the old source through requestPixels
 * or straight from a write that covers the whole image. onRasterLoaded then makes the raster the
 * source, which disposes the old one, and calls processRegion and then onSaveComplete. Once the
 * source is a cached raster, writes and palette changes go directly to it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.internal.raster.CachedRasterImage;
import com.belvovio.viewer.internal.flags.TypeCast;

abstract public class LoadableImage extends RasterImage2 {
    /// <summary>
    /// Gets a value indicating whether this image is busy.
    /// </summary>
    /// <returns>If the source is a cached raster image</returns>
    @Override
    public final boolean isBusy() {
        // True once applyPixels has installed a cached raster as the source.
        return TypeCast.isInstance(getSource(), CachedRasterImage.class);
    }

    /// <summary>Loads all pixels into a cached raster.</summary>
    @Override
    public final void resetState() {
        // An empty rectangle with null pixels stores nothing, but it still forces the full load
        // when no cached raster exists yet. If one already exists, the call does nothing.
        this.applyPixels(Rectangle2.getEmpty().duplicate(), null);
    }

    abstract protected void processRegion(int width, int height);

    protected void onSaveComplete() {
    }

    protected LoadableImage() {
    }

    protected LoadableImage(ColorTable palette) {
        super(palette);
    }

    /// <summary>
    /// Sets the palette changing.
    /// </summary>
    /// <param name="oldPalette">The old palette.</param>
    /// <param name="newPalette">The new palette.</param>
    @Override
    protected void onPaletteChanging(ColorTable oldPalette, ColorTable newPalette) {
        // Keeps the cached raster's palette in step before the base class handles the change.
        if (TypeCast.isInstance(getSource(), CachedRasterImage.class)) {
            TypeCast.as(getSource(), CachedRasterImage.class).setPalette(newPalette);
        }
        super.onPaletteChanging(oldPalette, newPalette);
    }

    @Override
    protected final void applyPixels(Rectangle2 rectangle2, int[] pixels) {
        if (!TypeCast.isInstance(getSource(), CachedRasterImage.class)) {
            CachedRasterImage raster = null;
            try {
                raster = new CachedRasterImage(this.getWidth(), this.getHeight());
                raster.setPalette(getPalette());
                // A write that covers the whole image replaces every pixel, so the old source is
                // not read at all.
                if (Rectangle2.areEqual(rectangle2, this.getBounds()) && pixels != null) {
                    raster.setPixels(rectangle2.duplicate(), pixels);
                } else {
                    PartialProcessorAdapter partialProcessorAdapter = new PartialProcessorAdapter(raster);
                    this.requestPixels(this.getBounds().duplicate(), partialProcessorAdapter);
                    if (pixels != null) {
                        raster.setPixels(rectangle2.duplicate(), pixels);
                    }
                }
            } catch (RuntimeException ex) {
                // On failure the half-filled raster is disposed and the exception is rethrown, so
                // the old source stays in place.
                if (raster != null) {
                    raster.dispose();
                }

                throw ex;
            }

            this.onRasterLoaded(raster);
        } else if (pixels != null) {
            TypeCast.as(getSource(), CachedRasterImage.class).setPixels(rectangle2.duplicate(), pixels);
        }
    }

    protected void onRasterLoaded(CachedRasterImage raster) {
        setSource(raster);
        if (raster != null) {
            processRegion(raster.getWidth(), raster.getHeight());
        }
        onSaveComplete();
    }
}
