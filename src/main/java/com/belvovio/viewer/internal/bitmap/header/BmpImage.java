/*
 * Models a BMP image whose width, height, bit depth, compression and resolution all live in a
 * BitmapHeader, so most getters and setters read or write that header. Constructors taking a path,
 * stream or raster image wrap the source in a RangeList, install it as the data loader and build a
 * fresh header via initialize; the size-based constructors build only the header and palette.
 * Saving goes through saveData, which fixes the colour-count and pixel-data offset fields and then
 * calls writePixels. writePixels writes the header, the palette table and then the pixel rows,
 * which PixelLoader pulls from the raster image area by area and passes to a BitmapDecoder.
 */
package com.belvovio.viewer.internal.bitmap.header;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing.engine.core.common.errors.ImageException;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.drawing.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing.engine.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing.engine.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing.engine.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProgressiveRegionProcessor;
import com.belvovio.viewer.internal.drawing.engine.core.internal.resampling.CoordinateIndexer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.drawing.engine.core.internal.resampling.RangeList;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntInterlacedProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteInterlacedProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ReplaceColorTransform;
import com.belvovio.viewer.internal.drawing.engine.core.internal.resampling.MemoryStream2;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoder;
import com.belvovio.viewer.internal.drawing.engine.core.internal.caching.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing.engine.core.internal.numeric.IndexMath;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.PixelRegionHelper;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.memory2.MemoryManager;

import java.io.InputStream;

/// <summary>
/// This class implements work with BMP file.
/// </summary>
public final class BmpImage extends CachedRasterImage {

    /**
     * Single source of truth for geometry, depth, compression and resolution; initialize replaces
     * it wholesale rather than editing it in place.
     */
    private BitmapHeader header;

    /**
     * Only consulted by onCached, where it must hold an AdaptiveResampler for the loader's source
     * to be released.
     */
    private com.belvovio.viewer.internal.drawing.engine.core.internal.caching.AdaptiveResampler cacheData;

    /// <summary>
    /// Initializes a new instance of the <see cref="BmpImage"/> class.
    /// </summary>
    /// <param name="path">The file path.</param>
    public BmpImage(String path) {
        this(path, 32, 0, 0D, 0D);
    }

    /**
     * Delegates to initFromSource, which disposes the RangeList if header setup throws.
     */
    public BmpImage(String path, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        final RangeList rangeList = new RangeList(path);

        // When the path resolves to another BmpImage, its DIB header is passed on so initialize
        // can carry over its V4/V5 fields; any other source gets a header built only from the
        // arguments.
        if (rangeList.getImage() instanceof BmpImage) {
            initFromSource(rangeList, bitsPerPixel, compression, horizontalResolution, verticalResolution, ((BmpImage) (rangeList.getImage())).header.getDibHeader());
        } else {
            initFromSource(rangeList, bitsPerPixel, compression, horizontalResolution, verticalResolution, null);
        }
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BmpImage"/> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public BmpImage(InputStream stream) {
        this(Stream2.fromJava(stream));
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BmpImage"/> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    BmpImage(Stream2 stream) {
        this(stream, 32, 0, 0D, 0D);
    }

    public BmpImage(InputStream stream, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        this(Stream2.fromJava(stream), bitsPerPixel, compression, horizontalResolution, verticalResolution);
    }

