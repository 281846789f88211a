package com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.MetadataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.DataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.Chunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.Component;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.Descriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.Header;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageio.ColorProfile;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.XmpBox;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelbuffer.IntBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.TiffFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.TiffImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.TiffOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.ITileWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

import java.io.InputStream;

/**
 * <summary>
 * Represents a cached raster image.
 * </summary>
 */
public final class RasterImage2 extends CachedRasterImage {
    /**
     * <summary>
     * The default bits per pixel value.
     * </summary>
     */
    private static final int DEFAULT_BITS_PER_PIXEL = 24;
    /**
     * <summary>
     * The width
     */
    private int width;

    /**
     * <summary>
     * The height
     */
    private int height;

    /**
     * Holds bits per pixel, resolution, names, compression and XMP data for this image; final, so
     * constructors only set values on it.
     */
    private final ImageOptions metadata = new ImageOptions();
    /**
     * Final and never replaced; getPalette5 hands out this object and copyPaletteTo copies from
     * it.
     */
    private final DateTime palette = new DateTime();

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class from a specified file.
     * </summary>
     *
     * @param path The path to load image this image from.
     */
    public RasterImage2(String path) {
        this(path, DEFAULT_BITS_PER_PIXEL);
    }

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class from a specified file.
     * </summary>
     *
     * @param path          The path to load image this image from.
     * @param bitsPerPixel  The bits per pixel.
     * @throws ArgumentNullException The path is null.
     */
    public RasterImage2(String path, int bitsPerPixel) {
        // Null is rejected before the data source is created.
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        DataSource dataSource = new DataSource(path);
        // Width and height are taken from the image the data source loads.
        initialize(dataSource, dataSource.getImage().getWidth(), dataSource.getImage().getHeight(), bitsPerPixel);
    }

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class using stream as source.
     * </summary>
     *
     * @param stream The source stream.
     */
    public RasterImage2(InputStream stream) {
        // Converts to the internal stream type and uses the 24 bits per pixel default.
        this(Stream2.fromJava(stream));
    }

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class using stream as source.
     * </summary>
     *
     * @param stream The source stream.
     */
    RasterImage2(Stream2 stream) {
        this(stream, DEFAULT_BITS_PER_PIXEL);
    }

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class using stream as source and specified bits per pixel value.
     * </summary>
     *
     * @param stream        The source stream.
     * @param bitsPerPixel  The source bits per pixel value. Supported values: {24}.
     */
    public RasterImage2(InputStream stream, int bitsPerPixel) {
        this(Stream2.fromJava(stream), bitsPerPixel);
    }

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class using stream as source and specified bits per pixel value.
     * </summary>
     *
     * @param stream        The source stream.
     * @param bitsPerPixel  The source bits per pixel value. Supported values: {24}.
     * @throws ArgumentNullException The <see cref="stream"/> argument is null.
     */
    RasterImage2(Stream2 stream, int bitsPerPixel) {
        // Null is rejected before the data source is created.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        DataSource dataSource = new DataSource(stream);
        initialize(dataSource, dataSource.getImage().getWidth(), dataSource.getImage().getHeight(), bitsPerPixel);
    }

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class with defined width and height.
     * </summary>
     *
     * @param width  The width.
     * @param height The height.
     */
    public RasterImage2(int width, int height) {
        this(width, height, DEFAULT_BITS_PER_PIXEL);
    }

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class with defined width and height.
     * </summary>
     *
     * @param width   The width.
     * @param height  The height.
     * @param options Options.
     */
    public RasterImage2(int width, int height, MetadataOptions options) {
        // Size and the 24-bit depth are set first; options is read without a null check, so it
        // must not be null.
        this(width, height, DEFAULT_BITS_PER_PIXEL);
        this.metadata.setNames(options.getLabels());
        this.metadata.setCompression(options.getLevel());
        this.metadata.setResolutionSettings(options.getResolutionSettings());
        this.metadata.setXmpData(options.getXmpData());
        this.metadata.setEnabled(options.isEnabled());
    }

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class with defined width, height and bits per pixel value.
     * </summary>
     *
     * @param width        The width.
     * @param height       The height.
     * @param bitsPerPixel The bits per pixel value supported by the format.
     * @throws NotSupportedException Only 24 bits per pixel is supported at the moment.
     */
    public RasterImage2(int width, int height, int bitsPerPixel) {
        // Rejects every depth but 24; the 16 and 32 cases in getRawDataFormat are reached only
        // through initialize.
        if (bitsPerPixel != DEFAULT_BITS_PER_PIXEL) {
            throw new NotSupportedException("Only 24 bits per pixel is supported at the moment.");
        }

        // No range check on width or height.
        this.width = width;
        this.height = height;
        metadata.setBitsPerPixel(bitsPerPixel);
    }

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class from a specified rasterImage.
     * </summary>
     *
     * @param image The raster image.
     */
    public RasterImage2(RasterImage image) {
        this(image, DEFAULT_BITS_PER_PIXEL);
    }

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class from a specified rasterImage.
     * </summary>
     *
     * @param image        The raster image.
     * @param bitsPerPixel The bits per pixel.
     */
    public RasterImage2(RasterImage image, int bitsPerPixel) {
        if (image == null) {
            throw new ArgumentNullException("rasterImage");
        }
        // The given image serves both as the pixel source and for the size.
        initialize(image, image.getWidth(), image.getHeight(), bitsPerPixel);
    }

