package com.belvovio.viewer.internal.c.a.pd.internal.bitmap;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numeric.FixedPointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResolutionConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TransparentPixelFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.PixelFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RawDataSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.io.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.InvalidHeightException;

import java.io.InputStream;

/**
 * Image backed by a BitmapFile header. Width, height, bits per pixel and resolution are read from
 * and written to that header, not kept separately.
 */
public final class BmpImage extends CachedRasterImage {
    private BitmapFile imageHeader;

    /**
     * Initializes a new instance of the {@link BmpImage} class.
     *
     * @param dataFilePath The path of data file.
     */
    public BmpImage(String dataFilePath) {
        // Defaults are 32 bits per pixel, compression 0 and 0 dpi in both directions. 32 bits per
        // pixel needs no palette.
        this(dataFilePath, 32, 0, 0, 0);
    }

    /**
     * Initializes a new instance of the {@link BmpImage} class.
     *
     * @param dataFilePath         The path of data file.
     * @param bitsPerPixel         The target number of bits per pixel.
     * @param compression          The compression method.
     * @param horizontalResolution The horizontal resolution, in dpi.
     * @param verticalResolution   The vertical resolution in dpi.
     */
    public BmpImage(
            String dataFilePath,
            int bitsPerPixel,
            long compression,
            double horizontalResolution,
            double verticalResolution) {
        if (dataFilePath == null) {
            throw new ArgumentNullException("path");
        }

        ImageSource source = new ImageSource(dataFilePath);
        // When the file opens as a BmpImage, its DIB header is passed on, so V4 fields and color
        // masks carry over. Any other image starts from default header fields.
        if (source.getImage() instanceof BmpImage) {
            initialize(
                    source,
                    bitsPerPixel,
                    compression,
                    horizontalResolution,
                    verticalResolution,
                    ((BmpImage) source.getImage()).imageHeader.getHeader());
        } else {
            initialize(source, bitsPerPixel, compression, horizontalResolution, verticalResolution, null);
        }
    }

