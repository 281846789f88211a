/*
 * Encodes a rectangular region of a raster image as a PNG stream. save runs the three public steps
 * in a fixed order. createContext builds an ImageData from the options and from the image's
 * transparent and background colours. writeHeaders emits the signature and the chunks that come
 * before pixel data, and writePixels feeds pixels through a converter or raw-data loader into a
 * TiledImageProcessor. The ImageData is shared between these steps: writeHeaders clears its
 * transparency flag for colour types other than 0 and 2, and writePixels reads that flag to choose
 * colour-key filtering, so writePixels must run after writeHeaders.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png.SourceStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.AbstractPngChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.BackgroundIndexChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.BackgroundRgbChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.ImageHeaderChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.PhysicalDimensionsChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.PathBatch;
import com.belvovio.viewer.internal.imaging.pixelconverters.AbstractIntToBytesConverter;
import com.belvovio.viewer.internal.imaging.pixelconverters.ArgbToGrayAlphaConverter;
import com.belvovio.viewer.internal.imaging.pixelconverters.ArgbToGrayConverter;
import com.belvovio.viewer.internal.imaging.pixelconverters.ArgbToIndexedConverter;
import com.belvovio.viewer.internal.imaging.pixelconverters.ArgbToRgb24Converter;
import com.belvovio.viewer.internal.imaging.pixelconverters.ArgbToRgba32Converter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.signature.PngSignature;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.SyncOffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ColorKeyPixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ArgbPixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.RawDataPixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.png.ColorType;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Static-only helper; the private constructor prevents instances.
 */
public final class PngExporter {
    private PngExporter() {
    }

    /**
     * The SyncOffsetStream wrapping the caller's stream is closed in the finally block whether or
     * not writing succeeds. bounds sets the output size, a null or empty dateTime skips the time
     * chunk, and isPdf is handed on to the TiledImageProcessor.
     */
    public static void save(Stream2 stream, RasterImage2 image, PngOptions2 options, Rectangle2 bounds, boolean isPdf, String dateTime) {
        ImageData imageData = createContext(options, image, bounds);
        SyncOffsetStream offsetStream = new SyncOffsetStream(stream);
        try {
            SourceStream sourceStream = new SourceStream(offsetStream);
            writeHeaders(sourceStream, imageData, dateTime);
            // Pixel data goes through a ChunkedWriteStream over the same SourceStream, while the
            // header chunks before it and the FontSource2 after it are written to the SourceStream
            // directly.
            ChunkedWriteStream writeStream = new ChunkedWriteStream(sourceStream);
            writePixels(writeStream, image, imageData, bounds, isPdf);
            // Written only after writePixels has returned, so this chunk follows all pixel data in
            // the output.
            FontSource2 fontSource = new FontSource2();
            fontSource.writeTo(sourceStream);
        } finally {
            offsetStream.close();
        }
    }

    /**
     * save calls this before it wraps or writes to its stream, so options.validate runs before any
     * output is produced.
     */
    public static ImageData createContext(PngOptions2 options, RasterImage2 image, Rectangle2 bounds) {
        options.validate();

        ImageData imageData = new ImageData(options);
        // Transparency and background are enabled only when the image itself reports such a
        // colour; writeHeaders may still turn transparency off again.
        imageData.setTransparencyEnabled(image.hasTransparentColor());
        if (imageData.isTransparencyEnabled()) {
            imageData.setTransparentColor(image.getTransparentColor());
        }

        imageData.setBackgroundEnabled(image.hasBackgroundColor());
        if (imageData.isBackgroundEnabled()) {
            imageData.setBackgroundColor(image.getBackgroundColor());
        }

        // The mask widens the int to a long holding its unsigned value; a width of 640 stays 640.
        imageData.setWidth(bounds.getWidth() & 0xFFFFFFFFL);
        imageData.setHeight(bounds.getHeight() & 0xFFFFFFFFL);

        return imageData;
    }

