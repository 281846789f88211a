package com.belvovio.viewer.internal.c.a.pd.internal.png;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.data.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ImageDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sources.ImageSourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.images.ResolutionSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

import java.io.InputStream;

/**
 * This high-level class provides an interface for working with PNG image files.
 */
public class PngImage2 extends CachedRasterImage implements ObjectType {
    /**
     * The image data.
     */
    private ImageData imageData;

    /**
     * Initializes a new instance of the class.
     *
     * @param width  Width of the image.
     * @param height Height of the image.
     */
    public PngImage2(int width, int height) {
        // Defaults to 8-bit RGB with no alpha.
        this(width, height, ColorType.TRUECOLOR);
    }

    /**
     * Initializes a new instance of the class. Used to convert images of another formats.
     *
     * @param path The path.
     */
    public PngImage2(String path) {
        this(path, ColorType.TRUECOLOR);
    }

    /**
     * Initializes a new instance of the class. Used to convert images of another formats.
     *
     * @param image Image to convert.
     */
    public PngImage2(RasterImage2 image) {
        this(image, ColorType.TRUECOLOR);
    }

    /**
     * Initializes a new instance of the class. Used to convert images of another formats.
     * An indexed color source PNG keeps its indexed color type.
     *
     * @param path      Image file path to convert.
     * @param colorType Color type.
     */
    public PngImage2(String path, int colorType) {
        // Checked before the loader is built from the path.
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        ImageSourceLoader scrImage = new ImageSourceLoader(path);

        // An indexed PNG source keeps its own color type and image data, whatever color type was
        // asked for.
        if (TypeHelper.isInstanceOf(scrImage.getImage(), PngImage2.class)) {
            if (((PngImage2) scrImage.getImage()).imageData.getColorType() == ColorType
                    .INDEXED_COLOR) {
                initFromLoader(scrImage, scrImage.getImage().getWidth(), scrImage
                        .getImage().getHeight(), ColorType.INDEXED_COLOR);
            } else {
                initFromLoader(scrImage, scrImage.getImage().getWidth(), scrImage
                        .getImage().getHeight(), colorType);
            }
        } else {
            initFromLoader(scrImage, scrImage.getImage().getWidth(), scrImage
                    .getImage().getHeight(), colorType);
        }
    }

