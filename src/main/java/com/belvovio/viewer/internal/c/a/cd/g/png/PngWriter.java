/*
 * Writes a raster image as a PNG stream: the signature and header chunks first, then the encoded
 * pixels, then the end chunk. createHeader builds a PngInfo from the options, the image and the
 * bounds, and writeHeaders and renderPixels both read that same PngInfo. writeHeaders can clear
 * its hasMetadata flag, and renderPixels checks that flag afterwards, so writeHeaders must run
 * before renderPixels. renderPixels reads pixels either straight from cached raw data or as ARGB32
 * through a pixel writer chosen by color type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.png;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.SynchronizedStreamWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngBackgroundGrayChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngBackgroundIndexChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngBackgroundRgbChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngEndChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngHeaderChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngPaletteChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngPhysicalDimensionsChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.TimeChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.TransparencyChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.XmpChunk;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PngOptions2;
import com.belvovio.viewer.internal.components.core.imaging.engine.pixelwriters.GrayscaleAlphaPixelWriter;
import com.belvovio.viewer.internal.components.core.imaging.engine.pixelwriters.GrayscalePixelWriter;
import com.belvovio.viewer.internal.components.core.imaging.engine.pixelwriters.IndexedPixelWriter;
import com.belvovio.viewer.internal.components.core.imaging.engine.pixelwriters.PngPixelWriter;
import com.belvovio.viewer.internal.components.core.imaging.engine.pixelwriters.TruecolorAlphaPixelWriter;
import com.belvovio.viewer.internal.components.core.imaging.engine.pixelwriters.TruecolorPixelWriter;
import com.belvovio.viewer.internal.png.image.PngDataStream;
import com.belvovio.viewer.internal.png.image.PngInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ClippedPixelProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorReplaceFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ThumbnailRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.components.core.imaging.engine.signature.PngSignature;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.components.core.imaging.exceptions.DataLengthException;
import com.belvovio.viewer.internal.components.core.imaging.exceptions.io.CorruptStreamException;
import com.belvovio.viewer.internal.components.core.imaging.fileformats.png.PngColorType;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Implements logic for writing PNG images.
 */
public final class PngWriter {
    /**
     * Writes the specified image into the specified stream, using the given PNG options.
     *
     * @param stream            The stream to write the image to.
     * @param image             The image to write.
     * @param options           The options to use.
     * @param bounds            The bounds of the image to write.
     * @param compatibilityFlag The flag passed on to the pixel encoder.
     * @param creationTime      The creation time.
     */
    public static void writePng(
            OutputSink stream,
            RasterImageBase image,
            PngOptions2 options,
            Rectangle2 bounds,
            boolean compatibilityFlag,
            String creationTime) {
        // The header is built before the stream is opened, so an invalid bit depth or a bad option
        // throws before anything is written.
        PngInfo pngInfo = createHeader(options, image, bounds.copy());
        // Every later write goes through this wrapper, and the finally block closes it even when
        // header or pixel writing throws.
        SynchronizedStreamWrapper synedStream = new SynchronizedStreamWrapper(stream);
        try {
            PngDataStream pngStream = new PngDataStream(synedStream);
            // Writes the signature and all chunks that must come before the image data, in the
            // order the PNG format requires.
            writeHeaders(pngStream, pngInfo, creationTime);

            // Pixel data goes through this chunked wrapper, while the header chunks and the end
            // chunk are written straight to pngStream.
            ChunkedOutputStream chunkStream = new ChunkedOutputStream(pngStream);
            renderPixels(chunkStream, image, pngInfo, bounds.copy(), compatibilityFlag);
            // The end chunk is written only after renderPixels returns and has closed its encoder;
            // if rendering throws, it is never written.
            final PngEndChunk iEnd = new PngEndChunk();
            iEnd.writeChunk(pngStream);
        } finally {
            synedStream.close();
        }
    }