    /**
     * Stream sources never carry over an existing DIB header; only the path constructor does.
     */
    BmpImage(Stream2 stream, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        initFromSource(new RangeList(stream), bitsPerPixel, compression, horizontalResolution, verticalResolution, null);

    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BmpImage"/> class.
    /// </summary>
    /// <param name="rasterImage">The source raster image.</param>
    /// <exception cref="ArgumentNullException"><paramref name="rasterImage"/> is <c>null</c>.</exception>
    public BmpImage(RasterImage3 rasterImage) {
        this(rasterImage, 32, 0, 0D, 0D);
    }

    public BmpImage(RasterImage3 rasterImage, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        if (rasterImage == null) {
            throw new ArgumentNullException("rasterImage");
        }

        initFromSource(new RangeList(rasterImage), bitsPerPixel, compression, horizontalResolution, verticalResolution, null);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BmpImage"/> class.
    /// </summary>
    /// <param name="width">The image width.</param>
    /// <param name="height">The image height.</param>
    public BmpImage(int width, int height) {
        this(width, height, 32, null, 0, 0D, 0D);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BmpImage"/> class.
    /// </summary>
    /// <param name="width">The image width.</param>
    /// <param name="height">The image height.</param>
    /// <param name="bitsPerPixel">Bit depth.</param>
    /// <param name="palette">Color palette.</param>
    public BmpImage(int width, int height, int bitsPerPixel, Palette palette) {
        this(width, height, bitsPerPixel, palette, 0, 0D, 0D);
    }

    /**
     * No RangeList is set up here, so this image starts with no data loader; initialize still
     * requires a palette when bitsPerPixel is 8 or less.
     */
    public BmpImage(int width, int height, int bitsPerPixel, Palette palette, long compression, double horizontalResolution, double verticalResolution) {
        initialize(width, height, bitsPerPixel, palette, compression, horizontalResolution, verticalResolution, null);
    }

    /**
     * Takes a ready-made header and skips initialize, so none of its validation runs; the loader
     * is installed only when one is given.
     */
    private BmpImage(BitmapHeader header, Palette palette, com.belvovio.viewer.internal.bitmap.decoding.BitmapImage2 loader) {

        super(palette);

        this.header = header;

        if (loader != null) {
            setDataLoader(loader);
        }
    }

    public static BmpImage fromHeader(BitmapHeader header, Palette palette, com.belvovio.viewer.internal.bitmap.decoding.BitmapImage2 loader) {
        return new BmpImage(header, palette, loader);
    }

    /**
     * Writes in file order: the header first, then the palette table, then the pixel rows. The
     * raw-data settings reuse the header's pixel format and stride, so rows come out already in
     * this file's layout.
     */
    public static void writePixels(RasterImage3 rasterImage, OffsetStream stream, final BitmapHeader header, final Palette palette, final Rectangle2 bounds) {
        header.save(stream);

        writePalette(header, palette, stream);

        final com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoder decoder = com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoderFactory.createDecoder(stream, header, palette);

        final RawDataSettings2 settings = new RawDataSettings2();

        settings.setPixelDataFormat(header.getPixelFormat());
        settings.setColorPalette(palette);
        settings.setCustomColorConverter(rasterImage.getRawCustomColorConverter());

        settings.setFallbackIndex(rasterImage.getRawFallbackIndex());
        settings.setIndexedColorConverter(rasterImage.getRawIndexedColorConverter());

        settings.setLineSize(header.getStride());


        final PixelLoader pixelLoader = new PixelLoader(rasterImage, decoder, settings, bounds);

        // Walks the whole image bounds in areas; PixelLoader intersects each area with the bounds
        // argument, so pixels outside it are not written.
        AreaProcessor.processAreaWithProgress(rasterImage.getBounds(), pixelLoader, rasterImage);

        // For uncompressed data the stream is cut to the size the header records, read as an
        // unsigned 32-bit value, dropping any bytes past it.
        if (!header.isRleCompressed() && (!header.isCompressed())) {
            stream.setLength(header.getSize() & 0xFFFFFFFFL);
        }
    }

    @Override
    protected void onCached() {
        // Once the pixels are cached and cacheData is an AdaptiveResampler, a CoordinateIndexer
        // loader has its source cleared so it stops holding the original data.
        if (TypeHelper.isInstance(this.cacheData, com.belvovio.viewer.internal.drawing.engine.core.internal.caching.AdaptiveResampler.class)
                && TypeHelper.isInstance(super.getDataLoader(), CoordinateIndexer.class))
            TypeHelper.cast(super.getDataLoader(), CoordinateIndexer.class).setSource(null);
    }

    /**
     * Emits one 4-byte entry per palette colour and nothing when there is no palette; depths of 1,
     * 4 and 8 cannot be written without one.
     */
    private static void writePalette(BitmapHeader header, Palette palette, OffsetStream stream) {
        if ((header.getBitsPerPixel() == 1 || header.getBitsPerPixel() == 4 || header.getBitsPerPixel() == 8) && palette == null) {
            throw new ArgumentNullException("palette", "The palette must present for 1,4 and 8 bits per pixel.");
        }

        if (palette != null) {
            final byte[] entry = new byte[4];
            int entriesCount = palette.getEntriesCount();

            for (int i = 0; i < entriesCount; i++) {

                // The fourth byte is always 0xFF, so any alpha in the palette colour is not
                // written.
                entry[3] = (byte) 0xff;

                int argb32Color = palette.getArgb32Color(i);

                byte red = (byte) ((argb32Color >> 16) & 0xFF);
                byte green = (byte) ((argb32Color >> 8) & 0xFF);
                byte blue = (byte) ((argb32Color) & 0xFF);

                // Entries are stored blue, green, red; for example the colour 0x80112233 becomes
                // the bytes 0x33, 0x22, 0x11, 0xFF.
                entry[2] = red;
                entry[1] = green;
                entry[0] = blue;

                stream.write(entry);
            }
        }
    }

    public BitmapInfoHeader getInfoHeader() {
        verifyAccess(LicenseGuard.callerMethodName());

        return header.getDibHeader();
    }

    /// <summary>
    /// Represented image format type.
    /// </summary>
    @Override
    public long getFileFormat() {
        return 2L;
    }

    @Override
    public PixelFormat2 getRawDataFormat() {
        verifyAccess(LicenseGuard.callerMethodName());return header.getPixelFormat();
    }

    @Override
    public int getRawLineSize() {
        verifyAccess(LicenseGuard.callerMethodName());return header.getStride();
    }

    public long getCompression() {
        verifyAccess(LicenseGuard.callerMethodName());return header.getCompression();
    }

    @Override
    public int getWidth() {
        return header.getWidth();
    }

    @Override
    public int getHeight() {
        // BMP headers may store a negative height for top-down row order, so the absolute value is
        // reported as the pixel height.
        return MathHelper.Abs(header.getHeight());
    }

    @Override
    public int getBitsPerPixel() {
        // Masked to treat the header value as an unsigned 16-bit count.
        verifyAccess(LicenseGuard.callerMethodName());return header.getBitsPerPixel() & 0xffff;
    }

    @Override
    public double getHorizontalResolution() {
        verifyAccess(LicenseGuard.callerMethodName());
        return MemoryStream2.pixelsPerMeterToDpi(header.getXPixelsPerMeter());
    }

    @Override
    public void setHorizontalResolution(double value) {

        // Reads the current vertical value first so that only the horizontal one changes.
        setResolution(value, getVerticalResolution());
        verifyAccess(LicenseGuard.callerMethodName());
    }

    @Override
    public double getVerticalResolution() {
        verifyAccess(LicenseGuard.callerMethodName());return MemoryStream2.pixelsPerMeterToDpi(header.getYPixelsPerMeter());
    }

    @Override
    public void setVerticalResolution(double value) {
        // Keeps the current horizontal value and replaces only the vertical one.
        setResolution(getHorizontalResolution(), value);
        verifyAccess(LicenseGuard.callerMethodName());
    }

    /**
     * Gets the various items caching or analyzing results.
     *
     */
    public AdaptiveResampler getCacheData() {
        return cacheData;
    }

    public void setCacheData(AdaptiveResampler cacheData) {
        this.cacheData = cacheData;
    }

    @Override
    public void setResolution(double horizontal, double vertical) {
        // Both axes are converted from DPI to pixels per metre and stored as whole ints in the
        // header.
        header.setXPixelsPerMeter(IndexMath.toInt(MemoryStream2.dpiToPixelsPerMeter(horizontal)));
        header.setYPixelsPerMeter(IndexMath.toInt(MemoryStream2.dpiToPixelsPerMeter(vertical)));
        verifyAccess(LicenseGuard.callerMethodName());
    }

    @Override
    public ExportOptions getDefaultOptions(Object[] defaultOptionsArgs) {
        // A new options object is made on each call, so callers may change it freely.
        return new com.belvovio.viewer.internal.drawing.engine.core.options.BmpOptions();
    }

    /**
     * Converts the image to a <see cref="Bitmap2"/> instance.
     *
     * @return Returns the new instance of the <see cref="Bitmap2"/> that is similar the current instance.
     */
    @Override
	public com.belvovio.viewer.internal.drawing6.Bitmap2 toBitmap() {
        // The depth is matched to a Bitmap2 pixel format code; any depth not listed, including 32,
        // takes the default branch.
        int pixelFormat;
        switch (getBitsPerPixel()) {
            case 1:
                // 1 bpp indexed
                pixelFormat = 196865;
                break;
            case 4:
                // 4 bpp indexed
                pixelFormat = 197634;
                break;
            case 8:
                // 8 bpp indexed
                pixelFormat = 198659;
                break;
            case 16:
                // 16 bpp RGB 555
                pixelFormat = 135173;
                break;
            case 24:
                // 24 bpp RGB
                pixelFormat = 137224;
                break;
            default:
                // 32 bpp ARGB
                pixelFormat = 2498570;
                break;
        }

        com.belvovio.viewer.internal.drawing6.Bitmap2 bitmap2 = new com.belvovio.viewer.internal.drawing6.Bitmap2(getWidth(), getHeight(), pixelFormat);

        // Loads the whole image as 32-bit ARGB and writes it into the new bitmap along with the
        // current palette.
        PixelRegionHelper.writePixelsRegion(bitmap2, loadArgb32Pixels(getBounds()), getBounds(), getPalette());
        verifyAccess(LicenseGuard.callerMethodName());
        return bitmap2;
    }

    @Override
    protected boolean isSupportedMode(int accessMode) {
        // Modes 1 and 2 are accepted here; every other mode is left to the base class.
        if (accessMode == 2 || accessMode == 1) {
            return true;
        }

        return super.isSupportedMode(accessMode);
    }

    /**
     * Saves image data to the specified stream.
     *
     * @param stream
     *            The stream to which the image data should be written.
     */
    @Override
    protected void saveData(final Stream2 stream) {
        // The header's colour count and data offset are set only when a palette exists; otherwise
        // the header's existing values are written.
        final Palette palette = getPalette();
        if (palette != null) {
            final BitmapHeader header = this.header;
            if (palette.isCompactPalette() || getBitsPerPixel() > 8) {
                // A compact palette, or any palette above 8 bpp, records only the entries it
                // holds. Otherwise the table is sized for the full depth, 2^bpp entries.
                header.setColorsUsed(palette.getEntriesCount() & 0xFFFFFFFFL);
            } else {
                // The table gets one entry per possible index, 2^bpp; for example, 4 bpp gives 16
                // entries.
                header.setColorsUsed((1L << getBitsPerPixel()) & 0xFFFFFFFFL);
            }
            // Each table entry takes 4 bytes, all kept in unsigned 32-bit range.
            final long colorTabLengtht = ((header.getColorsUsed() & 0xFFFFFFFFL) * 4L) & 0xFFFFFFFFL;
            // Pixel data begins after the 14-byte file header, the DIB header and the colour
            // table; for example, a 40-byte header with 256 colours gives 14 + 40 + 1024 = 1078.
            header.setOffset((14L + (header.getDibHeader().getHeaderSize() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (colorTabLengtht & 0xFFFFFFFFL) & 0xFFFFFFFFL);
        }
        // The wrapper is closed in finally, so it is released even when writing the pixels fails.
        final OffsetStream offsetStream = new OffsetStream(stream);
        try {
            writePixels(this, offsetStream, header, palette, getBounds());
        } finally {
            offsetStream.close();
        }
    }

    /**
     * Updates the image dimensions.
     *
     * @param width     The new width.
     * @param height    The new height.
     */
    @Override
    protected void updateDimensions(int width, int height) {
        // Only the header changes; the stride and pixel data are left to callers of this hook.
        header.setWidth(width);
        header.setHeight(height);
        verifyAccess(LicenseGuard.callerMethodName());
    }

    @Override
    protected void onPaletteChanging(Palette oldPalette, Palette newPalette) {
        // The depth is read from the current header, so the check uses the depth in force before
        // the palette changes.
        final int bpp = getBitsPerPixel();
        // Indexed depths need a palette with at least one entry; higher depths accept any palette,
        // including null.
        if (bpp == 1 || bpp == 4 || bpp == 8) {
            if (newPalette == null) {
                throw new ArgumentNullException("newPalette", "The palette must present for 1, 4 and 8 bits per pixel BMP image.");
            }
            if (newPalette.getEntriesCount() == 0) {
                throw new ArgumentOutOfRangeException("newPalette", "The palette entries count must be more than 0 for 1, 4 and 8 bits per pixel BMP image.");
            }
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    /**
     * The source becomes the data loader before initialize reads its size and palette; if anything
     * throws, the flag stays false and the source is disposed.
     */
    private void initFromSource(final RangeList source, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution, BitmapInfoHeader infoHeader) {
        boolean success = false;

        try {
            setDataLoader(source);

            initialize(source.getImage().getWidth(), source.getImage().getHeight(), bitsPerPixel, source.getImage().getPalette(), compression, horizontalResolution, verticalResolution, infoHeader);

            success = true;
        } finally {
            if (!success) {
                source.dispose();
            }
        }
    }

    private void initialize(int width, int height, int bitsPerPixel, Palette palette, long compression, double horizontalResolution, double verticalResolution, BitmapInfoHeader infoHeader) {

        // Only a negative height is rejected here, so a top-down layout cannot be requested
        // through this path.
        if (height < 0) {
            throw new ImageException("The height should be positive.");
        }

        // A palette is required for every depth of 8 or less, a wider rule than the 1, 4 and 8
        // check in onPaletteChanging.
        if (bitsPerPixel <= 8 && palette == null) {
            throw new ArgumentException("Palette should be specified for images with 8 bits per pixel or less.", "palette");
        }

        // Depth is masked to its low 16 bits before the header is built; the explicit setters
        // below then override the defaults.
        final BitmapHeader newHeader = new BitmapHeader(infoHeader, compression, bitsPerPixel & 0xFFFF);
        newHeader.setDefaults();

        newHeader.setHeight(height);
        newHeader.setWidth(width);
        newHeader.setBitsPerPixel(bitsPerPixel);
        newHeader.setCompression(compression);

        if (infoHeader != null) {

            // The casts assume the new header's DIB part has the same type as infoHeader, so
            // copying the extra V4 or V5 fields depends on BitmapHeader building a matching type.
            if (infoHeader instanceof BitmapV4Header) {
                BitmapV4Header.copyV4Fields((BitmapV4Header) infoHeader, (BitmapV4Header) newHeader.getDibHeader());
            }

            if (infoHeader instanceof BitmapV5Header) {
                BitmapV5Header.copyV5Fields((BitmapV5Header) infoHeader, (BitmapV5Header) newHeader.getDibHeader());
            }
        }

        // Resolutions arrive in DPI and are stored as whole pixels-per-metre values, as in
        // setResolution.
        newHeader.setXPixelsPerMeter(IndexMath.toInt(MemoryStream2.dpiToPixelsPerMeter(horizontalResolution)));
        newHeader.setYPixelsPerMeter(IndexMath.toInt(MemoryStream2.dpiToPixelsPerMeter(verticalResolution)));


        // Assigned before setPalette, so header-backed getters such as getBitsPerPixel already
        // report the new depth while the palette is applied.
        header = newHeader;

        setPalette(palette);
    }

    /**
     * Feeds one region of the image at a time to the decoder, taking either the raw-byte path or
     * the ARGB path for each area.
     */
    private static class PixelLoader implements ProgressiveRegionProcessor {

        private final RasterImage3 rasterImage;
        private final com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoder pixelConverter;
        private final RawDataSettings2 loadSettings;
        private final Rectangle2 Bounds = new Rectangle2();

        public PixelLoader(RasterImage3 rasterImage, com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoder pixelConverter, RawDataSettings2 loadsettings, Rectangle2 bounds) {
            this.rasterImage = rasterImage;
            this.pixelConverter = pixelConverter;
            this.loadSettings = loadsettings;

            // Copies the bounds into its own rectangle, so later changes to the caller's rectangle
            // do not affect this loader.
            bounds.copyTo(this.Bounds);
        }

        @Override
        public final MemoryManager getMemoryManager() {
            return this.rasterImage.getMemoryManager();
        }

        @Override
        public final void setMemoryManager(MemoryManager value) {
            // The memory manager always comes from the raster image and cannot be replaced.
            throw new NotSupportedException();
        }

        @Override
        public void processArea(Rectangle2 area) {
            // Areas outside the target bounds are clipped; an empty intersection writes nothing.
            final Rectangle2 current = Rectangle2.intersect(area, this.Bounds);
            if (current.getWidth() > 0 && current.getHeight() > 0) {

                final RowProcessor rowProcessor = new RowProcessor(this.pixelConverter);

                // Raw bytes are passed straight through only when the decoder needs no conversion,
                // can write raw data and the image both has raw data and is set to use it; any
                // other case goes through 32-bit pixels.
                if (this.pixelConverter.requiresConversion() == false && this.rasterImage.isRawDataAvailable() && this.rasterImage.getUseRawData() && this.pixelConverter.canWriteRawData()) {
                    final ByteInterlacedProcessor byteProcessor = new ByteInterlacedProcessor(this.rasterImage, this.loadSettings, this.Bounds, rowProcessor);

                    try {
                        // The processor is closed in finally even if loading fails.
                        this.rasterImage.loadRawData(current, this.Bounds, this.loadSettings, byteProcessor);
                    } finally {
                        byteProcessor.close();
                    }
                } else {
                    // Gets its own copy of the bounds rather than sharing this loader's rectangle.
                    final IntInterlacedProcessor intProcessor = new IntInterlacedProcessor(this.rasterImage, this.Bounds.copy(), rowProcessor, this.rasterImage.getLoadOptions());

                    try {
                        // Pixels matching the transparent colour are replaced with the background
                        // colour before they reach the decoder.
                        if (this.rasterImage.hasTransparentColor()) {
                            final ReplaceColorTransform transformProcessor = new ReplaceColorTransform(this.rasterImage.getTransparentColor().toArgb(), this.rasterImage.getBackgroundColor().toArgb(), intProcessor);
                            this.rasterImage.loadPixelsWithProcessor(current, transformProcessor, true);
                        } else {
                            this.rasterImage.loadPixelsWithProcessor(current, intProcessor, true);
                        }
                    } finally {
                        intProcessor.close();
                    }
                }
            }
        }

        @Override
        public long getAreaByteCount(Rectangle2 area) {
            // Row size times row count; for example, 120-byte rows over a 10-row area give 1200
            // bytes.
            return (long) this.pixelConverter.getRowInfo(area).getSize() * area.getHeight();
        }

        @Override
        public long getRowByteCount(Rectangle2 area) {
            return this.pixelConverter.getRowInfo(area).getSize();
        }

        @Override
        public long getBaseByteCount() {
            // Fixed per-loader overhead added to the per-area byte counts.
            return 32L + 24L;
        }

        /**
         * Bridges both load paths to the decoder: ARGB ints go to convertPixels and raw bytes to
         * convertRawData.
         */
        private static class RowProcessor implements PixelProcessor, RawDataProcessor {

            private final com.belvovio.viewer.internal.bitmap.decoding.BitmapDecoder lineConverter;

            public RowProcessor(BitmapDecoder lineConverter) {
                this.lineConverter = lineConverter;
            }

            @Override
            public void process(Rectangle2 area, int[] pixels, Point2 location, Point2 position) {
                this.lineConverter.convertPixels(area, pixels);
            }

            @Override
            public void process(Rectangle2 area, byte[] rawData, Point2 location, Point2 position) {
                // The raw buffer is always read from offset 0.
                this.lineConverter.convertRawData(area, rawData, 0);
            }

            @Override
            public void process(Rectangle2 area, byte[] rawdata, Point2 location, Point2 position, LoadOptions2 settings) {
                throw new NotImplementedException();
            }
        }
    }
}
