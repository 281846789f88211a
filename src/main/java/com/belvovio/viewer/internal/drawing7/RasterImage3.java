package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.errors.TooLargeException;
import com.belvovio.viewer.internal.c.a.ps.filters.options.FilterOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AlphaRowFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AlphaUnpremultiplier;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AreaProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorToleranceProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataCache;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataLoaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageRenderUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LoaderCache;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LoaderHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelCacheManager;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelCopyProcessor64;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelsProcessorBase;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RawDataAccess;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RenderCache;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterizer.BitmapFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.skew.SkewDetector;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.brush.FillCallback;
import com.belvovio.viewer.internal.imaging.filter.PixelFilterPipeline;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.core.drawing.ps.internal.opacity.OpacityAverage;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging2.RasterPixels;
import com.belvovio.viewer.internal.c.a.ps.internal.progress.ProgressNotifier;
import com.belvovio.viewer.internal.c.a.ps.internal.proxy.RasterProxy;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParamsReader;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.VirtualRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.xml.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.xml.XmlDocument;
import com.belvovio.viewer.internal.c.a.ps.io.sources.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.palette.PaletteAdjuster;
import com.belvovio.viewer.internal.c.a.ps.progress.ProgressListener;
import com.belvovio.viewer.internal.c.a.ps.xmp.XmpHeader;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;
import com.belvovio.viewer.internal.xmp5.XmpPacketTrailer;
import com.belvovio.viewer.internal.xmp5.XmpSchema;
import com.belvovio.viewer.internal.c.a.ps.xmp.XmpWrapper;
import com.belvovio.viewer.internal.c.a.ps.q.a.xmpbasic.XmpBasicSchema;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;

/**
 * Pixel reads go through a lazily created data cache behind loaderHolder, and pixel writes go
 * through pixelSaver. Subclasses supply savePixelsInternal and dither.
 */
public abstract class RasterImage3 extends Image3 implements DataLoader, RawDataAccess {
    private final Color2 transparentColorBuffer;
    protected XmpMetadata xmpData;
    private LoaderHolder loaderHolder;
    private IndexedColorConverter rawIndexedColorConverter;
    private CustomColorConverter rawCustomColorConverter;
    private int rawFallbackIndex;
    private boolean updateXmpData = false;
    private boolean premultiplyComponents = false;
    private boolean useRawData = true;
    private PixelsProcessorBase pixelSaver;

    {
        // Instance initializers run before the constructor body, so the buffer exists before
        // initialize. setTransparentColor copies into it rather than replacing it.
        transparentColorBuffer = Color2.getEmpty();
    }

    protected RasterImage3() {
        initialize();
    }

    protected RasterImage3(final ColorPalette2 palette) {
        super(palette);
        initialize();
    }

    /**
     * Gets a value indicating whether the component values of the image are multiplied by the alpha component.
     *
     * @return true if the components are multiplied by the alpha component; otherwise, false.
     */
    public boolean getPremultiplyComponents() {
        return premultiplyComponents;
    }

    /**
     * Sets a value indicating whether the component values of the image are multiplied by the alpha component.
     *
     * @param value true if the components are multiplied by the alpha component; otherwise, false.
     */
    public void setPremultiplyComponents(boolean value) {
        // When true, loadPartialArgb32Pixels, loadPartialPixels, loadArgb32Pixels and the CMYK
        // loaders wrap their loader in AlphaUnpremultiplier. getArgb32Pixel, readArgb32ScanLine
        // and loadArgb64Pixels do not.
        premultiplyComponents = value;
    }

    /**
     * Gets a value indicating whether to automatically use raw Data to get/save pixels data instead of
     * PixelsArray.
     * By default value is set to true.
     *
     * @return true if automatically use raw Data to get/save pixels data instead of PixelsArray; otherwise, false.
     */
    public boolean getUseRawData() {
        return useRawData;
    }

    /**
     * Sets a value indicating whether to automatically use raw Data to get/save pixels data instead of
     * PixelsArray.
     *
     * @param value true to use raw Data to get/save pixels data; otherwise, false.
     */
    public void setUseRawData(boolean value) {
        useRawData = value;
    }

    /**
     * Gets a value indicating whether to automatically update XMP data. By default value is set to false.
     * If
     * value is set to true, XmpBasic namespace is added (if not contains) and its
     * ModifyDate property is updated.
     *
     * @return true if automatically update XMP data; otherwise, false.
     */
    public boolean getUpdateXmpData() {
        return updateXmpData;
    }

    /**
     * Sets a value indicating whether to automatically update XMP data. By default value is set to false.
     * If
     * value is set to true, XmpBasic namespace is added (if not contains) and its
     * ModifyDate property is updated.
     *
     * @param value true to automatically update XMP data; otherwise, false.
     */
    public void setUpdateXmpData(boolean value) {
        updateXmpData = value;
    }

    /**
     * Gets image XMP specific metadata. Might contain null if not exists.
     */
    public XmpMetadata getXmpData() {
        throw new NotImplementedException();
    }

    /**
     * Sets image XMP specific metadata.
     *
     * @param value The value.
     */
    public void setXmpData(XmpMetadata value) {
        throw new NotImplementedException();
    }

    /**
     * Gets the custom indexed color converter. This converter is used to convert raw data colors to image
     * palette entries during processing of indexed raw data.
     * Works with RawDataSettings object.
     */
    public IndexedColorConverter getRawIndexedColorConverter() {
        return rawIndexedColorConverter;
    }

    /**
     * Sets the custom indexed color converter. This converter is used to convert raw data colors to image
     * palette entries during processing of indexed raw data.
     * Works with RawDataSettings object.
     *
     * @param value The value.
     */
    public void setRawIndexedColorConverter(IndexedColorConverter value) {
        rawIndexedColorConverter = value;
    }

    /**
     * Gets the custom color converter. This converter is used to convert
     * Custom color list raw data colors to image colors.
     * Works
     * with RawDataSettings object.
     *
     * @return The value.
     */
    public CustomColorConverter getRawCustomColorConverter() {
        return rawCustomColorConverter;
    }

    /**
     * Sets the custom color converter. This converter is used to convert
     * Custom color list raw data colors to image colors.
     * Works
     * with RawDataSettings object.
     *
     * @param value The value.
     */
    public void setRawCustomColorConverter(CustomColorConverter value) {
        rawCustomColorConverter = value;
    }

    /**
     * Gets the fallback color index in indexed color image bitmap array. This color is used in indexed
     * formats when the raw pixel index value is out of range. Works with
     * RawDataSettings object.
     */
    public int getRawFallbackIndex() {
        return rawFallbackIndex;
    }

    /**
     * Sets the fallback color index in indexed color image bitmap array. This color is used in indexed
     * formats when the raw pixel index value is out of range. Works with
     * RawDataSettings object.
     *
     * @param value The value.
     */
    public void setRawFallbackIndex(int value) {
        rawFallbackIndex = value;
    }

