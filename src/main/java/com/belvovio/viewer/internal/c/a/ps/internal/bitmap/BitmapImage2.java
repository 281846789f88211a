/*
 * Provides a bitmap raster image whose size, bit depth, stride, compression and resolution are all
 * read from one BmpHeader. All public constructors end in initialize, which builds a fresh header
 * from defaults and the given values and then installs the palette; the private constructor behind
 * create35 uses a ready header instead. Loader-based constructors first register a
 * RasterImageHolder as data loader, and dispose it if initialization throws. Saving runs saveData,
 * then saveRaster: the header, then the palette entries, then pixel data pushed region by region
 * through PixelLoader and PixelSink into a BitmapDecoder.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitmap;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AreaProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorReplacer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.InterlacedByteProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.InterlacedPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RasterImageHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapDataLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapDecoderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.NumberConverter;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

import java.io.InputStream;

/// Represents Windows bitmap image.
///
public final class BitmapImage2 extends RasterImage2 {

    /**
     * Every size, depth, stride and resolution getter reads this header. The public constructors
     * replace it with a new one built in initialize, and setResolution and updateDimensions change
     * it in place.
     */
    private BmpHeader header;

    /// Initializes a new instance of the BitmapImage2 class.
    /// 
    /// <param name="path">The path of bitmap image file.</param>
    /// <exception cref="ArgumentNullException">Thrown when <paramref name="path"/> is null.</exception>
    public BitmapImage2(String path) {
        // Uses 32 bits per pixel, compression 0 and resolution 0, 0. A null palette is allowed
        // here because initialize asks for a palette only at 8 bits per pixel or less.
        this(path, 32, 0, 0, 0);
    }


    /**
     * Throws ArgumentNullException for a null path. When the image loaded from the path is itself
     * a BitmapImage2, its info header is passed on, so initialize can copy extended or full header
     * fields from it. Other source images start from header defaults.
     */
    public BitmapImage2(String path, int bitsPerPixel, long compression, double dpiX, double dpiY) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        RasterImageHolder holder = new RasterImageHolder(path);


        if (holder.getRasterImage() instanceof BitmapImage2) {
            initFromLoader(holder, bitsPerPixel, compression, dpiX, dpiY, ((BitmapImage2) holder.getRasterImage()).header.getInfoHeader());
        } else {
            initFromLoader(holder, bitsPerPixel, compression, dpiX, dpiY, null);
        }
    }

    /// Initializes a new instance of the BitmapImage2 class.
    /// 
    /// <param name="stream">The input stream.</param>
    /// <exception cref="ArgumentNullException">Thrown when <paramref name="stream"/> is null.</exception>
    public BitmapImage2(InputStream stream) {
        this(ImageSource.fromJava(stream));
    }

    BitmapImage2(ImageSource source) {
        this(source, 32, 0, 0, 0);
    }

    public BitmapImage2(InputStream stream, int bitsPerPixel, long compression, double dpiX, double dpiY) {
        this(ImageSource.fromJava(stream), bitsPerPixel, compression, dpiX, dpiY);
    }


    BitmapImage2(ImageSource source, int bitsPerPixel, long compression, double dpiX, double dpiY) {
        if (source == null) {
            // The exception names "stream" because the public InputStream constructors delegate
            // here.
            throw new ArgumentNullException("stream");
        }

        initFromLoader(new RasterImageHolder(source), bitsPerPixel, compression, dpiX, dpiY, null);
    }

    /// Initializes a new instance of the BitmapImage2 class.
    /// 
    /// <param name="rasterImage">Source image to copy data from.</param>
    /// <exception cref="ArgumentNullException">Thrown when <paramref name="rasterImage"/> is null.</exception>
    public BitmapImage2(RasterImage3 rasterImage) {
        this(rasterImage, 32, 0, 0, 0);
    }


    public BitmapImage2(RasterImage3 rasterImage, int bitsPerPixel, long compression, double dpiX, double dpiY) {
        if (rasterImage == null) {
            throw new ArgumentNullException("rasterImage");
        }

        // No info header is carried over here, even when rasterImage is a bitmap, so the new
        // header starts from defaults.
        initFromLoader(new RasterImageHolder(rasterImage), bitsPerPixel, compression, dpiX, dpiY, null);
    }

    /// Initializes a new instance of the BitmapImage2 class.
    /// 
    /// <param name="width">Image width.</param>
    /// <param name="height">Image height</param>
    public BitmapImage2(int width, int height) {
        this(width, height, 32, null, 0, 0, 0);
    }


    /**
     * A palette is required when bitsPerPixel is 8 or less; initialize throws ArgumentException
     * otherwise.
     */
    public BitmapImage2(int width, int height, int bitsPerPixel, ColorPalette2 palette) {
        this(width, height, bitsPerPixel, palette, 0, 0, 0);
    }


    public BitmapImage2(int width, int height, int bitsPerPixel, ColorPalette2 palette, long compression, double dpiX, double dpiY) {
        initialize(width, height, bitsPerPixel, palette, compression, dpiX, dpiY, null);
    }

    /**
     * Skips initialize and all of its checks. The header is taken exactly as given, and a null
     * dataLoader leaves no loader set.
     */
    private BitmapImage2(BmpHeader header, ColorPalette2 palette, BitmapDataLoader dataLoader) {
        super(palette);
        this.header = header;
        if (dataLoader != null) {
            setDataLoader(dataLoader);
        }
    }

    public static BitmapImage2 create35(BmpHeader header, ColorPalette2 palette, BitmapDataLoader dataLoader) {
        return new BitmapImage2(header, palette, dataLoader);
    }

    /**
     * Writes the header first, then the palette, then the pixels of area. This order matches the
     * data offset that saveData computes: 14 bytes, plus the info header size, plus 4 bytes for
     * each palette entry.
     */
    public static void saveRaster(RasterImage3 rasterImage, StreamContainer2 stream, BmpHeader header, ColorPalette2 palette, Rectangle2 area) {
        header.save(stream);
        writePalette(header, palette, stream);

        BitmapDecoder reader = BitmapDecoderFactory.create(stream, header, palette);
        // These options describe the target layout for the raw-byte path: the header's pixel
        // format and stride, the palette, and the source image's converters and fallback index.
        ConversionOptions format = new ConversionOptions();
        format.setPixelDataFormat(header.getPixelFormat());
        format.setColorPalette(palette);
        format.setCustomColorConverter(rasterImage.getRawCustomColorConverter());
        format.setFallbackIndex(rasterImage.getRawFallbackIndex());
        format.setIndexedColorConverter(rasterImage.getRawIndexedColorConverter());
        format.setLineSize(header.getStride());

        PixelLoader loader = new PixelLoader(rasterImage, reader, format, area);
        // Walks the whole image bounds; PixelLoader clips each chunk to area.
        PixelRegionProcessor.processRegionWithProgress(rasterImage.getBounds(), loader, rasterImage);

        // The stream is cut to the header's file size only when the header reports neither
        // run-length encoding nor supported compression. The mask reads that size as unsigned
        // 32-bit, so values above 2^31-1 do not turn negative.
        if (!header.isRunLengthEncoded() && !header.isCompressionSupported()) {
            stream.setLength(header.getFileSize() & 0xFFFFFFFFL);
        }
    }

    /**
     * At 1, 4 or 8 bits per pixel a null palette throws ArgumentNullException. Each entry is
     * written as 4 bytes in the order blue, green, red, 0xFF, and the source alpha is dropped. For
     * example, ARGB 0x80FF8000 becomes 00 80 FF FF.
     */
    private static void writePalette(BmpHeader header, ColorPalette2 palette, StreamContainer2 stream) {
        if ((header.getBitsPerPixel() == 1 || header.getBitsPerPixel() == 4 || header.getBitsPerPixel() == 8) && palette == null) {
            throw new ArgumentNullException("palette", "The palette must present for 1,4 and 8 bits per pixel.");
        }

        if (palette != null) {
            byte[] entry = new byte[4];

            int count = palette.getEntriesCount();
            for (int index = 0; index < count; index++) {
                entry[3] = (byte) 0xff;
                int argb = palette.getArgb32Color(index);
                byte red = (byte) ((argb >> 16) & 0xFF);
                byte green = (byte) ((argb >> 8) & 0xFF);
                byte blue = (byte) (argb & 0xFF);

                entry[2] = red;
                entry[1] = green;
                entry[0] = blue;
                stream.write(entry);
            }
        }
    }

    public com.belvovio.viewer.internal.c.a.ps.internal.bitmap.BitmapHeader getDataCache() {
        return header.getInfoHeader();
    }

    /// Gets the file format.
    /// This implementation returns value of 2.
    @Override
    public long getFileFormat() {
        return 2;
    }

    /// Gets data format.
    @Override
    public PixelFormat2 getRawDataFormat() {
        return header.getPixelFormat();
    }

    /// Gets size of data row in bytes.
    /// <value>The stride of raw image data.</value>
    @Override
    public int getRawLineSize() {
        return header.getStride();
    }

    public long getDataSize() {
        return header.getCompression();
    }

    /// Gets the image width.
    ///
    @Override
    public int getWidth() {
        return header.getWidth();
    }

    /// Gets the image height.
    ///
    @Override
    public int getHeight() {
        // The stored height may be negative, for example in a header given to create35. The
        // absolute value is reported, so -100 gives 100.
        return MathUtils.absoluteValue(header.getHeight());
    }

    /// Gets the number of bits per pixel.
    @Override
    public int getBitsPerPixel() {
        // Keeps only the low 16 bits, the width of the header's bit count field, so the result
        // lies in 0..65535.
        return header.getBitsPerPixel() & 0xFFFF;
    }

    /// Gets image horizontal resolution.
    /// <value>The image horizontal resolution.</value>
    @Override
    public double getHorizontalResolution() {
        // The header's pixels-per-meter value goes through UnitConverter.inchesToMeters.
        // setResolution applies metersToInches and an int conversion, so a value read back can
        // differ from the one that was set.
        return UnitConverter.inchesToMeters(header.getXPixelsPerMeter());
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Reads the current vertical value so that only the horizontal one changes.
        // setVerticalResolution mirrors this.
        setResolution(value, getVerticalResolution());
    }

    /// Gets image vertical resolution.
    /// <value>The image vertical resolution.</value>
    @Override
    public double getVerticalResolution() {
        return UnitConverter.inchesToMeters(header.getYPixelsPerMeter());
    }

    @Override
    public void setVerticalResolution(double value) {
        setResolution(getHorizontalResolution(), value);
    }

    /// Sets image horizontal and vertical resolution.
    /// 
    /// <param name="dpiX">Horizontal resolution.</param>
    /// <param name="dpiY">Vertical resolution.</param>
    @Override
    public void setResolution(double dpiX, double dpiY) {
        header.setXPixelsPerMeter(NumberConverter.toInt32(UnitConverter.metersToInches(dpiX)));
        header.setYPixelsPerMeter(NumberConverter.toInt32(UnitConverter.metersToInches(dpiY)));
    }

    @Override
    protected void saveData(ImageSource stream) {
        ColorPalette2 palette = getPalette();
        if (palette != null) {
            // Compact palettes, and any palette above 8 bits per pixel, record their real entry
            // count; others record the full 2^bitsPerPixel, for example 256 at 8 bits per pixel.
            // Pixel data follows the 14-byte file header, the info header and 4 bytes per entry,
            // so a 40-byte info header with 256 entries gives 1078 on every save.
            if (palette.isCompactPalette() || getBitsPerPixel() > 8) {
                header.setColorsUsed(palette.getEntriesCount() & 0xFFFFFFFFL);
            } else {
                header.setColorsUsed((1L << getBitsPerPixel()) & 0xFFFFFFFFL);
            }

            header.setDataOffset((14L + (header.getInfoHeader().getHeaderSize() & 0xFFFFFFFFL) + ((header.getColorsUsed() & 0xFFFFFFFFL) * 4)) & 0xFFFFFFFFL);
        }

        // The container is closed in finally, so it is released even when saveRaster throws.
        StreamContainer2 container = new StreamContainer2(stream);
        try {
            // Always saves the full image bounds.
            saveRaster(this, container, header, palette, getBounds());
        }
        finally {
            container.close();
        }
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Only the header changes here, and the size getters read it back from the header.
        header.setWidth(newWidth);
        header.setHeight(newHeight);
    }

    @Override
    protected void onPaletteChanging(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // At 1, 4 or 8 bits per pixel, a null palette or an empty palette is rejected before the
        // base class sees the change. Other depths accept any palette, including null.
        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel == 1 || bitsPerPixel == 4 || bitsPerPixel == 8) {
            if (newPalette == null) {
                throw new ArgumentNullException("newPalette", "The palette must present for 1,4 and 8 bits per pixel.");
            }

            if (newPalette.getEntriesCount() == 0) {
                throw new ArgumentOutOfRangeException("newPalette", "The palette entries count should be more than 0 for 1,4 and 8 bits per pixel.");
            }
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    /**
     * On success the holder stays registered as the data loader and is not disposed here. The
     * width, height and palette come from the holder's raster image.
     */
    private void initFromLoader(RasterImageHolder holder, int bitsPerPixel, long compression, double dpiX, double dpiY, BitmapHeader infoHeader) {
        // The holder is disposed only when initialization fails.
        boolean disposeHolder = true;
        try {
            setDataLoader(holder);
            initialize(holder.getRasterImage().getWidth(), holder.getRasterImage().getHeight(), bitsPerPixel, holder.getRasterImage().getPalette(), compression, dpiX, dpiY, infoHeader);
            disposeHolder = false;
        } finally {
            if (disposeHolder) {
                holder.dispose();
            }
        }
    }

    /**
     * Checks run in order: a negative height throws ImageException, then a null palette at 8 bits
     * per pixel or less throws ArgumentException. Width is not checked here.
     */
    private void initialize(int width, int height, int bitsPerPixel, ColorPalette2 palette, long compression, double dpiX, double dpiY,
            BitmapHeader infoHeader) {
        if (height < 0) {
            throw new ImageException("The height should be positive.");
        }

        if (bitsPerPixel <= 8 && palette == null) {
            throw new ArgumentException("Palette should be specified for images with 8 bits per pixel or less.", "palette");
        }

        BmpHeader newHeader = new BmpHeader(infoHeader);
        // Defaults are applied before the explicit setters, so they cannot overwrite height,
        // width, depth or compression.
        newHeader.setDefaults();
        newHeader.setHeight(height);
        newHeader.setWidth(width);
        newHeader.setBitsPerPixel(bitsPerPixel);
        newHeader.setCompression(compression);
        if (infoHeader != null) {
            // Each copy runs only when infoHeader is an instance of that class, and it casts the
            // new info header to the same class.
            if (infoHeader instanceof ExtendedBitmapHeader) {
                ExtendedBitmapHeader.copy((ExtendedBitmapHeader) infoHeader, (ExtendedBitmapHeader) newHeader.getInfoHeader());
            }

            if (infoHeader instanceof FullBitmapHeader) {
                FullBitmapHeader.copy((FullBitmapHeader) infoHeader, (FullBitmapHeader) newHeader.getInfoHeader());
            }
        }

        // Resolution is set after any header copy.
        newHeader.setXPixelsPerMeter(NumberConverter.toInt32(UnitConverter.metersToInches(dpiX)));
        newHeader.setYPixelsPerMeter(NumberConverter.toInt32(UnitConverter.metersToInches(dpiY)));
        // The header is assigned before setPalette, so any getter reached from setPalette sees the
        // new depth and size.
        header = newHeader;
        setPalette(palette);
    }

    /**
     * Handles one chunk at a time for the region processor, clipping it against a private copy of
     * the save region. Its memory scope is the image's buffer settings and cannot be replaced.
     */
    private static class PixelLoader implements AreaProcessor {
        private final RasterImage3 image;
        private final BitmapDecoder pixelSource;
        private final ConversionOptions format;
        private final Rectangle2 region = new Rectangle2();

        public PixelLoader(RasterImage3 image, BitmapDecoder reader, ConversionOptions format, Rectangle2 region) {
            this.image = image;
            this.pixelSource = reader;
            this.format = format;
            region.copyTo(this.region);
        }

        @Override
        public final MemoryScope getMemoryScope() {
            return this.image.getBufferSettings();
        }

        @Override
        public final void setMemoryScope(MemoryScope value) {
            throw new NotSupportedException();
        }

        @Override
        public void process(Rectangle2 areaToProcess) {
            // A chunk lying wholly outside the region has zero width or height and is skipped.
            Rectangle2 clipped = Rectangle2.intersect(areaToProcess, region);
            if (clipped.getWidth() > 0 && clipped.getHeight() > 0) {
                PixelSink sink = new PixelSink(this.pixelSource);
                // Uses the ARGB path when the decoder compresses, when raw data is unavailable or
                // turned off, or when the decoder reports no support. Otherwise raw bytes are
                // converted through format. Each branch closes its processor in finally.
                if (this.pixelSource.isCompressed() || !this.image.isRawDataAvailable() || !this.image.getUseRawData() || !pixelSource.isSupported()) {

                    InterlacedPixelProcessor pixelProcessor = new InterlacedPixelProcessor(this.image, this.region.copy(), sink, this.image.getPaletteIfUsed());
                    try {
                        // With a transparent colour set, pixels pass through a ColorReplacer,
                        // built from the transparent and background ARGB values, before they reach
                        // the pixel processor.
                        if (this.image.hasTransparentColor()) {
                            ColorReplacer replacer = new ColorReplacer(this.image.getTransparentColor().toArgb(), this.image.getBackgroundColor().toArgb(), pixelProcessor);
                            this.image.loadPartialArgb32Pixels(clipped, replacer);
                        } else {
                            this.image.loadPartialArgb32Pixels(clipped, pixelProcessor);
                        }
                    } finally {
                        pixelProcessor.close();
                    }
                } else {
                    // Unlike the ARGB path, this one passes the region itself rather than a copy.
                    InterlacedByteProcessor byteProcessor = new InterlacedByteProcessor(this.image, this.format, this.region, sink);
                    try {
                        this.image.loadRawData(clipped, this.region, this.format, byteProcessor);
                    } finally {
                        byteProcessor.close();
                    }
                }
            }
        }

        @Override
        public long getBufferSizeFor(Rectangle2 area) {
            // Row size times height, computed in long, so a 300-byte row over 10 rows gives 3000
            // with no int overflow.
            return (long) this.pixelSource.getRowLayout(area).getRowSize() * (long) area.getHeight();
        }

        @Override
        public long getLineSizeFor(Rectangle2 area) {
            return this.pixelSource.getRowLayout(area).getRowSize();
        }

        @Override
        public long getOverheadBytes() {
            return 32L + 24L;
        }

        /**
         * Adapts processor callbacks to the decoder. ARGB arrays go to writePixels and byte rows
         * go to writeScanline at offset 0. The overload that takes ImageLoadOptions throws.
         */
        private static class PixelSink implements com.belvovio.viewer.internal.drawing7.PixelProcessor, RawDataLoader {
            private final BitmapDecoder reader;

            public PixelSink(BitmapDecoder reader) {
                this.reader = reader;
            }

            @Override
            public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 begin, Point2 end) {
                this.reader.writePixels(pixelsRectangle, pixels);
            }

            @Override
            public void process(Rectangle2 rectangle, byte[] data, Point2 begin, Point2 end) {
                this.reader.writeScanline(rectangle, data, 0);
            }

            @Override
            public void process(Rectangle2 bounds, byte[] data, Point2 begin, Point2 end, ImageLoadOptions parameters) {
                throw new NotImplementedException();
            }
        }
    }
}