    /**
     * Chunks go out in this order: signature, header, optional ICC profile data, optional time,
     * palette (colour type 3 only), optional resolution, optional colour key, optional background.
     * For colour type 3 a palette must be set on imageData, or NotInitializedException is thrown.
     */
    public static void writeHeaders(SourceStream stream, ImageData imageData, String dateTimeString) {
        byte[] pngSignature = PngSignature.getSignature();
        stream.write(pngSignature, 0, pngSignature.length);

        ImageHeaderChunk headerChunk = new ImageHeaderChunk(imageData);
        headerChunk.writeTo(stream);

        // Skipped entirely when imageData carries no ICC profile.
        if (imageData.getIccProfile() != null) {
            IntCollection chunk = new IntCollection();
            chunk.setData(imageData.getIccProfile().getData());
            chunk.writeTo(stream);
        }

        if (!StringUtils.isNullOrEmpty(dateTimeString)) {
            // Parsed and converted to UTC; how a malformed string is handled is up to
            // DateTime.parse.
            DateTime dateTimeObject = DateTime.parse(dateTimeString).toUtc();
            PaintSource paintSource = new PaintSource();
            paintSource.setData(dateTimeObject.toUtc());
            paintSource.writeTo(stream);
        }

        // Colour type 3 is indexed; its palette and alpha table must precede the pixel data.
        if (imageData.getColorType() == 3) {
            writePalette(stream, imageData);
        }

        if (imageData.isResolutionSet()) {
            // pixels per inch to pixels per metre
            PhysicalDimensionsChunk dimsChunk = new PhysicalDimensionsChunk();
            // For example, 96 dpi gives 3779.53 pixels per metre before TypeHelper.toInt turns it
            // into an int.
            dimsChunk.setPixelsPerUnitX(TypeHelper.toInt(imageData.getHorizontalResolution() * 39.3701d));
            dimsChunk.setPixelsPerUnitY(TypeHelper.toInt(imageData.getVerticalResolution() * 39.3701d));
            // Unit specifier 1 marks both counts as per metre.
            dimsChunk.setUnitSpecifier(1);
            dimsChunk.writeTo(stream);
        }

        // A single colour key is written only for grayscale (0) and truecolour (2). For every
        // other case the else branch clears the flag, so writePixels skips colour-key filtering as
        // well.
        if (imageData.isTransparencyEnabled() && ((imageData.getColorType() == 0)
                || (imageData.getColorType() == 2))) {
            FloatCollection transparencyChunk = new FloatCollection();

            byte[] chunkData = null;
            int argb = imageData.getTransparentColor().toArgb();

            // Each channel is masked to 0..255; the & 0xFF in the sums below is needed because a
            // byte above 127 would otherwise count as negative.
            byte red = (byte) (argb >> 16 & 0xFF);
            byte green = (byte) (argb >> 8 & 0xFF);
            byte blue = (byte) (argb & 0xFF);

            // The grayscale key is one 16-bit sample with its high byte left at 0 and its low byte
            // holding the channel average. For example, argb 0xFF306090 gives (48 + 96 + 144) / 3
            // = 96, so the data is {0, 96}.
            if (imageData.getColorType() == 0) {
                chunkData = new byte[2];
                chunkData[1] = (byte) (((red & 0xFF) + (green & 0xFF) + (blue & 0xFF)) / 3);
            }

            // The truecolour key is three 16-bit samples, each with a zero high byte and the 8-bit
            // channel in the low byte: {0, r, 0, g, 0, b}.
            if (imageData.getColorType() == 2) {
                chunkData = new byte[6];

                chunkData[1] = red;
                chunkData[3] = green;
                chunkData[5] = blue;
            }

            transparencyChunk.setData(chunkData);
            transparencyChunk.writeTo(stream);
        } else {
            imageData.setTransparencyEnabled(false);
        }

        if (imageData.isBackgroundEnabled()) {
            AbstractPngChunk backgroundChunk;

            // The chunk form follows the colour type: RGB for 2 and 6, a gray level for 0 and 4,
            // and a palette index for 3. Any other value throws ArgumentOutOfRangeException naming
            // the type.
            switch (imageData.getColorType()) {
                case 2:
                case 6:
                    BackgroundRgbChunk rgbChunk = new BackgroundRgbChunk();
                    rgbChunk.setColor(imageData.getBackgroundColor().toArgb());
                    backgroundChunk = rgbChunk;
                    break;

                case 0:
                case 4:
                    PathBatch grayChunk = new PathBatch();
                    int argb = imageData.getBackgroundColor().toArgb();
                    // The gray level is the plain average of the three channels; white 0xFFFFFFFF
                    // gives 765 / 3 = 255.
                    grayChunk.setGray((((argb >> 16) & 0xFF) + ((argb >> 8) & 0xFF) + (argb & 0xFF)) / 3 & 0xFFFF);
                    backgroundChunk = grayChunk;
                    break;

                case 3:
                    BackgroundIndexChunk indexChunk = new BackgroundIndexChunk();
                    ColorPalette4 palette = imageData.getPalette();
                    if (palette == null) {
                        throw new NotInitializedException(StringUtils.ERROR_MESSAGE, new DecoyBlock("You need to specify color palette."));
                    }

                    // The background colour need not be in the palette; the index of the nearest
                    // entry is used.
                    indexChunk.setIndex(palette.getNearestColorIndex(imageData.getBackgroundColor().toArgb()));
                    backgroundChunk = indexChunk;
                    break;

                default:
                    throw new ArgumentOutOfRangeException(StringUtils.format("Unexpected color type: {0}",
                            new Object[]{EnumUtil.formatName(ColorType.class, imageData.getColorType())}));
            }

            backgroundChunk.writeTo(stream);
        }
    }

