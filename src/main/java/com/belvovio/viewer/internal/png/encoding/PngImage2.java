/*
 * Encodes a raster image as a PNG stream and holds the header that describes an image made by this
 * codec. The static write method is the one encoding path: it builds an ImageHeader from validated
 * options plus the source image's flags and size, then emits the signature and chunks in PNG
 * order. It then pulls pixels through either a raw-data reader or a per-color-type converter into
 * an assembler and interlace dispatcher. Instance methods read and write the shared header, and
 * processCore re-enters write with this image as the source.
 */
package com.belvovio.viewer.internal.png.encoding;

import com.belvovio.viewer.internal.common.libs.drawing.core.arrays.StringConstants;
import com.belvovio.viewer.internal.c.a.t.b.chunk.ByteValueChunk;
import com.belvovio.viewer.internal.c.a.t.b.chunk.ColorChunk;
import com.belvovio.viewer.internal.c.a.t.b.chunk.EndChunk;
import com.belvovio.viewer.internal.c.a.t.b.chunk.HeaderChunk2;
import com.belvovio.viewer.internal.c.a.t.b.chunk.PaletteChunk2;
import com.belvovio.viewer.internal.c.a.t.b.chunk.PhysicalDimensionsChunk;
import com.belvovio.viewer.internal.c.a.t.b.chunk.PngChunk2;
import com.belvovio.viewer.internal.c.a.t.b.chunk.RawDataChunk;
import com.belvovio.viewer.internal.c.a.t.b.chunk.ShortValueChunk;
import com.belvovio.viewer.internal.c.a.t.b.errors.gif.GifWrappedException;
import com.belvovio.viewer.internal.c.a.t.b.errors.image.IncompleteDataException;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.PngResolution;
import com.belvovio.viewer.internal.c.a.t.b.imaging.RasterImageBase;
import com.belvovio.viewer.internal.c.a.t.b.imaging.StreamCodec;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.parsing.PngSignature;
import com.belvovio.viewer.internal.c.a.t.b.pixel.ImageAssembler;
import com.belvovio.viewer.internal.c.a.t.b.pixel.InterlaceDispatcher;
import com.belvovio.viewer.internal.c.a.t.b.pixelconv.ArgbConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconv.GrayAlphaConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconv.GrayConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconv.IndexedConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconv.PixelConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconv.RgbConverter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.png.settings.PngOptions2;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.common.libs.drawing.system.ArgumentOutOfRangeException2;

public class PngImage2 extends StreamCodec {
    /**
     * Shared state for every instance accessor; initialize sets it through setHeader, and
     * setHeader can replace it later.
     */
    private ImageHeader header;

    public PngImage2(int width, int height) {
        // Defaults to PNG color type 2, truecolor RGB without alpha.
        this(width, height, 2);
    }

    public PngImage2(int width, int height, int colorType) {
        initialize(width, height, colorType);
    }

    @Override
    public int getHeight() {
        // Height lives in the header's data length, the same field that fill and initialize write
        // it to.
        return TypeHelper.toInt(getHeader5().getDataLength(), 10);
    }

    @Override
    public int getWidth() {
        // Width lives in the header's source length, matching fill and initialize.
        return TypeHelper.toInt(getHeader5().getSourceLength(), 10);
    }

    @Override
    public boolean isIndexed() {
        // Reports the header's interlaced flag; write copies this value into the new header's
        // interlaced flag, so the two stay paired across an encode.
        return header.isInterlaced();
    }

    @Override
    public void disposeCore(boolean value) {
        header.setInterlaced(value);
    }

    @Override
    public boolean hasAlpha() {
        return header.isAlphaEnabled();
    }

    @Override
    public int getDefaultBackground() {
        // The background colour is carried in the header's flags as 0xRRGGBB; write copies it only
        // when alpha is enabled.
        return header.getFlags();
    }

    ImageHeader getHeader5() {
        return header;
    }