    /**
     * <summary>
     * Initializes a new instance of the <see cref="RasterImage2" /> class.
     * </summary>
     *
     * @param width        The width.
     * @param height       The height.
     * @param source       The source.
     * @param bitsPerPixel The bits per pixel value supported by the format.
     * @param keywords     The image labels.
     * @param metadata     The image metadata.
     */
    private RasterImage2(int width, int height, CacheSource source, int bitsPerPixel, String[] keywords, XmpMetadata metadata) {
        // The loader, size and depth are set before keywords and XMP data are applied.
        initialize(source, width, height, bitsPerPixel);
        this.metadata.setNames(keywords);
        this.metadata.setXmpData(metadata);
    }

    private RasterImage2(TiffImage image, String[] keywords, int compression, XmpMetadata metadata, TiffOptions options, CacheSource source) {
        // Only the first frame is used; an empty frame array throws
        // ArrayIndexOutOfBoundsException.
        TiffFrame frame = image.getFrames()[0];
        // Both factors are masked to unsigned before multiplying; 8 bits per sample times 3
        // samples gives 24.
        int bitsPerPixel = (int) ((frame.getBitsPerSample() & 0xFFFFFFFFL) * (image.getSamplesPerPixel() & 0xFFFFFFFFL));
        int width1 = (int) frame.getWidth();
        int height1 = (int) frame.getHeight();
        this.metadata.setNames(keywords);
        this.metadata.setCompression(compression);
        // This value replaces the compression argument set on the line above.
        this.metadata.setCompression(options.getCompressionSettings().getCompression());
        this.metadata.setXmpData(metadata);
        // Size and depth come from the first frame, not from any argument.
        initialize(source, width1, height1, bitsPerPixel);
    }

    /**
     * <summary>
     * Gets xmp metadata.
     * </summary>
     *
     * @return The xmp metadata.
     */
    @Override
    public XmpMetadata getXmpData() {
        return metadata.getXmpData();
    }

    /**
     * <summary>
     * Sets xmp metadata.
     * </summary>
     */
    @Override
    public void setXmpData(XmpMetadata value) {
        metadata.setXmpData(value);
    }

    @Override
    public long getFileFormat() {
        return 512L;
    }


    /**
     * <summary>
     * Gets the pixel data source format.
     * </summary>
     *
     * @return A Format specifier describing the pixel data format.
     */
    @Override
    public PixelFormat2 getRawDataFormat() {
        PixelFormat2 result = PixelFormat2.getRgb24Bpp();
        // Any depth other than 16, 24 or 32 falls back to 24-bit RGB.
        switch (metadata.getBitsPerPixel()) {
            case 16:
                result = PixelFormat2.getRgb16Bpp555();
                break;
            case 24:
                result = PixelFormat2.getRgb24Bpp();
                break;
            case 32:
                result = PixelFormat2.getRgb32Bpp();
                break;
        }

        return result;
    }

    /**
     * <summary>
     * Gets the data source raw stride.
     * </summary>
     *
     * @return An int specifying the stride width, in bytes.
     */
    @Override
    public int getRawLineSize() {
        // Whole bytes per pixel with no row padding: width 100 at 24 bits gives 100 * 3 = 300
        // bytes; depths below 8 give 0.
        return width * (metadata.getBitsPerPixel() / 8);
    }