    /**
     * Gets specific color converter parameters object. Other color converter properties are observed with this object.
     * Works with RawDataSettings object.
     */
    @Override
    public ConversionOptions getRawDataSettings() {
        // The three raw-conversion fields are written onto the cache's settings on every call, so
        // the latest values from the setters always apply.
        ConversionOptions settings = getDataCache().getSettings();
        settings.setIndexedColorConverter(rawIndexedColorConverter);
        settings.setFallbackIndex(rawFallbackIndex);
        settings.setCustomColorConverter(rawCustomColorConverter);
        return settings;
    }

    /**
     * Flag indicates the image uses palette as storage for pixel data.
     */
    @Override
    public boolean isUsePalette() {
        // Depends on getRawDataFormat, which subclasses override; the base default format decides
        // here.
        return getRawDataFormat().isIndexed();
    }

    /**
     * Access to the image palette. Returns the palette only if the image uses it as storage for pixel data,
     * otherwise null.
     */
    public final ColorPalette2 getPaletteIfUsed() {
        // Returns null for non-indexed images even when a palette is set. PalettePixelSaver passes
        // this value to drawInts.
        return isUsePalette() ? getPalette() : null;
    }

    /**
     * Access to the underlying pixel format
     * of the image raw data in bytes.
     */
    public PixelFormat2 getRawDataFormat() {
        return PixelFormat2.getDefaultFormat();
    }

    /**
     * Access to size of one line of image in bytes in raw data.
     */
    public int getRawLineSize() {
        return 0;
    }

    /**
     * Flag indicates the raw data is maintained by the image.
     */
    @Override
    public boolean isRawDataAvailable() {
        // The disposal check comes first, because getDataCache may install a default loader.
        verifyNotDisposed();
        return getDataCache().isAvailable();
    }

    /**
     * Access to the horizontal resolution of the image.
     *
     * @return The value.
     */
    public double getHorizontalResolution() {
        return 96;
    }

    /**
     * Access to the horizontal resolution of the image.
     *
     * @param value The value.
     */
    public void setHorizontalResolution(double value) {
    }

    /**
     * Access to the vertical resolution of the image.
     *
     * @return The value.
     */
    public double getVerticalResolution() {
        return 96;
    }

    /**
     * Access to the vertical resolution of the image.
     *
     * @param value The value.
     */
    public void setVerticalResolution(double value) {
    }

    /**
     * Flag indicates the transparent color set to image.
     */
    public boolean hasTransparentColor() {
        return false;
    }

    /**
     * Flag sets transparent color to image.
     */
    public void setTransparentColor(boolean value) {
    }

    /**
     * Flag indicates the image supports native alpha data.
     */
    public boolean hasAlpha() {
        return false;
    }

    /**
     * Access to the transparent color set for image.
     */
    public Color2 getTransparentColor() {
        return Color2.getEmpty();
    }

    /**
     * Access to the transparent color set for image.
     */
    public void setTransparentColor(Color2 value) {
        // The value is copied into the existing buffer, so it must not be null.
        value.copyTo(transparentColorBuffer);
    }

    /**
     * The average value of the alpha channel for the image.
     *
     * @return The value.
     */
    public float getImageOpacity() {
        // Averages the alpha over the whole image bounds, with progress reporting.
        OpacityAverage a1 = new OpacityAverage(this);
        PixelRegionProcessor.processRegionWithProgress(getBounds(), a1, this);
        return a1.getAverage();
    }

    /**
     * Gets the data loader.
     */
    protected DataLoader getDataLoader() {
        return getDataCache().getLoader();
    }

    /**
     * Sets the data loader.
     *
     * @param value The value.
     */
    protected void setDataLoader(DataLoader value) {
        // Null is rejected because passing null to the holder is how clearCache drops the cache.
        if (value == null) {
            throw new ArgumentNullException("value");
        } else {
            assignLoader(value);
        }
    }

    /**
     * Sets an object containing additional data about the image object.
     *
     * @param tag The value.
     */
    @Override
    public void setTag(Object tag) {
        // When ImageLoadOptions are passed, the inner tag is stored and used for detection, not
        // the options object.
        if (TypeHelper.isInstance(tag, ImageLoadOptions.class)) {
            tag = ((ImageLoadOptions) tag).getTag();
        }
        super.setTag(tag);
        // A null tag gives kind 0. Any kind other than 1 or 2 leaves the current saver in place.
        int kind = 0;
        if (tag != null) {
            kind = ImageParamsReader.detectKind(tag);
        }
        if (kind == 2) {
            // The old saver is unregistered before being replaced, so it does not stay registered
            // with VirtualRenderer. DirectPixelSaver needs no registration.
            VirtualRenderer.unregister(pixelSaver);
            pixelSaver = new DirectPixelSaver();
        } else if (kind == 1) {
            VirtualRenderer.unregister(pixelSaver);
            // A fresh PalettePixelSaver must be registered, because its process2 looks itself up
            // in VirtualRenderer.
            pixelSaver = new PalettePixelSaver();
            VirtualRenderer.register(pixelSaver, this);
        }
    }

    public ColorPalette2 getPaletteOrNull() {
        if (getPalette() != null) {
            return getPalette();
        } else {
            return null;
        }
    }

    /**
     * @param palette The palette to set.
     * @return True if current image contains palette and false otherwise
     */
    public boolean setPaletteIfPresent(ColorPalette2 palette) {
        // Only an existing palette is replaced. Images without one are left unchanged and false is
        // returned.
        final boolean present = getPalette() != null;
        if (present) {
            setPalette(palette);
        }
        return present;
    }

    /*
     * Gets the data cache, assigning the default data loader if there is none.
     *
     * @return The value.
     */
    private DataCache getDataCache() {
        // The cache is created lazily. Without an explicit loader, DefaultDataLoader supplies
        // default pixels (first palette colour or the empty colour) and zero-filled raw data.
        if (loaderHolder.getCache() == null) {
            assignLoader(new DefaultDataLoader(this));
        }

        return loaderHolder.getCache();
    }

    /*
     * Sets the data loader.
     */
    private void assignLoader(DataLoader loader) {
        // Replaces the loader the holder's cache reads from; null is used by clearCache to drop
        // it.
        LoaderCache.setTargetValue(loaderHolder, loader);
    }

    /**
     * Exports the image to streamContainer with ImageFormat and ImageOptions provided.
     *
     * @param streamContainer The stream container.
     * @param optionsBase     The options base.
     * @param bounds          Rectangle is used to set the bounds in the picture for exporting.
     */
    @Override
    public void exportTo(ImageSource streamContainer, ImageOptionsBase optionsBase, Rectangle2 bounds) {
        verifyNotDisposed();
        if (optionsBase == null) {
            throw new ArgumentNullException("optionsBase");
        } else {
            // Resolution is filled in only when the options have none and both values are
            // positive. The base getters return 96.
            if (optionsBase.getResolutionSettings() == null) {
                double dpiX = getHorizontalResolution();
                double dpiY = getVerticalResolution();
                if (dpiX > 0 && dpiY > 0) {
                    optionsBase.setResolutionSettings(new ResolutionSettings(dpiX, dpiY));
                }
            }

            super.exportTo(streamContainer, optionsBase, bounds);
        }
    }

