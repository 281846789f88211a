/*
 * Replaces a renderer's source with an in-memory CachedRaster the first time pixels are written or
 * the renderer is reset, then writes later pixel blocks straight into that raster. renderRegion
 * builds and fills the raster, and finishRender installs it as the source, calls renderTile with
 * its size and fires onRenderComplete.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.shaded.vendor.imaging.support.caching.CachedRaster;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class BitmapRenderer extends Renderer {

    protected BitmapRenderer() {}
    protected BitmapRenderer(PixelTable pixelTable) {
        super(pixelTable);
    }

    @Override
    public final boolean isRewindable() {
        return TypeHelper.isType(getSource(), CachedRaster.class);
    }

    @Override
    public final void reset() {
        // An empty region with no pixels copies the whole source into a raster and overwrites
        // nothing; on an already cached source it does nothing.
        renderRegion(Bounds.getEmpty().copy(), (int[]) null);
    }

    protected abstract void renderTile(int width, int height);

    protected void onRenderComplete() {
    }

    @Override
    protected final void renderRegion(Bounds region, int[] pixels) {
        if (!TypeHelper.isType(getSource(), CachedRaster.class)) {
            CachedRaster raster = null;

            try {
                raster = new CachedRaster(getWidth(), getHeight());
                raster.setPalette(getPalette());
                // Pixels covering the full bounds make reading the old source unnecessary.
                if (Bounds.areEqual(region, getBounds()) && pixels != null) {
                    raster.savePixels(region.copy(), pixels);
                } else {
                    PixelWriteHandler pixelWriter = new PixelWriteHandler(raster);
                    // Otherwise the old source is loaded in full first, so a partial write keeps
                    // the rest of the image.
                    loadPartialPixels(getBounds().copy(), pixelWriter);

                    if (pixels != null) {
                        raster.savePixels(region.copy(), pixels);
                    }
                }
            }
            catch (RuntimeException ex) {
                // The half-built raster is disposed and the source stays unchanged, since
                // finishRender is skipped.
                if (raster != null) {
                    raster.dispose();
                }
                throw ex;
            }

            finishRender(raster);
        } else if (pixels != null) {
            TypeHelper.asType(getSource(), CachedRaster.class).savePixels(region.copy(), pixels);
        }
    }

    @Override
    protected void onPaletteChanging(PixelTable oldPalette, PixelTable newPalette) {
        if (TypeHelper.isType(getSource(), CachedRaster.class)) {
            TypeHelper.asType(getSource(), CachedRaster.class).setPalette(newPalette);
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    /**
     * A null raster clears the source and skips renderTile, yet onRenderComplete still runs.
     */
    protected void finishRender(CachedRaster raster) {
        setSource((StreamEncoder)raster);
        if (raster != null) {
            renderTile(raster.getWidth(), raster.getHeight());
        }

        onRenderComplete();
    }

}
