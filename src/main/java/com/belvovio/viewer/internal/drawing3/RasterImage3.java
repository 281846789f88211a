/*
 * Abstract base for raster images that sends every pixel read through a replaceable loader and
 * every pixel write through a replaceable write strategy. Reads check disposal and size, may wrap
 * the consumer in an UnpremultiplyProcessor, and meet in processPixels, which clips the rectangle
 * and hands it to the loader held in dataLoaderHolder. Writes meet in writeArgb32Rectangle, which
 * locks syncRoot and passes the values to the current Reader, which ends in the subclass hook
 * processArgb32. The loader holder and the Reader are shared state chosen in initialize, swapped
 * by setSource and setLoader, and released through resourceReleaseList and
 * releaseManagedResources.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.external.vendor.imaging.converters.ImageConverter;
import com.belvovio.viewer.internal.common.api.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.common.api.imaging.exceptions.ImagingException2;
import com.belvovio.viewer.internal.common.api.imaging.filters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.disposal.ManagedResource;
import com.belvovio.viewer.internal.common.api.imaging.internal.disposal.ReleaseAction;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.FileInfo2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.common.api.imaging.internal.filters.FilterProcessor;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.c.a.i.internal.indexed.RegionCache;
import com.belvovio.viewer.internal.licensing.PayloadReader;
import com.belvovio.viewer.internal.licensing.TextRenderer;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.common.api.imaging.internal.metadata.XmpBasicKeys;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.PixelRegionHelper;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.pagerender.RasterBitmapFactory;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AlphaMaskProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.common.api.imaging.internal.resampling.CellRange2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorReplacer;
import com.belvovio.viewer.internal.common.api.imaging.internal.resampling.DataLoaderFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntPixelRegionCopier;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LoadedPixelCache;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LongPixelRegionCopier;
import com.belvovio.viewer.internal.common.api.imaging.internal.resampling.MailAddress;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProgressiveRegionProcessor;
import com.belvovio.viewer.internal.common.api.imaging.internal.resampling.Reader;
import com.belvovio.viewer.internal.common.api.imaging.internal.resampling.ScaleInfo;
import com.belvovio.viewer.internal.common.api.imaging.internal.resampling.SeriesNameField;
import com.belvovio.viewer.internal.common.api.imaging.internal.resampling.TitleField;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.UnpremultiplyProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.common.api.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.skew.SkewDetector;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.common.api.imaging.internal.transparency.OpacityAccumulator;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.c.a.i.quantization.ColorPaletteAdjuster;
import com.belvovio.viewer.internal.xmp3.XmpHeader;
import com.belvovio.viewer.internal.xmp3.XmpMeta;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;
import com.belvovio.viewer.internal.xmp3.XmpPacketTrailer;
import com.belvovio.viewer.internal.xmp3.XmpSchema;
import com.belvovio.viewer.internal.external.library.imaging.xmp.schemas.basic.XmpBasicSchema;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;

/**
 * Implements DataLoader and PixelSink itself, so AreaProcessor calls in this class pass the image
 * as the sink argument alongside the region processor.
 */
public abstract class RasterImage3 extends Image2 implements DataLoader, PixelSink {
    /**
     * Final and set to the empty color at construction; setTransparentColor(Color2) copies into
     * this same object instead of replacing the reference.
     */
    private final Color2 emptyColor;
    /**
     * Holds ResourceReleaser entries; initialize adds the first, setSource clears and re-adds one
     * for the processor now in use, and disposeResources clears it.
     */
    private final ManagedResource resourceReleaseList;
    protected XmpMetadata xmpData;
    /**
     * Gate for updateMetadata; while false that method does nothing.
     */
    private boolean updateXmpData;
    /**
     * When true, the ARGB32 read paths wrap their consumer in UnpremultiplyProcessor; the 64-bit
     * and single-pixel or scan-line reads do not.
     */
    private boolean premultiplyComponents;
    private boolean useRawData;
    /**
     * Created in initialize and bound to this image; getLoader fills it lazily and clearLoader
     * empties it.
     */
    private ScaleInfo dataLoaderHolder;
    /**
     * Together with the two fields below, copied by getRawDataSettings onto whatever settings
     * object the current loader returns.
     */
    private IndexedColorConverter rawIndexedColorConverter;
    private CustomColorConverter rawCustomColorConverter;
    private int rawFallbackIndex;
    /**
     * Write strategy used by writeArgb32Rectangle; picked in initialize and possibly replaced in
     * setSource.
     */
    private Reader pixelProcessor;

    /**
     * resourceReleaseList must be assigned before initialize() runs, because initialize adds the
     * first ResourceReleaser to it.
     */
    protected RasterImage3() {
        this.updateXmpData = false;
        this.premultiplyComponents = false;
        this.useRawData = true;
        this.emptyColor = Color2.getEmpty();
        this.resourceReleaseList = new ManagedResource();
        this.initialize();
    }

    /**
     * Same defaults and order as the no-argument constructor, with the palette handed to the
     * superclass first.
     */
    protected RasterImage3(final Palette palette) {
        super(palette);
        this.updateXmpData = false;
        this.premultiplyComponents = false;
        this.useRawData = true;
        this.emptyColor = Color2.getEmpty();
        this.resourceReleaseList = new ManagedResource();
        this.initialize();
    }

    public boolean getPremultiplyComponents() {
        return this.premultiplyComponents;
    }

    public void setPremultiplyComponents(final boolean value) {
        this.premultiplyComponents = value;
    }

    public boolean getUseRawData() {
        return this.useRawData;
    }

    public void setUseRawData(final boolean value) {
        this.useRawData = value;
    }

    public boolean getUpdateXmpData() {
        return this.updateXmpData;
    }

    public void setUpdateXmpData(final boolean value) {
        this.updateXmpData = value;
    }

    public XmpMetadata getXmpData() {
        throw new NotImplementedException();
    }

    public void setXmpData(final XmpMetadata value) {
        throw new NotImplementedException();
    }

    public IndexedColorConverter getRawIndexedColorConverter() {
        return this.rawIndexedColorConverter;
    }

