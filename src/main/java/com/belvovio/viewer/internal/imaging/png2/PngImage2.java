package com.belvovio.viewer.internal.imaging.png2;

import com.belvovio.viewer.internal.imaging.core.raster.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.raster.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.core.raster.internal.framing.FrameInfoHolder;
import com.belvovio.viewer.internal.c.a.i.internal.png.PngRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.png2.PngWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.raster.internal.resampling.RangeList;
import com.belvovio.viewer.internal.imaging.core.raster.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.imaging.core.raster.common.errors.ImageException2;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.ImageResolution;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.imaging.core.raster.options.AllocatorFactory;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

import java.io.InputStream;

/**
 * Provides image processing support for PNG format.
 */
public class PngImage2 extends CachedRasterImage implements FrameInfoHolder {

    /**
     * This should be assigned only through setNativeImage, which also copies its palette into the
     * base image.
     */
    private PngOptions2 nativeImage;

    public PngImage2(int width, int height) {
        this(width, height, PngColorType2.TRUECOLOR);
    }

    public PngImage2(String filePath) {
        this(filePath, PngColorType2.TRUECOLOR);
    }

    public PngImage2(RasterImage3 source) {
        this(source, PngColorType2.TRUECOLOR);
    }

    public PngImage2(String filePath, int dataFormat) {
        if (filePath == null) {
            // A null path is rejected before any loading, and the exception reports the parameter
            // as "path".
            throw new ArgumentNullException("path");
        }

        RangeList loader = new RangeList(filePath);

        // An indexed PNG source keeps its indexed color type
        if (TypeHelper.isInstanceOf(loader.getImage(), PngImage2.class)) {
            // Here 3 is PngColorType2.INDEXED_COLOR. In that case the requested dataFormat is
            // ignored.
            if (((PngImage2) loader.getImage()).nativeImage.getColorType() == 3) {
                this.loadSource(loader, loader.getImage().getWidth(), loader.getImage().getHeight(), PngColorType2.INDEXED_COLOR);
            } else {
                this.loadSource(loader, loader.getImage().getWidth(), loader.getImage().getHeight(), dataFormat);
            }
        } else {
            this.loadSource(loader, loader.getImage().getWidth(), loader.getImage().getHeight(), dataFormat);
        }
    }

    public PngImage2(RasterImage3 source, int dataFormat) {
        this.loadSource(new RangeList(source), source.getWidth(), source.getHeight(), dataFormat);
    }

    public PngImage2(InputStream stream) {
        this(Stream2.fromJava(stream));
    }

    private PngImage2(Stream2 stream) {
        RangeList loader = new RangeList(stream);
        // A stream source always gets the truecolor type. There is no overload that takes a color
        // type.
        this.loadSource(loader, loader.getImage().getWidth(), loader.getImage().getHeight(), PngColorType2.TRUECOLOR);
    }

    /**
     * Initializes a new instance of the class with specified dimensions and
     * format.
     *
     * @param width      Width of the image.
     * @param height     Height of the image.
     * @param dataFormat The PNG color type.
     */
    public PngImage2(int width, int height, int dataFormat) {
        createImage(width, height, dataFormat);
    }

    /**
     * Only width and height are set here. Unlike createImage, this does not set the color type or
     * the bit depth of 8.
     */
    public PngImage2(AllocatorFactory loadOptions, int width, int height) {
        this.setNativeImage(new PngOptions2(loadOptions));
        nativeImage.setWidth(TypeHelper.convertTo(Integer.valueOf(width), 9));
        nativeImage.setHeight(TypeHelper.convertTo(Integer.valueOf(height), 9));
        this.attachImage(nativeImage);
    }

    /**
     * This wraps the given options object itself, without copying it, so later changes through
     * this image are visible to the caller's object.
     */
    private PngImage2(PngOptions2 image, DataLoader dataLoader) {
        this.setDataLoader(dataLoader);
        this.attachImage(image);
    }

    /**
     * Gets bit per pixel.
     *
     * @return Bits per pixel value.
     */
    @Override
    public int getBitsPerPixel() {
        // The mask reads the stored bit depth as unsigned. Bits per channel are multiplied by the
        // channel count: 8-bit truecolor gives 24, 8-bit truecolor with alpha gives 32, and 16-bit
        // grayscale with alpha gives 32. Grayscale and indexed images return the depth itself.
        int bitDepth = nativeImage.getBitDepth() & 0xff;

        switch (nativeImage.getColorType()) {
            case PngColorType2.TRUECOLOR:
                return bitDepth * 3;
            case PngColorType2.GRAYSCALE_WITH_ALPHA:
                return bitDepth * 2;
            case PngColorType2.TRUECOLOR_WITH_ALPHA:
                return bitDepth * 4;
        }

        return bitDepth;
    }

