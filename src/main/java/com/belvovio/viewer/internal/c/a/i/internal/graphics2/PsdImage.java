package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.core.api.drawing.Color2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Exporter;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.api.drawing.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.core.api.drawing.errors.imageformats.PsdFormatException;
import com.belvovio.viewer.internal.core.api.drawing.filters.options.FilterOptions;
import com.belvovio.viewer.internal.core.api.drawing.formats.psd.vectors.PathData;
import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.core.api.drawing.internal.adjustments.AdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.BlackWhiteAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.BrightnessContrastAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.ChannelMixerAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.ColorBalanceAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.CurvesAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.ExposureAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.HueSaturationLayer;
import com.belvovio.viewer.internal.imaging.adjustments.InvertLayer;
import com.belvovio.viewer.internal.imaging.adjustments.LevelsLayer;
import com.belvovio.viewer.internal.imaging.adjustments.PhotoFilterLayer;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontLoader;
import com.belvovio.viewer.internal.drawing6.FontDefaults;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.fills.ShapeFill;
import com.belvovio.viewer.internal.c.a.i.internal.filters.ColorFillLoader;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.c.a.i.internal.imagefactories.PsdPaletteHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.LayerCompositor;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerResources;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LyidResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.Txt2ParsedResource;
import com.belvovio.viewer.internal.c.a.i.internal.layers.LayerFactory;
import com.belvovio.viewer.internal.c.a.i.internal.layers.RectLayerFactory;
import com.belvovio.viewer.internal.c.a.i.internal.layers.TextAnnotations;
import com.belvovio.viewer.internal.layers.CompositeFilter;
import com.belvovio.viewer.internal.layers.GroupLayer;
import com.belvovio.viewer.internal.layers.LayerFolderStart;
import com.belvovio.viewer.internal.layers.LayerHeader;
import com.belvovio.viewer.internal.layers.LayerRecord;
import com.belvovio.viewer.internal.layers.PathTransform;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.layers.RotateFlipTransform;
import com.belvovio.viewer.internal.layers.TextItem;
import com.belvovio.viewer.internal.layers.WeakLayerAccessor;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.c.a.i.internal.options.FlagOptions;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ColorData;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ImageData;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ImageResources;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;
import com.belvovio.viewer.internal.core.api.drawing.internal.records.AngleRecord;
import com.belvovio.viewer.internal.records.BinaryDataRecord;
import com.belvovio.viewer.internal.records.Fraction;
import com.belvovio.viewer.internal.records.RegionRecord;
import com.belvovio.viewer.internal.records.ShortArrayRecord;
import com.belvovio.viewer.internal.records.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.core.api.drawing.internal.resampling.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ImageStreamHelper;
import com.belvovio.viewer.internal.core.api.drawing.internal.resampling.ImageTransformer;
import com.belvovio.viewer.internal.core.api.drawing.internal.resampling.RangeList;
import com.belvovio.viewer.internal.core.api.drawing.internal.resampling.SeriesNameField;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCopier;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.core.api.imaging.options.PsdSaveOptions;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

import java.io.InputStream;
import java.util.Iterator;

/**
 * The PsdImage class allows you to load, save and modify PSD images.
 */
public final class PsdImage extends CachedRasterImage {

    public final Object layersLock;
    public static final int DEFAULT_CHANNELS = 6;
    public static final String CHARSET = "Windows-1251";
    private final Object fallbackLock;
    private PsdHeader header;
    private ColorData colorData;
    private ImageResources imageResources;
    private PsdImageWriter layerAndMaskInfo;
    private ImageData imageData;
    private int compression;

    // whether the palette was compact when it was last written to the resources
    private boolean compactPalette;
    // active layer, which is ready for editing
    private PsdLayer activeLayer;

    /**
     * The primary color profile data.
     */
    private StreamSource2 primaryData;
    /**
     * The secondary color profile data.
     */
    private StreamSource2 secondaryData;
    /**
     * The tertiary color profile data.
     */
    private StreamSource2 tertiaryData;

    private String label;

    private boolean preserveLayers;

    // cached layer data
    private WeakLayerAccessor rasterCache;

    private PsdLayerManager psdMetadata;

