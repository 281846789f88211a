/*
 * Adds in-place editing to a raster image: resizing, rotate/flip, free rotation, cropping,
 * dithering, grayscale, three kinds of binarization, and brightness, contrast and gamma changes.
 * The editing methods lock syncLock and bracket their work with enterOperation and leaveOperation.
 * They prepare the shared PixelCacheManager with a key mixed from its hash and the image's, then
 * stream the image's pixels into a processor or filter. Rotation, cropping and dithering build a
 * fresh RawPixelSource from that output and install it as the data loader through applyCache,
 * which also updates the size. Grayscale and the filters hand their work to objects given this
 * image. When an ImageProcessor is set, resize, rotateFlip, rotate, crop and resizeScaled hand
 * their work to it instead.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.drawing7.exceptions.ImageException;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.CompositeSource;
import com.belvovio.viewer.internal.drawing7.internal.binary.ImageProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageResizer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetArgbWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.drawing7.internal.binary.PaletteListener;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelCacheManager;
import com.belvovio.viewer.internal.drawing7.internal.binary.PixelLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.drawing7.internal.binary.PixelSink;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SavingPixelProcessor;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.dithering.Ditherer;
import com.belvovio.viewer.internal.imaging.filter.AdaptiveThresholdFilter;
import com.belvovio.viewer.internal.imaging.filter.Brightness;
import com.belvovio.viewer.internal.imaging.filter.ColorTint;
import com.belvovio.viewer.internal.drawing7.internal.imaging.filter.ContrastFilter;
import com.belvovio.viewer.internal.imaging.filter.OtsuThresholdFilter;
import com.belvovio.viewer.internal.imaging.filter.ThresholdFilter;
import com.belvovio.viewer.internal.imaging.pixels3.ImageFilters;
import com.belvovio.viewer.internal.imaging.pixels3.RawPixelSource;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.FlipBothFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.FlipHorizontalFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.FlipVerticalFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.MirrorPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.PixelProcessorBase;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.Rotate180PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.Rotate90PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.Rotator;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.TransposeFilter;
import com.belvovio.viewer.internal.drawing7.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing7.io.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.palette.PaletteAdjuster;
import com.belvovio.viewer.internal.drawing7.progress.ProgressListener;

import java.util.Iterator;

public abstract class RasterImage2 extends RasterImage3 {
    /**
     * Static, so one value is shared by every instance; the shown code only stores and returns it
     * through the two accessors below.
     */
    private static int rotateMode;
    /**
     * Static limit on how many pixels CachedAreaProcessor handles in one area; zero or negative
     * means no limit, and a positive value makes larger areas throw OutOfMemoryError.
     */
    private static int maxPixels;
    /**
     * Optional delegate; when non-null, resize, resizeScaled, rotateFlip, rotate and crop pass
     * their arguments to it and skip the built-in pixel work.
     */
    private ImageProcessor imageProcessor;

    protected RasterImage2() {
    }

    protected RasterImage2(ColorPalette2 colorPalette) {
        super(colorPalette);
    }

    public static int getRotateMode() {
        return rotateMode;
    }

    public static void setRotateMode(int rotateMode) {
        RasterImage2.rotateMode = rotateMode;
    }

    public static int getMaxPixels() {
        return maxPixels;
    }

    public static void setMaxPixels(int maxPixels) {
        RasterImage2.maxPixels = maxPixels;
    }

    public final ImageProcessor getImageProcessor() {
        return this.imageProcessor;
    }

    public final void setImageProcessor(ImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    /**
     * Reports true only once the current data loader is a PixelLoader, which is also the test
     * savePixelsInternal uses to write straight into the loader.
     */
    @Override
    public boolean isCached() {
        return getDataLoader() instanceof PixelLoader;
    }

    /**
     * Takes the lock and opens an operation so that cachePixels runs alone, and leaveOperation
     * runs even if caching throws.
     */
    @Override
    public void cacheData() {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                cachePixels();
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Streams every pixel within the image bounds through the cache manager into an
     * OffsetArgbWriter that targets this image.
     */
    private void cachePixels() {
        PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
        // The preparation key is the XOR of the manager's hash code and this image's, e.g. 6 ^ 3
        // gives 5; every method here builds the key the same way before calling processCached.
        pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
        pixelCacheManager.processCached(this, getBounds(), new OffsetArgbWriter(this));
    }

    /**
     * The ratios divide the current size, so a ratio above 1 shrinks the image and a ratio below 1
     * enlarges it.
     */
    public final void resizeScaled(double widthRatio, double heightRatio, int resizeType) {
        try {
            synchronized (this.syncLock) {
                try {
                    enterOperation(true);
                    if (getImageProcessor() != null) {
                        getImageProcessor().resizeScaled(widthRatio, heightRatio, resizeType);
                        return;
                    } else {
                        // Each new side is the quotient passed through ceil and then raised to at
                        // least 1, e.g. width 100 and ratio 3 give 33.3, taken up to 34, while
                        // ratio 1000 gives 0.1, taken up to 1.
                        resizeInternal(MathUtils.max((int) MathUtils.ceil(getWidth() / widthRatio), 1), MathUtils.max((int) MathUtils.ceil(getHeight() / heightRatio), 1), resizeType);
                        return;
                    }
                } finally {
                    // Runs whether the work was delegated or done here, and also when it throws.
                    saveInPlace(true);
                }
            }
        } finally {
            leaveOperation(true);
        }
    }

    /**
     * Picks between the delegate and resizeInternal only; the lock and operation bracketing happen
     * inside whichever path is taken.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        if (this.imageProcessor != null) {
            this.imageProcessor.resize(newWidth, newHeight, resizeType);
        } else {
            resizeInternal(newWidth, newHeight, resizeType);
        }
    }

    /**
     * Resamples through ImageResizer while holding the lock; leaveOperation sits in the outer
     * finally so it runs even when resampling throws.
     */
    public void resizeInternal(int newWidth, int newHeight, int resizeType) {
        try {
            synchronized (this.syncLock) {
                try {
                    enterOperation(true);
                    ImageResizer.applyResample(this, newWidth, newHeight, resizeType);
                    saveInPlace(true);
                } finally {
                    saveInPlace(true);
                }
            }
        } finally {
            leaveOperation(true);
        }
    }

    /**
     * Same bracketing as resizeInternal, but the new size and options come from the PNG encoder
     * settings passed to ImageResizer.
     */
    public void resizeWithSettings(int newWidth, int newHeight, PngEncoderSettings pngEncoderSettings) {
        try {
            synchronized (this.syncLock) {
                try {
                    enterOperation(true);
                    ImageResizer.resizeWithSettings(this, newWidth, newHeight, pngEncoderSettings);
                    saveInPlace(true);
                } finally {
                    saveInPlace(true);
                }
            }
        } finally {
            leaveOperation(true);
        }
    }

    /**
     * Unlike the other resize overload, this one never consults the ImageProcessor and always
     * resizes here.
     */
    @Override
    public void resize(int newWidth, int newHeight, PngEncoderSettings pngEncoderSettings) {
        resizeWithSettings(newWidth, newHeight, pngEncoderSettings);
    }

    /**
     * When delegating, the lock is held around the delegate call but enterOperation and
     * leaveOperation are not called.
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        if (this.imageProcessor != null) {
            synchronized (this.syncLock) {
                this.imageProcessor.rotateFlip(rotateFlipType);
            }
        } else {
            rotateFlipInternal(rotateFlipType);
        }
    }

    /**
     * Builds a pixel processor for the requested code, streams the whole image through it, then
     * copies its output into a new pixel source of the processor's target size.
     */
    public void rotateFlipInternal(int rotateFlipType) {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                // Types 14 and 0 leave the image unchanged.
                if (rotateFlipType != 14 && rotateFlipType != 0) {
                    // Three progress steps are announced, matching the Initialization, Processing
                    // and Finalization stages added below.
                    ProgressUtils.advanceProgress(this, 3);
                    ProgressUtils.addProgressListener(this, ProgressListener.Initialization);
                    PixelProcessorBase pixelProcessor = null;
                    try {
                        // Codes are handled in pairs, each pair sharing one processor, e.g. 1 and
                        // 15 both use FlipHorizontalFilter; a code outside the listed ones throws.
                        switch (rotateFlipType) {
                            case 1:
                            case 15:
                                pixelProcessor = new FlipHorizontalFilter(getHeight(), getWidth());
                                // The horizontal and vertical resolutions are swapped for this
                                // pair of codes; the same call appears for three other pairs
                                // below.
                                initialize();
                                break;
                            case 2:
                            case 12:
                                pixelProcessor = new Rotate180PixelProcessor(getWidth(), getHeight());
                                break;
                            case 3:
                            case 13:
                                pixelProcessor = new FlipVerticalFilter(getHeight(), getWidth());
                                initialize();
                                break;
                            case 4:
                            case 10:
                                pixelProcessor = new MirrorPixelProcessor(getWidth(), getHeight());
                                break;
                            case 5:
                            case 11:
                                pixelProcessor = new TransposeFilter(getHeight(), getWidth());
                                initialize();
                                break;
                            case 6:
                            case 8:
                                pixelProcessor = new Rotate90PixelProcessor(getWidth(), getHeight());
                                break;
                            case 7:
                            case 9:
                                pixelProcessor = new FlipBothFilter(getHeight(), getWidth());
                                initialize();
                                break;
                            default:
                                throw new ImageException("Unsupported rotate flip operation.");
                        }
                        PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
                        // The processor takes the image's buffer settings before any pixels reach
                        // it.
                        pixelProcessor.setBufferSettings(getBufferSettings());
                        ProgressUtils.addProgressListener(this, ProgressListener.Processing);
                        pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
                        pixelCacheManager.processCached(this, getBounds(), pixelProcessor);
                        ProgressUtils.addProgressListener(this, ProgressListener.Finalization);
                        // The processor's target bounds decide the new image size.
                        applyProcessor(pixelProcessor.getTargetBounds().getWidth(), pixelProcessor.getTargetBounds().getHeight(), pixelProcessor);
                    } finally {
                        // saveInPlace and dispose run even when processing throws; pixelProcessor
                        // stays null if the switch threw, which the null check guards.
                        saveInPlace(true);
                        if (pixelProcessor != null) {
                            pixelProcessor.dispose();
                        }
                    }
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        if (this.imageProcessor != null) {
            this.imageProcessor.rotate(angle, resizeProportionally, backgroundColor);
        } else {
            doRotate(angle, resizeProportionally, backgroundColor);
        }
    }

    /**
     * Normalizes the angle, builds a rotating processor sized by the expand flag and filled with
     * the background colour, runs the image through it, and installs the result at the processor's
     * target size.
     */
    public void doRotate(float angle, boolean expand, Color2 bgColor) {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                verifyNotDisposed();
                ProgressUtils.advanceProgress(this, 3);
                ProgressUtils.addProgressListener(this, ProgressListener.Initialization);
                PixelProcessorBase pixelProcessorBase = null;
                try {
                    angle = Rotator.normalizeAngle(angle);
                    // A normalized angle below the smallest positive float, such as 0, means no
                    // rotation, so the method returns at once; leaveOperation still runs through
                    // the outer finally.
                    if (angle < Float.MIN_VALUE) {
                        return;
                    }
                    // Converts the background colour to packed ARGB; a null bgColor would throw
                    // here, after the processing steps have been announced.
                    pixelProcessorBase = Rotator.create(getWidth(), getHeight(), angle, expand, bgColor.toArgb());
                    pixelProcessorBase.setBufferSettings(getBufferSettings());
                    ProgressUtils.addProgressListener(this, ProgressListener.PreProcessing);
                    ProgressUtils.addProgressListener(this, ProgressListener.Processing);
                    PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
                    pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
                    pixelCacheManager.processCached(this, getBounds(), pixelProcessorBase);
                    ProgressUtils.addProgressListener(this, ProgressListener.Finalization);
                    // The target size can differ from the source size, so width and height are
                    // read from the processor rather than from the image.
                    applyProcessor(pixelProcessorBase.getTargetBounds().getWidth(), pixelProcessorBase.getTargetBounds().getHeight(), pixelProcessorBase);
                    saveInPlace(true);
                } finally {
                    // The processor is disposed on success and failure alike; it is null only when
                    // creation or the early return came first.
                    if (pixelProcessorBase != null) {
                        pixelProcessorBase.dispose();
                    }
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Crops to the given rectangle, through the ImageProcessor when one is set and otherwise
     * through checkRectangleSize.
     */
    @ProtectionSettings.SettingsContainer({@ProtectionSettings(name = "virtualization", required = false), @ProtectionSettings(name = "homomorphic encryption", required = true)})
    @Override
    public void crop(Rectangle2 bounds) {
        if (getImageProcessor() != null) {
            getImageProcessor().crop(bounds);
        } else {
            checkRectangleSize(bounds);
        }
    }

    /**
     * Besides validating, crops the image: copies the pixels inside the rectangle into a new pixel
     * source of the rectangle's size and installs it as the image's data.
     */
    public void checkRectangleSize(Rectangle2 rectangle) {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                verifyNotDisposed();
                ProgressUtils.advanceProgress(this, 4);
                // Negative coordinates or sizes are rejected before containment is checked.
                if (rectangle != null && rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                } else if (!getBounds().containsRectangle(rectangle)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                } else {
                    CompositeSource fastBitmap = null;
                    try {
                        ProgressUtils.addProgressListener(this, ProgressListener.Initialization);
                        // The new source takes the rectangle's size and the image's current
                        // palette, so palette-based pixels keep their colours.
                        fastBitmap = new RawPixelSource(rectangle.getWidth(), rectangle.getHeight(), getPalette(), getBufferSettings());
                        fastBitmap = ((RawPixelSource) fastBitmap).attach(this);
                        // Shifting by the negated rectangle origin maps source coordinates onto
                        // the new source's zero-based grid.
                        OffsetPixelSaver offsetPixelSaver = new OffsetPixelSaver(fastBitmap, new Point2(-rectangle.getX(), -rectangle.getY()));
                        ProgressUtils.addProgressListener(this, ProgressListener.PreProcessing);
                        ProgressUtils.addProgressListener(this, ProgressListener.Processing);
                        PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
                        pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
                        // Only the rectangle is read from the image, not the whole bounds.
                        pixelCacheManager.processCached(this, rectangle, offsetPixelSaver);
                        ProgressUtils.addProgressListener(this, ProgressListener.Finalization);
                        // Installing the new source also shrinks the image dimensions to the
                        // rectangle's size.
                        applyCache(fastBitmap, rectangle.getWidth(), rectangle.getHeight());
                        saveInPlace(true);
                    } catch (RuntimeException e) {
                        if (TypeHelper.isInstance(fastBitmap, Disposable.class)) {
                            ((Disposable) fastBitmap).dispose();
                        }
                        throw new ImageException("Can't clone cache image.", e);
                    }
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Reduces colours with the chosen method and bit count, or a custom palette, writing the
     * result into a new full-size pixel source that then replaces the image's data.
     */
    @Override
    public void dither(int ditheringMethod, int bitsCount, ColorPalette2 customPalette) {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                verifyNotDisposed();
                CompositeSource fastBitmap = null;
                try {
                    ProgressUtils.advanceProgress(this, 3);
                    ProgressUtils.addProgressListener(this, ProgressListener.Initialization);
                    // The new source is created without a palette; the ditherer's output arrives
                    // as ARGB values.
                    fastBitmap = new RawPixelSource(getWidth(), getHeight(), null, getBufferSettings());
                    fastBitmap = ((RawPixelSource) fastBitmap).attach(this);
                    OffsetArgbWriter offsetArgbWriter = new OffsetArgbWriter(fastBitmap);
                    // The ditherer passes its output to this processor, which stores it through
                    // the OffsetArgbWriter into the new source.
                    SavingPixelProcessor savingPixelProcessor = new SavingPixelProcessor(fastBitmap, offsetArgbWriter);
                    Ditherer ditherer = Ditherer.create(ditheringMethod, bitsCount, customPalette, getWidth(), getHeight(), getBounds(), savingPixelProcessor);
                    try {
                        ditherer.setQuality(getBufferSettings());
                        ProgressUtils.addProgressListener(this, ProgressListener.Processing);
                        PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
                        pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
                        pixelCacheManager.processCached(this, getBounds(), ditherer);
                    } finally {
                        // The ditherer is disposed even when processing throws; the exception then
                        // reaches the outer catch, which disposes the new source.
                        ditherer.dispose();
                    }
                    saveInPlace(true);
                    ProgressUtils.addProgressListener(this, ProgressListener.Finalization);
                    applyCache(fastBitmap, getWidth(), getHeight());
                } catch (RuntimeException e) {
                    if (TypeHelper.isInstance(fastBitmap, Disposable.class)) {
                        ((Disposable) fastBitmap).dispose();
                    }
                    throw new ImageException("Can't perform dithering.", e);
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Converts pixels to gray through ImageSaver, which writes back into this image, then converts
     * the palette as well so that palette-based images stay consistent.
     */
    @Override
    public void grayscale() {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                verifyNotDisposed();
                try {
                    ProgressUtils.advanceProgress(this, 2);
                    ProgressUtils.addProgressListener(this, ProgressListener.Processing);
                    Rectangle2 rectangle2 = new Rectangle2(0, 0, getWidth(), getHeight());
                    PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
                    pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
                    // Processes the rectangle from 0,0 at the current width and height, which is
                    // the whole image.
                    pixelCacheManager.processCached(this, rectangle2, new ImageSaver(this));
                    ProgressUtils.addProgressListener(this, ProgressListener.Finalization);
                    // Images without a palette skip this step; otherwise every ARGB palette entry
                    // is converted and a new ArgbPalette replaces the old one.
                    ColorPalette2 paletteOrNull = getPaletteOrNull();
                    if (paletteOrNull != null) {
                        int[] argb32Entries = paletteOrNull.getArgb32Entries();
                        ImageFilters.toGrayscale(argb32Entries);
                        setPaletteIfPresent(new ArgbPalette(argb32Entries));
                    }
                    saveInPlace(true);
                } catch (RuntimeException e) {
                    throw new ImageException("Can't make image grayscale.", e);
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Binarizes against the given fixed threshold using a ThresholdFilter built over the whole
     * image bounds.
     */
    @Override
    public void binarizeFixed(byte threshold) {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                verifyNotDisposed();
                try {
                    ProgressUtils.advanceProgress(this, 1);
                    ProgressUtils.addProgressListener(this, ProgressListener.Processing);
                    ThresholdFilter thresholdFilter = new ThresholdFilter(this, getBounds(), threshold);
                    try {
                        PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
                        pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
                        pixelCacheManager.processCached(this, getBounds(), thresholdFilter);
                    } finally {
                        // The filter is disposed even if processing throws; the failure is then
                        // wrapped in ImageException by the catch below.
                        thresholdFilter.dispose();
                    }
                    saveInPlace(true);
                } catch (RuntimeException e) {
                    throw new ImageException("Can't binarize image.", e);
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Same flow as binarizeFixed, but OtsuThresholdFilter receives no threshold argument and works
     * from the image and its bounds.
     */
    @Override
    public void binarizeOtsu() {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                verifyNotDisposed();
                try {
                    ProgressUtils.advanceProgress(this, 1);
                    ProgressUtils.addProgressListener(this, ProgressListener.Processing);
                    OtsuThresholdFilter otsuThresholdFilter = new OtsuThresholdFilter(this, getBounds());
                    try {
                        PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
                        pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
                        pixelCacheManager.processCached(this, getBounds(), otsuThresholdFilter);
                    } finally {
                        otsuThresholdFilter.dispose();
                    }
                    saveInPlace(true);
                } catch (RuntimeException e) {
                    throw new ImageException("Can't binarize image.", e);
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Adaptive binarization; the filter is built before the progress steps, so a failure in its
     * constructor is wrapped without any progress being announced.
     */
    @Override
    public void binarizeBradley(double brightnessDifference, int windowSize) {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                verifyNotDisposed();
                try {
                    AdaptiveThresholdFilter adaptiveThresholdFilter = new AdaptiveThresholdFilter(this, getBounds(), brightnessDifference, windowSize);
                    try {
                        ProgressUtils.advanceProgress(this, 1);
                        ProgressUtils.addProgressListener(this, ProgressListener.Processing);
                        PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
                        pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
                        pixelCacheManager.processCached(this, getBounds(), adaptiveThresholdFilter);
                    } finally {
                        adaptiveThresholdFilter.dispose();
                    }
                    saveInPlace(true);
                } catch (RuntimeException e) {
                    throw new ImageException("Can't binarize image.", e);
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Passes -1 as the window size to the two-argument form.
     */
    @Override
    public void binarizeBradley(double brightnessDifference) {
        binarizeBradley(brightnessDifference, -1);
    }

    /**
     * Shifts brightness by the given amount using a Brightness filter over the whole bounds; the
     * filter is disposed whether or not processing succeeds.
     */
    @Override
    public void adjustBrightness(int brightnessChange) {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                verifyNotDisposed();
                try {
                    Brightness brightnessFilter = new Brightness(this, getBounds(), brightnessChange);
                    try {
                        ProgressUtils.advanceProgress(this, 1);
                        ProgressUtils.addProgressListener(this, ProgressListener.Processing);
                        PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
                        pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
                        pixelCacheManager.processCached(this, getBounds(), brightnessFilter);
                    } finally {
                        brightnessFilter.dispose();
                    }
                    saveInPlace(true);
                } catch (RuntimeException e) {
                    throw new ImageException("Can't change brigthness.", e);
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Same flow as adjustBrightness with a ContrastFilter and a float contrast value.
     */
    @Override
    public void adjustContrast(float contrast) {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                verifyNotDisposed();
                try {
                    ContrastFilter contrastFilter = new ContrastFilter(this, getBounds(), contrast);
                    try {
                        ProgressUtils.advanceProgress(this, 1);
                        ProgressUtils.addProgressListener(this, ProgressListener.Processing);
                        PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
                        pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
                        pixelCacheManager.processCached(this, getBounds(), contrastFilter);
                    } finally {
                        contrastFilter.dispose();
                    }
                    saveInPlace(true);
                } catch (RuntimeException e) {
                    throw new ImageException("Can't change contrast.", e);
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Per-channel gamma correction through a ColorTint filter given the three values in red,
     * green, blue order.
     */
    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        synchronized (this.syncLock) {
            try {
                enterOperation(true);
                verifyNotDisposed();
                try {
                    ColorTint colorTint = new ColorTint(this, getBounds(), gammaRed, gammaGreen, gammaBlue);
                    try {
                        ProgressUtils.advanceProgress(this, 1);
                        ProgressUtils.addProgressListener(this, ProgressListener.Processing);
                        PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
                        pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
                        pixelCacheManager.processCached(this, getBounds(), colorTint);
                    } finally {
                        colorTint.dispose();
                    }
                    saveInPlace(true);
                } catch (RuntimeException e) {
                    throw new ImageException("Can't perform gamma-correction.", e);
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Applies one gamma value to all three channels.
     */
    @Override
    public void adjustGamma(float gamma) {
        adjustGamma(gamma, gamma, gamma);
    }

    /**
     * Called by applyCache, only when a non-null loader was installed, with the new pixel source's
     * width and height.
     */
    protected abstract void updateDimensions(int width, int height);

    /**
     * Returns a sink that collects pixels in a new source of the given size and swaps it in as the
     * image's data on commit.
     */
    public PixelSink createRegionBuffer(int width, int height) {
        return new RegionBuffer(this, width, height);
    }

    /**
     * Exposes CachedAreaProcessor so other code can copy a processor's output into a loader for an
     * image of the given size.
     */
    public static PaintOperation createAreaProcessor(PixelProcessorBase pixelProcessorBase, PixelLoader dataLoader, int imageWidth, int imageHeight) {
        return new CachedAreaProcessor(pixelProcessorBase, dataLoader, imageWidth, imageHeight);
    }

    /**
     * Hook called by applyCache after each new loader is installed; empty here.
     */
    protected void onCached() {
    }

    /**
     * Copies a finished processor's output, held either in a PixelBuffer or in a byte stream of
     * four bytes per pixel, into a target loader one area at a time.
     */
    private static class CachedAreaProcessor implements PaintOperation {
        private final PixelProcessorBase processor;
        private final PixelLoader target;
        private final int imageWidth;
        private final int imageHeight;

        CachedAreaProcessor(PixelProcessorBase pixelProcessorBase, PixelLoader dataLoader, int imageWidth, int imageHeight) {
            this.processor = pixelProcessorBase;
            this.target = dataLoader;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }

        /**
         * Chooses between three copy paths: whole-image chunk copy, row-by-row copy from the
         * buffer, or reading from the processor's stream; e.g. with maxPixels 1000 a 40 by 30 area
         * of 1200 pixels throws OutOfMemoryError.
         */
        @Override
        public void process(Rectangle2 rectangle) {
            // A positive maximum pixel count limits the area handled at once.
            if (RasterImage2.getMaxPixels() <= 0 || ((long) (rectangle.getWidth() * rectangle.getHeight())) <= ((long) RasterImage2.getMaxPixels())) {
                int width = rectangle.getWidth();
                int height = rectangle.getHeight();
                int left = rectangle.getLeft();
                int top = rectangle.getTop();
                int fullWidth = this.imageWidth;
                int fullHeight = this.imageHeight;
                // A non-null buffer means the processor kept its output in memory; otherwise its
                // stream is read.
                PixelBuffer buffer = this.processor.getBuffer();
                if (buffer != null) {
                    // When the area covers the whole image, chunks are copied as stored instead of
                    // gathering pixels one by one.
                    if (left == 0 && top == 0 && width == fullWidth && height == fullHeight) {
                        Iterator it = buffer.getChunks(true).iterator();
                        try {
                            while (it.hasNext()) {
                                ArrayHandle arrayHandle = (ArrayHandle) it.next();
                                // Each chunk's own position inside the buffer is added to the area
                                // origin, which is 0,0 on this path.
                                this.target.saveArgb32Pixels(new Rectangle2(left + arrayHandle.handle.getLeft(), top + arrayHandle.handle.getTop(), arrayHandle.handle.getWidth(), arrayHandle.handle.getHeight()), arrayHandle.getInts());
                            }
                            return;
                        } finally {
                            // The iterator is disposed when it can be cast to Disposable, on
                            // success and failure alike.
                            if (TypeHelper.canCast(it, Disposable.class)) {
                                ((Disposable) it).dispose();
                            }
                        }
                    } else {
                        // Gathers the area row by row from the full-width buffer, reading index
                        // column plus left plus row plus top times fullWidth, e.g. fullWidth 10,
                        // left 2, top 1 read index 12 for the first pixel.
                        int[] pixels = new int[(width * height)];
                        for (int row = 0; row < height; row++) {
                            int rowOffset = row * width;
                            int sourceOffset = (row + top) * fullWidth;
                            for (int column = 0; column < width; column++) {
                                pixels[column + rowOffset] = buffer.getPixel((column + left) + sourceOffset);
                            }
                        }
                        this.target.saveArgb32Pixels(rectangle, pixels);
                        return;
                    }
                } else {
                    // The stream path reads one pixel of four bytes at a time into colorBytes.
                    byte[] colorBytes = new byte[4];
                    int[] pixels = new int[(width * height)];
                    // The processor's stream is turned into bytes and wrapped in a new stream
                    // container, which is disposed in the finally below.
                    StreamContainer2 streamContainer = new StreamContainer2(new ByteArrayStream(this.processor.getStream().toBytes()), true);
                    try {
                        for (int row = 0; row < height; row++) {
                            int rowOffset = row * width;
                            int sourceOffset = (row + top) * fullWidth;
                            for (int column = 0; column < width; column++) {
                                // The byte position is the pixel index times 4, e.g. index 12
                                // seeks to byte 48.
                                streamContainer.seek(((column + left) + sourceOffset) * 4, 0);
                                // A short read, for instance past the end of the data, stops the
                                // copy with ImageException.
                                if (streamContainer.read(colorBytes) != colorBytes.length) {
                                    throw new ImageException("Cannot read color data. Unable to continue execution.");
                                }
                                pixels[column + rowOffset] = ByteArrays.toInt32(colorBytes, 0);
                            }
                        }
                    } finally {
                        streamContainer.dispose();
                    }
                    this.target.saveArgb32Pixels(rectangle, pixels);
                }
            } else {
                throw new OutOfMemoryError();
            }
        }
    }

    /**
     * Pixel sink that fills a RawPixelSource attached to the image and, on commit, hands that
     * source to the image as its new data.
     */
    private static class RegionBuffer extends DisposableResource implements PixelSink {
        private final RasterImage2 image;
        /**
         * Cleared on commit, once the image owns the source, so that disposal does not release
         * data the image is using.
         */
        private CompositeSource cache;
        private final int width;
        private final int height;

        RegionBuffer(RasterImage2 image, int width, int height) {
            this.image = image;
            this.height = height;
            this.width = width;
            createCache();
        }

        /**
         * Builds the source attached to the image; if creation or attachment throws, the partly
         * built source is disposed and the exception propagates out of the constructor.
         */
        private void createCache() {
            CompositeSource rawPixelSource = null;
            boolean failed = true;
            try {
                rawPixelSource = new RawPixelSource(this.width, this.height, null, this.image.getBufferSettings());
                rawPixelSource = ((RawPixelSource) rawPixelSource).attach(this.image);
                this.cache = rawPixelSource;
                failed = false;
            } finally {
                if (failed && TypeHelper.isInstance(rawPixelSource, Disposable.class)) {
                    ((Disposable) rawPixelSource).dispose();
                }
            }
        }

        /**
         * Stores the pixels at pixelsRectangle; pixelsOffset and totalSize are not used.
         */
        @Override
        public void write(int[] pixels, Rectangle2 pixelsRectangle, Point2 pixelsOffset, Point2 totalSize) {
            this.cache.saveArgb32Pixels(pixelsRectangle, pixels);
        }

        /**
         * Installs the collected pixels at this buffer's width and height; a second commit would
         * pass a null cache.
         */
        @Override
        public void commit() {
            this.image.applyCache(this.cache, this.width, this.height);
            this.cache = null;
        }

        /**
         * Disposes the source only when commit has not taken it, then lets the base class release
         * its resources.
         */
        @Override
        protected void releaseManagedResources() {
            if (this.cache instanceof Disposable) {
                ((Disposable) this.cache).dispose();
            }
            super.releaseManagedResources();
        }
    }

    /**
     * Installs a new loader as the image's data, updates the size for a non-null loader, runs the
     * onCached hook, and calls saveInPlace even if an earlier step throws.
     */
    private void applyCache(DataLoader dataLoader, int width, int height) {
        try {
            setLoaderSource(dataLoader);
            if (dataLoader != null) {
                updateDimensions(width, height);
            }
            onCached();
        } finally {
            saveInPlace(true);
        }
    }

    /**
     * Creates a target source of the given size with the current palette, copies the processor's
     * output into it across the whole target rectangle with progress reporting, then installs it;
     * the source is disposed only on failure, since on success the image owns it.
     */
    private void applyProcessor(int width, int height, PixelProcessorBase pixelProcessorBase) {
        CompositeSource fastBitmap = null;
        boolean failed = true;
        try {
            fastBitmap = new RawPixelSource(width, height, getPalette(), getBufferSettings());
            fastBitmap = ((RawPixelSource) fastBitmap).attach(this);
            CachedAreaProcessor cachedAreaProcessor = new CachedAreaProcessor(pixelProcessorBase, fastBitmap, width, height);
            Rectangle2 rectangle = new Rectangle2(0, 0, width, height);
            PixelRegionProcessor.processRegionWithProgress(rectangle, cachedAreaProcessor, this);
            applyCache(fastBitmap, width, height);
            failed = false;
        } finally {
            if (failed && (fastBitmap instanceof Disposable)) {
                ((Disposable) fastBitmap).dispose();
            }
        }
    }

    /**
     * Writes pixels in one of two ways: directly into an existing PixelLoader, or by building a
     * fresh full-size source that replaces the current loader.
     */
    @Override
    protected void savePixelsInternal(Rectangle2 rectangle, int[] pixels) {
        if (!(getDataLoader() instanceof PixelLoader)) {
            // A palette is only rebuilt from the pixels when they cover the whole image and the
            // image requires palette adjustment; 8 bits are passed to the adjuster.
            if (Rectangle2.isEqual(rectangle, getBounds()) && requiresPaletteAdjust()) {
                int paletteBits = 8;
                setPalette(PaletteAdjuster.adjustPalette(pixels, rectangle, 8));
            }
            saveToCache(rectangle, pixels);
        } else if (pixels != null) {
            ((PixelLoader) getDataLoader()).saveArgb32Pixels(rectangle, pixels);
        }
    }

    /**
     * Builds a new full-size source, fills it, and installs it; the source is disposed only if a
     * step before installation completed throws.
     */
    private void saveToCache(Rectangle2 area, int[] pixels) {
        CompositeSource cache = null;
        boolean process = true;
        try {
            cache = new RawPixelSource(getWidth(), getHeight(), getPalette(), getBufferSettings());
            cache = ((RawPixelSource) cache).attach(this);
            // Full-image writes go straight into the new source because no existing pixels need to
            // be kept.
            if (Rectangle2.isEqual(area, getBounds())) {
                cache.saveArgb32Pixels(area, pixels);
            } else {
                // For a partial area the existing image is copied first and the new pixels are
                // written over it; the reverse order would overwrite the new pixels with old ones.
                saveRegion(cache, area, pixels);
            }
            applyCache(cache, getWidth(), getHeight());
            process = false;
        } finally {
            if (process && (cache instanceof Disposable)) {
                ((Disposable) cache).dispose();
            }
        }
    }

    /**
     * Streams all current image pixels into the given loader through an OffsetArgbWriter, then
     * writes the new pixels of the rectangle on top.
     */
    private void saveRegion(PixelLoader pixelLoader, Rectangle2 rectangle, int[] pixels) {
        PixelCacheManager pixelCacheManager = PixelCacheManager.getInstance();
        pixelCacheManager.prepare(this, pixelCacheManager.hashCode() ^ hashCode());
        pixelCacheManager.processCached(this, getBounds(), new OffsetArgbWriter(pixelLoader));
        pixelLoader.saveArgb32Pixels(rectangle, pixels);
    }

    /**
     * Passes the new palette to the data loader when TypeHelper.cast yields a PaletteListener,
     * before the base class handles the change.
     */
    @Override
    protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        PaletteListener paletteListener = TypeHelper.cast(getDataLoader(), PaletteListener.class);
        if (paletteListener != null) {
            paletteListener.setPalette(newPalette);
        }
        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Swaps horizontal and vertical resolution when they differ, e.g. 300 and 150 become 150 and
     * 300; equal values need no swap.
     */
    private void initialize() {
        double horizontalResolution = getHorizontalResolution();
        double verticalResolution = getVerticalResolution();
        if (horizontalResolution != verticalResolution) {
            setHorizontalResolution(verticalResolution);
            setVerticalResolution(horizontalResolution);
        }
    }

    /**
     * Writes incoming pixel blocks into a target loader after moving each block's area by a fixed
     * offset; crop uses it with the negated crop origin.
     */
    private static class OffsetPixelSaver implements PixelProcessor {
        private final PixelLoader target;
        private final Point2 offset = new Point2();

        OffsetPixelSaver(PixelLoader pixelLoader, Point2 point2) {
            this.target = pixelLoader;
            // The offset is copied into this object's own Point2 rather than keeping the caller's
            // point.
            point2.copyTo(this.offset);
        }

        /**
         * Moves the area by the stored offset before saving, e.g. offset -10,-20 maps an area at
         * 15,25 to 5,5 in the target.
         */
        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 start, Point2 end) {
            area.offsetBy(this.offset);
            this.target.saveArgb32Pixels(area, pixels);
        }
    }

    /**
     * Grayscale step used by grayscale(): converts each block of pixels and saves it back into the
     * same image.
     */
    private static class ImageSaver implements PixelProcessor {
        private final RasterImage3 image;

        ImageSaver(RasterImage3 rasterImage3) {
            this.image = rasterImage3;
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 start, Point2 end) {
            ImageFilters.toGrayscale(pixels);
            this.image.saveArgb32Pixels(area, pixels);
        }
    }
}