    /**
     * <summary>
     * Gets the width.
     * </summary>
     *
     * @return The width.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * <summary>
     * Gets the height.
     * </summary>
     *
     * @return The height.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * <summary>
     * Gets the bits per pixel value.
     * </summary>
     *
     * @return The bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        return metadata.getBitsPerPixel();
    }

    /**
     * <summary>
     * Gets the horizontal resolution, in pixels per inch, of the image.
     * </summary>
     *
     * @return The horizontal resolution, in pixels per inch, of the image.
     */
    @Override
    public double getHorizontalResolution() {
        return metadata.getHorizontalResolution();
    }

    /**
     * <summary>
     * Sets the horizontal resolution, in pixels per inch, of the image.
     */
    @Override
    public void setHorizontalResolution(double value) {
        // Marks the resolution as set; writeImage passes this flag on to the descriptor when
        // saving.
        metadata.setResolutionSet(true);
        metadata.setHorizontalResolution(value);
    }

    /**
     * <summary>
     * Gets the vertical resolution, in pixels per inch, of the image.
     * </summary>
     *
     * @return The vertical resolution, in pixels per inch, of the image.
     */
    @Override
    public double getVerticalResolution() {
        return metadata.getVerticalResolution();
    }

    /**
     * <summary>
     * Sets the vertical resolution, in pixels per inch, of the image.
     */
    @Override
    public void setVerticalResolution(double value) {
        // Also marks the resolution as set, the same as the horizontal setter.
        metadata.setResolutionSet(true);
        metadata.setVerticalResolution(value);
    }

    /**
     * Represents the keywords.
     *
     * @return The keywords.
     */
    public String[] getKeywords() {
        return metadata.getNames();
    }

    /**
     * <summary>
     * Represents the keywords.
     * </summary>
     */
    public void setKeywords(String[] value) {
        metadata.setNames(value);
    }

    public int getCompression() {
        return metadata.getCompression();
    }

    public DateTime getPalette5() {
        // Returns the field itself, so changes the caller makes apply to this image.
        return palette;
    }

    public void copyPaletteTo(DateTime target) {
        // Copies into the caller's object, which must not be null.
        target.copyFrom(palette);
    }

    /**
     * <summary>
     * Creates an image from components.
     * </summary>
     *
     * @param width        The width.
     * @param height       The height.
     * @param cache        The cache.
     * @param bitsPerPixel The bits per pixel value supported by the format.
     * @param keywords     The image labels.
     * @param metadata     The image metadata.
     * @return The image.
     */
    public static RasterImage2 createFromComponents(int width, int height, CacheSource cache, int bitsPerPixel, String[] keywords, XmpMetadata metadata) {
        // Sets the loader, size and depth first, then the keywords and XMP data.
        return new RasterImage2(width, height, cache, bitsPerPixel, keywords, metadata);
    }

    /**
     * <summary>
     * Creates an image from codestream.
     * </summary>
     *
     * @param codestream  The codestream.
     * @param keywords    The image labels.
     * @param metadata    The image metadata.
     * @param compression The image compression.
     * @param options     The image tiff options.
     * @param cache       The cache.
     * @return The image.
     */
    public static RasterImage2 createFromCodestream(TiffImage codestream, String[] keywords, XmpMetadata metadata, int compression, TiffOptions options, CacheSource cache) {
        // Size and depth are taken from the first frame of codestream.
        return new RasterImage2(codestream, keywords, compression, metadata, options, cache);
    }

