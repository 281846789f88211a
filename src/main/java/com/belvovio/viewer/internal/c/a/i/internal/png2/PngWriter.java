/*
 * Writes a complete PNG stream for a region of a raster image: options derived from the image and
 * rectangle, the signature and header-level chunks, the image data, and the end chunk, in that
 * order. Header writing emits ancillary chunks and also clears the interlaced flag unless a
 * transparent-colour chunk was written; image writing reads that flag afterwards, so writeHeaders
 * has to run before writeImageData. Image data flows from the source image through a pixel loader
 * and a colour-type-specific encoder into PngPixelProcessor, which filters rows into the
 * block-writing stream. There are three loading paths: converted raw data, 64-bit pixels for
 * 16-bit depth, and int pixels otherwise.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png2;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.details.ImageException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteInterlacedProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntInterlacedProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.InterlacedProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ReplaceColor64Transform;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ReplaceColorTransform;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.options.AllocatorFactory;
import com.belvovio.viewer.internal.imaging.png2.PngColorType2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.pixelformat.Abstract64Writer;
import com.belvovio.viewer.internal.pixelformat.AbstractIntWriter;
import com.belvovio.viewer.internal.pixelformat.GrayAlphaWriter;
import com.belvovio.viewer.internal.pixelformat.GrayWriter;
import com.belvovio.viewer.internal.pixelformat.PaletteWriter;
import com.belvovio.viewer.internal.pixelformat.Rgb24Writer;
import com.belvovio.viewer.internal.pixelformat.Rgb48Writer;
import com.belvovio.viewer.internal.pixelformat.Rgba32Writer;
import com.belvovio.viewer.internal.pixelformat.RgbaOrderWriter;
import com.belvovio.viewer.internal.png.model.BackgroundChunk;
import com.belvovio.viewer.internal.png.model.BackgroundIndexChunk;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.EndChunk;
import com.belvovio.viewer.internal.png.model.ImageHeaderChunk;
import com.belvovio.viewer.internal.png.model.PaletteChunk2;
import com.belvovio.viewer.internal.png.model.PhysicalDimensionsChunk;
import com.belvovio.viewer.internal.png.model.TimeChunk;
import com.belvovio.viewer.internal.png.model.TransparencyChunk2;
import com.belvovio.viewer.internal.png.model.TransparencyChunk3;
import com.belvovio.viewer.internal.png.model.XmpChunk;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.pngformat.PngSignature;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;
import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.stream.OffsetStream;
import com.belvovio.viewer.internal.sync.EnumUtils;

public final class PngWriter {
    /**
     * Static helpers only; the class cannot be instantiated.
     */
    private PngWriter() {
    }

    /**
     * someString, when non-empty, is parsed as a date for the time chunk; disposeInput is passed
     * on to PngPixelProcessor as its singlePass mode.
     */
    public static void writePng(Stream2 stream, RasterImage3 image, AllocatorFactory allocatorFactory, Rectangle2 rect, boolean disposeInput, String someString) {
        // Create PNG image info object based on source image data
        PngOptions2 imageInfo = createImageInfo(allocatorFactory, image, rect);

        // The wrapper around the caller's stream is closed in finally, whether writing succeeds or
        // fails.
        OffsetStream preventDisposeStream = new OffsetStream(stream);
        try {
            BigEndianStream bigEndianStream = new BigEndianStream(preventDisposeStream);
            // Write PNG signature and header chunks
            writeHeaders(bigEndianStream, imageInfo, someString);
            // Write image data
            writeImageData(new BlockWriterStream(bigEndianStream), image, imageInfo, rect, disposeInput);
            // Write "end" chunk
            new EndChunk().writeTo(bigEndianStream);
        } finally {
            preventDisposeStream.close();
        }
    }

    /**
     * Seeds the options with the image's transparent and background colours when present and with
     * the rectangle's size; the factory is validated before anything else.
     */
    public static PngOptions2 createImageInfo(AllocatorFactory allocatorFactory, RasterImage3 image, Rectangle2 rect) {
        allocatorFactory.validate();
        PngOptions2 imageInfo = new PngOptions2(allocatorFactory);
        // The interlaced flag records whether the image has a transparent colour; writeHeaders
        // reads it to decide on the transparency chunk and writeImageData to decide on colour
        // replacement.
        imageInfo.setInterlaced(image.hasTransparentColor());
        if (imageInfo.isInterlaced()) {
            imageInfo.setTransparentColor(image.getTransparentColor());
        }
        // Likewise, the transparent flag records whether a background colour exists and gates the
        // background chunk.
        imageInfo.setTransparent(image.hasBackgroundColor());
        if (imageInfo.isTransparent()) {
            imageInfo.setBackgroundColor(image.getBackgroundColor());
        }
        // Masking widens the int as an unsigned 32-bit value, so a width of -1 would become
        // 4294967295 instead of a negative long.
        imageInfo.setWidth(rect.getWidth() & 4294967295L);
        imageInfo.setHeight(rect.getHeight() & 4294967295L);
        return imageInfo;
    }

    /**
     * Emits the signature and image header chunk, then optional XMP, time, palette with alpha
     * table, physical dimensions, transparent-colour and background chunks. Each optional chunk is
     * governed by the options, except the time chunk, which depends on someString.
     */
    public static void writeHeaders(BigEndianStream pngStream, PngOptions2 imageInfo, String someString) {
        // Write PNG signature
        byte[] sig = PngSignature.getBytes();
        pngStream.write(sig, 0, sig.length);

        // Write image header
        new ImageHeaderChunk(imageInfo).writeTo(pngStream);

        if (imageInfo.getXmpData() != null) {
            XmpChunk xmpChunk = new XmpChunk();
            xmpChunk.setXmpPacket(imageInfo.getXmpData().getPacket());
            xmpChunk.writeTo(pngStream);
        }

        if (!StringHelper.isNullOrEmpty(someString)) {
            DateTime dt = DateTime.parse(someString);

            TimeChunk timeChunk = new TimeChunk();
            timeChunk.setModificationTime(dt);
            timeChunk.writeTo(pngStream);
        }

        // Write palette
        if (imageInfo.getColorType() == 3) {
            writePalette(pngStream, imageInfo);
        }

        // Write physical dimensions
        if (imageInfo.isResolutionSet()) {
            PhysicalDimensionsChunk pHYsChunk = new PhysicalDimensionsChunk();
            // Converts dots per inch to pixels per metre using 39.3701 inches per metre, so 96 dpi
            // gives 3779.53 before TypeHelper.toInt; unit specifier 1 marks metres.
            pHYsChunk.setPixelsPerUnitX(TypeHelper.toInt(imageInfo.getHorizontalResolution() * 39.3701));
            pHYsChunk.setPixelsPerUnitY(TypeHelper.toInt(imageInfo.getVerticalResolution() * 39.3701));
            pHYsChunk.setUnitSpecifier(1);
            pHYsChunk.writeTo(pngStream);
        }

        // Write transparency chunk for the transparent color
        if (imageInfo.isInterlaced() && (imageInfo.getColorType() == 0 || imageInfo.getColorType() == 2)) {
            TransparencyChunk3 trnsChunk = new TransparencyChunk3();
            int argb32 = imageInfo.getAuxiliaryData().toArgb();
            byte red = (byte) (argb32 >> 16 & 255);
            byte green = (byte) (argb32 >> 8 & 255);
            byte blue = (byte) (argb32 & 255);

            byte[] chunkData = null;
            if (imageInfo.getColorType() == 0) {
                // Samples are 16-bit big-endian, so the high bytes stay zero and the value sits in
                // the low byte; grey is the plain average of red, green and blue, e.g. (255 + 0 +
                // 0) / 3 = 85.
                chunkData = new byte[2];
                chunkData[1] = (byte) (((red & 255) + (green & 255) + (blue & 255)) / 3);
            }
            if (imageInfo.getColorType() == 2) {
                // Truecolour uses three 16-bit samples for red, green and blue, each value held in
                // its low byte.
                chunkData = new byte[6];
                chunkData[1] = red;
                chunkData[3] = green;
                chunkData[5] = blue;
            }
            trnsChunk.setTransparencyData(chunkData);
            trnsChunk.writeTo(pngStream);
        } else {
            imageInfo.setInterlaced(false);
        }

        // Write background
        Chunk bkgdChunk = null;
        // The chunk type follows the colour type: a grey level for 0 and 4, a full colour for 2
        // and 6, and the nearest palette index for 3.
        if (imageInfo.isTransparent()) {
            switch (imageInfo.getColorType()) {
                // Grayscale background color.
                case 0:
                case 4:
                    bkgdChunk = new BackgroundIndexChunk();
                    // The grey level is the average of the three channels, e.g. red 30, green 60
                    // and blue 90 give 60; the mask keeps the result within 16 bits.
                    int argb32 = imageInfo.getMetadata().toArgb();
                    ((BackgroundIndexChunk) bkgdChunk).setGrayLevel((((argb32 >> 16 & 255) + (argb32 >> 8 & 255)
                            + (argb32 & 255)) / 3) & 65535);
                    break;
                // RGB background color.
                case 2:
                case 6:
                    bkgdChunk = new BackgroundChunk();
                    ((BackgroundChunk) bkgdChunk).setBackgroundColor(imageInfo.getMetadata().toArgb());
                    break;
                // Palette index of the background color.
                case 3:
                    bkgdChunk = new TransparencyChunk2();
                    Palette palette = imageInfo.getPalette();
                    if (palette == null) {
                        throw new ImagingException(StringHelper.EMPTY,
                                new ImageException2("You need to specify color palette."));
                    }
                    ((TransparencyChunk2) bkgdChunk)
                            .setPaletteIndex(palette.getNearestColorIndex(imageInfo.getMetadata().toArgb()));
                    break;
                default:
                    // Reached only after the preceding chunks have been written, so the stream
                    // already holds a partial header when this throws.
                    throw new ArgumentOutOfRangeException(StringHelper.format("Unexpected color type: {0}",
                            new Object[]{EnumUtils.toString(PngColorType2.class, imageInfo.getColorType())}));
            }
            bkgdChunk.writeTo(pngStream);
        }
    }

    /**
     * Writes the PLTE chunk and then a tRNS chunk holding each entry's alpha byte; a null palette
     * raises ImagingException before anything is written.
     */
    private static void writePalette(BigEndianStream pngStream, PngOptions2 imageInfo) {
        Palette palette = imageInfo.getPalette();
        if (palette == null) {
            throw new ImagingException(StringHelper.EMPTY, new ImageException2("You need to specify color palette."));
        }

        PaletteChunk2 plteChunk = new PaletteChunk2(palette);
        plteChunk.writeTo(pngStream);

        // Write transparency chunk
        int argb32;
        int colorsCount = palette.getEntriesCount();
        byte[] transparentColors = new byte[colorsCount];
        int[] paletteColors = palette.getArgb32Entries();
        for (int i = 0; i < colorsCount; i++) {
            argb32 = paletteColors[i];
            // The top byte of the ARGB value is alpha, e.g. 0x80FF0000 gives 0x80.
            transparentColors[i] = (byte) (argb32 >> 24 & 255);
        }
        // Written for every palette, including fully opaque ones, with one byte per entry.
        TransparencyChunk3 trnsChunk = new TransparencyChunk3(transparentColors);
        trnsChunk.writeTo(pngStream);
    }

    // Write image data
    public static void writeImageData(Stream2 stream, RasterImage3 sourceImage,
                                      PngOptions2 pngOptions, Rectangle2 pngRectangle, boolean disposeSourceImage) {
        PngPixelProcessor dataWriter;
        // disposeSourceImage becomes the processor's singlePass mode, so when it is set,
        // non-interlaced rows are written only after the whole image is buffered.
        dataWriter = new PngPixelProcessor(stream, pngOptions, disposeSourceImage, sourceImage.getMemoryManager());
        try {
            // Only the part of the requested rectangle that lies inside the image is loaded; an
            // empty intersection skips loading, but flushPending and finish still run.
            Rectangle2 srcRect = Rectangle2.intersect(sourceImage.getBounds(), pngRectangle);

            // Get raw image data and convert it if it is possible
            if (sourceImage.isRawDataAvailable() && sourceImage.getUseRawData()) {
                RawDataSettings2 rawDataSettings = new RawDataSettings2();
                // Get PNG pixel format based on color type
                switch (pngOptions.getColorType()) {
                    case 0:
                        rawDataSettings.setPixelDataFormat(PixelFormat2.grayscale);
                        break;
                    case 2:
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getRgb24());
                        break;
                    case 3:
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getRgbIndexed8Bpp());
                        rawDataSettings.setColorPalette(pngOptions.getPalette());
                        break;
                    case 4:
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getGrayscaleAlpha16Bpp());
                        break;
                    case 6:
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getRgba32Bpp());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }
                // Set custom color converter
                rawDataSettings.setCustomColorConverter(sourceImage.getRawDataSettings().getCustomColorConverter());
                // Set dithering method
                rawDataSettings.setDitheringMethod(sourceImage.getRawDataSettings().getDitheringMethod());
                // Set fallback color index
                rawDataSettings.setFallbackIndex(sourceImage.getRawDataSettings().getFallbackIndex());
                // Set line size for converted raw data
                rawDataSettings
                        .setLineSize(srcRect.getWidth() * rawDataSettings.getPixelDataFormat().getBitsPerPixel() / 8);
                // Create image data processor
                ByteInterlacedProcessor processor =
                        new ByteInterlacedProcessor(
                                sourceImage,
                                rawDataSettings,
                                pngRectangle,
                                dataWriter,
                                true);

                try {
                    // Get image data converted to raw format supported by PNG stream writer
                    if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
                        sourceImage.loadRawData(srcRect, srcRect, rawDataSettings, processor);
                    }
                    // Flush pixels to stream if there are any pixels left in buffer
                    processor.flushPending();
                } finally {
                    processor.close();
                }
            } else if (((pngOptions.getBitDepth() & 255) == 16)) {
                Abstract64Writer encoder;
                switch (pngOptions.getColorType()) {
                    case 2:
                        encoder = new Rgb48Writer(dataWriter);
                        break;
                    case 6:
                        encoder = new Rgba32Writer(dataWriter);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }

                InterlacedProcessor processor = new InterlacedProcessor(sourceImage, pngRectangle.copy(),
                        encoder, sourceImage.getPalette(), true);

                try {
                    // Loading the colors of the pixels in the area
                    if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
                        // When called from writePng, writeHeaders has already cleared the
                        // interlaced flag unless a transparent-colour chunk was written, so this
                        // branch runs only for colour type 2 with a transparent colour.
                        if (sourceImage.hasTransparentColor() && pngOptions.isInterlaced()) {
                            ReplaceColor64Transform colorTransformer = new ReplaceColor64Transform(
                                    sourceImage.getTransparentColor().toArgb(),
                                    sourceImage.getTransparentColor().toArgb(),
                                    processor);
                            sourceImage.loadPartialArgb64Pixels(srcRect.copy(), colorTransformer);
                        } else {
                            sourceImage.loadPartialArgb64Pixels(srcRect.copy(), processor);
                        }
                    }
                    // Write unwritten buffered pixels to PNG stream
                    processor.flushPending();
                } finally {
                    processor.dispose();
                }
            } else {
                // Get PNG encoder depending on selected color type
                AbstractIntWriter encoder;
                // Each colour type gets its own encoder, all writing into dataWriter; only the
                // palette encoder also needs the options' palette.
                switch (pngOptions.getColorType()) {
                    case 0:
                        encoder = new GrayWriter(dataWriter);
                        break;
                    case 2:
                        encoder = new Rgb24Writer(dataWriter);
                        break;
                    case 3:
                        encoder = new PaletteWriter(dataWriter, pngOptions.getPalette());
                        break;
                    case 4:
                        encoder = new GrayAlphaWriter(dataWriter);
                        break;
                    case 6:
                        encoder = new RgbaOrderWriter(dataWriter);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }

                // The processor is set up over the requested rectangle, while loading below is
                // limited to the clipped srcRect.
                IntInterlacedProcessor processor = new IntInterlacedProcessor(
                        // Source image
                        sourceImage,
                        // Area to export
                        pngRectangle,
                        // Destination stream adapter which writes loaded pixels to PNG stream
                        encoder,
                        // Palette
                        sourceImage.getPalette(),
                        true);

                try {
                    // Loading the colors of the pixels in the area
                    if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
                        // If the original image has a transparent color and the image is going to be interlaced
                        if (sourceImage.hasTransparentColor() && pngOptions.isInterlaced()) {
                            ReplaceColorTransform colorTransformer = new ReplaceColorTransform(
                                    sourceImage.getTransparentColor().toArgb(),
                                    sourceImage.getTransparentColor().toArgb(),
                                    processor);
                            sourceImage.loadPixelsWithProcessor(srcRect, colorTransformer, true);
                        } else {
                            sourceImage.loadPixelsWithProcessor(srcRect, processor, true);
                        }
                    }

                    // Write unwritten buffered pixels to PNG stream
                    processor.flushPending();
                } finally {
                    processor.close();
                }
            }
            // Runs only when loading and flushing succeed; after an exception, close still runs
            // but the stream is not finished.
            dataWriter.finish();
        } finally {
            // Runs whether or not the image data was written successfully.
            dataWriter.close();
        }
    }
}
