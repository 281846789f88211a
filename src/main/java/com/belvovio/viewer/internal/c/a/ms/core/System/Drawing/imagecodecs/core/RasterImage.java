/*
 * Abstract raster image that sends every pixel read through a replaceable data loader and every
 * pixel write to the subclass's savePixelsInternal. Reads clip the requested rectangle with
 * getFitRectangle and may wrap the consumer in a dithering stage. The area then goes to
 * PartialProcessor, which calls the data loader back per area. Each piece reaches a consumer such
 * as StandardLoadPixelsPartialProcessor, which stitches pieces into one array. Until a real loader
 * is set, reads return pixels filled with palette entry 0 (or 0) and zeroed raw buffers;
 * releaseManagedResources disposes the loader and sets it to null.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.System.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ms.System.OverflowException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.dithering.DitheringBase;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.dithering.DitheringMode;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.FrameworkException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IIndexedColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialPixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IRasterImageArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public abstract class RasterImage extends Image implements com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IRasterImageArgb32PixelLoader {
    /**
     * Starts as an empty loader bound to this image, so reads work before a subclass installs its
     * own loader; setDataLoader replaces it and disposes the previous one.
     */
    private IRasterImageArgb32PixelLoader dataLoader = new RasterImageEmptyLoader(this);
    /**
     * This and the next three fields are stored only here and are copied onto the settings object
     * each time getRawDataSettings is called.
     */
    private int rawDitheringMethod;
    private IIndexedColorConverter rawIndexedColorConverter;
    private IColorConverter rawCustomColorConverter;
    private int rawFallbackIndex;
    /**
     * When non-null, loadPixelsWithInternalCall wraps every pixel consumer in a dithering stage
     * and widens the load to the whole image.
     */
    private DitheringMode ditheringSettings;

    protected RasterImage() {
        super();
    }

    protected RasterImage(IColorPalette palette) {
        super(palette);
    }

    @Deprecated
    public int getRawDitheringMethod() {
        return rawDitheringMethod;
    }

    @Deprecated
    public void setRawDitheringMethod(int value) {
        rawDitheringMethod = value;
    }

    public IIndexedColorConverter getRawIndexedColorConverter() {
        return rawIndexedColorConverter;
    }

    public void setRawIndexedColorConverter(IIndexedColorConverter value) {
        rawIndexedColorConverter = value;
    }

    public IColorConverter getRawCustomColorConverter() {
        return rawCustomColorConverter;
    }

    public void setRawCustomColorConverter(IColorConverter value) {
        rawCustomColorConverter = value;
    }

    public int getRawFallbackIndex() {
        return rawFallbackIndex;
    }

    public void setRawFallbackIndex(int value) {
        rawFallbackIndex = value;
    }

    /**
     * Takes the loader's settings (pixel format and line size), then overwrites the converter,
     * fallback and dithering fields with this image's values. With the empty loader this is a new
     * object on each call, so edits to it do not persist.
     */
    public com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RawDataSettings getRawDataSettings() {
        com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RawDataSettings settings = dataLoader.getRawDataSettings();
        settings.setIndexedColorConverter(rawIndexedColorConverter);
        settings.setFallbackIndex(rawFallbackIndex);
        settings.setDitheringMethod(rawDitheringMethod);
        settings.setCustomColorConverter(rawCustomColorConverter);
        return settings;
    }

    /**
     * Fixed values that do not consult the loader, so they can differ from the format and line
     * size reported by getRawDataSettings (the empty loader reports 32 bpp, width times 4).
     */
    public PixelDataFormat getRawDataFormat() {
        return PixelDataFormat.getRgbIndexed1Bpp();
    }

    public int getRawLineSize() {
        return 0;
    }

    public boolean isRawDataAvailable() {
        verifyNotDisposed();
        return dataLoader.isRawDataAvailable();
    }

    /**
     * Resolution is fixed at 96 in both directions; the setters and setResolution discard their
     * arguments.
     */
    public double getHorizontalResolution() {
        return 96;
    }

    public void setHorizontalResolution(double value) {
    }

    public double getVerticalResolution() {
        return 96;
    }

    public void setVerticalResolution(double value) {
    }

    @Deprecated
    public DitheringMode getDitheringSettings() {
        return ditheringSettings;
    }

    @Deprecated
    public void setDitheringSettings(DitheringMode value) {
        ditheringSettings = value;
    }

    /**
     * Transparency is always reported as absent with color 0; both setters ignore their values.
     */
    public boolean hasTransparentColor() {
        return false;
    }

    public void setTransparentColor(boolean value) {
    }

    public int getTransparentColor() {
        return 0;
    }

    public void setTransparentColor(int value) {
    }

    public IRasterImageArgb32PixelLoader getDataLoader() {
        return dataLoader;
    }

    /**
     * Null is rejected. Passing the current loader again does nothing, so a loader still in use is
     * never disposed. Any other value disposes the old loader first if it implements IDisposable,
     * so callers must stop using the old instance.
     */
    public void setDataLoader(IRasterImageArgb32PixelLoader value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value != dataLoader) {
            IDisposable disposable = (IDisposable) Operators.as(dataLoader, IDisposable.class);
            if (disposable != null) {
                disposable.dispose();
            }
            dataLoader = value;
        }
    }

    /**
     * Default pixel path used by the empty loader: PartialProcessor calls
     * PartialDefaultPixelLoader back with areas of the rectangle, and each area is filled by
     * getDefaultArgb32Pixels.
     */
    public void getDefaultPixels(Rectangle rectangle, IPartialArgb32PixelLoader partialPixelLoader) {
        PartialDefaultPixelLoader partialDefaultPixelLoader = new PartialDefaultPixelLoader(this, partialPixelLoader);
        PartialProcessor.process(rectangle.Clone(), partialDefaultPixelLoader);
    }

    public void getDefaultRawData(final Rectangle rectangle, final IPartialRawDataLoader partialRawDataLoader, final RawDataSettings rawDataSettings) {
        PartialDefaultRawDataLoader processor = new PartialDefaultRawDataLoader(this, partialRawDataLoader, rawDataSettings);
        PartialProcessor.process(rectangle.Clone(), processor);
    }

    /**
     * Fills a width times height array with palette entry 0, or 0 when there is no palette. The
     * product is taken as a long, and OverflowException becomes OutOfMemoryException. A 100 by 50
     * rectangle gives 5000 entries; zero width gives an empty array.
     */
    public int[] getDefaultArgb32Pixels(Rectangle rectangle) {
        int backgroundArgb = 0;
        if (getPalette() != null) {
            backgroundArgb = getPalette().getArgb32Color(0);
        }

        int[] defaultPixels;
        try {
            defaultPixels = new int[(int) (Operators.castToInt64(rectangle.getWidth(), 9) * rectangle.getHeight())];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }

        for (int i = 0; i < defaultPixels.length; i++) {
            defaultPixels[i] = backgroundArgb;
        }
        return defaultPixels;
    }

    /**
     * Sizes a zeroed buffer as bytes per line times height. A rectangle spanning the full image
     * width uses the settings' line size, which may include padding. Otherwise the line is
     * measured in bits from the row start. For example, at 4 bpp with left 3 and right 10, skipped
     * = 12/8 = 1 and line = (40+7)/8 - 1 = 4 bytes.
     */
    public byte[] getDefaultRawData(final Rectangle rectangle, final RawDataSettings rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long lineLength;
        int left = rectangle.getLeft();
        int right = rectangle.getRight();
        if (left == 0 && right == getWidth()) {
            lineLength = rawDataSettings.getLineSize();
        } else {
            int rawDataPixelSize = rawDataSettings.getPixelDataFormat().getBitsPerPixel();
            int skippedBytesLength = rawDataPixelSize * left / 8;
            lineLength = ((rawDataPixelSize * right + 7) / 8) - skippedBytesLength;
        }

        long size = lineLength * rectangle.getHeight();
        try {
            return new byte[(int) size];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
    }

    /**
     * Returns pixel at "x"/"y"
     */

    public int getArgb32Pixel(int x, int y) {
        // Loads a 1 by 1 rectangle through the normal clipped and dithered load path and returns
        // the single collected value. If no pixels reach the collector, a FrameworkException is
        // thrown instead.
        verifyNotDisposed();

        Rectangle rect = new Rectangle(x, y, 1, 1);
        StandardLoadPixelsPartialProcessor streamNativeBmpLoader = new StandardLoadPixelsPartialProcessor(rect.Clone());
        loadPixelsWithInternalCall(rect.Clone(), true, streamNativeBmpLoader);
        int[] pixels = streamNativeBmpLoader.getPixels();
        if ((pixels != null) && (pixels.length != 0)) {
            return pixels[0];
        }

        throw new FrameworkException("Cannot get pixel in evaluation mode. Please set license first.");
    }

    /**
     * Alias of getArgb32Pixel with identical behaviour.
     */
    public int getPixel(int x, int y) {
        return getArgb32Pixel(x, y);
    }

    /**
     * Sets pixel at "x"/"y"
     */

    public void setArgb32Pixel(int x, int y, int pixel) {
        // Wraps the value in a one-element array for a 1 by 1 rectangle, which is clipped and
        // handed to savePixelsInternal.
        verifyNotDisposed();
        savePixelsWithInternalCall(new Rectangle(x, y, 1, 1), new int[] { pixel }, true);
    }

    public void setPixel(int x, int y, int pixel) {
        setArgb32Pixel(x, y, pixel);
    }

    /**
     * Read the scan line specified by "scanLineIndex"
     */

    public int[] readScanLine(int scanLineIndex) {
        // Reads a rectangle spanning the full image width with height 1. The result is whatever
        // the collector assembled, so it is null if no piece arrived.
        verifyNotDisposed();
        Rectangle destRect = new Rectangle(0, scanLineIndex, getWidth(), 1);
        StandardLoadPixelsPartialProcessor streamNativeBmpLoader = new StandardLoadPixelsPartialProcessor(destRect.Clone());
        loadPixelsWithInternalCall(destRect.Clone(), true, streamNativeBmpLoader);
        return streamNativeBmpLoader.getPixels();
    }

    /**
     * Writes the array as a rectangle at column 0 with full image width and height 1, through the
     * same clipping as other saves.
     */
    public void writeScanLine(int scanLineIndex, int[] scanLineData) {
        verifyNotDisposed();
        savePixelsWithInternalCall(new Rectangle(0, scanLineIndex, getWidth(), 1), scanLineData, true);
    }

    /**
     * Streams each piece straight to the caller's loader instead of collecting one array, so no
     * buffer the size of the whole rectangle is allocated here.
     */
    public void loadPartialArgb32Pixels(Rectangle desiredRectangle, IPartialArgb32PixelLoader pixelLoader) {
        verifyNotDisposed();
        loadPixelsWithInternalCall(desiredRectangle.Clone(), true, pixelLoader);
    }

    public void loadPartialPixels(Rectangle desiredRectangle, IPartialPixelLoader pixelLoader) {
        verifyNotDisposed();
        // Adapts the non-ARGB loader interface by forwarding each piece through
        // PartialLoaderWrapper.
        loadPixelsWithInternalCall(desiredRectangle.Clone(), true, new PartialLoaderWrapper(pixelLoader));
    }

    /**
     * Collects all pieces into one array covering the clipped rectangle. The array is null if the
     * loader delivered nothing.
     */
    public int[] loadArgb32Pixels(Rectangle desiredRectangle) {
        verifyNotDisposed();
        StandardLoadPixelsPartialProcessor streamNativeBmpLoader = new StandardLoadPixelsPartialProcessor(desiredRectangle.Clone());
        loadPixelsWithInternalCall(desiredRectangle.Clone(), true, streamNativeBmpLoader);
        return streamNativeBmpLoader.getPixels();
    }

    public int[] loadPixels(Rectangle desiredRectangle) {
        return loadArgb32Pixels(desiredRectangle.Clone());
    }

    /**
     * Same collection as loadArgb32Pixels, then converted by CMYKHelper. The result is null when
     * no pixels were collected.
     */
    public CMYKColor[] loadCMYKPixels(Rectangle desiredRectangle) {
        verifyNotDisposed();
        StandardLoadPixelsPartialProcessor streamNativeBmpLoader = new StandardLoadPixelsPartialProcessor(desiredRectangle.Clone());
        loadPixelsWithInternalCall(desiredRectangle.Clone(), true, streamNativeBmpLoader);
        int[] pixels = streamNativeBmpLoader.getPixels();
        CMYKColor[] res = null;
        if (pixels != null) {
            res = CMYKHelper.toCMYK(pixels);
        }
        return res;
    }

    /**
     * Raw reads are clipped but never dithered, and they go to the data loader directly rather
     * than through loadPixelsInternal.
     */
    public void loadRawData(Rectangle desiredRectangle, RawDataSettings rawSettings, IPartialRawDataLoader pixelLoader) {
        verifyNotDisposed();
        loadRawDataWithInternalCall(desiredRectangle.Clone(), true, rawSettings, pixelLoader);
    }

    public void saveRawData(byte[] internalRawData, int rawLineSize, Rectangle desiredRect, RawDataSettings desiredSettings) {
        throw new NotImplementedException();
    }

    public void saveArgb32Pixels(Rectangle desiredRectangle, int[] designatedPixels) {
        verifyNotDisposed();
        savePixelsWithInternalCall(desiredRectangle.Clone(), designatedPixels, true);
    }

    public void savePixels(Rectangle desiredRectangle, int[] designatedPixels) {
        saveArgb32Pixels(desiredRectangle.Clone(), designatedPixels);
    }

    /**
     * Converts the CMYK values to ARGB first, so the save path only ever sees ARGB pixels.
     */
    public void saveCMYKPixels(Rectangle desiredRectangle, CMYKColor[] designatedPixels) {
        saveArgb32Pixels(desiredRectangle.Clone(), CMYKHelper.toColor(designatedPixels));
    }

    public void setResolution(double horizontalResolution, double verticalResolution) {
    }

    /**
     * With updateColors, all pixels are read as ARGB before the palette changes and written back
     * afterwards, so stored data is re-encoded against the new palette. Reading after setPalette
     * would interpret the old data with the new palette. Without updateColors only the palette is
     * replaced.
     */
    public void setPalette(IColorPalette palette, boolean updateColors) {
        if (updateColors) {
            Rectangle rectangle = getBounds().Clone();
            int[] currentArgb32Pixels = loadArgb32Pixels(rectangle.Clone());
            setPalette(palette);
            saveArgb32Pixels(rectangle.Clone(), currentArgb32Pixels);
        } else {
            setPalette(palette);
        }
    }

    public void resize(int newWidth, int newHeight, int resizeType) {
        throw new NotImplementedException();
    }

    public void crop(Rectangle rectangle) {
        throw new NotImplementedException();
    }

    public void binarizeFixed(byte threshold) {
        throw new NotImplementedException();
    }

    public void binarizeOtsu() {
        throw new NotImplementedException();
    }

    public void grayscale() {
        throw new NotImplementedException();
    }

    public void adjustBrightness(int value) {
        throw new NotImplementedException();
    }

    public void adjustContrast(float value) {
        throw new NotImplementedException();
    }

    public void adjustGamma(float redGamma, float greenGamma, float blueGamma) {
        throw new NotImplementedException();
    }

    public void adjustGamma(float gamma) {
        throw new NotImplementedException();
    }

    /**
     * Turns edge shifts into a rectangle: on a 100 by 80 image, shifts 10, 20, 5, 5 (left, right,
     * top, bottom) give Rectangle(10, 5, 70, 70).
     */
    public void crop(int leftShift, int rightShift, int topShift, int bottomShift) {
        crop(new Rectangle(leftShift, topShift, getWidth() - leftShift - rightShift, getHeight() - topShift - bottomShift));
    }

    public void rotate(float angle, boolean resizeProportionally, int backColor) {
        throw new NotImplementedException();
    }

    /**
     * Uses proportional resizing and background color 0.
     */
    public void rotate(float angle) {
        rotate(angle, true, 0);
    }

    /**
     * Binds the current data loader into a PartialPixelLoader and lets PartialProcessor drive it
     * area by area. Subclasses may override this to change pixel reads, but raw reads do not pass
     * through here.
     */
    protected void loadPixelsInternal(Rectangle desiredRectangle, IPartialArgb32PixelLoader pixelLoader) {
        IPartialProcessor processor = new PartialPixelLoader(dataLoader, pixelLoader);
        PartialProcessor.process(desiredRectangle.Clone(), processor);
    }

    /**
     * Receives a rectangle already clipped by savePixelsWithInternalCall together with the
     * caller's array; subclasses store the pixels here.
     */
    protected abstract void savePixelsInternal(Rectangle desiredRectangle, int[] designatedPixels);

    /**
     * Disposes the loader, then sets it to null before base cleanup. Afterwards getDataLoader
     * returns null, and the public methods rely on verifyNotDisposed to stop further use.
     */
    protected void releaseManagedResources() {
        IDisposable disposable = (IDisposable) Operators.as(dataLoader, IDisposable.class);
        if (disposable != null) {
            disposable.dispose();
        }
        dataLoader = null;
        super.releaseManagedResources();
    }

    /**
     * CloneTo writes the clipped rectangle back into rect. When dithering is set, the dithering
     * stage is built with the clipped rectangle first, and only then is rect overwritten with the
     * full image bounds. The load therefore covers the whole image while the dithering stage knows
     * the requested area; swapping these steps would pass the bounds instead.
     */
    private int[] loadPixelsWithInternalCall(Rectangle rect, boolean evaluationModeCall, IPartialArgb32PixelLoader processor) {
        verifyNotDisposed();

        Rectangle fitRectangle = getFitRectangle(rect.Clone());
        fitRectangle.CloneTo(rect);

        if (ditheringSettings != null) {
            processor = DitheringBase.getDithering(ditheringSettings.getMethod(), ditheringSettings.getBits(), ditheringSettings.getCustomPalette(), getWidth(), getHeight(), rect.Clone(), processor);
            getBounds().CloneTo(rect);
        }

        return loadValidPixels(rect.Clone(), null, evaluationModeCall, processor);
    }

    /**
     * Clipping here also takes the pixel array into account, and the fitted rectangle replaces the
     * caller's rectangle before savePixelsInternal runs.
     */
    private void savePixelsWithInternalCall(Rectangle destinationRectangle, int[] designatedPixels, boolean evaluationMode) {
        verifyNotDisposed();

        Rectangle fitRectangle = getFitRectangle(destinationRectangle.Clone(), designatedPixels);
        fitRectangle.CloneTo(destinationRectangle);

        savePixelsInternal(destinationRectangle.Clone(), designatedPixels);
    }

    /**
     * Pixels reach the caller only through the processor; the returned value stays null.
     */
    private int[] loadValidPixels(Rectangle rect, int[] destinationArray, boolean evaluationMode, IPartialArgb32PixelLoader processor) {
        int[] ret = null;
        loadPixelsInternal(rect.Clone(), processor);

        return ret;
    }

    /**
     * Clips the rectangle in place, as pixel loads do, before the raw request goes to the loader.
     */
    private byte[] loadRawDataWithInternalCall(Rectangle desiredRectangle, boolean evaluationMode, RawDataSettings rawSettings, IPartialRawDataLoader pixelLoader) {
        verifyNotDisposed();
        Rectangle fitRect = getFitRectangle(desiredRectangle.Clone());
        fitRect.CloneTo(desiredRectangle);
        byte[] value = new byte[8];
        loadValidRawData(desiredRectangle.Clone(), value, evaluationMode, rawSettings, pixelLoader);
        return value;
    }

    /**
     * Calls the data loader directly, so an override of loadPixelsInternal does not affect raw
     * reads.
     */
    private byte[] loadValidRawData(Rectangle desiredRect, byte[] destinationArray, boolean evaluationMode, RawDataSettings rawSettings, IPartialRawDataLoader processor) {
        byte[] ret = null;
        dataLoader.loadRawData(desiredRect.Clone(), rawSettings, processor);
        return ret;
    }

    /**
     * Forwards each piece unchanged to the wrapped loader, passing clones of the rectangle and
     * points.
     */
    private static class ValidPixelsLoader implements IPartialArgb32PixelLoader {
        private IPartialArgb32PixelLoader loader;
        private RasterImage rasterImage;

        public ValidPixelsLoader(RasterImage rasterImage, IPartialArgb32PixelLoader loader) {
            this.loader = loader;
            this.rasterImage = rasterImage;
        }

        public void process(Rectangle rectangle, int[] pixels, Point startPoint, Point endPoint) {
            loader.process(rectangle.Clone(), pixels, startPoint.Clone(), endPoint.Clone());
        }
    }

    /**
     * Forwards each raw piece unchanged to the wrapped loader, passing clones of the rectangle and
     * points.
     */
    private static class ValidRawDataLoader implements IPartialRawDataLoader {
        private IPartialRawDataLoader loader;
        private RasterImage rasterImage;
        private RawDataSettings rawDataSettings;

        public ValidRawDataLoader(RasterImage rasterImage, RawDataSettings rawDataSettings, IPartialRawDataLoader loader) {
            this.loader = loader;
            this.rasterImage = rasterImage;
            this.rawDataSettings = rawDataSettings;
        }

        public void process(Rectangle rectangle, byte[] pixels, Point startPoint, Point endPoint) {
            loader.process(rectangle.Clone(), pixels, startPoint.Clone(), endPoint.Clone());
        }

        public void process(Rectangle rectangle, byte[] pixels, Point startPoint, Point endPoint, LoadOptions loadOptions) {
            throw new NotImplementedException();
        }
    }

    /**
     * Placeholder loader that claims raw data is available and reports 32 bpp RGB with a line size
     * of width times 4 (640 pixels give 2560 bytes). Both load methods answer with the image's
     * default pixels or zeroed raw buffers.
     */
    private static class RasterImageEmptyLoader implements IRasterImageArgb32PixelLoader {
        private final RasterImage rasterImage;

        public RasterImageEmptyLoader(RasterImage rasterImage) {
            this.rasterImage = rasterImage;
        }

        public boolean isRawDataAvailable() {
            return true;
        }

        public RawDataSettings getRawDataSettings() {
            RawDataSettings rawDataSettings = new RawDataSettings();
            rawDataSettings.setPixelDataFormat(PixelDataFormat.getRgb32Bpp());
            rawDataSettings.setLineSize(rasterImage.getWidth() * 4);
            return rawDataSettings;
        }

        public void loadPartialArgb32Pixels(Rectangle desiredRectangle, IPartialArgb32PixelLoader pixelLoader) {
            rasterImage.getDefaultPixels(desiredRectangle.Clone(), pixelLoader);
        }

        public void loadRawData(Rectangle desiredRectangle, RawDataSettings settings, IPartialRawDataLoader pixelLoader) {
            rasterImage.getDefaultRawData(desiredRectangle.Clone(), pixelLoader, settings);
        }
    }

    /**
     * Collector that builds one array for its area from pieces that may be offset from the area or
     * cover only part of it.
     */
    private static class StandardLoadPixelsPartialProcessor implements IPartialArgb32PixelLoader {
        private int[] outputPixels;
        private Rectangle area = new Rectangle();

        public StandardLoadPixelsPartialProcessor(Rectangle desiredArea) {
            desiredArea.CloneTo(area);
        }

        public int[] getPixels() {
            return outputPixels;
        }

        public void process(Rectangle rectangle, int[] pixels, Point startPoint, Point endPoint) {
            // A piece that matches the area exactly is adopted by reference, without copying.
            if (rectangle.equals(area)) {
                outputPixels = pixels;
            } else {
                // Only the overlap with the area is copied; pieces with no overlap are ignored.
                Rectangle workingArea = Rectangle.intersect(area.Clone(), rectangle.Clone()).Clone();
                if (workingArea.getWidth() > 0 && workingArea.getHeight() > 0) {
                    // Allocated lazily on the first partial piece. Overflow and OutOfMemoryError
                    // both become a FrameworkException that points to partial loading.
                    if (outputPixels == null) {
                        try {
                            outputPixels = new int[(int) (Operators.castToInt64(area.getWidth(), 9) * area.getHeight())];
                        } catch (OutOfMemoryError e) {
                            throw new FrameworkException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException e) {
                            throw new FrameworkException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    // Equal left and right edges make the rows contiguous in both arrays, so one
                    // copy is enough. For example, with area top 10, width 5 and a piece starting
                    // at top 8, targetOffset is -10. Copying then starts at source index 10,
                    // skipping two rows, and writes to destination index 0.
                    if (rectangle.getLeft() == area.getLeft() && rectangle.getRight() == area.getRight()) {
                        int offset = 0;
                        int targetOffset = (rectangle.getTop() - area.getTop()) * area.getWidth();
                        if (targetOffset < 0) {
                            offset = targetOffset * -1;
                            targetOffset = 0;
                        }
                        System.arraycopy(pixels, offset, outputPixels, targetOffset, workingArea.getWidth() * workingArea.getHeight());
                    } else {
                        // Row-by-row copy: the source stride is the piece width and the
                        // destination stride is the area width. For example, with area left 4, top
                        // 10, width 6 and a piece at left 2, top 8, width 10, the offset is 2*10 +
                        // 2 = 22. Row y then copies from 22 + y*10 to y*6.
                        int offset = 0;
                        int targetTop = rectangle.getTop() - area.getTop();
                        if (targetTop < 0) {
                            offset = (area.getTop() - rectangle.getTop()) * rectangle.getWidth();
                            targetTop = 0;
                        }

                        int targetLeft = rectangle.getLeft() - area.getLeft();
                        if (targetLeft < 0) {
                            offset += targetLeft * -1;
                            targetLeft = 0;
                        }

                        for (int y = 0; y < workingArea.getHeight(); y++) {
                            int start = offset + y * rectangle.getWidth();
                            // The post-increment moves the destination down one area row on each
                            // pass.
                            int destStart = targetTop++ * area.getWidth() + targetLeft;
                            System.arraycopy(pixels, start, outputPixels, destStart, workingArea.getWidth());
                        }
                    }
                }
            }
        }
    }

    /**
     * For each area, allocates a zeroed buffer sized by getDefaultRawData and passes it on. The
     * start point is the area's location and the end point is its right and bottom edges.
     */
    private static class PartialDefaultRawDataLoader implements IPartialProcessor {
        private final IPartialRawDataLoader partialRawDataLoader;
        private final RasterImage image;
        private final RawDataSettings rawDataSettings;

        public PartialDefaultRawDataLoader(final RasterImage image, final IPartialRawDataLoader partialRawDataLoader, final RawDataSettings rawDataSettings) {
            this.image = image;
            this.partialRawDataLoader = partialRawDataLoader;
            this.rawDataSettings = rawDataSettings;
        }

        public void process(final Rectangle areaToProcess) {
            byte[] defaultRawData = image.getDefaultRawData(areaToProcess.Clone(), rawDataSettings);
            partialRawDataLoader.process(areaToProcess.Clone(), defaultRawData, areaToProcess.getLocation().Clone(), new Point(areaToProcess.getRight(), areaToProcess.getBottom()));
        }
    }

    /**
     * For each area, passes on pixels filled by getDefaultArgb32Pixels, with the area's location
     * as start point and its right and bottom edges as end point.
     */
    private static class PartialDefaultPixelLoader implements IPartialProcessor {
        private final IPartialArgb32PixelLoader partialPixelLoader;
        private final RasterImage image;

        public PartialDefaultPixelLoader(final RasterImage image, final IPartialArgb32PixelLoader partialPixelLoader) {
            this.image = image;
            this.partialPixelLoader = partialPixelLoader;
        }

        public void process(final Rectangle areaToProcess) {
            int[] defaultArgb32Pixels = image.getDefaultArgb32Pixels(areaToProcess.Clone());
            partialPixelLoader.process(areaToProcess.Clone(), defaultArgb32Pixels, areaToProcess.getLocation().Clone(), new Point(areaToProcess.getRight(), areaToProcess.getBottom()));
        }
    }

    /**
     * Adapts IPartialPixelLoader to the ARGB loader interface, passing clones of the rectangle and
     * points.
     */
    private static class PartialLoaderWrapper implements IPartialArgb32PixelLoader {
        private final IPartialPixelLoader partialPixelLoader;

        public PartialLoaderWrapper(IPartialPixelLoader partialPixelLoader) {
            this.partialPixelLoader = partialPixelLoader;
        }

        public void process(Rectangle pixelsRectangle, int[] pixels, Point startPoint, Point endPoint) {
            partialPixelLoader.process(pixelsRectangle.Clone(), pixels, startPoint.Clone(), endPoint.Clone());
        }
    }

    /**
     * Holds the loader captured at construction, so a later setDataLoader does not affect an area
     * run already in progress.
     */
    private static class PartialPixelLoader implements IPartialProcessor {
        private final IRasterImageArgb32PixelLoader pixelLoader;
        private final IPartialArgb32PixelLoader pixelProcessor;

        public PartialPixelLoader(IRasterImageArgb32PixelLoader pixelLoader, IPartialArgb32PixelLoader pixelProcessor) {
            this.pixelLoader = pixelLoader;
            this.pixelProcessor = pixelProcessor;
        }

        public void process(final Rectangle areaToProcess) {
            pixelLoader.loadPartialArgb32Pixels(areaToProcess.Clone(), pixelProcessor);
        }
    }

    /**
     * Writes each piece it receives back into the image at that piece's rectangle through
     * savePixelsInternal.
     */
    private static class RasterImageFullWatermarkDrawer implements IPartialArgb32PixelLoader {
        private final RasterImage rasterImage;

        public RasterImageFullWatermarkDrawer(RasterImage rasterImage) {
            this.rasterImage = rasterImage;
        }

        public void process(Rectangle pixelsRectangle, int[] pixels, Point startPoint, Point endPoint) {
            rasterImage.savePixelsInternal(pixelsRectangle.Clone(), pixels);
        }
    }
}