    /**
     * <summary>
     * Writes the file.
     * </summary>
     *
     * @param image    The image source.
     * @param output   The output stream.
     * @param settings The image settings.
     * @param rect     The rectangle.
     */
    public static void writeImage(RasterImage image, Stream2 output, ImageOptions settings, Rectangle2 rect) {
        // Checked before anything is written, so a cancelled call leaves output untouched.
        if (CancellationToken2.isCurrentCancelled()) {
            throw new OperationInterruptedException("The operation has been interrupted.");
        }

        Descriptor descriptor = Descriptor.create();
        Header header = createRenderTarget(image, rect);
        // Colour type is 1 for three or more channels, else 0; the header built here always has
        // three, so it is 1.
        descriptor.setColorType((byte) ((header.getChannelCount() & 0xFFFFFFFFL) >= 3 ? 1 : 0));
        descriptor.setNames(settings.getNames());
        descriptor.setResolutionSet(settings.isResolutionSet());
        descriptor.setResolutionSettings(settings.createResolutionSettings());
        descriptor.setEnabled(settings.isEnabled());
        // The count is reset to 0 before the copy, so it ends equal to palette.length.
        int[] palette = settings.getPalette();
        if (palette != null) {
            descriptor.setPaletteCount(0);
            float[] floats = descriptor.getPaletteValues();
            for (int i = 0; i < palette.length; i++) {
                floats[i] = palette[i];
            }
            descriptor.setPaletteCount(descriptor.getPaletteCount() + palette.length);
        }

        // The child scope is released in the finally block even if encoding throws.
        final MemoryManager memoryManager = image.getMemoryManager().createChildScope();
        try {
            // Only compression 0 and 1 write image data; any other value writes nothing, yet the
            // chunk streams are still closed.
            switch (settings.getCompression()) {
                case 0: {
                    ColorProfile codecbase = CodecFactory.createCodec(0).getColorProfile();
                    ColorProfile.writeHeader(codecbase, descriptor, header);
                    ColorProfile.writeTiles(codecbase, header, output, memoryManager);
                    // The directory uses the image's own memory manager, not the child scope.
                    ColorProfile.writeDirectory(codecbase, output, image.getMemoryManager());
                    ColorProfile.writeTrailer(codecbase, output);
                    break;
                }

                case 1: {
                    ITileWriter codec = CodecFactory.createCodec(2).createWriter();
                    ITileWriter.writeHeader(codec, descriptor, header);
                    ITileWriter.writeTiles(codec, header, output, memoryManager);
                    ColorProfile.writeDirectory(codec.getImageSettings(), output, image.getMemoryManager());
                    ITileWriter.writeTrailer(codec, output);
                    break;
                }
            }
        } finally {
            memoryManager.close();
        }

        // Clean up after creating the image.
        for (Chunk chunk : header.getChunks()) {
            chunk.getStream().close();
        }

        // Write metadata.
        if (settings.getXmpData() != null && settings.getCompression() == 0) {
            new XmpBox(settings.getXmpData()).write(output, true);
        }
    }

    /**
     * <summary>
     * Updates the dimensions.
     * </summary>
     *
     * @param width  The width.
     * @param height The height.
     */
    @Override
    protected void updateDimensions(int width, int height) {
        // Only the stored size changes; the loader and bits per pixel stay as they are.
        this.width = width;
        this.height = height;
    }

    /**
     * <summary>
     * Determines whether [does use recursion] [the specified option].
     * </summary>
     *
     * @param option The option.
     * @return true if [does use recursion] [the specified option]; otherwise, false.
     */
    @Override
    protected boolean doUseRecursion(int option) {
        // Options 1 and 2 always use recursion; any other option falls back to the base class.
        if (option == 2
                || option == 1) {
            return true;
        }
        return super.doUseRecursion(option);
    }

    /**
     * <summary>
     * Saves the data.
     * </summary>
     *
     * @param stream The stream.
     */
    @Override
    protected void saveData(Stream2 stream) {
        // Runs before writing so that metadata is current when passed to writeImage as the
        // settings.
        updateMetadata();

        OffsetStream outputStream = new OffsetStream(stream);
        try {
            // Saves the whole image, using metadata as the write settings.
            writeImage(this, outputStream.getBaseStream(), metadata, getBounds());
        } finally {
            outputStream.close();
        }
    }

