/*
 * Raster image whose size, resolutions and several image properties live in a PngHeader, plus a
 * static PNG writer. Getters and setters go straight to header fields, so a constructor must set
 * the header first, and setHeader also copies the header's palette into the image. writePng builds
 * a new header from encoding options and values read from the source image. It then writes the
 * signature, IHDR, optional PLTE, pHYs, tRNS and background chunks, the pixel data through an
 * IdatWriter, and IEND, in that order. assignStream saves this image by deriving options from its
 * own header and calling writePng.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.png2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PhysicalDimensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.pixels.IdatWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder.PixelDataEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.BackgroundColorChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.BackgroundIndexChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk;
import com.belvovio.viewer.internal.c.a.pd.internal.chunks.EndChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.chunks.GrayBackgroundChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.HeaderChunk2;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.PaletteChunk2;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.PhysicalDimensionsChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.TransparencyChunk2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.BaseEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.GrayAlphaEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.GrayEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.PaletteEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.Rgba32Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixel.RgbPacker;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.PngEncodingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.image4.PngImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class PngImage2 extends RasterImage3 {

    /**
     * Every property accessor dereferences it, so each constructor sets it before returning.
     */
    private PngHeader header;

    /**
     * Colour type 2 is RGB truecolour.
     */
    public PngImage2(int width, int height) {
        this(width, height, 2);
    }

    /**
     * initialize rejects a width or height of zero or less.
     */
    public PngImage2(int width, int height, int colorType) {
        this.initialize(width, height, colorType);
    }

    /**
     * The width and height go into the header's dataOffset and dataLength, which getWidth and
     * getHeight read back.
     */
    public PngImage2(PngEncodingOptions options, int width, int height) {
        this.setHeader(new PngHeader(options));
        this.getHeader().setDataOffset(TypeHelper.convertToInt(width, 9));
        this.getHeader().setDataLength(TypeHelper.convertToInt(height, 9));
        this.applyHeader(this.getHeader());
    }

    public PngImage2(PngHeader header, ImageSource source) {
        this.setSource(source);
        this.applyHeader(header);
    }

    /**
     * Bits per pixel: pixelDepth times the channel count for the colour type, e.g. RGBA at depth 8
     * gives 32. An unknown colour type takes the default branch and returns the single-channel
     * value instead of throwing.
     */
    @Override
    public int getBitDepth() {
        switch (this.header.getColorType()) {
            default:
            case 0:
            case 3:
                return TypeHelper.convert(this.getHeader().getPixelDepth(), 6);

            case 2:
                return 3 * TypeHelper.convert(this.getHeader().getPixelDepth(), 6);

            case 6:
                return 4 * TypeHelper.convert(this.getHeader().getPixelDepth(), 6);

            case 4:
                return 2 * TypeHelper.convert(this.getHeader().getPixelDepth(), 6);
        }
    }

    @Override
    public int getHeight() {
        return TypeHelper.convert(this.getHeader().getDataLength(), 10);
    }

    /**
     * The header value is used only once physical size is flagged; otherwise the base class
     * supplies the resolution.
     */
    @Override
    public double getHorizontalResolution() {
        if (this.getHeader().hasPhysicalSize()) {
            return this.getHeader().getXResolution();
        }

        return super.getHorizontalResolution();
    }

    /**
     * Setting either axis flags physical size, so writePng then emits pHYs with both axes; the
     * other axis keeps its current header value, which is 0.0 if never set.
     */
    @Override
    public void setHorizontalResolution(double value) {
        this.getHeader().setXResolution(value);
        this.getHeader().setPhysicalSize(true);
    }

    /**
     * Same colour-type-to-transform mapping that writeScanlines uses for direct rendering.
     */
    @Override
    public Matrix2 getDefaultColorSpace() {
        switch (this.getHeader().getColorType()) {
            case 6:
                return Matrix2.rgba();
            case 4:
                return Matrix2.grayAlpha();
            case 0:
                return Matrix2.gray();
            case 3:
                return Matrix2.indexed();
            case 2:
                return Matrix2.rgb();
        }

        throw new ArgumentOutOfRangeException2();
    }

    @Override
    public double getVerticalResolution() {
        return this.getHeader().hasPhysicalSize() ? this.getHeader().getYResolution() : super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        this.getHeader().setYResolution(value);
        this.getHeader().setPhysicalSize(true);
    }

    @Override
    public int getWidth() {
        return TypeHelper.convert(this.getHeader().getDataOffset(), 10);
    }

    /**
     * Stored in the header's interlaced flag; writePng copies the source image's hasAlpha into
     * that flag to decide whether to write tRNS.
     */
    @Override
    public boolean hasAlpha() {
        return this.header.isInterlaced();
    }

    @Override
    public void setHasAlpha(boolean value) {
        this.header.setInterlaced(value);
    }

    /**
     * Stored as the header's transparent colour, which writePng copies from the source image's
     * active frame for tRNS.
     */
    @Override
    public int getActiveFrame() {
        return this.header.getTransparentColor();
    }

    @Override
    public void setActiveFrame(int value) {
        this.header.setTransparentColor(value);
    }

    /**
     * Both go through the header's hasAlpha flag, which writePng sets from the source image's
     * isIndexed to decide whether to write a background chunk.
     */
    @Override
    public boolean isIndexed() {
        return this.header.hasAlpha();
    }

    @Override
    public void setTransparent(boolean value) {
        this.header.setAlpha(value);
    }

    /**
     * Held in the header's bitDepth field, which writePng uses as the background colour.
     */
    @Override
    public int getBackgroundColor() {
        return this.header.getBitDepth();
    }

    @Override
    public void setBackgroundColor(int value) {
        this.header.setBitDepth(value);
    }

    PngHeader getHeader() {
        return this.header;
    }

    /**
     * The palette is refreshed from each new header, so replacing the header also replaces the
     * image palette, with null if the header has none.
     */
    public void setHeader(PngHeader value) {
        this.header = value;
        this.setPalette(this.header.getPalette());
    }

    /**
     * Options are validated before anything is written. The header comes from the options; only
     * transparency, background, width and height are taken from the image.
     */
    public static void writePng(Stream strm, RasterImage4 image, PngEncodingOptions options) {
        options.validate();
        PngHeader header = new PngHeader(options);
        // This flag decides whether tRNS is written. The transparent colour is copied from the
        // image whenever the flag is set.
        header.setInterlaced(image.hasAlpha());
        if (header.isInterlaced()) {
            header.setTransparentColor(image.getActiveFrame());
        }

        header.setAlpha(image.isIndexed());
        if (header.hasAlpha()) {
            header.setBitDepth(image.getBackgroundColor());
        }

        // Size is set before HeaderChunk2 is built from the header below.
        header.setDataOffset(TypeHelper.convertToInt(image.getWidth(), 9));
        header.setDataLength(TypeHelper.convertToInt(image.getHeight(), 9));
        BigEndianWriter writer = new BigEndianWriter(strm);
        // The PNG signature must come before any chunk.
        byte[] hdr = PngImageLoader.getPngSignature();
        writer.writeBytes(hdr, 0, hdr.length);
        new HeaderChunk2(header).writeTo(writer);
        // Only indexed images get PLTE; writePalette throws ImageException when the header has no
        // palette.
        if (header.getColorType() == 3) {
            writePalette(writer, header);
        }

        if (header.hasPhysicalSize()) {
            // pHYs stores pixels per metre
            PhysicalDimensionsChunk pHYs = new PhysicalDimensionsChunk();
            // Resolution is in dots per inch and pHYs needs pixels per metre (1 inch = 0.0254 m),
            // so 96 dpi gives about 3779.5 before conversion. Unit specifier 1 means metres in
            // PNG.
            pHYs.setPixelsPerUnitX(TypeHelper.convert(header.getXResolution() * 39.3701, 14));
            pHYs.setPixelsPerUnitY(TypeHelper.convert(header.getYResolution() * 39.3701, 14));
            pHYs.setUnitSpecifier(1);
            pHYs.writeTo(writer);
        }

        // Colour types 4 and 6 carry alpha in each pixel, so tRNS is written only for grey, RGB
        // and indexed images.
        if (header.isInterlaced() && (header.getColorType() == 0 || header.getColorType() == 2 || header.getColorType() == 3)) {
            TransparencyChunk2 tRNS = new TransparencyChunk2();
            byte[] trns = null;
            int transparent = header.getTransparentColor();
            // Example: 0x00FF8040 gives r = 0xFF, g = 0x80, b = 0x40; the top byte is ignored.
            byte r = TypeHelper.convertToByte((transparent >> 16) & 255, 9);
            byte g = TypeHelper.convertToByte((transparent >> 8) & 255, 9);
            byte b = TypeHelper.convertToByte(transparent & 255, 9);
            // Greyscale tRNS is one 16-bit big-endian sample: high byte zero, low byte the integer
            // average of the three channels.
            if (header.getColorType() == 0) {
                trns = new byte[2];
                trns[0] = 0;
                byte gc = TypeHelper.convertToByte((TypeHelper.convert(r, 6) + TypeHelper.convert(g, 6) + TypeHelper.convert(b, 6)) / 3, 9);
                trns[1] = gc;
            }

            // RGB tRNS is three 16-bit samples with zero high bytes and r, g, b in the low bytes.
            if (header.getColorType() == 2) {
                trns = new byte[6];
                trns[1] = r;
                trns[3] = g;
                trns[5] = b;
            }

            // Without a palette a single alpha byte is written from the low 8 bits of the
            // transparent colour. With one, each palette entry gets the top byte (bits 24-31) of
            // its colour as alpha, so the tRNS length equals the palette size.
            if (header.getColorType() == 3) {
                if (header.getPalette() == null) {
                    trns = new byte[1];
                    trns[0] = (byte)header.getTransparentColor();
                } else {
                    int[] pal = header.getPalette().getColors();
                    trns = new byte[pal.length];

                    for (int i = 0; i < pal.length; ++i) {
                        trns[i] = (byte)((pal[i] >> 24) & 255);
                    }
                }
            }

            tRNS.setData(trns);
            tRNS.writeTo(writer);
        }

        // The background colour comes from the header's bitDepth field, which was set from the
        // image's background colour.
        if (header.hasAlpha()) {
            Object bkgChunk = null;
            switch (header.getColorType()) {
                case 0:
                case 4:
                    bkgChunk = new GrayBackgroundChunk();
                    // Grey background is the integer average of the RGB channels, e.g. 0x00FF8040
                    // gives (255 + 128 + 64) / 3 = 149.
                    int c = header.getBitDepth();
                    c = (((c >> 16) & 255) + ((c >> 8) & 255) + (c & 255)) / 3;
                    ((GrayBackgroundChunk)bkgChunk).setColor(TypeHelper.convertToGray(c, 9));
                    break;

                // Indexed images store the background as the palette index that the colour maps
                // to.
                case 3:
                    bkgChunk = new BackgroundIndexChunk();
                    ColorTable palette = header.getPalette();
                    if (palette == null) {
                        throw new ImageException(StringHelper.EMPTY, new ArgumentException("You need to specify color palette."));
                    }

                    ((BackgroundIndexChunk)bkgChunk).setPaletteIndex(palette.getIndex(header.getBitDepth()));
                    break;

                case 2:
                case 6:
                    bkgChunk = new BackgroundColorChunk();
                    ((BackgroundColorChunk)bkgChunk).setColor(header.getBitDepth());
                    break;

                // Earlier chunks are already in the stream when this throws.
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            ((Chunk)bkgChunk).writeTo(writer);
        }

        // Pixel data must come after all ancillary chunks and before IEND.
        writeScanlines(writer, image, header);
        (new EndChunk()).writeTo(writer);
    }

    /**
     * Only colour type, physical dimensions and interlacing come from the header. Bit depth,
     * palette and filter keep the values of a new PngEncodingOptions, and writePng reads the other
     * values through this image's own accessors.
     */
    @Override
    protected void assignStream(Stream strm) {
        PngEncodingOptions options = new PngEncodingOptions();
        options.setColorType(this.getHeader().getColorType());
        if (this.getHeader().hasPhysicalSize()) {
            options.setPhysicalDimensions(new PhysicalDimensions(this.getHeader().getXResolution(), this.getHeader().getYResolution()));
        }

        options.setInterlaced(TypeHelper.convert(this.getHeader().getInterlaceMethod(), 6) == 1);
        writePng(strm, this, options);
    }

    /**
     * Keeps the header's size fields in step with the resized cache, so getWidth and getHeight
     * report the new size.
     */
    @Override
    protected void onCacheSizeChanged(int newWidth, int newHeight) {
        this.getHeader().setDataLength(TypeHelper.convertToInt(newHeight, 9));
        this.getHeader().setDataOffset(TypeHelper.convertToInt(newWidth, 9));
    }

    private static void writePalette(BigEndianWriter writer, PngHeader header) {
        ColorTable pal = header.getPalette();
        if (pal == null) {
            throw new ImageException(StringHelper.EMPTY, new ArgumentException("You need to specify color palette."));
        } else {
            (new PaletteChunk2(pal)).writeTo(writer);
        }
    }

    /**
     * Images with direct pixels and no render options are rendered into the IdatWriter with a
     * colour transform chosen by colour type. All others are fed through a per-colour-type encoder
     * by encodeRegion. finish is called once after either path.
     */
    private static void writeScanlines(BigEndianWriter writer, RasterImage4 image, PngHeader header) {
        IdatWriter idatWriter = new IdatWriter(writer, header);
        if (image.hasDirectPixels() && image.getRenderOptions() == null) {
            RenderSettings settings = new RenderSettings();
            switch (header.getColorType()) {
                case 0:
                    settings.setTransform(Matrix2.gray());
                    break;
                case 2:
                    settings.setTransform(Matrix2.rgb());
                    break;
                case 3:
                    settings.setTransform(Matrix2.indexed());
                    settings.setPalette(header.getPalette());
                    break;
                case 4:
                    settings.setTransform(Matrix2.grayAlpha());
                    break;
                case 6:
                    settings.setTransform(Matrix2.rgba());
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            settings.setColorSpace(image.getRenderDefaults().getColorSpace());
            settings.setPalette(image.getRenderDefaults().getPalette());
            settings.setDpiX(image.getRenderDefaults().getDpiX());
            settings.setDpiY(image.getWidth() * settings.getTransform().getSampleSize() / 8);
            image.renderToSink(image.getBounds().toRectangle(), settings, idatWriter);
        } else {
            IdatWriter sink = idatWriter;
            BaseEncoder pack;
            switch (header.getColorType()) {
                case 0:
                    pack = new GrayEncoder(sink);
                    break;
                case 2:
                    pack = new RgbPacker(sink);
                    break;
                case 3:
                    pack = new PaletteEncoder(sink, header.getPalette());
                    break;
                case 4:
                    pack = new GrayAlphaEncoder(sink);
                    break;
                case 6:
                    pack = new Rgba32Encoder(sink);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            // The whole image bounds are encoded in one call.
            image.encodeRegion(image.getBounds().toRectangle(), pack);
        }

        idatWriter.finish();
    }

    /**
     * A PixelDataEncoder source is saved through assignStream, which reads this image's header, so
     * that branch needs a header already set. Any other source, including null, gets a fresh
     * header from initialize.
     */
    private void initFrom(ImageSource source, int width, int height, int colorType) {
        this.setSource(source);
        if (source != null && TypeHelper.isInstance(source, PixelDataEncoder.class)) {
            PixelDataEncoder stream = (PixelDataEncoder)source;
            this.assignStream(stream.getSource());
        } else {
            this.initialize(width, height, colorType);
        }

    }

    /**
     * Height is checked before width, so new PngImage2(0, 0) reports the height. The new header
     * uses 8 bits per sample and stores height in dataLength and width in dataOffset.
     */
    private void initialize(int width, int height, int colorType) {
        if (height <= 0) {
            throw new ArgumentException("The height should be positive.");
        } else if (width <= 0) {
            throw new ArgumentException("The width should be positive.");
        } else {
            this.setHeader(new PngHeader());
            this.getHeader().setColorType(colorType);
            this.getHeader().setDataLength(TypeHelper.convertToInt(height, 9));
            this.getHeader().setDataOffset(TypeHelper.convertToInt(width, 9));
            this.getHeader().setPixelDepth((byte)8);
            this.applyHeader(this.getHeader());
        }
    }

    private void applyHeader(PngHeader value) {
        this.setHeader(value);
    }
}
