/*
 * Adds in-memory caching and pixel operations to a raster image, covering dithering, grayscale,
 * thresholding, brightness, contrast, gamma, resize, rotate, flip and crop. Each operation holds
 * syncRoot and brackets its work with beginAccess/endAccess. It runs the image's pixels through
 * the singleton ImageCacheManager into a filter or transformer, and usually ends with
 * commitChanges. Operations that change size or layout write into a new ImageCacheBuffer and
 * install it with replaceSource, which then calls the subclass hooks updateDimensions and
 * onCached. An optional ImageTransform recorder is told of resize, rotate, crop, scale and
 * rotate-flip requests; for rotateFlip and resizeByScale, recording replaces the pixel work
 * entirely. Most failures are rethrown as DecompressionException after any buffer not yet
 * installed is disposed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CacheSourceAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageCacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageResizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PaletteListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelPipeline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.SegmentedPixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dithering.Ditherer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.AdaptiveThresholdFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.ColorAdjustFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.ContrastAdjustment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.LevelsFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.OtsuThresholdFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.ThresholdFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.FlipHorizontal;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.PixelWriterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.Rotate180;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.Rotate270Writer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.Rotate90;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.Rotate90Writer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.RotationTransformer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.TransposeWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.VerticalFlipWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.ImageCacheBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.PixelFilters;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;

import java.util.Iterator;

/**
 * A raster image that can be cached in memory for processing.
 * Provides advanced image manipulation operations.
 */
public abstract class CachedRasterImage extends RasterImage2 {

    /**
     * Optional transformation recorder for deferred operations.
     */
    private ImageTransform operationRecorder;

    /**
     * Initializes a new instance of the CachedRasterImage class.
     */
    protected CachedRasterImage() {
        super();
    }

    /**
     * Initializes a new instance of the CachedRasterImage class with the specified palette.
     *
     * @param palette The color palette to use.
     */
    protected CachedRasterImage(ColorPalette4 palette) {
        super(palette);
    }

    /**
     * Gets the operation recorder for deferred transformations.
     *
     * @return The current operation recorder, or null if none is set.
     */
    public final ImageTransform getOperationRecorder() {
        return operationRecorder;
    }

    /**
     * Sets the operation recorder for deferred transformations.
     *
     * @param value The recorder to set.
     */
    public final void setOperationRecorder(ImageTransform value) {
        // When a recorder is set, rotateFlip and resizeByScale only forward to it and leave the
        // pixels alone, while resize, rotate and crop record the request and still transform the
        // pixels.
        operationRecorder = value;
    }

    /**
     * Gets whether the image data is cached in memory.
     *
     * @return True if the image is cached; otherwise, false.
     */
    @Override
    public boolean isCached() {
        // The image counts as cached only while its data loader is a PixelLoader2;
        // savePixelsInternal uses the same test to choose between writing straight into the loader
        // and rebuilding a buffer.
        return this.getDataLoader() instanceof PixelLoader2;
    }