    public void setHeader(ImageHeader value) {
        header = value;
        // Keeps the base codec's palette in step with the header; a null value fails here on
        // getPalette.
        setPalette(header.getPalette());
    }

    public static void write(Stream2 stream, RasterImageBase rasterImage, PngOptions2 options) {
        // Validation runs first, so bad options fail before anything reaches the stream.
        options.validate();
        ImageHeader imageHeader = new ImageHeader(options);
        imageHeader.setInterlaced(rasterImage.isIndexed());
        if (imageHeader.isInterlaced()) {
            // An interlaced source always starts with transparent index 0, which the transparency
            // block below then encodes.
            imageHeader.setTransparentIndex(0);
        }
        imageHeader.setAlphaEnabled(rasterImage.hasAlpha());
        if (imageHeader.isAlphaEnabled()) {
            imageHeader.setFlags(rasterImage.getDefaultBackground());
        }

        // Width goes to source length and height to data length, the mapping the getters read
        // back.
        imageHeader.setSourceLength(TypeHelper.toUnsignedLong(rasterImage.getWidth(), 9));
        imageHeader.setDataLength(TypeHelper.toUnsignedLong(rasterImage.getHeight(), 9));

        PngOutputStream output = new PngOutputStream(stream);
        byte[] pngSignature = PngSignature.getSignature();
        // The signature precedes every chunk, and the chunks follow in the order PNG requires:
        // header first, palette before transparency, background and image data, end chunk last.
        output.write(pngSignature, 0, pngSignature.length);

        new HeaderChunk2(imageHeader).writeTo(output);

        // Only indexed colour (type 3) writes a palette, and writePalette throws if none is set.
        if (imageHeader.getColorType() == 3) {
            writePalette(output, imageHeader);
        }

        // The premultiplied flag gates the physical-size chunk. White-point X and Y are taken as
        // pixels per inch, so 96 becomes about 3779.5 before the int conversion, and unit 1 marks
        // metres.
        if (imageHeader.isPremultiplied()) {
            PhysicalDimensionsChunk chunk = new PhysicalDimensionsChunk();
            // 39.3701 inches per metre
            double scale = 39.3701;
            chunk.setXPixelsPerUnit(TypeHelper.toInt(imageHeader.getWhitePointX() * scale, 14));
            chunk.setYPixelsPerUnit(TypeHelper.toInt(imageHeader.getWhitePointY() * scale, 14));
            chunk.setUnitSpecifier(1);
            chunk.writeTo(output);
        }

        if (imageHeader.isInterlaced()) {
            // Transparency data is written only for gray, RGB and indexed types; types 4 and 6
            // carry alpha per pixel and skip this block.
            if ((imageHeader.getColorType() == 0) || (imageHeader.getColorType() == 2)
                    || (imageHeader.getColorType() == 3)) {
                RawDataChunk raw = new RawDataChunk();
                int transparentColor = imageHeader.getTransparentIndex();
                // The transparent colour is split as 0xRRGGBB; for example, 0x00FF8040 gives red
                // 255, green 128 and blue 64.
                byte red = TypeHelper.toByte((transparentColor >> 16) & 0xFF, 9);
                byte green = TypeHelper.toByte((transparentColor >> 8) & 0xFF, 9);
                byte blue = TypeHelper.toByte(transparentColor & 0xFF, 9);

                byte[] trnsData = null;

                if (imageHeader.getColorType() == 0) {
                    trnsData = new byte[2];
                    trnsData[0] = 0;
                    // Gray takes the integer mean of the channels, so the example above gives
                    // (255+128+64)/3 = 149, stored as the low byte of a 16-bit sample.
                    trnsData[1] = TypeHelper.toByte((TypeHelper.toInt(red, 6) + TypeHelper.toInt(green, 6)
                            + TypeHelper.toInt(blue, 6)) / 3, 9);
                }

                if (imageHeader.getColorType() == 2) {
                    // Six bytes hold three 16-bit samples, and the even (high) bytes stay zero
                    // from array initialisation.
                    trnsData = new byte[6];
                    trnsData[1] = red;
                    trnsData[3] = green;
                    trnsData[5] = blue;
                }

                if (imageHeader.getColorType() == 3) {
                    if (imageHeader.getPalette() == null) {
                        // Without a palette, one byte holds the transparent index, truncated to
                        // its low 8 bits by the cast.
                        trnsData = new byte[1];
                        trnsData[0] = (byte) imageHeader.getTransparentIndex();
                    } else {
                        int[] paletteColors = imageHeader.getPalette().values();
                        trnsData = new byte[paletteColors.length];
                        for (int i = 0; i < paletteColors.length; i++) {
                            // Each palette entry contributes its top byte as alpha, one byte per
                            // entry in palette order; for example, 0x80FF0000 gives 0x80.
                            trnsData[i] = (byte) ((paletteColors[i] >> 24) & 0xFF);
                        }
                    }
                }

                raw.setData(trnsData);
                raw.writeTo(output);
            }
        }

        if (imageHeader.isAlphaEnabled()) {
            PngChunk2 chunk = null;
            // The background chunk follows transparency, and its form depends on the color type.
            switch (imageHeader.getColorType()) {
                case 0:
                case 4:
                    ShortValueChunk svc = new ShortValueChunk();
                    int bkg = imageHeader.getFlags();
                    // A gray background is the integer mean of the flags' RGB bytes; for example,
                    // 0x00FF8040 gives 149.
                    svc.setValue(TypeHelper.toUnsignedInt(((((bkg >> 16) & 0xFF) + ((bkg >> 8) & 0xFF) + (bkg & 0xFF)) / 3), 9));
                    chunk = svc;
                    break;
                case 2:
                case 6:
                    ColorChunk cc = new ColorChunk();
                    cc.setValue(imageHeader.getFlags());
                    chunk = cc;
                    break;
                case 3:
                    ByteValueChunk bvc = new ByteValueChunk();
                    IndexTable palette = imageHeader.getPalette();
                    if (palette == null) {
                        throw new GifWrappedException(StringConstants.EMPTY, new IncompleteDataException("You need to specify color palette."));
                    }

                    // The flags value is looked up in the palette, and the result is written as
                    // the one-byte value.
                    bvc.setValue(palette.get(imageHeader.getFlags()));
                    chunk = bvc;
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }
            chunk.writeTo(output);
        }

        // Pixel data comes after all ancillary chunks and before the end chunk.
        writeImageData(output, rasterImage, imageHeader);

        new EndChunk().writeTo(output);
    }

