/*
 * Represents a PNG raster whose size, color type, bit depth, resolution, transparency and
 * background all live in one PngFileSettings object, which the property getters and setters read
 * and write. The constructors pass through the initialize overloads and end in setPngFileSettings,
 * which also copies the palette to the base image. Saving runs saveData into savePng. savePng
 * writes the signature and chunks in PNG order and hands pixel encoding to writePixelData. There,
 * raw data or ARGB32 pixels flow through a PngImageAccumulator into a PngSaver, which is flushed
 * before the end chunk is written.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RasterCachedImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RawDataSettings;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ResolutionSetting;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.FrameworkException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.PngImageException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.ColorBackgroundChunk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.FileEndChunk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.GrayPaletteBackgroundChunk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.HeaderChunk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.PaletteBackgroundChunk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.PaletteChunk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.PixelSizeChunk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.TransparencyChunk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.coder.PngImageAccumulator;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.coder.PngImagePixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.coder.PngSaver;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.GrayscaleAlphaPngColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.GrayscalePngColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.PalettePngColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.PngColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.RGBAPngColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.RGBPngColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.PngOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IRasterImageArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.loaders.PngLoader;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * Provides png image.
 */
public class PngImage extends RasterCachedImage {
    /**
     * Bits per pixel is the bit depth times the samples each PNG color type stores: 1 for
     * grayscale (0) and palette (3), 3 for RGB (2), 2 for gray plus alpha (4), and 4 for RGBA (6).
     * For example, type 6 at depth 8 gives 32. Any other type value falls back to the bare bit
     * depth rather than failing.
     */
    @Override
    public int getBitsPerPixel() {
        switch (pngFileSettings.getColorType()) {
            case 0:
                return Operators.castToInt32(getPngFileSettings().getBitDepth(), 6);
            case 2:
                return Operators.castToInt32(getPngFileSettings().getBitDepth(), 6) * 3;
            case 3:
                return Operators.castToInt32(getPngFileSettings().getBitDepth(), 6);
            case 4:
                return Operators.castToInt32(getPngFileSettings().getBitDepth(), 6) * 2;
            case 6:
                return Operators.castToInt32(getPngFileSettings().getBitDepth(), 6) * 4;
            default:
                return Operators.castToInt32(getPngFileSettings().getBitDepth(), 6);
        }
    }

    /**
     * Height comes straight from the stored header value, which updateDimensions keeps current
     * after a resize.
     */
    @Override
    public int getHeight() {
        return Operators.castToInt32(getPngFileSettings().getHeight(), 10);
    }

    /**
     * The stored resolution is used only once the write flag is set, by a setter or by settings
     * built from options with resolution; otherwise the base class value is returned.
     */
    @Override
    public double getHorizontalResolution() {
        if (getPngFileSettings().getWriteResolution()) {
            return getPngFileSettings().getHorizontalResolution();
        }
        return super.getHorizontalResolution();
    }

    /**
     * Setting a value also turns on the write flag, so later reads return it and savePng emits a
     * physical size chunk.
     */
    @Override
    public void setHorizontalResolution(double value) {
        getPngFileSettings().setHorizontalResolution(value);
        getPngFileSettings().setWriteResolution(true);
    }