    /**
     * Writes the palette as a ShapeStyle3 and then a FloatCollection holding one alpha byte per
     * palette entry. The alpha table is written even when every entry is opaque. Throws
     * NotInitializedException when imageData has no palette.
     */
    private static void writePalette(SourceStream stream, ImageData imageData) {
        ColorPalette4 palette = imageData.getPalette();
        if (palette == null) {
            throw new NotInitializedException(StringUtils.ERROR_MESSAGE, new DecoyBlock("You need to specify color palette."));
        }

        ShapeStyle3 paletteChunk = new ShapeStyle3(palette);
        paletteChunk.writeTo(stream);

        int entriesCount = palette.getEntriesCount();
        byte[] trans = new byte[entriesCount];
        int[] entries = palette.getArgb32Entries();
        for (int i = 0; i < entriesCount; i++) {
            // Alpha is the top byte of each ARGB entry; 0x80FF0000 yields 0x80.
            trans[i] = (byte)(entries[i] >> 24 & 0xFF);
        }
        FloatCollection transparancyChunk = new FloatCollection(trans);
        transparancyChunk.writeTo(stream);
    }

    /**
     * Loads the intersection of the image's bounds with bounds and sends it into a
     * TiledImageProcessor on stream. The raw-data path is taken only when the image has raw data
     * and its use flag is set; otherwise ARGB pixels are converted for the colour type. Only
     * colour types 0, 2, 3, 4 and 6 are accepted; any other throws ArgumentOutOfRangeException.
     */
    public static void writePixels(Stream2 stream, RasterImage2 image, ImageData imageData, Rectangle2 bounds, boolean isPdf) {
        TiledImageProcessor dataStreamer = new TiledImageProcessor(stream, imageData, isPdf, image.getCacheFactory());

        try {
            // Loading is clipped to this intersection, while both loaders are constructed with the
            // full requested bounds.
            Rectangle2 imageBounds = Rectangle2.intersect(image.getBounds(), bounds);

            if (image.isRawDataAvailable() && image.getUseRawData()) {
                RawDataSettings2 rawDataSettings = new RawDataSettings2();
                switch (imageData.getColorType()) {
                    case 0:
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getGrayscale());
                        break;
                    case 4:
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getGrayscaleAlpha());
                        break;
                    case 3:
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getRgbIndexed8Bpp());
                        rawDataSettings.setColorPalette(imageData.getPalette());
                        break;
                    case 2:
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getRgb24BppPng());
                        break;
                    case 6:
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getRgba32Bpp());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }

                // The converter, dithering method and fallback index come from the image's own raw
                // settings; only the pixel format and palette are chosen here.
                rawDataSettings.setCustomColorConverter(image.getRawDataSettings().getCustomColorConverter());
                rawDataSettings.setDitheringMethod(image.getRawDataSettings().getDitheringMethod());
                rawDataSettings.setFallbackIndex(image.getRawDataSettings().getFallbackIndex());
                // Bytes per row of the clipped region; 100 pixels at Rgba32Bpp's 32 bits give 100
                // * 32 / 8 = 400.
                rawDataSettings.setLineSize(imageBounds.getWidth() * rawDataSettings.getPixelDataFormat().getBitsPerPixel() / 8);

                RawDataPixelLoader rawDataLoader = new RawDataPixelLoader(image, rawDataSettings, bounds, dataStreamer, true);
                try {
                    // An empty intersection skips loading, but process and close still run on the
                    // loader.
                    if ((imageBounds.getWidth() > 0) && (imageBounds.getHeight() > 0)) {
                        image.loadRawData(imageBounds, imageBounds, rawDataSettings, rawDataLoader);
                    }

                    rawDataLoader.process();
                } finally {
                    rawDataLoader.close();
                }
            } else {
                AbstractIntToBytesConverter converter;
                switch (imageData.getColorType()) {
                    case 0:
                        converter = new ArgbToGrayConverter(dataStreamer);
                        break;
                    case 4:
                        converter = new ArgbToGrayAlphaConverter(dataStreamer);
                        break;
                    case 3:
                        // The indexed converter maps colours to imageData's palette, while the
                        // pixel loader below receives the image's own palette.
                        converter = new ArgbToIndexedConverter(dataStreamer, imageData.getPalette());
                        break;
                    case 2:
                        converter = new ArgbToRgb24Converter(dataStreamer);
                        break;
                    case 6:
                        converter = new ArgbToRgba32Converter(dataStreamer);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }

                ArgbPixelLoader pixelLoader = new ArgbPixelLoader(image, bounds, converter, image.getPalette(), true);
                try {
                    if ((imageBounds.getWidth() > 0) && (imageBounds.getHeight() > 0)) {
                        // Colour-key filtering applies only when the image has a transparent
                        // colour and writeHeaders left transparency on, which means colour type 0
                        // or 2. The same ARGB value is passed as both arguments of
                        // ColorKeyPixelLoader.
                        if (image.hasTransparentColor() && imageData.isTransparencyEnabled()) {
                            image.loadPartialArgb32Pixels(imageBounds, new ColorKeyPixelLoader(image.getTransparentColor().toArgb(),
                                    image.getTransparentColor().toArgb(), pixelLoader));
                        } else {
                            image.loadPartialArgb32Pixels(imageBounds, pixelLoader);
                        }
                    }

                    pixelLoader.process();
                } finally {
                    // Each loader is closed before the TiledImageProcessor, on success or failure.
                    pixelLoader.close();
                }
            }

            // finish runs only when every pixel was processed without an exception; close in the
            // finally block runs either way.
            dataStreamer.finish();
        } finally {
            dataStreamer.close();
        }
    }
}
