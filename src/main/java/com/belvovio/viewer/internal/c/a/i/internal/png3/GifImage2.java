/*
 * Holds a raster image's size, colour type, resolution, transparency and background in a PngInfo
 * header, and writes images out as a PNG byte stream. The overridden getters and setters route
 * each property to a header field, so both the accessors and the writer work on that header.
 * writeImage copies a source image's properties into a fresh header. It then emits the signature
 * and chunks in the order the PNG format requires: header, palette, physical dimensions,
 * transparency, background, compressed pixel data and end. Pixel data goes through a
 * DeflateStream, either by tiled reading or by an encoder chosen by colour type, and writeStream
 * sends this image through the same path.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png3;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.bytes.NodeWriter;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.RasterCanvas;
import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.internal.core.AutoShape2;
import com.belvovio.viewer.internal.c.a.i.internal.core.ColorPalette;
import com.belvovio.viewer.internal.c.a.i.internal.png4.BackgroundColorChunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.BackgroundGrayChunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.BackgroundPaletteChunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.EndChunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.HeaderChunk2;
import com.belvovio.viewer.internal.c.a.i.internal.png4.PaletteChunk2;
import com.belvovio.viewer.internal.c.a.i.internal.png4.PhysicalDimensionsChunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.TransparencyChunk2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.PngOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.ArgbEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.GrayAlphaEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.GrayEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.IndexedEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.PixelEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.pixelcodec.RgbEncoder;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.errors.ImageException;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.internal.pngformat.PngDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.pngio.DeflateStream;
import com.belvovio.viewer.internal.c.a.i.internal.pngio.PngFrameManager;
import com.belvovio.viewer.internal.png.interlace2.PngImage2;

public class GifImage2 extends RasterCanvas {
    /**
     * Shared by every accessor below. As the code uses it, seed holds the height and offset the
     * width. Gamma and dpi hold the horizontal and vertical resolution, and the interlaced flag
     * marks that a resolution was set. alphaEnabled holds the indexed flag, height the palette
     * size or transparent colour, hasPalette the alpha flag and filter the background colour.
     */
    private PngInfo header;

    public GifImage2(int width, int height) {
        // Defaults to colour type 2, truecolour RGB, with the 8-bit depth that initialize sets.
        this(width, height, 2);
    }

    public GifImage2(int width, int height, int colorType) {
        initialize(width, height, colorType);
    }

    /**
     * Builds the header from the options, then stores the width in the offset field and the height
     * in the seed field, where getWidth and getHeight read them back.
     */
    public GifImage2(PngOptions rasterImage, int width, int height) {
        PngInfo header = new PngInfo(rasterImage);
        setHeader(header);
        getHeader().setOffset((long) width);
        getHeader().setSeed((long) height);
        assignHeader(getHeader());
    }

    /**
     * Uses the given header as is, so the positive-size checks in initialize do not run on this
     * path.
     */
    public GifImage2(PngInfo header, AutoShape2 source) {
        setSource(source);
        assignHeader(header);
    }

    /**
     * Returns bits per pixel as bit depth times samples per pixel for the PNG colour types: grey
     * 1, RGB 3, indexed 1, grey with alpha 2, RGBA 4. For example, depth 8 with type 6 gives 32.
     * The mask keeps a byte depth non-negative, and unknown types fall back to the bare depth
     * rather than throwing as getPalette does.
     */
    @Override public int getPixelSize() {
        switch (header.getColorType()) {
            case 0:
                return header.getBitDepth() & 0xff;
            case 2:
                return (getHeader().getBitDepth() & 0xff) * 3;
            case 3:
                return header.getBitDepth() & 0xff;
            case 4:
                return (getHeader().getBitDepth() & 0xff) * 2;
            case 6:
                return (getHeader().getBitDepth() & 0xff) * 4;
            default:
                return header.getBitDepth() & 0xff;
        }
    }

    @Override public int getHeight() {
        // The seed field holds the height as a long, and castToInt32 narrows it to int.
        return TypeHelper.castToInt32(Long.valueOf(getHeader().getSeed()), 10);
    }

    @Override public double getHorizontalResolution() {
        // The interlaced flag is set only by the resolution setters, so the stored gamma replaces
        // the base value only after one of them ran.
        if (getHeader().isInterlaced()) {
            return getHeader().getGamma();
        }
        return super.getHorizontalResolution();
    }

    /**
     * Setting the flag makes the getters and writeImage use the stored pair, and the vertical
     * value keeps whatever the header already holds.
     */
    @Override public void setHorizontalResolution(double horizontalResolution) {
        getHeader().setGamma(horizontalResolution);
        getHeader().setInterlaced(true);
    }

    /**
     * Uses the same colour-type-to-format mapping as the tiled branch of writeImageData; any other
     * type throws.
     */
    @Override public PixelFormat2 getPalette() {
        switch (getHeader().getColorType()) {
            case 0:
                return PixelFormat2.createGrayscale();
            case 2:
                return PixelFormat2.createRgb24BppAlt();
            case 3:
                return PixelFormat2.createRgbIndexed8Bpp();
            case 4:
                return PixelFormat2.createGrayscaleAlpha16Bpp();
            case 6:
                return PixelFormat2.createRgba32Bpp();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override public double getVerticalResolution() {
        return getHeader().isInterlaced() ? getHeader().getDpi() : super.getVerticalResolution();
    }

    @Override public void setVerticalResolution(double verticalResolution) {
        getHeader().setDpi(verticalResolution);
        getHeader().setInterlaced(true);
    }

    @Override public int getWidth() {
        return (int) getHeader().getOffset();
    }

    /**
     * writeImage reads this flag to decide whether a transparency chunk is emitted.
     */
    @Override public boolean isIndexed() {
        return header.isAlphaEnabled();
    }

    @Override public void setIndexed(boolean value) {
        header.setAlphaEnabled(value);
    }

    /**
     * The same header field is read by writeImage as the packed transparent colour.
     */
    @Override public int getPaletteSize() {
        return header.getHeight();
    }

    @Override public void setPaletteSize(int value) {
        header.setHeight(value);
    }

    /**
     * writeImage reads this flag to decide whether a background chunk is emitted.
     */
    @Override public boolean hasAlpha() {
        return header.hasPalette();
    }

    @Override public void setAlpha(boolean value) {
        header.setPalette(value);
    }

    @Override public int getBackgroundColor() {
        return header.getFilter();
    }

    @Override public void setBackgroundColor(int value) {
        header.setFilter(value);
    }

    PngInfo getHeader() {
        return header;
    }

    /**
     * Also pushes the header's palette to the base class, so value must not be null. The base
     * palette is refreshed only here.
     */
    public void setHeader(PngInfo value) {
        header = value;
        setPalette(header.getPalette());
    }

    /**
     * The options are reset first and then turned into a fresh PngInfo. The flags, the transparent
     * and background colours, and the size come from the source image. The size is narrowed to
     * unsigned 32-bit before any bytes are written.
     */
    public static void writeImage(Stream2 stream, RasterImage3 rasterImage, PngOptions tiffImage) {
        tiffImage.reset();
        PngInfo header = new PngInfo(tiffImage);
        header.setAlphaEnabled(rasterImage.isIndexed());
        // This field is later read as the transparent colour, so it takes the source's value here.
        if (header.isAlphaEnabled())
            header.setHeight(rasterImage.getPaletteSize());

        header.setPalette(rasterImage.hasAlpha());
        if (header.hasPalette()) {
            header.setFilter(rasterImage.getBackgroundColor());
        }

        header.setOffset(TypeHelper.castToUInt32(Integer.valueOf(rasterImage.getWidth()), 9));
        header.setSeed(TypeHelper.castToUInt32(Integer.valueOf(rasterImage.getHeight()), 9));
        GifStreamWriter streamWriter = new GifStreamWriter(stream);
        // The signature bytes come first and the header chunk second, as every PNG stream begins.
        byte[] signatureBytes = PngDecoder.getPngSignature();
        streamWriter.writeSegment(signatureBytes, 0, signatureBytes.length);

        HeaderChunk2 header2 = new HeaderChunk2(header);
        header2.write(streamWriter);

        // For indexed images the palette chunk must precede the transparency and background
        // chunks, because both refer to palette entries.
        if (header.getColorType() == 3) {
            writePalette(streamWriter, header);
        }

        // Written only when a resolution was set. Unit specifier 1 means metre.
        if (header.isInterlaced()) {
            PhysicalDimensionsChunk physicalDimensionsChunk = new PhysicalDimensionsChunk();
            // inches per meter: converts the per-inch resolution to pixels per meter
            double unitsPerMeter = 39.3701;
            // For example, 96 per inch times 39.3701 is about 3779.5 per metre before toInt32.
            physicalDimensionsChunk.setPixelsPerUnitX(TypeHelper.toInt32(header.getGamma() * unitsPerMeter));
            physicalDimensionsChunk.setPixelsPerUnitY(TypeHelper.toInt32(header.getDpi() * unitsPerMeter));
            physicalDimensionsChunk.setUnitSpecifier(1);
            physicalDimensionsChunk.write(streamWriter);
        }

        // Grey-alpha and RGBA carry alpha in every pixel, so this chunk is written only for types
        // 0, 2 and 3.
        if (header.isAlphaEnabled() && (header.getColorType() == 0 || header.getColorType() == 2 || header.getColorType() == 3)) {
            TransparencyChunk2 transparencyChunk = new TransparencyChunk2();
            byte[] alphaBytes = null;
            // The transparent colour is read as packed 0xRRGGBB. For example, 0xFF8040 gives r
            // 255, g 128 and b 64.
            int c = header.getHeight();
            int r = (c >> 16) & 255;
            int g = (c >> 8) & 255;
            int b = c & 255;
            // Grey holds one 16-bit sample whose high byte stays zero and whose low byte is the
            // channel average: (255+128+64)/3 = 149 in the example.
            if (header.getColorType() == 0) {
                alphaBytes = new byte[2];
                alphaBytes[1] = (byte) ((r + g + b) / 3);
            }

            // Three 16-bit samples, each with a zero high byte and the channel value in the low
            // byte.
            if (header.getColorType() == 2) {
                alphaBytes = new byte[6];
                alphaBytes[1] = (byte) r;
                alphaBytes[3] = (byte) g;
                alphaBytes[5] = (byte) b;
            }

            if (header.getColorType() == 3) {
                // Without a palette, a single alpha entry is taken from the low byte of the colour
                // value. With one, each entry's alpha is the top byte of that palette colour,
                // giving one alpha per palette entry.
                if (header.getPalette() == null) {
                    alphaBytes = new byte[1];
                    alphaBytes[0] = (byte) header.getHeight();
                } else {
                    int[] array = header.getPalette().getColors();
                    alphaBytes = new byte[array.length];
                    for (int i = 0; i < array.length; i++)
                        alphaBytes[i] = (byte) ((array[i] >> 24) & 255);
                }
            }

            transparencyChunk.setTransparency(alphaBytes);
            transparencyChunk.write(streamWriter);
        }

        // The background is averaged to grey for types 0 and 4, written whole for types 2 and 6,
        // and mapped to the nearest palette entry for type 3, which requires a palette.
        if (header.hasPalette()) {
            int c;
            int r;
            int g;
            int b;
            Chunk chunk;
            switch (header.getColorType()) {
                case 0:
                case 4:
                    chunk = new BackgroundGrayChunk();
                    c = header.getFilter();
                    r = (c >> 16) & 255;
                    g = (c >> 8) & 255;
                    b = c & 255;
                    ((BackgroundGrayChunk) chunk).setGray(TypeHelper.castToUInt16(Integer.valueOf((r + g + b) / 3), 9));
                    break;
                case 2:
                case 6:
                    chunk = new BackgroundColorChunk();
                    ((BackgroundColorChunk) chunk).setColor(header.getFilter());
                    break;
                case 3:
                    chunk = new BackgroundPaletteChunk();
                    ColorPalette palette = header.getPalette();
                    if (palette == null)
                        throw new ImagingException(StringHelper.EMPTY, new ImageException("You need to specify color palette."));
                    ((BackgroundPaletteChunk) chunk).setPaletteIndex(palette.getNearestColorIndex(header.getFilter()));
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            chunk.write(streamWriter);
        }

        // The end chunk must follow all image data.
        writeImageData(streamWriter, rasterImage, header);
        new EndChunk().write(streamWriter);
    }

    @Override protected void writeStream(Stream2 stream) {
        // Builds options from this image's header: colour type, resolution only when one was set,
        // and alpha when the header's transparency equals 1. writeImage then reads the remaining
        // properties back through this class's overridden getters.
        PngOptions tiffImage = new PngOptions();
        tiffImage.setColorType(getHeader().getColorType());
        if (getHeader().isInterlaced())
            tiffImage.setResolution(new NodeWriter(getHeader().getGamma(), getHeader().getDpi()));

        tiffImage.setHasAlpha(getHeader().getTransparency() == 1);
        writeImage(stream, this, tiffImage);
    }

    @Override protected void renderRegion(int targetWidth, int targetHeight) {
        // Only the size fields change; no pixel data is touched here.
        getHeader().setSeed(TypeHelper.castToUInt32(Integer.valueOf(targetHeight), 9));
        getHeader().setOffset(TypeHelper.castToUInt32(Integer.valueOf(targetWidth), 9));
    }

    /**
     * Indexed output requires a palette; a missing one stops the write with an ImagingException
     * that wraps an ImageException.
     */
    private static void writePalette(GifStreamWriter streamWriter, PngInfo header) {
        ColorPalette palette = header.getPalette();
        if (palette == null)
            throw new ImagingException(StringHelper.EMPTY, new ImageException("You need to specify color palette."));

        PaletteChunk2 paletteChunk = new PaletteChunk2(palette);
        paletteChunk.write(streamWriter);
    }

    private static void writeImageData(GifStreamWriter streamWriter, RasterImage3 rasterImage, PngInfo header) {
        // Both branches feed pixels into a PngFrameManager that writes through this deflate
        // stream.
        DeflateStream deflateStream = new DeflateStream(streamWriter, header);
        // Tiled sources are read in one readTile call over the whole bounds, with settings naming
        // the target pixel format and, for indexed output, the palette.
        if (rasterImage.isTiled()) {
            ImageSettings si = new ImageSettings();
            switch (header.getColorType()) {
                case 0:
                    si.setScale(PixelFormat2.createGrayscale());
                    break;
                case 2:
                    si.setScale(PixelFormat2.createRgb24BppAlt());
                    break;
                case 3:
                    si.setScale(PixelFormat2.createRgbIndexed8Bpp());
                    si.setPalette(header.getPalette());
                    break;
                case 4:
                    si.setScale(PixelFormat2.createGrayscaleAlpha16Bpp());
                    break;
                case 6:
                    si.setScale(PixelFormat2.createRgba32Bpp());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            si.setColorModel(rasterImage.getSettings().getCompression());
            si.setCompression(rasterImage.getSettings().getBitsPerPixel());
            si.setTileWidth(rasterImage.getSettings().getTileWidth());
            // Receives the byte length of one row, width times bits per pixel over 8. For example,
            // 100 pixels at 24 bits gives 300.
            si.setTileHeight(rasterImage.getWidth() * si.getScale().getBitsPerPixel() / 8);
            PngFrameManager pngFrameManager = new PngFrameManager(header, deflateStream);
            rasterImage.readTile(rasterImage.getBounds(), si, pngFrameManager);
        } else {
            // Untiled sources push pixels through an encoder chosen by colour type; the indexed
            // encoder also takes the header palette.
            PngFrameManager pngFrameManager = new PngFrameManager(header, deflateStream);
            PixelEncoder pixelEncoder;
            switch (header.getColorType()) {
                case 0:
                    pixelEncoder = new GrayEncoder(pngFrameManager);
                    break;
                case 2:
                    pixelEncoder = new RgbEncoder(pngFrameManager);
                    break;
                case 3:
                    pixelEncoder = new IndexedEncoder(pngFrameManager, header.getPalette());
                    break;
                case 4:
                    pixelEncoder = new GrayAlphaEncoder(pngFrameManager);
                    break;
                case 6:
                    pixelEncoder = new ArgbEncoder(pngFrameManager);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            rasterImage.writeTile(rasterImage.getBounds(), pixelEncoder);
        }

        // Pushes the remaining compressed bytes out before writeImage adds the end chunk.
        deflateStream.flush();
    }

    private void initFrom(AutoShape2 source, int width, int height, int colorType) {
        setSource(source);
        // A PngImage2 source hands its header to setHeader. Any other source gets a fresh header
        // built from the given size and colour type.
        if (source instanceof PngImage2) {
            PngImage2 pngSource = (PngImage2) source;
            setHeader(pngSource.getHeader());
        } else
            initialize(width, height, colorType);
    }

    private void initialize(int width, int height, int colorType) {
        // Height is checked before width, so when both are invalid the height message is the one
        // thrown.
        if (height <= 0)
            throw new ImageException("The height should be positive.");

        if (width <= 0)
            throw new ImageException("The width should be positive.");

        // The header is attached before its fields are filled, then attached again through
        // assignHeader.
        PngInfo header = new PngInfo();
        setHeader(header);
        header.setColorType(colorType);
        header.setSeed((long) height);
        header.setOffset((long) width);
        // With depth fixed at 8, getPixelSize gives 8, 24, 8, 16 or 32 depending on the colour
        // type.
        header.setBitDepth((byte) 8);
        assignHeader(getHeader());
    }

    private void assignHeader(PngInfo value) {
        setHeader(value);
    }
}