    public void setRawIndexedColorConverter(final IndexedColorConverter value) {
        this.rawIndexedColorConverter = value;
    }

    public CustomColorConverter getRawCustomColorConverter() {
        return this.rawCustomColorConverter;
    }

    public void setRawCustomColorConverter(final CustomColorConverter value) {
        this.rawCustomColorConverter = value;
    }

    public int getRawFallbackIndex() {
        return this.rawFallbackIndex;
    }

    public void setRawFallbackIndex(final int value) {
        this.rawFallbackIndex = value;
    }

    /**
     * Asks the current loader for its settings and then overwrites the converters and fallback
     * index with this image's values. With DefaultDataLoader the object is new on each call:
     * Rgb32Bpp with line size width * 4, so a 100-pixel-wide image gives 400.
     */
    @Override
    public RawDataSettings2 getRawDataSettings() {
        final RawDataSettings2 rawDataSettings = this.getLoader().getRawDataSettings();
        rawDataSettings.setIndexedColorConverter(this.rawIndexedColorConverter);
        rawDataSettings.setFallbackIndex(this.rawFallbackIndex);
        rawDataSettings.setCustomColorConverter(this.rawCustomColorConverter);
        return rawDataSettings;
    }

    /**
     * Decided only by the raw data format; the base format here is RgbIndexed1Bpp, so this is true
     * unless getRawDataFormat is overridden.
     */
    @Override
    public boolean isUsePalette() {
        return this.getRawDataFormat().isIndexed();
    }

    /**
     * Returns null whenever the raw format is not indexed, even if a palette is set;
     * CachingProcessor passes this value to the renderer.
     */
    public final Palette getIndexedPalette() {
        return this.isUsePalette() ? this.getPalette() : null;
    }

    public PixelFormat2 getRawDataFormat() {
        return PixelFormat2.getRgbIndexed1Bpp();
    }

    public int getRawLineSize() {
        return 0;
    }

    /**
     * Calls getLoader, so it may create the default loader, which always answers true.
     */
    @Override
    public boolean isRawDataAvailable() {
        this.verifyNotDisposed();
        return this.getLoader().isRawDataAvailable();
    }

    /**
     * Fixed at 96 dpi here, and the resolution setters below discard their value, so
     * prepareSaveOptions fills in 96 x 96 unless a subclass overrides these.
     */
    public double getHorizontalResolution() {
        return 96.0;
    }

    public void setHorizontalResolution(final double value) {
    }

    public double getVerticalResolution() {
        return 96.0;
    }

    public void setVerticalResolution(final double value) {
    }

    public boolean hasTransparentColor() {
        return false;
    }

    public void setTransparentColor(final boolean value) {
    }

    public boolean hasAlpha() {
        return false;
    }

    public Color2 getTransparentColor() {
        return Color2.getEmpty();
    }

    public void setTransparentColor(final Color2 value) {
        value.copyTo(this.emptyColor);
    }

    /**
     * Runs an OpacityAccumulator over the full bounds through AreaProcessor, so every pixel is
     * read once before the opacity is returned.
     */
    public float getImageOpacity() {
        final OpacityAccumulator accumulator = new OpacityAccumulator(this);
        AreaProcessor.processArea(this.getBounds(), accumulator, this);
        return accumulator.getOpacity();
    }

    protected DataLoader getDataLoader() {
        return this.getLoader().getDataLoader();
    }

    /**
     * Null is rejected with ArgumentNullException; any other value replaces the loader in the
     * holder.
     */
    protected void setDataLoader(final DataLoader value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.setLoader(value);
    }

    /**
     * A LoadOptions2 is unwrapped to its inner source before being stored. PayloadReader.readValue
     * picks the write strategy: 2 gives DirectProcessor, 1 gives a CachingProcessor attached to
     * this image, and any other value, including 0 for a null source, keeps the current one. The
     * old processor is released before it is replaced, and the release list is then rebuilt so
     * disposal releases the processor now in effect.
     */
    @Override
    public void setSource(final Object value) {
        Object value2 = value;
        if (TypeHelper.isInstanceOf(value2, LoadOptions2.class)) {
            value2 = ((LoadOptions2) value2).getSource();
        }
        super.setSource(value2);
        final int outputType = (value2 != null) ? PayloadReader.readValue(value2) : 0;
        if (outputType == 2) {
            TextRenderer.release(this.pixelProcessor);
            this.pixelProcessor = new DirectProcessor();
        }
        else if (outputType == 1) {
            TextRenderer.release(this.pixelProcessor);
            this.pixelProcessor = new CachingProcessor();
            TextRenderer.attach(this.pixelProcessor, this);
        }
        this.resourceReleaseList.clear();
        this.resourceReleaseList.add(new ResourceReleaser(this.dataLoaderHolder, this.pixelProcessor));
    }

    public Palette getPaletteOrNull() {
        if (this.getPalette() != null) {
            return this.getPalette();
        }
        return null;
    }

    /**
     * Only replaces a palette that already exists; with no current palette nothing changes and
     * false is returned.
     */
    public boolean trySetPalette(final Palette palette) {
        final boolean oldPalette = this.getPalette() != null;
        if (oldPalette) {
            this.setPalette(palette);
        }
        return oldPalette;
    }

    /**
     * Lazily installs a DefaultDataLoader when the holder is empty, so reads on an image with no
     * loader yield default pixels instead of failing.
     */
    private MailAddress getLoader() {
        if (this.dataLoaderHolder.getValue() == null) {
            this.setLoader(new DefaultDataLoader(this));
        }
        return this.dataLoaderHolder.getValue();
    }

    private void setLoader(final DataLoader dataLoader) {
        CellRange2.assign(this.dataLoaderHolder, dataLoader);
    }