    /**
     * Creates the header.
     *
     * @param options The options.
     * @param image   The image.
     * @param bounds  The bounds.
     * @return PngInfo the created PngInfo
     */
    public static PngInfo createHeader(PngOptions2 options, RasterImageBase image, Rectangle2 bounds) {
        // Validation comes first, so an unsupported bit depth fails before any image property is
        // read.
        options.validateBitDepth();
        PngInfo pngInfo = new PngInfo(options);
        // The hasMetadata flag here records whether the image has a transparent color; the
        // transparent color is stored only in that case.
        pngInfo.setHasMetadata(image.hasTransparentColor());
        if (pngInfo.hasMetadata()) {
            pngInfo.setTransparentColor(image.getTransparentColor());
        }

        pngInfo.setColorType(image.getColorType());
        // The background color is copied only when isInterlaced is true, which matches the check
        // that gates the background chunk in writeHeaders.
        if (pngInfo.isInterlaced()) {
            pngInfo.setBackgroundColor(image.getBackgroundColor());
        }

        // Masking with 0xFFFFFFFFL widens the int as unsigned, so a width of -1 would become
        // 4294967295 instead of a negative long.
        pngInfo.setDataSize(bounds.getWidth() & 0xFFFFFFFFL);
        pngInfo.setLength(bounds.getHeight() & 0xFFFFFFFFL);
        return pngInfo;
    }

    /**
     * Writes the PNG signature and the chunks that precede the image data.
     *
     * @param stream       The stream to write to.
     * @param pngInfo      The PngInfo.
     * @param creationTime The creation time; nothing is written for it when null or empty.
     */
    public static void writeHeaders(PngDataStream stream, PngInfo pngInfo, String creationTime) {
        // The signature bytes must open the stream, ahead of every chunk.
        byte[] headerTag = PngSignature.getBytes();
        stream.write(headerTag, 0, headerTag.length);

        // The header chunk is written directly after the signature, as PNG requires, and is built
        // from the PngInfo fields set in createHeader.
        final PngHeaderChunk iHdr = new PngHeaderChunk(pngInfo);
        iHdr.writeChunk(stream);

        // An XMP chunk is written only when getPalette returns an object, and its data comes from
        // that object.
        if (pngInfo.getPalette() != null) {
            XmpChunk xmpChunk = new XmpChunk();
            xmpChunk.setXmp(pngInfo.getPalette().getXmpData());
            xmpChunk.writeChunk(stream);
        }

        // A null or empty creationTime skips the time chunk; otherwise it is parsed and converted
        // to universal time before being stored.
        if (!Strings.isNullOrEmpty(creationTime)) {
            DateTimeNow date = DateTimeNow.parse(creationTime).toUniversalTime();
            final TimeChunk tIme = new TimeChunk();
            tIme.setTime(date.toUniversalTime());
            tIme.writeChunk(stream);
        }

        // For color type 3 the palette chunk and its transparency chunk are written here, before
        // the physical dimensions and background chunks.
        if (pngInfo.getColorType() == 3) { // IndexedColor
            writePalette(stream, pngInfo);
        }

        if (pngInfo.isResolutionSet()) {
            final PngPhysicalDimensionsChunk pHys = new PngPhysicalDimensionsChunk();
            // Multiplying by 39.37010 turns a per-inch resolution into the per-meter value that
            // unit specifier 1 selects; for example, 96 gives 3779.53 before TypeHelper.toInt32
            // converts it.
            pHys.setPixelsPerUnitX(TypeHelper.toInt32(pngInfo.getHorizontalResolution() * 39.37010));
            pHys.setPixelsPerUnitY(TypeHelper.toInt32(pngInfo.getVerticalResolution() * 39.37010));
            pHys.setUnitSpecifier(1);
            pHys.writeChunk(stream);
        }

        // The PNG tRNS chunk holds a single transparent sample only for greyscale (type 0) and
        // truecolor (type 2); indexed images get per-entry alphas from writePalette instead.
        if (pngInfo.hasMetadata() && (pngInfo.getColorType() == 0 || pngInfo.getColorType() == 2)) {
            final TransparencyChunk2 tRns = new TransparencyChunk2();
            byte[] alphas = null;
            int argb = pngInfo.getChunkBuffer().toArgb();
            // Each channel is taken as the unsigned byte at its bit position in the ARGB int; the
            // alpha byte is ignored.
            byte r = (byte) (argb >> 16 & 0xFF), g = (byte) (argb >> 8 & 0xFF), b = (byte) (argb & 0xFF);
            if (pngInfo.getColorType() == 0) { // Greyscale
                alphas = new byte[2];
                // Greyscale stores one 16-bit sample, with the high byte left at zero. The channel
                // average goes in the low byte, so r=200, g=100, b=30 gives 330/3 = 110.
                alphas[1] = (byte) (((r & 0xFF) + (g & 0xFF) + (b & 0xFF)) / 3);
            }

            if (pngInfo.getColorType() == 2) { // Truecolor
                // Truecolor stores three 16-bit samples in the order R, G, B, each with a zero
                // high byte, so the channels go at the odd indexes 1, 3 and 5.
                alphas = new byte[6];
                alphas[1] = r;
                alphas[3] = g;
                alphas[5] = b;
            }

            tRns.setData(alphas);
            tRns.writeChunk(stream);
        } else {
            // Clearing the flag for every other case means renderPixels applies the
            // transparent-color filter only to types 0 and 2 that wrote a tRNS chunk.
            pngInfo.setHasMetadata(false);
        }

        // The background chunk is written only when isInterlaced is true. It comes after the
        // palette, which a palette index requires.
        if (pngInfo.isInterlaced()) {
            PngChunk2 iBkg = null;
            switch (pngInfo.getColorType()) {
                case 0: // Greyscale
                case 4: // GreyscaleAlpha
                {
                    iBkg = new PngBackgroundGrayChunk();
                    int argb = pngInfo.getFilterBuffer().toArgb();
                    // The gray background is the integer mean of R, G and B, and the mask keeps it
                    // within 16 bits.
                    int gray = ((argb >> 16 & 0xFF) + (argb >> 8 & 0xFF) + (argb & 0xFF)) / 3;
                    ((PngBackgroundGrayChunk) iBkg).setGrayValue(gray & 0xFFFF);
                    break;
                }
                case 2: // Truecolor
                case 6: // TruecolorAlpha
                {
                    iBkg = new PngBackgroundRgbChunk();
                    ((PngBackgroundRgbChunk) iBkg).setRgbColor(pngInfo.getFilterBuffer().toArgb());
                    break;
                }
                case 3: // IndexedColor
                {
                    iBkg = new PngBackgroundIndexChunk();
                    Palette palette = pngInfo.getColorSpace();
                    if (palette == null) {
                        throw new DataLengthException(
                                Strings.EMPTY, new CorruptStreamException("You need to specify color palette."));
                    }

                    // The background is stored as the index of the nearest palette color, so it
                    // may not match the ARGB value exactly.
                    int index = palette.getNearestColorIndex(pngInfo.getFilterBuffer().toArgb());
                    ((PngBackgroundIndexChunk) iBkg).setIndexValue(index);
                    break;
                }
                // Any color type other than 0, 2, 3, 4 or 6 is rejected, and the message uses its
                // PngColorType name.
                default:
                    throw new ArgumentOutOfRangeException2(
                            Strings.format(
                                    "Unexpected color type: {0}",
                                    new Object[]{EnumUtil.toString(PngColorType.class, pngInfo.getColorType())}));
            }

            iBkg.writeChunk(stream);
        }
    }