    /**
     * <summary>
     * Creates the header information for a given image.
     * </summary>
     *
     * @param image    The image.
     * @param rect     The rectangle.
     * @return Information about the image.
     */
    private static Header createRenderTarget(RasterImage image, Rectangle2 rect) {
        // Always three unsigned 8-bit components at full resolution; chunks 0, 1 and 2 receive
        // red, green and blue below.
        int major = 3;

        Component[] components = new Component[major];
        for (int i = 0; i < major; i++) {
            components[i] = new Component();
            components[i].setBitDepth((long) (8));
            components[i].setPrecision((long) (8));
            components[i].setSigned((long) (0));
            components[i].setSubsamplingX((long) (1));
            components[i].setSubsamplingY((long) (1));
            // Masked to unsigned: a width of -1 would become 4294967295.
            components[i].setWidth(rect.getWidth() & 0xFFFFFFFFL);
            components[i].setHeight(rect.getHeight() & 0xFFFFFFFFL);
        }

        // Fetched once and reused for the row checks below.
        CancellationToken currentToken = CancellationToken2.getCurrent();
        if (currentToken.isCancelled()) {
            throw new OperationInterruptedException("The operation has been interrupted.");
        }

        // The header covers all of rect; positions outside the image bounds are never written.
        Header header = Header.create((long) (major), components, 1, image.getMemoryManager());
        header.setXOffset(0);
        header.setYOffset(0);
        header.setWidth(rect.getWidth() & 0xFFFFFFFFL);
        header.setHeight(rect.getHeight() & 0xFFFFFFFFL);
        Rectangle2 bounds = image.getBounds();
        // Only the overlap of rect and the image bounds is copied.
        Rectangle2 imageRectangle = Rectangle2.intersect(rect, bounds);
        int height = imageRectangle.getHeight();
        int width = imageRectangle.getWidth();
        // With no overlap, nothing is written and the header is returned without pixel data.
        if (width > 0 && height > 0) {
            Point2 destinationOffset = new Point2(bounds.getX() - rect.getX(), bounds.getY() - rect.getY());
            int[] cache = loadPixels2(image, imageRectangle);
            int offset = imageRectangle.getX() + destinationOffset.getX();
            imageRectangle.setX(offset);
            imageRectangle.setY(imageRectangle.getY() + destinationOffset.getY());
            // Chunk positions are row-major with rect.getWidth() as stride; row 2 at width 50
            // starts at position 100.
            int pixelIndex = imageRectangle.getY() * rect.getWidth();
            int pixelOffset = 0;

            // One sink per color channel.
            Chunk[] chunks = header.getChunks();
            PixelSink p0 = chunks[0].getStream().getSink();
            PixelSink p1 = chunks[1].getStream().getSink();
            PixelSink p2 = chunks[2].getStream().getSink();
            for (int y = 0; y < height; y++) {
                // Cancellation is checked every 100 rows, starting at row 0, instead of at every
                // pixel.
                if (y % 100 == 0 && currentToken.isCancelled()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }

                int position = pixelIndex;
                position += offset;
                for (int x = 0; x < width; x++) {
                    // The cache holds only the overlap, so pixelOffset runs on across rows without
                    // a per-row jump.
                    int comp = cache[pixelOffset];

                    // Alpha in bits 24 to 31 is dropped; 0xFF336699 gives red 0x33, green 0x66 and
                    // blue 0x99.
                    int rValue = ((comp >> 16) & 0xFF);
                    int gValue = ((comp >> 8) & 0xFF);
                    int bValue = (comp & 0xFF);

                    // Put them into the right channels.
                    p0.write(position, rValue);
                    p1.write(position, gValue);
                    p2.write(position, bValue);

                    // Increase the position and advance it.
                    pixelOffset++;
                    position++;
                }

                // Advance the position
                pixelIndex += rect.getWidth();
            }
        }

        return header;
    }

    /**
     * <summary>
     * Loads the pixels2.
     * </summary>
     *
     * @return The loaded pixels.
     */
    private static int[] loadPixels2(RasterImage image, Rectangle2 bounds) {
        // Packed ARGB ints for bounds; createRenderTarget reads them row by row with the bounds
        // width as stride.
        int[] cache = image.loadArgb32Pixels(bounds);
        IntBuffer bufferSource = new IntBuffer(cache);
        PixelCopier.copy(image, bufferSource, bounds);
        return cache;
    }

    /**
     * <summary>
     * Initializes the specified width.
     * </summary>
     *
     * @param source       The source.
     * @param width        The width.
     * @param height       The height.
     * @param bitsPerPixel The bits per pixel.
     */
    private void initialize(CacheSource source, int width, int height, int bitsPerPixel) {
        setDataLoader(source);
        this.width = width;
        this.height = height;
        // The depth is stored without a check; getRawDataFormat treats unknown depths as 24-bit.
        metadata.setBitsPerPixel(bitsPerPixel);
    }
}