    /**
     * Loads image data into cache.
     */
    @Override
    public void cacheData() {
        // The lock is held for the whole call, and endAccess sits in finally so access is ended
        // even if initialize throws.
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                initialize();
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Resizes the image to the specified width and height.
     *
     * @param width         The width to resize to.
     * @param height        The height to resize to.
     * @param interpolation The interpolation mode for pixel sampling.
     */
    @Override
    public void resize(int width, int height, int interpolation) {
        // Passes record=true so an attached recorder sees the resize; resizeImage performs the
        // same resize with record=false.
        resizeAndRecord(width, height, interpolation, true);
    }

    /**
     * Resizes the image to the specified width and height using the specified mode.
     *
     * @param width  The width to resize to.
     * @param height The height to resize to.
     * @param mode   The resize mode.
     */
    @Override
    public void resize(int width, int height, ResizeMode mode) {
        // The mode-based resize never notifies the recorder.
        resizeWithMode(width, height, mode);
    }

    /**
     * Rotates, flips, or rotates and flips the image based on the specified mode.
     *
     * @param mode The transformation mode.
     */
    @Override
    public void rotateFlip(int mode) {
        // With a recorder attached, the request is only handed to it and changes are committed; no
        // pixels are transformed on this branch, unlike the applyRotateFlip branch below.
        if (operationRecorder != null) {
            synchronized (syncRoot) {
                try {
                    operationRecorder.applyRotateFlip(mode);
                } finally {
                    commitChanges(true);
                }
            }
        } else {
            applyRotateFlip(mode);
        }
    }

    /**
     * Rotates the image by the specified angle.
     *
     * @param angle          The rotation angle in degrees.
     * @param expand         True to expand the image to fit the rotated content.
     * @param backgroundColor The color to fill empty areas.
     */
    @Override
    public void rotate(float angle, boolean expand, Color2 backgroundColor) {
        // Passes record=true; rotateImage is the same rotation without recording.
        rotateAndRecord(angle, expand, backgroundColor, true);
    }

    /**
     * Crops the image to the specified rectangle.
     *
     * @param rectangle The crop area.
     */
    @Override
    public void crop(Rectangle2 rectangle) {
        // Passes record=true; checkRectangleSize runs the same crop without recording.
        cropAndRecord(rectangle, true);
    }

    /**
     * Applies dithering to the image using the specified mode and palette.
     *
     * @param mode      The dithering mode.
     * @param levels    The level value passed to the ditherer.
     * @param target    The target palette for the dithered image.
     */
    @Override
    public void dither(int mode, int levels, ColorPalette4 target) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                // Declared outside the try so the catch can dispose it when any later step throws.
                PixelImage buffer = null;
                try {
                    ProgressHelper.advanceProgress(this, 3);
                    ProgressHelper.notifyProgress(this, ProgressStage.Initialization);

                    // The output buffer has the image's current size and no palette, and it wraps
                    // this image. The ditherer writes into it through the adapter/pipeline pair
                    // while the cache manager feeds it this image's pixels.
                    buffer = new ImageCacheBuffer(
                            getWidth(), getHeight(), null, getRenderMode());
                    buffer = ((ImageCacheBuffer) buffer).wrapSource(this);

                    CacheSourceAdapter sourceAdapter = new CacheSourceAdapter(buffer);
                    PixelPipeline outputPipeline = new PixelPipeline(buffer, sourceAdapter);

                    Ditherer ditherer = Ditherer.create(mode, levels, target,
                            getWidth(), getHeight(), getBounds(), outputPipeline);

                    try {
                        ditherer.setRenderMode(getRenderMode());
                        ProgressHelper.notifyProgress(this, ProgressStage.Processing);

                        ImageCacheManager manager = ImageCacheManager.getInstance();
                        // The registration key is the manager's hash XOR this image's hash; every
                        // operation in this class registers with the same expression right before
                        // runOperation.
                        manager.register(this, manager.hashCode() ^ this.hashCode());
                        manager.runOperation(this, getBounds(), ditherer);
                    } finally {
                        // The ditherer is disposed whether or not runOperation succeeds.
                        ditherer.dispose();
                    }

                    commitChanges(true);
                    ProgressHelper.notifyProgress(this, ProgressStage.Finalization);

                    // Installs the dithered buffer as the data loader with the width and height
                    // unchanged, so later reads come from the buffer.
                    replaceSource(buffer, getWidth(), getHeight());
                } catch (RuntimeException ex) {
                    if (TypeHelper.isInstance(buffer, Disposable.class))
                        ((Disposable) buffer).dispose();

                    // Any runtime failure, including one from replaceSource, disposes the buffer
                    // and is rethrown wrapped with the original as cause.
                    throw new DecompressionException("Can't perform dithering.", ex);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Converts the image to grayscale.
     */
    @Override
    public void grayscale() {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    // Two progress steps are reported below: Processing and Finalization.
                    ProgressHelper.advanceProgress(this, 2);
                    ProgressHelper.notifyProgress(this, ProgressStage.Processing);
                    Rectangle2 bounds = new Rectangle2(0, 0, getWidth(), getHeight());

                    ImageCacheManager manager = ImageCacheManager.getInstance();
                    manager.register(this, manager.hashCode() ^ this.hashCode());
                    // ArgbSaver converts each chunk it receives and saves it back into this same
                    // image, so pixels are updated in place rather than through a new buffer.
                    manager.runOperation(this, bounds, new ArgbSaver(this));

                    ProgressHelper.notifyProgress(this, ProgressStage.Finalization);

                    // Images with a palette also have every palette entry converted and the
                    // palette replaced, so indexed lookups give gray as well; images with no
                    // palette skip this.
                    ColorPalette4 palette = this.getPaletteOrNull();
                    if (palette != null) {
                        int[] pixels = palette.getArgb32Entries();
                        PixelFilters.convertToGrayscale(pixels);
                        replacePaletteIfPresent(new ColorPalette3(pixels));
                    }
                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new DecompressionException("Can't make image grayscale.", ex);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Applies binary thresholding with a fixed threshold value.
     *
     * @param threshold The threshold value.
     */
    @Override
    public void binarizeFixed(byte threshold) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    // One progress step, matching the single Processing notification.
                    ProgressHelper.advanceProgress(this, 1);
                    ProgressHelper.notifyProgress(this, ProgressStage.Processing);
                    // The filter gets the image, its bounds and the fixed threshold; it is
                    // disposed in the finally below even when runOperation throws.
                    ThresholdFilter filter = new ThresholdFilter(this, getBounds(), threshold);

                    try {
                        ImageCacheManager manager = ImageCacheManager.getInstance();
                        manager.register(this, manager.hashCode() ^ this.hashCode());
                        manager.runOperation(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }

                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new DecompressionException("Can't binarize image.", ex);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Applies Otsu thresholding algorithm for automatic threshold selection.
     */
    @Override
    public void binarizeOtsu() {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    ProgressHelper.advanceProgress(this, 1);
                    ProgressHelper.notifyProgress(this, ProgressStage.Processing);
                    // No threshold is passed in; OtsuThresholdFilter receives only the image and
                    // its bounds.
                    OtsuThresholdFilter filter = new OtsuThresholdFilter(this, getBounds());

                    try {
                        ImageCacheManager manager = ImageCacheManager.getInstance();
                        manager.register(this, manager.hashCode() ^ this.hashCode());
                        manager.runOperation(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }

                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new DecompressionException("Can't binarize image.", ex);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Applies Bradley adaptive thresholding algorithm.
     *
     * @param sensitivity The sensitivity factor.
     * @param windowSize  The size of the local window (-1 for default).
     */
    @Override
    public void binarizeBradley(double sensitivity, int windowSize) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    // Sensitivity and window size go to the filter unchanged; the one-argument
                    // overload supplies -1 here. Unlike the fixed and Otsu variants, progress is
                    // advanced only after the filter is built, so a constructor failure reports no
                    // progress.
                    AdaptiveThresholdFilter filter = new AdaptiveThresholdFilter(this, getBounds(),
                            sensitivity, windowSize);

                    try {
                        ProgressHelper.advanceProgress(this, 1);
                        ProgressHelper.notifyProgress(this, ProgressStage.Processing);

                        ImageCacheManager manager = ImageCacheManager.getInstance();
                        manager.register(this, manager.hashCode() ^ this.hashCode());
                        manager.runOperation(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }

                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new DecompressionException("Can't binarize image.", ex);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Applies Bradley adaptive thresholding algorithm with default window size.
     *
     * @param sensitivity The sensitivity factor.
     */
    @Override
    public void binarizeBradley(double sensitivity) {
        // Delegates with -1 as the window size.
        binarizeBradley(sensitivity, -1);
    }

    /**
     * Adjusts the brightness of the image.
     *
     * @param value The brightness adjustment value.
     */
    @Override
    public void adjustBrightness(int value) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    // The brightness value is handed straight to LevelsFilter over the full
                    // bounds; the pattern matches adjustContrast and adjustGamma.
                    LevelsFilter filter = new LevelsFilter(this, getBounds(), value);

                    try {
                        ProgressHelper.advanceProgress(this, 1);
                        ProgressHelper.notifyProgress(this, ProgressStage.Processing);

                        ImageCacheManager manager = ImageCacheManager.getInstance();
                        manager.register(this, manager.hashCode() ^ this.hashCode());
                        manager.runOperation(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }

                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new DecompressionException("Can't change brigthness.", ex);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Adjusts the contrast of the image.
     *
     * @param value The contrast adjustment value.
     */
    @Override
    public void adjustContrast(float value) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    // The float contrast value goes to ContrastAdjustment unchanged.
                    ContrastAdjustment filter = new ContrastAdjustment(this, getBounds(), value);

                    try {
                        ProgressHelper.advanceProgress(this, 1);
                        ProgressHelper.notifyProgress(this, ProgressStage.Processing);

                        ImageCacheManager manager = ImageCacheManager.getInstance();
                        manager.register(this, manager.hashCode() ^ this.hashCode());
                        manager.runOperation(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }

                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new DecompressionException("Can't change contrast.", ex);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Adjusts the gamma correction for each color channel.
     *
     * @param red   The gamma value for red channel.
     * @param green The gamma value for green channel.
     * @param blue  The gamma value for blue channel.
     */
    @Override
    public void adjustGamma(float red, float green, float blue) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    // Each channel gets its own gamma value in a single pass of one filter.
                    ColorAdjustFilter filter = new ColorAdjustFilter(this, getBounds(), red, green, blue);

                    try {
                        ProgressHelper.advanceProgress(this, 1);
                        ProgressHelper.notifyProgress(this, ProgressStage.Processing);

                        ImageCacheManager manager = ImageCacheManager.getInstance();
                        manager.register(this, manager.hashCode() ^ this.hashCode());
                        manager.runOperation(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }

                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new DecompressionException("Can't perform gamma-correction.", ex);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Adjusts the gamma correction uniformly for all channels.
     *
     * @param value The gamma value.
     */
    @Override
    public void adjustGamma(float value) {
        // Uses one value for all three channels, so adjustGamma(2f) is the same as adjustGamma(2f,
        // 2f, 2f).
        adjustGamma(value, value, value);
    }

    /**
     * Creates a cached pixel writer for the specified region.
     *
     * @param width  The width of the region.
     * @param height The height of the region.
     * @return A cached pixel writer.
     */
    public PixelWriter createCachedWriter(int width, int height) {
        // The writer allocates its own buffer of the given size at construction; pixels written to
        // it reach this image only when flush installs that buffer with replaceSource.
        return new BufferedTileWriter(this, width, height);
    }

    /**
     * Internal method for resizing the image.
     *
     * @param width         The target width.
     * @param height        The target height.
     * @param interpolation The interpolation mode.
     */
    public void resizeImage(int width, int height, int interpolation) {
        // Same resize as resize(int, int, int) but with record=false, so the recorder is not told;
        // resizeByScale relies on this.
        resizeAndRecord(width, height, interpolation, false);
    }

    /**
     * Resizes the image and optionally records the operation.
     */
    private void resizeAndRecord(int width, int height, int interpolation, boolean record) {
        try {
            synchronized (syncRoot) {
                try {
                    beginAccess(true);
                    // The request is recorded before applyFilter runs, so the recorder has it even
                    // if the resize itself throws.
                    if (record && operationRecorder != null) {
                        operationRecorder.recordResize(width, height, interpolation);
                    }

                    ImageResizer.applyFilter(this, width, height, interpolation);
                    commitChanges(true);
                } finally {
                    commitChanges(true);
                }
            }
        } finally {
            endAccess(true);
        }
    }

    /**
     * Resizes the image using a specified resize mode.
     */
    private void resizeWithMode(int width, int height, ResizeMode mode) {
        try {
            synchronized (syncRoot) {
                try {
                    beginAccess(true);
                    // ImageResizer works on this image directly for the given mode; no new buffer
                    // is created here.
                    ImageResizer.resizeImage(this, width, height, mode);
                    commitChanges(true);
                } finally {
                    commitChanges(true);
                }
            }
        } finally {
            endAccess(true);
        }
    }

    /**
     * Applies a rotate-flip operation to the image.
     *
     * @param mode The rotate flip mode.
     */
    public void applyRotateFlip(int mode) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);

                // Modes 0 and 14 need no transformation
                if (mode != 14 && mode != 0) {
                    PixelWriterBase transformer = null;
                    // Three progress steps, matching the Initialization, Processing and
                    // Finalization notifications below.
                    ProgressHelper.advanceProgress(this, 3);
                    ProgressHelper.notifyProgress(this, ProgressStage.Initialization);

                    try {
                        switch (mode) {
                            // Modes are handled in pairs. The four pairs 1/15, 3/13, 5/11 and 7/9
                            // build their writer with height before width and swap the
                            // resolutions. The pairs 2/12, 4/10 and 6/8 keep width before height
                            // and leave the resolutions alone.
                            case 1:
                            case 15: {
                                transformer = new Rotate90Writer(this.getHeight(), this.getWidth());
                                swapResolutions();
                                break;
                            }
                            case 2:
                            case 12: {
                                transformer = new Rotate180(this.getWidth(), this.getHeight());
                                break;
                            }
                            case 3:
                            case 13: {
                                transformer = new Rotate270Writer(this.getHeight(), this.getWidth());
                                swapResolutions();
                                break;
                            }
                            case 4:
                            case 10: {
                                transformer = new FlipHorizontal(this.getWidth(), this.getHeight());
                                break;
                            }
                            case 5:
                            case 11: {
                                transformer = new TransposeWriter(this.getHeight(), this.getWidth());
                                swapResolutions();
                                break;
                            }
                            case 6:
                            case 8: {
                                transformer = new VerticalFlipWriter(this.getWidth(), this.getHeight());
                                break;
                            }
                            case 7:
                            case 9: {
                                transformer = new Rotate90(this.getHeight(), this.getWidth());
                                swapResolutions();
                                break;
                            }
                            default:
                                // An unknown mode throws here; transformer is still null, so the
                                // finally commits changes and skips dispose.
                                throw new DecompressionException("Unsupported rotate flip operation.");
                        }

                        ImageCacheManager cacheManager = ImageCacheManager.getInstance();
                        transformer.setMode(this.getRenderMode());
                        ProgressHelper.notifyProgress(this, ProgressStage.Processing);
                        cacheManager.register(this, cacheManager.hashCode() ^ this.hashCode());
                        // The whole image is streamed into the transformer, which holds the
                        // rearranged pixels until cacheFromDrawing copies them out.
                        cacheManager.runOperation(this, this.getBounds().Clone(), transformer);
                        ProgressHelper.notifyProgress(this, ProgressStage.Finalization);
                        // The new width and height come from the transformer's size, not from the
                        // mode, so an axis-swapping mode yields swapped dimensions.
                        cacheFromDrawing(transformer.getSize().getWidth(), transformer.getSize().getHeight(), transformer);
                    } finally {
                        // Changes are committed after success or failure, and only then is the
                        // transformer disposed.
                        commitChanges(true);
                        if (transformer != null)
                            transformer.dispose();
                    }
                }
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Rotates the image by the specified angle.
     */
    public final void rotateImage(float angle, boolean expand, Color2 backgroundColor) {
        rotateAndRecord(angle, expand, backgroundColor, false);
    }

    /**
     * Rotates the image and optionally records the operation.
     */
    public final void rotateAndRecord(float angle, boolean expand, Color2 backgroundColor, boolean record) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();
                ProgressHelper.advanceProgress(this, 3);
                ProgressHelper.notifyProgress(this, ProgressStage.Initialization);
                PixelWriterBase transformer = null;

                try {
                    // The angle is normalized first, so the early-return test and the recorder
                    // both see the normalized value.
                    float normalizedAngle = RotationTransformer.normalizeAngle(angle);
                    // Float.MIN_VALUE is the smallest positive float, so a normalized angle of 0
                    // returns at once. transformer is still null, so nothing is disposed, and the
                    // outer finally still ends access.
                    if (normalizedAngle < Float.MIN_VALUE)
                        return;

                    // backgroundColor is dereferenced here and cloned for the recorder below, so
                    // it must be non-null.
                    transformer = RotationTransformer.create(this.getWidth(), this.getHeight(), normalizedAngle, expand, backgroundColor.toArgb());
                    transformer.setMode(this.getRenderMode());

                    ProgressHelper.notifyProgress(this, ProgressStage.PreProcessing);
                    // Recording happens after the transformer is built but before any pixels move,
                    // so a failing constructor leaves nothing recorded.
                    if (record && operationRecorder != null)
                        operationRecorder.recordRotate(normalizedAngle, expand, backgroundColor.Clone());

                    ProgressHelper.notifyProgress(this, ProgressStage.Processing);
                    ImageCacheManager cacheManager = ImageCacheManager.getInstance();
                    cacheManager.register(this, cacheManager.hashCode() ^ this.hashCode());
                    cacheManager.runOperation(this, this.getBounds().Clone(), transformer);
                    ProgressHelper.notifyProgress(this, ProgressStage.Finalization);
                    // With expand, the transformer's size can exceed the original, and the new
                    // buffer takes that size.
                    cacheFromDrawing(transformer.getSize().getWidth(), transformer.getSize().getHeight(), transformer);
                    commitChanges(true);
                } finally {
                    if (transformer != null)
                        transformer.dispose();
                }
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Crops the image to the specified rectangle without recording the operation.
     */
    public void checkRectangleSize(Rectangle2 rectangle) {
        // Delegates with record=false, so this crops without notifying the recorder.
        cropAndRecord(rectangle, false);
    }

    /**
     * Internal implementation of crop operation.
     */
    public void cropAndRecord(Rectangle2 rectangle, boolean record) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();
                // Four progress steps, matching the Initialization, PreProcessing, Processing and
                // Finalization notifications.
                ProgressHelper.advanceProgress(this, 4);

                // These checks throw ArgumentException before the inner try, so they are not
                // wrapped in DecompressionException. Example on a 100x50 image: (-1,0,10,10) fails
                // here, while (90,0,20,10) passes here but fails the containment check because it
                // reaches x=110.
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0)
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");

                if (!this.getBounds().contains(rectangle.Clone()))
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");

                PixelImage buffer = null;

                try {
                    ProgressHelper.notifyProgress(this, ProgressStage.Initialization);

                    // The buffer is only the rectangle's size and keeps the image's palette.
                    buffer = new ImageCacheBuffer(
                            rectangle.getWidth(), rectangle.getHeight(), this.getPalette(), this.getRenderMode());

                    buffer = ((ImageCacheBuffer) buffer).wrapSource(this);

                    // The negated rectangle origin shifts source coordinates so the rectangle's
                    // top-left lands at (0,0) in the buffer.
                    OffsetSaver offsetSaver = new OffsetSaver(buffer, new Point2(-rectangle.getX(), -rectangle.getY()));

                    ProgressHelper.notifyProgress(this, ProgressStage.PreProcessing);

                    if (record && operationRecorder != null)
                        operationRecorder.recordCrop(rectangle);

                    ProgressHelper.notifyProgress(this, ProgressStage.Processing);

                    ImageCacheManager cacheManager = ImageCacheManager.getInstance();
                    cacheManager.register(this, cacheManager.hashCode() ^ this.hashCode());
                    // Only the rectangle is streamed, not the whole image.
                    cacheManager.runOperation(this, rectangle.Clone(), offsetSaver);

                    ProgressHelper.notifyProgress(this, ProgressStage.Finalization);

                    // After this the image's dimensions are the rectangle's width and height.
                    replaceSource(buffer, rectangle.getWidth(), rectangle.getHeight());
                    commitChanges(true);
                } catch (RuntimeException ex) {
                    if (TypeHelper.isInstance(buffer, Disposable.class))
                        ((Disposable) buffer).dispose();

                    throw new DecompressionException("Can't clone cache image.", ex);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    /**
     * Resizes the image by applying scale factors to the current size.
     *
     * @param scaleX        The horizontal scale factor.
     * @param scaleY        The vertical scale factor.
     * @param interpolation The interpolation mode.
     */
    public final void resizeByScale(double scaleX, double scaleY, int interpolation) {
        try {
            synchronized (syncRoot) {
                try {
                    beginAccess(true);
                    // With a recorder set, the scale is only recorded and the image keeps its
                    // size.
                    if (operationRecorder != null)
                        operationRecorder.recordScale(scaleX, scaleY, interpolation);
                    else {
                        // Each size is divided by its factor, rounded and clamped to at least 1.
                        // Example: width 100 with scaleX 2 gives 50, while scaleX 300 gives
                        // round(0.33)=0, which is clamped to 1.
                        int width = MathHelper.max(TypeHelper.toInt(MathHelper.round(getWidth() / scaleX)), 1);
                        int height = MathHelper.max(TypeHelper.toInt(MathHelper.round(getHeight() / scaleY)), 1);
                        // Reentering syncRoot is allowed because Java monitors are reentrant;
                        // resizeImage does not record, so the scale is never recorded twice.
                        resizeImage(width, height, interpolation);
                    }
                } finally {
                    commitChanges(true);
                }
            }
        } finally {
            endAccess(true);
        }
    }

    /**
     * Creates a pixel sink for rendering to the specified target.
     *
     * @param writer The source pixel writer.
     * @param target The target pixel loader.
     * @param width  The width of the output.
     * @param height The height of the output.
     * @return A fill renderer for the pixel operations.
     */
    public static FillRenderer createPixelSink(PixelWriterBase writer, PixelLoader2 target, int width, int height) {
        // The returned copier reads from the writer's pixels and saves them into target; width and
        // height act as the source row stride and full size.
        return new TileCopier(writer, target, width, height);
    }

    /**
     * When overridden in a derived class, updates the dimensions of the image.
     *
     * @param width  The new width.
     * @param height The new height.
     */
    protected abstract void updateDimensions(int width, int height);

    /**
     * Called when the image has been cached.
     */
    protected void onCached() {
    }

    /**
     * When overridden in a derived class, saves the specified array of pixels to the region.
     *
     * @param region The region.
     * @param pixels The pixels.
     */
    @Override
    protected void savePixelsInternal(Rectangle2 region, int[] pixels) {
        // When the image is not cached, the save goes through a rebuilt buffer; otherwise it goes
        // straight into the cached loader.
        if (!(this.getDataLoader() instanceof PixelLoader2)) {
            // The palette is rebuilt from the saved pixels only when the whole image is replaced
            // and shouldUpdatePalette allows it; a partial save keeps the existing palette.
            if (Rectangle2.op_Equality(region, this.getBounds()) && shouldUpdatePalette())
                setPalette(PaletteBuilder.build(pixels, region, 8));

            saveArgb32PixelsInternal(region, pixels);
        } else {
            // Null pixel arrays are ignored on the cached path.
            if (pixels != null)
                ((PixelLoader2) this.getDataLoader()).saveArgb32Pixels(region, pixels);
        }
    }

    private void saveArgb32PixelsInternal(Rectangle2 region, int[] pixels) {
        PixelImage buffer = null;
        // The buffer is disposed on failure only; once replaceSource has run, the image owns it.
        boolean success = false;
        try {
            buffer = new ImageCacheBuffer(
                    this.getWidth(), this.getHeight(), this.getPalette(), this.getRenderMode());
            buffer = ((ImageCacheBuffer) buffer).wrapSource(this);

            // A full-bounds save can write directly, since every pixel is replaced; a partial save
            // must first copy the existing pixels.
            if (Rectangle2.op_Equality(region, this.getBounds())) {
                buffer.saveArgb32Pixels(region, pixels);
            } else {
                saveRegionToCache(buffer, region, pixels);
            }

            replaceSource(buffer, this.getWidth(), this.getHeight());
            success = true;
        } finally {
            if (!success && buffer instanceof Disposable)
                ((Disposable) buffer).dispose();
        }
    }

    private void saveRegionToCache(PixelLoader2 buffer, Rectangle2 region, int[] pixels) {
        ImageCacheManager cacheManager = ImageCacheManager.getInstance();
        cacheManager.register(this, cacheManager.hashCode() ^ this.hashCode());
        // Copies every current pixel into the buffer first, so the area outside the region keeps
        // its old content.
        cacheManager.runOperation(this, getBounds(), new CacheSourceAdapter(buffer));
        // The new pixels are written after the copy; in the reverse order the full-image copy
        // would overwrite them.
        buffer.saveArgb32Pixels(region, pixels);
    }

    /**
     * Notifies the CachedRasterImage object that the palette is changed.
     *
     * @param oldPalette The old palette.
     * @param newPalette The new palette.
     */
    @Override
    protected void onPaletteChanged(ColorPalette4 oldPalette, ColorPalette4 newPalette) {
        // The new palette is forwarded only when the data loader implements PaletteListener, and
        // this happens before the base class handles the change.
        PaletteListener loaderAsPalette = TypeHelper.as(getDataLoader(), PaletteListener.class);
        if (loaderAsPalette != null)
            loaderAsPalette.onPaletteChanged(newPalette);

        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Runs all pixels of the image through the cache manager.
     */
    private void initialize() {
        ImageCacheManager cacheManager = ImageCacheManager.getInstance();
        cacheManager.register(this, cacheManager.hashCode() ^ this.hashCode());
        // Streams the full bounds through a CacheSourceAdapter wrapping this image; cacheData
        // wraps this call in its lock and access bracket.
        cacheManager.runOperation(this, getBounds(), new CacheSourceAdapter(this));
    }

    /**
     * Replaces the image data source and updates the dimensions when a source is given.
     */
    private void replaceSource(ImageDataLoader loader, int width, int height) {
        try {
            replaceDataLoader(loader);
            // With a null loader the dimensions stay unchanged, but onCached still runs and
            // changes are still committed.
            if (loader != null)
                updateDimensions(width, height);

            onCached();
        } finally {
            // The commit runs in finally, so it happens even if updateDimensions or onCached
            // throws.
            commitChanges(true);
        }
    }

    /**
     * Copies the transformed pixels into a new cache buffer and makes it the image source.
     */
    private void cacheFromDrawing(int width, int height, PixelWriterBase transformer) {
        PixelImage buffer = null;
        boolean success = false;
        try {
            // The buffer takes the transformer's output size, which may differ from the image's
            // current size.
            buffer = new ImageCacheBuffer(width, height, this.getPalette(), this.getRenderMode());
            buffer = ((ImageCacheBuffer) buffer).wrapSource(this);
            TileCopier copier = new TileCopier(transformer, buffer, width, height);
            // TileCopier pulls pixels from the transformer and saves them into the buffer,
            // covering the full new area from (0,0).
            EffectRunner.run(new Rectangle2(0, 0, width, height), copier, this);
            // The current data loader is cleared before the new buffer is installed.
            replaceDataLoader((ImageDataLoader) null);
            replaceSource(buffer, width, height);
            success = true;
        } finally {
            if (!success && buffer instanceof Disposable)
                ((Disposable) buffer).dispose();
        }
    }

    /**
     * Swaps the horizontal and vertical resolutions when they differ.
     */
    private void swapResolutions() {
        double horizontalResolution = getHorizontalResolution();
        double verticalResolution = getVerticalResolution();
        // Equal resolutions are left as they are. Example: 300 horizontal and 150 vertical become
        // 150 and 300.
        if (horizontalResolution != verticalResolution) {
            setHorizontalResolution(verticalResolution);
            setVerticalResolution(horizontalResolution);
        }
    }

    /**
     * Helper class that converts pixels to grayscale and saves them to the target.
     */
    private static class ArgbSaver implements PixelProcessor {
        private final RasterImage2 target;

        ArgbSaver(RasterImage2 target) {
            this.target = target;
        }

        @Override
        public void process(Rectangle2 bounds, int[] pixels, Point2 unusedOffset, Point2 swap) {
            // The pixel array is converted in place and then saved over the same bounds, so the
            // caller's array ends up gray too. The two Point2 arguments are not used.
            PixelFilters.convertToGrayscale(pixels);
            target.saveArgb32Pixels(bounds, pixels);
        }
    }

    /**
     * Helper class for saving pixels with an offset.
     */
    private static class OffsetSaver implements PixelProcessor {
        private final PixelLoader2 target;
        private final Point2 offset = new Point2();

        OffsetSaver(PixelLoader2 target, Point2 offset) {
            this.target = target;
            // The offset is copied into the field's own Point2 instance.
            offset.CloneTo(this.offset);
        }

        @Override
        public void process(Rectangle2 bounds, int[] pixels, Point2 target, Point2 swap) {
            // Shifts each incoming chunk by the stored offset before saving. Example: with a crop
            // at (10,20) the offset is (-10,-20), so a chunk at (15,25,4,4) is saved at (5,5,4,4).
            bounds.offset(offset);
            this.target.saveArgb32Pixels(bounds, pixels);
        }
    }

    /**
     * Helper class for buffered tile writing.
     */
    private static class BufferedTileWriter extends DisposableObject2 implements PixelWriter {
        private final CachedRasterImage owner;
        private final int height;
        private final int width;
        /**
         * Set to null by flush, once ownership has passed to the owner image.
         */
        private PixelImage buffer;

        BufferedTileWriter(CachedRasterImage owner, int width, int height) {
            this.owner = owner;
            this.height = height;
            this.width = width;
            allocateBuffer();
        }

        private void allocateBuffer() {
            PixelImage tempImage = null;
            boolean success = false;
            try {
                tempImage = new ImageCacheBuffer(
                        this.width, this.height, null, this.owner.getRenderMode());
                tempImage = ((ImageCacheBuffer) tempImage).wrapSource(this.owner);
                this.buffer = tempImage;
                success = true;
            } finally {
                // The temporary image is disposed only if allocation failed after it was created.
                if (!success && TypeHelper.isInstance(tempImage, Disposable.class))
                    ((Disposable) tempImage).dispose();
            }
        }

        @Override
        public void write(int[] pixels, Rectangle2 region, Point2 offset, Point2 action) {
            // Only region and pixels are used; offset and action are ignored.
            buffer.saveArgb32Pixels(region, pixels);
        }

        @Override
        public void flush() {
            // The buffer becomes the owner's data loader, with the owner's dimensions set to this
            // writer's width and height.
            owner.replaceSource(this.buffer, width, height);
            // Clearing the field stops releaseManagedResources from disposing a buffer that the
            // owner image now holds.
            this.buffer = null;
        }

        @Override
        protected void releaseManagedResources() {
            // Disposes only a buffer that was never flushed; after flush the field is null and
            // this check fails.
            if (this.buffer instanceof Disposable)
                ((Disposable) this.buffer).dispose();

            super.releaseManagedResources();
        }
    }

    /**
     * Helper class for copying tiles.
     */
    private static class TileCopier implements FillRenderer {
        private final PixelWriterBase tiles;
        private final PixelLoader2 target;
        /**
         * Used as the row stride of the source: pixel (x, y) sits at index y * tileWidth + x.
         */
        private final int tileWidth;
        private final int tileHeight;


        TileCopier(PixelWriterBase tiles, PixelLoader2 target, int tileWidth, int tileHeight) {
            this.tiles = tiles;
            this.target = target;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
        }

        @Override
        public void writeRegion(Rectangle2 region) {
            int width = region.getWidth();
            int height = region.getHeight();
            int offsetX = region.getLeft();
            int offsetY = region.getTop();
            int tileWidth = this.tileWidth;
            int tileHeight = this.tileHeight;


            // A segmented in-memory image is used when the writer has one; otherwise pixels are
            // read as 4-byte values from its stream.
            SegmentedPixelBuffer source = tiles.getImage();
            if (source != null) {
                // Fast path: when the region is exactly the whole source from (0,0), each segment
                // is saved as is at its own rectangle, with no per-pixel copy.
                if (offsetX == 0 && offsetY == 0 && width == tileWidth && height == tileHeight) {
                    Iterator<ArraySegment> iterator = source.getSegments(true).iterator();

                    try {
                        while (iterator.hasNext()) {
                            ArraySegment segment = (ArraySegment) iterator.next();
                            target.saveArgb32Pixels(new Rectangle2(offsetX + segment.copyState.getLeft(), offsetY + segment.copyState.getTop(), segment.copyState.getWidth(), segment.copyState.getHeight()), segment.getInts());
                        }
                    } finally {
                        // The iterator is disposed only if it implements Disposable.
                        if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }

                    }
                } else {
                    // Slow path: copies the region pixel by pixel. Example: tileWidth 10 and a
                    // region at (2,3) of width 4 map pixel (1,0) to source index 3*10 + 1 + 2 =
                    // 33.
                    int[] pixels = new int[width * height];

                    for (int y = 0; y < height; ++y) {
                        int destOffset = y * width;
                        int sourceOffset = (y + offsetY) * tileWidth;

                        for (int x = 0; x < width; ++x) {
                            pixels[x + destOffset] = source.getArgb(x + offsetX + sourceOffset);
                        }
                    }

                    target.saveArgb32Pixels(region, pixels);
                }
            } else {
                // The writer's stream is read into memory as bytes, and each pixel is one 4-byte
                // value at its pixel index times 4.
                byte[] buffer = new byte[4];
                int[] pixels = new int[width * height];

                OffsetStream stream = new OffsetStream(new MemoryStream2(tiles.getStream().toBytes()), true);
                try {
                    for (int y = 0; y < height; ++y) {
                        int destOffset = y * width;
                        int sourceOffset = (y + offsetY) * tileWidth;

                        for (int x = 0; x < width; ++x) {
                            // Example: the pixel at source index 33 is read from byte offset 132.
                            int offset = (x + offsetX + sourceOffset) * 4;
                            int destIndex = x + destOffset;

                            stream.seek(offset, 0);

                            int bytesRead = stream.read(buffer);
                            // A short read aborts the whole copy, so a stream smaller than
                            // tileWidth * tileHeight * 4 bytes fails rather than leaving pixels
                            // unset.
                            if (bytesRead != buffer.length)
                                throw new DecompressionException("Cannot read color data. Unable to continue execution.");

                            pixels[destIndex] = ByteConverter2.readInt32(buffer, 0);
                        }
                    }
                } finally {
                    stream.dispose();
                }

                // The region is saved in one call only after every pixel has been read.
                target.saveArgb32Pixels(region, pixels);
            }
        }
    }
}