    @Override
    protected void processCore(Stream2 stream) {
        // Options are rebuilt from this image's own header, so re-encoding keeps its color type,
        // resolution and compression choice.
        PngOptions2 options = new PngOptions2();
        options.setColorType(getHeader5().getColorType());
        // Resolution is restored only when premultiplied is set, mirroring the condition write
        // uses for the physical-size chunk.
        if (getHeader5().isPremultiplied()) {
            options.setResolution(new PngResolution(getHeader5().getWhitePointX(), getHeader5()
                    .getWhitePointY()));
        }

        // A compression flag of 1 turns optimisation on; any other value leaves it off.
        options.setOptimize(TypeHelper.toInt(getHeader5().getCompressionFlag(), 6) == 1);

        PngImage2.write(stream, this, options);
    }

    @Override
    protected void fill(int width, int height) {
        getHeader5().setDataLength(TypeHelper.toUnsignedLong(height, 9));
        getHeader5().setSourceLength(TypeHelper.toUnsignedLong(width, 9));
    }

    private static void writePalette(PngOutputStream output, ImageHeader header) {
        IndexTable palette = header.getPalette();

        if (palette == null) {
            throw new GifWrappedException(StringConstants.EMPTY, new IncompleteDataException("You need to specify color palette."));
        }

        PaletteChunk2 chunk = new PaletteChunk2(palette);
        chunk.writeTo(output);
    }

