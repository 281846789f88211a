/*
 * Base image type that reads pixels through a pluggable data loader and writes them through a
 * pluggable pixel saver, adding palette handling, default pixel generation and modify-date
 * metadata on top of RasterBase. Every load path goes through getRawDataHandler, which binds a
 * DefaultDataLoader on first use when none was set. That default loader sends requests back to the
 * default generators here, which produce palette entry 0 (or the empty color) for ARGB data and
 * zero bytes for raw data. Writes share one path: lock syncRoot, bracket the work with
 * beginOperation/endOperation, mark the image modified, then hand the pixels to the current
 * PixelSaver, which ends in the subclass's savePixelsInternal. The saver is chosen in initialize
 * and may be swapped by setSource, so both must run before any save.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.BufferedImageConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.ImageRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.TileRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.opacity.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ObjectIdentity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileInfoReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorReplacer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageCacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.Int32PixelCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.Int64PixelCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelSaver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawDataHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LoaderHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LoaderBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PremultiplyProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RegionProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SaverChecker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NonTransparentReplacer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.DataLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.PixelContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.deskew.SkewDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.ImagePixels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp.XmpBasicKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpPacket;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpSchema;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpTrailer;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp3.XmpBasicSchema;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;

/**
 * The representation of any image with metadata
 *
 */
public abstract class ImageStream extends RasterBase implements PixelLoader2, CacheSource {
    @SuppressWarnings("FieldCanBeLocal")
    protected XmpMetadata xmpData;
    /**
     * Holds the raw data handler that all loads use; created in initialize before any other call,
     * bound only through LoaderBinder, and filled lazily with a DefaultDataLoader when empty.
     */
    private LoaderHolder loaderHolder;
    /**
     * These three converter settings start as null, null and 0, and getRawDataSettings copies them
     * as-is into every settings object it builds.
     */
    private IndexedColorConverter indexedColorConverter;
    private ColorConverter3 customColorConverter;
    private int fallbackIndex;
    /**
     * Gate checked by updateMetadata; while false, that method leaves XMP data untouched.
     */
    private boolean updateXmpData = false;
    /**
     * When true, the ARGB32 load methods wrap their processor in a PremultiplyProcessor;
     * loadArgb64Pixels and the single-pixel and scan-line reads do not.
     */
    private boolean premultiplyComponents = false;
    private boolean useRawData = true;
    /**
     * Save strategy used by saveArgb32PixelsInternal; picked in initialize, replaced in setSource
     * and released in releaseManagedResources.
     */
    private PixelSaver pixelSaver;
    /**
     * setTransparentColor copies the incoming value into this instance in place, so the field's
     * reference itself never changes.
     */
    private final Color2 transparentColor = Color2.getEmpty();

    /**
     * initialize must run in every constructor, because loads and saves assume that loaderHolder
     * and pixelSaver already exist.
     */
    protected ImageStream() {
        this.initialize();
    }

    protected ImageStream(ColorPalette4 palette) {
        super(palette);
        this.initialize();
    }

    public boolean getPremultiplyComponents() {
        return this.premultiplyComponents;
    }

    public void setPremultiplyComponents(boolean value) {
        this.premultiplyComponents = value;
    }

    public boolean getUseRawData() {
        return this.useRawData;
    }

    public void setUseRawData(boolean value) {
        this.useRawData = value;
    }

    public boolean getUpdateXmpData() {
        return this.updateXmpData;
    }

    /**
     * Defines whether Xmp metadata is updated by updateMetadata
     *
     * @param value True - update, false - do not change
     */
    public void setUpdateXmpData(boolean value) {
        this.updateXmpData = value;
    }

    @SuppressWarnings("WeakerAccess")
    public XmpMetadata getXmpData() {
        throw new NotImplementedException();
    }

    @SuppressWarnings("WeakerAccess")
    public void setXmpData(XmpMetadata value) {
        throw new NotImplementedException();
    }

    public IndexedColorConverter getRawIndexedColorConverter() {
        return this.indexedColorConverter;
    }

    public void setRawIndexedColorConverter(IndexedColorConverter value) {
        this.indexedColorConverter = value;
    }

    public ColorConverter3 getRawCustomColorConverter() {
        return this.customColorConverter;
    }

    public void setRawCustomColorConverter(ColorConverter3 value) {
        this.customColorConverter = value;
    }

    public int getRawFallbackIndex() {
        return this.fallbackIndex;
    }

    public void setRawFallbackIndex(int value) {
        this.fallbackIndex = value;
    }

    /**
     * Starts from the settings the current handler creates, binding the default loader first if
     * none is bound, then overlays the three raw converter fields set through the setRaw methods.
     */
    @Override
    public RawDataSettings2 getRawDataSettings() {
        RawDataSettings2 settings = this.getRawDataHandler().createRawDataSettings();
        settings.setIndexedColorConverter(this.indexedColorConverter);
        settings.setFallbackIndex(this.fallbackIndex);
        settings.setCustomColorConverter(this.customColorConverter);
        return settings;
    }

    /**
     * Decided by the raw data format's isIndexed flag, not by whether a palette object is set.
     */
    @Override
    public boolean isUsePalette() {
        return this.getRawDataFormat().isIndexed();
    }