    /**
     * Gets the height of image in pixels.
     *
     * @return Height of image.
     */
    @Override
    public int getHeight() {
        // The stored dimension is narrowed to int, so a stored value above Integer.MAX_VALUE would
        // wrap.
        return (int) nativeImage.getHeight();
    }

    /**
     * Gets the horizontal resolution stored in the image, or the base value
     * when none is stored.
     *
     * @return Horizontal resolution of the image.
     */
    @Override
    public double getHorizontalResolution() {
        // The stored resolution wins only while the resolution flag is set. Both resolution
        // setters turn the flag on, after which the base value is never used.
        if (nativeImage.isResolutionSet()) {
            return nativeImage.getHorizontalResolution();
        } else {
            return super.getHorizontalResolution();
        }
    }

    @Override
    public void setHorizontalResolution(double value) {
        nativeImage.setHorizontalResolution(value);
        nativeImage.setResolutionSet(true);
    }

    @Override
    public long getFileFormat() {
        return 16L;
    }

    /**
     * Gets the raw data format matching the PNG color type.
     *
     * @return Raw data format of the image.
     */
    @Override
    public PixelFormat2 getRawDataFormat() {
        checkAccess(LicenseGuard.callerMethodName());

        // Every PngColorType2 value has a case here. Any other stored color type throws
        // ArgumentOutOfRangeException.
        switch (nativeImage.getColorType()) {
            case PngColorType2.GRAYSCALE:
                return PixelFormat2.grayscale;
            case PngColorType2.TRUECOLOR:
                return PixelFormat2.getRgb24();
            case PngColorType2.GRAYSCALE_WITH_ALPHA:
                return PixelFormat2.getGrayscaleAlpha16Bpp();
            case PngColorType2.TRUECOLOR_WITH_ALPHA:
                return PixelFormat2.getRgba32Bpp();
            case PngColorType2.INDEXED_COLOR:
                return PixelFormat2.getRgbIndexed8Bpp();
        }

        throw new ArgumentOutOfRangeException();
    }

    /**
     * Gets the vertical resolution stored in the image, or the base value
     * when none is stored.
     *
     * @return Vertical resolution of the image.
     */
    @Override
    public double getVerticalResolution() {
        checkAccess(LicenseGuard.callerMethodName());

        if (nativeImage.isResolutionSet()) {
            return nativeImage.getVerticalResolution();
        } else {
            return super.getVerticalResolution();
        }
    }

    @Override
    public void setVerticalResolution(double value) {
        nativeImage.setVerticalResolution(value);
        nativeImage.setResolutionSet(true);
        checkAccess(LicenseGuard.callerMethodName());
    }

    @Override
    public int getWidth() {
        return (int) nativeImage.getWidth();
    }

    @Override
    public boolean hasTransparentColor() {
        checkAccess(LicenseGuard.callerMethodName());
        return nativeImage.isInterlaced();
    }

    @Override
    public void setTransparentColor(boolean value) {
        nativeImage.setInterlaced(value);
        checkAccess(LicenseGuard.callerMethodName());
    }

    /**
     * Determines whether the current image has alpha channel
     *
     * @return true if current image has alpha channel
     */
    @Override
    public boolean hasAlpha() {
        checkAccess(LicenseGuard.callerMethodName());
        int colorType = nativeImage.getColorType();
        Palette palette = nativeImage.getPalette();
        // An indexed image counts as having alpha only when it has a palette and that palette
        // reports transparency. Plain grayscale and truecolor never do.
        return colorType == PngColorType2.TRUECOLOR_WITH_ALPHA
                || colorType == PngColorType2.GRAYSCALE_WITH_ALPHA
                || (colorType == PngColorType2.INDEXED_COLOR
                && palette != null
                && PaletteFactory.hasTransparency(palette));
    }

    @Override
    public Color2 getTransparentColor() {
        checkAccess(LicenseGuard.callerMethodName());
        return nativeImage.getAuxiliaryData();
    }

    @Override
    public void setTransparentColor(Color2 value) {
        nativeImage.setAuxiliaryData(value);
        checkAccess(LicenseGuard.callerMethodName());
    }

    @Override
    public boolean hasBackgroundColor() {
        checkAccess(LicenseGuard.callerMethodName());
        return nativeImage.isTransparent();
    }

    @Override
    public void setBackgroundColor(boolean value) {
        nativeImage.setTransparent(value);
        checkAccess(LicenseGuard.callerMethodName());
    }

