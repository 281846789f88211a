/*
 * Keeps an image's pixels in a cached surface and implements editing operations (dithering,
 * grayscale, binarization, brightness, contrast, gamma, rotate/flip, rotation by angle, crop,
 * resize) by streaming the pixels of a region through LoadedPixelCache.loadPartialPixels into a
 * filter or writer. Each operation takes syncRoot, locks the cache, reports progress, runs,
 * flushes and unlocks the cache in a finally block. Operations that change the geometry build a
 * new Argb32Surface or Argb64Surface, choosing the 64-bit one when bits per pixel exceed 32, and
 * install it through finishCaching, which also updates the dimensions. When dataCache is set,
 * resize, rotate, crop and rotateFlip are recorded in it; rotateFlip and resizeByRatio then only
 * record and leave the pixels unchanged. Nested classes adapt pixel callbacks to sinks and
 * surfaces.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.imaging.core.drawing.errors.ImagingException;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.buffers.ArgbRaster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.dithering.Ditherer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbProcessorWrapper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LoadedPixelCache;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ImageResizer;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.resampling.PaletteSink;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelSink64;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.resampling.PixelSurface;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.resampling.PixelSurface64;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterCache;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.resampling.RegionAccessor;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.resampling.RegionAccessor64;
import com.belvovio.viewer.internal.c.a.i.internal.filters.Argb32Surface;
import com.belvovio.viewer.internal.c.a.i.internal.filters.Argb64Surface;
import com.belvovio.viewer.internal.c.a.i.internal.filters.ImageFilters;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.filters.RasterSurface;
import com.belvovio.viewer.internal.c.a.i.internal.filters2.AdaptiveThresholdFilter;
import com.belvovio.viewer.internal.c.a.i.internal.filters2.LuminanceThresholdFilter;
import com.belvovio.viewer.internal.c.a.i.internal.filters2.OtsuThresholdFilter;
import com.belvovio.viewer.internal.c.a.i.internal.filters2.ArgbShiftFilter;
import com.belvovio.viewer.internal.c.a.i.internal.filters2.FloatScaleFilter;
import com.belvovio.viewer.internal.c.a.i.internal.filters2.ColorScaleEffect;
import com.belvovio.viewer.internal.rendering.AbstractRasterWriter;
import com.belvovio.viewer.internal.rendering.FlipHorizontalWriter;
import com.belvovio.viewer.internal.rendering.RotationTransform;
import com.belvovio.viewer.internal.rendering.RotationTransform64;
import com.belvovio.viewer.internal.rendering.Rotate270Writer;
import com.belvovio.viewer.internal.rendering.Rotate90Writer;
import com.belvovio.viewer.internal.rendering.Rotate90Writer64;
import com.belvovio.viewer.internal.rendering.Rotate270Writer64;
import com.belvovio.viewer.internal.rendering.FlipHorizontalWriter64;
import com.belvovio.viewer.internal.rendering.Rotate180Writer;
import com.belvovio.viewer.internal.rendering.Rotate180Writer64;
import com.belvovio.viewer.internal.rendering.FlipVerticalWriter;
import com.belvovio.viewer.internal.rendering.FlipVerticalWriter64;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.rendering.PixelProcessor;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.rendering.TransposeWriter;
import com.belvovio.viewer.internal.rendering.TransposeWriter64;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.rendering.TransverseWriter;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.rendering.TransverseWriter64;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.quantization.ColorPaletteAdjuster;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.util.Iterator;

/**
 * Subclasses supply updateDimensions and may override onCached; both are called only from
 * finishCaching, after a new pixel surface has been installed.
 */
public abstract class CachedRasterImage extends RasterImage3 {
    /**
     * Optional recorder of geometric operations; when null, every geometric operation changes the
     * pixels at once, and when set, some operations are only recorded here.
     */
    private RasterCache dataCache;

    protected CachedRasterImage() {
    }

    protected CachedRasterImage(Palette state) {
        super(state);
    }

    /**
     * Returns the operation recorder held in dataCache, not the pixel loader that getDataLoader
     * returns.
     */
    public final RasterCache getLoader() {
        return dataCache;
    }

    /**
     * Setting null makes rotateFlip and resizeByRatio transform the pixels immediately instead of
     * only recording the operation.
     */
    public final void setDataCache(RasterCache value) {
        dataCache = value;
    }

    @Override
    public boolean isCached() {
        // True only when the current data loader can take pixels written back; processArgb32 makes
        // the same test to choose between writing straight into the loader and building a new
        // surface.
        return getDataLoader() instanceof PixelSink;
    }