    /**
     * Initializes a new instance of the class. Used to convert images of another formats.
     *
     * @param image     Image to convert.
     * @param colorType Color type.
     */
    public PngImage2(RasterImage2 image, int colorType) {
        // Passing INDEXED_COLOR here needs the source to be a PngImage2, because initFromLoader
        // reuses its image data.
        initFromLoader(new ImageSourceLoader(image), image.getWidth(), image.getHeight(), colorType);
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param input A stream which contains image data.
     */
    public PngImage2(InputStream input) {
        this(Stream2.fromJava(input));
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param input A stream which contains image data.
     */
    private PngImage2(Stream2 input) {
        // The color type is only used when the loader does not supply its own image data.
        ImageSourceLoader scrImage = new ImageSourceLoader(input);
        initFromLoader(scrImage, scrImage.getImage().getWidth(), scrImage
                .getImage().getHeight(), ColorType.TRUECOLOR);
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param width     The width.
     * @param height    The height.
     * @param colorType Type of the color.
     */
    public PngImage2(int width, int height, int colorType) {
        createImage(width, height, colorType);
    }

    /**
     * Width and height go into image data built from the options, with no positive-size check as
     * createImage does.
     */
    public PngImage2(PngOptions2 options, int width, int height) {
        setImageData(new ImageData(options));
        imageData.setWidth(TypeHelper.convert(Integer.valueOf(width), 9));
        imageData.setHeight(TypeHelper.convert(Integer.valueOf(height), 9));

        attachImage(imageData);
    }

    private PngImage2(ImageData imageData, CacheSource dataLoader) {
        // The data loader is set before the image data is attached.
        setDataLoader(dataLoader);
        attachImage(imageData);
    }

    /**
     * Gets the bits per pixel according to the color type.
     *
     * @return The bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        // Example: bit depth 8 gives 24 for truecolor and 32 for truecolor with alpha. Bit depth
        // 16 gives 48 and 64.
        int bits = imageData.getBitDepth() & 0xff; // "0xff" to get unsigned int.
        switch (imageData.getColorType()) {
            case ColorType.TRUECOLOR:
                return 3 * bits;
            case ColorType.TRUECOLOR_WITH_ALPHA:
                return 4 * bits;
            case ColorType.GRAYSCALE_WITH_ALPHA:
                return 2 * bits;
            // For indexed color the bit depth is the index size, so one sample per pixel.
            default: // for palette and grayscale
                return bits;
        }
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    @Override
    public int getHeight() {
        return (int) imageData.getHeight();
    }

    /**
     * Gets the horizontal resolution.
     *
     * @return The horizontal resolution.
     */
    @Override
    public double getHorizontalResolution() {
        // Falls back to the base resolution until a value has been set on this image.
        if (imageData.isResolutionSet()) {
            return imageData.getHorizontalResolution();
        }

        return super.getHorizontalResolution();
    }

    /**
     * Sets the horizontal resolution.
     */
    @Override
    public void setHorizontalResolution(double value) {
        imageData.setHorizontalResolution(value);
        // Marks the resolution as set, so the getters and saving use the stored values.
        imageData.setResolutionSet(true);
    }

    /**
     * Gets the file format.
     *
     * @return File format.
     */
    @Override
    public long getFileFormat() {
        return 16L;
    }

    /**
     * Gets the raw data format matching the color type.
     *
     * @return Pixel format.
     */
    @Override
    public PixelFormat2 getRawDataFormat() {
        // An unknown color type throws rather than guessing a format.
        switch (imageData.getColorType()) {
            case ColorType.GRAYSCALE:
                return PixelFormat2.getGrayscale();
            case ColorType.GRAYSCALE_WITH_ALPHA:
                return PixelFormat2.getGrayscaleAlpha();
            case ColorType.INDEXED_COLOR:
                return PixelFormat2.getRgbIndexed8Bpp();
            case ColorType.TRUECOLOR:
                return PixelFormat2.getRgb24BppPng();
            case ColorType.TRUECOLOR_WITH_ALPHA:
                return PixelFormat2.getRgba32Bpp();
            default:
                // Only the five PNG color types are mapped.
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Gets the vertical resolution.
     *
     * @return The vertical resolution.
     */
    @Override
    public double getVerticalResolution() {
        if (imageData.isResolutionSet()) {
            return imageData.getVerticalResolution();
        }

        return super.getVerticalResolution();
    }

    /**
     * Sets the vertical resolution.
     */
    @Override
    public void setVerticalResolution(double value) {
        imageData.setVerticalResolution(value);
        // Marks the resolution as set, so the getters and saving use the stored values.
        imageData.setResolutionSet(true);
    }

    /**
     * Gets the width.
     *
     * @return The width.
     */
    @Override
    public int getWidth() {
        return (int) imageData.getWidth();
    }

    /**
     * Gets a value indicating whether this instance has transparent color.
     *
     * @return <c>true</c> if this instance has transparent color; otherwise, <c>false</c>.
     */
    @Override
    public boolean hasTransparentColor() {
        return imageData.hasTransparentColor();
    }

    /**
     * Sets a value indicating whether this instance has transparent color.
     */
    @Override
    public void setTransparentColor(boolean value) {
        imageData.setHasTransparentColor(value);
    }

    /**
     * Gets a value indicating whether this instance has alpha channel.
     *
     * @return <c>true</c> if this instance has alpha channel; otherwise, <c>false</c>.
     */
    @Override
    public boolean hasAlpha() {
        final int colorType = imageData.getColorType();

        final ColorPalette4 palette = imageData.getPalette();
        // Indexed images count as having alpha only when a palette exists and has transparent
        // entries. Plain grayscale and truecolor never do.
        return colorType == ColorType.TRUECOLOR_WITH_ALPHA ||
                colorType == ColorType.GRAYSCALE_WITH_ALPHA ||
                (colorType == ColorType.INDEXED_COLOR && palette != null && ColorPalette2.hasTransparentColors(palette));
    }

    /**
     * Gets the transparent color.
     *
     * @return The transparent color.
     */
    @Override
    public Color2 getTransparentColor() {
        return imageData.getTransparentColor();
    }

    /**
     * Sets the transparent color.
     */
    @Override
    public void setTransparentColor(Color2 value) {
        // A null value throws NullPointerException here.
        imageData.setTransparentColor(value.Clone());
    }

    /**
     * Gets a value indicating whether this instance has background.
     *
     * @return <c>true</c> if this instance has background; otherwise, <c>false</c>.
     */
    @Override
    public boolean hasBackgroundColor() {
        return imageData.hasBackgroundColor();
    }

    /**
     * Sets a value indicating whether this instance has background.
     */
    @Override
    public void setBackgroundColor(boolean value) {
        imageData.setHasBackgroundColor(value);
    }

    /**
     * Gets the background color.
     *
     * @return The color of the background.
     */
    @Override
    public Color2 getBackgroundColor() {
        return imageData.getBackgroundColor();
    }

    /**
     * Sets the background color.
     */
    @Override
    public void setBackgroundColor(Color2 value) {
        // A null value throws NullPointerException here.
        imageData.setBackgroundColor(value.Clone());
    }

    public boolean checkInterlaced() {
        // PNG interlace method 1 is Adam7; 0 means not interlaced.
        return imageData.getInterlaceMethod() == 1;
    }

    /**
     * Gets a value indicating whether this image is interlaced.
     *
     * @return <c>true</c> if interlaced; otherwise, <c>false</c>.
     */
    @Override
    public final boolean isInterlaced() {
        return checkInterlaced();
    }

    /**
     * Gets the XMP data.
     *
     * @return The XMP data.
     */
    @Override
    public XmpMetadata getXmpData() {
        return imageData.getXmpData();
    }

    /**
     * Sets the XMP data.
     */
    @Override
    public void setXmpData(XmpMetadata value) {
        imageData.setXmpData(value);
    }

    /**
     * Used internally to determine whether recursion should be used while loading cached data.
     *
     * @param dataSourceType Type of the data source.
     * @return Whether recursion is used for this data source type.
     */
    @Override
    protected boolean doUseRecursion(int dataSourceType) {
        // Data source types 1 and 2 always use recursion; other types defer to the base.
        return dataSourceType == 2
                || dataSourceType == 1
                || super.doUseRecursion(dataSourceType);
    }

    /**
     * Sets the image data.
     */
    public void setImageData(ImageData value) {
        // Assigned before setPalette, because onPaletteChanged writes the palette back into this
        // field.
        imageData = value;

        // turn on/off of the palette matches to the data of the image data.
        setPalette(imageData.getPalette());
    }

    /**
     * Returns the base palette or, when it is missing, the palette of the image data.
     *
     * @return Returns image's palette.
     */
    @Override
    public ColorPalette4 getPaletteOrNull() {
        final ColorPalette4 colorPalette4 = super.getPaletteOrNull();
        // imageData may still be unset here, so it is checked before use.
        if (colorPalette4 == null && imageData != null) {
            return imageData.getPalette();
        }
        return colorPalette4;
    }

    /**
     * Replaces the palette in the base class or, failing that, in the image data when it has one.
     *
     * @param value Palette.
     * @return Returns true in case when palette is actually replaced.
     */
    @Override
    public boolean replacePaletteIfPresent(ColorPalette4 value) {
        // The base palette takes priority. The image data palette is replaced only if one already
        // exists. The result is false when neither had a palette.
        boolean result = super.replacePaletteIfPresent(value);
        if (!result) {
            result = imageData.getPalette() != null;
            if (result) {
                imageData.setPalette(value);
            }
        }
        return result;
    }

    /**
     * Gets stored modified time of the image, unless user stored data is asked for or none is stored.
     *
     * @param userStoredData Whether user stored data is asked for.
     * @return Modification date of the image.
     */
    @Override
    public FloatCollection getModifyDateValue(boolean userStoredData) {
        final String modifyDate = imageData.getModifyDate();
        // User data requested, or no stored date, defers to the base.
        if (userStoredData || StringUtils.isNullOrEmpty(modifyDate)) {
            return super.getModifyDateValue(userStoredData);
        }
        return FloatCollection.parse(modifyDate);
    }

    /**
     * Stores the new palette in the image data.
     *
     * @param oldValue Old value.
     * @param newValue New palette value.
     */
    @Override
    protected void onPaletteChanged(ColorPalette4 oldValue, ColorPalette4 newValue) {
        // Keeps the image data palette matching the base palette, so saving writes the current
        // palette.
        imageData.setPalette(newValue);

        super.onPaletteChanged(oldValue, newValue);
    }

    /**
     * Gets the default options.
     *
     * @param defaultOptionsParameters The default options parameters.
     */
    @Override
    public ImageOptionsBase getDefaultOptions(Object[] defaultOptionsParameters) {
        return new PngOptions2();
    }

    /**
     * Builds options that reflect the original image data.
     */
    @Override
    public ImageOptionsBase getOriginalOptions() {
        ImageData data = imageData;
        PngOptions2 ops = new PngOptions2();
        ops.setBitDepth(data.getBitDepth());
        ops.setColorType(data.getColorType());
        ops.setXmpData(data.getXmpData());
        // Masked to treat the stored byte as unsigned before comparing to method 1 (Adam7).
        ops.setInterlaced((data.getInterlaceMethod() & 0xFF) == 1);
        ops.setCompressionLevel(data.getCompressionLevel());
        if (data.isResolutionSet()) {
            ops.setResolutionSettings(new ResolutionSetting(data.getHorizontalResolution(),
                    data.getVerticalResolution()));
        }

        // Only indexed color carries a palette in the options.
        if (ops.getColorType() == ColorType.INDEXED_COLOR) {
            ops.setPalette(data.getPalette());
        }
        return ops;
    }

    /**
     * Updates the stored modification date when XMP data updating is on, then the base metadata.
     */
    @Override
    protected void updateMetadata() {
        // An existing modification date is kept. The current time is stored only when none is set.
        if (getUpdateXmpData()) {
            try {
                final String oldXmpStr = !StringUtils.isNullOrEmpty(imageData.getModifyDate())
                        ? imageData.getModifyDate()
                        : FloatCollection.getNow().format("G");
                imageData.setModifyDate(oldXmpStr);
            } catch (RuntimeException ex) {
                Logger2.log(StringUtils.concat(new String[]{
                        "Exception on PngImage.UpdateMetadata: ",
                        ex.toString()}));
            }
        }
        // Runs whether or not the date update succeeded.
        super.updateMetadata();
    }

    /**
     * Creates new instance using supplied image data and data loader.
     *
     * @param imageData  Image data.
     * @param dataLoader Data loader.
     * @return New instance.
     */
    public static PngImage2 create(ImageData imageData, CacheSource dataLoader) {
        return new PngImage2(imageData, dataLoader);
    }

    /**
     * Saves the data.
     *
     * @param stream The stream.
     */
    @Override
    protected void saveData(Stream2 stream) {
        // Runs first so the modification date is stored before it is passed to the writer below.
        updateMetadata();

        PngOptions2 options = new PngOptions2();
        options.setBitDepth(imageData.getBitDepth());
        options.setColorType(imageData.getColorType());
        options.setXmpData(imageData.getXmpData());
        options.setCompressionLevel(imageData.getCompressionLevel());
        if (imageData.isResolutionSet()) {
            options.setResolutionSettings(new ResolutionSetting(imageData
                    .getHorizontalResolution(), imageData.getVerticalResolution()));
        }
        options.setInterlaced((imageData.getInterlaceMethod() == 1));
        // Only indexed color writes a palette.
        if (options.getColorType() == ColorType.INDEXED_COLOR) {
            options.setPalette(imageData.getPalette());
        }
        // The modify date is passed separately from the options.
        BitmapFile.save(stream, this, options, getBounds(), false,
                imageData.getModifyDate());
    }

    /**
     * Updates the dimensions.
     *
     * @param newWidth  The new width.
     * @param newHeight The new height.
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        ImageData header = imageData;
        // Masked to store the int as unsigned 32-bit. Example: 100 stays 100, but -1 would become
        // 4294967295.
        header.setHeight(newHeight & 0xFFFFFFFFL);
        header.setWidth(newWidth & 0xFFFFFFFFL);
    }

    /**
     * Initializes from loader.
     *
     * @param loader    The loader.
     * @param width     The width.
     * @param height    The height.
     * @param colorType Type of the color.
     */
    private void initFromLoader(CacheSource loader, int width,
                                int height, int colorType) {
        setDataLoader(loader);
        // A loader that carries its own image data supplies it, and the given width, height and
        // color type are ignored.
        if (TypeHelper.isInstanceOf(loader, ImageDataLoader.class)) {
            setImageData(((ImageDataLoader) loader).getImageData());
        } else {
            // For indexed color the loader must be an ImageSourceLoader holding a PngImage2. Its
            // image data, with its palette, is taken as is.
            if (colorType == ColorType.INDEXED_COLOR) {
                setImageData(((PngImage2) ((ImageSourceLoader) loader)
                        .getImage())
                        .imageData);
            }
            createImage(width, height, colorType);
        }
    }

    /**
     * Creates the png image object from scratch.
     *
     * @param width     Width of the image.
     * @param height    Height of the image.
     * @param colorType Color type of the image.
     */
    private void createImage(int width, int height, int colorType) {
        // Height is checked before width, so a call with both invalid reports the height.
        if (height <= 0) {
            throw new ImageException("The height should be positive.");
        }

        if (width <= 0) {
            throw new ImageException("The width should be positive.");
        }

        // For indexed color no new image data is built here. It must already be set, as
        // initFromLoader does, because a palette cannot be made from scratch.
        if (colorType != ColorType.INDEXED_COLOR) {
            // other color types doesn't require palette
            setImageData(new ImageData());
            imageData.setColorType(colorType);
            imageData.setHeight(TypeHelper.convert(Integer.valueOf(height), 9));
            imageData.setWidth(TypeHelper.convert(Integer.valueOf(width), 9));
            // New non-indexed images always start at 8 bits per sample.
            imageData.setBitDepth((byte) 8);
        }

        // For indexed color this re-attaches the image data already set, so the palette is applied
        // again.
        attachImage(imageData);
    }

    /**
     * Attaches the image data object to this image.
     *
     * @param imageData Image data object.
     */
    private void attachImage(ImageData imageData) {
        setImageData(imageData);
    }

}