    /**
     * Maps the color type to the raw layout the image exposes; unlike getBitsPerPixel, an unknown
     * type throws ArgumentOutOfRangeException here.
     */
    @Override
    public PixelDataFormat getRawDataFormat() {
        switch (getPngFileSettings().getColorType()) {
            case 0:
                return PixelDataFormat.getGrayscale();
            case 2:
                return PixelDataFormat.getRgb24BppPng();
            case 3:
                return PixelDataFormat.getRgbIndexed8Bpp();
            case 4:
                return PixelDataFormat.getGrayscaleAlpha();
            case 6:
                return PixelDataFormat.getRgba32Bpp();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public double getVerticalResolution() {
        if (getPngFileSettings().getWriteResolution()) {
            return getPngFileSettings().getVerticalResolution();
        }
        return super.getVerticalResolution();
    }

    /**
     * Like the horizontal setter, this also enables writing the resolution, so both axes are saved
     * even if only one was set.
     */
    @Override
    public void setVerticalResolution(double value) {
        getPngFileSettings().setVerticalResolution(value);
        getPngFileSettings().setWriteResolution(true);
    }

    @Override
    public int getWidth() {
        return Operators.castToInt32(getPngFileSettings().getWidth(), 10);
    }

    /**
     * The transparency and background members below pass straight through to the settings; savePng
     * copies these values from whatever raster it saves, so they take effect when this image is
     * saved.
     */
    @Override
    public boolean hasTransparentColor() {
        return pngFileSettings.getWriteTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean value) {
        pngFileSettings.setWriteTransparentColor(value);
    }

    @Override
    public int getTransparentColor() {
        return pngFileSettings.getTransparentColor();
    }

    @Override
    public void setTransparentColor(int value) {
        pngFileSettings.setTransparentColor(value);
    }

    @Override
    public boolean hasBackgroundColor() {
        return pngFileSettings.hasBackgroundColor();
    }

    @Override
    public void setBackgroundColor(boolean value) {
        pngFileSettings.setBackgroundColor(value);
    }

    @Override
    public int getBackgroundColor() {
        return pngFileSettings.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(int value) {
        pngFileSettings.setBackgroundColor(value);
    }

    /**
     * Initializes a new instance of the @cPngImage class using truecolor (RGB) mode.
     *
     * @param width  The width.
     * @param height The height.
     */
    public PngImage(int width, int height) {
        // Color type 2 is PNG truecolor; with the bit depth of 8 that initialize sets, this gives
        // 24 bits per pixel.
        this(width, height, 2);
    }

    /**
     * Initializes a new instance of the @cPngImage class.
     *
     * @param width     The width.
     * @param height    The height.
     * @param colorType Type of the color.
     */
    public PngImage(int width, int height, int colorType) {
        // Width and height must be positive or initialize throws PngImageException; the color type
        // is stored unchecked.
        initialize(width, height, colorType);
    }

    /**
     * Initializes a new instance of the @cPngImage class with
     * given PngOptions.
     *
     * @param options         The options set.
     * @param width           The width.
     * @param height          The height.
     */
    public PngImage(PngOptions options, int width, int height) {
        // The options supply the color type and other save settings; width and height are then
        // stored as unsigned 32-bit header values before the settings are installed.
        setPngFileSettings(new PngFileSettings(options));
        getPngFileSettings().setWidth(Operators.castToUInt32(width, 9));
        getPngFileSettings().setHeight(Operators.castToUInt32(height, 9));
        initialize(getPngFileSettings());
    }

    /**
     * Initializes a new instance of the @cPngImage class with given settings and pixel loader.
     *
     * @param fileSettings The file settings.
     * @param loader       The pixel data loader.
     */
    public PngImage(PngFileSettings fileSettings, IRasterImageArgb32PixelLoader loader) {
        // The loader is installed before the settings so pixel data can be fetched from it later;
        // the settings are taken as given, with no size validation.
        setDataLoader(loader);
        initialize(fileSettings);
    }

    /**
     * Gets PNG file settings.
     *
     * @return Returns file settings.
     */
    PngFileSettings getPngFileSettings() {
        return pngFileSettings;
    }

    /**
     * Sets PNG file settings.
     *
     * @param value Sets file settings.
     */
    public void setPngFileSettings(PngFileSettings value) {
        // The palette is copied to the base image on every assignment, so value must be non-null,
        // because its palette is read at once.
        pngFileSettings = value;
        setPalette(pngFileSettings.getPalette());
    }

    /**
     * Writes a complete PNG in this order: signature, header chunk, palette chunk for type 3,
     * physical size, transparency, background, pixel data, then the end chunk. The palette comes
     * before transparency and background, which can refer to its indexes. Transparency and
     * background are taken from the raster, not from options.
     */
    public static void savePng(Stream stream, RasterImage rasterImage,
                               PngOptions options) {
        // Options are checked before anything is written, so invalid options leave the stream
        // untouched.
        options.validate();
        PngFileSettings pngFileSettings = new PngFileSettings(options);
        pngFileSettings.setWriteTransparentColor(rasterImage.hasTransparentColor());
        if (pngFileSettings.getWriteTransparentColor()) {
            pngFileSettings.setTransparentColor(rasterImage.getTransparentColor());
        }
        pngFileSettings.setBackgroundColor(rasterImage.hasBackgroundColor());
        if (pngFileSettings.hasBackgroundColor()) {
            pngFileSettings.setBackgroundColor(rasterImage.getBackgroundColor());
        }
        pngFileSettings.setWidth(Operators.castToUInt32(rasterImage.getWidth(), 9));
        pngFileSettings.setHeight(Operators.castToUInt32(rasterImage.getHeight(), 9));
        PngStream pngStream = new PngStream(stream);
        byte[] signature = PngLoader.getSignature();
        pngStream.write(signature, 0, signature.length);
        (new HeaderChunk(pngFileSettings)).save(pngStream);
        // Indexed images need a palette chunk; writeChunksForPaletteImage throws if none was set.
        if (pngFileSettings.getColorType() == 3) {
            writeChunksForPaletteImage(pngStream, pngFileSettings);
        }
        if (pngFileSettings.getWriteResolution()) {
            PixelSizeChunk pixelSizeChunk = new PixelSizeChunk();
            // Inches per meter. Resolution in dots per inch times this gives pixels per meter,
            // e.g. 96 dpi gives about 3779.5, which is stored as an integer; unit 1 marks meters.
            double meter = 39.3701D;
            pixelSizeChunk.setPPUx(Operators.castToInt32(pngFileSettings.getHorizontalResolution() * meter, 14));
            pixelSizeChunk.setPPUy(Operators.castToInt32(pngFileSettings.getVerticalResolution() * meter, 14));
            pixelSizeChunk.setUnit(1);
            pixelSizeChunk.save(pngStream);
        }
        // Only grayscale, RGB and palette images get a transparency chunk; types 4 and 6 carry
        // alpha in every pixel instead.
        if (pngFileSettings.getWriteTransparentColor() && (pngFileSettings.getColorType() == 0 || pngFileSettings.getColorType() == 2 || pngFileSettings.getColorType() == 3)) {
            TransparencyChunk transparencyChunk = new TransparencyChunk();
            byte[] transparencyBytes = null;
            int transparentColor = pngFileSettings.getTransparentColor();
            // The transparent color is packed ARGB; these take its red, green and blue bytes and
            // ignore alpha.
            byte R = Operators.castToByte(transparentColor >> 16 & 255, 9);
            byte G = Operators.castToByte(transparentColor >> 8 & 255, 9);
            byte B = Operators.castToByte(transparentColor & 255, 9);
            // Grayscale uses one 16-bit sample: high byte 0 and low byte the channel average, e.g.
            // R 30, G 60, B 90 gives 60.
            if (pngFileSettings.getColorType() == 0) {
                transparencyBytes = new byte[2];
                transparencyBytes[0] = 0;
                transparencyBytes[1] = Operators.castToByte((Operators.castToInt32(R, 6) + Operators.castToInt32(G, 6) + Operators.castToInt32(B, 6)) / 3, 9);
            }
            // RGB uses three 16-bit samples; only the low byte of each is set, and the high bytes
            // stay 0 from array creation.
            if (pngFileSettings.getColorType() == 2) {
                transparencyBytes = new byte[6];
                transparencyBytes[1] = R;
                transparencyBytes[3] = G;
                transparencyBytes[5] = B;
            }
            // For a palette image, the low 8 bits of the stored transparent color value are
            // written as the single transparency byte.
            if (pngFileSettings.getColorType() == 3) {
                transparencyBytes = new byte[1];
                transparencyBytes[0] = (byte) pngFileSettings.getTransparentColor();
            }
            transparencyChunk.setBytes(transparencyBytes);
            transparencyChunk.save(pngStream);
        }
        // The background chunk's form depends on the color type: grayscale types get the channel
        // average, color types the full color, and palette images the index of the nearest palette
        // entry, which needs a palette.
        if (pngFileSettings.hasBackgroundColor()) {
            PngChunk chunk = null;
            switch (pngFileSettings.getColorType()) {
                case 0:
                case 4:
                    GrayPaletteBackgroundChunk grayPaletteBackgroundChunk = new GrayPaletteBackgroundChunk();
                    int backgroundColor = pngFileSettings.getBackgroundColor();
                    // The gray level is the integer mean of red, green and blue, e.g. 0x1E3C5A
                    // gives (30 + 60 + 90) / 3 = 60.
                    grayPaletteBackgroundChunk.setGrayLevel(Operators.castToUInt16((((backgroundColor >> 16) & (255)) + ((backgroundColor >> 8) & (255)) + (backgroundColor & (255))) / 3, 9));
                    chunk = grayPaletteBackgroundChunk;
                    break;
                case 2:
                case 6:
                    ColorBackgroundChunk colorBackgroundChunk = new ColorBackgroundChunk();
                    colorBackgroundChunk.setBackgroundColor(pngFileSettings.getBackgroundColor());
                    chunk = colorBackgroundChunk;
                    break;
                case 3:
                    PaletteBackgroundChunk paletteBackgroundChunk = new PaletteBackgroundChunk();
                    IColorPalette iColorPalette = pngFileSettings.getPalette();
                    if (iColorPalette == null) {
                        throw new FrameworkException(StringExtensions.Empty, new PngImageException("You need to specify color palette."));
                    }
                    paletteBackgroundChunk.setBackgroundIndex(iColorPalette.getNearestColorIndex(pngFileSettings.getBackgroundColor()));
                    chunk = paletteBackgroundChunk;
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            // Every case that does not throw assigns chunk, so it is set here.
            chunk.save(pngStream);
        }
        // Pixel data must follow all ancillary chunks above and precede the end chunk.
        writePixelData(pngStream, rasterImage, pngFileSettings);
        (new FileEndChunk()).save(pngStream);
    }

    /**
     * Rebuilds options from the current settings: the color type, the resolution only when
     * flagged, and progressive when the interlace byte is 1. savePng then reads size, transparency
     * and background from this image itself.
     */
    @Override
    protected void saveData(Stream stream) {
        PngOptions options = new PngOptions();
        options.setColorType(getPngFileSettings().getColorType());
        if (getPngFileSettings().getWriteResolution()) {
            options.setResolutionSettings(new ResolutionSetting(getPngFileSettings().getHorizontalResolution(),
                    getPngFileSettings().getVerticalResolution()));
        }
        options.setProgressive(Operators.castToInt32(Byte.valueOf(getPngFileSettings().getInterlace()), 6) == 1);
        savePng(stream, this, options);
    }

    /**
     * Keeps the header size in step with a resize, so later saves and getWidth/getHeight report
     * the new size.
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        getPngFileSettings().setHeight(Operators.castToUInt32(newHeight, 9));
        getPngFileSettings().setWidth(Operators.castToUInt32(newWidth, 9));
    }

    /**
     * Fails with a FrameworkException wrapping PngImageException when the settings have no
     * palette, before any palette chunk is written.
     */
    private static void writeChunksForPaletteImage(PngStream pngSream,
                                                   PngFileSettings pngFileSettings) {
        IColorPalette palette = pngFileSettings.getPalette();
        if (palette == null) {
            throw new FrameworkException(StringExtensions.Empty, new PngImageException("You need to specify color palette."));
        }
        PaletteChunk paletteChunk = new PaletteChunk(palette);
        paletteChunk.save(pngSream);
    }

    /**
     * There are two paths. When the raster has raw data and no dithering settings, it loads raw
     * data already in the PNG layout; otherwise it loads ARGB32 pixels and converts them by color
     * type. Both paths feed a PngImageAccumulator bound to the same PngSaver.
     */
    private static void writePixelData(PngStream pngStream,
                                       RasterImage rasterImage, PngFileSettings fileSettings) {
        PngSaver pngSaver = new PngSaver(pngStream, fileSettings);
        if (rasterImage.isRawDataAvailable() && rasterImage.getDitheringSettings() == null) {
            RawDataSettings settings = new RawDataSettings();
            switch (fileSettings.getColorType()) {
                case 0:
                    settings.setPixelDataFormat(PixelDataFormat.getGrayscale());
                    break;
                case 2:
                    settings.setPixelDataFormat(PixelDataFormat.getRgb24BppPng());
                    break;
                case 3:
                    settings.setPixelDataFormat(PixelDataFormat.getRgbIndexed8Bpp());
                    settings.setColorPalette(fileSettings.getPalette());
                    break;
                case 4:
                    settings.setPixelDataFormat(PixelDataFormat.getGrayscaleAlpha());
                    break;
                case 6:
                    settings.setPixelDataFormat(PixelDataFormat.getRgba32Bpp());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            // The source's converter, dithering method and fallback index are carried over, so the
            // raw conversion follows the source's own configuration.
            settings.setCustomColorConverter(rasterImage.getRawDataSettings().getCustomColorConverter());
            settings.setDitheringMethod(rasterImage.getRawDataSettings().getDitheringMethod());
            settings.setFallbackIndex(rasterImage.getRawDataSettings().getFallbackIndex());
            // Bytes per row, e.g. width 100 in 24-bit RGB gives 300; integer division truncates
            // any partial byte.
            settings.setLineSize(rasterImage.getWidth() * settings.getPixelDataFormat().getBitsPerPixel() / 8);
            PngImageAccumulator serializedImage = new PngImageAccumulator(fileSettings,
                    pngSaver);
            rasterImage.loadRawData(rasterImage.getBounds().Clone(), settings, serializedImage);
        } else {
            PngImageAccumulator content = new PngImageAccumulator(fileSettings, pngSaver);
            PngColorConverter pngColorConverter = null;
            // The converter matches the target color type; palette conversion needs the settings'
            // palette to map ARGB colors to indexes.
            switch (fileSettings.getColorType()) {
                case 0:
                    pngColorConverter = new GrayscalePngColorConverter(content);
                    break;
                case 2:
                    pngColorConverter = new RGBPngColorConverter(content);
                    break;
                case 3:
                    pngColorConverter = new PalettePngColorConverter(content, fileSettings.getPalette());
                    break;
                case 4:
                    pngColorConverter = new GrayscaleAlphaPngColorConverter(content);
                    break;
                case 6:
                    pngColorConverter = new RGBAPngColorConverter(content);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            rasterImage.loadPartialArgb32Pixels(rasterImage.getBounds().Clone(), pngColorConverter);
        }
        // Flushes whatever the saver still holds, so all pixel data is written before savePng adds
        // the end chunk.
        pngSaver.flushData();
    }

    /**
     * A PngImagePixelLoader already carries parsed settings, which are reused; any other or null
     * loader leads to fresh settings built from the given size and type.
     */
    private void initialize(IRasterImageArgb32PixelLoader dataLoader,
                            int width, int height, int colorType) {
        setDataLoader(dataLoader);
        if ((dataLoader != null) && Operators.is(dataLoader, PngImagePixelLoader.class)) {
            setPngFileSettings(((PngImagePixelLoader) dataLoader).getPngFileSettings());
        } else {
            initialize(width, height, colorType);
        }
    }

    /**
     * Height is checked first, so when both values are invalid the height message is thrown. Bit
     * depth is fixed at 8 for every color type.
     */
    private void initialize(int width, int height, int colorType) {
        if (height <= 0) {
            throw new PngImageException("The height should be positive.");
        }
        if (width <= 0) {
            throw new PngImageException("The width should be positive.");
        }

        setPngFileSettings(new PngFileSettings());
        getPngFileSettings().setColorType(colorType);
        getPngFileSettings().setHeight(Operators.castToUInt32(height, 9));
        getPngFileSettings().setWidth(Operators.castToUInt32(width, 9));
        getPngFileSettings().setBitDepth((byte) 8);

        initialize(getPngFileSettings());
    }

    /**
     * Goes through setPngFileSettings so the palette is synced as well.
     */
    private void initialize(PngFileSettings pngFileSettings) {
        setPngFileSettings(pngFileSettings);
    }

    /**
     * Holds the header and ancillary values that every property above reads or writes.
     */
    private PngFileSettings pngFileSettings;
}
