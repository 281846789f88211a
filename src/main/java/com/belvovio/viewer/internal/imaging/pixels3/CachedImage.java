/*
 * Presents a fixed-size 32-bit raster image whose pixels live in a RawPixelSource installed as the
 * image's data loader. Construction builds that source from the width, height, current palette and
 * buffer settings and links it to the given image. When a source image is given, its parameters
 * are read and stored as the tag. Storing a tag rebuilds the pixel source, links it to this image
 * and installs it again, so after such a call the loader in use is the one from setTag. Pixel
 * saves and palette changes go to whichever source is current.
 */
package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.imaging.core.ps.Color2;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.CompositeSource;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParamsReader;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.ps.runtime.io.ImageSource;

public final class CachedImage extends RasterImage3 {
    private final int width;
    private final int height;
    /**
     * Replaced on every setTag call; savePixelsInternal and onPaletteChanged act on the latest
     * one.
     */
    private CompositeSource rawImage;

    public CachedImage(RasterImage3 source, Size2 size) {
        this(source, size.getWidth(), size.getHeight());
    }

    public CachedImage(RasterImage3 source, int width, int height) {
        this.width = width;
        this.height = height;

        initCache(source);
    }

    @ProtectionSettings.SettingsContainer(items = {@ProtectionSettings(name = "virtualization", required = false),
            @ProtectionSettings(name = "homomorphic encryption", required = true)}
    )
    private void initCache(RasterImage3 source) {
        CompositeSource compositeSource = null;
        // Stays true until every step succeeds, so the finally block disposes the new source only
        // when building or loading threw, and leaves a successfully installed source alive.
        boolean b = true;
        try {
            compositeSource = new RawPixelSource(width, height, getPalette(), getBufferSettings());
            compositeSource = ((RawPixelSource) compositeSource).withSource(source);

            rawImage = compositeSource;

            this.setDataLoader(rawImage);

            // With a null source no parameters are read and no tag is set, so the loader built
            // above stays installed.
            if (source != null) {
                // Goes through setTag, which replaces rawImage and the data loader set just above.
                loadFromSource(source);
            }

            b = false;
        } finally {
            if (b && compositeSource instanceof Disposable) {
                ((Disposable) compositeSource).dispose();
            }
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitsPerPixel() {
        return 32;
    }

    @Override
    public boolean isCached() {
        throw new NotImplementedException();
    }

    @Override
    public void dither(int ditheringMethod, int bitsCount, ColorPalette2 customPalette) {
        throw new NotImplementedException();
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        throw new NotImplementedException();
    }

    @Override
    public void rotate(float angle) {
        throw new NotImplementedException();
    }

    @Override
    public final void crop(Rectangle2 rectangle) {
        throw new NotImplementedException();
    }

    @Override
    public void crop(int leftShift, int rightShift, int topShift, int bottomShift) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(ImageSource stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rectangle, int[] pixels) {
        // Passes a copy, so changes the pixel source makes to the rectangle do not reach the
        // caller's object.
        rawImage.saveArgb32Pixels(rectangle.copy(), pixels);
    }

    @Override
    protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // The pixel source is updated first, so it already holds the new palette when the base
        // class handles the change.
        rawImage.setPalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    public void setTag(Object value) {
        // Load options are unwrapped to the value they carry
        if (TypeHelper.isOfType(value, ImageLoadOptions.class)) {
            value = ((ImageLoadOptions) value).getTag();
        }
        super.setTag(value);

        CompositeSource compositeSource = null;
        boolean b = true;
        try {
            // Uses the palette and buffer settings current at this call; later palette changes
            // reach it only through onPaletteChanged.
            compositeSource = new RawPixelSource(width, height, getPalette(), getBufferSettings());

            // Unlike initCache, the rebuilt source is linked to this image rather than to the
            // original source image.
            compositeSource = ((RawPixelSource) compositeSource).withSource(this);
            rawImage = compositeSource;

            this.setDataLoader(rawImage);

            b = false;
        } finally {
            if (b && compositeSource instanceof Disposable) {
                ((Disposable) compositeSource).dispose();
            }
        }
    }

    private void loadFromSource(Image3 source) {
        this.setTag(ImageParamsReader.read(source));
    }

}
