/*
 * Serves ARGB pixels for an image from a PixelBuffer that it creates and allocates at construction
 * with the given palette and memory scope. createPixelSource decides who reads that buffer: this
 * object serves directly renderable images, and a CachedArgbImage that takes over the buffer
 * serves all others. Pixel reads and writes go through a CachedPixelLoader over the same buffer.
 * The static cache size is a global setting that PixelBuffer reads when choosing in-memory
 * storage.
 */
package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.drawing7.ColorKeyMarker;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.CompositeSource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageRenderUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PalettedPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelPipelineStage;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.core.imaging.ps.internal.binary.RawDataSource;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.core.imaging.ps.internal.util.TypeHelper;

public final class RawPixelSource extends DisposableResource implements CompositeSource, RawDataSource {

    public static final class Defaults {

        private Defaults() {
        }
        public static int zeroValue = 0;
        public static int defaultValue = 2;
    }

    /**
     * Shared by every instance; PixelBuffer.allocateCachedData refuses memory allocation while
     * this differs from Defaults.zeroValue.
     */
    private static int cacheSize = 0;
    private final PixelBuffer cache;
    private RasterImage3 sourceRect;
    /**
     * Set once the buffer is handed to a CachedArgbImage, so that release does not dispose it.
     */
    private boolean detached = false;

    public static int getCacheSize() {
        return cacheSize;
    }

    public static void setCacheSize(int value) {
        cacheSize = value;
    }

    public RawPixelSource(int width, int height, ColorPalette2 palette, MemoryScope storage) {
        this.cache = new PixelBuffer(width, height, storage);
        this.cache.setPalette(palette);
        this.cache.allocateCachedData();
    }

    @Override
    public ColorPalette2 getPalette() {
        return this.cache.getPalette();
    }

    @Override
    public void setPalette(ColorPalette2 value) {
        this.cache.setPalette(value);
    }

    @Override
    public boolean isRawDataAvailable() {
        // No raw data is exposed: loadRawData is not implemented, and the settings only report the
        // RGBA 32 bpp format.
        return false;
    }

    @Override
    public ConversionOptions getRawDataSettings() {
        ConversionOptions options = new ConversionOptions();
        options.setPixelDataFormat(PixelFormat2.getRgba32Bpp());
        return options;
    }

    @Override
    public void loadRawData(Rectangle2 area, ConversionOptions rawDataSettings, RawDataLoader rawDataReader) {
        throw new NotImplementedException();
    }

    @Override
    public CompositeSource createPixelSource(RasterImage3 image) {
        // For direct rendering, the image is kept for later pixel loads and this object itself is
        // returned.
        if (ImageRenderUtils.canRenderDirectly(image)) {
            this.sourceRect = image;
            return this;
        }
        this.detached = true;
        return new CachedArgbImage(this.cache, image);
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor partialPixelLoader) {
        CachedPixelLoader loader = new CachedPixelLoader(false, this.cache);
        // A ColorKeyMarker loader gets a paletted processor, and any other loader is wrapped in a
        // pipeline stage; both use the image stored by createPixelSource.
        final ColorKeyMarker marker = TypeHelper.tryCast(partialPixelLoader, ColorKeyMarker.class);
        PixelProcessor processor;
        if (marker == null) {
            processor = new PixelPipelineStage(this.sourceRect, partialPixelLoader);
        } else {
            processor = new PalettedPixelProcessor(this.sourceRect, marker);
        }
        try {
            // The processor is disposed even if region processing throws.
            PixelRegionProcessor.processRegionOnImage(area, new PartialImageLoader(loader.createPixelLoader(), processor), this.sourceRect);
        } finally {
            ((Disposable) processor).dispose();
        }
    }

    @Override
    public void saveArgb32Pixels(Rectangle2 rectangle, int[] values) {
        // Writes go into the shared buffer through a fresh loader.
        new CachedPixelLoader(false, this.cache).savePixels(rectangle, values);
    }

    @Override
    protected void releaseManagedResources() {
        // A detached buffer is left for the CachedArgbImage that holds it.
        if (!this.detached) {
            this.cache.dispose();
        }
        super.releaseManagedResources();
    }
}
