/*
 * Represents a raster image whose width, height and metadata are held here, while its pixels come
 * from a data loader set in initialize, and writes images through the codestream and file writer
 * types that CodecFactory returns. Constructors load from a path, a stream, another raster image,
 * raw loader parts or a decoded tile component, or create an empty image of a given size; all but
 * the size-only ones go through initialize. Labels, resolution, XMP, compression and bit depth
 * live in one ImageOptions object, which saveData hands to writeBitmap. writeBitmap builds encoder
 * state from those options, calls createContext to split a rectangle's pixels into three 8-bit
 * planes, encodes with the writer the compression value selects, then closes the plane handlers
 * and may append an XMP box.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bmp;

import com.belvovio.viewer.internal.c.a.ps.internal.buffer.DataBuffer;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.Jpeg2000Options;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageRenderUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RasterImageHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodeBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ConverterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.TileComponent2;
import com.belvovio.viewer.internal.c.a.ps.internal.boxes.XmpUuidBox;
import com.belvovio.viewer.internal.imaging.page.ps.internal.codec.IoStats;
import com.belvovio.viewer.internal.c.a.ps.internal.j2k.ComponentInfo;
import com.belvovio.viewer.internal.imaging.page.ps.internal.codec.DecoderState;
import com.belvovio.viewer.internal.c.a.ps.internal.j2k.EncodeContext;
import com.belvovio.viewer.internal.drawing.core.ps.internal.codestream.Jpeg2000Writer;
import com.belvovio.viewer.internal.drawing.core.ps.internal.jp2.Jp2FileWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.wavelet.CodecFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.wavelet.ImageOptions;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

import java.io.InputStream;

public final class BmpRasterImage extends RasterImage2 {
    /**
     * The only depth the size-only constructors accept; the other constructors store whatever
     * depth they are given without checking it.
     */
    private static final int DEFAULT_BITS_PER_PIXEL = 24;
    private int width;
    private int height;
    /**
     * Holds the bit depth and all metadata; saveData passes it to writeBitmap as the encode
     * options, so values set here decide the compression, labels, resolution and XMP of the
     * output.
     */
    private final ImageOptions bitmapInfo = new ImageOptions();
    /**
     * Created once per instance and returned by reference from getColorProfile, so a caller that
     * changes the returned object changes this image's profile.
     */
    private final DateTime colorProfile = new DateTime();

    public BmpRasterImage(String path) {
        this(path, DEFAULT_BITS_PER_PIXEL);
    }

    public BmpRasterImage(String path, int bitsPerPixel) {
        if (path == null) throw new ArgumentNullException("path");

        RasterImageHolder holder = new RasterImageHolder(path);
        // Width and height are read from the holder's loaded raster image, and the holder itself
        // becomes the data loader.
        this.initialize(holder, holder.getRasterImage().getWidth(), holder.getRasterImage().getHeight(), bitsPerPixel);
    }

    public BmpRasterImage(InputStream stream) {
        this(ImageSource.fromJava(stream));
    }

    BmpRasterImage(ImageSource source) {
        this(source, DEFAULT_BITS_PER_PIXEL);
    }

    public BmpRasterImage(InputStream stream, int bitsPerPixel) {
        this(ImageSource.fromJava(stream), bitsPerPixel);
    }

    BmpRasterImage(ImageSource source, int bitsPerPixel) {
        // A null source reports the argument name "stream" because the public stream overloads
        // reach this constructor.
        if (source == null) throw new ArgumentNullException("stream");

        RasterImageHolder holder = new RasterImageHolder(source);
        this.initialize(holder, holder.getRasterImage().getWidth(), holder.getRasterImage().getHeight(), bitsPerPixel);
    }

    public BmpRasterImage(int width, int height) {
        this(width, height, DEFAULT_BITS_PER_PIXEL);
    }

    /**
     * options must be non-null; after the size-only constructor has set the 24-bit depth, its
     * labels, resolution flag and settings, XMP and optimized flag are copied into bitmapInfo.
     */
    public BmpRasterImage(int width, int height, Jpeg2000Options options) {
        this(width, height, DEFAULT_BITS_PER_PIXEL);
        this.bitmapInfo.setLabels(options.getLabels());
        this.bitmapInfo.setResolutionSet(options.isResolutionSet());
        this.bitmapInfo.applyResolutionSettings(options.getResolutionSettings());
        this.bitmapInfo.setXmpData(options.getXmpData());
        this.bitmapInfo.setOptimized(options.isOptimized());
    }

    public BmpRasterImage(int width, int height, int bitsPerPixel) {
        // Any depth other than 24 fails before width or height are stored, and this constructor
        // sets no data loader.
        if (bitsPerPixel != DEFAULT_BITS_PER_PIXEL) {
            throw new com.belvovio.viewer.internal.c.a.ps.exceptions.imaging.ImageCreationException("Only 24 bits per pixel is supported at the moment.");
        } else {
            this.width = width;
            this.height = height;
            this.bitmapInfo.setBitDepth(bitsPerPixel);
        }
    }

    public BmpRasterImage(RasterImage3 source) {
        this(source, DEFAULT_BITS_PER_PIXEL);
    }

    public BmpRasterImage(RasterImage3 source, int bitsPerPixel) {
        if (source == null) throw new ArgumentNullException("rasterImage");
        // The source image itself becomes the data loader, and its width and height are captured
        // once at construction.
        this.initialize(source, source.getWidth(), source.getHeight(), bitsPerPixel);
    }

    private BmpRasterImage(int width, int height, DataLoader loader, int bitsPerPixel, String[] labels, XmpMetadata xmp) {
        this.initialize(loader, width, height, bitsPerPixel);
        this.bitmapInfo.setLabels(labels);
        this.bitmapInfo.setXmpData(xmp);
    }

    /**
     * Size and depth are derived from the first code block of the component only; metadata is set
     * before initialize installs the loader.
     */
    private BmpRasterImage(TileComponent2 component, String[] labels, int compression, XmpMetadata xmp, ConverterFactory converter, DataLoader loader) {
        CodeBlock block = component.getCodeBlocks()[0];
        // Both factors are widened as unsigned 32-bit values before multiplying, then cut back to
        // int; for example, an x count of 8 with three components gives 24 bits per pixel.
        int bitsPerPixel = (int) ((block.getXCount() & 4294967295L) * (component.getComponentCount() & 4294967295L));
        int width = (int) block.getXMax();
        int height = (int) block.getYMax();
        this.bitmapInfo.setLabels(labels);
        this.bitmapInfo.setCompression(compression);
        // Resolution comes from the converter's codestream info, so converter must be non-null.
        this.bitmapInfo.applyResolutionSettings(converter.getCodestreamInfo().getResolutionSettings());
        this.bitmapInfo.setXmpData(xmp);
        this.initialize(loader, width, height, bitsPerPixel);
    }

    @Override
    public XmpMetadata getXmpData() {
        return this.bitmapInfo.getXmpData();
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        this.bitmapInfo.setXmpData(value);
    }

    @Override
    public long getFileFormat() {
        return 512;
    }

    @Override
    public PixelFormat2 getRawDataFormat() {
        // Depths 16, 24 and 32 map to their own formats; any other depth falls back to the plain
        // 24-bit RGB format chosen here.
        PixelFormat2 format = PixelFormat2.getRgb24BppPlain();
        switch (this.bitmapInfo.getBitDepth()) {
            case 16:
                format = PixelFormat2.getRgb16Bpp555();
                break;
            case 24:
                format = PixelFormat2.getRgb24BppPlain();
                break;
            case 32:
                format = PixelFormat2.getRgb32Bpp();
                break;
        }

        return format;
    }

    @Override
    public int getRawLineSize() {
        // Bytes per row without padding, using integer division of the depth: width 10 at 24 bits
        // gives 10 * 3 = 30.
        return this.width * (this.bitmapInfo.getBitDepth() / 8);
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getBitsPerPixel() {
        return this.bitmapInfo.getBitDepth();
    }

    @Override
    public double getHorizontalResolution() {
        return this.bitmapInfo.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Setting either resolution also marks the resolution as set, and writeBitmap passes that
        // flag to the encoder state through setLocked.
        this.bitmapInfo.setResolutionSet(true);
        this.bitmapInfo.setHorizontalResolution(value);
    }

    @Override
    public double getVerticalResolution() {
        return this.bitmapInfo.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        this.bitmapInfo.setResolutionSet(true);
        this.bitmapInfo.setVerticalResolution(value);
    }

    public String[] getKeywords() {
        return this.bitmapInfo.getLabels();
    }

    public void setKeywords(String[] value) {
        this.bitmapInfo.setLabels(value);
    }

    public int getCompressionType() {
        return this.bitmapInfo.getCompression();
    }

    /**
     * Returns the shared instance itself, so changes to it affect this image.
     */
    public DateTime getColorProfile() {
        return this.colorProfile;
    }

    /**
     * dest must be non-null; it takes this image's profile through copyFrom.
     */
    public void copyColorProfileTo(DateTime dest) {
        dest.copyFrom(this.colorProfile);
    }

    public static BmpRasterImage fromRawParts(int width, int height, DataLoader loader, int bitsPerPixel, String[] labels, XmpMetadata xmp) {
        return new BmpRasterImage(width, height, loader, bitsPerPixel, labels, xmp);
    }

    /**
     * The parameter order differs from the private constructor: compression follows xmp here but
     * precedes it there, and the call reorders them.
     */
    public static BmpRasterImage fromDecodedParts(TileComponent2 component, String[] labels, XmpMetadata xmp, int compression,
                                                  ConverterFactory converter, DataLoader loader) {
        return new BmpRasterImage(component, labels, compression, xmp, converter, loader);
    }

    public static void writeBitmap(RasterImage3 image, ImageSource stream, ImageOptions options, Rectangle2 rect) {
        // Cancellation is checked before any state or planes are built, so an interrupted
        // operation writes nothing.
        if (CancellationSource.isCurrentInterrupted()) {
            throw new OperationInterruptedException("The operation has been interrupted.");
        } else {
            DecoderState state = DecoderState.create();
            EncodeContext context = createContext(image, rect);
            // The marker is 1 when the context reports three or more components, compared as an
            // unsigned value, and 0 otherwise.
            state.setMarker((byte) ((context.getComponentCount() & 4294967295L) >= 3L ? 1 : 0));
            state.setNames(options.getLabels());
            state.setLocked(options.isResolutionSet());
            state.setSettings(options.createResolutionSettings());
            state.setTrailing(options.isOptimized());


            // Palette entries are copied as floats into the state's weights from index 0, and the
            // level is advanced by their count, so a 4-entry palette leaves level 4; the weights
            // array must hold at least that many entries.
            int [] palette = options.getPalette();
            if (palette != null) {
                state.setLevel(0);
                float[] weights = state.getWeights();

                for (int i = 0; i < palette.length; ++i) {
                    weights[i] = (float) palette[i];
                }

                state.setLevel(state.getLevel() + palette.length);
            }

            // The scope is closed in the finally block below, even when encoding throws.
            MemoryScope scope = image.getBufferSettings().createMemoryScope();


            try {
                // Compression 0 uses the writer from codec 0 and compression 1 the file writer
                // from codec 2; any other value encodes nothing, though the plane handlers are
                // still closed below and no XMP box is added.
                switch (options.getCompression()) {
                    case 0: {
                        Jpeg2000Writer writer = CodecFactory.createCodec(0).getWriter();
                        // Coding parameters come from state and context before any data is
                        // encoded, and finish runs only after every tile has been encoded.
                        Jpeg2000Writer.configureCodingParams(writer, state, context);
                        Jpeg2000Writer.encodeImage(writer, context, stream, scope);
                        Jpeg2000Writer.encodeAllTiles(writer, stream, image.getBufferSettings());
                        Jpeg2000Writer.finish(writer, stream);
                        break;
                    }
                    case 1: {
                        Jp2FileWriter fileWriter = CodecFactory.createCodec(2).getFileWriter();
                        Jp2FileWriter.initFromHeader(fileWriter, state, context);
                        Jp2FileWriter.writeCodestream(fileWriter, context, stream, scope);
                        // Tile encoding works on the file writer's coding info, so it uses the
                        // same tile step as case 0.
                        Jpeg2000Writer.encodeAllTiles(fileWriter.getCodingInfo(), stream, image.getBufferSettings());
                        Jp2FileWriter.finish(fileWriter, stream);
                        break;
                    }
                    default:
                        break;
                }
            } finally {
                scope.close();
            }

            // Each component plane's handler, created by createContext, is closed once encoding
            // has returned.
            IoStats[] allStats = context.getComponentStats();
            int count = allStats.length;

            for (int index = 0; index < count; ++index) {
                IoStats stats = allStats[index];
                stats.getHandler().close();
            }

            // The XMP box is appended after the encoded output, and only for compression 0.
            if (options.getXmpData() != null && options.getCompression() == 0) {
                XmpUuidBox xmpBox = new XmpUuidBox(options.getXmpData());
                xmpBox.writeTo(stream, true);
            }

        }
    }

    @Override
    protected void updateDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected boolean doUseRecursion(int options) {
        // Options 1 and 2 always select recursion; any other value defers to the base class.
        return options == 2 || options == 1 || super.doUseRecursion(options);
    }

    @Override
    protected void saveData(ImageSource stream) {
        // The base metadata update runs before the write.
        super.updateMetadata();
        StreamContainer2 container = new StreamContainer2(stream);

        try {
            // The whole image bounds are written with this image's own options; the container is
            // closed in the finally block even if the write fails.
            writeBitmap(this, container.getInnerStream(), this.bitmapInfo, this.getBounds());
        } finally {
            container.close();
        }

    }

    // Splits the image pixels inside rect into three 8-bit RGB component planes
    private static EncodeContext createContext(RasterImage3 image, Rectangle2 rect) {
        int componentCount = 3;
        int referenceGridHeight = 1;
        ComponentInfo[] comps = new ComponentInfo[3];

        for (int i = 0; i < 3; ++i) {
            comps[i] = new ComponentInfo();
            comps[i].setPrecision(8);
            comps[i].setBitDepth(8);
            comps[i].setSigned(0);
            comps[i].setStepX(1);
            comps[i].setStepY(1);
            // Each plane takes the full size of rect, widened as unsigned, even where rect reaches
            // beyond the image.
            comps[i].setWidth(rect.getWidth() & 4294967295L);
            comps[i].setHeight(rect.getHeight() & 4294967295L);
        }

        // Cancellation is checked after the component descriptions are built and before the
        // context is created.
        CancellationToken token = CancellationSource.getCurrent();
        if (token.isInterrupted()) {
            throw new OperationInterruptedException("The operation has been interrupted.");
        } else {
            EncodeContext context = EncodeContext.create(3L, comps, referenceGridHeight, image.getBufferSettings());
            context.setOriginX(0L);
            context.setOriginY(0L);
            context.setWidth(rect.getWidth() & 4294967295L);
            context.setHeight(rect.getHeight() & 4294967295L);
            Rectangle2 bounds = image.getBounds();
            // Only the overlap of rect with the image is read; if it is empty, the context is
            // returned without any pixel writes.
            Rectangle2 wholeRect = Rectangle2.intersect(rect, bounds);
            int h = wholeRect.getHeight();
            int w = wholeRect.getWidth();
            if (w > 0 && h > 0) {
                // The offset turns the overlap's image coordinates into coordinates relative to
                // rect: with the image at (0,0) and rect at (-3,-2), the overlap starts at (0,0)
                // and shifts by (3,2), so its first pixel lands at plane index 2 * rect width + 3.
                Point2 rectOffset = new Point2(bounds.getX() - rect.getX(), bounds.getY() - rect.getY());
                // Pixels are loaded with the unshifted overlap, so this call must come before the
                // overlap's X and Y are moved below.
                int[] region = loadPixels(image, wholeRect);
                int x = wholeRect.getX() + rectOffset.getX();
                wholeRect.setX(x);
                wholeRect.setY(wholeRect.getY() + rectOffset.getY());
                // idx is the plane index of the current row's start and grows by rect width per
                // row, while r walks the loaded region in order.
                int idx = wholeRect.getY() * rect.getWidth();
                int r = 0;
                IoStats[] comp = context.getComponentStats();
                DataBuffer red = comp[0].getHandler().getBuffer();
                DataBuffer green = comp[1].getHandler().getBuffer();
                DataBuffer blue = comp[2].getHandler().getBuffer();

                for(int j = 0; j < h; ++j) {
                    // Cancellation is polled every 100 rows rather than for every pixel.
                    if (j % 100 == 0 && token.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    int c = idx + x;

                    for(int k = 0; k < w; ++k) {
                        int pixel = region[r];
                        // Red is taken from bits 16-23, green from bits 8-15 and blue from bits
                        // 0-7, and the top byte is dropped: 0xFF336699 gives 0x33, 0x66 and 0x99.
                        int rv = pixel >> 16 & 255;
                        int gv = pixel >> 8 & 255;
                        int bv = pixel & 255;
                        red.set(c, rv);
                        green.set(c, gv);
                        blue.set(c, bv);
                        ++r;
                        ++c;
                    }

                    idx += rect.getWidth();
                }
            }

            return context;
        }
    }

    private static int[] loadPixels(RasterImage3 image, Rectangle2 rect) {
        int[] region = image.loadArgb32Pixels(rect);
        // drawPixels gets a rectangle at (0,0) with the region's size, so it works in the region's
        // own coordinates.
        ImageRenderUtils.drawPixels(image, region, new Rectangle2(0, 0, rect.getWidth(), rect.getHeight()));
        return region;
    }

    private void initialize(DataLoader loader, int width, int height, int bitsPerPixel) {
        // Unlike the size-only constructor, no depth check is made here.
        this.setDataLoader(loader);
        this.width = width;
        this.height = height;
        this.bitmapInfo.setBitDepth(bitsPerPixel);
    }
}