    @Override
    public Color2 getBackgroundColor() {
        checkAccess(LicenseGuard.callerMethodName());
        return nativeImage.getMetadata();
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        nativeImage.setMetadata(value);
        checkAccess(LicenseGuard.callerMethodName());
    }

    public boolean getInterlaced() {
        // The image is interlaced only when the progressive value is exactly 1. Every other value
        // reads as not interlaced.
        return nativeImage.getProgressive() == 1;
    }

    /**
     * Gets a value indicating whether this instance is interlaced.
     *
     * @return True if interlaced image.
     */
    @Override
    public final boolean isInterlaced() {
        checkAccess(LicenseGuard.callerMethodName());
        return getInterlaced();
    }

    /**
     * Gets the XMP data of the image.
     *
     * @return Information about XMP data of the image.
     */
    @Override
    public XmpMetadata getXmpData() {
        checkAccess(LicenseGuard.callerMethodName());
        return nativeImage.getXmpData();
    }

    /**
     * Sets the XMP data of the image.
     *
     * @param value XMP data of the image to set.
     */
    @Override
    public void setXmpData(XmpMetadata value) {
        nativeImage.setXmpData(value);
        checkAccess(LicenseGuard.callerMethodName());
    }

    @Override
    protected boolean isSupportedMode(int mode) {
        return (mode == 2) || (mode == 1)
                || super.isSupportedMode(mode);
    }

    /**
     * Gets the native PNG image data.
     *
     * @return The native image data.
     */
    public PngOptions2 getNativeImage() {
        return this.nativeImage;
    }

    public void setNativeImage(PngOptions2 value) {
        this.nativeImage = value;
        this.setPalette(nativeImage.getPalette());
    }

    @Override
    public Palette getPaletteOrNull() {
        // The base palette takes precedence. The native palette is the fallback, and the result is
        // null when neither exists.
        Palette p = super.getPaletteOrNull();
        if (p == null) {
            if (this.nativeImage != null) {
                return nativeImage.getPalette();
            } else {
                return p;
            }
        } else {
            return p;
        }
    }

    @Override
    public boolean trySetPalette(Palette palette) {
        // If the base refuses the palette, it is put on the native options only when those already
        // hold one. With no native palette the method returns false and changes nothing.
        boolean b = super.trySetPalette(palette);
        if (!b) {
            b = nativeImage.getPalette() != null;
            if (b) {
                nativeImage.setPalette(palette);
            }
        }
        return b;
    }


    /**
     * Gets the date when image was last modified.
     * Only recalculates this date when forceRecalculation is true.
     *
     * @param forceRecalculation Specifies whether this date is recalculated, even though it also can be read from metadata
     */
    @Override
    public DateTime getLastModifiedDate(boolean forceRecalculation) {
        checkAccess(LicenseGuard.callerMethodName());

        // The description text serves as the stored modification date, which updateMetadata fills
        // in. The base calculation is used when recalculation is forced or the description is null
        // or empty.
        String description = nativeImage.getDescription();
        if (forceRecalculation || StringHelper.isNullOrEmpty(description)) {
            return super.getLastModifiedDate(forceRecalculation);
        }

        return DateTime.parse(description);
    }

