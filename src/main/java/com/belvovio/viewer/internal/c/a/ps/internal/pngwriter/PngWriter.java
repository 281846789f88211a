/*
 * Encodes a RasterImage3 region as a PNG byte stream. write builds a PngSettings from the options
 * and image, then emits the signature and header chunks, then the pixel data through an
 * interlacing processor, then an end chunk. The PngSettings object is shared state:
 * writeHeaderChunks may clear its background flag, and writePixels reads that flag to decide
 * whether pixels pass through a ColorReplacer. writePixels either converts the image's raw data to
 * a pixel format matched to the color type, or encodes ARGB32 pixels with a per-color-type
 * encoder. Color types use PNG numbering: 0 gray, 2 RGB, 3 palette, 4 gray with alpha, 6 RGBA.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngwriter;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.errors.imaging.ArgumentException2;
import com.belvovio.viewer.internal.c.a.ps.fileformats.png.ColorType;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.OptionsG;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorReplacer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.InterlacedPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.InterlacedByteProcessor;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.GrayAlphaPixelEncoder;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.GrayscaleEncoder;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.PaletteIndexEncoder;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.PixelToByteProcessor;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.RgbEncoder;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.RgbaEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.numerics.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.EndChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.GrayBackgroundChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.HeaderChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PaletteBackgroundChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PaletteChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PhysicalChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.RgbBackgroundChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.TimeChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.TransparencyChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.XmpChunk;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.png.PngSignature;
import com.belvovio.viewer.internal.c.a.ps.internal.streaming.SynchronizedStream;
import com.belvovio.viewer.internal.c.a.ps.runtime.EnumNames;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ImageSource;

public final class PngWriter {
    private PngWriter() {
    }
    /**
     * Chunks go out in a fixed order: signature and headers, then pixel data, then the end chunk,
     * so writeHeaderChunks must run before writePixels. The SynchronizedStream wrapping target is
     * closed in the finally block even when a chunk write throws. Each callee receives its own
     * copy of boundsToRender.
     */
    public static void write(ImageSource target, RasterImage3 image, OptionsG options, Rectangle2 boundsToRender, boolean compressed, String modified) {
        PngSettings info = createImageInfo(options, image, boundsToRender.copy());
        SynchronizedStream stream = new SynchronizedStream(target);
        try {
            BigEndianStream writer = new BigEndianStream(stream);
            writeHeaderChunks(writer, info, modified);
            writePixels(new ChunkedStream(writer), image, info, boundsToRender.copy(), compressed);
            (new EndChunk()).writeTo(writer);
        } finally {
            stream.close();
        }
    }

    /**
     * Calls options.prepare before PngSettings reads the options. The hasBackground flag and
     * transparent color come from hasTransparentColor and getTransparentColor. The usesAlpha flag
     * and background color come from hasBackgroundColor and getBackgroundColor. Each color is
     * stored only when its flag is true.
     */
    public static PngSettings createImageInfo(OptionsG options, RasterImage3 image, Rectangle2 boundsToRender) {
        options.prepare();
        PngSettings info = new PngSettings(options);
        info.setHasBackground(image.hasTransparentColor());
        if (info.isHasBackground()) {
            info.setTransparentColor(image.getTransparentColor());
        }

        info.setUsesAlpha(image.hasBackgroundColor());
        if (info.isUsesAlpha()) {
            info.setBackgroundColor(image.getBackgroundColor());
        }

        // Masking with 0xffffffffL widens the int as an unsigned 32-bit value: a width of 640
        // stays 640, while -1 would become 4294967295. The width goes to setDataLength and the
        // height to setTimestamp.
        info.setDataLength(boundsToRender.getWidth() & 0xffffffffL);
        info.setTimestamp(boundsToRender.getHeight() & 0xffffffffL);
        return info;
    }

    /**
     * Writes the signature and then, in order: header, optional XMP, optional time, palette plus
     * its alpha table for type 3, optional physical size, transparency for types 0 and 2, and
     * background. The palette comes before the transparency and background chunks, as PNG requires
     * PLTE to precede tRNS and bKGD.
     */
    public static void writeHeaderChunks(BigEndianStream writer, PngSettings info, String modified) {
        byte[] sig = PngSignature.getSignature();
        writer.write(sig, 0, sig.length);
        (new HeaderChunk2(info)).writeTo(writer);
        if (info.getXmpData() != null) {
            XmpChunk xmpChunk = new XmpChunk();
            xmpChunk.setXmpText(info.getXmpData().getText());
            xmpChunk.writeTo(writer);
        }

        // A time chunk is written only for a non-null, non-empty modified string, which is parsed
        // with DateTime.parse and converted to universal time.
        if (!StringFormatter.isNullOrEmpty(modified)) {
            DateTime timestamp = DateTime.parse(modified).toUniversalTime();
            TimeChunk timeChunk = new TimeChunk();
            timeChunk.setModificationTime(timestamp.toUniversalTime());
            timeChunk.writeTo(writer);
        }

        if (info.getColorType() == 3) {
            writePalette(writer, info);
        }

        if (info.hasResolution()) {
            PhysicalChunk physChunk = new PhysicalChunk();
            // inches per meter: converts dots per inch to pixels per meter
            double inchesPerMeter = 39.3701D;
            // For example, 96 dpi times 39.3701 is 3779.53 before TypeHelper.round. The vertical
            // value is derived the same way from the vertical resolution.
            int pixelPerMeter = TypeHelper.round(info.getHorizontalResolution() * 39.3701D);
            physChunk.setPixelsPerUnitX(pixelPerMeter);
            pixelPerMeter = TypeHelper.round(info.getVerticalResolution() * 39.3701D);
            physChunk.setPixelsPerUnitY(pixelPerMeter);
            // Unit specifier 1 marks both per-unit values as pixels per meter.
            physChunk.setUnitSpecifier(1);
            physChunk.writeTo(writer);
        }

        // A single-color transparency chunk, taken from info.getTextBuffer(), is written only for
        // gray (0) and RGB (2). For any other type, or when no transparent color is set, the flag
        // is cleared, so writePixels later skips the ColorReplacer.
        if (info.isHasBackground() && (info.getColorType() == 0 || info.getColorType() == 2)) {
            TransparencyChunk2 transChunk = new TransparencyChunk2();
            byte[] data = null;
            int argb = info.getTextBuffer().toArgb();
            byte r = (byte) (argb >> 16 & 255);
            byte g = (byte) (argb >> 8 & 255);
            byte b = (byte) (argb & 255);
            if (info.getColorType() == 0) {
                // Gray uses the integer mean of the three channels as a big-endian 16-bit sample
                // with a zero high byte, for example r=30, g=60, b=90 gives {0, 60}.
                data = new byte[]{0, (byte) (((r & 255) + (g & 255) + (b & 255)) / 3)};
            }

            if (info.getColorType() == 2) {
                // RGB stores each channel as its own big-endian 16-bit sample with a zero high
                // byte.
                data = new byte[]{0, r, 0, g, 0, b};
            }

            transChunk.setData(data);
            transChunk.writeTo(writer);
        } else {
            info.setHasBackground(false);
        }

        // The background color comes from info.getMetadataBuffer() and is shaped by color type. It
        // becomes a gray level for 0 and 4, full RGB for 2 and 6, and the nearest palette index
        // for 3.
        if (info.isUsesAlpha()) {
            PngChunk2 chunk;
            switch (info.getColorType()) {
                case 0:
                case 4:
                    GrayBackgroundChunk tmp = new GrayBackgroundChunk();
                    int colorGray = info.getMetadataBuffer().toArgb();
                    // Mean of red, green and blue, masked to 16 bits, for example ARGB 0xFF3C78B4
                    // gives (60+120+180)/3 = 120.
                    tmp.setGrayValue((((colorGray >> 16) & 255) + ((colorGray >> 8) & 255) + (colorGray & 255)) / 3 & '\uffff');
                    chunk = tmp;
                    break;
                case 2:
                case 6:
                    RgbBackgroundChunk tmp2 = new RgbBackgroundChunk();
                    tmp2.setRgb(info.getMetadataBuffer().toArgb());
                    chunk = tmp2;
                    break;
                case 3:
                    PaletteBackgroundChunk2 tmp3 = new PaletteBackgroundChunk2();
                    ColorPalette2 pal = info.getPalette();
                    // A palette is required to pick the nearest index; without one this throws
                    // ImageException2 wrapping an ArgumentException2.
                    if (pal == null) {
                        throw new ImageException2(StringFormatter.DEFAULT_ERROR, new ArgumentException2("You need to specify color palette."));
                    }

                    tmp3.setPaletteIndex(pal.getNearestColorIndex(info.getMetadataBuffer().toArgb()));
                    chunk = tmp3;
                    break;
                default:
                    // Any color type other than 0, 2, 3, 4 or 6 is rejected, and the message names
                    // it.
                    throw new ArgumentOutOfRangeException(StringFormatter.format("Unexpected color type: {0}", new Object[]{EnumNames.toString(ColorType.class, info.getColorType())}));
            }

            chunk.writeTo(writer);
        }

    }

    /**
     * Feeds the overlap of the image bounds and boundsToRender into an InterlacedImageProcessor.
     * It takes the raw-data path only when the image offers raw data and is set to use it. Each
     * path flushes and closes its own processor before adam7Writer.finish. finish runs only if
     * nothing threw, while close always runs.
     */
    public static void writePixels(ImageSource target, RasterImage3 image, PngSettings info, Rectangle2 boundsToRender, boolean compressed) {
        InterlacedImageProcessor adam7Writer = new InterlacedImageProcessor(target, info, compressed, image.getBufferSettings());

        try {
            // When the overlap is empty, both paths skip loading but still flush, close and
            // finish.
            Rectangle2 intersectedBounds = Rectangle2.intersect(image.getBounds(), boundsToRender);
            if (image.isRawDataAvailable() && image.getUseRawData()) {
                ConversionOptions rawDataSettingOptions = new ConversionOptions();
                switch (info.getColorType()) {
                    case 0:
                        rawDataSettingOptions.setPixelDataFormat(PixelFormat2.getGrayscale());
                        break;
                    case 2:
                        rawDataSettingOptions.setPixelDataFormat(PixelFormat2.getRgb24BppInterleaved());
                        break;
                    case 3:
                        rawDataSettingOptions.setPixelDataFormat(PixelFormat2.getRgbIndexed8Bpp());
                        rawDataSettingOptions.setColorPalette(info.getPalette());
                        break;
                    case 4:
                        rawDataSettingOptions.setPixelDataFormat(PixelFormat2.getGrayscaleAlpha16Bpp());
                        break;
                    case 6:
                        rawDataSettingOptions.setPixelDataFormat(PixelFormat2.getRgba32Bpp());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }

                // The custom color converter, dithering method and fallback index are copied from
                // the image's own raw-data settings.
                rawDataSettingOptions.setCustomColorConverter(image.getRawDataSettings().getCustomColorConverter());
                rawDataSettingOptions.setDitheringMethod(image.getRawDataSettings().getDitheringMethod());
                rawDataSettingOptions.setFallbackIndex(image.getRawDataSettings().getFallbackIndex());
                // Row width in bytes: 100 pixels at 24 bits per pixel gives 100 * 24 / 8 = 300.
                rawDataSettingOptions.setLineSize(intersectedBounds.getWidth() * rawDataSettingOptions.getPixelDataFormat().getBitsPerPixel() / 8);
                // The processor receives a copy of the full boundsToRender, while loadRawData
                // below reads only intersectedBounds.
                InterlacedByteProcessor rawProcessor = new InterlacedByteProcessor(image, rawDataSettingOptions, boundsToRender.copy(), adam7Writer, true);

                try {
                    if (intersectedBounds.getWidth() > 0 && intersectedBounds.getHeight() > 0) {
                        image.loadRawData(intersectedBounds, intersectedBounds, rawDataSettingOptions, rawProcessor);
                    }

                    rawProcessor.flush();
                } finally {
                    rawProcessor.close();
                }
            } else {
                // The encoder is chosen by color type and wraps adam7Writer. The palette encoder
                // takes the palette from info, whereas the sorter below takes the image's own
                // palette.
                PixelToByteProcessor encoder = null;
                switch (info.getColorType()) {
                    case 0:
                        encoder = new GrayscaleEncoder(adam7Writer);
                        break;
                    case 2:
                        encoder = new RgbEncoder(adam7Writer);
                        break;
                    case 3:
                        encoder = new PaletteIndexEncoder(adam7Writer, info.getPalette());
                        break;
                    case 4:
                        encoder = new GrayAlphaPixelEncoder(adam7Writer);
                        break;
                    case 6:
                        encoder = new RgbaEncoder(adam7Writer);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }

                InterlacedPixelProcessor pixelSorter = new InterlacedPixelProcessor(image, boundsToRender, encoder, image.getPalette(), true);

                try {
                    if (intersectedBounds.getWidth() > 0 && intersectedBounds.getHeight() > 0) {
                        // The ColorReplacer wrapper is used only when the image has a transparent
                        // color and the background flag is still set. writeHeaderChunks leaves
                        // that flag set only for color types 0 and 2.
                        if (image.hasTransparentColor() && info.isHasBackground()) {
                            image.loadPartialArgb32Pixels(intersectedBounds, new ColorReplacer(image.getTransparentColor().toArgb(), image.getTransparentColor().toArgb(), pixelSorter));
                        } else {
                            image.loadPartialArgb32Pixels(intersectedBounds, pixelSorter);
                        }
                    }

                    pixelSorter.flush();
                } finally {
                    pixelSorter.close();
                }
            }

            adam7Writer.finish();
        } finally {
            adam7Writer.close();
        }
    }

    /**
     * Writes the palette chunk, then a transparency chunk with one alpha byte per palette entry,
     * taken from bits 24 to 31 of each ARGB value: 0x80FF0000 yields 128. The ARGB entry array
     * must hold at least getEntriesCount values. A null palette throws ImageException2.
     */
    private static void writePalette(BigEndianStream writer, PngSettings info) {
        ColorPalette2 pal = info.getPalette();
        if (pal == null) {
            throw new ImageException2(StringFormatter.DEFAULT_ERROR, new ArgumentException2("You need to specify color palette."));
        } else {
            PaletteChunk2 paletteChunk = new PaletteChunk2(pal);
            paletteChunk.writeTo(writer);
            int alphaEntriesCount = pal.getEntriesCount();
            byte[] alphaEntries = new byte[alphaEntriesCount];
            int[] pixels = pal.getArgb32Entries();

            for (int i = 0; i < alphaEntriesCount; ++i) {
                alphaEntries[i] = (byte) (pixels[i] >> 24 & 255);
            }

            TransparencyChunk2 transparencyChunk = new TransparencyChunk2(alphaEntries);
            transparencyChunk.writeTo(writer);
        }
    }
}