    /**
     * Initializes a new instance of the {@link BmpImage} class.
     *
     * @param stream The stream of data file.
     */
    public BmpImage(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    /**
     * Initializes a new instance of the {@link BmpImage} class.
     *
     * @param stream The stream of data file.
     */
    BmpImage(Stream stream) {
        this(stream, 32, 0, 0, 0);
    }

    /**
     * Initializes a new instance of the {@link BmpImage} class.
     *
     * @param stream               The stream of data file.
     * @param bitsPerPixel         The target number of bits per pixel.
     * @param compression          The compression method.
     * @param horizontalResolution The horizontal resolution, in dpi.
     * @param verticalResolution   The vertical resolution in dpi.
     */
    public BmpImage(
            InputStream stream,
            int bitsPerPixel,
            long compression,
            double horizontalResolution,
            double verticalResolution) {
        this(Stream.fromJava(stream), bitsPerPixel, compression, horizontalResolution, verticalResolution);
    }

    /**
     * Initializes a new instance of the {@link BmpImage} class.
     *
     * @param stream               The stream.
     * @param bitsPerPixel         The target number of bits per pixel.
     * @param compression          The compression method.
     * @param horizontalResolution The horizontal resolution, in dpi.
     * @param verticalResolution   The vertical resolution in dpi.
     */
    BmpImage(
            Stream stream,
            int bitsPerPixel,
            long compression,
            double horizontalResolution,
            double verticalResolution) {
        // Checked before the ImageSource is built, so a null stream fails with the parameter name
        // rather than deeper inside the source.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        initialize(new ImageSource(stream), bitsPerPixel, compression, horizontalResolution, verticalResolution, null);
    }

    /**
     * Initializes a new instance of the {@link BmpImage} class.
     *
     * @param source Another image to wrap in this image.
     */
    public BmpImage(RasterImage source) {
        this(source, 32, 0, 0, 0);
    }

    /**
     * Initializes a new instance of the {@link BmpImage} class.
     *
     * @param source               The source.
     * @param bitsPerPixel         The target number of bits per pixel.
     * @param compression          The compression method.
     * @param horizontalResolution The horizontal resolution, in dpi.
     * @param verticalResolution   The vertical resolution in dpi.
     */
    public BmpImage(
            RasterImage source,
            int bitsPerPixel,
            long compression,
            double horizontalResolution,
            double verticalResolution) {
        if (source == null) {
            throw new ArgumentNullException("rasterImage");
        }

        initialize(new ImageSource(source), bitsPerPixel, compression, horizontalResolution, verticalResolution, null);
    }

    /**
     * Initializes a new instance of the {@link BmpImage} class.
     *
     * @param width  The width.
     * @param height The height.
     */
    public BmpImage(int width, int height) {
        // A null palette is accepted only because the depth is 32. At 8 bits per pixel or less,
        // initializeHeader throws without a palette.
        this(width, height, 32, null, 0, 0, 0);
    }

    /**
     * Initializes a new instance of the {@link BmpImage} class.
     *
     * @param width        The width.
     * @param height       The height.
     * @param bitsPerPixel The target number of bits per pixel.
     * @param palette      The color palette.
     */
    public BmpImage(int width, int height, int bitsPerPixel, ColorPalette palette) {
        this(width, height, bitsPerPixel, palette, 0, 0, 0);
    }

    /**
     * Initializes a new instance of the {@link BmpImage} class.
     *
     * @param width                The width.
     * @param height               The height.
     * @param bitsPerPixel         The target number of bits per pixel.
     * @param palette              The color palette.
     * @param compression          The compression method.
     * @param horizontalResolution The horizontal resolution, in dpi.
     * @param verticalResolution   The vertical resolution in dpi.
     */
    public BmpImage(
            int width,
            int height,
            int bitsPerPixel,
            ColorPalette palette,
            long compression,
            double horizontalResolution,
            double verticalResolution) {
        initializeHeader(
                width,
                height,
                bitsPerPixel,
                palette,
                compression,
                horizontalResolution,
                verticalResolution,
                null);
    }

    /**
     * Used only by create. The header and palette are taken as given, with no checks on height or
     * depth. A null loadOptions leaves no data loader set.
     */
    private BmpImage(BitmapFile imageHeader, ColorPalette palette, DrawingSettings loadOptions) {
        super(palette);
        this.imageHeader = imageHeader;
        if (loadOptions != null) {
            setDataLoader(loadOptions);
        }
    }

    /**
     * Creates new instance of the {@link BmpImage} class.
     *
     * @param imageHeader Image header.
     * @param palette     The palette.
     * @param loadOptions Data load settings.
     * @return Image instance.
     */
    public static BmpImage create(BitmapFile imageHeader, ColorPalette palette, DrawingSettings loadOptions) {
        return new BmpImage(imageHeader, palette, loadOptions);
    }

    /**
     * Writes the pixels.
     *
     * @param rasterImage  The image.
     * @param stream       The stream to write pixels data.
     * @param imageHeader  The image header.
     * @param palette      The palette.
     * @param imageBounds  The image bounds.
     */
    public static void writePixels(
            RasterImage rasterImage,
            OffsetStream stream,
            BitmapFile imageHeader,
            ColorPalette palette,
            Rectangle imageBounds) {
        // Order matters: the header is bound to the stream first, then the palette is written,
        // then the pixel rows. saveData places the pixel data right after the palette entries.
        imageHeader.setStream(stream);
        writePalette(imageHeader, palette, stream);
        PathGroup rowSource = PathBatch.create(stream, imageHeader, palette);
        RawDataSettings loadOptions = new RawDataSettings();
        loadOptions.setPixelDataFormat(imageHeader.getPixelFormat());
        loadOptions.setColorPalette(palette);
        loadOptions.setCustomColorConverter(rasterImage.getRawCustomColorConverter());
        loadOptions.setFallbackIndex(rasterImage.getRawFallbackIndex());
        loadOptions.setIndexedColorConverter(rasterImage.getRawIndexedColorConverter());
        loadOptions.setLineSize(imageHeader.getLineSize());
        BitmapPixelLoader loader = new BitmapPixelLoader(rasterImage, rowSource, loadOptions, imageBounds);
        EffectRunner.run(rasterImage.getBounds(), loader, rasterImage);
        // Only uncompressed output is cut or extended to the header's image size. The mask reads
        // that size as unsigned 32-bit. Compressed output keeps the length it was written with.
        if (!imageHeader.isCompressed() && !imageHeader.isRleCompressed()) {
            long imageSize = imageHeader.getImageSize() & 0xFFFFFFFFL;
            stream.setLength(imageSize);
        }
    }

    /**
     * Throws for 1, 4 and 8 bits per pixel without a palette. At other depths a palette is written
     * only when one is given. Each entry takes 4 bytes.
     */
    private static void writePalette(BitmapFile imageHeader, ColorPalette palette, OffsetStream stream) {
        if ((imageHeader.getBitsPerPixel() == 1 || imageHeader.getBitsPerPixel() == 4
                || imageHeader.getBitsPerPixel() == 8) && (palette == null)) {
            throw new ArgumentNullException("palette", "The palette must present for 1,4 and 8 bits per pixel.");
        }

        if (palette != null) {
            // Each entry is written as blue, green, red, alpha.
            byte[] color = new byte[4];
            int count = palette.getEntriesCount();
            for (int i = 0; i < count; i++) {
                // Alpha is always written as 255, whatever the source entry holds. For example,
                // ARGB 0x80112233 is written as bytes 33 22 11 FF.
                color[3] = (byte) 255;
                int colorArgb = palette.getArgb32Color(i);
                byte r = (byte) ((colorArgb >> 16) & 255);
                byte g = (byte) ((colorArgb >> 8) & 255);
                byte b = (byte) (colorArgb & 255);
                color[2] = r;
                color[1] = g;
                color[0] = b;
                stream.write(color);
            }
        }
    }

    /**
     * Gets DIB header.
     *
     * @return The DIB header.
     */
    public BitmapInfoHeader getDibHeader() {
        return this.imageHeader.getHeader();
    }

    /**
     * Gets file format of the saved image data.
     *
     * @return The file format code, always 2.
     */
    @Override
    public long getFileFormat() {
        return 2;
    }

    /**
     * Gets the raw data pixel format.
     *
     * @return The pixel data format.
     */
    @Override
    public PixelFormat getRawDataFormat() {
        return imageHeader.getPixelFormat();
    }

    /**
     * Gets the line size in bytes.
     *
     * @return The line size in bytes.
     */
    @Override
    public int getRawLineSize() {
        return imageHeader.getLineSize();
    }

    public long getDataSize() {
        return imageHeader.getDataSize();
    }

    /**
     * Gets the width.
     *
     * @return The width.
     */
    @Override
    public int getWidth() {
        return imageHeader.getWidth();
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    @Override
    public int getHeight() {
        // A BMP height may be negative, which marks top-down rows. The reported height is always
        // the absolute value.
        return MathHelper.abs(imageHeader.getRawHeight());
    }

    /**
     * Gets the number of bits per pixel.
     *
     * @return The number of bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        // Bits per pixel is a 16-bit field, so the mask reads it as unsigned in the range 0 to
        // 65535.
        return imageHeader.getBitsPerPixel() & 0xFFFF;
    }

    /**
     * Gets the horizontal resolution, in dpi.
     *
     * @return The horizontal resolution, in dpi.
     */
    @Override
    public double getHorizontalResolution() {
        return ResolutionConverter.toDpi(imageHeader.getXResolution());
    }

    /**
     * Sets the horizontal resolution, in dpi.
     *
     * @param value The horizontal resolution, in dpi.
     */
    @Override
    public void setHorizontalResolution(double value) {
        // The vertical value is read back as dpi and stored again, so both axes pass through the
        // same conversion.
        setResolution(value, getVerticalResolution());
    }

    /**
     * Gets the vertical resolution in dpi.
     *
     * @return The vertical resolution in dpi.
     */
    @Override
    public double getVerticalResolution() {
        return ResolutionConverter.toDpi(imageHeader.getYResolution());
    }

    /**
     * Sets the vertical resolution in dpi.
     *
     * @param value The vertical resolution in dpi.
     */
    @Override
    public void setVerticalResolution(double value) {
        setResolution(getHorizontalResolution(), value);
    }

    /**
     * Sets the resolution in dpi for both horizontal and vertical directions.
     *
     * @param horizontal Resolution by the horizontal.
     * @param vertical   Resolution by the vertical.
     */
    @Override
    public void setResolution(double horizontal, double vertical) {
        // The header holds pixels per meter in fixed-point form, not dpi. Getters convert back to
        // dpi.
        imageHeader.setXResolution(FixedPointConverter.toFixed(ResolutionConverter.toPixelsPerMeter(horizontal)));
        imageHeader.setYResolution(FixedPointConverter.toFixed(ResolutionConverter.toPixelsPerMeter(vertical)));
    }

    /**
     * Saves the image data to the stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void saveData(Stream stream) {
        // The color count must be set before the data offset, because the offset is derived from
        // it.
        ColorPalette palette = getPalette();
        if (palette != null) {
            if (palette.isCompactPalette()) {
                // A compact palette stores only its own entries. Otherwise the full table of 2^bpp
                // entries is used; for example, 8 bits per pixel gives 256 entries.
                imageHeader.setColorCount(palette.getEntriesCount() & 0xFFFFFFFFL);
            } else {
                imageHeader.setColorCount((1L << getBitsPerPixel()) & 0xFFFFFFFFL);
            }

            // Pixel data follows the header and the 4-byte palette entries.
            long imgOffset = ((imageHeader.getHeaderOffset() & 0xFFFFFFFFL)
                    + (((imageHeader.getColorCount() & 0xFFFFFFFFL) * 4) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            imageHeader.setDataOffset(imgOffset);
        }

        // The offset stream is closed even when writing the pixels throws.
        OffsetStream offsetStream = new OffsetStream(stream);
        try {
            writePixels(this, offsetStream, imageHeader, palette, getBounds());
        } finally {
            offsetStream.close();
        }
    }

    /**
     * Writes straight to the header with no range checks, unlike the constructors.
     */
    @Override
    protected void updateDimensions(int width, int height) {
        imageHeader.setWidth(width);
        imageHeader.setHeight(height);
    }

    @Override
    protected void onPaletteChanging(ColorPalette oldPalette, ColorPalette newPalette) {
        // For 1, 4 and 8 bits per pixel, a null or empty palette is rejected before the base class
        // sees the change. Other depths accept null.
        int bpp = getBitsPerPixel();
        if (bpp == 1 || bpp == 4 || bpp == 8) {
            if (newPalette == null) {
                throw new ArgumentNullException("newPalette", "The palette must present for 1,4 and 8 bits per pixel.");
            } else if (newPalette.getEntriesCount() == 0) {
                throw new ArgumentOutOfRangeException(
                        "newPalette",
                        "The palette entries count should be more than 0 for 1,4 and 8 bits per pixel.");
            }
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    private void initialize(
            ImageSource source,
            int bitsPerPixel,
            long compression,
            double horizontalResolution,
            double verticalResolution,
            BitmapInfoHeader header) {
        // The source is disposed only when setup fails. On success it stays in use as this image's
        // data loader.
        boolean dispose = true;
        try {
            setDataLoader(source);
            initializeHeader(
                    source.getImage().getWidth(),
                    source.getImage().getHeight(),
                    bitsPerPixel,
                    source.getImage().getPalette(),
                    compression,
                    horizontalResolution,
                    verticalResolution,
                    header);
            dispose = false;
        } finally {
            if (dispose) {
                source.dispose();
            }
        }
    }

    private void initializeHeader(
            int width,
            int height,
            int bitsPerPixel,
            ColorPalette palette,
            long compression,
            double horizontalResolution,
            double verticalResolution,
            BitmapInfoHeader imageHeader) {
        // Only negative heights are rejected; zero passes.
        if (height < 0) {
            throw new InvalidHeightException("The height should be positive.");
        } else {
            // Any depth of 8 or less needs a palette, not only 1, 4 and 8.
            if (bitsPerPixel <= 8 && palette == null) {
                throw new ArgumentException(
                        "Palette should be specified for images with 8 bits per pixel or less.",
                        "palette");
            }

            // Built from the given DIB header, which may be null. Defaults are applied first, then
            // overwritten by the explicit arguments.
            BitmapFile bmpFile = new BitmapFile(imageHeader);
            bmpFile.setDefaults();
            bmpFile.setHeight(height);
            bmpFile.setWidth(width);
            bmpFile.setBitsPerPixel(bitsPerPixel);
            bmpFile.setCompression(compression);
            // The casts on bmpFile.getHeader() assume the new header has the same type as the
            // given one. If it does not, they throw ClassCastException.
            if (imageHeader != null) {
                if (imageHeader instanceof BitmapV4Header) {
                    BitmapV4Header.copyFields((BitmapV4Header) imageHeader,
                            (BitmapV4Header) bmpFile.getHeader());
                }

                if (imageHeader instanceof ColorMasksHeader) {
                    ColorMasksHeader.copyMasks((ColorMasksHeader) imageHeader,
                            (ColorMasksHeader) bmpFile.getHeader());
                }
            }

            bmpFile.setXResolution(FixedPointConverter.toFixed(ResolutionConverter.toPixelsPerMeter(horizontalResolution)));
            bmpFile.setYResolution(FixedPointConverter.toFixed(ResolutionConverter.toPixelsPerMeter(verticalResolution)));
            // The header is assigned before setPalette so that getBitsPerPixel, used in
            // onPaletteChanging, already reflects the new depth.
            this.imageHeader = bmpFile;
            this.setPalette(palette);
        }
    }

    /**
     * Feeds the pixels of rasterImage that lie inside bounds into the row writer. Requested areas
     * outside bounds are clipped away.
     */
    private static class BitmapPixelLoader implements PixelLoader {
        private final RasterImage rasterImage;
        private final PathGroup rowSource;
        private final RawDataSettings loadOptions;
        private final Rectangle bounds = new Rectangle();

        public BitmapPixelLoader(
                RasterImage rasterImage,
                PathGroup source,
                RawDataSettings loadOptions,
                Rectangle bounds) {
            this.rasterImage = rasterImage;
            this.rowSource = source;
            this.loadOptions = loadOptions;
            bounds.CloneTo(this.bounds);
        }

        @Override
        public final StrokeStyle2 getStrokeStyle() {
            return rasterImage.getStrokeStyle();
        }

        @Override
        public final void setStrokeStyle(StrokeStyle2 strokeStyle) {
            // The stroke style is read-only here.
            throw new NotSupportedException();
        }

        @Override
        public void loadPixels(Rectangle rect) {
            // If the request does not overlap bounds, nothing is written.
            Rectangle rectangle = Rectangle.intersect(rect, bounds);
            if (rectangle.getWidth() > 0 && rectangle.getHeight() > 0) {
                RowProcessor processor = new RowProcessor(rowSource);

                // Raw bytes are copied only when rows are unpacked and uncompressed, and the
                // source both offers and prefers raw data. Every other case goes through ARGB32
                // pixels.
                if (!this.rowSource.isPacked()
                        && this.rasterImage.isRawDataAvailable()
                        && this.rasterImage.getUseRawData()
                        && this.rowSource.isUncompressed()) {
                    RawDataWriter dataWriter = new RawDataWriter(rasterImage, loadOptions, bounds, processor);
                    try {
                        rasterImage.loadRawData(rectangle, bounds, loadOptions, dataWriter);
                    } finally {
                        dataWriter.close();
                    }
                } else {
                    PixelSink pixelSink = new PixelSink(rasterImage, bounds.Clone(), processor,
                            rasterImage.getPaletteIfUsed());
                    try {
                        // With a transparent color set, pixels pass through a filter that is given
                        // the transparent and background colors before reaching the sink.
                        if (rasterImage.hasTransparentColor()) {
                            TransparentPixelFilter filter =
                                    new TransparentPixelFilter(
                                            rasterImage.getTransparentColor().toArgb(),
                                            rasterImage.getBackgroundColor().toArgb(),
                                            pixelSink);
                            rasterImage.loadPartialArgb32Pixels(rectangle, filter);
                        } else {
                            rasterImage.loadPartialArgb32Pixels(rectangle, pixelSink);
                        }
                    } finally {
                        pixelSink.close();
                    }
                }
            }
        }

        @Override
        public long getBufferSize(Rectangle rect) {
            // The cast to long keeps the product from overflowing int. For example, 40000 bytes
            // times 60000 rows is 2.4e9, which is above the int maximum.
            return (long) rowSource.getRowState(rect).getByteCount() * rect.getHeight();
        }

        @Override
        public long getRowByteCount(Rectangle rect) {
            return rowSource.getRowState(rect).getByteCount();
        }

        @Override
        public long getFixedOverhead() {
            return 32 + 24;
        }

        /**
         * ARGB chunks go to writePixels, and raw rows go to writeRowSegment at offset 0. The
         * ImageDataOptions variant is not supported.
         */
        private static class RowProcessor implements PixelProcessor, RawDataCallback {
            private final PathGroup source;

            public RowProcessor(PathGroup source) {
                this.source = source;
            }

            @Override
            public void process(Rectangle imageRect, int[] chunk, Point start, Point end) {
                this.source.writePixels(imageRect, chunk);
            }

            @Override
            public void process(Rectangle imageRect, byte[] data, Point start, Point end) {
                this.source.writeRowSegment(imageRect, data, 0);
            }

            @Override
            public void process(
                    Rectangle imageRect,
                    byte[] data,
                    Point start,
                    Point end,
                    ImageDataOptions dataOptions) {
                throw new NotImplementedException();
            }
        }
    }
}