    /**
     * MetadataPixelSaver passes this value on, so a non-indexed image saves with a null palette
     * even if a palette is attached.
     */
    public final ColorPalette4 getPaletteIfUsed() {
        return this.isUsePalette() ? this.getPalette() : null;
    }

    public PixelFormat2 getRawDataFormat() {
        return PixelFormat2.getRgbIndexed1Bpp();
    }

    public int getRawLineSize() {
        return 0;
    }

    /**
     * May bind the default loader as a side effect, and that loader always answers true.
     */
    @Override
    public boolean isRawDataAvailable() {
        this.verifyNotDisposed();
        return this.getRawDataHandler().isRawDataAvailable();
    }

    /**
     * Fixed at 96 here, and the setter below discards its argument; save2 reads these values when
     * the options carry no resolution.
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

    public boolean hasTransparentColor() {
        return false;
    }

    @SuppressWarnings("unused")
    public void setTransparentColor(boolean value) {
    }

    public boolean hasAlpha() {
        return false;
    }

    public Color2 getTransparentColor() {
        return Color2.getEmpty();
    }

    public void setTransparentColor(Color2 value) {
        value.CloneTo(this.transparentColor);
    }

    /**
     * ObjectType is run as a pixel processor across the full bounds by EffectRunner, and the value
     * it gathered during that pass is returned.
     */
    public float getImageOpacity() {
        ObjectType pixelProcessor = new ObjectType(this);
        EffectRunner.run(this.getBounds(), pixelProcessor, this);
        return pixelProcessor.getValue();
    }

    /**
     * Reading this may bind the default loader, so it never returns the loader of an unset
     * handler.
     */
    protected CacheSource getDataLoader() {
        return this.getRawDataHandler().getLoader();
    }

    /**
     * Null is rejected here; unbinding is done only through clearDataHandler.
     */
    protected void setDataLoader(CacheSource value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.setLoaderInternal(value);
    }

    /**
     * An ImageDataOptions wrapper is unwrapped to its tag first, so the base class and the kind
     * check both see the wrapped object.
     */
    @Override
    public void setSource(Object source) {
        Object actual = source;
        if (TypeHelper.isInstanceOf(actual, ImageDataOptions.class)) {
            actual = ((ImageDataOptions) actual).getTag();
        }

        super.setSource(actual);
        // A null source keeps kind 0, and like any kind other than 1 or 2 it leaves the current
        // saver in place.
        int kind = 0;
        if (actual != null) {
            kind = ObjectIdentity.getKind(actual);
        }

        // Kind 2 gets a DirectPixelSaver and kind 1 a MetadataPixelSaver attached to this image;
        // in both cases the old saver is released through PaintFactory before the new one replaces
        // it.
        if (kind == 2) {
            PaintFactory.release(this.pixelSaver);
            this.pixelSaver = new DirectPixelSaver();
        } else if (kind == 1) {
            PaintFactory.release(this.pixelSaver);
            this.pixelSaver = new MetadataPixelSaver();
            PaintFactory.attach(this.pixelSaver, this);
        }
    }

    /**
     * Gets palette if present, or null
     * @return the palette, or null
     */
    public ColorPalette4 getPaletteOrNull() {
        return this.getPalette() != null ? this.getPalette() : null;
    }

    /**
     * Replace the palette if present, else do nothing and return status
     * @param newPalette palette for replace
     * @return true if palette changed successfully
     */
    public boolean replacePaletteIfPresent(ColorPalette4 newPalette) {
        boolean result = this.getPalette() != null;
        if (result) {
            this.setPalette(newPalette);
        }

        return result;
    }

    /**
     * Every load, settings and availability call goes through here, so none of them sees a null
     * handler; the first call on an image without a loader binds a DefaultDataLoader.
     */
    private RawDataHandler getRawDataHandler() {
        if (this.loaderHolder.getHandler() == null) {
            this.setLoaderInternal(new ImageStream.DefaultDataLoader(this));
        }

        return this.loaderHolder.getHandler();
    }

    /**
     * Single binding point shared by setDataLoader, setDataLoaderAdapted and the lazy default;
     * clearDataHandler binds null through the same binder.
     */
    private void setLoaderInternal(CacheSource value) {
        LoaderBinder.bind(this.loaderHolder, value);
    }