    /**
     * Initializes a new instance of the PsdImage class for specified filename.
     *
     * @param filename The filename of existing or new PSD image.
     */
    public PsdImage(String filename) {
        // The defaults are color mode 3, 8 bits per channel, 4 channels, compression 6 and image
        // compression 0. With no layers, such an image reports alpha.
        this(filename, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Initializes a new instance of the PsdImage class for specified filename and several parameters.
     *
     * @param filename         The filename of existing or new PSD image.
     * @param colorMode        The color mode of an image.
     * @param bitDepth         The bit depth of an image.
     * @param channels         The number of channels of an image.
     * @param compression      The type of data compression.
     * @param imageCompression The type of compression in image data.
     */
    public PsdImage(String filename, short colorMode, short bitDepth, short channels, int compression, short imageCompression) {
        this.layersLock = new Object();
        this.fallbackLock = new Object();
        this.label = defaultName();
        this.initializeFromSource(new RangeList(filename), colorMode, bitDepth, channels, compression, imageCompression);
    }

    /**
     * Initializes a new instance of the PsdImage class for existing stream.
     *
     * @param newStream The stream of an existing PSD image.
     */
    public PsdImage(InputStream newStream) {
        // The Java stream is wrapped and handed to the internal stream constructor with the same
        // defaults.
        this(Stream2.fromJava(newStream));
    }

    PsdImage(Stream2 newStream) {
        this(newStream, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Initializes a new instance of the PsdImage class for new stream and several parameters.
     *
     * @param newStream        The stream of an individual or new PSD image.
     * @param colorMode        The color mode of an image.
     * @param bitDepth         The bit depth of an image.
     * @param channels         The number of channels of an image.
     * @param compression      The type of data compression.
     * @param imageCompression The type of compression in image data.
     */
    public PsdImage(InputStream newStream, short colorMode, short bitDepth, short channels, int compression, short imageCompression) {
        this(Stream2.fromJava(newStream), colorMode, bitDepth, channels, compression, imageCompression);
    }

    PsdImage(Stream2 newStream, short colorMode, short bitDepth, short channels, int compression, short imageCompression) {
        this.layersLock = new Object();
        this.fallbackLock = new Object();
        this.label = defaultName();
        this.initializeFromSource(new RangeList(newStream), colorMode, bitDepth, channels, compression, imageCompression);
    }

    /**
     * Initializes a new instance of the PsdImage class for new file source.
     *
     * @param source The source of an existing PSD image.
     */
    public PsdImage(RasterImage3 source) {
        this(source, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Initializes a new instance of the PsdImage class for new file source and several parameters.
     *
     * @param source           The source of an existing or new PSD image.
     * @param colorMode        The color mode of an image.
     * @param bitDepth         The bit depth of an image.
     * @param channels         The number of channels of an image.
     * @param compression      The type of data compression.
     * @param imageCompression The type of compression in image data.
     */
    public PsdImage(RasterImage3 source, short colorMode, short bitDepth, short channels, int compression, short imageCompression) {
        this.layersLock = new Object();
        this.fallbackLock = new Object();
        this.label = defaultName();
        this.initializeFromSource(new RangeList(source), colorMode, bitDepth, channels, compression, imageCompression);
    }

    /**
     * Initializes a new instance of the PsdImage class for setted image size.
     *
     * @param width  The set width of a new image.
     * @param height The set height of a new image.
     */
    public PsdImage(int width, int height) {
        this(width, height, null, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Initializes a new instance of the PsdImage class for setted image size and palette.
     *
     * @param width            The set width of a new image.
     * @param height           The set height of a new image.
     * @param palette          The palette of a new image.
     * @param colorMode        The color mode of an image.
     * @param bitDepth         The bit depth of an image.
     * @param channels         The number of channels of an image.
     * @param compression      The type of data compression.
     * @param imageCompression The type of compression in image data.
     */
    public PsdImage(int width, int height, Palette palette, short colorMode, short bitDepth, short channels, int compression, short imageCompression) {
        this.layersLock = new Object();
        this.fallbackLock = new Object();
        this.label = defaultName();
        this.initializeNew(width, height, palette, colorMode, bitDepth, channels, compression, imageCompression);
    }

    private PsdImage(PsdHeader header, ColorData colorData, ImageResources imageResources, PsdImageWriter layerAndMaskInfo, ImageData imageData, Palette palette, int compression, LoadOptions2 loadOptions, boolean hasAlpha) {
        // The palette goes to the base class before the sections are stored.
        super(palette);
        this.layersLock = new Object();
        this.fallbackLock = new Object();
        this.label = defaultName();
        this.initialize(header, colorData, imageResources, layerAndMaskInfo, imageData, compression, loadOptions, hasAlpha);
    }

    /**
     * Gets XMP metadata for the image.
     *
     * @return Metadata
     */
    @Override
    public XmpMetadata getXmpData() {
        synchronized (syncRoot) {
            return this.xmpData;
        }
    }

    /**
     * Sets XMP metadata for the image.
     *
     * @param xmpMetadata Metadata
     */
    @Override
    public void setXmpData(XmpMetadata xmpMetadata) {
        synchronized (syncRoot) {
            this.xmpData = xmpMetadata;
        }
    }

    /**
     * Gets the raster image file format.
     *
     * @return File format
     */
    @Override
    public long getFileFormat() {
        return 64L;
    }

    /**
     * Gets a current alpha channel state.
     *
     * @return The current alpha channel state
     */
    @Override
    public boolean hasAlpha() {
        // With layers present, only the layers decide whether there is alpha. Without layers, any
        // channel beyond the color channels of the mode counts as alpha. For example, mode 3 with
        // 4 channels has alpha, but with 3 channels it does not.
        PsdLayer[] layers = getAllLayers();
        if (layers.length > 0) {
            for (PsdLayer layer : layers) {
                if (layer.hasAlpha()) {
                    return true;
                }
            }
            return false;
        } else {
            short colorMode = getHeader().getColorMode();
            short channels = getHeader().getChannels();
            if ((colorMode == 3) && (channels > 3)) {
                return true;
            }
            if ((colorMode == 4) && (channels > 4)) {
                return true;
            }
            return (colorMode == 1) && (channels > 1);
        }
    }

    /**
     * Gets the vertical resolution, in dots per inch, of the image.
     *
     * @return Vertical resolution
     */
    @Override
    public double getVerticalResolution() {
        synchronized (syncRoot) {
            RegionRecord[] resInfo = {null};
            boolean b = this.imageResources.tryGetBlock(RegionRecord.class, resInfo);
            RegionRecord info = resInfo[0];
            if (b) {
                // The vertical resolution comes from the end point of the RegionRecord. Without
                // that resource it falls back to 72.
                return info.getEndPoint().toDouble();
            } else {
                // 72 is the default DPI
                return 72.0;
            }
        }
    }

    /**
     * Sets the vertical resolution, in dots per inch, of the image.
     *
     * @param value Vertical resolution
     */
    @Override
    public void setVerticalResolution(double value) {
        synchronized (syncRoot) {
            RegionRecord[] resInfo = {null};
            // The setter never creates the RegionRecord, so an image without one throws even
            // though the getter reports 72.
            boolean b = !this.imageResources.tryGetBlock(RegionRecord.class, resInfo);
            RegionRecord info = resInfo[0];
            if (b) {
                throw new PsdFormatException("ResolutionInfo resource not found and can not set proper resolution");
            }

            info.setEndPoint(new Fraction(value));
        }
    }


    /**
     * Gets the horizontal resolution, in dots per inch, of the image.
     *
     * @return Horizontal resolution
     */
    @Override
    public double getHorizontalResolution() {
        synchronized (syncRoot) {
            RegionRecord[] resInfo = {null};
            boolean b = this.imageResources.tryGetBlock(RegionRecord.class, resInfo);
            RegionRecord info = resInfo[0];
            if (b) {
                // The horizontal resolution comes from the start point of the RegionRecord.
                // Without that resource it falls back to 72.
                return info.getStartPoint().toDouble();
            } else {
                // 72 is the default DPI
                return 72.0;
            }
        }
    }

    /**
     * Sets the horizontal resolution, in dots per inch, of the image.
     *
     * @param value Horizontal resolution
     */
    @Override
    public void setHorizontalResolution(double value) {
        synchronized (syncRoot) {
            RegionRecord[] resInfo = {null};
            boolean b = !this.imageResources.tryGetBlock(RegionRecord.class, resInfo);
            RegionRecord info = resInfo[0];
            if (b) {
                throw new PsdFormatException("ResolutionInfo resource not found and can not set proper resolution");
            }

            info.setStartPoint(new Fraction(value));
        }
    }

    /**
     * Gets the primary color profile data.
     *
     * @return Primary data
     */
    public StreamSource2 getPrimaryData() {
        synchronized (syncRoot) {
            return this.primaryData;
        }
    }

    /**
     * Sets the primary color profile data.
     *
     * @param value Primary data
     */
    public void setPrimaryData(StreamSource2 value) {
        synchronized (syncRoot) {
            this.primaryData = value;
        }
    }

    /**
     * Gets the secondary color profile data.
     *
     * @return Secondary data
     */
    public StreamSource2 getSecondaryData() {
        synchronized (syncRoot) {
            return this.secondaryData;
        }
    }

    /**
     * Sets the secondary color profile data.
     *
     * @param value Secondary data
     */
    public void setSecondaryData(StreamSource2 value) {
        synchronized (syncRoot) {
            this.secondaryData = value;
        }
    }

    /**
     * Gets the tertiary color profile data.
     *
     * @return Tertiary data
     */
    public StreamSource2 getTertiaryData() {
        synchronized (syncRoot) {
            return this.tertiaryData;
        }
    }

    /**
     * Sets the tertiary color profile data.
     *
     * @param value Tertiary data
     */
    public void setTertiaryData(StreamSource2 value) {
        synchronized (syncRoot) {
            this.tertiaryData = value;
        }
    }

    /**
     * Gets the color mode of the image.
     *
     * @return The color mode of the image
     */
    public short getColorMode() {
        synchronized (syncRoot) {
            return this.header.getColorMode();
        }
    }

    /**
     * Sets the color mode of the image.
     *
     * @param value The color mode of the image
     */
    public void setColorMode(short value) {
        synchronized (syncRoot) {
            this.header.setColorMode(value);

            // make sure that the layers collection does not contain adjustments
            this.removeAdjustmentLayers();
        }
    }

    /**
     * Gets the type of compression in image data.
     *
     * @return The type of compression in image data
     */
    public short getImageCompression() {
        synchronized (syncRoot) {
            return this.imageData.getCompression();
        }
    }

    /**
     * Gets the number of channels of the image.
     *
     * @return The number of channels of the image
     */
    public int getChannels() {
        synchronized (syncRoot) {
            return this.header.getChannels();
        }
    }

    /**
     * Gets the bit depth of individual channel of the image.
     *
     * @return The bit depth of individual channel of the image
     */
    public int getBitDepth() {
        synchronized (syncRoot) {
            return this.header.getBitDepth();
        }
    }

    /**
     * Gets content of Image Resources section.
     *
     * @return The array of image resource blocks.
     */
    public ImageResourceBlock[] getImageResources() {
        synchronized (syncRoot) {
            return this.imageResources.getBlocks();
        }
    }


    public void setImageResources(ImageResourceBlock[] value) {
        synchronized (syncRoot) {
            imageResources.setBlocks(value);
        }
    }

    /**
     * Gets the type of data compression used.
     *
     * @return The type of data compression used
     */
    public int getCompression() {
        synchronized (syncRoot) {
            return this.compression;
        }
    }

    /**
     * Sets the type of data compression used.
     *
     * @param value The type of data compression used
     */
    public void setCompression(int value) {
        synchronized (syncRoot) {
            this.compression = value;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWidth() {
        return this.header.getWidth();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeight() {
        return this.header.getHeight();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBitsPerPixel() {
        synchronized (syncRoot) {
            PsdHeader header = this.header;
            // Capped at 32. For example, 3 channels of 8 bits give 24, but 4 channels of 16 bits
            // would give 64 and are reported as 32.
            return MathHelper.Min(header.getChannels() * header.getBitDepth(), 32);
        }
    }

    /**
     * The dense collection of PSD layers.
     * If image does not contain layers, empty collection will be returned.
     *
     * @return the layers
     */
    public PsdLayer[] getLayers() {
        synchronized (syncRoot) {
            return getAllLayers();
        }
    }

    /**
     * Applies the layers collection to the current image.
     *
     * @param value the layers
     */
    public void setLayers(PsdLayer[] value) {
        synchronized (syncRoot) {
            applyLayers(value);

            // if layers are set, refresh canvas size
            if ((value != null) && (value.length > 0)) {
                resizeCanvas(getWidth(), getHeight());
            }
        }
    }

    /**
     * Gets the layer resource blocks of the Layer and Mask Information section.
     *
     * @return layer resource information blocks
     */
    public PsdBlock[] getLayerInfos() {
        synchronized (syncRoot) {
            return this.layerAndMaskInfo.getResources();
        }
    }

    /**
     * Sets the layer resource blocks of the Layer and Mask Information section.
     *
     * @param value the layer resources to set
     */
    public void setLayerInfos(PsdBlock[] value) {
        synchronized (syncRoot) {
            this.layerAndMaskInfo.setResources(value);
        }
    }

    /**
     * Gets global layer mask info parameters of Layer and Mask Information Section.
     *
     * @return the global mask parameters
     */
    public LayerHeader getGlobalMask() {
        synchronized (syncRoot) {
            return this.layerAndMaskInfo.getExtraData();
        }
    }

    /**
     * Gets a value indicating whether this image contains merged layers.
     *
     * @return the value indicating whether this image contains merged layers.
     */
    public boolean isMergedLayers() {
        synchronized (syncRoot) {
            return this.layerAndMaskInfo.getHasTransparency();
        }
    }

    /**
     * Sets a value indicating whether this image contains merged layers.
     *
     * @param value whether this image contains merged layers.
     */
    public void setMergedLayers(boolean value) {
        synchronized (syncRoot) {
            this.layerAndMaskInfo.setHasTransparency(value);
        }
    }

    /**
     * Gets the active layer, which is ready for editing.
     * By default it is the very bottom layer in the layer list.
     *
     * @return The active layer.
     */
    public PsdLayer getActiveLayer() {
        synchronized (syncRoot) {
            verifyNotDisposed();
            // The active layer is chosen lazily as the bottom layer, index 0. Images without
            // layers throw instead of returning null.
            if (activeLayer == null) {
                // determine the lowest layer index
                PsdLayer[] layers = this.layerAndMaskInfo.getLayers();
                if (layers.length > 0) {
                    activeLayer = layers[0];
                } else {
                    throw new PsdFormatException("There is no active layer and no layers in image. Please note: indexed and duatone PSD images do not contain layers at all.");
                }
            }

            return activeLayer;
        }
    }

    /**
     * Sets the active layer, which is ready for editing.
     *
     * @param value The active layer.
     */
    public void setActiveLayer(PsdLayer value) {
        synchronized (syncRoot) {
            verifyNotDisposed();
            // Null is allowed and clears the choice, so the next getActiveLayer picks the bottom
            // layer again. A layer owned by another image is rejected.
            if ((value != null) && (value.getContainer() != this)) {
                throw new PsdFormatException("The active layer cannot be set as it belongs to another image.");
            }

            this.activeLayer = value;
        }
    }

    /**
     * Gets a value indicating whether image has at most one layer.
     *
     * @return The value indicating whether image has at most one layer.
     */
    public boolean hasAtMostOneLayer() {
        synchronized (syncRoot) {
            // Both locks are held, so the count is not taken while the layer collection is being
            // replaced.
            synchronized (layersLock) {
                PsdLayer[] layers = getAllLayers();
                return (layers.length == 1) || (layers.length == 0);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PixelFormat2 getRawDataFormat() {
        return this.header.createColorSpace();
    }

    /**
     * Gets the angle stored in the image resources, or 90 if there is none.
     *
     * @return the angle
     */
    public int getAngle() {
        AngleRecord[] data = {null};
        boolean b = this.imageResources.tryGetBlock(AngleRecord.class, data);
        AngleRecord angleRecord = data[0];
        if (b) {
            return angleRecord.getAngle();
        } else {
            return 90;
        }
    }

    /**
     * Sets the angle stored in the image resources. The value should be in range between 0 and 359.
     *
     * @param value the angle
     */
    public void setAngle(int value) {
        // The range 0 to 359 is checked first. When no AngleRecord exists, the value is checked
        // but not stored, and getAngle keeps returning 90.
        if ((value < 0) || (value > 359)) {
            throw new ArgumentOutOfRangeException("value", "Value must be in range between 0 and 359.");
        }

        AngleRecord[] data = {null};
        boolean b = this.imageResources.tryGetBlock(AngleRecord.class, data);
        AngleRecord angleRecord = data[0];

        if (b) {
            angleRecord.setAngle(value);
        }
    }

    /**
     * Allows to work with layer data, caching decoded data as necessary.
     *
     * @return the raster cache.
     */
    public WeakLayerAccessor getRasterCache() {
        return this.rasterCache;
    }

    /**
     * Gets the PSD layer manager of this image.
     *
     * @return the PSD layer manager
     */
    public PsdLayerManager getPsdMetadata() {
        return this.psdMetadata;
    }

    /**
     * Gets the collection of PSD layers in the image without locking.
     *
     * @return the layers as is
     */
    public PsdLayer[] getAllLayers() {
        // No lock is taken here. After disposal, layerAndMaskInfo is null and this returns an
        // empty array rather than throwing.
        return this.layerAndMaskInfo != null ? this.layerAndMaskInfo.getLayers() : new PsdLayer[0];
    }

    /**
     * Sets layers data to the image.
     *
     * @param value the layers
     */
    public void applyLayers(PsdLayer[] value) {
        if (this.layerAndMaskInfo != null) {
            this.layerAndMaskInfo.setLayers(value);
        }

        // Clearing the layers with null makes the image fall back to pixels decoded from its own
        // image data.
        if ((value == null) && (this.imageData != null)) {
            this.setDataLoader(this.imageData.decode(this.secondaryData, this.primaryData, null));
        }
    }

    /**
     * Checks whether image has any layers visible.
     *
     * @return true if there are visible layers
     */
    @Override
    public boolean hasVisibleLayers() {
        PsdLayer[] layers = getLayers();
        for (PsdLayer layer : layers) {
            if (layer.hasVisibleLayers()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets a raw structure of Layer and Mask Information Section.
     *
     * @return The structure of Layer and Mask Information Section
     */
    public PsdImageWriter getLayerAndMaskInfo() {
        synchronized (syncRoot) {
            return layerAndMaskInfo;
        }
    }

    /**
     * Gets current name of PSD image.
     *
     * @return The name.
     */
    public String getName() {
        synchronized (getLockObject()) {
            return label;
        }
    }

    /**
     * Sets current name the PSD image.
     *
     * @param value The name.
     */
    public void setName(String value) {
        synchronized (getLockObject()) {
            this.label = value;
        }
    }

    /**
     * Gets the image header.
     *
     * @return The header.
     */
    public PsdHeader getHeader() {
        return this.header;
    }

    /**
     * Sets the image header.
     *
     * @param value The header.
     */
    public void setHeader(PsdHeader value) {
        this.header = value;
    }

    /**
     * Gets the lock object.
     *
     * @return The lock object.
     */
    public Object getLockObject() {
        // When a data stream container is attached, its sync root is used, so the name, saving and
        // initialisation share one lock with the stream. Otherwise the private fallback lock is
        // used.
        return this.getDataStreamContainer() != null ? this.getDataStreamContainer().getSyncRoot() : this.fallbackLock;
    }

    /**
     * Gets the value indicating whether layers should be kept during saving operation.
     *
     * @return The preserve layers flag.
     */
    public boolean isPreserveLayers() {
        return this.preserveLayers;
    }

    /**
     * Adds the specified layer to the end of the layer collection.
     *
     * @param layer The layer to add.
     */
    public void addLayer(PsdLayer layer) {
        appendLayer(layer);
    }

    /**
     * Relates the specified layer to another one.
     *
     * @param first  The first layer.
     * @param second The second layer.
     * @return The layer that has been linked.
     */
    public PsdLayer linkLayers(PsdLayer first, PsdLayer second) {
        // The second layer is linked to the first, and the first is returned.
        second.linkTo(first);
        return first;
    }

    /**
     * Flattens all image content into a single layer.
     */
    public void flatten() {
        Rectangle2 bounds = this.getBounds();
        ClippedPixelWriter dst = new ClippedPixelWriter(this);
        AreaProcessor.processArea(bounds, new SeriesNameField(this, dst));
        PsdLayer composite = this.createBlankLayer(this.getMaxLayerId());
        composite.setContainer(this);
        composite.setLayerBounds(bounds);
        // The new layer is first cleared to transparent, then the composite of all current layers
        // is written into it.
        ColorFillLoader loader = new ColorFillLoader(composite, Color2.getTransparent().toArgb());
        AreaProcessor.processArea(composite.getBounds(), loader);
        PixelProcessor[] pixelProcessors = new PixelProcessor[]{new CompositeFilter(this, bounds, 1852797549L, (byte) -1), new ClippedPixelWriter(composite)};
        ButtonAppearance m1 = new ButtonAppearance(pixelProcessors);
        AreaProcessor.processArea(bounds, new SeriesNameField(composite, m1));
        // Old layers are disposed only after their pixels have been composited into the new layer.
        // The collection is then replaced by that single layer.
        Iterator<PsdLayer> iterator = new ObjectList<PsdLayer>(this.getLayers()).iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().dispose();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.setLayers(new PsdLayer[]{composite});
        composite.setLayerFlags(2);
    }

    // create a single layer and add it to collection
    public PsdLayer createLayer() {
        int layerId = this.nextLayerIndex();
        PsdLayer layer = createNamedLayer(layerId, StringHelper.concat(new String[]{"Layer ", IntFormatter.format(layerId)}), this.getWidth(), this.getHeight());
        appendLayer(layer);
        return layer;
    }

    // create a text layer and add it to collection
    public TextItem createTextLayer(String text, Rectangle2 bounds) {
        // The text is drawn only after the layer is in the collection, when its container and id
        // have been set.
        TextItem textItem = TextAnnotations.buildTextFrame(nextLayerIndex(), this.layerAndMaskInfo, text, bounds);
        appendLayer(textItem);
        textItem.drawText(text);
        return textItem;
    }

    //create a curves layer and add it to collection
    public CurvesAdjustmentLayer createCurvesLayer() {
        int layerId = nextLayerIndex();
        CurvesAdjustmentLayer curves = LayerFactory.createCurvesLayer(this.header, layerId);
        appendLayer(curves);
        return curves;
    }

    //create a exposure adjustment layer and add it to collection
    public ExposureAdjustmentLayer createExposureLayer() {
        // The defaults are exposure 0, offset 0 and gamma 1.
        return createExposureLayer(0.0F, 0.0F, 1.0F);
    }

    //create a exposure adjustment layer and add it to collection
    public ExposureAdjustmentLayer createExposureLayer(float exposure) {
        return createExposureLayer(exposure, 0.0F, 1.0F);
    }

    //create a exposure adjustment layer and add it to collection
    public ExposureAdjustmentLayer createExposureLayer(float exposure, float offset) {
        return createExposureLayer(exposure, offset, 1.0F);
    }

    //create a exposure adjustment layer and add it to collection
    public ExposureAdjustmentLayer createExposureLayer(float exposure, float offset, float gamma) {
        int layerId = nextLayerIndex();
        ExposureAdjustmentLayer exposureLayer = LayerFactory.createExposureLayer(this.header, layerId, exposure, offset, gamma);
        appendLayer(exposureLayer);
        return exposureLayer;
    }

    //create a hue layer and add it to collection
    public HueSaturationLayer createHueLayer() {
        int layerId = nextLayerIndex();
        HueSaturationLayer hue = LayerFactory.createHueLayer(this.header, layerId);
        appendLayer(hue);
        return hue;
    }

    //create a balance layer and add it to collection
    public ColorBalanceAdjustmentLayer createBalanceLayer() {
        int layerId = nextLayerIndex();
        ColorBalanceAdjustmentLayer balance = LayerFactory.createBalanceLayer(this.header, layerId);
        appendLayer(balance);
        return balance;
    }

    //create an invert layer and add it to collection
    public InvertLayer createInvertLayer() {
        int layerId = nextLayerIndex();
        InvertLayer invert = LayerFactory.createInvertLayer(this.header, layerId);
        appendLayer(invert);
        return invert;
    }

    //create a color layer and add it to collection
    public PhotoFilterLayer createColorLayer(Color2 color) {
        int layerId = nextLayerIndex();
        PhotoFilterLayer colorLayer = LayerFactory.createPhotoFilterLayer(this.header, layerId);
        // The color is set before the layer is added to the collection.
        colorLayer.setColor(color);
        appendLayer(colorLayer);
        return colorLayer;
    }

    //create a channel mixer layer and add it to collection
    public ChannelMixerAdjustmentLayer createChannelMixerLayer() {
        int layerId = nextLayerIndex();
        ChannelMixerAdjustmentLayer channelMixer = LayerFactory.createChannelMixerLayer(this.header, layerId);
        appendLayer(channelMixer);
        return channelMixer;
    }

    //create a brightness layer and add it to collection
    public BrightnessContrastAdjustmentLayer createBrightnessLayer(int brightness, int contrast) {
        int layerId = nextLayerIndex();
        BrightnessContrastAdjustmentLayer brightnessLayer = LayerFactory.createBrightnessLayer(this.header, layerId, brightness, contrast);
        appendLayer(brightnessLayer);
        return brightnessLayer;
    }

    //create a level layer and add it to collection
    public LevelsLayer createLevelsLayer() {
        int layerId = nextLayerIndex();
        LevelsLayer levels = LayerFactory.createLevelsLayer(this.header, layerId);
        appendLayer(levels);
        return levels;
    }

    /**
     * Creates an empty black/white adjustment layer.
     *
     * @return The black/white adjustment layer.
     */
    public BlackWhiteAdjustmentLayer createBlackWhiteLayer() {
        int layerId = nextLayerIndex();
        BlackWhiteAdjustmentLayer blackwhite = LayerFactory.createBlackWhiteLayer(this.header, layerId);
        appendLayer(blackwhite);
        return blackwhite;
    }

    /**
     * Adds a layer group at the specified index of the layer collection.
     *
     * @param groupName The name of the group.
     * @param index     The index to insert the group at.
     * @param isOpen    Whether the group is open.
     * @return The created group layer.
     */
    public GroupLayer addLayerGroup(String groupName, int index, boolean isOpen) {
        PsdLayer[] layers = getAllLayers();
        // Valid indexes run from 0 to the layer count inclusive. For example, with layers [a, b,
        // c] and index 1, the result is [a, folderStart, group, b, c]. The folder start and the
        // group always sit next to each other, in that order.
        if (index >= 0 && index <= layers.length) {
            boolean failed = true;
            PsdLayer[] groupLayers = GroupLayer.createGroup(groupName, isOpen, this.header, getPalette());
            GroupLayer result;
            try {
                LayerFolderStart folderStart = (LayerFolderStart) groupLayers[0];
                GroupLayer group = (GroupLayer) groupLayers[1];
                folderStart.setContainer(this);
                group.setContainer(this);
                synchronized (layersLock) {
                    PsdLayer[] current = getAllLayers();
                    PsdLayer[] updated = new PsdLayer[current.length + 2];
                    System.arraycopy(current, 0, updated, 0, index);
                    updated[index] = folderStart;
                    updated[index + 1] = group;
                    if (current.length - index >= 0) {
                        System.arraycopy(current, index, updated, index + 2, current.length - index);
                    }
                    applyLayers(updated);
                    // The failed flag stays true if any step before this throws. The finally block
                    // then closes the created layers, and the collection is not left holding half
                    // a group.
                    failed = false;
                    result = group;
                }
            } finally {
                if (failed) {
                    groupLayers[0].close();
                    if (groupLayers[1] != null) {
                        groupLayers[1].close();
                    }
                }
            }
            return result;
        }
        throw new PsdFormatException("Index must be in bounds of Layers count");
    }

    @Override
    public void rotate(float angle) {
        synchronized (syncRoot) {
            try {
                // The data is cached for the rotation and released in the finally block even if
                // rotating throws. The background color is empty, and sizes are adjusted
                // proportionally.
                cacheData();
                rotate(angle, true, Color2.getEmpty());
            } finally {
                releaseCachedData();
            }
        }
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        verifyNotDisposed();
        synchronized (layersLock) {
            PsdLayer[] layers = getAllLayers();
            // This override leaves an image without layers unchanged.
            if (layers.length > 0) {
                ImageTransformer transformer = getTransformer();
                if (transformer != null) {
                    transformer.rotate(angle, resizeProportionally, backgroundColor);
                } else {
                    rotateInternal(angle, resizeProportionally, backgroundColor, false);
                }
                int width = this.header.getWidth();
                int height = this.header.getHeight();
                for (PsdLayer layer : layers) {
                    // The canvas only grows to fit the rotated layers and never shrinks below the
                    // header size. For example, a 100 by 50 header with a rotated layer of 80 by
                    // 120 gives a 100 by 120 canvas.
                    width = Math.max(layer.getWidth(), width);
                    height = Math.max(layer.getHeight(), height);
                }
                resizeCanvas(width, height);
            }
        }
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        verifyNotDisposed();
        synchronized (layersLock) {
            PsdLayer[] layers = getAllLayers();
            if (layers.length > 0) {
                for (PsdLayer layer : layers) {
                    synchronized (syncRoot) {
                        try {
                            beginUpdate(true);
                            if (layer.getBounds().isEmpty() || TypeHelper.is(layer, GroupLayer.class)) {
                                continue;
                            }
                            // move the layer edges relative to the cropped area
                            layer.setTop(layer.getTop() - rectangle.getY());
                            layer.setBottom(layer.getBottom() - rectangle.getY());
                            layer.setLeft(layer.getLeft() - rectangle.getX());
                            layer.setRight(layer.getRight() - rectangle.getX());
                            offsetLayerMask(layer, rectangle);
                            cropSmartFilters(layer, rectangle);
                            cropTextLayer(layer, rectangle);
                            RotateFlipProcessor.offsetLayer(layer, rectangle.getLocation());
                        } finally {
                            endUpdate(true);
                        }
                    }
                }
                // Document path resources are cropped once, after every layer. This happens before
                // resizeCanvas, so getWidth and getHeight inside still return the size before the
                // crop.
                cropDocumentFilters(rectangle);
                resizeCanvas(rectangle.getWidth(), rectangle.getHeight());
            }
        }
    }

    /**
     * Saves the image with the specified options and reloads its content from the result.
     *
     * @param options The save options.
     */
    public void convert(PsdSaveOptions options) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            saveTo(memoryStream, options, getBounds());
        } catch (RuntimeException e) {
            memoryStream.dispose();
            throw e;
        }
        // The memory stream is disposed only when saving fails. On success it stays open as the
        // new data stream container, and the reloaded image data reads from it.
        memoryStream.seek(0L, 0);
        OffsetStream container = OffsetStream.create(memoryStream, 0L, true);
        PsdImage converted = (PsdImage) Image2.load(memoryStream);
        try {
            synchronized (syncRoot) {
                try {
                    beginUpdate(true);
                    setDataStreamContainer(container);
                    PsdLayer[] layers = getAllLayers();
                    for (PsdLayer layer : layers) {
                        layer.dispose();
                    }
                    ImageData convertedData = converted.imageData;
                    convertedData.attachStream(container);
                    // XMP is cleared here so that initialize reads it again from the converted
                    // resources. If those hold no XMP record, none is kept.
                    xmpData = null;
                    // Sections are taken from the reloaded image rather than copied. The hasAlpha
                    // argument is true only when the reloaded image has no layers, so a layered
                    // result is loaded through the raw data source instead of the decoded pixels.
                    initialize(converted.header, converted.colorData, converted.imageResources, converted.layerAndMaskInfo, convertedData, converted.compression, null, converted.layerAndMaskInfo.getLayers().length == 0);
                    // These fields are cleared on the temporary image so that closing it in the
                    // finally block releases nothing this image now owns. With its
                    // layerAndMaskInfo null, its getAllLayers returns an empty array and no
                    // borrowed layer is closed.
                    converted.layerAndMaskInfo = null;
                    converted.imageData = null;
                    converted.imageResources = null;
                } finally {
                    endUpdate(true);
                }
            }
        } finally {
            converted.close();
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        try {
            synchronized (syncRoot) {
                try {
                    beginUpdate(true);
                    if (getTransformer() != null) {
                        getTransformer().resize(newWidth, newHeight, resizeType);
                    } else {
                        resizeInternal(newWidth, newHeight, resizeType);
                        // Usage is counted only when there is no transformer.
                        applyUsage(LicenseGuard.createCounter());
                    }
                    setChanged(true);
                } finally {
                    setChanged(true);
                }
            }
        } finally {
            endUpdate(true);
        }
    }

    @Override
    public void resizeHeightProportionally(int newHeight, ResizeSettings settings) {
        verifyNotDisposed();
        synchronized (layersLock) {
            PsdLayer[] layers = getAllLayers();
            if (layers.length > 0) {
                int width = this.header.getWidth();
                // Each layer is resized on its own. The canvas height becomes newHeight, and the
                // width becomes the larger of the header width and the widest layer. For example,
                // a header width of 200 and layers of 150 and 260 give 260.
                for (PsdLayer layer : layers) {
                    layer.resizeHeightProportionally(newHeight, settings);
                    if (layer.getWidth() > width) {
                        width = layer.getWidth();
                    }
                }
                resizeCanvas(width, newHeight);
            }
        }
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int resizeType) {
        verifyNotDisposed();
        synchronized (layersLock) {
            PsdLayer[] layers = getAllLayers();
            if (layers.length > 0) {
                int width = this.header.getWidth();
                for (PsdLayer layer : layers) {
                    layer.resizeHeightProportionally(newHeight, resizeType);
                    if (layer.getWidth() > width) {
                        width = layer.getWidth();
                    }
                }
                resizeCanvas(width, newHeight);
            }
        }
    }

    @Override
    public void resizeWidthProportionally(int newWidth, ResizeSettings settings) {
        verifyNotDisposed();
        synchronized (layersLock) {
            PsdLayer[] layers = getAllLayers();
            if (layers.length > 0) {
                int height = this.header.getHeight();
                // Each layer is resized on its own. The canvas width becomes newWidth, and the
                // height becomes the larger of the header height and the tallest layer. An image
                // without layers is left unchanged.
                for (PsdLayer layer : layers) {
                    layer.resizeWidthProportionally(newWidth, settings);
                    if (layer.getHeight() > height) {
                        height = layer.getHeight();
                    }
                }
                resizeCanvas(newWidth, height);
            }
        }
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        verifyNotDisposed();
        synchronized (layersLock) {
            PsdLayer[] layers = getAllLayers();
            if (layers.length > 0) {
                int height = this.header.getHeight();
                for (PsdLayer layer : layers) {
                    layer.resizeWidthProportionally(newWidth, resizeType);
                    if (layer.getHeight() > height) {
                        height = layer.getHeight();
                    }
                }
                resizeCanvas(newWidth, height);
            }
        }
    }

    @Override
    public void dither(int ditheringMethod, int bitsCount, Palette customPalette) {
        synchronized (syncRoot) {
            try {
                cacheData();
                verifyNotDisposed();
                synchronized (layersLock) {
                    // Raster-only images are dithered by the base class on the flat pixels.
                    // Otherwise each layer is dithered. Both use the custom palette.
                    if (isRasterOnly()) {
                        releaseCachedData();
                        super.dither(ditheringMethod, bitsCount, customPalette);
                        return;
                    }
                    PsdLayer[] layers = getAllLayers();
                    for (PsdLayer layer : layers) {
                        layer.dither(ditheringMethod, bitsCount, customPalette);
                    }
                }
            } finally {
                releaseCachedData();
            }
        }
    }

    @Override
    public void binarizeOtsu() {
        verifyNotDisposed();
        synchronized (layersLock) {
            // Raster-only images use the base class. Otherwise each layer is binarized on its own.
            if (isRasterOnly()) {
                releaseCachedData();
                super.binarizeOtsu();
                return;
            }
            PsdLayer[] layers = getAllLayers();
            for (PsdLayer layer : layers) {
                layer.binarizeOtsu();
            }
        }
    }

    @Override
    public void binarizeBradley(double brightnessDifference, int windowSize) {
        verifyNotDisposed();
        synchronized (layersLock) {
            if (isRasterOnly()) {
                releaseCachedData();
                super.binarizeBradley(brightnessDifference, windowSize);
                return;
            }
            PsdLayer[] layers = getAllLayers();
            for (PsdLayer layer : layers) {
                layer.binarizeBradley(brightnessDifference, windowSize);
            }
        }
    }

    @Override
    public void binarizeBradley(double brightnessDifference) {
        // The window size -1 is passed on unchanged to the two-argument overload.
        binarizeBradley(brightnessDifference, -1);
    }

    @Override
    public void adjustBrightness(int brightness) {
        verifyNotDisposed();
        synchronized (layersLock) {
            if (isRasterOnly()) {
                releaseCachedData();
                super.adjustBrightness(brightness);
                return;
            }
            PsdLayer[] layers = getAllLayers();
            for (PsdLayer layer : layers) {
                layer.adjustBrightness(brightness);
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        verifyNotDisposed();
        synchronized (layersLock) {
            if (isRasterOnly()) {
                releaseCachedData();
                super.adjustGamma(gamma);
                return;
            }
            PsdLayer[] layers = getAllLayers();
            for (PsdLayer layer : layers) {
                layer.adjustGamma(gamma);
            }
        }
    }

    @Override
    public void adjustContrast(float contrast) {
        verifyNotDisposed();
        synchronized (layersLock) {
            if (isRasterOnly()) {
                releaseCachedData();
                super.adjustContrast(contrast);
                return;
            }
            PsdLayer[] layers = getAllLayers();
            for (PsdLayer layer : layers) {
                layer.adjustContrast(contrast);
            }
        }
    }

    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        verifyNotDisposed();
        synchronized (layersLock) {
            if (isRasterOnly()) {
                releaseCachedData();
                super.adjustGamma(gammaRed, gammaGreen, gammaBlue);
                return;
            }
            PsdLayer[] layers = getAllLayers();
            for (PsdLayer layer : layers) {
                layer.adjustGamma(gammaRed, gammaGreen, gammaBlue);
            }
        }
    }

    @Override
    public void binarizeFixed(byte threshold) {
        verifyNotDisposed();
        synchronized (layersLock) {
            if (isRasterOnly()) {
                releaseCachedData();
                super.binarizeFixed(threshold);
                return;
            }
            PsdLayer[] layers = getAllLayers();
            for (PsdLayer layer : layers) {
                layer.binarizeFixed(threshold);
            }
        }
    }

    @Override
    public void grayscale() {
        verifyNotDisposed();
        synchronized (layersLock) {
            if (isRasterOnly()) {
                releaseCachedData();
                super.grayscale();
                return;
            }
            PsdLayer[] layers = getAllLayers();
            for (PsdLayer layer : layers) {
                layer.grayscale();
            }
        }
    }

    @Override
    public void filter(Rectangle2 rectangle, FilterOptions options) {
        synchronized (syncRoot) {
            try {
                cacheData();
                verifyNotDisposed();
                synchronized (layersLock) {
                    if (isRasterOnly()) {
                        releaseCachedData();
                        super.filter(rectangle, options);
                        return;
                    }
                    PsdLayer[] layers = getAllLayers();
                    for (PsdLayer layer : layers) {
                        layer.filter(rectangle, options);
                    }
                }
            } finally {
                releaseCachedData();
            }
        }
    }

    @Override
    public void replaceColor(int oldColorArgb, byte tolerance, int newColorArgb) {
        verifyNotDisposed();
        // getLayers locks syncRoot. An image without layers is left unchanged.
        PsdLayer[] layers = getLayers();
        for (PsdLayer layer : layers) {
            layer.replaceColor(oldColorArgb, tolerance, newColorArgb);
        }
    }

    @Override
    public void replaceNonTransparentColors(int newColorArgb) {
        verifyNotDisposed();
        PsdLayer[] layers = getLayers();
        for (PsdLayer layer : layers) {
            layer.replaceNonTransparentColors(newColorArgb);
        }
    }

    /**
     * Adds the specified layer at the given index, or at the end when the index is out of range.
     *
     * @param layer The layer to add.
     * @param index The index to insert the layer at.
     */
    public void addLayer(PsdLayer layer, int index) {
        // An index outside 0 to the layer count appends at the end.
        insertLayerAt(layer, index);
    }

    /**
     * Creates PSD save options matching the current image.
     *
     * @return The save options.
     */
    public PsdSaveOptions createSaveOptions() {
        PsdSaveOptions options = new PsdSaveOptions();
        options.setPalette(getPalette());
        // The palette is set before this check, so a null header still throws after the options
        // object was partly filled.
        if (this.header == null) {
            throw new NullReferenceException("Can not get correct options, as header is not initialized");
        }
        options.setBitDepth(this.header.getBitDepth());
        options.setChannelsCount(this.header.getChannels());
        options.setColorMode(this.header.getColorMode());
        options.setVersion(this.header.getVersion());
        options.setCompressionMethod(getImageCompression());
        options.setResources(getImageResources());
        // The format variant follows the header version: 1 for version 1 and 2 for any other.
        options.setFormatVariant(this.header.getVersion() == 1 ? (byte) 1 : (byte) 2);
        return options;
    }

    public static PsdImage create(PsdHeader header, ColorData colorData, ImageResources imageResources, PsdImageWriter layerAndMaskInfo, ImageData imageData, Palette palette, int compression, LoadOptions2 loadOptions, boolean hasAlpha) {
        return new PsdImage(header, colorData, imageResources, layerAndMaskInfo, imageData, palette, compression, loadOptions, hasAlpha);
    }

    /**
     * Returns the resources with the specified resource appended.
     *
     * @param resources       The existing resources.
     * @param resource        The resource to append.
     * @param replaceExisting Whether resources with the same id are dropped.
     * @return The resulting resources.
     */
    public static ImageResourceBlock[] withResource(ImageResourceBlock[] resources, ImageResourceBlock resource, boolean replaceExisting) {
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }
        ObjectList<ImageResourceBlock> list = new ObjectList<ImageResourceBlock>();
        if (resource != null) {
            for (ImageResourceBlock block : resources) {
                // With replaceExisting, every block with the same id as the new one is dropped.
                // Without it, duplicates are kept. The new block always goes last. For example,
                // ids [1, 2] with a new id 2 and replace give [1, new].
                if (!replaceExisting || resource.getId() != block.getId()) {
                    list.addItem(block);
                }
            }
            list.addItem(resource);
        }
        return list.toArray(new ImageResourceBlock[0]);
    }

    @Override
    public Image2 getExportImage(ExportOptions options) {
        PsdLayer[] layers = getLayers();
        // When layers exist, the bottom layer is exported instead of the whole image.
        if (layers.length > 0) {
            return layers[0];
        }
        return this;
    }

    /**
     * Removes smart object layers from collection.
     */
    public void removeSmartObjectLayers() {
        // Only a single Txt2ParsedResource block is removed from the image layer infos. The array
        // shrinks by one.
        PsdBlock[] osTypeValue = this.getLayerInfos();
        if (osTypeValue != null) {
            int targetSmartResourceIndex = -1;
            for (int i = 0; i < osTypeValue.length; i++) {
                if (TypeHelper.is(osTypeValue[i], Txt2ParsedResource.class)) {
                    targetSmartResourceIndex = i;
                }
            }

            if (targetSmartResourceIndex != -1) {
                PsdBlock[] updatedResources = new PsdBlock[osTypeValue.length - 1];
                int k = 0;
                for (int i = 0; i < osTypeValue.length; i++) {
                    if (i != targetSmartResourceIndex) {
                        updatedResources[k++] = osTypeValue[i];
                    }
                }

                this.setLayerInfos(updatedResources);
            }
        }
    }

    @Override
    public void setSource(Object src) {
        // Layers get the new source before the base class does.
        PsdLayer[] layers = this.getLayers();
        for (PsdLayer layer : layers) {
            layer.setSource(src);
        }

        super.setSource(src);
    }

    @Override
    public boolean trackUsage(UsageCounter counter) {
        // The layers are counted only after the base counter accepts this image. Their own results
        // are ignored, and the method returns true.
        if (!super.trackUsage(counter)) {
            return false;
        }

        PsdLayer[] layers = this.getLayers();
        if (layers.length == 0) {
            return true;
        }

        for (PsdLayer layer : layers) {
            layer.trackUsage(counter);
        }

        return true;
    }


    public void insertLayer(int index, PsdLayer layer) {
        ObjectList<PsdLayer> layerList = prepareLayerList(layer);
        // Unlike insertLayerAt, the index goes straight to insertItem without a range check. On an
        // image without layers, index 0 puts the layer below the new background, giving [layer,
        // background].
        layerList.insertItem(index, layer);
        this.layerAndMaskInfo.setLayers(layerList.toArray(new PsdLayer[0]));
    }


    public void insertLayerAfter(PsdLayer layer, PsdLayer insertLayer) {
        synchronized (syncRoot) {
            PsdLayer[] layers = this.getAllLayers();
            for (int i = 0, length = layers.length; i < length; i++) {
                if (TypeNames.areEqual(layers[i], layer)) {
                    // The new layer is placed directly above the first layer that
                    // TypeNames.areEqual matches. If no layer matches, the loop falls through to
                    // the exception below.
                    this.insertLayer(i + 1, insertLayer); // insert after this
                    return;
                }
            }
        }

        throw new PsdFormatException(StringHelper.concat(new String[]{"Layer ", layer.getLayerName(), " is not found."}));
    }

    /**
     * Gets the image implementation which is capable to export current raster image to specified file format.
     *
     * @param options        The options.
     * @param pageBounds     The page bounds.
     * @param nativeRenderer The native renderer.
     * @return The Image.
     */
    @Override
    protected Image2 getImage2Export(ExportOptions options, Rectangle2 pageBounds, Exporter nativeRenderer) {
        return this;
    }

    /**
     * Frees managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Layers are closed while layerAndMaskInfo is still set. After it is cleared, getAllLayers
        // returns nothing.
        for (PsdLayer layer : this.getAllLayers()) {
            layer.close();
        }

        // Image data is cleared before applyLayers(null). Otherwise applyLayers would decode the
        // image data again to install a data loader on an image that is being disposed.
        this.imageData = null;
        this.applyLayers(null);
        this.colorData = null;
        this.header = null;
        this.imageResources = null;
        this.layerAndMaskInfo = null;
        this.releaseCachedData();
        super.releaseManagedResources();
    }


    @Override
    protected void saveData(Stream2 stream) {
        synchronized (getLockObject()) {
            // update PSD specific information before serialization
            this.updateMetadata();
            OffsetStream output = new OffsetStream(stream);
            try {
                synchronized (output.getSyncRoot()) {
                    // A lazy header means the source bytes were never parsed into editable
                    // sections. The original stream is then copied byte for byte and nothing below
                    // runs, although updateMetadata has already been called.
                    if (this.header.isLazy()) {
                        // copy incoming data as is
                        OffsetStream dataStreamContainer = this.getDataStreamContainer();
                        if (dataStreamContainer != null) {
                            dataStreamContainer.setPosition(0L);
                            StreamCopier.copy(dataStreamContainer, output);
                            return;
                        }
                    }

                    Palette palette = this.getPalette();

                    // The palette is written again only when its compact flag differs from the one
                    // recorded at the last applyPalette call. An unchanged palette leaves the
                    // color data and resources as they are.
                    if ((palette != null) && (this.compactPalette != palette.isCompactPalette())) {
                        applyPalette(palette);
                    }

                    // write XmpMetadata, if image have any
                    if (this.xmpData != null) {
                        StringRecord xmr = new StringRecord();
                        xmr.setText(this.xmpData);
                        setImageResources(withResource(getImageResources(), xmr, true));
                    }

                    ShortArrayRecord[] shortArrayRecord = {null};
                    this.imageResources.tryGetBlock(ShortArrayRecord.class, shortArrayRecord);
                    ShortArrayRecord shortArr = shortArrayRecord[0];

                    // A ShortArrayRecord is created only when layer settings exist and the
                    // resources lack one. When a record exists, its values are refreshed from the
                    // current state before writing.
                    if ((this.layerAndMaskInfo.getLayerSettings().getCount() > 0) && (shortArr == null)) {
                        shortArr = new ShortArrayRecord();
                        shortArr.fillFrom(this.layerAndMaskInfo);
                        this.imageResources.addBlock(shortArr);
                    }

                    if (shortArr != null) {
                        shortArr.pullValues();
                    }

                    // writing new content
                    header.write(output);
                    colorData.write(output);

                    // write image resources
                    imageResources.write(output, compression);

                    layerAndMaskInfo.write(output, header.getBitDepth(), palette, header, -1);
                    imageData.write(output);
                    PsdColorFormat px = new PsdColorFormat(this.header.getColorMode(), this.imageData.getCompression(), this.header.getBitDepth());

                    // The composite image data is written after all five sections. The state
                    // returned here starts at the current output position and receives the merged
                    // pixels of every layer through the compositor. So this step must stay after
                    // imageData.write, or the pixels would land inside an earlier section.
                    final PsdWriteState state = CodecRegistry2.decode(px, output, output.getPosition(), this.header, getPalette());
                    try {
                        LayerCompositor.LayerRenderer compositor = new LayerCompositor.LayerRenderer(this.getLayers(), this.getBounds(), this.header, state, this);
                        try {
                            compositor.setBackground(this.getBackgroundColor(), this.hasBackgroundColor);
                            this.loadPartialArgb32Pixels(this.getBounds(), compositor);

                            // trim files that were rewritten incompletely
                            output.setLength(state.getLength());
                        } finally {
                            compositor.dispose();
                        }
                    } finally {
                        if (state != null) {
                            state.dispose();
                        }
                    }
                }
            } finally {
                output.close();
            }
        }
    }


    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Only the header size changes here. The pixel source is not rebuilt.
        this.header.setWidth(newWidth);
        this.header.setHeight(newHeight);
    }


    @Override
    protected void onPaletteChanged(Palette oldPalette, Palette newPalette) {
        // The color data and resources are rewritten before the base class is notified.
        applyPalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    private static String defaultName() {
        // The label starts as a default font name. A non-zero OS type reads it from the font
        // collection, and zero from the font defaults.
        if (FontLoader.getOsType() != 0) {
            return FontCollection2.getInstance().getDefaultFontName();
        }
        return FontDefaults.getDefault().getName();
    }

    private void appendLayer(PsdLayer layer) {
        this.insertLayerAt(layer, -1);
    }

    private void insertLayerAt(PsdLayer layer, int index) {
        ObjectList<PsdLayer> layerList = this.prepareLayerList(layer);
        // An index from 0 to the list size inclusive inserts at that position. Any other index,
        // including the -1 used by appendLayer, appends at the end. The size already counts the
        // background layer that prepareLayerList may have added.
        if ((index >= 0) && (index <= layerList.size())) {
            layerList.insertItem(index, layer);
        } else {
            layerList.addItem(layer);
        }

        this.layerAndMaskInfo.setLayers(layerList.toArray(new PsdLayer[0]));
    }

    private void offsetLayerMask(PsdLayer layer, Rectangle2 bounds) {
        synchronized (syncRoot) {
            try {
                this.beginUpdate(true);
                LayerRecord m = layer.getLayerMask();
                if (m != null) {
                    Rectangle2 mask = m.getMaskBounds();
                    // The mask rectangle moves by the negative crop origin. For example, a mask at
                    // (50, 40) cropped at (10, 10) moves to (40, 30). Layers without a mask are
                    // left unchanged.
                    mask.offset(-bounds.getLeft(), -bounds.getTop());
                    m.setMaskBounds(mask);
                }
            } finally {
                this.endUpdate(true);
            }
        }
    }

    private void cropSmartFilters(PsdLayer layer, Rectangle2 bounds) {
        synchronized (syncRoot) {
            try {
                this.beginUpdate(true);
                PsdBlock[] infos = layer.getLayerInfos().clone();
                for (PsdBlock block : infos) {
                    if (TypeHelper.is(block, PathData.class)) {
                        // The path transform uses the canvas size before the crop, because crop()
                        // calls this before resizeCanvas. The array is cloned before iterating.
                        new PathTransform((PathData) block, this.getWidth(), this.getHeight()).crop(bounds);
                    }
                }
            } finally {
                this.endUpdate(true);
            }
        }
    }

    private void cropDocumentFilters(Rectangle2 bounds) {
        synchronized (syncRoot) {
            try {
                this.beginUpdate(true);
                for (ImageResourceBlock block : this.getImageResources()) {
                    if (TypeHelper.is(block, PathData.class)) {
                        new PathTransform((PathData) block, this.getWidth(), this.getHeight()).crop(bounds);
                    }
                }
            } finally {
                this.endUpdate(true);
            }
        }
    }

    private void cropTextLayer(PsdLayer layer, Rectangle2 bounds) {
        synchronized (this.syncRoot) {
            try {
                this.beginUpdate(true);
                TextItem t = TypeHelper.as(layer, TextItem.class);
                if (t == null) {
                    // Non-text layers leave here, but the finally block still calls endUpdate to
                    // balance beginUpdate.
                    return;
                }

                // The transform is centred on half the canvas size before the crop, using integer
                // division. For example, a 401 by 300 canvas gives a centre of (200, 150).
                RotateFlipTransform transform = new RotateFlipTransform(this.getWidth() / 2, this.getHeight() / 2);
                transform.setElements(t.getTransformMatrix().clone());
                transform.applyCrop(bounds);
                t.setTransformMatrix(transform.getTransformed());
            } finally {
                this.endUpdate(true);
            }
        }
    }

    private int nextLayerIndex() {
        // With no layers this returns 2, because id 1 belongs to the background layer that
        // prepareLayerList creates first. Otherwise it is the highest layer id plus one; for
        // example, a maximum of 7 gives 8.
        int layerId = (this.getLayers().length > 0) ? this.getMaxLayerId() : 1;
        return layerId + 1;
    }

    private ObjectList<PsdLayer> prepareLayerList(PsdLayer layer) {
        // create a layer list to insert at
        ObjectList<PsdLayer> layerList = new ObjectList<PsdLayer>(this.layerAndMaskInfo.getLayers());

        // if no layers were present, store the current pixels as a background layer first
        if (layerList.isEmpty()) {
            // The background layer covers the full canvas and has id 1.
            PsdLayer background = createBackground();
            Rectangle2 bounds = this.getBounds();
            background.saveArgb32Pixels(bounds, this.loadArgb32Pixels(bounds));
            background.setContainer(this);
            layerList.addItem(background);

            // replace image source with raw data source to get actual pixels
            this.setSource(new LayerCompositor.RawDataSource(this));
        }

        layer.setContainer(this);
        // Every added layer gets this image as container and a usable id before it enters the
        // collection.
        this.setLayerIdentifier(layer);
        return layerList;
    }

    private PsdLayer createBackground() {
        return createBlankLayer(1);
    }

    private PsdLayer createBlankLayer(int id) {
        return createNamedLayerFull(id, "Background", this.getWidth(), this.getHeight(), false);
    }

    private static PsdLayer createNamedLayer(int layerIndex, String layerName, int width, int height) {
        return createNamedLayerFull(layerIndex, layerName, width, height, false);
    }

    private static PsdLayer createNamedLayerFull(int layerIndex, String layerName, int width, int height, boolean isPng) {
        return RectLayerFactory.createRectLayerWithFlag(layerIndex, layerName, new Rectangle2(0, 0, width, height), isPng);
    }

    private boolean isRasterOnly() {
        PsdLayer[] layers = getAllLayers();
        // Indexed (mode 2) and duotone (mode 8) images, and images without layers, are processed
        // as one flat raster by the base class. All other images are processed layer by layer.
        return (this.header.getColorMode() == 2) || (this.header.getColorMode() == 8) || (layers.length == 0);
    }

    private int getMaxLayerId() {
        // Returns 2 when there are no layers. Otherwise it returns the largest value among the
        // first LyidResource of each layer. Layers with null infos, or without that resource, add
        // nothing, so the result is 0 if no layer carries an id.
        if ((this.layerAndMaskInfo == null) || (this.layerAndMaskInfo.getLayers().length == 0)) {
            return 2;
        }

        int layerId = 0;
        for (PsdLayer layer : this.layerAndMaskInfo.getLayers()) {
            if (layer.getLayerInfos() != null) {
                for (PsdBlock block : layer.getLayerInfos()) {
                    if (TypeHelper.is(block, LyidResource.class)) {
                        // Only the first LyidResource of a layer is counted. The inner loop stops
                        // at it.
                        layerId = MathHelper.Max(layerId, ((LyidResource) block).getValue());
                        break;
                    }
                }
            }
        }

        return layerId;
    }

    private void removeAdjustmentLayers() {
        boolean hasAdjustment = false;
        ObjectList<PsdLayer> list = new ObjectList<PsdLayer>(Array2.toList(this.getLayers()));
        // Walking from the end keeps the indexes of unvisited items valid while items are removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            PsdLayer item = list.get_Item(i);
            if (TypeHelper.is(item, AdjustmentLayer.class)) {
                list.removeItem(item);
                hasAdjustment = true;
            }
        }

        // test to see, whether changes are necessary
        if (hasAdjustment) {
            // setLayers runs only when something was removed, and it also rebuilds the canvas
            // source.
            this.setLayers(list.toArray(new PsdLayer[0]));
        }
    }

    private void resizeCanvas(int width, int height) {
        synchronized (syncRoot) {
            try {
                this.beginUpdate(true);
                // The header size is changed first. The new raw data source then composes the
                // layers at that size, and the begin and end update calls bracket the change.
                this.header.setWidth(width);
                this.header.setHeight(height);
                this.setSource(new LayerCompositor.RawDataSource(this));
            } finally {
                this.endUpdate(true);
            }
        }
    }

    private void initialize(PsdHeader header, ColorData colorData, ImageResources imageResources, PsdImageWriter layerAndMaskInfo, ImageData imageData, int compression, LoadOptions2 loadOptions, boolean hasAlpha) {
        if (header == null) {
            throw new ArgumentNullException("psdHeader");
        }

        if (colorData == null) {
            throw new ArgumentNullException("colorData");
        }

        if (imageResources == null) {
            throw new ArgumentNullException("imageResources");
        }

        if (layerAndMaskInfo == null) {
            throw new ArgumentNullException("layerAndMaskInfo");
        }

        if (imageData == null) {
            throw new ArgumentNullException("imageData");
        }

        // store header and internal data
        this.header = header;
        this.colorData = colorData;
        this.imageResources = imageResources;
        this.layerAndMaskInfo = layerAndMaskInfo;
        this.layerAndMaskInfo.setLoadOptions(loadOptions);
        this.imageData = imageData;
        this.compression = compression;

        // This path runs for loaded and converted images. The rotate/flip processor becomes the
        // source before any layer or resource is touched.
        this.setSource(new RotateFlipProcessor(this));
        this.setUseRawData(false);

        this.psdMetadata = PsdLayerManager.fromContainer(this);

        if (this.layerAndMaskInfo.getLayers().length > 0) {
            // Every loaded layer gets this image as container before the active layer is set.
            // setActiveLayer rejects layers owned by another image.
            for (int i = 0; i < this.layerAndMaskInfo.getLayers().length; i++) {
                this.layerAndMaskInfo.getLayers()[i].setContainer(this);
            }

            // by default set active layer to the lowest existing layer
            this.setActiveLayer(this.layerAndMaskInfo.getLayers()[0]);
        }

        if ((this.imageResources != null) && (this.imageResources.getBlocks() != null)) {
            // embedded color profile data
            BinaryDataRecord[] binaryDataRecord = {null};
            boolean b = this.imageResources.tryGetBlock(BinaryDataRecord.class, binaryDataRecord);
            BinaryDataRecord bdr = binaryDataRecord[0];

            if (b && bdr != null) {
                // The profile bytes are kept in memory and checked from this stream.
                MemoryStream2 ms = new MemoryStream2(bdr.getBytes());
                short colorMode = this.header.getColorMode();

                // The embedded profile is stored only when its bytes pass the check for its color
                // mode. In mode 4 it becomes the secondary profile with sRGB as primary. In mode 3
                // it becomes the primary profile with SWOP as secondary. In mode 1 it becomes the
                // tertiary profile with sRGB as primary. Other modes ignore it.
                if ((colorMode == 4) && ImageStreamHelper.hasValidHeader(ms)) {
                    this.secondaryData = new StreamSource2(ms);
                    this.primaryData = IccProfiles.loadSrgbProfile();
                } else if ((colorMode == 3) && ImageStreamHelper.hasValidTrailer(ms)) {
                    this.primaryData = new StreamSource2(ms);
                    this.secondaryData = IccProfiles.loadSwopProfile();
                } else if ((colorMode == 1) && ImageStreamHelper.isDetectedFormat(ms)) {
                    this.tertiaryData = new StreamSource2(ms);
                    this.primaryData = IccProfiles.loadSrgbProfile();
                }
            }

            // XMP metadata
            StringRecord[] stringRecord = {null};
            boolean stringResult = this.imageResources.tryGetBlock(StringRecord.class, stringRecord);
            StringRecord sr = stringRecord[0];
            if (stringResult) {
                this.xmpData = sr.getText();
            }
        }

        // The profiles set above feed the decoder, so this call must stay after them.
        PixelSource ppxs = this.imageData.decode(this.secondaryData, this.primaryData, loadOptions);

        this.preserveLayers = false;

        // if it is a flagged option, check this bit
        if ((loadOptions != null) && (TypeHelper.is(loadOptions, FlagOptions.class))) {
            // Only FlagOptions can turn layer preservation on. Other or null load options keep it
            // false.
            this.preserveLayers = ((FlagOptions) loadOptions).isPreserveLayersEnabled();
        }

        // Without alpha and without preserved layers, pixels come from the raw data source over
        // this image. Otherwise the decoded image data is used. If decoding returns null, the data
        // loader is left unchanged.
        if (!hasAlpha && !this.preserveLayers) {
            // reset to use raw data facility
            if (ppxs != null) {
                this.setDataLoader(new LayerCompositor.RawDataSource(this));
            }
        } else {
            if (ppxs != null) {
                this.setDataLoader(ppxs);
            }
        }

        // The raster cache is built last because it reads the layer settings stored above. Only
        // this path sets the raster cache and the layer manager; the file, stream and size
        // constructors leave both null.
        this.rasterCache = new WeakLayerAccessor(this, this.getLayerAndMaskInfo().getLayerSettings());
    }

    private void initializeFromSource(RangeList source, short colorMode, short bitDepth, short channels, int compression, short imageCompression) {
        this.setUseRawData(false);
        try {

            synchronized (getLockObject()) {
                // make sure palette is set properly
                Palette palette = source.getImage().getPalette();
                // Indexed (mode 2) and duotone (mode 8) images need a palette from the source.
                // Without one the constructor throws and the source is disposed.
                if (((colorMode == 2) || (colorMode == 8))
                        && (palette == null)) {
                    throw new PsdFormatException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
                }

                // initialize private members
                this.header = new PsdHeader();
                this.header.setBitDepth(bitDepth);
                this.header.setChannels(channels);
                this.header.setColorMode(colorMode);
                this.header.setHeight(source.getImage().getHeight());
                this.header.setWidth(source.getImage().getWidth());
                this.header.validate();

                this.colorData = new ColorData();

                // if working with indexed or duotone palette, create it explicitly
                if ((colorMode == 2) || (colorMode == 8)) {
                    // For these modes the palette is turned into a color table. Its bytes become
                    // the color data, and the table is what the transparency resources are built
                    // from.
                    ColorPalette2 psdPalette = PsdPaletteHelper.createColorTable(palette);
                    this.colorData.setData(psdPalette.toBytes());
                    palette = psdPalette;
                }

                this.imageResources = new ImageResources();
                this.imageResources.setBlocks(PsdPaletteHelper.filterAndAddTransparency(this.imageResources.getBlocks(), palette, compression).toArray(new ImageResourceBlock[0]));
                this.layerAndMaskInfo = new PsdImageWriter();
                this.imageData = new ImageData();
                this.imageData.setCompression(imageCompression);
                this.compression = compression;
                this.setDataLoader(source);
                // The image palette is taken from the source again, not from the converted color
                // table.
                this.setPalette(source.getImage().getPalette());
            }
        } catch (RuntimeException e) {
            // The range list owns the source, so it is disposed on any failure before the
            // exception is passed on.
            source.dispose();
            throw e;
        }
    }

    private void initializeNew(int width, int height, Palette palette, short colorMode, short bitDepth, short channels, int compression, short imageCompression) {
        synchronized (getLockObject()) {
            // make sure palette is set properly
            if (((colorMode == 2) || (colorMode == 8))
                    && (palette == null)) {
                throw new PsdFormatException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
            }

            Palette suppliedPalette = palette;

            // initialize private members
            this.header = new PsdHeader();
            this.header.setBitDepth(bitDepth);
            this.header.setChannels(channels);
            this.header.setColorMode(colorMode);
            this.header.setHeight(height);
            this.header.setWidth(width);
            this.header.validate();

            this.setSource(new RotateFlipProcessor(this));

            this.colorData = new ColorData();

            // if working with indexed or duotone palette, create it explicitly
            if ((colorMode == 2) || (colorMode == 8)) {
                ColorPalette2 psdPalette = PsdPaletteHelper.createColorTable(palette);
                this.colorData.setData(psdPalette.toBytes());
                // The converted color table, not the supplied palette, becomes the palette of the
                // new image.
                suppliedPalette = psdPalette;
            }

            this.imageResources = new ImageResources();
            this.imageResources.setBlocks(PsdPaletteHelper.filterAndAddTransparency(this.imageResources.getBlocks(), suppliedPalette, compression).toArray(new ImageResourceBlock[0]));

            this.layerAndMaskInfo = new PsdImageWriter();
            this.imageData = new ImageData();
            this.imageData.setCompression(imageCompression);
            this.compression = compression;
            this.setPalette(suppliedPalette);
        }
    }

    private void applyPalette(Palette palette) {
        ColorPalette2 psdPalette = null;

        // compactPalette is recorded only for a non-null palette. A null palette writes empty
        // color data and passes null to the resource filter.
        if (palette != null) {
            psdPalette = PsdPaletteHelper.createColorTable(palette);
            this.compactPalette = palette.isCompactPalette();
        }

        ObjectList<ImageResourceBlock> list = PsdPaletteHelper.filterAndAddTransparency(this.imageResources.getBlocks(), psdPalette, this.compression);
        byte[] values = (psdPalette == null) ? new byte[0] : psdPalette.toBytes();
        this.imageResources.setBlocks(list.toArray(new ImageResourceBlock[0]));
        colorData.setData(values);
    }

    private void setLayerIdentifier(PsdLayer layer) {
        // ensure that layer id is set up, if layer infos available
        int layerId = -1;
        LyidResource[] id = {null};
        boolean hasId = layer.tryGetInfo(LyidResource.class, id);
        LyidResource idResource = id[0];
        if (hasId) {
            layerId = idResource.getValue();
            // A layer id of zero or less is replaced with the next free id. Layers without a
            // LyidResource keep -1 here and get no id.
            if (layerId <= 0) {
                int nextId = this.nextLayerIndex();
                layerId = nextId;
                idResource.setValue(nextId);
            }
        }

        // set a default text, if the text resource is empty
        TextResource[] text = {null};
        boolean textResult = layer.tryGetInfo(TextResource.class, text) && StringHelper.isNullOrEmpty(text[0].getText());
        TextResource textResource = text[0];
        // An empty text resource gets "Layer N" when the layer has an id, for example "Layer 8".
        // Otherwise it gets "New layer".
        if (textResult) {
            String name;
            if (layerId <= 0) {
                name = "New layer";
            } else {
                name = StringHelper.concat(new String[]{"Layer ", IntFormatter.format(layerId)});
            }
            textResource.setText(name);
        }

        ShapeFill vectorFill = TypeHelper.as(layer, ShapeFill.class);
        if (vectorFill != null) {
            // Shape fill layers need the LayerResources marker among the image layer infos before
            // their origin is updated.
            this.ensureLayerInfoMarker();
            vectorFill.updateOrigin();
        }

        PsdHeader lrh = layer.getImageHeader();
        // A layer bit depth of 0 inherits the bit depth of the image.
        if (lrh.getBitDepth() == 0) {
            lrh.setBitDepth(this.header.getBitDepth());
        }
    }

    private void ensureLayerInfoMarker() {
        synchronized (this.syncRoot) {
            PsdBlock[] blocks = this.getLayerInfos();
            if (blocks == null) {
                blocks = new PsdBlock[0];
            }

            // nothing to do, if the resource is already available
            for (PsdBlock res : blocks) {
                if (res instanceof LayerResources) {
                    return;
                }
            }

            LayerResources marked = new LayerResources();
            marked.addDefaultLayer(this.header);

            PsdBlock[] reslt = new PsdBlock[blocks.length + 1];
            for (int i = 0; i < reslt.length; i++) {
                if (i < blocks.length) {
                    reslt[i] = blocks[i];
                } else {
                    reslt[i] = marked;
                }
            }

            this.setLayerInfos(reslt);
        }
    }

}
