/*
 * Presents one animation frame, decoded as ImageData, as a cached raster image paired with a
 * PathGroup frame-control record holding the frame's size, delay, blend and dispose settings.
 * Frames come from create, which keeps a given control record and cache source, or from fromImage,
 * which builds a default record. setSourceImage copies the palette and dimensions out of the image
 * data, and the colour, transparency and background calls pass straight through to it. A frame
 * inside a container takes its memory manager from the container, and saving is not supported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.apng;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CachedPixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngdata.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apngchunks.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FrameInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;

import java.io.OutputStream;

public class GifFrame extends CachedRasterImage implements FrameInfo {

    /**
     * getFrameControl hands out this same instance, so changes made through it change the delay
     * and disposal this frame reports.
     */
    private final PathGroup descriptor;
    private ImageData sourceImage;
    /**
     * Set once the base cacheData has finished under syncLock, so later calls return without
     * locking.
     */
    private boolean cached;
    /**
     * Copied from the source image in setSourceImage; updateDimensions can later make them differ
     * from it.
     */
    private int width;
    private int height;

    /**
     * Keeps the caller's control record as given and hands cacheSource to the base class as the
     * data loader.
     */
    private GifFrame(ImageData imageData, PathGroup frameControl, CacheSource cacheSource) {
        setSourceImage(imageData);
        this.descriptor = frameControl;
        this.setDataLoaderAdapted(cacheSource);
    }

    private GifFrame(ImageData imageData) {
        this.setSourceImage(imageData);
        this.descriptor = new PathGroup();
        // The default record spans the whole image, with blend op 1, dispose op 0 and a 10 ms
        // delay.
        this.descriptor.setWidth((int) imageData.getWidth());
        this.descriptor.setHeight((int) imageData.getHeight());
        this.descriptor.setBlendOp((byte) 1);
        this.descriptor.setDisposeOp((byte) 0);
        this.setFrameDelay(10);
    }

    @Override
    public int getBitsPerPixel() {
        // Multiplies the per-sample depth, read unsigned, by the samples implied by the colour
        // type: three for 2, two for 4, four for 6 and one otherwise, so 8 bits at type 6 gives
        // 32.
        switch (this.sourceImage.getColorType()) {
            case 2:
                return (sourceImage.getBitsPerPixel() & 0xFF) * 3;
            case 4:
                return (sourceImage.getBitsPerPixel() & 0xFF) * 2;
            case 6:
                return (sourceImage.getBitsPerPixel() & 0xFF) * 4;
            default:
                return sourceImage.getBitsPerPixel() & 0xFF;
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public final int getFrameTime() {
        // Converts the delay fraction to milliseconds. For example, 1/10 gives 100. Both parts are
        // read unsigned, and a zero denominator counts as 100, as the format defines.
        int denominator = 0xFFFF & this.descriptor.getDelayDenominator();
        if (denominator == 0) {
            denominator = 100;
        }
        // Integer division truncates, so a delay of 1/3 gives 333.
        return (0xFFFF & this.descriptor.getDelayNumerator()) * 1000 / denominator;
    }

    public final void setFrameDelay(int milliseconds) {
        // Stores the delay as a fraction of seconds; each part keeps only its low 16 bits, so a
        // part above 65535 wraps.
        Rational delay = Rational.fromDouble((double) milliseconds / 1000.0);
        this.descriptor.setDelayNumerator((int) (0xFFFFL & delay.getNumerator()));
        this.descriptor.setDelayDenominator((int) (0xFFFFL & delay.getDenominator()));
    }

    @Override
    public final int getFrameTop() {
        return 0;
    }

    @Override
    public final int getFrameLeft() {
        return  0;
    }

    @Override
    public final int getDisposalMethod() {
        // Dispose ops 1 and 2 pass through; any other value, 0 included, maps to 0.
        switch(this.descriptor.getDisposeOp()){
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public boolean hasTransparentColor() {
        return this.sourceImage.hasTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean value) {
        this.sourceImage.setTransparentColor(value);
    }

    @Override
    public boolean hasAlpha() {
        // && binds tighter than ||, so the palette checks apply only to colour type 3, while types
        // 6 and 4 always report alpha.
        return this.sourceImage.getColorType() == 6 || this.sourceImage.getColorType() == 4 || this.sourceImage.getColorType() == 3 && this.sourceImage.getPalette() != null && ColorPalette2.hasTransparentColors(this.sourceImage.getPalette());
    }

    @Override
    public Color2 getTransparentColor() {
        return this.sourceImage.getTransparentColor();
    }

    @Override
    public void setTransparentColor(Color2 value) {
        // Stores value.Clone() rather than the caller's instance; a null value throws
        // NullPointerException.
        this.sourceImage.setTransparentColor(value.Clone());
    }

    @Override
    public boolean hasBackgroundColor() {
        return this.sourceImage.hasBackgroundColor();
    }

    @Override
    public void setBackgroundColor(boolean value) {
        this.sourceImage.setBackgroundColor(value);
    }

    @Override
    public Color2 getBackgroundColor() {
        return this.sourceImage.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        this.sourceImage.setBackgroundColor(value.Clone());
    }


    public final void setSourceImage(ImageData source) {
        // Also replaces the palette and resets width and height, discarding any size set by
        // updateDimensions.
        this.sourceImage = source;
        this.setPalette(this.sourceImage.getPalette());
        this.width = (int) this.sourceImage.getWidth();
        this.height = (int) this.sourceImage.getHeight();
    }

    public final PathGroup getFrameControl() {
        return this.descriptor;
    }

    @Override
    public MemoryManager getMemoryManager() {
        // A contained frame shares its container's memory manager; a free-standing one uses its
        // own.
        return this.getContainer() != null ? this.getContainer().getMemoryManager() : super.getMemoryManager();
    }

    @Override
    public final RasterImage2 getFullFrame() {
        return this;
    }

    @Override
    public void cacheData() {
        // Checked once without the lock and again inside it, so threads racing here call
        // super.cacheData only once.
        if (this.cached)
            return;
        synchronized (this.syncLock) {
            if (this.cached)
                return;
            super.cacheData();
            this.cached = true;
        }
    }

    public static GifFrame create(ImageData imageData, PathGroup descriptor, CacheSource cacheSource) {
        return new GifFrame(imageData, descriptor, cacheSource);
    }

    public static GifFrame fromImage(ImageData imageData) {
        return new GifFrame(imageData);
    }

    @Override
    public void setMemoryManager(MemoryManager value, boolean disposeOld) {
        // A contained frame takes its manager from the container, so replacing it here is refused.
        if (getContainer() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        }

        super.setMemoryManager(value, disposeOld);
    }

    @Override
    public void setSource(Object value) {
        super.setSource(value);
        // Binds a CachedPixelSource loader to this frame after the base class has installed it.
        if (getDataLoader() instanceof CachedPixelSource) {
            ((CachedPixelSource) getDataLoader()).setImage(this);
        }
    }

    @Override
    protected void saveData(OutputStream stream) {
        throw new NotSupportedException();
    }

    @Override
    protected void saveData(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 stream) {
        throw new NotSupportedException();
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Only the stored size changes; the control record's width and height stay as they were.
        this.height = height;
        this.width = width;
    }
}