    /**
     * Options that already carry resolution settings keep them; otherwise this image's resolution
     * is written in before the base save runs, e.g. 96 by 96 with the defaults here.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public void save2(Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 bounds) {
        this.verifyNotDisposed();
        if (optionsBase == null) {
            throw new ArgumentNullException("optionsBase");
        }

        if (optionsBase.getResolutionSettings() == null) {
            double hres = this.getHorizontalResolution();
            double vres = this.getVerticalResolution();
            // If either axis is zero or negative, the options are left without resolution
            // settings.
            if (hres > 0 && vres > 0) {
                optionsBase.setResolutionSettings(new ResolutionSettings(hres, vres));
            }

        }

        super.save2(stream, optionsBase, bounds);
    }

    public Date getModifyDate(boolean forceXmpDate) {
        return DateTime.toDate(this.getModifyDateValue(forceXmpDate));
    }

    /**
     * Looks up the date in a fixed order: the XML text first, then the first XMP basic schema that
     * has a modify date, then the XML date as a fallback; with nothing found it throws
     * NotInitializedException.
     */
    public DateTime getModifyDateValue(boolean forceXmpDate) {
        String date = StringUtils.EMPTY;
        boolean founded = false;
        try {
            // A failure while reading the XML is only logged, which leaves the date empty and
            // founded false so the XMP lookup still runs.
            try {
                String xml = this.getXmlText();
                if (!StringUtils.isNullOrEmpty(xml) && ByteCollection.isXmlString(xml)) {
                    FileInfoReader data = new FileInfoReader(xml);
                    data.parse();
                    date = data.getRoot().getAttribute("G");
                    founded = true;
                }
            } catch (RuntimeException e) {
                Logger2.logError(StringUtils.concat(new String[]{"Exception on RasterImage.GetModifyDate: ", e.toString()}));
            }

            // With forceXmpDate set and XML text found, the XML date is returned at once and XMP
            // is not consulted.
            if (forceXmpDate && founded) {
                return DateTime.parse(date);
            }

            XmpMetadata data = this.getXmpData();
            if (data != null) {
                XmpSchema[] packages = data.getPackages();
                for (XmpSchema p : packages) {
                    // Only the first basic schema that holds MODIFY_DATE is used; its value is
                    // either a DateTime, converted to local time, or a string that is parsed.
                    XmpBasicSchema basicSchema = TypeHelper.asType(p, XmpBasicSchema.class);
                    if (basicSchema != null) {
                        if (basicSchema.hasProperty(XmpBasicKeys.MODIFY_DATE)) {
                            try {
                                return TypeHelper.castTo(basicSchema.getProperty(XmpBasicKeys.MODIFY_DATE), DateTime.class).toLocalTime();
                            } catch (ClassCastException ignored) {
                                return DateTime.parse((String) basicSchema.getProperty(XmpBasicKeys.MODIFY_DATE));
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new NotInitializedException("Couldn't get the last modified date for the image", e);
        }

        // An empty date, from missing or unreadable XML, falls through to the exception below.
        if (!StringUtils.isNullOrEmpty(date)) {
            return DateTime.parse(date);
        }

        throw new NotInitializedException("Couldn't get the last modified date for the image");
    }

    /**
     * Delegates with a null palette.
     */
    public void dither(int resultWidth, int resultHeight) {
        this.dither(resultWidth, resultHeight, null);
    }

    public abstract void dither(int resultWidth, int resultHeight, ColorPalette4 palette);

    /**
     * EffectRunner drives the DefaultArgb32Source over the rectangle, and that source hands
     * default-colored pixels to the given processor.
     */
    public void getDefaultPixels(Rectangle2 rectangle, PixelProcessor pixelProcessor) {
        ImageStream.DefaultArgb32Source defaultPixelsLoader = new ImageStream.DefaultArgb32Source(this, pixelProcessor);
        EffectRunner.run(rectangle, defaultPixelsLoader, this);
    }

    /**
     * Same pattern for raw data: the DefaultRawDataSource feeds zero-filled byte buffers to the
     * callback.
     */
    public void getDefaultRawData(Rectangle2 rectangle, RawDataCallback pixelProcessor, RawDataSettings2 rawDataSettings) {
        ImageStream.DefaultRawDataSource defaultRawDataLoader = new ImageStream.DefaultRawDataSource(this, pixelProcessor, rawDataSettings);
        EffectRunner.run(rectangle, defaultRawDataLoader, this);
    }

    /**
     * @return Returns the default ARGB32 array of pixels using Palette if present or empty
     */
    public int[] getDefaultArgb32Pixels(Rectangle2 rectangle) {
        // The fill color is palette entry 0 when a palette exists, otherwise the ARGB value of the
        // empty color.
        int defaultColor = Color2.getEmpty().toArgb();
        if (this.getPalette() != null) {
            defaultColor = this.getPalette().getArgb32Color(0);
        }

        int[] defaultArayb32Pixels;
        try {
            // The size is width times height computed in long, e.g. a 3 by 2 rectangle gives 6
            // entries.
            defaultArayb32Pixels = new int[(int) ((long) rectangle.getWidth() * (long) rectangle.getHeight())];
        } catch (OverflowException ready) {
            throw new OutOfMemoryException();
        }

        Arrays.fill(defaultArayb32Pixels, defaultColor);

        return defaultArayb32Pixels;
    }

    /**
     * Returns a zeroed buffer sized like the raw data of the rectangle: line size times height.
     */
    public byte[] getDefaultRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        } else {
            long dataSize;
            int left = rectangle.getLeft();
            int right = rectangle.getRight();
            // A full-width request (left 0, right equal to the image width) uses the settings'
            // line size, which can include row padding.
            if (left == 0 && right == this.getWidth()) {
                dataSize = rawDataSettings.getLineSize();
            } else {
                int bpp = rawDataSettings.getPixelDataFormat().getBitsPerPixel();
                // For partial rows the byte span runs from the byte holding the left pixel to the
                // byte holding the last pixel; e.g. 4 bpp, left 3, right 10 gives offset 12/8 = 1,
                // end (40+7)/8 = 5, so 4 bytes per line.
                int lineOffset = bpp * left / 8;
                int lineSize = (bpp * right + 7) / 8 - lineOffset;
                dataSize = (long) lineSize;
            }

            dataSize *= (long) rectangle.getHeight();

            try {
                return new byte[(int) dataSize];
            } catch (OverflowException ready) {
                throw new OutOfMemoryException();
            }
        }
    }

    /**
     * Gets the pixel from specified location.
     *
     * @return Gets one pixel
     */
    public int getArgb32Pixel(int x, int y) {
        this.verifyNotDisposed();
        Rectangle2 r1 = new Rectangle2(x, y, 1, 1);
        Int32PixelCollector pixelLoader = new Int32PixelCollector(r1);
        this.loadPartial(r1, pixelLoader);
        int[] pixels = pixelLoader.getPixels();
        if (pixels != null && pixels.length != 0) {
            return pixels[0];
        } else {
            throw new NotInitializedException("Cannot get pixel in evaluation mode. Please set license first.");
        }
    }

    public Color2 getPixel(int x, int y) {
        return Color2.fromArgb(this.getArgb32Pixel(x, y));
    }

    /**
     * Sets the pixel for specified location.
     */
    public void setArgb32Pixel(int x, int y, int value) {
        this.saveArgb32PixelsInternal(new Rectangle2(x, y, 1, 1), new int[]{value});
    }

    public void setPixel(int x, int y, Color2 value) {
        this.saveArgb32PixelsInternal(new Rectangle2(x, y, 1, 1), new int[]{value.toArgb()});
    }

    /**
     * Reads the selected row from image as colors
     *
     * @param y Vertical bound of image. Started with 0
     * @return Result array
     */
    public Color2[] readScanLine(int y) {
        return ColorChannels.toColors(this.readArgb32ScanLine(y));
    }

    /**
     * Reads the selected row from image as 32Bpp ARGB
     *
     * @param y Vertical bound of image. Started with 0
     * @return Result array
     */
    public int[] readArgb32ScanLine(int y) {
        this.verifyNotDisposed();

        Rectangle2 rect = new Rectangle2(0, y, this.getWidth(), 1);
        Int32PixelCollector scanLineDataContainer = new Int32PixelCollector(rect);
        this.loadPartial(rect, scanLineDataContainer);

        return scanLineDataContainer.getPixels();
    }

    /**
     * @param y     Top bound of line
     * @param value Array of pixels
     */
    public void writeScanLine(int y, Color2[] value) {
        this.writeArgb32ScanLine(y, ColorChannels.toArgb32(value));
    }

    /**
     * @param y     Top bound of line
     * @param value Array of pixels
     */
    public void writeArgb32ScanLine(int y, int[] value) {
        this.verifyNotDisposed();

        Rectangle2 rect = new Rectangle2(0, y, this.getWidth(), 1);
        this.saveArgb32PixelsInternal(rect, value);
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pixelProcessor) {
        this.verifyNotDisposed();
        this.loadPartial(rectangle, this.getPremultiplyComponents() ? new PremultiplyProcessor(pixelProcessor) : pixelProcessor);
    }

    public void loadPartialPixels(Rectangle2 rectangle, PixelOperation pixelOperation) {
        this.verifyNotDisposed();
        // PartialPixelLoader adapts the color-based operation to the ARGB processor interface;
        // when premultiplying, the PremultiplyProcessor wraps that adapter.
        ImageStream.PartialPixelLoader pixelProcessor = new ImageStream.PartialPixelLoader(pixelOperation);
        this.loadPartial(rectangle, this.getPremultiplyComponents() ? new PremultiplyProcessor(pixelProcessor) : pixelProcessor);
    }

    /**
     * Order matters: the size check runs before the buffer is allocated, and the buffer comes from
     * createPixelBuffer so subclasses can supply their own collector.
     */
    @SuppressWarnings("WeakerAccess")
    public int[] loadArgb32Pixels(Rectangle2 rectangle) {
        this.verifyNotDisposed();
        ImageStream.checkRectangleSize(rectangle);

        Int32PixelCollector pixelLoader = this.createPixelBuffer(rectangle);
        this.loadPartial(rectangle, this.getPremultiplyComponents() ? new PremultiplyProcessor(pixelLoader) : pixelLoader);

        return pixelLoader.getPixels();
    }

    /**
     * Unlike the 32-bit loaders, this one never applies premultiplication.
     */
    public long[] loadArgb64Pixels(Rectangle2 rectangle) {
        this.verifyNotDisposed();
        ImageStream.checkRectangleSize(rectangle);

        Int64PixelCollector pixelLoader = new Int64PixelCollector(rectangle);
        this.loadPartial(rectangle, pixelLoader);

        return pixelLoader.getPixels();
    }

    public Color2[] loadPixels(Rectangle2 rectangle) {
        ImageStream.checkRectangleSize(rectangle);

        return ColorChannels.toColors(this.loadArgb32Pixels(rectangle));
    }

    /**
     * @param rectangle Rectangle of definition pixels area
     * @return Cmyk pixels
     */
    @Deprecated
    public CmykColor[] loadCmykPixels(Rectangle2 rectangle) {
        this.verifyNotDisposed();
        ImageStream.checkRectangleSize(rectangle);

        Int32PixelCollector pixelLoader = new Int32PixelCollector(rectangle);
        this.loadPartial(rectangle, this.getPremultiplyComponents() ? new PremultiplyProcessor(pixelLoader) : pixelLoader);

        int[] pixels = pixelLoader.getPixels();
        return pixels != null ? CmykColor.toCmyk(pixels) : null;

    }

    /**
     * Loads ARGB32 the same way as loadArgb32Pixels and converts the result to packed CMYK; a null
     * array gives null.
     */
    public int[] loadCmyk32Pixels(Rectangle2 rectangle) {
        this.verifyNotDisposed();

        Int32PixelCollector pixelLoader = new Int32PixelCollector(rectangle);
        this.loadPartial(rectangle, this.getPremultiplyComponents() ? new PremultiplyProcessor(pixelLoader) : pixelLoader);

        int[] pixels = pixelLoader.getPixels();
        return pixels != null ? ColorConverter4.toCmyk(pixels) : null;
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, RawDataCallback rawDataLoader) {
        this.verifyNotDisposed();
        if (!(rectangle.getWidth() > 0) || !(rectangle.getHeight() > 0)) {
            throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        } else {
            ImageStream.checkRectangleSize(rectangle);
            this.getRawDataHandler().loadRawData(rectangle, rawDataSettings, rawDataLoader);
        }
    }

    /**
     * Only the overlap of area and loadedRectangle is loaded, e.g. (0,0,10,10) with (5,5,10,10)
     * gives (5,5,5,5); an empty overlap throws, and the size check is applied to the full area.
     */
    public void loadRawData(Rectangle2 area, Rectangle2 loadedRectangle, RawDataSettings2 rawDataSettings, RawDataCallback rawDataLoader) {
        this.verifyNotDisposed();
        Rectangle2 r3 = Rectangle2.intersect(area, loadedRectangle);
        if (!(r3.getWidth() > 0) || !(r3.getHeight() > 0)) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        } else {
            ImageStream.checkRectangleSize(area);
            this.getRawDataHandler().loadRawData(r3, rawDataSettings, rawDataLoader);
        }
    }

    public void saveRawData(byte[] data, int rawDataStartIndex, Rectangle2 rectangle, RawDataSettings2 rawDataSettings) {
        throw new NotImplementedException();
    }

    @Override
    public void saveArgb32Pixels(Rectangle2 rectangle, int[] pixels) {
        this.saveArgb32PixelsInternal(rectangle, pixels);
    }

    public void savePixels(Rectangle2 rectangle, Color2[] pixels) {
        this.saveArgb32PixelsInternal(rectangle, ColorChannels.toArgb32(pixels));
    }

    public BufferedImage toBitmap() {
        return BufferedImageConverter.toBufferedImage(this);
    }

    /**
     * Loads the full bounds as ARGB32, so the premultiply flag applies, and writes them into a new
     * Bitmap2 of the same size together with the current palette.
     */
    public Bitmap2 toImageData() {
        Bitmap2 data = new Bitmap2(this.getWidth(), this.getHeight());
        ImagePixels.setPixelsInRegion(data, this.loadArgb32Pixels(this.getBounds()), this.getBounds(), this.getPalette());
        return data;
    }

    /**
     * @param pixels    Pixels to save
     */
    @Deprecated
    @SuppressWarnings("WeakerAccess")
    public void saveCmykPixels(Rectangle2 rectangle, CmykColor[] pixels) {
        this.saveArgb32Pixels(rectangle, CmykColor.toArgb32(pixels));
    }

    /**
     * @param pixels    Pixels to save
     */
    public void saveCmyk32Pixels(Rectangle2 rectangle, int[] pixels) {
        this.saveArgb32Pixels(rectangle, ColorConverter4.toArgb32(pixels));
    }

    public void setResolution(double x, double y) {
    }

    @Override
    public void setPalette(ColorPalette4 colorPalette, boolean updateColors) {
        if (updateColors) {
            synchronized (this.syncRoot) {
                try {
                    this.beginOperation(true);
                    Rectangle2 bounds = this.getBounds();
                    int[] pixels = this.loadArgb32Pixels(bounds);
                    this.setPalette(colorPalette);
                    this.saveArgb32Pixels(bounds, pixels);
                } finally {
                    this.endOperation(true);
                }
            }
        } else {
            this.setPalette(colorPalette);
        }

    }

    @Override
    public void resize(int newWidth, int newHeight, int interpolationMode) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeMode mode) {
        throw new NotImplementedException();
    }

    public void crop(Rectangle2 rectangle) {
        throw new NotImplementedException();
    }

    public void binarizeFixed(byte threshold) {
        throw new NotImplementedException();
    }

    public void binarizeOtsu() {
        throw new NotImplementedException();
    }

    public void binarizeBradley(double thresholdMultiplier) {
        this.binarizeBradley(thresholdMultiplier, -1);
    }

    public void binarizeBradley(double thresholdMultiplier, int windowSize) {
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
     * Margins are turned into a rectangle, e.g. width 100, height 100 with left 10, right 20, top
     * 5, bottom 5 gives (10, 5, 70, 90).
     */
    public void crop(int left, int right, int top, int bottom) {
        synchronized (this.syncRoot) {
            this.crop(new Rectangle2(left, top, this.getWidth() - left - right, this.getHeight() - top - bottom));
        }
    }

    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        throw new NotImplementedException();
    }

    /**
     * Rotates with proportional resizing and the empty color as background.
     */
    public void rotate(float angle) {
        this.rotate(angle, true, Color2.getEmpty());
    }

    /**
     * The cache manager feeds the full image to the skew detector under a key built from both hash
     * codes; the detector is closed in finally even if processing throws.
     */
    public final float getSkewAngle() {
        SkewDetector skewDetector = new SkewDetector(this);

        float angle;
        try {
            ImageCacheManager cacheManager = ImageCacheManager.getInstance();
            cacheManager.setCacheKey(this, cacheManager.hashCode() ^ this.hashCode());
            cacheManager.process(this, this.getBounds(), skewDetector);
            angle = (float) skewDetector.getSkewAngle();
        } finally {
            skewDetector.close();
        }

        return angle;
    }

    public final void normalizeAngle() {
        this.normalizeAngle(true, Color2.getEmpty());
    }

    /**
     * Rotates by the negated detected angle so the skew is cancelled.
     */
    public void normalizeAngle(boolean resizeProportionally, Color2 backgroundColor) {
        this.rotate(-this.getSkewAngle(), resizeProportionally, backgroundColor);
    }

    /**
     * Runs under syncRoot; doUseRecursion(3) is always true here, and progress moves through
     * Initialization, Processing and Finalization in that order.
     */
    public void filter(Rectangle2 rect, Settings options) {
        synchronized (this.syncRoot) {
            boolean oldRecursion = this.doUseRecursion(3);

            try {
                this.beginOperation(oldRecursion);
                ProgressHelper.advanceProgress(this, 3);
                ProgressHelper.notifyProgress(this, ProgressStage.Initialization);
                // The target is clipped to the image bounds, and the tile renderer is disposed in
                // the inner finally even when processing fails.
                Rectangle2 rectangle = Rectangle2.intersect(rect, this.getBounds());
                TileRenderer tileRenderer = new TileRenderer(this, rectangle, options);

                try {
                    RegionProcessor processor = new RegionProcessor(this, tileRenderer);
                    Rectangle2 rectangleToProcess = Rectangle2.intersect(rectangle, this.getBounds());
                    ProgressHelper.notifyProgress(this, ProgressStage.Processing);
                    processor.run(rectangleToProcess);
                } finally {
                    tileRenderer.dispose();
                }

                ProgressHelper.notifyProgress(this, ProgressStage.Finalization);
                // An image with a palette gets a rebuilt palette with the same entry count, but
                // only if the builder returns one.
                if (this.getPalette() != null) {
                    ColorPalette4 newPalette = PaletteBuilder.build(this, this.getPalette().getEntriesCount());
                    if (newPalette != null) {
                        this.setPalette(newPalette);
                    }
                }
            } finally {
                this.endOperation(oldRecursion);
            }

        }
    }

    public void replaceColor(Color2 oldColor, byte fuzziness, Color2 newColor) {
        this.replaceColor(oldColor.toArgb(), fuzziness, newColor.toArgb());
    }

    /**
     * ColorReplacer is run across the full bounds with the fuzziness value passed through
     * unchanged.
     */
    public void replaceColor(int oldColor, byte fuzziness, int newColor) {
        this.verifyNotDisposed();
        ColorReplacer colorReplacer = new ColorReplacer(oldColor, fuzziness, newColor, this, false);
        EffectRunner.run(this.getBounds(), colorReplacer, this);
    }

    public void replaceNonTransparentColors(Color2 newColor) {
        this.replaceNonTransparentColors(newColor.toArgb());
    }

    @Override
    public Page2 rasterizeFrame(ImageOptionsBase imageOptions, int desiredWidth, Rectangle2 container) {
        ImageStream img = this;
        // A full-frame request on a multi-frame image rasterizes the image returned by
        // getFullFrame; that image is closed afterwards only when it is not this one.
        boolean clone = imageOptions.getFullFrame() && TypeHelper.isInstanceOf(this, MultiFrameImage.class);
        if (clone) {
            img = ((MultiFrameImage) this).getFullFrame();
        }

        Page2 page = ImageRasterizer.rasterize(img, imageOptions.getVectorRasterizationOptions(), desiredWidth, Size2.to_SizeF(container.getSize()));
        if (img != this) {
            img.close();
        }

        return page;
    }

    /**
     * Same pattern as replaceColor, with NonTransparentReplacer over the full bounds.
     */
    public void replaceNonTransparentColors(int newArgb) {
        this.verifyNotDisposed();
        NonTransparentReplacer colorReplacer = new NonTransparentReplacer(newArgb, this, false);
        EffectRunner.run(this.getBounds(), colorReplacer, this);
    }

    /**
     * A DataLoaderFactory is replaced by an adapter created for this image; any other value, null
     * included, reaches the binder unchanged, as in clearDataHandler.
     */
    public void setDataLoaderAdapted(CacheSource value) {
        if (value instanceof DataLoaderFactory) {
            value = ((DataLoaderFactory) value).createAdapter(this);
        }

        this.setLoaderInternal(value);
    }

    @Override
    protected boolean doUseRecursion(int occuredEventsCount) {
        return occuredEventsCount == 3 ? true : super.doUseRecursion(occuredEventsCount);
    }

    /**
     * Does nothing unless updateXmpData is set; otherwise it stamps the current time as the
     * modified date in the first basic schema and writes the metadata back.
     */
    protected void updateMetadata() {
        if (this.updateXmpData) {
            try {
                XmpMetadata xmpMetadata = this.getXmpData();
                // With no metadata yet, a new packet is built with a header carrying a fresh GUID
                // string.
                if (xmpMetadata == null) {
                    XmpHeader xmpHeader = new XmpHeader(Guid2.newGuid().toString());
                    XmpTrailer xmpTrailer = new XmpTrailer(true);
                    XmpPacket xmpPacket = new XmpPacket();
                    xmpMetadata = new XmpMetadata(xmpHeader, xmpTrailer, xmpPacket);
                }

                XmpBasicSchema bs = null;
                XmpSchema[] packages = xmpMetadata.getPackages();

                for (XmpSchema p : packages) {
                    bs = TypeHelper.asType(p, XmpBasicSchema.class);
                    if (bs != null) {
                        break;
                    }
                }

                // If no basic schema is found, a new one is added so the date always has a place
                // to go.
                if (bs == null) {
                    bs = new XmpBasicSchema();
                    xmpMetadata.addPackage(bs);
                }

                bs.setModifiedDate(DateTime.now());
                this.setXmpData(xmpMetadata);
            } catch (RuntimeException e) {
                Logger2.logError(StringUtils.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ", e.toString()}));
            }
        }
    }

    /**
     * Final write step for subclasses; both savers below end by calling it with the same area and
     * pixels.
     */
    protected abstract void savePixelsInternal(Rectangle2 rectangle, int[] pixels);

    @Override
    protected void releaseManagedResources() {
        BufferHelper.releaseBuffers(this);
        PaintFactory.release(this.pixelSaver);
        this.releaseRawData();
    }

    @SuppressWarnings("WeakerAccess")
    public Int32PixelCollector createPixelBuffer(Rectangle2 rectangle) {
        return new Int32PixelCollector(rectangle);
    }

    /**
     * The holder is created before the saver, and the saver type depends on SaverChecker; a
     * MetadataPixelSaver is also attached to this image.
     */
    private void initialize() {
        this.loaderHolder = new LoaderHolder(this);
        this.useRawData = true;
        if (SaverChecker.isSaveEnabled(this)) {
            this.pixelSaver = new ImageStream.MetadataPixelSaver();
            PaintFactory.attach(this.pixelSaver, this);
        } else {
            this.pixelSaver = new ImageStream.DirectPixelSaver();
        }

    }

    /**
     * The handler is unbound only when one exists, and the base class release always runs
     * afterwards.
     */
    private void releaseRawData() {
        if (this.loaderHolder.getHandler() != null) {
            this.clearDataHandler();
        }

        super.releaseManagedResources();
    }

    /**
     * Width times height is computed in long against Integer.MAX_VALUE; e.g. 46340 by 46340 =
     * 2147395600 passes, while 50000 by 50000 = 2500000000 throws.
     */
    private static void checkRectangleSize(Rectangle2 rectangle) {
        if ((long) rectangle.getWidth() * (long) rectangle.getHeight() > 2147483647L) {
            throw new DecompressionException("Too large rectangle! So large array does not support by Java!");
        }
    }

    private void clearDataHandler() {
        LoaderBinder.bind(this.loaderHolder, null);
    }

    /**
     * The request is fitted to the image with getFitRectangle before it reaches the handler, so
     * callers may pass rectangles reaching past the edges.
     */
    private void loadPartial(Rectangle2 rectangle, PixelProcessor pixelProcessor) {
        this.verifyNotDisposed();
        Rectangle2 r2 = this.getFitRectangle(rectangle);
        this.getRawDataHandler().loadPartial(r2, pixelProcessor);
    }

    /**
     * Under syncRoot and the operation bracket, the modified flag is set before the saver runs, so
     * it stays set even if the save throws.
     */
    private void saveArgb32PixelsInternal(Rectangle2 rectangle, int[] pixels) {
        synchronized (this.syncRoot) {
            boolean oldRecursion = this.doUseRecursion(5);

            try {
                this.beginOperation(oldRecursion);
                this.verifyNotDisposed();
                this.setModified(true);
                this.pixelSaver.save(this, rectangle, pixels);
            } finally {
                this.endOperation(oldRecursion);
            }

        }
    }

    /**
     * Converts each ARGB block to Color2 values before passing it on, keeping the area and
     * position arguments unchanged.
     */
    private static class PartialPixelLoader implements PixelProcessor {
        private final PixelOperation processor;

        PartialPixelLoader(PixelOperation processor) {
            this.processor = processor;
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 imageLinePositon, Point2 imageSize) {
            this.processor.process(area, ColorChannels.toColors(pixels), imageLinePositon, imageSize);
        }
    }

    /**
     * Loader used by the default data path that delivers zero-filled raw buffers; its memory comes
     * from the owner's memory manager and cannot be replaced.
     */
    private static class DefaultRawDataSource implements PixelLoader {
        private final ImageStream owner;
        private final RawDataCallback callback;
        private final RawDataSettings2 settings;

        DefaultRawDataSource(ImageStream owner, RawDataCallback callback, RawDataSettings2 settings) {
            this.owner = owner;
            this.callback = callback;
            this.settings = settings;
        }

        @Override
        public final MemoryManager getBuffer() {
            return this.owner.getMemoryManager();
        }

        @Override
        public final void setBuffer(MemoryManager buffer) {
            throw new NotSupportedException();
        }

        @Override
        public void processRectangle(Rectangle2 rectangle) {
            byte[] rawData = this.owner.getDefaultRawData(rectangle, this.settings);
            // The callback gets the rectangle, the bytes, the top-left as line position, and the
            // right/bottom corner as the size point.
            this.callback.process(rectangle, rawData, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final long getRectangleDataSize(Rectangle2 rectangle) {
            return this.getRowSizeBytes(rectangle) * (long) rectangle.getHeight();
        }

        /**
         * Uses the same row-size rule as getDefaultRawData, so the size reported here matches the
         * buffer that processRectangle creates; change both together.
         */
        @Override
        public final long getRowSizeBytes(Rectangle2 rectangle) {
            int left = rectangle.getLeft();
            int right = rectangle.getRight();
            long lineSize;
            if (left == 0 && right == this.owner.getWidth()) {
                lineSize = (long) this.settings.getLineSize();
            } else {
                int bpp = this.settings.getPixelDataFormat().getBitsPerPixel();
                int lineOffset = bpp * left / 8;
                int lineSizeInt = (bpp * right + 7) / 8 - lineOffset;
                lineSize = (long) lineSizeInt;
            }

            return lineSize;
        }

        @Override
        public final long getBytesPerElement() {
            // Reports 4 bytes per element whatever the raw pixel format is.
            return 4L;
        }
    }

    /**
     * Loader used by the default data path that fills each requested rectangle with the owner's
     * default ARGB color.
     */
    private static class DefaultArgb32Source implements PixelLoader {
        private final PixelProcessor processor;
        private final ImageStream owner;

        DefaultArgb32Source(ImageStream owner, PixelProcessor processor) {
            this.owner = owner;
            this.processor = processor;
        }

        @Override
        public final MemoryManager getBuffer() {
            return this.owner.getMemoryManager();
        }

        @Override
        public final void setBuffer(MemoryManager buffer) {
            throw new NotSupportedException();
        }

        @Override
        public void processRectangle(Rectangle2 rectangle) {
            int[] pixels = this.owner.getDefaultArgb32Pixels(rectangle);
            this.processor.process(rectangle, pixels, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final long getRectangleDataSize(Rectangle2 rectangle) {
            return this.getRowSizeBytes(rectangle) * (long) rectangle.getHeight();
        }

        /**
         * Four bytes per pixel, e.g. width 10 and height 3 give 40 bytes per row and 120 in total.
         */
        @Override
        public final long getRowSizeBytes(Rectangle2 rectangle) {
            return this.getBytesPerElement() * (long) rectangle.getWidth();
        }

        @Override
        public final long getBytesPerElement() {
            return 4L;
        }
    }

    /**
     * Fallback loader bound by getRawDataHandler; it always reports raw data as available and
     * sends loads back to the owner's default generators.
     */
    private static class DefaultDataLoader implements CacheSource {
        private final ImageStream owner;

        public DefaultDataLoader(ImageStream owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public RawDataSettings2 getRawDataSettings() {
            RawDataSettings2 settings = new RawDataSettings2();
            settings.setPixelDataFormat(PixelFormat2.getRgb32Bpp());
            // Line size is width times 4 bytes with no padding, e.g. width 640 gives 2560.
            settings.setLineSize(this.owner.getWidth() * 4);
            return settings;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pixelProcessor) {
            this.owner.getDefaultPixels(rectangle, pixelProcessor);
        }

        @Override
        public void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, RawDataCallback rawDataLoader) {
            this.owner.getDefaultRawData(rectangle, rawDataLoader, rawDataSettings);
        }
    }

    private static class MetadataPixelSaver extends PixelSaver {
        @Override
        public void save(ImageStream image, Rectangle2 area, int[] pixels) {
            // The context is keyed by the image hash XORed with the hash of HEADER_SIZE, and the
            // palette is passed only when the format is indexed.
            PixelContext context = BufferHelper.createContext(image, area, pixels, image.hashCode() ^ BufferHelper.HEADER_SIZE.hashCode());
            PaintFactory.createSaver(this).savePixels2(image, area, pixels, image.getPaletteIfUsed(), context);
            // After the factory saver, the image's own savePixelsInternal always runs as well.
            image.savePixelsInternal(area, pixels);
        }
    }

    /**
     * Skips the factory saver and writes only through savePixelsInternal.
     */
    private static class DirectPixelSaver extends PixelSaver {
        @Override
        public void save(ImageStream image, Rectangle2 area, int[] pixels) {
            image.savePixelsInternal(area, pixels);
        }
    }
}