    /**
     * Resolution settings are filled in only when the options have none and both resolutions are
     * positive; a zero or negative value leaves them unset before the superclass runs.
     */
    @Override
    public void prepareSaveOptions(final Stream2 stream, final ExportOptions optionsBase, final Rectangle2 sourceRect) {
        this.verifyNotDisposed();
        if (optionsBase == null) {
            throw new ArgumentNullException("optionsBase");
        }
        if (optionsBase.getResolutionSettings() == null) {
            final double h = this.getHorizontalResolution();
            final double v = this.getVerticalResolution();
            if (h > 0.0 && v > 0.0) {
                optionsBase.setResolutionSettings(new ImageResolution(h, v));
            }
        }
        super.prepareSaveOptions(stream, optionsBase, sourceRect);
    }

    public Date getModifyDate(final boolean useFileInfo) {
        return DateTime.toDate(this.getLastModifiedDate(useFileInfo));
    }

    /**
     * First tries the file's "G" property when the file path exists; errors there are only logged.
     * When fallbackToCurrentDate is true and the file read succeeded, that value wins at once.
     * Otherwise the first XmpBasicSchema holding MODIFY_DATE is used, read as a DateTime or, on
     * ClassCastException, parsed as a string. Failing both, a non-empty file value is parsed; if
     * nothing was found an ImagingException is thrown.
     */
    public DateTime getLastModifiedDate(final boolean fallbackToCurrentDate) {
        String res = StringHelper.EMPTY;
        boolean getLastModified = false;
        try {
            try {
                final String filePath = this.getFilePath();
                if (!StringHelper.isNullOrEmpty(filePath) && FileUtil.fileExists(filePath)) {
                    final FileInfo2 fileInfo = new FileInfo2(filePath);
                    fileInfo.load();
                    res = fileInfo.getMetadata().getProperty("G");
                    getLastModified = true;
                }
            }
            catch (RuntimeException exc) {
                Debug2.writeMessage(StringHelper.concat(new String[] { "Exception on RasterImage.GetModifyDate: ",
                        exc.toString() }));
            }
            if (fallbackToCurrentDate && getLastModified) {
                return DateTime.parse(res);
            }
            final XmpMetadata xmp = this.getXmpData();
            if (xmp != null) {
                for (final XmpSchema schema : xmp.getSchemas()) {
                    final XmpBasicSchema xmpBasicSchema = TypeHelper.tryCast(schema, XmpBasicSchema.class);
                    if (xmpBasicSchema != null && xmpBasicSchema.containsKey(XmpBasicKeys.MODIFY_DATE)) {
                        try {
                            return TypeHelper.cast(xmpBasicSchema.get_Item(XmpBasicKeys.MODIFY_DATE), DateTime.class)
                                    .toDateTime();
                        }
                        catch (ClassCastException e) {
                            return DateTime.parse((String) xmpBasicSchema.get_Item(XmpBasicKeys.MODIFY_DATE));
                        }
                    }
                }
            }
        }
        catch (RuntimeException exc2) {
            throw new ImagingException("Couldn't get the last modified date for the image", exc2);
        }
        if (!StringHelper.isNullOrEmpty(res)) {
            return DateTime.parse(res);
        }
        throw new ImagingException("Couldn't get the last modified date for the image");
    }

    /**
     * Delegates with a null palette, leaving the palette choice to the subclass implementation.
     */
    public void dither(int bitsPerPixel, int colorsCount) {
        this.dither(bitsPerPixel, colorsCount, null);
    }

    public abstract void dither(int p0, int p1, Palette p2);

    /**
     * Used by DefaultDataLoader: DefaultPixelLoader feeds each region filled with the default
     * color to the given processor.
     */
    public void getDefaultPixels(final Rectangle2 rectangle, final PixelProcessor pixelProcessor) {
        AreaProcessor.processArea(rectangle,
                new DefaultPixelLoader(this, pixelProcessor), this);
    }

    public void getDefaultRawData(final Rectangle2 rectangle, final RawDataProcessor rawDataProcessor,
                                         final RawDataSettings2 rawDataSettings) {
        AreaProcessor.processArea(rectangle, new RawDataLoader(this, rawDataProcessor, rawDataSettings),
                this);
    }

    /**
     * The fill color is palette entry 0 when a palette exists, else the empty color's ARGB. Width
     * times height is computed in long before the int cast; a 3 x 2 rectangle gives 6 entries all
     * set to that color.
     */
    public int[] getDefaultArgb32Pixels(final Rectangle2 rectangle) {
        int defaultColor = Color2.getEmpty().toArgb();
        if (this.getPalette() != null) {
            defaultColor = this.getPalette().getArgb32Color(0);
        }
        int[] pixels;
        try {
            pixels = new int[(int) ((long) rectangle.getWidth() * rectangle.getHeight())];
        }
        catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
        Arrays.fill(pixels, defaultColor);
        return pixels;
    }