    private static void writeImageData(PngOutputStream output, RasterImageBase rasterImage, ImageHeader imageHeader) {
        // Both paths feed rows through an ImageAssembler into this dispatcher. The dispatcher is
        // flushed only after the whole bounds rectangle has been read, so buffered rows reach the
        // stream before the end chunk.
        InterlaceDispatcher dispatcher = new InterlaceDispatcher(output, imageHeader);
        // With raw data, the source is read directly in a pixel format chosen for the target color
        // type; otherwise a per-type converter turns its pixels into that format.
        if (rasterImage.hasRawData()) {
            ImageSettings settings = new ImageSettings();

            switch (imageHeader.getColorType()) {
                case 0:
                    settings.setColorModel(PixelFormat2.createGrayscale());
                    break;
                case 4:
                    settings.setColorModel(PixelFormat2.createGrayscaleAlpha16Bpp());
                    break;
                case 2:
                    settings.setColorModel(PixelFormat2.createRgb24BppAlpha());
                    break;
                case 6:
                    settings.setColorModel(PixelFormat2.createRgba32Bpp());
                    break;
                case 3:
                    settings.setColorModel(PixelFormat2.createRgbIndexed8Bpp());
                    // Indexed output resolves pixel values against the header's palette.
                    settings.setDataProvider(imageHeader.getPalette());
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            // Palette, bit depth and pitch come from the source's settings; only the color model
            // and row length are derived from the target.
            settings.setPalette(rasterImage.getSettings().getPalette());

            settings.setBitDepth(rasterImage.getSettings().getBitDepth());
            settings.setPitch(rasterImage.getSettings().getPitch());
            // Row length in bytes truncates: width 10 at 24 bits per pixel gives 30, while at 1
            // bit per pixel it gives 10/8 = 1.
            settings.setRowLength(rasterImage.getWidth() * settings.getColorModel().getBitsPerPixel() / 8);

            ImageAssembler assembler = new ImageAssembler(imageHeader, dispatcher);

            rasterImage.readRawData(rasterImage.getBounds().getRectangle(), settings, assembler);
        } else {
            PixelConverter converter = null;

            ImageAssembler assembler = new ImageAssembler(imageHeader, dispatcher);

            switch (imageHeader.getColorType()) {
                case 0:
                    converter = new GrayConverter(assembler);
                    break;
                case 4:
                    converter = new GrayAlphaConverter(assembler);
                    break;
                case 2:
                    converter = new RgbConverter(assembler);
                    break;
                case 6:
                    converter = new ArgbConverter(assembler);
                    break;
                case 3:
                    converter = new IndexedConverter(assembler, imageHeader.getPalette());
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            rasterImage.applyConverter(rasterImage.getBounds().getRectangle(), converter);
        }

        dispatcher.flush();
    }

    private void initialize(int width, int height, int colorType) {
        // Height is checked before width, so when both are non-positive the height message is the
        // one thrown.
        if (height <= 0) {
            throw new IncompleteDataException("The height should be positive.");
        }

        if (width <= 0) {
            throw new IncompleteDataException("The width should be positive.");
        }

        // The header is set before the setters below because each goes through getHeader5; bit
        // depth is fixed at 8.
        setHeader(new ImageHeader());
        getHeader5().setColorType(colorType);
        getHeader5().setDataLength(TypeHelper.toUnsignedLong(height, 9));
        getHeader5().setSourceLength(TypeHelper.toUnsignedLong(width, 9));
        getHeader5().setBitDepth((byte) 8);
        // Setting the header again re-syncs the base palette with the now-configured header.
        assignHeader(getHeader5());
    }

    private void assignHeader(ImageHeader value) {
        setHeader(value);
    }
}