    /**
     * Gets the modify date.
     *
     * @param useDefault If true, default value is returned
     * @return The last modified date
     * @throws ImageException2 Couldn't get the last modified date for the image
     */
    public Date getModifyDate(boolean useDefault) {
        return DateTime.toDate(saveByCopy(useDefault));
    }

    /**
     * Gets the modify date.
     *
     * @param useDefault If true, default value is returned
     * @return The last modified date
     * @throws ImageException2 Couldn't get the last modified date for the image
     */
    public DateTime saveByCopy(boolean useDefault) {
        // Lookup order: a date read from an XML source name, then the first XmpBasicSchema with
        // ":modifyDate", then the XML value again. With useDefault and an XML date, XMP is never
        // consulted.
        String dataString = StringFormatter.EMPTY;
        String dateTimeFormat = "G";
        boolean exifModifyDate = false;
        try {
            try {
                String path = getSourceName();
                if (!StringFormatter.isNullOrEmpty(path) && PathUtils2.isXmlString(path)) {
                    XmlDocument xml = new XmlDocument(path);
                    xml.load();
                    dataString = xml.getRoot().getValue(dateTimeFormat);
                    exifModifyDate = true;
                }
            } catch (RuntimeException ex) {
                // Only logged, so a source that cannot be read as XML falls through to the XMP
                // lookup instead of failing.
                Assert.log(StringFormatter.concat(new String[]{"Exception on RasterImage.GetModifyDate: ", ex.toString()}));
            }
            if (useDefault && exifModifyDate) {
                return DateTime.parse(dataString);
            }
            XmpMetadata data = getXmpData();
            if (data != null) {
                for (XmpSchema schema : data.getSchemas()) {
                    XmpBasicSchema basic = TypeHelper.asType(schema, XmpBasicSchema.class);
                    if (basic != null && basic.containsKey(":modifyDate")) {
                        try {
                            // The stored date may be either a DateTime or a string. A failed cast
                            // falls back to parsing the value as a string.
                            return TypeHelper.castTo(basic.get_Item(":modifyDate"), DateTime.class);
                        } catch (ClassCastException e) {
                            return DateTime.parse((String) basic.get_Item(":modifyDate"));
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            // Any other runtime failure during lookup is reported as ImageException2, with the
            // cause attached.
            throw new ImageException2("Couldn't get the last modified date for the image", e);
        }
        // An empty dataString means no source supplied a date, so an ImageException2 is thrown.
        if (!StringFormatter.isNullOrEmpty(dataString)) {
            return DateTime.parse(dataString);
        } else {
            throw new ImageException2("Couldn't get the last modified date for the image");
        }
    }

    /**
     * Reduces colors of image using dithering algorithm
     * If image is indexed, dithering uses its palette
     *
     * @param ditheringMethod Algorithm used in dithering
     * @param bitsCount       Color depth used in dithering, can be any number between 1 and 8
     */
    public void dither(int ditheringMethod, int bitsCount) {
        dither(ditheringMethod, bitsCount, null);
    }

    /**
     * Reduces colors of image using dithering algorithm
     *
     * @param ditheringMethod Algorithm used in dithering
     * @param bitsCount       Number of bits per color plane, can be any number between 1 and 8
     * @param palette         Optional parameter, if image is not indexed - is a palette used in dithering
     */
    public abstract void dither(int ditheringMethod, int bitsCount, ColorPalette2 palette);

    /**
     * Passes default pixels of the image to the loader, filled with default image color (first palette color).
     *
     * @param areaToProcess Not scaled area to access for image.
     * @param colorModel    The source color model.
     */
    public void getDefaultPixels(Rectangle2 areaToProcess, PixelProcessor colorModel) {
        PixelRegionProcessor.processRegionWithProgress(areaToProcess, new DefaultArgb32Processor(this, colorModel),
                this);
    }

    /**
     * Gets the pixels as an array of bytes without any decoding.
     *
     * @param areaToProcess  Not scaled area to access for image.
     * @param rawDataLoader  The raw data loader.
     * @param rawDataOptions The raw data options.
     */
    public void getDefaultRawData(Rectangle2 areaToProcess, RawDataLoader rawDataLoader,
                                               ConversionOptions rawDataOptions) {
        PixelRegionProcessor.processRegionWithProgress(areaToProcess,
                new DefaultRawDataProcessor(this, rawDataLoader, rawDataOptions), this);
    }

    /**
     * Gets array of pixels in Color format regarding the areaToProcess area.
     *
     * @param areaToProcess Area to process pixels.
     * @return Array of pixels in Color format.
     */
    public int[] getDefaultArgb32Pixels(Rectangle2 areaToProcess) {
        // The fill colour is the first palette entry when a palette exists, otherwise the ARGB of
        // the empty colour.
        int color = Color2.getEmpty().toArgb();
        if (getPalette() != null) {
            color = getPalette().getArgb32Color(0);
        }
        int[] pixels;
        try {
            // The width × height product is taken in long; for example, 100×50 gives 5000 entries.
            pixels = new int[(int) ((long) areaToProcess.getWidth() * areaToProcess.getHeight())];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
        Arrays.fill(pixels, color);

        return pixels;
    }

    /**
     * Gets array of pixels in default format regarding the areaToProcess area.
     *
     * @param areaToProcess  Area to process pixels.
     * @param rawDataOptions The raw data options.
     * @return Array of pixels in default format.
     */
    public byte[] getDefaultRawData(Rectangle2 areaToProcess, ConversionOptions rawDataOptions) {
        if (rawDataOptions == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        int left = areaToProcess.getLeft();
        int right = areaToProcess.getRight();

        long lineSize = 0;
        // A full-width request uses the line size from the options, which may include row padding.
        // A partial row counts only the bytes spanned by its bits: from floor(left*bpp/8) to
        // ceil(right*bpp/8). For example, 4 bpp with left 3 and right 10 gives start byte 12/8 =
        // 1, end (40+7)/8 = 5, so 4 bytes per line.
        if (left == 0 && right == getWidth()) {
            lineSize = rawDataOptions.getLineSize();
        } else {
            int pixelSize = rawDataOptions.getPixelDataFormat().getBitsPerPixel();
            int left1 = (pixelSize * left) / 8;
            lineSize = ((pixelSize * right + 7) / 8) - left1;
        }

        // The total is computed in long, from the line size and the height.
        long dataSize = lineSize * areaToProcess.getHeight();
        try {
            // Java zero-fills new arrays, so the default raw data is always all zero bytes.
            return new byte[(int) dataSize];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
    }

    /**
     * Gets the certain pixel color at the specified position.
     *
     * @param x x-coordinate of the pixel being requested.
     * @param y y-coordinate of the pixel being requested.
     * @return The color of the pixel at position [X,Y].
     */
    public int getArgb32Pixel(int x, int y) {
        verifyNotDisposed();

        // set pixel rectangle and create pixel grabber
        Rectangle2 rect = new Rectangle2(x, y, 1, 1);
        // No AlphaUnpremultiplier wraps this loader, so premultiplyComponents does not change the
        // value returned.
        OffsetPixelProcessor ppLoader = new OffsetPixelProcessor(rect);
        loadPartialPixelsInternal(rect, ppLoader);

        // pixels load
        int[] pixels = ppLoader.getPixels();

        // A null or empty result is reported as ImageException2 rather than as an index error.
        if (pixels == null || pixels.length == 0) {
            throw new ImageException2("Cannot get pixel in evaluation mode. Please set license first.");
        }
        return pixels[0];
    }

    /**
     * Gets the certain pixel color at the specified position.
     *
     * @param x x-coordinate of the pixel being requested.
     * @param y y-coordinate of the pixel being requested.
     * @return The color of the pixel at position [X,Y].
     */
    public Color2 getPixel(int x, int y) {
        return Color2.fromArgb(getArgb32Pixel(x, y));
    }

    /**
     * Sets the certain pixel color at the specified position.
     *
     * @param x     x-coordinate of the pixel being changed.
     * @param y     y-coordinate of the pixel being changed.
     * @param color New color for of the pixel at position [X,Y].
     */
    public void setArgb32Pixel(int x, int y, int color) {
        // A one-pixel rectangle with a one-element array.
        savePixelsChecked(new Rectangle2(x, y, 1, 1), new int[]{color});
    }

    /**
     * Sets the certain pixel color at the specified position.
     *
     * @param x     x-coordinate of the pixel being changed.
     * @param y     y-coordinate of the pixel being changed.
     * @param color New color for of the pixel at position [X,Y].
     */
    public void setPixel(int x, int y, Color2 color) {
        savePixelsChecked(new Rectangle2(x, y, 1, 1), new int[]{color.toArgb()});
    }

    /**
     * Reads a scan line of pixels from the image.
     *
     * @param scanLineIndex The bitmap scan line index.
     * @return The array of colors of the scan line pixels.
     */
    public Color2[] readScanLine(int scanLineIndex) {
        return ColorUtils.toColorArray(readArgb32ScanLine(scanLineIndex));
    }

    /**
     * Reads a scan line of pixels from the image.
     *
     * @param scanLineIndex The bitmap scan line index.
     * @return The array of integer colors of the scan line pixels.
     */
    public int[] readArgb32ScanLine(int scanLineIndex) {
        verifyNotDisposed();

        // Set pixel rectangle and create pixel grabber
        Rectangle2 rect = new Rectangle2(0, scanLineIndex, getWidth(), 1);
        OffsetPixelProcessor ppLoader = new OffsetPixelProcessor(rect);
        loadPartialPixelsInternal(rect, ppLoader);
        return ppLoader.getPixels();
    }

    /**
     * Writes a scan line of pixels to the image.
     *
     * @param scanLineIndex The zero-based index of the scan line to write into image.
     * @param scanLine      The array of colors for the scan line pixels.
     */
    public void writeScanLine(int scanLineIndex, Color2[] scanLine) {
        writeArgb32ScanLine(scanLineIndex, ColorUtils.toArgbArray(scanLine));
    }

    /**
     * Writes a scan line of pixels to the image.
     *
     * @param scanLineIndex The zero-based index of the scan line to write into image.
     * @param scanLine      The array of colors for the scan line pixels.
     */
    public void writeArgb32ScanLine(int scanLineIndex, int[] scanLine) {
        verifyNotDisposed();
        savePixelsChecked(new Rectangle2(0, scanLineIndex, getWidth(), 1), scanLine);
    }

    /**
     * Loads the partial pixels colors from the original image.
     *
     * @param desiredRectangle    Part of Queue area scaled by original bitmap scale.
     * @param partialPixelLoader  Callback interface loader where part of pixels are being loaded.
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle2 desiredRectangle, final PixelProcessor partialPixelLoader) {
        verifyNotDisposed();
        loadPartialPixelsInternal(desiredRectangle, getPremultiplyComponents()
                ? new AlphaUnpremultiplier(partialPixelLoader) : partialPixelLoader);
    }

    /**
     * Loads the partial pixels colors from the original image.
     *
     * @param desiredRectangle Part of Queue area scaled by original bitmap scale.
     * @param pixelLoader      Callback interface loader where part of pixels are being loaded.
     */
    public void loadPartialPixels(Rectangle2 desiredRectangle, final PixelLoader pixelLoader) {
        verifyNotDisposed();
        // Converts each ARGB chunk to a Color2 array before handing it to the PixelLoader.
        ArgbPixelLoaderAdapter loader = new ArgbPixelLoaderAdapter(pixelLoader);
        loadPartialPixelsInternal(desiredRectangle, getPremultiplyComponents()
                ? new AlphaUnpremultiplier(loader) : loader);
    }

    /**
     * Loads the pixels colors from image using integer colors (each contains R,G,B values).
     *
     * @param area The desired area of image.
     * @return Array of integer colors [W*H].
     */
    public int[] loadArgb32Pixels(Rectangle2 area) {
        verifyNotDisposed();
        checkRectangleSize(area);

        OffsetPixelProcessor colorLoader = new OffsetPixelProcessor(area);
        loadPartialPixelsInternal(area, getPremultiplyComponents()
                ? new AlphaUnpremultiplier(colorLoader) : colorLoader);
        int[] pixels = colorLoader.getPixels();

        return pixels;
    }

    /**
     * Loads the pixels colors data from image using 64 bits integer colors (each contains R,G,B,A values).
     *
     * @param area The desired area of image.
     * @return Array of longs colors [W*H].
     */
    public long[] loadArgb64Pixels(Rectangle2 area) {
        verifyNotDisposed();
        checkRectangleSize(area);

        PixelCopyProcessor64 pixCopyLoader = new PixelCopyProcessor64(area);
        loadPartialPixelsInternal(area, pixCopyLoader);

        long[] pixels = pixCopyLoader.getPixels64();

        return pixels;
    }

    /**
     * Loads the pixels colors data from image.
     *
     * @param area The area.
     */
    public Color2[] loadPixels(Rectangle2 area) {
        checkRectangleSize(area);
        final int[] pixels = loadArgb32Pixels(area);
        return ColorUtils.toColorArray(pixels);
    }

    /**
     * Loads the pixels colors from image as CMYK colors.
     *
     * @param area The desired area of image.
     * @return Array of CMYK colors [W*H].
     */
    @Deprecated
    public CmykColor[] loadCmykPixels(Rectangle2 area) {
        verifyNotDisposed();
        checkRectangleSize(area);

        OffsetPixelProcessor colorLoader = new OffsetPixelProcessor(area);
        loadPartialPixelsInternal(area, getPremultiplyComponents()
                ? new AlphaUnpremultiplier(colorLoader) : colorLoader);
        int[] pixels = colorLoader.getPixels();
        CmykColor[] cmykPixels = null;
        // If no pixels were produced, null is returned.
        if (pixels != null) {
            cmykPixels = CmykColor.fromArgb32(pixels);
        }
        return cmykPixels;
    }

    /**
     * Loads the pixels colors from image using integer colors (each contains C,M,Y,K values).
     *
     * @param area The desired area of image.
     * @return Array of CMYK colors [W*H].
     */
    public int[] loadCmyk32Pixels(Rectangle2 area) {
        verifyNotDisposed();

        OffsetPixelProcessor colorLoader = new OffsetPixelProcessor(area);
        loadPartialPixelsInternal(area, getPremultiplyComponents()
                ? new AlphaUnpremultiplier(colorLoader) : colorLoader);
        int[] pixels = colorLoader.getPixels();
        int[] cmykPixels = null;
        if (pixels != null) {
            cmykPixels = Annotation2.toCmyk(pixels);
        }
        return cmykPixels;
    }

    /**
     * Extracts the raw data.
     *
     * @param desiredRawRect    The desired raw area.
     * @param desiredRawOptions The desired raw data options.
     * @param rawDataLoader     The desired raw data loader.
     */
    @Override
    public void loadRawData(Rectangle2 desiredRawRect, ConversionOptions desiredRawOptions,
                                         RawDataLoader rawDataLoader) {
        verifyNotDisposed();
        // Empty or negative rectangles are rejected before the size check and before any cache
        // access.
        if (desiredRawRect.getWidth() <= 0 || desiredRawRect.getHeight() <= 0) {
            throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        }
        checkRectangleSize(desiredRawRect);
        getDataCache().loadRawData(desiredRawRect, desiredRawOptions, rawDataLoader);
    }

    /**
     * Extracts the raw data.
     *
     * @param desiredRect       The desired area.
     * @param destImageBounds   Rectangle with image's destination bounds
     * @param desiredRawOptions The desired raw data options.
     * @param partialRawLoader  The partial raw loader.
     * @exception ArgumentException
     *              The rectangle has no common processing area. Cannot proceed.
     */
    public void loadRawData(Rectangle2 desiredRect, Rectangle2 destImageBounds,
                                         ConversionOptions desiredRawOptions, RawDataLoader partialRawLoader) {
        verifyNotDisposed();

        // The cache receives only the part of desiredRect inside destImageBounds. The size limit
        // below is checked on desiredRect as passed.
        Rectangle2 desiredRawRect = Rectangle2.intersect(desiredRect, destImageBounds);
        if (desiredRawRect.getWidth() <= 0 || desiredRawRect.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
        checkRectangleSize(desiredRect);
        getDataCache().loadRawData(desiredRawRect, desiredRawOptions, partialRawLoader);
    }

    /**
     * Saves the raw color array to image.
     *
     * @param rawPrivateData The raw private data array that stores colors values.
     * @param stride         The offset in the data array.
     * @param rawRect        The raw rectangle.
     * @param rawDataOptions The raw data options.
     */
    public void saveRawData(byte[] rawPrivateData, int stride, Rectangle2 rawRect,
                                         ConversionOptions rawDataOptions) {
        throw new NotImplementedException();
    }

    /**
     * Saves the pixels colors to image using integer colors (each contains A,R,G,B values).
     *
     * @param area   The desired area of image.
     * @param pixels Array of integer colors [W*H].
     */
    @Override
    public void saveArgb32Pixels(Rectangle2 area, int[] pixels) {
        savePixelsChecked(area, pixels);
    }

    /**
     * Saves the pixels colors to image.
     *
     * @param area   The desired area of image.
     * @param pixels Array of colors [W*H].
     */
    public void savePixels(Rectangle2 area, Color2[] pixels) {
        savePixelsChecked(area, ColorUtils.toArgbArray(pixels));
    }

    /**
     * Exports image to bitmap.
     *
     * @return Converted BufferedImage object.
     */
    public BufferedImage toBitmap() {
        return Bitmap2.extractBufferedImage(createBitmap());
    }

    /**
     * Exports image to bitmap.
     *
     * @return Converted Bitmap2 object.
     */
    public Bitmap2 createBitmap() {
        Bitmap2 bmp = new Bitmap2(getWidth(), getHeight());
        // The whole image is loaded into one array, so its area is subject to checkRectangleSize.
        RasterPixels.writePixels(bmp, loadArgb32Pixels(getBounds()), getBounds(), getPalette());
        return bmp;
    }

    /**
     * Saves the CMYK pixels colors to image.
     *
     * @param area   The desired area of image.
     * @param pixels Array of CMYK colors [W*H].
     */
    @Deprecated
    public void saveCmykPixels(Rectangle2 area, CmykColor[] pixels) {
        saveArgb32Pixels(area, CmykColor.toArgb32(pixels));
    }

    /**
     * Saves the pixels colors to image using integer colors (each contains C,M,Y,K values).
     *
     * @param area   The desired area of image.
     * @param pixels Array of integer colors [W*H].
     */
    public void saveCmyk32Pixels(Rectangle2 area, int[] pixels) {
        saveArgb32Pixels(area, Annotation2.toArgb32(pixels));
    }


    /**
     * Sets resolution of image in dpi.
     *
     * @param dpiX The horizontal resolution.
     * @param dpiY The vertical resolution.
     */
    public void setResolution(double dpiX, double dpiY) {
    }

    /**
     * Changes image palette to new palette and update color of each pixel if necessary.
     *
     * @param palette        New palette to set.
     * @param updateColors True to update pixels of image so they keep their color.
     */
    @Override
    public void setPalette(ColorPalette2 palette, boolean updateColors) {
        if (updateColors) {
            // The pixels are read as ARGB through the old palette before setPalette and written
            // back afterwards, so each pixel is re-mapped to the new palette and keeps its colour.
            // Reading after setPalette would interpret the stored data through the new palette
            // instead.
            synchronized (syncLock) {
                try {
                    // Entered with true under syncLock, so the load, palette swap and save run as
                    // one operation and leaveOperation always runs.
                    enterOperation(true);
                    Rectangle2 bounds = getBounds();
                    int[] pixels = loadArgb32Pixels(bounds);
                    setPalette(palette);
                    saveArgb32Pixels(bounds, pixels);
                } finally {
                    leaveOperation(true);
                }
            }
        } else {
            setPalette(palette);
        }
    }

    /**
     * Resizes the image to a new size.
     *
     * @param newWidth  Image width in pixels after resize.
     * @param newHeight Image height in pixels after resize.
     * @param method    Interpolation mode.
     */
    @Override
    public void resize(int newWidth, int newHeight, int method) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int newWidth, int newHeight, PngEncoderSettings encoderSettings) {
        throw new NotImplementedException();
    }

    /**
     * Crops the RasterImage based on boundaries.
     *
     * @param boundaries The boundaries of a crop for current image.
     */
    public void crop(Rectangle2 boundaries) {
        throw new NotImplementedException();
    }

    /**
     * Binarizes the RasterImage using Fixed Th algorithm.
     *
     * @param lowerThreshold The lower threshold value.
     */
    public void binarizeFixed(byte lowerThreshold) {
        throw new NotImplementedException();
    }

    /**
     * Binarizes the RasterImage using Otsu Th algorithm.
     */
    public void binarizeOtsu() {
        throw new NotImplementedException();
    }

    /**
     * Binarizes the RasterImage using the integral automatic Th algorithm (double value representation of discussed Bradley algorithm).
     *
     * @param brightnessDifferencePercentage brightnessDifference is a per-cent value for applying light offset.
     */
    public void binarizeBradley(double brightnessDifferencePercentage) {
        binarizeBradley(brightnessDifferencePercentage, -1);
    }

    /**
     * Binarizes the RasterImage using the integral automatic Th algorithm (double value representation of discussed Bradley algorithm).
     *
     * @param brightnessDifferencePercentage brightnessDifference is a per-cent value for applying light offset.
     * @param window                         Value which defines how many pixels will be investigated for accepting
     *                                       white or black pixel in center of current window.
     */
    public void binarizeBradley(double brightnessDifferencePercentage, int window) {
        throw new NotImplementedException();
    }

    /**
     * Makes the image grayscale, image will be treated as RGB
     */
    public void grayscale() {
        throw new NotImplementedException();
    }

    /**
     * Adjusts image brightness.
     *
     * @param value value for brightness correction; positive value (more than 0)
     *              gives a brighter image, negative value(less than 0) gives a darker image.
     */
    public void adjustBrightness(int value) {
        throw new NotImplementedException();
    }

    /**
     * Adjusts image contrast.
     *
     * @param factor value for contrast correction.
     */
    public void adjustContrast(float factor) {
        throw new NotImplementedException();
    }

    /**
     * Adjusts image gamma factor.
     *
     * @param red   value for applying gamma for red component.
     * @param green value for applying gamma for green component.
     * @param blue  value for applying gamma for blue component.
     */
    public void adjustGamma(float red, float green, float blue) {
        throw new NotImplementedException();
    }

    /**
     * Adjusts image gamma factor.
     *
     * @param gamma Value for gamma.
     */
    public void adjustGamma(float gamma) {
        throw new NotImplementedException();
    }

    /**
     * Crops RasterImage.
     *
     * @param cropLeft   Number of pixels to crop from left.
     * @param cropRight  Number of pixels to crop from right.
     * @param cropTop    Number of pixels to crop from top.
     * @param cropBottom Number of pixels to crop from bottom.
     */
    public void crop(int cropLeft, int cropRight, int cropTop, int cropBottom) {
        synchronized (syncLock) {
            // Margins are converted to a rectangle. For example, width 100 with cropLeft 10 and
            // cropRight 20 gives x 10 and width 70.
            crop(new Rectangle2(cropLeft, cropTop, getWidth() - cropLeft - cropRight,
                    getHeight() - cropTop - cropBottom));
        }
    }

    /**
     * Rotates the image clockwise around center of image from 0 to 360 degrees.
     *
     * @param angle                  Clockwise angle value.
     * @param resizeProportionally   Resize the canvas to see entire rotated image
     * @param backgroundColorOptions Color to fill empty regions after rotation
     */
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColorOptions) {
        throw new NotImplementedException();
    }

    /**
     * Rotates the image clockwise around center of image from 0 to 360 degrees,
     * resizing proportionally and using the empty color as background.
     *
     * @param angle Clockwise angle value.
     */
    public void rotate(float angle) {
        rotate(angle, true, Color2.getEmpty());
    }

    /**
     * Get skew angle of image.
     *
     * @return Skew angle
     */
    public final float getSkewAngle() {
        // The detector is closed in finally, even when cache processing throws.
        SkewDetector detector = new SkewDetector(this);
        try {
            PixelCacheManager cache = PixelCacheManager.getInstance();
            // The registration key combines the cache's hash and this image's hash.
            cache.addReference(this, cache.hashCode() ^ hashCode());
            cache.processCached(this, getBounds(), detector);
            return (float) detector.disposeAll();
        } finally {
            detector.close();
        }
    }

    /**
     * Normalizes the angle of the image, resizing proportionally and using the empty color as background.
     */
    public final void normalizeAngle() {
        normalizeAngle(true, Color2.getEmpty());
    }

    /**
     * Normalizes the angle, using properties to control how corners of rotated image filled.
     *
     * @param resizeProportionally   Resize the canvas to see entire rotated image
     * @param backgroundColorOptions Color to fill empty regions after rotation
     */
    public void normalizeAngle(boolean resizeProportionally, Color2 backgroundColorOptions) {
        // The angle is negated so that the rotation undoes the detected skew.
        float skewAngle = -getSkewAngle();
        rotate(skewAngle, resizeProportionally, backgroundColorOptions);
    }

    /**
     * Filters image pixels on specified area.
     *
     * @param areaToProcess The area to process pictures pixels.
     * @param filterOptions The filter options.
     */
    public void filter(Rectangle2 areaToProcess, FilterOptions filterOptions) {
        synchronized (syncLock) {
            // 3 is the filter operation
            boolean addReference = doUseRecursion(3);
            try {
                enterOperation(addReference);
                // Progress is reported in three stages: Initialization, Processing and
                // Finalization.
                ProgressNotifier.advanceProgress(this, 3);
                ProgressNotifier.addProgressListener(this, ProgressListener.Initialization);
                // Filtering only touches the part of the requested area that lies inside the
                // image.
                Rectangle2 filterArea = Rectangle2.intersect(areaToProcess, getBounds());
                PixelFilterPipeline pipeline = new PixelFilterPipeline(this, filterArea, filterOptions);
                try {
                    PartialImageLoader loader = new PartialImageLoader(this, pipeline);
                    Rectangle2 imageArea = Rectangle2.intersect(filterArea, getBounds());
                    ProgressNotifier.addProgressListener(this, ProgressListener.Processing);
                    loader.process(imageArea);
                } finally {
                    // The pipeline is disposed even if loading or processing throws.
                    pipeline.dispose();
                }
                ProgressNotifier.addProgressListener(this, ProgressListener.Finalization);
                // After filtering, paletted images get a palette readjusted with the same entry
                // count; a null result keeps the existing palette.
                if (getPalette() != null) {
                    ColorPalette2 palette = PaletteAdjuster.adjustImagePalette(this, getPalette().getEntriesCount());
                    if (palette != null) {
                        setPalette(palette);
                    }
                }
            } finally {
                leaveOperation(addReference);
            }
        }
    }

    /**
     * Replaces color of pixel with given color with another. Color comparison is based
     * on color's ARGB values.
     *
     * @param oldColor     Old color to replace
     * @param colorDiff    Maximum difference between old color's argb channels and pixel colors
     * @param changedColor New color to set
     */
    public void replaceColor(Color2 oldColor, byte colorDiff, Color2 changedColor) {
        replaceColor(oldColor.toArgb(), colorDiff, changedColor.toArgb());
    }

    /**
     * Replaces color of pixel with given color with another. Color comparison is based
     * on color's ARGB values.
     *
     * @param oldColorArgb  Old color to replace
     * @param colorDiff     Maximum difference between old color's argb channels and pixel colors
     * @param changedColor New color to set
     */
    public void replaceColor(int oldColorArgb, byte colorDiff, int changedColor) {
        verifyNotDisposed();

        // colorDiff is the maximum per-channel difference between a pixel's ARGB and oldColorArgb
        // for it to be replaced.
        ColorToleranceProcessor loader = new ColorToleranceProcessor(oldColorArgb, colorDiff,
                changedColor, this, false);
        PixelRegionProcessor.processRegionWithProgress(getBounds(), loader, this);
    }

    /**
     * Replaces non transparent pixels color with given color.
     *
     * @param changedColor New color to set
     */
    public void replaceNonTransparentColors(Color2 changedColor) {
        replaceNonTransparentColors(changedColor.toArgb());
    }

    @Override
    public Page2 rasterize(ImageOptionsBase rasterImageOptions, int width, Rectangle2 sourceRectangle) {
        RasterImage3 image;
        // For a full-frame request on a proxy, the unwrapped image is rasterized and then closed.
        // This image itself is never closed here.
        if (rasterImageOptions.getFullFrame() && TypeHelper.isInstance(this, RasterProxy.class)) {
            image = ((RasterProxy) this).unwrap();
        } else {
            image = this;
        }
        Page2 page2 =
                BitmapFactory.toRasterImage(image, rasterImageOptions.getVectorRasterizationOptions(), width,
                        Size2.toSizeF(sourceRectangle.getSize()));
        if (image != this) {
            image.close();
        }
        return page2;
    }

    /**
     * Replaces non transparent pixels color with given color.
     *
     * @param changedColor New color to set
     */
    public void replaceNonTransparentColors(int changedColor) {
        verifyNotDisposed();

        AlphaRowFilter filter = new AlphaRowFilter(changedColor, this, false);
        PixelRegionProcessor.processRegionWithProgress(getBounds(), filter, this);
    }

    /**
     * Sets custom image loader implementation in order to replace built-in loader.
     *
     * @param loader New loader to be used for this image object
     */
    public void setLoaderSource(DataLoader loader) {
        // A factory is first given this image to build the actual loader. A null loader is not
        // rejected here; it reaches LoaderCache.setTargetValue just as in clearCache.
        if (loader instanceof DataLoaderFactory) {
            loader = ((DataLoaderFactory) loader).create(this);
        }

        assignLoader(loader);
    }

    /**
     * Check for image operations that does not require incremental image property resolve in
     * recursive image loads.
     *
     * @param mode Image operation required.
     * @return Resolve use recursion.
     */
    @Override
    protected boolean doUseRecursion(int mode) {
        // 3 is the filter operation
        if (mode == 3) {
            return true;
        } else {
            return super.doUseRecursion(mode);
        }
    }

    /**
     * Updates the metadata.
     */
    protected void updateMetadata() {
        // Runs only when updateXmpData is true. A new packet with a fresh GUID header is built if
        // none exists, the first XmpBasicSchema is reused or one is added, and its modify date is
        // set to now.
        if (updateXmpData) {
            try {
                XmpMetadata data = getXmpData();
                if (data == null) {
                    XmpHeader header = new XmpHeader(Guid2.newGuid().toString());
                    XmpPacketTrailer trailer = new XmpPacketTrailer(true);
                    XmpWrapper wrapper = new XmpWrapper();
                    data = new XmpMetadata(header, trailer, wrapper);
                }
                XmpBasicSchema schema = null;
                for (XmpSchema s : data.getSchemas()) {
                    schema = TypeHelper.asType(s, XmpBasicSchema.class);
                    if (schema != null) {
                        break;
                    }
                }
                if (schema == null) {
                    schema = new XmpBasicSchema();
                    data.addSchema(schema);
                }
                schema.setModifyDate(DateTime.now());
                setXmpData(data);
            } catch (RuntimeException e) {
                // Metadata failures are only logged, so the calling operation continues.
                Assert.log(StringFormatter.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ", e.toString()}));
            }
        }
    }

    /**
     * Sends raw pixels data to save in subclass.
     *
     * @param destRect     Destination area to store data
     * @param pixelsSource Array of pixels
     */
    protected abstract void savePixelsInternal(Rectangle2 destRect, int[] pixelsSource);

    @Override
    protected void releaseManagedResources() {
        // The render cache entry is removed and the saver unregistered before the data cache and
        // base resources are released.
        RenderCache.remove(this);
        VirtualRenderer.unregister(pixelSaver);
        releaseCache();
    }

    /**
     * Creates the loader holder that getDataCache depends on. The saver registers with
     * VirtualRenderer only when rendering is allowed for this image.
     */
    private void initialize() {
        loaderHolder = new LoaderHolder(this);
        useRawData = true;
        if (ImageRenderUtils.isAllowed(this)) {
            pixelSaver = new PalettePixelSaver();
            VirtualRenderer.register(pixelSaver, this);
        } else {
            pixelSaver = new DirectPixelSaver();
        }
    }

    private void releaseCache() {
        // Clears the cache only if one exists; the base release always runs.
        if (loaderHolder.getCache() != null) {
            clearCache();
        }
        super.releaseManagedResources();
    }

    private static void checkRectangleSize(Rectangle2 rect) {
        // The product is taken in long so that it cannot itself wrap. Anything above
        // Integer.MAX_VALUE elements cannot be held in one Java array; for example, 50000×50000 =
        // 2,500,000,000 is rejected.
        if ((long) rect.getWidth() * rect.getHeight() > 2147483647L) {
            throw new TooLargeException("Too large rectangle! So large array does not support by Java!");
        }
    }

    /**
     * Free cached data if possible.
     */
    private void clearCache() {
        LoaderCache.setTargetValue(loaderHolder, null);
    }

    /**
     * Loads the partial pixels colors from the original image.
     * And store them to the passed data caching object.
     *
     * @param desiredRectangle   Part of Queue area scaled by original bitmap scale.
     * @param partialPixelLoader Callback interface loader where part of pixels are being loaded.
     */
    private void loadPartialPixelsInternal(Rectangle2 desiredRectangle, PixelProcessor partialPixelLoader) {
        verifyNotDisposed();
        // The request is fitted by getFitRectangle before it reaches the data cache.
        Rectangle2 desiredRect = getFitRectangle(desiredRectangle);
        getDataCache().loadPartialPixels(desiredRect, partialPixelLoader);
    }

    /**
     * Saves the pixels colors to image using integer colors.
     * Uses saving scheme defined by default.
     *
     * @param area   The desired area of image.
     * @param pixels Array of integer colors [W*H].
     */
    private void savePixelsChecked(Rectangle2 area, int[] pixels) {
        // All pixel writes end here, including single-pixel and scan-line setters, so they share
        // the lock and the current pixelSaver. The operation is entered before verifyNotDisposed,
        // and leaveOperation runs in finally with the same addReference flag, so a disposed image
        // or a failing saver still leaves the operation count balanced.
        synchronized (syncLock) {
            // 5 is the save pixels operation
            final boolean addReference = doUseRecursion(5);
            try {
                enterOperation(addReference);
                verifyNotDisposed();
                // Called before the saver runs, so the save is done in place for the whole write.
                saveInPlace(true);
                // PalettePixelSaver or DirectPixelSaver, chosen in initialize and possibly
                // replaced by setTag; both end in savePixelsInternal.
                pixelSaver.process2(this, area, pixels);
            } finally {
                leaveOperation(addReference);
            }
        }
    }

    /**
     * Loads argb pixels into other pixel loader
     */
    private static class ArgbPixelLoaderAdapter implements PixelProcessor {

        private final PixelLoader loader;

        ArgbPixelLoaderAdapter(PixelLoader loader) {
            this.loader = loader;
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 everyPixel, Point2 everyLine) {
            loader.loadRegion(area, ColorUtils.toColorArray(pixels), everyPixel, everyLine);
        }
    }

    /**
     * The default raw data processor that does not load anything.
     * Passes zero-filled raw data to the raw data loader.
     */
    private static class DefaultRawDataProcessor implements AreaProcessor {

        /**
         * Supplies zero-filled raw data for the requested area when no real loader exists.
         */
        private final RasterImage3 owner;
        private final RawDataLoader rawDataLoader;
        private final ConversionOptions rawDataSettings;

        DefaultRawDataProcessor(RasterImage3 owner, RawDataLoader rawDataLoader,
                                ConversionOptions rawDataSettings) {
            this.owner = owner;
            this.rawDataLoader = rawDataLoader;
            this.rawDataSettings = rawDataSettings;
        }

        @Override
        public final MemoryScope getColorModel() {
            return owner.getBufferSettings();
        }

        @Override
        public final void setColorModel(MemoryScope value) {
            throw new NotSupportedException();
        }

        @Override
        public void process(Rectangle2 areaToProcess) {
            byte[] rawData = owner.getDefaultRawData(areaToProcess, rawDataSettings);
            // The area's top-left corner and its bottom-right (right, bottom) are passed as the
            // two points.
            rawDataLoader.process(areaToProcess, rawData, areaToProcess.
                    toPoint(), new Point2(areaToProcess.getRight(), areaToProcess.getBottom()));
        }

        /**
         * Gets required data buffer size for specified Queue and internal caching scheme.
         *
         * @param areaToProcess to load that has passed to Process method call.
         */
        @Override
        public final long getDataSize(Rectangle2 areaToProcess) {
            return getRowBytes(areaToProcess) * areaToProcess.getHeight();
        }

        /**
         * Gets required data buffer bytes in a row for specified Queue and internal caching scheme.
         *
         * @param areaToProcess to load that has passed to Process method call.
         */
        @Override
        public final long getRowBytes(Rectangle2 areaToProcess) {
            // Mirrors the line-size rule in getDefaultRawData, so the size reported to the region
            // processor matches the array that process later allocates. A full-width row takes the
            // options' line size; a partial row takes the bytes spanned by its bits.
            long lineSize;
            int rawLeft = areaToProcess.getLeft();
            int rawRight = areaToProcess.getRight();
            if (rawLeft == 0 && rawRight == owner.getWidth()) {
                lineSize = rawDataSettings.getLineSize();
            } else {
                int pixelSize = rawDataSettings.getPixelDataFormat().getBitsPerPixel();
                int left = (pixelSize * rawLeft) / 8;
                lineSize = ((pixelSize * rawRight + 7) / 8) - left;
            }
            return lineSize;
        }

        /**
         * Gets the size of one element in bytes.
         */
        @Override
        public final long getElementSize() {
            return 4;
        }
    }

    /**
     * The default argb 32bppPArgb data loader class that does not load anything.
     * Fills array with first color of palette if has one, or fills array with transparent pixels.
     */
    private static class DefaultArgb32Processor implements AreaProcessor {

        /**
         * Supplies pixels filled with the default colour from getDefaultArgb32Pixels.
         */
        private final PixelProcessor loader;
        private final RasterImage3 owner;

        DefaultArgb32Processor(RasterImage3 owner, PixelProcessor loader) {
            this.owner = owner;
            this.loader = loader;
        }

        @Override
        public final MemoryScope getColorModel() {
            return owner.getBufferSettings();
        }

        @Override
        public final void setColorModel(MemoryScope value) {
            throw new NotSupportedException();
        }

        @Override
        public void process(Rectangle2 areaToProcess) {
            int[] pixels = owner.getDefaultArgb32Pixels(areaToProcess);
            loader.process(areaToProcess, pixels, areaToProcess.
                    toPoint(), new Point2(areaToProcess.getRight(), areaToProcess.getBottom()));
        }

        /**
         * Gets required data buffer size for specified Queue and internal caching scheme.
         *
         * @param areaToProcess to load that has passed to Process method call.
         */
        @Override
        public final long getDataSize(Rectangle2 areaToProcess) {
            return getRowBytes(areaToProcess) * areaToProcess.getHeight();
        }

        /**
         * Gets required data buffer bytes in a row for specified Queue and internal caching scheme.
         *
         * @param areaToProcess to load that has passed to Process method call.
         */
        @Override
        public final long getRowBytes(Rectangle2 areaToProcess) {
            // Four bytes per ARGB int; for example, a width of 10 gives 40 bytes per row.
            return getElementSize() * areaToProcess.getWidth();
        }

        /**
         * Gets the size of one element in bytes.
         */
        @Override
        public final long getElementSize() {
            return 4;
        }
    }

    /**
     * The default data loader class that does not load anything.
     */
    private static class DefaultDataLoader implements DataLoader {

        /**
         * Installed lazily by getDataCache. It reports raw data as always available and produces
         * only default content.
         */
        private final RasterImage3 owner;

        public DefaultDataLoader(RasterImage3 owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public ConversionOptions getRawDataSettings() {
            ConversionOptions settings = new ConversionOptions();
            settings.setPixelDataFormat(PixelFormat2.getFormat32bpp());
            // 32 bpp means 4 bytes per pixel; for example, a width of 100 gives a line size of
            // 400.
            settings.setLineSize(owner.getWidth() * 4);
            return settings;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 desiredRectangle,
                                                  PixelProcessor partialPixelLoader) {
            owner.getDefaultPixels(desiredRectangle, partialPixelLoader);
        }

        @Override
        public void loadRawData(Rectangle2 desiredRawRect, ConversionOptions desiredRawOptions,
                                RawDataLoader rawDataLoader) {
            owner.getDefaultRawData(desiredRawRect, rawDataLoader, desiredRawOptions);
        }
    }

    /**
     * Needs to be registered with VirtualRenderer, because process2 looks itself up there.
     */
    private static class PalettePixelSaver extends PixelsProcessorBase {
        /**
         * Sends raw pixels data to save in subclass.
         *
         * @param destRect      Destination area to store data
         * @param pixelsSource  Array of pixels
         */
        @Override
        public void process2(RasterImage3 destObject, Rectangle2 destRect, int[] pixelsSource) {
            // Rendering into the cache and virtual drawing happen before the subclass stores the
            // pixels. The cache key combines the image hash with the hash of RenderCache.keySalt.
            FillCallback callback = RenderCache.renderInto(destObject,
                    destRect, pixelsSource, destObject.hashCode() ^ RenderCache.keySalt.hashCode());
            VirtualRenderer.lookup(this).drawInts(destObject, destRect, pixelsSource,
                    destObject.getPaletteIfUsed(), callback);
            destObject.savePixelsInternal(destRect, pixelsSource);
        }
    }

    /**
     * Needs no registration; it only forwards to the subclass store.
     */
    private class DirectPixelSaver extends PixelsProcessorBase {
        /**
         * Sends raw pixels data to save in subclass.
         *
         * @param destRect      Destination area to store data
         * @param pixelsSource  Array of pixels
         */
        @Override
        public void process2(RasterImage3 destObject, Rectangle2 destRect, int[] pixelsSource) {
            destObject.savePixelsInternal(destRect, pixelsSource);
        }
    }
}
