/*
 * Represents a PNG raster image whose header state lives in one PngSettings object; every size,
 * color-type, resolution, color and metadata accessor reads or writes that object. Constructors go
 * through initWithLoader, initialize or attach, and each path ends in reportPhase, which installs
 * the settings and passes their palette to the base image. Saving first runs updateMetadata, then
 * copies the settings into PngOptions and hands them to PngWriter. The settings' description text
 * also holds the modification date that getModifyDate parses.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.ResolutionSettings;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.common.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PngOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RasterImageHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.ImageContract;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.pngwriter.PngWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.pngloading.PngDataLoader;
import com.belvovio.viewer.internal.c.a.ps.io.stream.ImageSource;
import com.belvovio.viewer.internal.drawing7.PaletteHelper;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

import java.io.InputStream;

public class PngImage2 extends RasterImage2 implements ImageContract {
    /**
     * Holds width under getDataLength and height under getTimestamp, both as longs. Nearly every
     * method dereferences it, so a constructor must assign it before any other call.
     */
    private PngSettings imageData;

    @Override
    public double getHorizontalResolution() {
        // Without a stored resolution, the base class value is returned instead.
        if (imageData.hasResolution()) {
            return imageData.getHorizontalResolution();
        }
        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        imageData.setHorizontalResolution(value);
        // Raising the flag makes both resolution getters return the stored values from now on.
        imageData.setHasResolution(true);
    }

    @Override
    public long getFileFormat() {
        return 16L;
    }

    public PngImage2(int width, int height) {
        // The default color type is 2, which is RGB truecolor in PNG terms.
        this(width, height, 2);
    }

    public PngImage2(String path) {
        this(path, 2);
    }

    public PngImage2(RasterImage3 sourceSurrogate) {
        this(sourceSurrogate, 2);
    }

    public PngImage2(String path, int coreSize) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        RasterImageHolder loader = new RasterImageHolder(path);
        // A palette (type 3) PNG source forces type 3, whatever coreSize was requested, so the
        // palette survives; any other source uses coreSize.
        if (TypeHelper.isInstance(loader.getRasterImage(), PngImage2.class)) {
            if (((PngImage2) loader.getRasterImage()).imageData.getColorType() == 3) {
                initWithLoader(loader, loader.getRasterImage().getWidth(), loader.getRasterImage().getHeight(), 3);
            } else {
                initWithLoader(loader, loader.getRasterImage().getWidth(), loader.getRasterImage().getHeight(), coreSize);
            }
        } else {
            initWithLoader(loader, loader.getRasterImage().getWidth(), loader.getRasterImage().getHeight(), coreSize);
        }
    }

    public PngImage2(RasterImage3 sourceSurrogate, int coreSize) {
        DataLoader loader = new RasterImageHolder(sourceSurrogate);
        initWithLoader(loader, sourceSurrogate.getWidth(), sourceSurrogate.getHeight(), coreSize);
    }

    public PngImage2(InputStream stream) {
        this(ImageSource.fromJava(stream));
    }

    private PngImage2(ImageSource source) {
        RasterImageHolder loader = new RasterImageHolder(source);
        // Stream input always asks for color type 2.
        initWithLoader(loader, loader.getRasterImage().getWidth(), loader.getRasterImage().getHeight(), 2);
    }

    public PngImage2(int width, int height, int coreSize) {
        initialize(width, height, coreSize);
    }

    public PngImage2(PngOptions instanceMode, int width, int height) {
        reportPhase(new PngSettings(instanceMode));
        // Unlike initialize, this path takes its color type and other fields from the options and
        // does not check that the sizes are positive.
        imageData.setDataLength(TypeHelper.convert(width, 9));
        imageData.setTimestamp(TypeHelper.convert(height, 9));

        attach(imageData);
    }

    private PngImage2(PngSettings imageData, DataLoader loader) {
        // The loader is set before the settings are attached, so it is in place when reportPhase
        // pushes the palette.
        this.setDataLoader(loader);
        attach(imageData);
    }

    @Override
    public int getBitsPerPixel() {
        // Starts from the per-sample bit depth read as unsigned, then multiplies by the channel
        // count of the PNG color type. For example, depth 8 with type 6 (RGBA) gives 32, and type
        // 2 (RGB) gives 24. Types 0 and 3 keep the depth as is, and unknown types also fall
        // through unchanged.
        int dataLength = imageData.getBitDepth() & 0xFF;
        switch (imageData.getColorType()) {
            case 0:
                break;
            case 2:
                dataLength *= 3;
                break;
            case 3:
                break;
            case 4:
                dataLength *= 2;
                break;
            case 6:
                dataLength *= 4;
                break;
        }
        return dataLength;
    }

    @Override
    public int getHeight() {
        return (int) imageData.getTimestamp();
    }

    @Override
    public PixelFormat2 getRawDataFormat() {
        switch (imageData.getColorType()) {
            case 0:
                return PixelFormat2.getGrayscale();
            case 2:
                return PixelFormat2.getRgb24BppInterleaved();
            case 3:
                return PixelFormat2.getRgbIndexed8Bpp();
            case 4:
                return PixelFormat2.getGrayscaleAlpha16Bpp();
            case 6:
                return PixelFormat2.getRgba32Bpp();
            default:
                // Any color type outside the five PNG values is rejected here, whereas
                // getBitsPerPixel tolerates it.
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public double getVerticalResolution() {
        return imageData.hasResolution() ? imageData.getVerticalResolution() : super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        imageData.setVerticalResolution(value);
        imageData.setHasResolution(true);
    }

    @Override
    public int getWidth() {
        return (int) imageData.getDataLength();
    }

    @Override
    public boolean hasTransparentColor() {
        // Reports the settings' background flag as the transparent-color flag.
        return imageData.isHasBackground();
    }

    @Override
    public void setTransparentColor(boolean value) {
        imageData.setHasBackground(value);
    }

    @Override
    public boolean hasAlpha() {
        int coreSize = imageData.getColorType();
        ColorPalette2 colorPalette = imageData.getPalette();
        // && binds tighter than ||, so types 6 and 4 always count as having alpha. Type 3 counts
        // only when a palette exists and contains transparent entries.
        return coreSize == 6 || coreSize == 4 || coreSize == 3 && colorPalette != null && PaletteHelper.hasTransparentColors(colorPalette);
    }

    @Override
    public Color2 getTransparentColor() {
        return imageData.getTextBuffer();
    }

    @Override
    public void setTransparentColor(Color2 value) {
        // A null value throws NullPointerException at createCopy before the settings are touched.
        imageData.copyTextTo(value.createCopy());
    }

    @Override
    public boolean hasBackgroundColor() {
        // Reports the settings' alpha flag as the background-color flag.
        return imageData.isUsesAlpha();
    }

    @Override
    public void setBackgroundColor(boolean value) {
        imageData.setUsesAlpha(value);
    }

    @Override
    public Color2 getBackgroundColor() {
        return imageData.getMetadataBuffer();
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        imageData.copyMetadataTo(value.createCopy());
    }

    public boolean isProgressive() {
        // A value of 1 matches the PNG Adam7 interlace method; any other value counts as not
        // progressive.
        return imageData.getProgressive() == 1;
    }

    @Override
    public final boolean isInterlaced() {
        return isProgressive();
    }

    @Override
    public XmpMetadata getXmpData() {
        return imageData.getXmpData();
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        imageData.setXmpData(value);
    }

    @Override
    protected boolean doUseRecursion(int operation) {
        // Operations 1 and 2 always recurse here; every other operation defers to the base class.
        return operation == 2 || operation == 1 || super.doUseRecursion(operation);
    }

    public void reportPhase(PngSettings phasePolicy) {
        // The field is assigned before setPalette so that onPaletteChanged, which writes into
        // imageData, reaches the new settings if setPalette triggers it.
        imageData = phasePolicy;
        setPalette(imageData.getPalette());
    }

    @Override
    public ColorPalette2 resolvePalette() {
        ColorPalette2 palette = super.resolvePalette();
        // The null check covers calls made before any settings have been installed.
        if (palette == null && imageData != null) {
            return imageData.getPalette();
        }
        return palette;
    }

    @Override
    public boolean trySetPalette(ColorPalette2 value) {
        boolean hasChanged = super.trySetPalette(value);
        if (!hasChanged) {
            // If the base class reports no change, the call still succeeds when the settings
            // already carry a palette, and the new value is then stored there. With no palette in
            // the settings, it returns false and nothing is stored.
            hasChanged = imageData.getPalette() != null;
            if (hasChanged) {
                imageData.setPalette(value);
            }
        }
        return hasChanged;
    }

    @Override
    public DateTime getModifyDate(boolean callRecursion) {
        String description = imageData.getDescription();
        // The description is parsed as a date only on the non-recursive call and only when it has
        // text; otherwise the base class decides.
        if (!callRecursion && !StringFormatter.isNullOrEmpty(description)) {
            return DateTime.parse(description);
        }
        return super.getModifyDate(callRecursion);
    }

    @Override
    protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        // The settings are updated before the base notification, so anything it triggers sees the
        // new palette.
        imageData.setPalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    public ImageOptionsBase getDefaultOptions(Object[] args) {
        return new PngOptions();
    }

    @Override
    public ImageOptionsBase getOriginalOptions() {
        PngSettings settings = imageData;
        PngOptions options = new PngOptions();
        options.setBitDepth(settings.getBitDepth());
        options.setColorType(settings.getColorType());
        options.setXmpData(settings.getXmpData());
        // The progressive byte is masked to unsigned before comparing with 1.
        options.setProgressive((settings.getProgressive() & 0xFF) == 1);
        options.setCompressionLevel(settings.getCompressionLevel());
        if (settings.hasResolution()) {
            options.setResolutionSettings(new ResolutionSettings(
                    settings.getHorizontalResolution(), settings.getVerticalResolution()));
        }
        // A palette is only carried for indexed (type 3) images.
        if (options.getColorType() == 3) {
            options.setPalette(settings.getPalette());
        }
        return options;
    }

    @Override
    protected void updateMetadata() {
        // When no description exists, the current time formatted with "G" becomes the description,
        // which getModifyDate later parses. A failure is only traced, and the base update runs in
        // both cases.
        if (getUpdateXmpData()) {
            try {
                String text = !StringFormatter.isNullOrEmpty(imageData.getDescription())
                        ? imageData.getDescription() : DateTime.getNow().format("G");
                imageData.setDescription(text);
            } catch (RuntimeException e) {
                Assert.trace(StringFormatter.concat(new String[]{"Exception on PngImage.UpdateMetadata: ",
                        e.toString()}));
            }
        }
        super.updateMetadata();
    }

    public static PngImage2 fromSettings(PngSettings settings, DataLoader loader) {
        return new PngImage2(settings, loader);
    }

    @Override
    protected void saveData(ImageSource stream) {
        // Runs first so the description passed to the writer already holds the date text.
        updateMetadata();
        PngOptions options = new PngOptions();
        options.setBitDepth(imageData.getBitDepth());
        options.setColorType(imageData.getColorType());
        options.setXmpData(imageData.getXmpData());
        options.setCompressionLevel(imageData.getCompressionLevel());
        if (imageData.hasResolution()) {
            options.setResolutionSettings(new ResolutionSettings(imageData.getHorizontalResolution(), imageData.getVerticalResolution()));
        }
        options.setProgressive(imageData.getProgressive() == 1);
        if (options.getColorType() == 3) {
            options.setPalette(imageData.getPalette());
        }
        // The whole image bounds are written, with the settings' description passed along.
        PngWriter.write(stream, this, options, getBounds(), false, imageData.getDescription());
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        PngSettings phase = imageData;

        // Masking treats the int as unsigned. For example, 640 stays 640L, while -1 would become
        // 4294967295L.
        phase.setTimestamp(newHeight & 0xFFFFFFFFL);
        phase.setDataLength(newWidth & 0xFFFFFFFFL);
    }

    private void initWithLoader(DataLoader evaluation, int width, int height, int colorType) {
        this.setDataLoader(evaluation);
        // A PNG data loader supplies its parsed header directly, and initialize is skipped.
        if (TypeHelper.isInstance(evaluation, PngDataLoader.class)) {
            reportPhase(((PngDataLoader) evaluation).getHeader());
        } else {
            // For color type 3 with a PngImage2 palette holder image, its settings object is
            // shared rather than copied, so later edits reach both images.
            if (colorType == 3
                    && TypeHelper.isInstance(((RasterImageHolder) evaluation).getRasterImage(), PngImage2.class)
                    && ((PngImage2) ((RasterImageHolder) evaluation).getRasterImage()).imageData.getColorType() == 3) {
                PngImage2 pngSource = (PngImage2)
                        ((RasterImageHolder) evaluation).getRasterImage();
                reportPhase(pngSource.imageData);
            }
            // With settings shared from the source above, initialize keeps them because coreSize
            // is 3 and imageData is set.
            initialize(width, height, colorType);
        }
    }

    private void initialize(int width, int height, int coreSize) {
        // Height is checked before width, so when both are invalid the height message is the one
        // thrown.
        if (height <= 0) {
            throw new ArgumentException2("The height should be positive.");
        }
        if (width <= 0) {
            throw new ArgumentException2("The width should be positive.");
        }
        // Palette images keep any settings taken over from the source image
        if (coreSize != 3 || imageData == null) {
            reportPhase(new PngSettings());
            // New settings always start at bit depth 8, with the given color type and sizes.
            imageData.setColorType(coreSize);
            imageData.setTimestamp(TypeHelper.convert(height, 9));
            imageData.setDataLength(TypeHelper.convert(width, 9));
            imageData.setBitDepth((byte) 8);
        }
        // Runs in both branches, so shared settings also have their palette pushed to the base
        // again.
        attach(imageData);
    }

    private void attach(PngSettings imageData) {
        // Delegates entirely to reportPhase; it exists as the single name used by the
        // constructors.
        reportPhase(imageData);
    }
}