    /**
     * Full-width rows from x 0 take the line size from the settings; otherwise the size is derived
     * from bits per pixel, where pixelByteSize holds bits. With 32 bpp, left 2 and right 5:
     * correction is 2*32/8 = 8, (5*32+7)/8 = 20, so 12 bytes, three pixels. With 1 bpp, left 3,
     * right 10: correction 0, (10+7)/8 = 2 bytes. The returned array is zero-filled.
     */
    public byte[] getDefaultRawData(final Rectangle2 rectangle, final RawDataSettings2 rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }
        long lineSize;
        final int left = rectangle.getLeft();
        final int rowSize = rectangle.getRight();
        if (left == 0 && rowSize == this.getWidth()) {
            lineSize = rawDataSettings.getLineSize();
        }
        else {
            final int pixelByteSize = rawDataSettings.getPixelDataFormat().getBitsPerPixel();
            final int lineCorrection = left * pixelByteSize / 8;
            lineSize = (rowSize * pixelByteSize + 7) / 8 - lineCorrection;
        }
        final long totalSize = lineSize * rectangle.getHeight();
        try {
            return new byte[(int) totalSize];
        }
        catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
    }

    /**
     * Reads a 1 x 1 region without unpremultiplying; an empty or null result from the copier is
     * turned into an ImagingException instead of an index error.
     */
    public int getArgb32Pixel(final int x, final int y) {
        this.verifyNotDisposed();
        final Rectangle2 rectangle = new Rectangle2(x, y, 1, 1);
        final IntPixelRegionCopier pixelRegionCopier = new IntPixelRegionCopier(rectangle);
        this.processPixels(rectangle, pixelRegionCopier, false);
        final int[] pixels = pixelRegionCopier.getPixels();
        if (pixels == null || pixels.length == 0) {
            throw new ImagingException("Cannot get pixel in evaluation mode. Please set license first.");
        }
        return pixels[0];
    }

    public Color2 getPixel(final int x, final int y) {
        return Color2.fromArgb(this.getArgb32Pixel(x, y));
    }

    /**
     * Each single-pixel write goes through the full lock, mode and write-strategy path, so writing
     * many pixels this way is far slower than one rectangle write.
     */
    public void setArgb32Pixel(final int x, final int y, final int color) {
        this.writeArgb32Rectangle(new Rectangle2(x, y, 1, 1), new int[] { color });
    }

    public void setPixel(final int x, final int y, final Color2 color) {
        this.writeArgb32Rectangle(new Rectangle2(x, y, 1, 1), new int[] { color.toArgb() });
    }

    public Color2[] readScanLine(final int y) {
        return ArgbColors.toColorArray(this.readArgb32ScanLine(y));
    }

    /**
     * Reads one full-width row without the unpremultiply wrapper and without checkRectangleSize,
     * since width times 1 always fits an int.
     */
    public int[] readArgb32ScanLine(final int y) {
        this.verifyNotDisposed();
        final Rectangle2 rectangle = new Rectangle2(0, y, this.getWidth(), 1);
        final IntPixelRegionCopier pixelRegionCopier = new IntPixelRegionCopier(rectangle);
        this.processPixels(rectangle, pixelRegionCopier, false);
        return pixelRegionCopier.getPixels();
    }

    public void writeScanLine(final int y, final Color2[] colorsLine) {
        this.writeArgb32ScanLine(y, ArgbColors.toArgbArray(colorsLine));
    }

    public void writeArgb32ScanLine(final int y, final int[] argbLine) {
        this.verifyNotDisposed();
        this.writeArgb32Rectangle(new Rectangle2(0, y, this.getWidth(), 1), argbLine);
    }

    /**
     * Hands a copy of the rectangle down the read path, so the caller's rectangle object is not
     * the one passed to the loader.
     */
    @Override
    public void loadPartialArgb32Pixels(final Rectangle2 rectangle, final PixelProcessor pixelProcessor) {
        this.loadPixelsWithProcessor(rectangle.copy(), pixelProcessor, false);
    }

    /**
     * useOriginal is forwarded to the loader's force-render flag by processPixels.
     */
    public final void loadPixelsWithProcessor(final Rectangle2 rectangle, final PixelProcessor pixelProcessor,
                                                     final boolean useOriginal) {
        this.verifyNotDisposed();
        this.processPixels(rectangle, this.getPremultiplyComponents() ? new UnpremultiplyProcessor(pixelProcessor)
                : pixelProcessor, useOriginal);
    }

    /**
     * PartialPixelLoader turns each ARGB int chunk into Color2 values before passing it to the
     * DefaultState.
     */
    public void loadPartialPixels(final Rectangle2 rectangle, final DefaultState processor) {
        this.verifyNotDisposed();
        final PartialPixelLoader pixelProcessor = new PartialPixelLoader(processor);
        this.processPixels(rectangle,
                this.getPremultiplyComponents() ? new UnpremultiplyProcessor(pixelProcessor) : pixelProcessor, false);
    }

    public int[] loadArgb32Pixels(final Rectangle2 rectangle) {
        return this.readArgb32Pixels(rectangle.copy(), false);
    }

    /**
     * The size check runs before the buffer is built, so an oversized rectangle fails without
     * allocating. createArgb32Buffer is the overridable hook that supplies the copier whose pixels
     * are returned.
     */
    public final int[] readArgb32Pixels(Rectangle2 rectangle, final boolean useOriginal) {
        this.verifyNotDisposed();
        checkRectangleSize(rectangle);
        final IntPixelRegionCopier pixelProcessor = this.createArgb32Buffer(rectangle);
        this.processPixels(rectangle,
                this.getPremultiplyComponents() ? new UnpremultiplyProcessor(pixelProcessor) : pixelProcessor,
                useOriginal);
        return pixelProcessor.getPixels();
    }

    /**
     * Uses a 64-bit copier and never unpremultiplies, whatever getPremultiplyComponents returns.
     */
    public long[] loadArgb64Pixels(final Rectangle2 rectangle) {
        this.verifyNotDisposed();
        checkRectangleSize(rectangle);
        final LongPixelRegionCopier pixelProcessor = new LongPixelRegionCopier(rectangle);
        this.processPixels(rectangle, pixelProcessor, false);
        return pixelProcessor.getPixels64();
    }

    /**
     * Reads with useOriginal true into a copier built on a rectangle copy, then delivers the whole
     * block to the processor in one call with the top-left and (right, bottom) corners.
     */
    public final void loadPartialArgb64Pixels(final Rectangle2 rectangle, final Pixel64Processor processor) {
        this.verifyNotDisposed();
        final LongPixelRegionCopier rawProcessor = new LongPixelRegionCopier(rectangle.copy());
        this.processPixels(rectangle, rawProcessor, true);
        processor.process64(rectangle, rawProcessor.getPixels64(), rectangle.getLocation(),
                new Point2(rectangle.getRight(), rectangle.getBottom()));
    }

    public Color2[] loadPixels(final Rectangle2 rectangle) {
        checkRectangleSize(rectangle);
        return ArgbColors.toColorArray(this.loadArgb32Pixels(rectangle));
    }

    /**
     * Returns null rather than an empty array when the copier produced no pixels.
     */
    @Deprecated
    public Cmyk[] loadCmykPixels(final Rectangle2 rectangle) {
        this.verifyNotDisposed();
        checkRectangleSize(rectangle);
        final IntPixelRegionCopier pixelProcessor = new IntPixelRegionCopier(rectangle);
        this.processPixels(rectangle,
                this.getPremultiplyComponents() ? new UnpremultiplyProcessor(pixelProcessor) : pixelProcessor, false);
        final int[] pixels = pixelProcessor.getPixels();
        Cmyk[] pixelsCmyk = null;
        if (pixels != null) {
            pixelsCmyk = Cmyk.fromArgb(pixels);
        }
        return pixelsCmyk;
    }

    /**
     * Converts the read ARGB values with ColorConversions.toCmyk; null copier output yields a null
     * result.
     */
    public int[] loadCmyk32Pixels(final Rectangle2 rectangle) {
        this.verifyNotDisposed();
        final IntPixelRegionCopier pixelProcessor = new IntPixelRegionCopier(rectangle);
        this.processPixels(rectangle,
                this.getPremultiplyComponents() ? new UnpremultiplyProcessor(pixelProcessor) : pixelProcessor, false);
        final int[] pixels = pixelProcessor.getPixels();
        int[] pixelsCmyk = null;
        if (pixels != null) {
            pixelsCmyk = ColorConversions.toCmyk(pixels);
        }
        return pixelsCmyk;
    }

    /**
     * Empty or negative rectangles are rejected before the size check, and the request then goes
     * straight to the loader, bypassing getFitRectangle clipping.
     */
    @Override
    public void loadRawData(final Rectangle2 rectangle, final RawDataSettings2 rawDataSettings,
                                     final RawDataProcessor rawDataProcessor) {
        this.verifyNotDisposed();
        if (rectangle.getWidth() <= 0 || rectangle.getHeight() <= 0) {
            throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        }
        checkRectangleSize(rectangle);
        this.getLoader().loadRawData(rectangle, rawDataSettings, rawDataProcessor);
    }

    /**
     * Only the overlap of the two rectangles is loaded; (0,0,10,10) with (5,5,10,10) gives
     * (5,5,5,5), 25 pixels, and no overlap throws ArgumentException.
     */
    public void loadRawData(final Rectangle2 rectangle, final Rectangle2 sourceRectangle,
                                     final RawDataSettings2 rawDataSettings,
                                     final RawDataProcessor rawDataProcessor) {
        this.verifyNotDisposed();
        final Rectangle2 commonArea = Rectangle2.intersect(rectangle, sourceRectangle);
        if (commonArea.getWidth() <= 0 || commonArea.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
        checkRectangleSize(commonArea);
        this.getLoader().loadRawData(commonArea, rawDataSettings, rawDataProcessor);
    }

    public void saveRawData(final byte[] rawData, final int bytesPerPixel, final Rectangle2 rectangle,
                                   final RawDataSettings2 rawDataSettings) {
        throw new NotImplementedException();
    }

    @Override
    public void saveArgb32Pixels(final Rectangle2 rectangle, final int[] argbPixels) {
        this.writeArgb32Rectangle(rectangle, argbPixels);
    }

    public void savePixels(final Rectangle2 rectangle, final Color2[] pixels) {
        this.writeArgb32Rectangle(rectangle, ArgbColors.toArgbArray(pixels));
    }

    /**
     * After conversion the held loader is replaced with the value LicenseGuard.callerMethodName()
     * returns, so later reads on this image go through it.
     */
    public BufferedImage toBitmap() {
        BufferedImage result = ImageConverter.toBufferedImage(this);
        this.setLoader(LicenseGuard.callerMethodName());
        return result;
    }

    /**
     * Loads the full bounds as ARGB32, unpremultiplied if that flag is set, writes them into a new
     * bitmap with this palette, then replaces the loader the same way as toBitmap.
     */
    public Bitmap2 toRasterBitmap() {
        Bitmap2 bitmap = new Bitmap2(this.getWidth(), this.getHeight());
        PixelRegionHelper.writePixelsRegion(bitmap, this.loadArgb32Pixels(this.getBounds()), this.getBounds(), this.getPalette());
        this.setLoader(LicenseGuard.callerMethodName());
        return bitmap;
    }

    @Deprecated
    public void saveCmykPixels(final Rectangle2 rectangle, final Cmyk[] cmykPixels) {
        this.saveArgb32Pixels(rectangle, Cmyk.toArgb(cmykPixels));
    }

    /**
     * Converts the CMYK32 values to ARGB32 first, so the write path only ever sees ARGB.
     */
    public void saveCmyk32Pixels(final Rectangle2 rectangle, final int[] cmyk32Pixels) {
        this.saveArgb32Pixels(rectangle, ColorConversions.toArgb32(cmyk32Pixels));
    }

    public void setResolution(final double horizontal, final double vertical) {
    }

    /**
     * With makeStandard, all pixels are read as ARGB under the old palette and written back after
     * the swap, so colors are kept rather than indices being reinterpreted. The return inside the
     * try still runs exitMode in the finally; without makeStandard only the palette reference
     * changes.
     */
    @Override
    public void setPalette(final Palette value, final boolean makeStandard) {
        if (makeStandard) {
            synchronized (this.syncRoot) {
                try {
                    this.enterMode(true);
                    Rectangle2 rectangle = this.getBounds();
                    int[] pixels = this.loadArgb32Pixels(rectangle);
                    this.setPalette(value);
                    this.saveArgb32Pixels(rectangle, pixels);
                    return;
                }
                finally {
                    this.exitMode(true);
                }
            }
        }
        this.setPalette(value);
    }

    @Override
    public void resize(final int newWidth, final int newHeight, final int resizeType) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(final int newWidth, final int newHeight, final ResizeSettings resizeSettings) {
        throw new NotImplementedException();
    }

    public void crop(final Rectangle2 rectangle) {
        throw new NotImplementedException();
    }

    public void binarizeFixed(final byte threshold) {
        throw new NotImplementedException();
    }

    public void binarizeOtsu() {
        throw new NotImplementedException();
    }

    /**
     * Passes -1 as the window size when none is given.
     */
    public void binarizeBradley(final double brigthnessDifference) {
        this.binarizeBradley(brigthnessDifference, -1);
    }

    public void binarizeBradley(final double brigthnessDifference, final int windowSize) {
        throw new NotImplementedException();
    }

    public void grayscale() {
        throw new NotImplementedException();
    }

    public void adjustBrightness(final int value) {
        throw new NotImplementedException();
    }

    public void adjustContrast(final float value) {
        throw new NotImplementedException();
    }

    public void adjustGamma(final float red, final float green, final float blue) {
        throw new NotImplementedException();
    }

    public void adjustGamma(final float value) {
        throw new NotImplementedException();
    }

    /**
     * All-zero margins are a no-op. Otherwise the margins become a rectangle: a 100 x 80 image
     * with left 10, right 5, top 2, bottom 3 gives (10, 2, 85, 75).
     */
    public void crop(final int leftSide, final int rightSide, final int topSide, final int bottomSide) {
        if (leftSide != 0 || rightSide != 0 || topSide != 0 || bottomSide != 0) {
            synchronized (this.syncRoot) {
                this.crop(new Rectangle2(leftSide, topSide, this.getWidth() - leftSide - rightSide,
                        this.getHeight() - topSide - bottomSide));
            }
        }
    }

    public void rotate(final float angle, final boolean resizeProportionally, final Color2 backgroundColor) {
        throw new NotImplementedException();
    }

    /**
     * Defaults to proportional resizing and the empty color as background.
     */
    public void rotate(final float angle) {
        this.rotate(angle, true, Color2.getEmpty());
    }

    /**
     * Feeds the whole image to a SkewDetector through the shared LoadedPixelCache, retained under
     * a key mixing the cache and image hash codes. The detector is closed in the finally even when
     * loading throws.
     */
    public final float getSkewAngle() {
        final SkewDetector processor = new SkewDetector(this);
        try {
            final LoadedPixelCache pixelCache = LoadedPixelCache.getInstance();
            pixelCache.retain(this, pixelCache.hashCode() ^ this.hashCode());
            pixelCache.loadPartialPixels(this, this.getBounds(), processor);
            return (float) processor.getSkewAngle();
        }
        finally {
            processor.close();
        }
    }

    public final void normalizeAngle() {
        this.normalizeAngle(true, Color2.getEmpty());
    }

    /**
     * Rotates by the negated detected angle, so a detected skew of 2.5 becomes rotate(-2.5).
     */
    public void normalizeAngle(final boolean resizeProportionally, final Color2 backgroundColor) {
        this.rotate(-this.getSkewAngle(), resizeProportionally, backgroundColor);
    }

    /**
     * Runs under syncRoot with mode 3, which isSupportedMode here always accepts. The area is
     * clipped to the bounds, the FilterProcessor is disposed even if processing fails, and
     * progress is reported as initialization, processing and finalization. When a palette exists
     * the result is requantized to the same entry count, and the palette is replaced only if
     * quantization returns one.
     */
    public void filter(final Rectangle2 rectangle, final FilterOptionsBase options) {
        synchronized (this.syncRoot) {
            final boolean enterMode = this.isSupportedMode(3);
            try {
                this.enterMode(enterMode);
                ProgressUtils.advanceProgress(this, 3);
                ProgressUtils.notifyProgress(this, ProgressType.Initialization);
                final Rectangle2 rectangle2 = Rectangle2.intersect(rectangle, this.getBounds());
                final FilterProcessor filterProcessor = new FilterProcessor(this, rectangle2, options);
                try {
                    final SeriesNameField areaProcessor = new SeriesNameField(this, filterProcessor);
                    final Rectangle2 commonBounds = Rectangle2.intersect(rectangle2, this.getBounds());
                    ProgressUtils.notifyProgress(this, ProgressType.Processing);
                    areaProcessor.processRegion(commonBounds);
                }
                finally {
                    filterProcessor.dispose();
                }
                ProgressUtils.notifyProgress(this, ProgressType.Finalization);
                if (this.getPalette() != null) {
                    final Palette quantized = ColorPaletteAdjuster.quantizeImage(this, this.getPalette()
                            .getEntriesCount());
                    if (quantized != null) {
                        this.setPalette(quantized);
                    }
                }
            }
            finally {
                this.exitMode(enterMode);
            }
        }
    }

    public void replaceColor(final Color2 oldColor, final byte tolerance, final Color2 newColor) {
        this.replaceColor(oldColor.toArgb(), tolerance, newColor.toArgb());
    }

    /**
     * ColorReplacer is run over the full bounds with the given tolerance, reading and writing
     * through this image as the sink.
     */
    public void replaceColor(final int oldArgb, final byte tolerance, final int newArgb) {
        this.verifyNotDisposed();
        final ColorReplacer pixelProcessor = new ColorReplacer(oldArgb, tolerance, newArgb, this, false);
        AreaProcessor.processArea(this.getBounds(), pixelProcessor,
                this);
    }

    public void replaceNonTransparentColors(final Color2 newColor) {
        this.replaceNonTransparentColors(newColor.toArgb());
    }

    /**
     * For a full-frame export of a Frame, a separate full-frame image is rasterized and closed
     * once the page node exists; this image itself is never closed here.
     */
    @Override
    public PageNode rasterizeForOutput(final ExportOptions options, final int height, final Rectangle2 rectangle) {
        RasterImage3 image = this;
        if (options.getFullFrame() && TypeHelper.isInstanceOf(image, Frame.class)) {
            image = ((Frame) image).getFullFrameImage();
        }
        final PageNode pageNode = RasterBitmapFactory.createRasterDocument(image, options.getVectorRasterizationOptions(),
                height, Size2.copy(rectangle.getSize()));
        if (image != this) {
            image.close();
        }
        return pageNode;
    }

    /**
     * Same full-bounds pattern as replaceColor, using AlphaMaskProcessor with the new color.
     */
    public void replaceNonTransparentColors(final int newArgb) {
        this.verifyNotDisposed();
        final AlphaMaskProcessor alphaMaskProcessor = new AlphaMaskProcessor(newArgb, this,
                false);
        AreaProcessor.processArea(this.getBounds(), alphaMaskProcessor,
                this);
    }

    /**
     * A DataLoaderFactory is asked for a loader bound to this image; any other source is stored as
     * given.
     */
    public void setLoaderSource(DataLoader source) {
        if (source instanceof DataLoaderFactory) {
            source = ((DataLoaderFactory) source).createLoader(this);
        }
        this.setLoader(source);
    }

    @Override
    protected boolean isSupportedMode(final int mode) {
        if (mode == 3) {
            return true;
        }
        return super.isSupportedMode(mode);
    }

    /**
     * Only runs when updateXmpData is set. Missing metadata is built from a GUID-based header,
     * empty trailer and meta; the first XmpBasicSchema is reused or a new one added, its modify
     * date set to now, and the result stored. Runtime failures are logged, never thrown.
     */
    protected void updateMetadata() {
        if (this.updateXmpData) {
            try {
                XmpMetadata xmpMetadata = this.getXmpData();
                if (xmpMetadata == null) {
                    final XmpHeader emptyXmpHeader = new XmpHeader(BufferSource.newGuid().toString());
                    final XmpPacketTrailer trailer = new XmpPacketTrailer(true);
                    final XmpMeta meta = new XmpMeta();
                    xmpMetadata = new XmpMetadata(emptyXmpHeader, trailer, meta);
                }
                XmpBasicSchema xmpBasicSchema = null;
                for (final XmpSchema schema : xmpMetadata.getSchemas()) {
                    xmpBasicSchema = TypeHelper.tryCast(schema, XmpBasicSchema.class);
                    if (xmpBasicSchema != null) {
                        break;
                    }
                }
                if (xmpBasicSchema == null) {
                    xmpBasicSchema = new XmpBasicSchema();
                    xmpMetadata.addSchema(xmpBasicSchema);
                }
                xmpBasicSchema.setModifyDate(DateTime.now());
                this.setXmpData(xmpMetadata);
            }
            catch (RuntimeException exc) {
                Debug2.writeMessage(StringHelper.concat(new String[] { "Exception on RasterImage.UpdateMetadata: ",
                        exc.toString() }));
            }
        }
    }

    /**
     * Subclass hook that receives every pixel write; both Reader strategies end by calling it with
     * the rectangle and ARGB values.
     */
    protected abstract void processArgb32(final Rectangle2 p0, final int[] p1);

    /**
     * Releases the TitleField state and the current processor before disposeResources clears the
     * loader and the release list.
     */
    @Override
    protected void releaseManagedResources() {
        TitleField.release(this);
        TextRenderer.release(this.pixelProcessor);
        this.disposeResources();
    }

    /**
     * Overridable factory for the ARGB32 copier that readArgb32Pixels fills and returns.
     */
    public IntPixelRegionCopier createArgb32Buffer(final Rectangle2 rectangle) {
        return new IntPixelRegionCopier(rectangle);
    }

    /**
     * The holder is created before the processor is chosen. An evaluation image gets a
     * CachingProcessor attached to this image, otherwise a DirectProcessor; either way one
     * ResourceReleaser for both is registered.
     */
    private void initialize() {
        this.dataLoaderHolder = new ScaleInfo(this);
        this.useRawData = true;
        if (EvaluationWatermark.isEvaluation(this)) {
            this.pixelProcessor = new CachingProcessor();
            TextRenderer.attach(this.pixelProcessor, this);
        }
        else {
            this.pixelProcessor = new DirectProcessor();
        }
        this.resourceReleaseList.add(new ResourceReleaser(this.dataLoaderHolder, this.pixelProcessor));
    }

    /**
     * The superclass release runs last, after this class's loader and release list are cleared.
     */
    private void disposeResources() {
        if (this.dataLoaderHolder.getValue() != null) {
            this.clearLoader();
        }
        this.resourceReleaseList.clear();
        super.releaseManagedResources();
    }

    // Pixel buffers are Java arrays, so the pixel count must fit into an int.
    private static void checkRectangleSize(final Rectangle2 rectangle) {
        // The product is taken in long so it cannot wrap; 50000 x 50000 is 2.5e9, above
        // 2147483647, and throws.
        if ((long) rectangle.getWidth() * rectangle.getHeight() > 2147483647L) {
            throw new ImagingException2("Too large rectangle! So large array does not support by Java!");
        }
    }

    /**
     * Once the holder is empty, the next getLoader call installs a fresh DefaultDataLoader.
     */
    private void clearLoader() {
        CellRange2.assign(this.dataLoaderHolder, null);
    }

    /**
     * The loader is shared, so its force-render flag is set on every call right before loading;
     * the rectangle is clipped with getFitRectangle first.
     */
    private void processPixels(Rectangle2 rectangle, final PixelProcessor pixelProcessor, final boolean useOriginal) {
        this.verifyNotDisposed();
        rectangle = this.getFitRectangle(rectangle);
        final MailAddress loader = this.getLoader();
        loader.setForceRender(useOriginal);
        loader.loadPartialPixels(rectangle, pixelProcessor);
    }

    /**
     * Locks syncRoot, marks the image busy and hands the values to the current write strategy;
     * exitMode runs in the finally even if the write throws.
     */
    private void writeArgb32Rectangle(final Rectangle2 rectangle, final int[] argbValues) {
        synchronized (this.syncRoot) {
            final boolean enterMode = this.isSupportedMode(5);
            try {
                this.enterMode(enterMode);
                this.verifyNotDisposed();
                this.setBusy(true);
                this.pixelProcessor.writePixels(this, rectangle, argbValues);
            }
            finally {
                this.exitMode(enterMode);
            }
        }
    }

    /**
     * Adapts a DefaultState to the PixelProcessor interface by converting each ARGB chunk into
     * Color2 values.
     */
    private static class PartialPixelLoader implements PixelProcessor
    {
        private final DefaultState source;

        PartialPixelLoader(final DefaultState source) {
            this.source = source;
        }

        @Override
        public void process(final Rectangle2 region, final int[] pixels, final Point2 leftTop, final Point2 rightBottom) {
            this.source.applyPixels(region, ArgbColors.toColorArray(pixels), leftTop, rightBottom);
        }
    }

    /**
     * Region processor for the default raw path: each region gets a zero-filled buffer from
     * getDefaultRawData. Row bytes follow the same formula as that method, while bytes per pixel
     * is always reported as 4 whatever the pixel format.
     */
    private static class RawDataLoader implements ProgressiveRegionProcessor
    {
        private final RasterImage3 owner;
        private final RawDataProcessor processor;
        private final RawDataSettings2 rawSettings;

        RawDataLoader(final RasterImage3 owner, final RawDataProcessor processor,
                               final RawDataSettings2 rawSettings) {
            this.owner = owner;
            this.processor = processor;
            this.rawSettings = rawSettings;
        }

        @Override
        public final MemoryManager getMemoryManager() {
            return this.owner.requestMemoryManager();
        }

        @Override
        public final void setMemoryManager(final MemoryManager value) {
            // Memory manager comes from the owner image; setting one is not supported and throws.
            throw new NotSupportedException();
        }

        @Override
        public void processRegion(final Rectangle2 region) {
            final byte[] buffer = (this.owner).getDefaultRawData(region, this.rawSettings);
            this.processor.process(region, buffer, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        }

        @Override
        public final long getTotalBytes(final Rectangle2 rectangle) {
            return this.getRowBytes(rectangle) * rectangle.getHeight();
        }

        @Override
        public final long getRowBytes(final Rectangle2 rectangle) {
            long lineSize;
            final int left = rectangle.getLeft();
            final int rowSize = rectangle.getRight();
            if (left == 0 && rowSize == this.owner.getWidth()) {
                lineSize = this.rawSettings.getLineSize();
            }
            else {
                final int pixelByteSize = this.rawSettings.getPixelDataFormat().getBitsPerPixel();
                final int lineCorrection = left * pixelByteSize / 8;
                lineSize = (rowSize * pixelByteSize + 7) / 8 - lineCorrection;
            }
            return lineSize;
        }

        @Override
        public final long getBytesPerPixel() {
            return 4L;
        }
    }

    /**
     * Region processor that supplies default-colored ARGB32 buffers; a 10 x 5 region reports 40
     * row bytes and 200 total bytes.
     */
    private static class DefaultPixelLoader implements ProgressiveRegionProcessor
    {
        private final RasterImage3 image;
        private final PixelProcessor processor;

        DefaultPixelLoader(final RasterImage3 image, final PixelProcessor pixelProcessor) {
            this.image = image;
            this.processor = pixelProcessor;
        }

        @Override
        public final MemoryManager getMemoryManager() {
            return this.image.requestMemoryManager();
        }

        @Override
        public final void setMemoryManager(final MemoryManager value) {
            throw new NotSupportedException();
        }

        @Override
        public void processRegion(final Rectangle2 region) {
            final int[] buffer = this.image.getDefaultArgb32Pixels(region);
            this.processor.process(region, buffer, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        }

        @Override
        public final long getTotalBytes(final Rectangle2 rectangle) {
            return this.getRowBytes(rectangle) * rectangle.getHeight();
        }

        @Override
        public final long getRowBytes(final Rectangle2 rectangle) {
            return this.getBytesPerPixel() * rectangle.getWidth();
        }

        @Override
        public final long getBytesPerPixel() {
            return 4L;
        }
    }

    /**
     * Fallback loader installed by getLoader: every read is answered with default pixels or zeroed
     * raw data, and raw data always reports available as 32 bpp RGB.
     */
    private static class DefaultDataLoader implements DataLoader
    {
        private final RasterImage3 image;

        public DefaultDataLoader(final RasterImage3 image) {
            this.image = image;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public RawDataSettings2 getRawDataSettings() {
            final RawDataSettings2 settings = new RawDataSettings2();
            settings.setPixelDataFormat(PixelFormat2.getRgb32Bpp());
            settings.setLineSize(this.image.getWidth() * 4);
            return settings;
        }

        @Override
        public final void loadPartialArgb32Pixels(final Rectangle2 rectangle, final PixelProcessor pixelProcessor) {
            this.image.getDefaultPixels(rectangle, pixelProcessor);
        }

        @Override
        public void loadRawData(final Rectangle2 rectangle, final RawDataSettings2 rawDataSettings,
                                final RawDataProcessor rawDataProcessor) {
            this.image.getDefaultRawData(rectangle, rawDataProcessor, rawDataSettings);
        }
    }

    // Passes written pixels through the attached renderer before storing them.
    private static class CachingProcessor extends Reader
    {
        /**
         * Builds a RegionCache for the written area, then renders through the renderer found by
         * TextRenderer.lookup(this), which initialize or setSource registered with attach.
         * processArgb32 then receives the same array, so whatever renderIntArray changed in it is
         * what gets stored.
         */
        @Override
        public void writePixels(final RasterImage3 image, final Rectangle2 rectangle,
                                       final int[] values) {
            final RegionCache mask = TitleField.createRegionCache(image, rectangle, values,
                    image.hashCode() ^ TitleField.ArrayAccessor.hashCode());
            TextRenderer.lookup(this).renderIntArray(image, rectangle, values, image.getIndexedPalette(), mask);
            image.processArgb32(rectangle, values);
        }
    }

    /**
     * Write strategy that sends values straight to the subclass hook with no extra step.
     */
    private static class DirectProcessor extends Reader
    {
        @Override
        public void writePixels(final RasterImage3 image, final Rectangle2 rectangle,
                                       final int[] values) {
            image.processArgb32(rectangle, values);
        }
    }

    /**
     * Holds the loader holder and processor as they were when registered; release empties that
     * holder and releases that processor.
     */
    private static final class ResourceReleaser implements ReleaseAction
    {
        private final ScaleInfo holder;
        private final Reader processor;

        public ResourceReleaser(final ScaleInfo holder, final Reader processor) {
            this.holder = holder;
            this.processor = processor;
        }

        @Override
        public void release() {
            CellRange2.assign(this.holder, null);
            TextRenderer.release(this.processor);
        }
    }
}