    @Override
    public void cacheData() {
        // Loads every pixel through initialize while the cache is locked; unlockCache sits in the
        // finally so the lock is released even when loading throws.
        synchronized (syncRoot) {
            try {
                lockCache(true);
                initialize();
            } finally {
                unlockCache(true);
            }
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int interpolationMode) {
        // Records the resize in dataCache when it is set, and also performs it.
        resizeImpl(newWidth, newHeight, interpolationMode, true);
    }

    @Override
    public void resize(int newWidth, int newHeight, CompositeMode mode) {
        // This overload never records the resize in dataCache.
        resizeWithMode(newWidth, newHeight, mode);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        // With a recorder present the pixels are left untouched and only the operation is stored;
        // flushCache runs in the finally so the cache is flushed even if recording throws.
        if (dataCache != null) {
            synchronized (syncRoot) {
                try {
                    dataCache.recordRotateFlip(rotateFlipType);
                } finally {
                    flushCache(true);
                }
            }
        } else {
            // No recorder, so the pixels are transformed now.
            applyRotateFlip(rotateFlipType);
        }
    }

    @Override
    public void rotate(float angle, boolean resizeImage, Color2 backgroundColor) {
        // record=true, so the normalized angle is stored in dataCache when it is set.
        rotateCore(angle, resizeImage, backgroundColor, true);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        // record=true, so the crop rectangle is stored in dataCache when it is set.
        cropCore(rectangle, true);
    }

    @Override
    public void dither(int redBits, int greenBits, Palette palette) {
        {
            synchronized (syncRoot) {
                try {
                    lockCache(true);
                    verifyNotDisposed();
                    PixelSurface target = null;
                    try {
                        // Three steps, matching the three notifyProgress stages below:
                        // Initialization, Processing and Finalization.
                        ProgressUtils.advanceProgress(this, 3);
                        ProgressUtils.notifyProgress(this, ProgressType.Initialization);
                        // A full-size 32-bit surface with no palette receives the dithered result;
                        // target is replaced by what withRawSource returns, and that result is
                        // what gets installed or disposed.
                        target = new com.belvovio.viewer.internal.c.a.i.internal.filters.Argb32Surface(getWidth(), getHeight(), null, getState());
                        target = ((RasterSurface) target).withRawSource(this);
                        ClippedPixelWriter clippedWriter = new ClippedPixelWriter(target);
                        // Dithered output flows into argbWriter, which wraps target together with
                        // a ClippedPixelWriter over the same target.
                        ArgbProcessorWrapper argbWriter = new ArgbProcessorWrapper(target, clippedWriter);
                        Ditherer ditherer = Ditherer.create(redBits, greenBits, palette, getWidth(), getHeight(), getBounds(), argbWriter);
                        try {
                            ditherer.setState(getState());
                            ProgressUtils.notifyProgress(this, ProgressType.Processing);
                            LoadedPixelCache cache = LoadedPixelCache.getInstance();
                            // Every loadPartialPixels call in this class is preceded by this
                            // retain, keyed by the cache's hash code XOR this image's hash code.
                            cache.retain(this, cache.hashCode() ^ this.hashCode());
                            // The whole image is streamed through the ditherer, which writes into
                            // target rather than into this image.
                            cache.loadPartialPixels(this, getBounds(), ditherer);
                        } finally {
                            // Disposed in a finally so the ditherer is released even when loading
                            // fails.
                            ditherer.dispose();
                        }
                        flushCache(true);
                        ProgressUtils.notifyProgress(this, ProgressType.Finalization);
                        // Makes target the image's pixel source at the unchanged width and height.
                        finishCaching(target, getWidth(), getHeight());
                    } catch (RuntimeException ex) {
                        {
                            // target never became the image's loader on this path, so it is
                            // disposed here before the failure is rethrown as an ImagingException;
                            // only RuntimeException is caught.
                            if (TypeHelper.isInstance(target, Disposable.class))
                                ((Disposable) target).dispose();
                            throw new ImagingException("Can't perform dithering.", ex);
                        }
                    }
                } finally {
                    unlockCache(true);
                }
            }
        }
    }

    /**
     * Makes the image grayscale; the palette, if present, is converted as well.
     */
    @Override
    public void grayscale() {
        {
            synchronized (syncRoot) {
                try {
                    lockCache(true);
                    verifyNotDisposed();
                    try {
                        // Two steps, matching the Processing and Finalization notifications that
                        // follow.
                        ProgressUtils.advanceProgress(this, 2);
                        ProgressUtils.notifyProgress(this, ProgressType.Processing);
                        Rectangle2 bounds = new Rectangle2(0, 0, getWidth(), getHeight());
                        LoadedPixelCache cache = LoadedPixelCache.getInstance();
                        cache.retain(this, cache.hashCode() ^ this.hashCode());
                        // Each block is made grayscale by ArgbWriterCallback and saved straight
                        // back into this image at the same rectangle, so no new surface is needed.
                        cache.loadPartialPixels(this, bounds,
                                new CachedRasterImage.ArgbWriterCallback(this));
                        ProgressUtils.notifyProgress(this, ProgressType.Finalization);
                        // Palette entries are converted separately; an image without a palette
                        // skips this step.
                        Palette palette = getPaletteOrNull();
                        if (palette != null) {
                            int[] entries = palette.getArgb32Entries();
                            ImageFilters.toGrayscale(entries);
                            // A new palette is built from the converted entries and set through
                            // trySetPalette.
                            trySetPalette(new ColorPalette2(entries));
                        }
                        flushCache(true);
                    } catch (RuntimeException exception) {
                        throw new ImagingException("Can't make image grayscale.", exception);
                    }
                } finally {
                    unlockCache(true);
                }
            }
        }
    }

    /**
     * Binarizes the image with a fixed threshold.
     */
    @Override
    public void binarizeFixed(byte thresholdValue) {
        {
            synchronized (syncRoot) {
                try {
                    lockCache(true);
                    verifyNotDisposed();
                    try {
                        // One step, matching the single Processing notification.
                        ProgressUtils.advanceProgress(this, 1);
                        ProgressUtils.notifyProgress(this, ProgressType.Processing);
                        // The filter is built over the full bounds with the fixed threshold and
                        // fed the image's own pixels below.
                        LuminanceThresholdFilter luminanceThreshold = new LuminanceThresholdFilter(this, getBounds(), thresholdValue);
                        try {
                            LoadedPixelCache cache = LoadedPixelCache.getInstance();
                            cache.retain(this, cache.hashCode() ^ this.hashCode());
                            cache.loadPartialPixels(this, getBounds(), luminanceThreshold);
                        } finally {
                            // Disposed in a finally so the filter is released even if loading
                            // throws.
                            luminanceThreshold.dispose();
                        }
                        flushCache(true);
                    } catch (RuntimeException exception) {
                        throw new ImagingException("Can't binarize image.", exception);
                    }
                } finally {
                    unlockCache(true);
                }
            }
        }
    }

    /**
     * Binarizes the image with a threshold found by Otsu's method.
     */
    @Override
    public void binarizeOtsu() {
        {
            synchronized (syncRoot) {
                try {
                    lockCache(true);
                    verifyNotDisposed();
                    try {
                        ProgressUtils.advanceProgress(this, 1);
                        ProgressUtils.notifyProgress(this, ProgressType.Processing);
                        // Unlike binarizeFixed, no threshold is passed in; OtsuThresholdFilter is
                        // given only the image and its bounds.
                        OtsuThresholdFilter filter = new OtsuThresholdFilter(this, getBounds());
                        try {
                            LoadedPixelCache cache = LoadedPixelCache.getInstance();
                            cache.retain(this, cache.hashCode() ^ this.hashCode());
                            cache.loadPartialPixels(this, getBounds(), filter);
                        } finally {
                            filter.dispose();
                        }
                        flushCache(true);
                    } catch (RuntimeException exception) {
                        throw new ImagingException("Can't binarize image.", exception);
                    }
                } finally {
                    unlockCache(true);
                }
            }
        }
    }

    /**
     * Binarizes the image with Bradley's adaptive threshold.
     */
    @Override
    public void binarizeBradley(double pixelBrightnessDifferenceLimit, int thresholdDifference) {
        {
            synchronized (syncRoot) {
                try {
                    lockCache(true);
                    verifyNotDisposed();
                    try {
                        // The filter is built before any progress is reported, so a failure in its
                        // constructor reports no progress at all.
                        AdaptiveThresholdFilter filter = new AdaptiveThresholdFilter(this, getBounds(),
                                pixelBrightnessDifferenceLimit, thresholdDifference);
                        try {
                            ProgressUtils.advanceProgress(this, 1);
                            ProgressUtils.notifyProgress(this, ProgressType.Processing);
                            LoadedPixelCache cache = LoadedPixelCache.getInstance();
                            cache.retain(this, cache.hashCode() ^ this.hashCode());
                            cache.loadPartialPixels(this, getBounds(), filter);
                        } finally {
                            filter.dispose();
                        }
                        flushCache(true);
                    } catch (RuntimeException exception) {
                        throw new ImagingException("Can't binarize image.", exception);
                    }
                } finally {
                    unlockCache(true);
                }
            }
        }
    }

    /**
     * Binarizes the image with Bradley's adaptive threshold.
     */
    @Override
    public void binarizeBradley(double pixelBrightnessDifferenceLimit) {
        // Delegates with thresholdDifference set to -1; how that value is treated is decided
        // inside AdaptiveThresholdFilter.
        binarizeBradley(pixelBrightnessDifferenceLimit, -1);
    }

    @Override
    public void adjustBrightness(int delta) {
        {
            synchronized (syncRoot) {
                try {
                    lockCache(true);
                    verifyNotDisposed();
                    try {
                        // The delta is handed unchanged to ArgbShiftFilter, which processes the
                        // full bounds.
                        ArgbShiftFilter effect = new ArgbShiftFilter(this, getBounds(), delta);
                        try {
                            ProgressUtils.advanceProgress(this, 1);
                            ProgressUtils.notifyProgress(this, ProgressType.Processing);
                            LoadedPixelCache cache = LoadedPixelCache.getInstance();
                            cache.retain(this, cache.hashCode() ^ this.hashCode());
                            cache.loadPartialPixels(this, getBounds(), effect);
                        } finally {
                            effect.dispose();
                        }
                        flushCache(true);
                    } catch (RuntimeException exception) {
                        throw new ImagingException("Can't change brightness.", exception);
                    }
                } finally {
                    unlockCache(true);
                }
            }
        }
    }

    @Override
    public void adjustContrast(float scale) {
        {
            synchronized (syncRoot) {
                try {
                    lockCache(true);
                    verifyNotDisposed();
                    try {
                        // The scale is handed unchanged to FloatScaleFilter over the full bounds.
                        FloatScaleFilter effect = new FloatScaleFilter(this, getBounds(), scale);
                        try {
                            ProgressUtils.advanceProgress(this, 1);
                            ProgressUtils.notifyProgress(this, ProgressType.Processing);
                            LoadedPixelCache cache = LoadedPixelCache.getInstance();
                            cache.retain(this, cache.hashCode() ^ this.hashCode());
                            cache.loadPartialPixels(this, getBounds(), effect);
                        } finally {
                            effect.dispose();
                        }
                        flushCache(true);
                    } catch (RuntimeException exception) {
                        throw new ImagingException("Can't change contrast.", exception);
                    }
                } finally {
                    unlockCache(true);
                }
            }
        }
    }

    @Override
    public void adjustGamma(float redGamma, float greenGamma, float blueGamma) {
        {
            synchronized (syncRoot) {
                try {
                    lockCache(true);
                    verifyNotDisposed();
                    try {
                        // Each channel gets its own gamma value, in red, green, blue order.
                        ColorScaleEffect effect = new ColorScaleEffect(this, getBounds(), redGamma, greenGamma, blueGamma);
                        try {
                            ProgressUtils.advanceProgress(this, 1);
                            ProgressUtils.notifyProgress(this, ProgressType.Processing);
                            LoadedPixelCache cache = LoadedPixelCache.getInstance();
                            cache.retain(this, cache.hashCode() ^ this.hashCode());
                            cache.loadPartialPixels(this, getBounds(), effect);
                        } finally {
                            effect.dispose();
                        }
                        flushCache(true);
                    } catch (RuntimeException exception) {
                        throw new ImagingException("Can't perform gamma-correction.", exception);
                    }
                } finally {
                    unlockCache(true);
                }
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        // Applies one value to all three channels, e.g. 2.2 becomes adjustGamma(2.2, 2.2, 2.2).
        adjustGamma(gamma, gamma, gamma);
    }

    /**
     * Returns an accessor that collects pixels into a new surface of the given size and, on close,
     * installs that surface as the image's data at that size; a 48-bit image gets PixelAccessor64,
     * a 24-bit image PixelAccessor32.
     */
    public RegionAccessor createPixelAccessor(int width, int height) {
        RegionAccessor writer;
        if (getBitsPerPixel() > 32) {
            writer = new CachedRasterImage.PixelAccessor64(this, width, height);
        } else {
            writer = new CachedRasterImage.PixelAccessor32(this, width, height);
        }

        return writer;
    }

    /**
     * Resizes without recording in dataCache; resizeByRatio uses this when no recorder is set.
     */
    public void resizeAndCache(int newWidth, int newHeight, int interpolationMode) {
        resizeImpl(newWidth, newHeight, interpolationMode, false);
    }

    /**
     * The record flag separates public resizes, which are recorded, from internal ones, which are
     * not.
     */
    private void resizeImpl(int newWidth, int newHeight, int interpolationMode, boolean record) {
        try {
            {
                synchronized (syncRoot) {
                    try {
                        lockCache(true);
                        // Recording happens before the pixels are processed, so the resize stays
                        // recorded even if processImage then throws.
                        if (record && dataCache != null) {
                            dataCache.recordResize(newWidth, newHeight, interpolationMode);
                        }

                        ImageResizer.processImage(this, newWidth, newHeight, interpolationMode);
                        flushCache(true);
                    } finally {
                        // flushCache is repeated in the finally so the cache is flushed even when
                        // processImage throws.
                        flushCache(true);
                    }
                }
            }
        } finally {
            unlockCache(true);
        }
    }

    /**
     * Composite-mode resize; unlike resizeImpl it never consults dataCache.
     */
    private void resizeWithMode(int newWidth, int newHeight, CompositeMode mode) {
        try {
            {
                synchronized (syncRoot) {
                    try {
                        lockCache(true);
                        // ImageResizer performs the resize against this image while the cache is
                        // locked.
                        ImageResizer.resizeImage(this, newWidth, newHeight, mode);
                        flushCache(true);
                    } finally {
                        flushCache(true);
                    }
                }
            }
        } finally {
            unlockCache(true);
        }
    }

    public void applyRotateFlip(int rotateFlipType) {
        synchronized (syncRoot) {
            try {
                lockCache(true);
                // Types 0 and 14 skip all work; createRotateFlipOp has no case for them and would
                // throw.
                if (rotateFlipType != 14 && rotateFlipType != 0) {
                    // Three steps, matching the Initialization, Processing and Finalization
                    // notifications.
                    ProgressUtils.advanceProgress(this, 3);
                    ProgressUtils.notifyProgress(this, ProgressType.Initialization);
                    AbstractRasterWriter operation = null;

                    try {
                        operation = createRotateFlipOp(rotateFlipType);
                        LoadedPixelCache cache = LoadedPixelCache.getInstance();
                        // The writer receives the image's state object, the same one passed to the
                        // surfaces created elsewhere in this class.
                        operation.setPalette(this.getState());
                        ProgressUtils.notifyProgress(this, ProgressType.Processing);
                        cache.retain(this, cache.hashCode() ^ this.hashCode());
                        // A copy of the bounds is passed so that consumers which shift their
                        // rectangle, as the writers in this file do with offsetBy, cannot alter
                        // the image's own bounds.
                        cache.loadPartialPixels(this, getBounds().copy(), operation);
                        ProgressUtils.notifyProgress(this, ProgressType.Finalization);
                        // The new size comes from the writer's bounds; for the cases where the
                        // writer was constructed with height and width swapped, a 200×100 image
                        // passes (100, 200).
                        this.applyTransform(operation.getBounds().getWidth(), operation.getBounds().getHeight(), operation);
                    } finally {
                        // Flushes and disposes the writer in every case, including failure.
                        flushCache(true);

                        if (operation != null) {
                            operation.dispose();
                        }

                    }
                }
            } finally {
                unlockCache(true);
            }
        }
    }

    /**
     * Maps each pair of type codes to one writer, choosing the 64-bit variant when bits per pixel
     * exceed 32; any other code, including 0 and 14, throws ImagingException.
     */
    private com.belvovio.viewer.internal.rendering.AbstractRasterWriter createRotateFlipOp(int rotateFlipType) {
        com.belvovio.viewer.internal.rendering.AbstractRasterWriter writer;
        switch(rotateFlipType) {
            case 1:
            case 15:
                if (getBitsPerPixel() > 32) {
                    // Transverse writers are constructed with height and width swapped, like the
                    // 90 and 270 rotation and transpose writers below.
                    writer = new TransverseWriter64(getHeight(), getWidth());
                } else {
                    writer = new TransverseWriter(getHeight(), getWidth());
                }

                // Swaps the resolutions during writer creation, before any pixel is moved, so the
                // swap stays in place even if the later steps fail.
                this.disposeResources();
                break;
            case 2:
            case 12:
                if (getBitsPerPixel() > 32) {
                    // The 180° rotation keeps the width and height order, so the resolutions are
                    // not swapped.
                    writer = new Rotate180Writer64(getWidth(), getHeight());
                } else {
                    writer = new Rotate180Writer(getWidth(), getHeight());
                }
                break;
            case 3:
            case 13:
                if (getBitsPerPixel() > 32) {
                    writer = new Rotate90Writer64(getHeight(), getWidth());
                } else {
                    writer = new Rotate90Writer(getHeight(), getWidth());
                }

                this.disposeResources();
                break;
            case 4:
            case 10:
                if (getBitsPerPixel() > 32) {
                    // Horizontal flips keep width and height, so the resolutions stay as they are.
                    writer = new FlipHorizontalWriter64(getWidth(), getHeight());
                } else {
                    writer = new FlipHorizontalWriter(getWidth(), getHeight());
                }
                break;
            case 5:
            case 11:
                if (getBitsPerPixel() > 32) {
                    writer = new TransposeWriter64(getHeight(), getWidth());
                } else {
                    writer = new TransposeWriter(getHeight(), getWidth());
                }

                this.disposeResources();
                break;
            case 6:
            case 8:
                if (getBitsPerPixel() > 32) {
                    // Vertical flips keep width and height, so the resolutions stay as they are.
                    writer = new FlipVerticalWriter64(getWidth(), getHeight());
                } else {
                    writer = new FlipVerticalWriter(getWidth(), getHeight());
                }
                break;
            case 7:
            case 9:
                if (getBitsPerPixel() > 32) {
                    writer = new Rotate270Writer64(getHeight(), getWidth());
                } else {
                    writer = new Rotate270Writer(getHeight(), getWidth());
                }

                this.disposeResources();
                break;
            default:
                throw new ImagingException("Unsupported rotate flip operation.");
        }

        return writer;
    }

    public final void rotateImpl(float angle, boolean resizeImage, Color2 backgroundColor) {
        // Rotates without recording the operation in dataCache.
        this.rotateCore(angle, resizeImage, backgroundColor, false);
    }

    public final void rotateCore(float angle, boolean resizeImage, Color2 backgroundColor, boolean record) {
        synchronized (syncRoot) {
            try {
                lockCache(true);
                this.verifyNotDisposed();
                ProgressUtils.advanceProgress(this, 3);
                ProgressUtils.notifyProgress(this, ProgressType.Initialization);
                AbstractRasterWriter operation = null;

                try {
                    // Normalized first, so the early exit below and the recorded value both use
                    // the normalized angle.
                    float normalizedAngle = RotationTransform.normalizeAngle(angle);
                    // A normalized angle below the smallest positive float means no rotation;
                    // returning here still unlocks the cache through the outer finally, and no
                    // writer has been created yet.
                    if (normalizedAngle < 1.4E-45F) {
                        return;
                    }

                    // The background is converted to 32-bit ARGB even for the 64-bit transform.
                    int argb32BackgroundColor = backgroundColor.toArgb();
                    if (getBitsPerPixel() > 32) {
                        operation = RotationTransform64.create(this.getWidth(), this.getHeight(), normalizedAngle, resizeImage, argb32BackgroundColor);
                    } else {
                        operation = RotationTransform.create(this.getWidth(), this.getHeight(), normalizedAngle, resizeImage, argb32BackgroundColor);
                    }

                    operation.setPalette(this.getState());
                    ProgressUtils.notifyProgress(this, ProgressType.PreProcessing);
                    if (record && this.dataCache != null) {
                        // A copy of the background color is recorded, so later changes to the
                        // caller's color object do not reach the recorder.
                        this.dataCache.recordRotate(normalizedAngle, resizeImage, backgroundColor.copy());
                    }

                    ProgressUtils.notifyProgress(this, ProgressType.Processing);
                    LoadedPixelCache cache = LoadedPixelCache.getInstance();
                    cache.retain(this, cache.hashCode() ^ this.hashCode());
                    cache.loadPartialPixels(this, getBounds().copy(), operation);
                    ProgressUtils.notifyProgress(this, ProgressType.Finalization);
                    // The writer's bounds give the new size, which differs from the old one when
                    // resizeImage lets the canvas grow to fit the rotated image.
                    this.applyTransform(operation.getBounds().getWidth(), operation.getBounds().getHeight(), operation);
                    this.flushCache(true);
                } finally {
                    // The writer is disposed whether the rotation succeeds or fails.
                    if (operation != null) {
                        operation.dispose();
                    }

                }

            } finally {
                this.unlockCache(true);
            }
        }
    }

    /**
     * Crops the image to the rectangle without recording the crop in dataCache.
     */
    public void checkRectangleSize(Rectangle2 rectangle) {
        cropCore(rectangle, false);
    }

    public void cropCore(Rectangle2 rectangle, boolean record) {
        synchronized (syncRoot) {
            try {
                this.lockCache(true);
                this.verifyNotDisposed();
                // Four steps, matching the Initialization, PreProcessing, Processing and
                // Finalization notifications.
                ProgressUtils.advanceProgress(this, 4);
                // Rejects an empty rectangle or one with a negative origin or size before any
                // surface is allocated.
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }

                // The rectangle must lie inside the image; on a 100×100 image, (90, 0, 20, 10)
                // fails because it reaches x = 110.
                if (!this.getBounds().containsRect(rectangle.copy())) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }

                PixelSurface target = null;

                try {
                    ProgressUtils.notifyProgress(this, ProgressType.Initialization);
                    TransformedWriter targetWriter;
                    // The target surface is the size of the rectangle; the writer shifts incoming
                    // blocks by the negated origin, so for a rectangle at (30, 40) the source
                    // pixel (30, 40) lands at (0, 0).
                    if (getBitsPerPixel() > 32) {
                        target = new com.belvovio.viewer.internal.c.a.i.internal.filters.Argb64Surface(rectangle.getWidth(),
                                rectangle.getHeight(), getPalette(), getState());
                        target = ((Argb64Surface) target).withRawSource(this);
                        // The 64-bit path uses ClippedTransformWriter, which accepts both 32-bit
                        // and 64-bit blocks and applies the same shift to each.
                        targetWriter = new CachedRasterImage.ClippedTransformWriter((PixelSurface64) target,
                                new Point2(-rectangle.getX(), -rectangle.getY()));
                    } else {
                        target = new com.belvovio.viewer.internal.c.a.i.internal.filters.Argb32Surface(rectangle.getWidth(),
                                rectangle.getHeight(), getPalette(), this.getState());
                        target = ((RasterSurface) target).withRawSource(this);
                        targetWriter = new CachedRasterImage.TransformedWriter(target,
                                new Point2(-rectangle.getX(), -rectangle.getY()));
                    }

                    ProgressUtils.notifyProgress(this, ProgressType.PreProcessing);
                    if (record && this.dataCache != null) {
                        this.dataCache.recordCrop(rectangle);
                    }

                    ProgressUtils.notifyProgress(this, ProgressType.Processing);
                    LoadedPixelCache cache = LoadedPixelCache.getInstance();
                    cache.retain(this, cache.hashCode() ^ this.hashCode());
                    // Only the cropped region is loaded, not the whole image.
                    cache.loadPartialPixels(this, rectangle.copy(), targetWriter);
                    ProgressUtils.notifyProgress(this, ProgressType.Finalization);
                    // Installs the cropped surface and shrinks the image's dimensions to the
                    // rectangle's size.
                    this.finishCaching(target, rectangle.getWidth(), rectangle.getHeight());
                    this.flushCache(true);
                } catch (RuntimeException ex) {
                    // The new surface never became the loader on this path, so it is disposed
                    // before the failure is rethrown.
                    if (com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.isInstance(target, Disposable.class)) {
                        ((Disposable) target).dispose();
                    }

                    throw new ImagingException("Can't clone cache image.", ex);
                }
            } finally {
                this.unlockCache(true);
            }

        }
    }

    /**
     * Ratios divide the current size; with no recorder the new width is the rounded width divided
     * by widthRatio, clamped to at least 1, so 300 with ratio 2 gives 150 and 300 with ratio 1000
     * gives 0.3, rounded to 0 and clamped to 1.
     */
    public final void resizeByRatio(double widthRatio, double heightRatio, int mode) {
        try {
            {
                synchronized (syncRoot) {
                    try {
                        lockCache(true);
                        if (dataCache != null) {
                            // With a recorder present only the ratios are recorded and the pixels
                            // keep their size.
                            dataCache.recordResize(widthRatio, heightRatio, mode);
                        } else {
                            // Goes through resizeAndCache so this internal resize is not recorded
                            // a second time.
                            resizeAndCache(MathHelper
                                            .Max(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toInt(MathHelper.roundToEven(getWidth() / widthRatio)), 1),
                                    MathHelper.Max(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toInt(MathHelper.roundToEven(getHeight() / heightRatio)), 1), mode);
                        }
                    } finally {
                        flushCache(true);
                    }
                }
            }
        } finally {
            unlockCache(true);
        }
    }

    /**
     * Called by finishCaching with the new size, but only when a non-null loader was installed.
     */
    protected abstract void updateDimensions(int width, int height);

    /**
     * Called at the end of every finishCaching, whether or not the loader was null; the default
     * does nothing.
     */
    protected void onCached() {
    }

    @Override
    protected void processArgb32(Rectangle2 rectangle, int[] pixels) {
        // Not yet cached: the pixels are put into a new surface rather than written into the
        // current loader.
        if (!(getDataLoader() instanceof PixelSink)) {
            // An indexed image written as a whole first gets a palette quantized from the incoming
            // pixels.
            if (Rectangle2.areEqual(rectangle, getBounds()) && isIndexed()) {
                setPalette(ColorPaletteAdjuster.quantizePixels(pixels, rectangle, 8));
            }

            writeArgb32Rectangle(rectangle, pixels);
        } else if (pixels != null) {
            ((PixelSink) getDataLoader()).saveArgb32Pixels(rectangle, pixels);
        }
    }

    /**
     * Builds a full-size surface holding the image's pixels plus the given rectangle and makes it
     * the image's data; the surface is disposed if any step fails before it is installed.
     */
    private void writeArgb32Rectangle(Rectangle2 rectangle, int[] pixels) {
        PixelSurface target = null;
        boolean succeeded = false;

        try {
            target = new com.belvovio.viewer.internal.c.a.i.internal.filters.Argb32Surface(getWidth(), getHeight(), getPalette(), getState());
            target = ((RasterSurface) target).withRawSource(this);
            // A full-bounds write replaces everything, so nothing needs to be loaded first; a
            // partial write first copies the existing pixels.
            if (Rectangle2.areEqual(rectangle, getBounds())) {
                target.saveArgb32Pixels(rectangle, pixels);
            } else {
                this.writeThroughLoader(target, rectangle, pixels);
            }

            this.finishCaching(target, this.getWidth(), this.getHeight());
            succeeded = true;
        } finally {
            if (!succeeded) {
                if (target instanceof Disposable) {
                    ((Disposable) target).dispose();
                }

            }

        }

    }

    /**
     * The order matters: the existing image is first copied into loader, then the new rectangle is
     * written over it, so the new pixels win where they overlap.
     */
    private void writeThroughLoader(PixelSink loader, Rectangle2 rectangle, int[] pixels) {
        LoadedPixelCache cache = LoadedPixelCache.getInstance();
        cache.retain(this, cache.hashCode() ^ this.hashCode());
        ClippedPixelWriter clippedWriter = new ClippedPixelWriter(loader);
        cache.loadPartialPixels(this, getBounds(), clippedWriter);
        loader.saveArgb32Pixels(rectangle, pixels);
    }

    @Override
    protected void onPaletteChanged(Palette oldPalette, Palette newPalette) {
        // A loader that accepts palettes is updated before the base class handles the change.
        PaletteSink paletteSink = TypeHelper.castIfInstance(getDataLoader(), PaletteSink.class);
        if (paletteSink != null) {
            paletteSink.applyPalette(newPalette);
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Streams every pixel of the bounds into a ClippedPixelWriter that wraps this image, so the
     * pixels come back through the image's own write path.
     */
    private void initialize() {
        LoadedPixelCache cache = LoadedPixelCache.getInstance();
        cache.retain(this, cache.hashCode() ^ this.hashCode());
        ClippedPixelWriter clippedWriter = new ClippedPixelWriter(this);
        cache.loadPartialPixels(this, getBounds(), clippedWriter);
    }

    /**
     * Every operation that builds a new surface finishes here: the loader is set, the dimensions
     * are updated only for a non-null loader, onCached runs, and flushCache runs in the finally
     * even if a hook throws.
     */
    private void finishCaching(DataLoader loader, int newWidth, int newHeight) {
        try {
            setLoaderSource(loader);
            if (loader != null) {
                updateDimensions(newWidth, newHeight);
            }

            this.onCached();
        } finally {
            this.flushCache(true);
        }

    }

    /**
     * Copies the writer's finished output into a new surface of the new size and installs it; a
     * 64-bit surface is used when the writer implements PixelProcessor.
     */
    private void applyTransform(int newWidth, int newHeight, AbstractRasterWriter writer) {
        PixelSurface target = null;
        boolean succeeded = false;

        try {
            if (TypeHelper.isInstance(writer, PixelProcessor.class)) {
                target = new Argb64Surface(newWidth, newHeight, getPalette(), this.getState());
                target = ((Argb64Surface) target).withRawSource(this);
                CachedRasterImage.RegionCopier transformWriter64 = new CachedRasterImage.RegionCopier(writer, target, newWidth, newHeight);
                // AreaProcessor splits the new area into rectangles, passes each one to
                // RegionCopier.apply and reports progress against this image.
                AreaProcessor.processAreaWithProgress(new Rectangle2(0, 0, newWidth, newHeight), transformWriter64, this);
            } else {
                target = new Argb32Surface(newWidth, newHeight, this.getPalette(), this.getState());
                target = ((RasterSurface) target).withRawSource(this);
                CachedRasterImage.RegionCopier transformWriter32 = new CachedRasterImage.RegionCopier(writer, target, newWidth, newHeight);
                AreaProcessor.processAreaWithProgress(new Rectangle2(0, 0, newWidth, newHeight), transformWriter32, this);
            }

            // The previous loader is cleared before the new surface is installed.
            setLoaderSource(null);
            finishCaching(target, newWidth, newHeight);
            succeeded = true;
        } finally {
            // The surface is disposed only if the transfer failed before finishCaching took
            // ownership of it.
            if (!succeeded && target instanceof Disposable) {
                ((Disposable) target).dispose();
            }

        }

    }

    // Swaps the horizontal and vertical resolution when they differ.
    private void disposeResources() {
        // Called only by createRotateFlipOp for the cases whose writers are built with height and
        // width swapped; a 300×150 resolution becomes 150×300, while equal resolutions are left
        // alone.
        double temp = this.getHorizontalResolution();
        if (temp != this.getVerticalResolution()) {
            this.setHorizontalResolution(this.getVerticalResolution());
            this.setVerticalResolution(temp);
        }

    }

    /**
     * 64-bit variant of TransformedWriter used by the crop path; both 32-bit and 64-bit blocks are
     * shifted by the stored offset and saved into the 64-bit sink.
     */
    private static class ClippedTransformWriter extends CachedRasterImage.TransformedWriter implements ChartRootContext64 {
        private final PixelSink64 sink64;
        /**
         * Holds its own copy of the offset, separate from the superclass copy, so the caller's
         * Point2 can change without affecting this writer.
         */
        private final Point2 clipOffset = new Point2();

        public ClippedTransformWriter(PixelSink64 pixelsLoader64, Point2 offset) {
            super(pixelsLoader64, offset);
            this.sink64 = pixelsLoader64;
            offset.copyTo(this.clipOffset);
        }

        @Override
        public final void process(Rectangle2 rectangle, int[] pixels, Point2 offset, Point2 outOffset) {
            // The incoming rectangle is shifted in place, so the caller's rectangle changes too; a
            // copy is then saved.
            rectangle.offsetBy(this.clipOffset.copy());
            this.sink64.saveArgb32Pixels(rectangle.copy(), pixels);
        }

        @Override
        public final void process64(Rectangle2 rectangle, long[] pixels, Point2 offset, Point2 outOffset) {
            // As in process, the incoming rectangle is shifted in place before the 64-bit pixels
            // are saved.
            rectangle.offsetBy(this.clipOffset);
            this.sink64.saveArgb64Pixels(rectangle, pixels);
        }
    }

    /**
     * Shifts each incoming block by a fixed offset and saves it into the sink; the offset and
     * outOffset arguments passed in are ignored.
     */
    private static class TransformedWriter implements ChartRootContext {
        private final PixelSink sink;
        private final Point2 offset = new Point2();

        TransformedWriter(PixelSink pixelsLoader, Point2 offset) {
            this.sink = pixelsLoader;
            // Copied so that later changes to the caller's point do not move where blocks land.
            offset.copyTo(this.offset);
        }

        @Override
        public void process(Rectangle2 rectangle, int[] pixels, Point2 offset, Point2 outOffset) {
            // For a crop at (30, 40) the offset is (-30, -40), so a block at (30, 40) is saved at
            // (0, 0).
            rectangle.offsetBy(this.offset);
            this.sink.saveArgb32Pixels(rectangle, pixels);
        }
    }

    /**
     * Gathers 64-bit pixel blocks into a surface of the requested size; closing it installs that
     * surface as the owner's data. 32-bit blocks are rejected.
     */
    private static class PixelAccessor64 extends DisposableObject2 implements RegionAccessor64 {
        private final CachedRasterImage owner;
        private PixelSurface64 surface;
        private final int width;
        private final int height;

        public PixelAccessor64(CachedRasterImage owner, int width, int height) {
            this.owner = owner;
            this.height = height;
            this.width = width;
            this.createSurface();
        }

        /**
         * If the surface cannot be fully set up, the partly built one is disposed and the
         * exception is rethrown, so the accessor is never left holding it.
         */
        private void createSurface() {
            PixelSurface64 surface = null;

            try {
                surface = new com.belvovio.viewer.internal.c.a.i.internal.filters.Argb64Surface(this.width, this.height,
                        null, this.owner.getState());
                surface = (PixelSurface64) ((Argb64Surface) surface).withRawSource(this.owner);
                this.surface = surface;
            } catch (RuntimeException ex) {
                if (TypeHelper.isInstance(surface, Disposable.class)) {
                    ((Disposable) surface).dispose();
                }
                throw ex;
            }

        }

        @Override
        public final void process64(long[] pixels, Rectangle2 rectangle, Point2 offset, Point2 outOffset) {
            // A copy of the rectangle is saved, so the sink cannot alter the caller's rectangle.
            this.surface.saveArgb64Pixels(rectangle.copy(), pixels);
        }

        @Override
        public final void process(int[] pixels, Rectangle2 rectangle, Point2 offset, Point2 outOffset) {
            // This accessor takes only 64-bit blocks; 32-bit input always fails.
            throw new NotSupportedException();
        }

        @Override
        public final void close() {
            // Hands the surface to the owner, which updates its dimensions to this accessor's
            // width and height; the field is then cleared because the owner now holds the surface.
            this.owner.finishCaching(this.surface, this.width, this.height);
            this.surface = null;
        }
    }

    /**
     * 32-bit counterpart of PixelAccessor64: pixels written through process collect in a new
     * surface, which close installs in the owner.
     */
    private static class PixelAccessor32 extends DisposableObject2 implements RegionAccessor {
        private final CachedRasterImage owner;
        private PixelSurface surface;
        private final int width;
        private final int height;

        PixelAccessor32(CachedRasterImage owner, int width, int height) {
            this.owner = owner;
            this.height = height;
            this.width = width;
            this.createSurface();
        }

        private void createSurface() {
            PixelSurface surface = null;
            // The flag marks success, so the finally disposes a partly built surface only when
            // setup failed.
            boolean succeeded = false;

            try {
                surface = new com.belvovio.viewer.internal.c.a.i.internal.filters.Argb32Surface(this.width, this.height, null, this.owner.getState());
                surface = ((RasterSurface) surface).withRawSource(this.owner);
                this.surface = surface;
                succeeded = true;
            } finally {
                if (!succeeded && TypeHelper.isInstance(surface, Disposable.class)) {
                    ((Disposable) surface).dispose();
                }

            }

        }

        @Override
        public void process(int[] pixels, Rectangle2 rectangle, Point2 offset, Point2 outOffset) {
            // Writes straight into the accessor's surface at the given rectangle; the offset
            // arguments are ignored.
            this.surface.saveArgb32Pixels(rectangle, pixels);
        }

        @Override
        public void close() {
            // After this the owner holds the surface and the field is null, so
            // releaseManagedResources cannot dispose the installed surface.
            this.owner.finishCaching(this.surface, this.width, this.height);
            this.surface = null;
        }

        @Override
        protected void releaseManagedResources() {
            // Disposes the surface only if close was never called, so a dropped accessor does not
            // leave its surface alive.
            if (this.surface instanceof Disposable) {
                ((Disposable) this.surface).dispose();
            }

            super.releaseManagedResources();
        }
    }

    /**
     * Copies one rectangle of a rotate/flip or rotation writer's finished output into the new
     * surface; AreaProcessor calls apply once for each region of the target.
     */
    private static class RegionCopier implements PixelOperation {
        private final AbstractRasterWriter source;
        private final PixelSink sink;
        private final int imageWidth;
        private final int imageHeight;

        RegionCopier(AbstractRasterWriter val, PixelSink pixelsLoader, int imageWidth, int imageHeight) {
            this.source = val;
            this.sink = pixelsLoader;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }

        @Override
        public void apply(Rectangle2 rectangle) {
            int width = rectangle.getWidth();
            int height = rectangle.getHeight();
            int x = rectangle.getLeft();
            int y = rectangle.getTop();
            int imageWidth = this.imageWidth;
            int imageHeight = this.imageHeight;
            // The 64-bit path is taken only when the writer is a PixelProcessor and the sink is a
            // PixelSink64; otherwise 32-bit pixels are copied.
            PixelProcessor processor = TypeHelper.castIfInstance(this.source, PixelProcessor.class);
            PixelSink64 sink64 = TypeHelper.castIfInstance(this.sink, PixelSink64.class);
            // True only for a rectangle that covers the whole target, e.g. (0, 0, 100, 50) on a
            // 100×50 image.
            boolean fullImage = x == 0 && y == 0 && width == imageWidth && height == imageHeight;
            if (processor == null || sink64 == null) {
                // When the writer holds no in-memory buffer, its data is read from a byte stream
                // further below.
                IntBufferView source = this.source.getImage();
                if (source != null) {
                    if (fullImage) {
                        // For the whole image, the buffer's segments are saved one by one, each
                        // shifted by the rectangle's origin, instead of copying pixel by pixel.
                        Iterator iterator = source.getAll(true).iterator();

                        try {
                            while (iterator.hasNext()) {
                                ArraySegment segment = (ArraySegment) iterator.next();
                                this.sink.saveArgb32Pixels(new Rectangle2(x + segment.rect.getLeft(), y + segment.rect.getTop(),
                                        segment.rect.getWidth(), segment.rect.getHeight()), segment.getInts());
                            }
                        } finally {
                            // The iterator is disposed when it is Disposable, even if a save
                            // fails.
                            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }

                        }
                    } else {
                        // Copies the rectangle row by row from the row-major buffer; with
                        // imageWidth 100 and a rectangle at x = 10, y = 5, row 0 reads indices
                        // 510, 511 and so on into pixels[0], pixels[1].
                        int[] pixels = new int[width * height];

                        for (int i = 0; i < height; ++i) {
                            int offset = i * width;
                            int picOffset = (i + y) * imageWidth;

                            for (int j = 0; j < width; ++j) {
                                pixels[j + offset] = source.getInt(j + x + picOffset);
                            }
                        }

                        this.sink.saveArgb32Pixels(rectangle, pixels);
                    }
                } else {
                    // Stream fallback: each 32-bit pixel takes 4 bytes, so buffer index 510 starts
                    // at byte 2040.
                    byte[] buffer = new byte[4];
                    int[] pixels = new int[width * height];
                    OffsetStream stream = new OffsetStream(new MemoryStream2(this.source.releaseResources().toBytes()), true);

                    try {
                        for (int i = 0; i < height; ++i) {
                            int offset = i * width;
                            int picOffset = (i + y) * imageWidth;

                            for (int j = 0; j < width; ++j) {
                                int start = (j + x + picOffset) * 4;
                                int indx = j + offset;
                                // Seeks to each pixel separately, since the rows of a partial
                                // rectangle are not contiguous in the stream.
                                stream.seek(start, 0);
                                // A short read means the data ends early, and the copy stops with
                                // an ImagingException.
                                if (stream.read(buffer) != buffer.length) {
                                    throw new ImagingException("Cannot read color data. Unable to continue execution.");
                                }

                                pixels[indx] = ByteConverter2.readSignedInt32(buffer, 0);
                            }
                        }
                    } finally {
                        // The stream is closed in the finally, whether or not the copy succeeds.
                        stream.close();
                    }

                    this.sink.saveArgb32Pixels(rectangle, pixels);
                }
            } else {
                // The 64-bit path takes its pixels from the processor's raster, or from a byte
                // stream if that raster is null.
                ArgbRaster source = processor.initialize();
                if (source != null) {
                    if (fullImage) {
                        // As in the 32-bit path, a full-image rectangle is copied one segment at a
                        // time, shifted by the rectangle's origin.
                        Iterator iterator = source.getAll(true).iterator();

                        try {
                            while (iterator.hasNext()) {
                                ArraySegment segment = (ArraySegment) iterator.next();
                                sink64.saveArgb64Pixels(new Rectangle2(x + segment.rect.getLeft(), y + segment.rect.getTop(),
                                        segment.rect.getWidth(), segment.rect.getHeight()), segment.getLongs());
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }

                        }
                    } else {
                        // Same row-major copy as the 32-bit path, using 64-bit values.
                        long[] pixels = new long[width * height];

                        for (int i = 0; i < height; ++i) {
                            int offset = i * width;
                            int picOffset = (i + y) * imageWidth;

                            for (int j = 0; j < width; ++j) {
                                pixels[j + offset] = source.getLong(j + x + picOffset);
                            }
                        }

                        sink64.saveArgb64Pixels(rectangle, pixels);
                    }
                } else {
                    // Each 64-bit pixel takes 8 bytes, so buffer index 510 starts at byte 4080.
                    byte[] buffer = new byte[8];
                    long[] pixels = new long[width * height];
                    OffsetStream stream = new OffsetStream(new MemoryStream2(processor.releaseResources().toBytes()), true);

                    try {
                        for (int i = 0; i < height; ++i) {
                            int offset = i * width;
                            int picOffset = (i + y) * imageWidth;

                            for (int j = 0; j < width; ++j) {
                                int start = (j + x + picOffset) * 8;
                                int indx = j + offset;
                                stream.seek(start, 0);
                                if (stream.read(buffer) != buffer.length) {
                                    throw new ImagingException("Cannot read color data. Unable to continue execution.");
                                }

                                pixels[indx] = ByteConverter2.readUInt64(buffer, 0);
                            }
                        }
                    } finally {
                        stream.close();
                    }

                    // The whole rectangle is saved in one call once every pixel has been read.
                    sink64.saveArgb64Pixels(rectangle, pixels);
                }
            }

        }
    }

    /**
     * Used by grayscale: each block is converted in place and written back into the same image at
     * the same rectangle.
     */
    private static class ArgbWriterCallback implements ChartRootContext {
        private final RasterImage3 source;

        ArgbWriterCallback(RasterImage3 source) {
            this.source = source;
        }

        @Override
        public void process(Rectangle2 rectangle, int[] pixels, Point2 offset, Point2 outOffset) {
            // Modifies the passed array itself, so the caller's buffer holds gray values
            // afterwards.
            ImageFilters.toGrayscale(pixels);
            this.source.saveArgb32Pixels(rectangle, pixels);
        }
    }
}