    /**
     * Renders the pixels.
     *
     * @param stream    The stream.
     * @param image     The image.
     * @param pngInfo   The PngInfo.
     * @param bounds    The bounds.
     * @param isJpegPng The flag passed on to the encoder.
     */
    public static void renderPixels(
            OutputSink stream,
            RasterImageBase image,
            PngInfo pngInfo,
            Rectangle2 bounds,
            boolean isJpegPng) {
        // The encoder receives every row produced by either path below. The outer finally always
        // closes it, but closeEncoder runs only on success.
        TiledImageEncoder output = new TiledImageEncoder(stream, pngInfo, isJpegPng, image.getEncoderSettings());
        try {
            Rectangle2 imageRect = image.getBounds();
            // Only the overlap of the requested bounds and the image's bounds is loaded; if they
            // do not overlap, no pixels are loaded at all.
            Rectangle2 renderingRect = Rectangle2.intersect(imageRect, bounds);

            // Direct access to raw data is used only when the image both has raw data and is
            // cached; every other case decodes pixels through ARGB32.
            boolean preferDirectAccessToPixelData = image.isRawDataAvailable() && image.isCached();
            if (preferDirectAccessToPixelData) {
                RawDataSettings2 settings = new RawDataSettings2();
                switch (pngInfo.getColorType()) {
                    case 0: // Greyscale
                        settings.setPixelFormat(ColorSpace2.getGrayscale8Bpp());
                        break;
                    case 2: // Truecolor
                        settings.setPixelFormat(ColorSpace2.getRgb24Bpp());
                        break;
                    case 3: // IndexedColor
                        settings.setPixelFormat(ColorSpace2.getBgrIndexed8Bpp());
                        settings.setColorModel(pngInfo.getColorSpace());
                        break;
                    case 4: // GreyscaleAlpha
                        settings.setPixelFormat(ColorSpace2.getGrayscaleAlpha16Bpp());
                        break;
                    case 6: // TruecolorAlpha
                        settings.setPixelFormat(ColorSpace2.getRgba32Bpp());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2();
                }

                settings.setFilter(image.getRawDataSettings().getFilter());
                settings.setPalette(image.getRawDataSettings().getPalette());
                settings.setDataOffset(image.getRawDataSettings().getDataOffset());
                // The line size is computed from the clipped width: for example, 10 pixels at 24
                // bits give 240/8 = 30 bytes.
                settings.setLineSize((((renderingRect.getWidth() * settings.getPixelFormat().getTotalBits()) / 8)));

                // The renderer is given the full requested bounds, while loadRawData below is
                // called only with the clipped rectangle.
                ThumbnailRenderer renderer = new ThumbnailRenderer(image, settings, bounds.copy(), output, true);
                try {
                    // An empty overlap skips loading, but flush and close still run on the
                    // renderer.
                    if (renderingRect.getWidth() > 0 && renderingRect.getHeight() > 0) {
                        image.loadRawData(renderingRect, renderingRect, settings, renderer);
                    }

                    renderer.flush();
                } finally {
                    renderer.close();
                }
            } else {
                // Each writer converts ARGB32 pixels to the sample layout of one color type. The
                // indexed writer also needs the palette to map colors to indexes.
                PngPixelWriter writer;
                switch (pngInfo.getColorType()) {
                    case 0: // Greyscale
                        writer = new GrayscalePixelWriter(output);
                        break;
                    case 2: // Truecolor
                        writer = new TruecolorPixelWriter(output);
                        break;
                    case 3: // IndexedColor
                        writer = new IndexedPixelWriter(output, pngInfo.getColorSpace());
                        break;
                    case 4: // GreyscaleAlpha
                        writer = new GrayscaleAlphaPixelWriter(output);
                        break;
                    case 6: // TruecolorAlpha
                        writer = new TruecolorAlphaPixelWriter(output);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2();
                }

                ClippedPixelProcessor renderer = new ClippedPixelProcessor(
                        image, bounds, writer, image.getLoadOptions(), true);
                try {
                    if (renderingRect.getWidth() > 0 && renderingRect.getHeight() > 0) {
                        // The filter is used only if the image has a transparent color and
                        // writeHeaders kept hasMetadata, meaning a tRNS chunk was written for type
                        // 0 or 2.
                        if (image.hasTransparentColor() && pngInfo.hasMetadata()) {
                            // Both color arguments are the transparent color's ARGB value, and
                            // pixels pass through this filter before reaching the renderer.
                            ColorReplaceFilter pipeline = new ColorReplaceFilter(
                                    image.getTransparentColor().toArgb(),
                                    image.getTransparentColor().toArgb(),
                                    renderer);

                            image.loadPartialArgb32Pixels(renderingRect, pipeline);
                        } else {
                            image.loadPartialArgb32Pixels(renderingRect, renderer);
                        }
                    }

                    renderer.flush();
                } finally {
                    renderer.close();
                }
            }

            // closeEncoder is reached only when rendering succeeded, whereas close in the finally
            // block runs on every path.
            output.closeEncoder();
        } finally {
            output.close();
        }
    }

    /**
     * Writes the palette.
     *
     * @param stream  The stream.
     * @param pngInfo The PngInfo.
     */
    private static void writePalette(PngDataStream stream, PngInfo pngInfo) {
        // An indexed image without a palette cannot be written, so it fails before any palette
        // chunk is produced.
        Palette palette = pngInfo.getColorSpace();
        if (palette == null) {
            throw new DataLengthException(
                    Strings.EMPTY, new CorruptStreamException("You need to specify color palette."));
        }

        final PngPaletteChunk iPlt = new PngPaletteChunk(palette);
        iPlt.writeChunk(stream);

        // The transparency chunk holds one alpha byte for each palette entry, in palette order.
        int count = palette.getEntriesCount();
        byte[] alphas = new byte[count];
        int[] entries = palette.getArgb32Entries();
        for (int i = 0; i < count; i++) {
            // The alpha is the top byte of each ARGB entry, so an entry 0x80FF0000 gives 0x80.
            alphas[i] = (byte) (entries[i] >> 24 & 0xFF); // get alpha
        }

        // This chunk is written after the palette chunk, because PNG requires tRNS to follow PLTE.
        final TransparencyChunk2 tRns = new TransparencyChunk2(alphas);
        tRns.writeChunk(stream);
    }
}
