/*
 * Exposes a raster image as a DataLoader by forwarding each of the four loading calls to it. The
 * constructors that load from a source or a file own the loaded image, so disposing the holder
 * disposes the image. The RasterImage3 constructors store the given image as is and own it only
 * when tryDeepClone is true. Any image that is not a RasterImage3 is rejected with
 * ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

public class RasterImageHolder extends DisposableResource implements DataLoader {
    private RasterImage3 rasterImage;
    /**
     * When true, releaseManagedResources disposes rasterImage together with the holder.
     */
    private boolean ownsImage;

    public RasterImageHolder(ImageSource source) {
        // The holder loaded this image itself, so it takes ownership.
        Image3 sourceImage = Image3.loadFromSourceDefault(source);
        initialize(sourceImage, true);
    }

    public RasterImageHolder(String sourceFileName) {
        Image3 sourceImage = Image3.load(sourceFileName);
        initialize(sourceImage, true);
    }

    public RasterImageHolder(RasterImage3 sourceImage) {
        // By default the holder does not own a caller-supplied image.
        this(sourceImage, false);
    }

    public RasterImageHolder(RasterImage3 sourceImage, boolean tryDeepClone) {
        initialize(sourceImage, tryDeepClone);
    }

    public RasterImage3 getRasterImage() {
        return this.rasterImage;
    }

    @Override
    public boolean isRawDataAvailable() {
        return this.rasterImage.isRawDataAvailable();
    }

    @Override
    public ConversionOptions getRawDataSettings() {
        return this.rasterImage.getRawDataSettings();
    }

    @Override
    public void loadRawData(Rectangle2 fragmentRectangle, ConversionOptions requiredRawDataSettings,
                            RawDataLoader fragmentProcessor) {
        this.rasterImage.loadRawData(fragmentRectangle, requiredRawDataSettings, fragmentProcessor);
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 fragmentRectangle, PixelProcessor fragmentProcessor) {
        this.rasterImage.loadPartialArgb32Pixels(fragmentRectangle, fragmentProcessor);
    }

    @Override
    protected void releaseManagedResources() {
        if (this.ownsImage) {
            this.rasterImage.dispose();
        }
        super.releaseManagedResources();
    }

    private void initialize(Image3 sourceImage, boolean tryDeepClone) {
        // A null image fails before anything is stored or disposed.
        if (sourceImage == null) throw new ArgumentException("image");

        // Stays true if the cast check throws, so the finally block can dispose an owned image
        // before the exception propagates.
        boolean mustDispose = true;
        try {
            RasterImage3 rasterSourceImage = TypeHelper.tryCast(sourceImage, RasterImage3.class);
            if (rasterSourceImage == null) throw new ArgumentException("The image is not a RasterImage type.");

            this.rasterImage = rasterSourceImage;
            this.ownsImage = tryDeepClone;
            mustDispose = false;
        } finally {
            if (mustDispose) {
                // Only owned images are disposed on failure; a caller's image is left untouched.
                if (tryDeepClone) {
                    // try to dispose only if image is not referenced outside
                    sourceImage.dispose();
                }
            }
        }
    }
}
