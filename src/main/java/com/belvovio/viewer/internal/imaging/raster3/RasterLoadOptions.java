/*
 * Raster image base whose isSeekable is true only when the source image is a PaletteSink.
 * readRegion splits on that same test: a PaletteSink source receives the pixels directly, while
 * any other source may first get an 8-bit quantized palette and then goes through writeRegion.
 * writeRegion builds a RawPixelImage profiled from this image, writes the pixels into it and calls
 * processRegion. processRegion runs the processor, resizes the output, calls the initState hook
 * and marks the image loaded. runExclusiveOperation takes syncLock and the exclusive guard around
 * releaseState.
 */
package com.belvovio.viewer.internal.imaging.raster3;

public abstract class RasterLoadOptions extends RasterImage3 {
    @Override
    public final boolean isSeekable() {
        return com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(getSourceImage(), com.belvovio.viewer.internal.components.imaging.engine.core.pixels.PaletteSink.class);
    }

    @Override
    public final void runExclusiveOperation() {
        // The exit call is in finally, so the exclusive flag is cleared and waiters are released
        // even if releaseState throws.
        synchronized (syncLock) {
            try {
                enterGuarded(true);
                releaseState();
            } finally {
                exitGuarded(true);
            }
        }
    }

    protected abstract void resizeOutput(int newWidth, int newHeight);

    protected void initState() {
    }

    @Override
    public final void readRegion(com.belvovio.viewer.internal.drawing8.IntRect section, int[] pixels) {
        // Sources that are not a PaletteSink go through quantization and writeRegion; the else
        // branch applies the pixels directly and skips null pixels.
        if (!com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(getSourceImage(), com.belvovio.viewer.internal.components.imaging.engine.core.pixels.PaletteSink.class)) {
            // A palette is quantized from the given pixels only when the section overlaps the
            // image bounds and the image is cached in the tree.
            if (com.belvovio.viewer.internal.drawing8.IntRect.intersects(section, getBounds()) && isCachedInTree()) {
                int bitDepth = 8;
                this.setPalette(com.belvovio.viewer.internal.palette.quantize.PaletteQuantizer.quantize(pixels, section.copy(), 8));
            }

            writeRegion(section.copy(), pixels);
        } else {
            if (pixels != null) {
                ((com.belvovio.viewer.internal.components.imaging.engine.core.pixels.PaletteSink) this.getSourceImage()).applyPalette(section.copy(), pixels);
            }
        }
    }

    private void writeRegion(com.belvovio.viewer.internal.drawing8.IntRect section, int[] pixels) {
        com.belvovio.viewer.internal.components.imaging.engine.core.pixels.CombinedCallbacks destinationImage = null;
        try {
            // The object returned by setProfile replaces the local reference, and later calls use
            // that returned object.
            destinationImage = new com.belvovio.viewer.internal.icc.raster.RawPixelImage(this.getPalette());
            destinationImage = ((com.belvovio.viewer.internal.icc.raster.RawPixelImage) destinationImage).setProfile(this);
            // Overlapping sections are written directly; other sections go through the private
            // helper, which makes one more copy of the section first.
            if (com.belvovio.viewer.internal.drawing8.IntRect.intersects(section, getBounds())) {
                destinationImage.applyPalette(section.copy(), pixels);
            } else {
                applyPalette(destinationImage, section.copy(), pixels);
            }

            // Processing uses the full image width and height as the output size.
            processRegion(destinationImage, this.getWidth(), this.getHeight());
        } catch (java.lang.RuntimeException ex) {
            // On a runtime failure, the destination is disposed if it is Disposable and the
            // exception is rethrown; on success it is not disposed here.
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(destinationImage, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) destinationImage).dispose();
            }
            throw ex;
        }
    }

    private void applyPalette(com.belvovio.viewer.internal.components.imaging.engine.core.pixels.PaletteSink destinationImage, com.belvovio.viewer.internal.drawing8.IntRect section, int[] pixels) {
        destinationImage.applyPalette(section.copy(), pixels);
    }

    @Override
    protected void onPaletteChanged(com.belvovio.viewer.internal.components.imaging.engine.core.pixels.ImageSource oldValue, com.belvovio.viewer.internal.components.imaging.engine.core.pixels.ImageSource newValue) {
        // If the source image is a RowSink, it receives the new palette before the base handler
        // runs.
        com.belvovio.viewer.internal.components.imaging.engine.core.pixels.RowSink rowSink = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(this.getSourceImage(), com.belvovio.viewer.internal.components.imaging.engine.core.pixels.RowSink.class);
        if (rowSink != null) {
            rowSink.processRow(newValue);
        }

        super.onPaletteChanged(oldValue, newValue);
    }

    /**
     * Empty, so runExclusiveOperation only changes the guard state.
     */
    private void releaseState() {
        // Nothing to release.
    }

    /**
     * resizeOutput runs only when a reader was passed; setLoaded(true) is in finally, so the image
     * is marked loaded even when processing throws.
     */
    private void processRegion(com.belvovio.viewer.internal.components.imaging.engine.core.pixels.ChunkProcessor pixelReader, int newWidth, int newHeight) {
        try {
            runProcessor(pixelReader);
            if (pixelReader != null) {
                resizeOutput(newWidth, newHeight);
            }
            initState();
        } finally {
            this.setLoaded(true);
        }

    }

    protected RasterLoadOptions() {
    }
}
