/*
 * Keeps a PngHeader as the image state of a bitmap renderer and encodes renderers as PNG. The
 * header must be attached through finishRender before any size or colour getter runs, since they
 * all read it. writeImage builds a fresh header from PngOptions and the renderer. It then writes,
 * in order, the signature, the header chunk, an optional palette, the density, transparency and
 * background chunks, the pixel data and the end chunk. readFrom feeds this image back into
 * writeImage with options rebuilt from its own header.
 */
package com.belvovio.viewer.internal.png2;

import com.belvovio.viewer.internal.png.chunk.PngBackgroundGrayChunk;
import com.belvovio.viewer.internal.png.chunk.PngBackgroundIndexChunk;
import com.belvovio.viewer.internal.png.chunk.PngBackgroundRgbChunk;
import com.belvovio.viewer.internal.png.chunk.PngChunk2;
import com.belvovio.viewer.internal.png.chunk.PngEndChunk;
import com.belvovio.viewer.internal.png.chunk.PngHeaderChunk;
import com.belvovio.viewer.internal.png.chunk.PngPaletteChunk;
import com.belvovio.viewer.internal.png.chunk.PngPhysicalDimensionsChunk;
import com.belvovio.viewer.internal.png.chunk.PngTransparencyChunk;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwIoException;
import com.belvovio.viewer.internal.codepages.support.pixels.Argb32Pixels;
import com.belvovio.viewer.internal.codepages.support.pixels.GrayAlphaPixels;
import com.belvovio.viewer.internal.codepages.support.pixels.GrayPixels;
import com.belvovio.viewer.internal.codepages.support.pixels.IndexedPixels;
import com.belvovio.viewer.internal.codepages.support.pixels.PixelConverter;
import com.belvovio.viewer.internal.codepages.support.pixels.Rgb24Pixels;
import com.belvovio.viewer.internal.core.shared.imaging.image.exceptions2.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.core.shared.imaging.image.options.PngOptions;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.png.pixels.InterlaceDispatcher;
import com.belvovio.viewer.internal.png.pixels.RegionAssembler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.BitmapRenderer;
import com.belvovio.viewer.internal.core.shared.imaging.image.rendering.ColorSettings;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.core.shared.imaging.image.rendering.RenderState;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Renderer;
import com.belvovio.viewer.internal.c.a.cd.g.tiff.PngSignature;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PngImage2 extends BitmapRenderer {
    private PngHeader header;

    PngHeader getHeader() {
        return header;
    }

    /**
     * Besides storing the header, this pushes its palette to the base renderer; the palette may be
     * null, as it is during initialize.
     */
    public void finishRender(PngHeader header) {
        this.header = header;
        setPalette(this.header.getPalette());
    }

    /**
     * Defaults to colour type 2, RGB.
     */
    public PngImage2(int width, int height) {
        this(width, height, 2);
    }

    public PngImage2(int width, int height, int colorType) {
        initialize(width, height, colorType);
    }

    /**
     * Only colour type, density and interlacing are copied into the options here; no other option
     * is set.
     */
    @Override
    protected void readFrom(OutputSink output) {
        PngOptions opts = new PngOptions();
        opts.setColorType(getHeader().getColorType());
        if (getHeader().getHasPhysicalDimensions()) {
            opts.setSettings(
                    new ColorSettings(getHeader().getXDensity(), getHeader().getYDensity()));
        }

        opts.setInterlaced(getHeader().getInterlaceMethod() == 1);

        writeImage(output, this, opts);
    }

    /**
     * Only records the new size in the header.
     */
    @Override
    protected void renderTile(int width, int height) {
        getHeader().setHeight(TypeHelper.castToLong(Integer.valueOf(height), 9));
        getHeader().setWidth(TypeHelper.castToLong(Integer.valueOf(width), 9));
    }

    /**
     * getHeight goes through castToInt, while getWidth uses a plain cast. Both read the long
     * fields set by renderTile or initialize.
     */
    @Override
    public int getHeight() {
        return TypeHelper.castToInt(Long.valueOf(getHeader().getHeight()), 10);
    }

    @Override
    public PixelFormat2 getPixelFormat() {
        // Maps PNG colour types to the renderer's pixel formats. writeImageData repeats the same
        // mapping, so the two need to change together.
        switch (getHeader().getColorType()) {
            case 0:
                return PixelFormat2.grayscale();

            case 3:
                return PixelFormat2.rgbIndexed8Bpp();

            case 2:
                return PixelFormat2.rgb24BppAlt();

            case 4:
                return PixelFormat2.grayscaleAlpha16Bpp();

            case 6:
                return PixelFormat2.rgba32Bpp();
        }
        throw new ArgumentOutOfRangeException();
    }

    @Override
    public int getWidth() {
        return (int) getHeader().getWidth();
    }

    @Override
    public boolean hasBackground() {
        return this.header.getHasBackground();
    }

    @Override
    public void setHasBackground(boolean hasBackground) {
        this.header.setHasBackground(hasBackground);
    }

    @Override
    public int getBackgroundColor() {
        return this.header.getBackgroundColor();
    }

    /**
     * isIndexed and getDefaultColor expose the header's transparency flag and transparent colour.
     * writeImage reads them back through these methods when this image is the renderer.
     */
    @Override
    public boolean isIndexed() {
        return this.header.getHasTransparency();
    }

    @Override
    public int getDefaultColor() {
        return this.header.getTransparentColor();
    }

    /**
     * Indexed images need a palette, so a missing one stops the write with LzwException before any
     * palette bytes go out.
     */
    private static void writePalette(PngStreamWriter stream, PngHeader imageHeader) {
        PixelTable palette = imageHeader.getPalette();

        if (palette == null) {
            throw new LzwException(Strings.DEFAULT_MESSAGE,
                    new LzwIoException("You need to specify color palette."));
        }

        PngPaletteChunk chunk = new PngPaletteChunk(palette);
        chunk.writeTo(stream);
    }

    /**
     * Routes pixels into an InterlaceDispatcher through a RegionAssembler. Raw-data renderers get
     * a RenderState whose pixel format matches the colour type and whose converter, dithering and
     * fallback index come from their raw-data settings. Other renderers push pixels through a
     * PixelConverter chosen by colour type. Both paths cover the renderer's full bounds.
     */
    private static void writeImageData(PngStreamWriter stream, Renderer render, PngHeader imageHeader) {
        InterlaceDispatcher dispatcher = new InterlaceDispatcher(stream, imageHeader);
        if (render.usesRawData()) {
            RenderState renderState = new RenderState();

            switch (imageHeader.getColorType()) {
                case 0:
                    renderState.setPixelFormat(PixelFormat2.grayscale());
                    break;

                case 3:
                    renderState.setPixelFormat(PixelFormat2.rgbIndexed8Bpp());
                    // Only the indexed format needs the palette to map pixels to entries.
                    renderState.setPalette(imageHeader.getPalette());
                    break;

                case 2:
                    renderState.setPixelFormat(PixelFormat2.rgb24BppAlt());
                    break;

                case 4:
                    renderState.setPixelFormat(PixelFormat2.grayscaleAlpha16Bpp());
                    break;

                case 6:
                    renderState.setPixelFormat(PixelFormat2.rgba32Bpp());
                    break;

                default:
                    throw new ArgumentOutOfRangeException();
            }

            renderState.setConverter(render.getRawDataSettings().getConverter());
            renderState.setDitheringMode(render.getRawDataSettings().getDitheringMode());
            renderState.setFallbackIndex(render.getRawDataSettings().getFallbackIndex());
            // Bytes per row, rounded down: 100 pixels at 24 bits give 100 * 24 / 8 = 300.
            renderState.setLineSize(render.getWidth() * renderState.getPixelFormat().getBitsPerPixel() / 8);

            RegionAssembler assembler = new RegionAssembler(imageHeader, dispatcher);

            render.loadRawData(render.getBounds(), renderState, assembler);
        } else {
            RegionAssembler assembler = new RegionAssembler(imageHeader, dispatcher);
            PixelConverter converter = null;

            // Each converter wraps the assembler; the indexed one also takes the palette to find
            // entries.
            switch (imageHeader.getColorType()) {
                case 0:
                    converter = new GrayPixels(assembler);
                    break;

                case 3:
                    converter = new IndexedPixels(assembler, imageHeader.getPalette());
                    break;

                case 2:
                    converter = new Rgb24Pixels(assembler);
                    break;

                case 4:
                    converter = new GrayAlphaPixels(assembler);
                    break;

                case 6:
                    converter = new Argb32Pixels(assembler);
                    break;

                default:
                    throw new ArgumentOutOfRangeException();
            }

            render.loadPixels(render.getBounds(), converter);
        }

        // Runs once every row has been handed over, and before writeImage appends the end chunk.
        dispatcher.flush();
    }

    /**
     * validate runs before anything is written to the stream. The renderer, not the options,
     * decides background, transparency and size.
     */
    public static void writeImage(OutputSink stream, Renderer renderer, PngOptions opts) {
        opts.validate();
        PngHeader imageHeader = new PngHeader(opts);
        // The background colour is read only when the renderer reports one; otherwise it stays 0.
        imageHeader.setHasBackground(renderer.hasBackground());
        if (imageHeader.getHasBackground()) {
            // The background colour is taken from the renderer.
            imageHeader.setBackgroundColor(renderer.getBackgroundColor());
        }

        imageHeader.setHasTransparency(renderer.isIndexed());
        if (imageHeader.getHasTransparency()) {
            imageHeader.setTransparentColor(renderer.getDefaultColor());
        }

        imageHeader.setWidth(TypeHelper.castToLong(Integer.valueOf(renderer.getWidth()), 9));
        imageHeader.setHeight(TypeHelper.castToLong(Integer.valueOf(renderer.getHeight()), 9));

        // All chunks share this one writer over the sink.
        PngStreamWriter writer = new PngStreamWriter(stream);

        // The signature comes first, then the header chunk. An indexed image (colour type 3) gets
        // its palette chunk right after the header.
        byte[] pngSignature = PngSignature.getSignature();
        writer.writeRange(pngSignature, 0, pngSignature.length);

        PngHeaderChunk headerChunk = new PngHeaderChunk(imageHeader);
        headerChunk.writeTo(writer);
        if (imageHeader.getColorType() == 3) {
            writePalette(writer, imageHeader);
        }

        if (imageHeader.getHasPhysicalDimensions()) {
            PngPhysicalDimensionsChunk chunk = new PngPhysicalDimensionsChunk();
            // 39.3701 is inches per metre, so a density per inch becomes a density per metre, the
            // unit that specifier 1 names in PNG: 96 becomes about 3779.5 before toInt.
            final double meterToInchFactor = 39.3701;
            chunk.setPixelsPerUnitX(TypeHelper
                    .toInt(imageHeader.getXDensity() * meterToInchFactor));

            chunk.setPixelsPerUnitY(TypeHelper
                    .toInt(imageHeader.getYDensity() * meterToInchFactor));

            chunk.setUnitSpecifier(1);
            chunk.writeTo(writer);
        }

        // A background colour set on the renderer fills a PngTransparencyChunk for grey, RGB and
        // indexed images; other colour types skip this chunk.
        if (imageHeader.getHasBackground() && (imageHeader.getColorType() == 0 ||
                imageHeader.getColorType() == 2 ||
                imageHeader.getColorType() == 3)) {
            PngTransparencyChunk transparencyChunk = new PngTransparencyChunk();
            byte[] data = null;
            int background = imageHeader.getBackgroundColor();
            int red = background >> 16 & 0xFF;
            int green = background >> 8 & 0xFF;
            int blue = background & 0xFF;

            if (imageHeader.getColorType() == 0) {
                data = new byte[2];
                // Grey uses one 16-bit big-endian sample whose high byte stays 0: 0x336699 gives
                // (51 + 102 + 153) / 3 = 102 in the low byte.
                data[1] = (byte) ((red + green + blue) / 3);
            }

            if (imageHeader.getColorType() == 2) {
                // Three 16-bit samples, with each channel in the low byte of its pair.
                data = new byte[6];
                data[1] = (byte) red;
                data[3] = (byte) green;
                data[5] = (byte) blue;
            }

            if (imageHeader.getColorType() == 3) {
                // Without a palette, a single byte holds the low byte of the background colour.
                // With a palette, each entry contributes its alpha from bits 24 to 31.
                if (imageHeader.getPalette() == null) {
                    data = new byte[1];
                    data[0] = (byte) imageHeader.getBackgroundColor();
                } else {
                    int[] palette = imageHeader.getPalette().getPalette();
                    data = new byte[palette.length];
                    for (int i = 0; i < palette.length; i++) {
                        data[i] = (byte) (palette[i] >> 24 & 0xFF);
                    }
                }
            }

            transparencyChunk.setData(data);
            transparencyChunk.writeTo(writer);
        }

        // The transparency flag from the renderer selects a chunk by colour type. Indexed images
        // look up the transparent colour in the palette, grey types write the RGB average, and RGB
        // types write the whole colour value. An indexed image without a palette throws, as in
        // writePalette.
        if (imageHeader.getHasTransparency()) {
            PngChunk2 chunk = null;
            switch (imageHeader.getColorType()) {
                case 3:
                    PngBackgroundGrayChunk backgroundGrayChunk = new PngBackgroundGrayChunk();
                    PixelTable table = imageHeader.getPalette();
                    if (table == null) {
                        throw new LzwException(Strings.DEFAULT_MESSAGE,
                                new LzwIoException("You need to specify color palette."));
                    }

                    backgroundGrayChunk.setValue(table.lookup(imageHeader.getTransparentColor()));
                    chunk = backgroundGrayChunk;
                    break;

                case 0:
                case 4:
                    PngBackgroundIndexChunk backgroundIndexChunk = new PngBackgroundIndexChunk();
                    int color = imageHeader.getTransparentColor();
                    // Averages red, green and blue of 0xRRGGBB: 0x303030 gives 48.
                    int avg = ((color >> 16 & 255) + (color >> 8 & 255) + (color & 0xFF)) / 3;

                    backgroundIndexChunk.setValue(TypeHelper.castToShort(Integer.valueOf(avg), 9));
                    chunk = backgroundIndexChunk;
                    break;

                case 2:
                case 6:
                    PngBackgroundRgbChunk rgbChunk = new PngBackgroundRgbChunk();
                    rgbChunk.setValue(imageHeader.getTransparentColor());
                    chunk = rgbChunk;
                    break;

                default:
                    throw new ArgumentOutOfRangeException();
            }

            chunk.writeTo(writer);
        }

        // Pixel data goes after every ancillary chunk and before the end chunk.
        writeImageData(writer, renderer, imageHeader);

        new PngEndChunk().writeTo(writer);
    }

    /**
     * Rejects zero or negative sizes before any header exists. The header is attached first and
     * filled afterwards, so its palette is still null when finishRender passes it on. Bit depth is
     * fixed at 8.
     */
    private void initialize(int width, int height, int colorType) {
        if (height <= 0) {
            throw new LzwIoException("The height should be positive.");
        }

        if (width <= 0) {
            throw new LzwIoException("The width should be positive.");
        }

        PngHeader newHeader = new PngHeader();
        finishRender(newHeader);

        newHeader.setColorType(colorType);
        newHeader.setHeight(height);
        newHeader.setWidth(width);
        newHeader.setBitDepth((byte) 8);

        applyHeader(getHeader());
    }

    /**
     * Calls finishRender again with the same header, which sets the palette once more.
     */
    private void applyHeader(PngHeader header) {
        finishRender(header);
    }
}