    /**
     * Called when palette changed.
     *
     * @param oldPalette The old palette.
     * @param newPalette The new palette.
     */
    @Override
    protected void onPaletteChanged(Palette oldPalette, Palette newPalette) {
        // The native palette is updated before the base handler runs, so both already agree while
        // the base reacts.
        nativeImage.setPalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Creates default PNG options.
     *
     * @param args Not used.
     */
    @Override
    public ExportOptions getDefaultOptions(Object[] args) {
        return new AllocatorFactory();
    }

    /**
     * The options returned will describe the original image.
     */
    @Override
    public ExportOptions getOriginalOptions() {
        PngOptions2 lOptions = nativeImage;
        AllocatorFactory saveOptions = new AllocatorFactory();
        saveOptions.setBitDepth(lOptions.getBitDepth());
        saveOptions.setColorType(lOptions.getColorType());
        saveOptions.setXmpData(lOptions.getXmpData());
        // The mask reads the progressive value as unsigned before comparing it with 1.
        saveOptions.setProgressive((lOptions.getProgressive() & 0xff) == 1);
        saveOptions.setCompressionLevel(lOptions.getCompressionLevel());
        if (lOptions.isResolutionSet()) {
            saveOptions.setResolutionSettings(new ImageResolution(lOptions.getHorizontalResolution(), lOptions.getVerticalResolution()));
        }

        // A palette is copied only for indexed images. Other color types leave it unset in the
        // options.
        if (saveOptions.getColorType() == 3) // indexed info
        {
            saveOptions.setPalette(lOptions.getPalette());
        }
        checkAccess(LicenseGuard.callerMethodName());
        return saveOptions;
    }

    /**
     * Updates metadata.
     */
    @Override
    protected void updateMetadata() {
        if (getUpdateXmpData()) {
            try {
                // An existing description is kept unchanged. Only a null or empty one gets the
                // current time, formatted with "G".
                String dateTime = !StringHelper.isNullOrEmpty(this.nativeImage.getDescription())
                    ? this.nativeImage.getDescription()
                    : DateTime.getNow().toString("G");

                this.nativeImage.setDescription(dateTime);
            } catch (RuntimeException ex) {
                // Failures are only logged, so super.updateMetadata still runs and saving
                // continues without a date.
                Debug2.writeMessage(StringHelper.concat(new String[]{"Exception on PngImage.UpdateMetadata: ", ex.toString()}));
            }
        }
        super.updateMetadata();
    }

    public static PngImage2 fromNativeImage(PngOptions2 image, DataLoader dataLoader) {
        return new PngImage2(image, dataLoader);
    }

    @Override
    protected void saveData(Stream2 stream) {
        // This runs first so the description is filled before it is handed to the writer below.
        updateMetadata();
        AllocatorFactory options = new AllocatorFactory();
        options.setColorType(nativeImage.getColorType());
        options.setXmpData(nativeImage.getXmpData());
        options.setCompressionLevel(nativeImage.getCompressionLevel());
        if (nativeImage.isResolutionSet()) {
            options.setResolutionSettings(new ImageResolution(nativeImage.getHorizontalResolution(), nativeImage.getVerticalResolution()));
        }

        options.setProgressive(nativeImage.getProgressive() == 1);

        if (options.getColorType() == 3) {
            options.setPalette(nativeImage.getPalette());
        }

        // The whole image bounds are written, with the description as the last argument.
        PngWriter.writePng(stream, this, options, this.getBounds(), false, nativeImage
            .getDescription());
    }

    /**
     * Updates image width and height in native image options.
     *
     * @param width  The width.
     * @param height The height.
     */
    @Override
    protected void updateDimensions(int width, int height) {
        PngOptions2 data = this.nativeImage;
        // The mask widens the int without sign extension. For example, 100 stays 100, while -1
        // would become 4294967295.
        data.setHeight(height & 0xffffffffL);
        data.setWidth(width & 0xffffffffL);
        checkAccess(LicenseGuard.callerMethodName());
    }

    /**
     * Loads the source.
     *
     * @param loader     The loader.
     * @param dataFormat The PNG color type.
     */
    private void loadSource(DataLoader loader, int width, int height, int dataFormat) {
        this.setDataLoader(loader);

        // A PngRasterImage loader supplies its own header, so no new options are created and
        // createImage is skipped.
        if (TypeHelper.isInstanceOf(loader, PngRasterImage.class)) {
            this.setNativeImage(((PngRasterImage) loader).getHeader());
        } else {
            // Indexed images reuse the native data of an indexed source PNG image. The source's
            // options object is then shared, not copied.
            if (dataFormat == PngColorType2.INDEXED_COLOR
                    && TypeHelper.isInstanceOf(((RangeList) loader).getImage(), PngImage2.class)
                    && ((PngImage2) ((RangeList) loader).getImage()).nativeImage.getColorType() == 3) {
                this.setNativeImage(((PngImage2) ((RangeList) loader).getImage()).nativeImage);
            }

            this.createImage(width, height, dataFormat);
        }
    }

    /**
     * Creates the image.
     *
     * @param argwidth      The width.
     * @param argheight     The height.
     * @param argdataFormat The PNG color type.
     */
    private void createImage(int argwidth, int argheight, int argdataFormat) {
        // Height is checked before width, so when both are invalid only the height error is
        // reported.
        if (argheight <= 0) {
            throw new ImageException2("The height should be positive.");
        }

        if (argwidth <= 0) {
            throw new ImageException2("The width should be positive.");
        }

        // For indexed color (3) any options nativeImage already holds are attached as is. Every
        // other case starts fresh with a bit depth of 8.
        if (argdataFormat != 3 || nativeImage == null) {
            this.setNativeImage(new PngOptions2());
            nativeImage.setColorType(argdataFormat);
            nativeImage.setHeight(TypeHelper.convertTo(Integer.valueOf(argheight), 9));
            nativeImage.setWidth(TypeHelper.convertTo(Integer.valueOf(argwidth), 9));
            nativeImage.setBitDepth((byte) 8);
        }
        this.attachImage(nativeImage);
    }

    private void attachImage(PngOptions2 image) {
        this.setNativeImage(image);
    }


}
