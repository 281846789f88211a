/*
 * Represents a layered PSD image that keeps its header, color data, image resources,
 * layer-and-mask section and merged image data as separate blocks, and exposes them as image
 * properties. Images are built in one of three ways: from a source image or stream
 * (initFromSource), from a bare size (initNew), or from already parsed blocks (initialize, reached
 * through createImage and reloadFromOptions). Layers live in the layer-and-mask writer; new layers
 * pass through nextLayerIndex, prepareLayerList and appendLayer, which assign an owner, an id and
 * a default name. Pixel operations go to the base raster implementation when there are no layers
 * or the color mode is 2 or 8, and otherwise run once per layer. Saving writes the blocks in file
 * order and then streams the composited pixels through a raw data writer. The base class's
 * lockObject guards properties, and syncRoot guards the methods that read or rebuild the layer
 * array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palettes.PaletteUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers.GlobalMask;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers.LayerResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers.Processor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RotateFlipTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PathTransformer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ObjectMarkerResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.StringResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerIdResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerInfoResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.BrushDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectTask;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CacheSourceAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ProfileChecker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.IndexedPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ProcessorChain;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers2.TextLayerBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers2.LayerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers2.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.AdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.BrightnessContrastLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ChannelMixerLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ColorBalanceLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.CurvesLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ExposureAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.HueSaturationAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.InvertAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.LevelsAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.PixelOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.ByteOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill.FillFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CacheFillWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.ColorDataBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.ImageDataBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.ImageResourcesBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.ImageDataProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.psd.ArgbPixelWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loading.DecoderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.photoshop.ResolutionResource;
import com.belvovio.viewer.internal.imaging.internal.photoshop.FixedPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.photoshop.AngleResource;
import com.belvovio.viewer.internal.imaging.internal.photoshop.CaptionResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.photoshop.ColorProfileResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.photoshop.SmartObjectHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.core.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PsdOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.PathsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Canvas size lives in the header, so every operation that changes layer extents calls
 * setDimensions to write the new size back and to register a fresh ImageDataProvider recorder.
 */
public final class PsdImage extends CachedRasterImage
{
    /**
     * Has the same value as the int compression argument that the short constructors pass.
     */
    public static final int DEFAULT_COMPRESSION = 6;
    public static final String DEFAULT_ENCODING = "Windows-1251";
    /**
     * Public monitor held while the layer array is read or replaced, in addLayerGroup, rotate,
     * crop, the proportional resizes and the per-layer pixel operations.
     */
    public final Object syncRoot = new Object();
    /**
     * Fallback monitor that getSyncObject returns when the image has no data stream container.
     */
    private final Object localSyncRoot = new Object();
    /**
     * Copied from the DecoderOptions flag in initialize. When true, the image-data loader is
     * registered as the operation recorder even if layers exist.
     */
    private boolean metadataChanged;
    private LayerManager layerManager;
    /**
     * Created in initialize from this image. Constructors that skip initialize leave it null.
     */
    private PsdLayerManager psdLayerManager;
    private PsdHeader header;
    private ColorDataBlock colorData;
    private ImageResourcesBlock imageResources;
    /**
     * Holds the layer array, the layer resources, the global mask and the merged-alpha flag. It is
     * null after release, which is why getLayersInternal falls back to an empty array.
     */
    private PsdImageWriter layerAndMaskInfo;
    private ImageDataBlock imageData;
    /**
     * Int compression level handed to PaletteUtils.buildResources and to imageResources.writeTo.
     * It is separate from the short compression method stored in imageData.
     */
    private int compression;
    /**
     * Compact flag of the palette as of the last updatePaletteResources call. saveData compares it
     * with the current palette so the palette resources are rebuilt only when the flag has
     * changed.
     */
    private boolean compactPalette;
    /**
     * Stays null until getActiveLayer picks the first layer or a caller sets one.
     */
    private PsdLayer activeLayer;
    /**
     * The three loaders are filled in initialize from an embedded color profile that matches the
     * color mode. imageData.createLoader receives them in secondary, primary order.
     */
    private StreamSource2 primaryLoader;
    private StreamSource2 secondaryLoader;
    private StreamSource2 tertiaryLoader;
    private String name = BrushDefaults.getDefault().getDefaultName();

    /**
     * Uses the defaults of every short constructor: color mode 3, 8 bits per channel, 4 channels,
     * resource compression 6 and image-data compression 0.
     */
    public PsdImage(final String s) {
        this(s, (short)3, (short)8, (short)4, 6, (short)0);
    }

    /**
     * Here n is the int resource compression, while the last argument is the short compression
     * method written into the image data block.
     */
    public PsdImage(final String s, final short colorMode, final short bitsPerChannel, final short channels, final int n, final short compression) {
        this.initFromSource(new ImageSource(s), colorMode, bitsPerChannel, channels, n, compression);
    }

    /**
     * Wraps the Java stream and then applies the same defaults as the path constructor.
     */
    public PsdImage(final InputStream inputStream) {
        this(Stream2.fromJava(inputStream));
    }

    PsdImage(final Stream2 stream2) {
        this(stream2, (short)3, (short)8, (short)4, 6, (short)0);
    }

    public PsdImage(final InputStream inputStream, final short n, final short n2, final short n3, final int n4, final short n5) {
        this(Stream2.fromJava(inputStream), n, n2, n3, n4, n5);
    }

    /**
     * The stream becomes an ImageSource, and initFromSource takes the header size and palette from
     * the image loaded from it.
     */
    PsdImage(final Stream2 dataStreamContainer, final short n, final short n2, final short n3, final int n4, final short n5) {
        this.initFromSource(new ImageSource(dataStreamContainer), n, n2, n3, n4, n5);
    }

    /**
     * Adopts an existing raster image as the pixel source, with the default PSD parameters.
     */
    public PsdImage(final RasterImage2 rasterImage2) {
        this(rasterImage2, (short)3, (short)8, (short)4, 6, (short)0);
    }

    public PsdImage(final RasterImage2 rasterImage2, final short n, final short n2, final short n3, final int n4, final short n5) {
        this.initFromSource(new ImageSource(rasterImage2), n, n2, n3, n4, n5);
    }

    /**
     * A null palette is accepted here only because the default color mode 3 is not one of the
     * palette-requiring modes 2 and 8.
     */
    public PsdImage(final int n, final int n2) {
        this(n, n2, null, (short)3, (short)8, (short)4, 6, (short)0);
    }

    /**
     * Builds an empty image of width n and height n2. initNew throws when n3 is 2 or 8 and no
     * palette is given.
     */
    public PsdImage(final int n, final int n2, final ColorPalette colorPalette, final short n3, final short n4, final short n5, final int n6, final short n7) {
        this.initNew(n, n2, colorPalette, n3, n4, n5, n6, n7);
    }

    /**
     * Reached only through createImage. The palette goes to the base class before initialize wires
     * up the blocks.
     */
    private PsdImage(final PsdHeader psdHeader, final ColorDataBlock colorDataBlock, final ImageResourcesBlock imageResourcesBlock, final PsdImageWriter psdImageWriter, final ImageDataBlock imageDataBlock, final ColorPalette colorPalette, final int n, final ImageDataOptions imageDataOptions, final boolean b) {
        super(colorPalette);
        this.initialize(psdHeader, colorDataBlock, imageResourcesBlock, psdImageWriter, imageDataBlock, n, imageDataOptions, b);
    }

    /**
     * The XMP value is filled from a CaptionResource in initialize, and saveData writes it back as
     * a CaptionResource.
     */
    @Override
    public XmpMetadata getXmpData() {
        synchronized (this.lockObject) {
            return this.xmpData;
        }
    }

    @Override
    public void setXmpData(final XmpMetadata xmpData) {
        synchronized (this.lockObject) {
            this.xmpData = xmpData;
        }
    }

    @Override
    public long getFileFormat() {
        return 64L;
    }

    /**
     * With layers present, the image has alpha only if some layer does, and the header is ignored.
     * Without layers, the rule is one channel beyond the mode's base count. For example, mode 3
     * with 4 channels gives true, mode 3 with 3 channels gives false, and mode 1 with 2 channels
     * gives true.
     */
    @Override
    public boolean hasAlpha() {
        final PsdLayer[] layers = this.getLayersInternal();
        if (layers.length > 0) {
            for (PsdLayer psdLayer : layers) {
                if (psdLayer.hasAlpha()) {
                    return true;
                }
            }
            return false;
        }
        final short colorMode = this.header.getColorMode();
        final short channels = this.header.getChannels();
        return (colorMode == 3 && channels > 3) || (colorMode == 4 && channels > 4) || (colorMode == 1 && channels > 1);
    }

    /**
     * Without a ResolutionResource this reports 72.0 rather than failing. The setter below does
     * throw in the same situation.
     */
    @Override
    public double getVerticalResolution() {
        synchronized (this.lockObject) {
            final ResolutionResource[] array = {null};
            final boolean value = this.imageResources.tryGet(ResolutionResource.class, array);
            final ResolutionResource resolutionResource = array[0];
            if (value) {
                return resolutionResource.getVResolution().toDouble();
            }
            return 72.0;
        }
    }

    /**
     * No ResolutionResource is created on demand, so an image without one throws here. The value
     * is stored as a FixedPoint.
     */
    @Override
    public void setVerticalResolution(final double vResolution) {
        synchronized (this.lockObject) {
            final ResolutionResource[] array = {null};
            final boolean b = !this.imageResources.tryGet(ResolutionResource.class, array);
            final ResolutionResource resolutionResource = array[0];
            if (b) {
                throw new ImageException("ResolutionInfo resource not found and can not set proper resolution");
            }
            resolutionResource.setVResolution(new FixedPoint(vResolution));
        }
    }

    /**
     * Same lookup as the vertical getter, reading the horizontal field and falling back to 72.0.
     */
    @Override
    public double getHorizontalResolution() {
        synchronized (this.lockObject) {
            final ResolutionResource[] array = {null};
            final boolean value = this.imageResources.tryGet(ResolutionResource.class, array);
            final ResolutionResource resolutionResource = array[0];
            if (value) {
                return resolutionResource.getHResolution().toDouble();
            }
            return 72.0;
        }
    }

    /**
     * Throws like setVerticalResolution when the resource is absent, and otherwise replaces only
     * the horizontal FixedPoint.
     */
    @Override
    public void setHorizontalResolution(final double hResolution) {
        synchronized (this.lockObject) {
            final ResolutionResource[] array = {null};
            final boolean b = !this.imageResources.tryGet(ResolutionResource.class, array);
            final ResolutionResource resolutionResource = array[0];
            if (b) {
                throw new ImageException("ResolutionInfo resource not found and can not set proper resolution");
            }
            resolutionResource.setHResolution(new FixedPoint(hResolution));
        }
    }

    /**
     * The loader accessors only swap the references under lockObject. A loader already built in
     * initialize from the old value keeps using it.
     */
    public StreamSource2 getPrimaryLoader() {
        synchronized (this.lockObject) {
            return this.primaryLoader;
        }
    }

    public void setPrimaryLoader(final StreamSource2 primaryLoader) {
        synchronized (this.lockObject) {
            this.primaryLoader = primaryLoader;
        }
    }

    public StreamSource2 getSecondaryLoader() {
        synchronized (this.lockObject) {
            return this.secondaryLoader;
        }
    }

    public void setSecondaryLoader(final StreamSource2 secondaryLoader) {
        synchronized (this.lockObject) {
            this.secondaryLoader = secondaryLoader;
        }
    }

    public StreamSource2 getTertiaryLoader() {
        synchronized (this.lockObject) {
            return this.tertiaryLoader;
        }
    }

    public void setTertiaryLoader(final StreamSource2 tertiaryLoader) {
        synchronized (this.lockObject) {
            this.tertiaryLoader = tertiaryLoader;
        }
    }

    public short getColorMode() {
        synchronized (this.lockObject) {
            return this.header.getColorMode();
        }
    }

    /**
     * The header is updated first, then every adjustment layer is removed from the layer list.
     * setLayers is called only if at least one was found.
     */
    public void setColorMode(final short n) {
        synchronized (this.lockObject) {
            this.header.setColorMode(n);
            this.removeAdjustmentLayers();
        }
    }

    /**
     * Compression method of the merged image-data block, as opposed to the int resource
     * compression from getCompression.
     */
    public short getImageDataCompression() {
        synchronized (this.lockObject) {
            return this.imageData.getCompressionMethod();
        }
    }

    public int getChannelCount() {
        synchronized (this.lockObject) {
            return this.header.getChannels();
        }
    }

    public int getBitsPerChannel() {
        synchronized (this.lockObject) {
            return this.header.getBitsPerChannel();
        }
    }

    public ResourceBlock2[] getResources() {
        synchronized (this.lockObject) {
            return this.imageResources.getResources();
        }
    }

    public void setResources(final ResourceBlock2[] resources) {
        synchronized (this.lockObject) {
            this.imageResources.setResources(resources);
        }
    }

    public int getCompression() {
        synchronized (this.lockObject) {
            return this.compression;
        }
    }

    public void setCompression(final int compression) {
        synchronized (this.lockObject) {
            this.compression = compression;
        }
    }

    @Override
    public int getWidth() {
        return this.header.getWidth();
    }

    @Override
    public int getHeight() {
        return this.header.getHeight();
    }

    /**
     * Derived from the header, not from any layer. For example, 4 channels at 8 bits give 32.
     */
    @Override
    public int getBitsPerPixel() {
        synchronized (this.lockObject) {
            final PsdHeader header = this.header;
            return header.getChannels() * header.getBitsPerChannel();
        }
    }

    /**
     * Takes lockObject before the unlocked getLayersInternal, so the read is consistent with other
     * property access.
     */
    public PsdLayer[] getLayers() {
        synchronized (this.lockObject) {
            return this.getLayersInternal();
        }
    }

    /**
     * A non-empty array makes setDimensions rerun with the current size, which registers a new
     * ImageDataProvider. A null array instead, through setLayersInternal, points the data loader
     * back at the merged image data.
     */
    public void setLayers(final PsdLayer[] array) {
        synchronized (this.lockObject) {
            this.setLayersInternal(array);
            if (array != null && array.length > 0) {
                this.setDimensions(this.getWidth(), this.getHeight());
            }
        }
    }

    public LayerResource[] getLayerResources() {
        synchronized (this.lockObject) {
            return this.layerAndMaskInfo.getLayerResources();
        }
    }

    public void setLayerResources(final LayerResource[] layerResources) {
        synchronized (this.lockObject) {
            this.layerAndMaskInfo.setLayerResources(layerResources);
        }
    }

    public GlobalMask getGlobalMask() {
        synchronized (this.lockObject) {
            return this.layerAndMaskInfo.getGlobalMask();
        }
    }

    public boolean isMergedAlpha() {
        synchronized (this.lockObject) {
            return this.layerAndMaskInfo.isMergedAlpha();
        }
    }

    public void setMergedAlpha(final boolean mergedAlpha) {
        synchronized (this.lockObject) {
            this.layerAndMaskInfo.setMergedAlpha(mergedAlpha);
        }
    }

    /**
     * The first layer becomes active lazily on first read. An image with no layers throws instead
     * of returning null.
     */
    public PsdLayer getActiveLayer() {
        synchronized (this.lockObject) {
            this.verifyNotDisposed();
            if (this.activeLayer == null) {
                final PsdLayer[] layers = this.layerAndMaskInfo.getLayers();
                if (layers.length > 0) {
                    this.activeLayer = layers[0];
                }
                else {
                    throw new ImageException("There is no active layer and no layers in image. Please note: indexed and duatone PSD images do not contain layers at all.");
                }
            }
            return this.activeLayer;
        }
    }

    /**
     * Null is accepted and clears the choice, so the next getActiveLayer picks the first layer
     * again. A layer whose container is another image is rejected.
     */
    public void setActiveLayer(final PsdLayer activeLayer) {
        synchronized (this.lockObject) {
            this.verifyNotDisposed();
            if (activeLayer != null && activeLayer.getContainer() != this) {
                throw new ImageException("The active layer cannot be set as it belongs to another image.");
            }
            this.activeLayer = activeLayer;
        }
    }

    /**
     * Both zero and one layers count as single, so a layerless image reports true.
     */
    public boolean hasSingleLayer() {
        synchronized (this.lockObject) {
            synchronized (this.syncRoot) {
                final PsdLayer[] layers = this.getLayersInternal();
                return layers.length == 1 || layers.length == 0;
            }
        }
    }

    @Override
    public PixelFormat2 getRawDataFormat() {
        return this.header.getPixelFormat();
    }

    /**
     * Returns 90 when the image has no AngleResource, and otherwise the stored value.
     */
    public final int getRotationAngle() {
        final int n = 90;
        final AngleResource[] array = {null};
        final boolean value = this.imageResources.tryGet(AngleResource.class, array);
        final AngleResource angleResource = array[0];
        if (value) {
            return angleResource.getValue();
        }
        return n;
    }

    /**
     * The range 0..359 is checked before the lookup, so an invalid value throws even on an image
     * without an AngleResource. A valid value on such an image is silently ignored.
     */
    public final void setRotationAngle(final int value) {
        if (value < 0 || value > 359) {
            throw new ArgumentOutOfRangeException("value", "Value must be in range between 0 and 359.");
        }
        final AngleResource[] array = {null};
        if (this.imageResources.tryGet(AngleResource.class, array)) {
            final AngleResource angleResource = array[0];
            angleResource.setValue(value);
        }
    }

    public final LayerManager getLayerManager() {
        return this.layerManager;
    }

    public final PsdLayerManager getPsdLayerManager() {
        return this.psdLayerManager;
    }

    /**
     * Unlocked variant used inside methods that already hold a monitor. After release it yields an
     * empty array.
     */
    public final PsdLayer[] getLayersInternal() {
        return (this.layerAndMaskInfo != null) ? this.layerAndMaskInfo.getLayers() : new PsdLayer[0];
    }

    /**
     * The imageData check lets releaseManagedResources clear the layers without building a new
     * loader, because it nulls imageData first.
     */
    public final void setLayersInternal(final PsdLayer[] layers) {
        if (this.layerAndMaskInfo != null) {
            this.layerAndMaskInfo.setLayers(layers);
        }
        if (layers == null && this.imageData != null) {
            this.setDataLoader(this.imageData.createLoader(this.secondaryLoader, this.primaryLoader, null));
        }
    }

    /**
     * Only layers are consulted, so a layerless image reports false here.
     */
    @Override
    public boolean isModified() {
        final PsdLayer[] layers = this.getLayers();
        for (PsdLayer layer : layers) {
            if (layer.isModified()) {
                return true;
            }
        }
        return false;
    }

    public PsdImageWriter getLayerAndMaskInfo() {
        synchronized (this.lockObject) {
            return this.layerAndMaskInfo;
        }
    }

    /**
     * Uses getSyncObject rather than lockObject, so the name shares a monitor with saveData.
     */
    public final String getName() {
        synchronized (this.getSyncObject()) {
            return this.name;
        }
    }

    public final void setName(final String name) {
        synchronized (this.getSyncObject()) {
            this.name = name;
        }
    }

    public PsdHeader getHeader() {
        return this.header;
    }

    public void setHeader(final PsdHeader header) {
        this.header = header;
    }

    /**
     * When the image is backed by a data stream container, its monitor is shared, so operations on
     * the same stream serialize. Otherwise the private fallback is used.
     */
    public Object getSyncObject() {
        return (this.getDataStreamContainer() != null) ? this.getDataStreamContainer().getSyncRoot() : this.localSyncRoot;
    }

    /**
     * Reflects the DecoderOptions flag captured in initialize. Nothing in this class resets it
     * afterwards.
     */
    public final boolean isMetadataChanged() {
        return this.metadataChanged;
    }

    public final void addLayer(final PsdLayer psdLayer) {
        this.appendLayer(psdLayer);
    }

    /**
     * Sets the second layer's parent to the first and returns the first. The layer list itself is
     * not changed.
     */
    public final PsdLayer attachLayer(final PsdLayer psdLayer, final PsdLayer psdLayer2) {
        psdLayer2.setParent(psdLayer);
        return psdLayer;
    }

    /**
     * Renders the current composite over the full bounds, then builds one background layer sized
     * to those bounds and fills it with white. The composite is drawn onto it through the
     * processor chain, every old layer is disposed, and the new layer replaces them.
     */
    public final void flattenLayers() {
        final Rectangle2 bounds = this.getBounds();
        final EffectTask pixelsTask = new EffectTask(this);
        EffectRunner.run(bounds, new CacheSourceAdapter(this, pixelsTask));
        // The new layer takes getMaxLayerId as its id, which is 2 when there are no layers.
        final PsdLayer layer = this.createBackgroundLayerWithId(this.getMaxLayerId());
        layer.setOwner(this);
        layer.setBounds(bounds);
        final CacheFillWriter fillWriter = new CacheFillWriter(layer, Color2.getWhite().toArgb());
        EffectRunner.run(layer.getBounds(), fillWriter);
        // 1852797549 is the 'norm' blend mode key
        final PixelProcessor[] processors = { new Processor(this, bounds, 1852797549L, (byte)(-1)), new EffectTask(layer) };
        final ProcessorChain chain = new ProcessorChain(processors);
        EffectRunner.run(bounds, new CacheSourceAdapter(layer, chain));
        // Iterates over a separate ItemList built from the layer array, so disposing layers does
        // not disturb the array being walked. The finally disposes the iterator if it is
        // Disposable.
        final Iterator<PsdLayer> iterator = new ItemList<PsdLayer>(this.getLayers()).iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().dispose();
            }
        }
        finally {
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // Runs after the old layers are disposed. setLayers then re-registers the
        // ImageDataProvider through setDimensions.
        this.setLayers(new PsdLayer[] { layer });
        layer.setLayerType(2);
    }

    /**
     * The id and the name come from the same nextLayerIndex value. For example, a highest existing
     * id of 5 gives id 6 and the name "Layer 6". The layer covers the whole canvas at the origin.
     */
    public final PsdLayer createLayer() {
        final int j = this.nextLayerIndex();
        final PsdLayer layer = newLayer(j, StringUtils.concat(new String[] { "Layer ", Int32Helper.toString(j) }), this.getWidth(), this.getHeight());
        this.appendLayer(layer);
        return layer;
    }

    /**
     * setText is called after appendLayer, by which point prepareLayerList has set the item's
     * owner and filled its id and name resources.
     */
    public final TextItem createTextItem(final String text, final Rectangle2 rectangle2) {
        final TextItem create = TextLayerBuilder.create(this.nextLayerIndex(), this.layerAndMaskInfo, text, rectangle2);
        this.appendLayer(create);
        create.setText(text);
        return create;
    }

    /**
     * Every create*Adjustment method follows the same pattern: take the next id, build the layer
     * from the header through LayerFactory, then append it. appendLayer may first insert a
     * Background layer if the image had none.
     */
    public final CurvesLayer createCurvesAdjustment() {
        final int j = this.nextLayerIndex();
        final CurvesLayer curvesLayer = LayerFactory.createCurvesLayer(this.header, j);
        this.appendLayer(curvesLayer);
        return curvesLayer;
    }

    /**
     * Defaults are 0.0 for the first two parameters and 1.0 for the third, matching the shorter
     * overloads below.
     */
    public final ExposureAdjustmentLayer createExposureAdjustment() {
        return this.createExposureAdjustment(0.0f, 0.0f, 1.0f);
    }

    public final ExposureAdjustmentLayer createExposureAdjustment(final float n) {
        return this.createExposureAdjustment(n, 0.0f, 1.0f);
    }

    public final ExposureAdjustmentLayer createExposureAdjustment(final float n, final float n2) {
        return this.createExposureAdjustment(n, n2, 1.0f);
    }

    /**
     * All three exposure values pass straight to the factory, with no range check in this method.
     */
    public final ExposureAdjustmentLayer createExposureAdjustment(final float n, final float n2, final float n3) {
        final int j = this.nextLayerIndex();
        final ExposureAdjustmentLayer exposureAdjustmentLayer = LayerFactory.createExposureLayer(this.header, j, n, n2, n3);
        this.appendLayer(exposureAdjustmentLayer);
        return exposureAdjustmentLayer;
    }

    public final HueSaturationAdjustmentLayer createHueSaturationAdjustment() {
        final int j = this.nextLayerIndex();
        final HueSaturationAdjustmentLayer hueSaturationAdjustmentLayer = LayerFactory.createHueSaturationLayer(this.header, j);
        this.appendLayer(hueSaturationAdjustmentLayer);
        return hueSaturationAdjustmentLayer;
    }

    public final ColorBalanceLayer createColorBalanceAdjustment() {
        final int j = this.nextLayerIndex();
        final ColorBalanceLayer colorBalanceLayer = LayerFactory.createColorBalanceLayer(this.header, j);
        this.appendLayer(colorBalanceLayer);
        return colorBalanceLayer;
    }

    public final LevelsAdjustmentLayer createLevelsAdjustment() {
        final int j = this.nextLayerIndex();
        final LevelsAdjustmentLayer levelsAdjustmentLayer = LayerFactory.createLevelsLayer(this.header, j);
        this.appendLayer(levelsAdjustmentLayer);
        return levelsAdjustmentLayer;
    }

    /**
     * The color is set before appendLayer, so the layer already carries it when prepareLayerList
     * sets its resources.
     */
    public final PixelOperation createPixelOperation(final Color2 color2) {
        final int j = this.nextLayerIndex();
        final PixelOperation pixelOperation = LayerFactory.createPixelOperation(this.header, j);
        pixelOperation.setColor(color2);
        this.appendLayer(pixelOperation);
        return pixelOperation;
    }

    public final ChannelMixerLayer createChannelMixerAdjustment() {
        final int j = this.nextLayerIndex();
        final ChannelMixerLayer channelMixerLayer = LayerFactory.createChannelMixerLayer(this.header, j);
        this.appendLayer(channelMixerLayer);
        return channelMixerLayer;
    }

    /**
     * Both integer values pass unchecked to LayerFactory together with the header and the new id.
     */
    public final BrightnessContrastLayer createBrightnessContrastAdjustment(final int n, final int n2) {
        final int j = this.nextLayerIndex();
        final BrightnessContrastLayer brightnessContrastLayer = LayerFactory.createBrightnessLayer(this.header, j, n, n2);
        this.appendLayer(brightnessContrastLayer);
        return brightnessContrastLayer;
    }

    public final InvertAdjustmentLayer createInvertAdjustment() {
        final int j = this.nextLayerIndex();
        final InvertAdjustmentLayer invertAdjustmentLayer = LayerFactory.createInvertLayer(this.header, j);
        this.appendLayer(invertAdjustmentLayer);
        return invertAdjustmentLayer;
    }

    /**
     * Same id, factory and append sequence as the adjustment creators above.
     */
    public final ByteOperation createByteOperation() {
        final int j = this.nextLayerIndex();
        final ByteOperation byteOperation = LayerFactory.createByteOperation(this.header, j);
        this.appendLayer(byteOperation);
        return byteOperation;
    }

    /**
     * Inserts a start and end group pair at positions n and n+1 and shifts later layers by two.
     * For example, layers [A,B,C] with n=1 become [A, start, end, B, C]. Valid n runs from 0 to
     * the layer count inclusive. The start layer is returned.
     */
    public LayerGroup addLayerGroup(final String name, final int n, final boolean b) {
        final PsdLayer[] layers = this.getLayersInternal();
        if (n < 0 || n > layers.length) {
            throw new ImageException("Index must be in bounds of Layers count");
        }
        // Stays true until the new array is installed. If anything throws before then, the finally
        // closes both group layers so they are not left unowned.
        boolean b2 = true;
        final LayerGroup[] layerGroupPair = LayerGroup.createLayerGroupPair(name, b, this.header, this.getPalette(), this.layerAndMaskInfo);
        try {
            final LayerGroup start = layerGroupPair[0];
            final LayerGroup end = layerGroupPair[1];
            start.setOwner(this);
            end.setOwner(this);
            synchronized (this.syncRoot) {
                final PsdLayer[] current = this.getLayersInternal();
                final PsdLayer[] array = new PsdLayer[current.length + 2];
                System.arraycopy(current, 0, array, 0, n);
                array[n] = start;
                array[n + 1] = end;
                if (current.length - n >= 0) {
                    System.arraycopy(current, n, array, n + 2, current.length - n);
                }
                this.setLayersInternal(array);
            }
            b2 = false;
            return layerGroupPair[0];
        }
        finally {
            if (b2) {
                layerGroupPair[0].close();
                final LayerGroup layerGroup = layerGroupPair[1];
                if (layerGroup != null) {
                    layerGroup.close();
                }
            }
        }
    }

    /**
     * Wraps the full overload in begin/endAccess, passing true and an empty background color.
     */
    @Override
    public void rotate(final float n) {
        synchronized (this.lockObject) {
            try {
                this.beginAccess();
                this.rotate(n, true, Color2.getEmpty().Clone());
            }
            finally {
                this.endAccess();
            }
        }
    }

    /**
     * Does nothing on a layerless image. Otherwise the rotation goes to the raw data handler when
     * present, or to rotateAndRecord. The canvas then grows to the largest layer and never
     * shrinks. For example, a 100x50 header with a layer rotated to 112x80 becomes 112x80.
     */
    @Override
    public void rotate(final float n, final boolean b, final Color2 color2) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            final PsdLayer[] layers = this.getLayersInternal();
            if (layers.length > 0) {
                if (this.getRawDataHandler() != null) {
                    this.getRawDataHandler().rotateImage(n, b, color2.Clone());
                }
                else {
                    this.rotateAndRecord(n, b, color2, false);
                }
                int i = this.header.getWidth();
                int j = this.header.getHeight();
                for (PsdLayer psdLayer : layers) {
                    i = Math.max(psdLayer.getWidth(), i);
                    j = Math.max(psdLayer.getHeight(), j);
                }
                this.setDimensions(i, j);
            }
        }
    }

    /**
     * Moves each non-empty, non-group layer by the crop origin. For example, left 30 with crop x
     * 10 becomes 20. Masks, layer paths, text matrices and the pivot move the same way.
     * Image-level paths follow, and only then does the canvas take the crop size, so the path
     * transforms see the pre-crop width and height.
     */
    @Override
    public void crop(final Rectangle2 rectangle2) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            final PsdLayer[] layers = this.getLayersInternal();
            if (layers.length > 0) {
                for (PsdLayer psdLayer : layers) {
                    synchronized (this.lockObject) {
                        try {
                            this.beginBatch(true);
                            if (psdLayer.getBounds().isEmpty() || TypeHelper.isInstance(psdLayer, LayerGroup.class)) {
                                continue;
                            }
                            psdLayer.setTop(psdLayer.getTop() - rectangle2.getY());
                            psdLayer.setBottom(psdLayer.getBottom() - rectangle2.getY());
                            psdLayer.setLeft(psdLayer.getLeft() - rectangle2.getX());
                            psdLayer.setRight(psdLayer.getRight() - rectangle2.getX());
                            this.offsetMask(psdLayer, rectangle2.Clone());
                            this.transformLayerPaths(psdLayer, rectangle2.Clone());
                            this.transformTextMatrix(psdLayer, rectangle2.Clone());
                            PageTransformer.setPivot(psdLayer, rectangle2.getLocation().Clone());
                        }
                        finally {
                            this.endBatch(true);
                        }
                    }
                }
                this.transformPaths(rectangle2.Clone());
                this.setDimensions(rectangle2.getWidth(), rectangle2.getHeight());
            }
        }
    }

    /**
     * Saves the image with the given options into memory, loads that output as a second image, and
     * adopts its blocks through initialize. The donor's block fields are nulled before it is
     * closed, so closing it does not release what this image now owns.
     */
    public final void reloadFromOptions(final PsdOptions psdOptions) {
        final MemoryStream2 memoryStream = new MemoryStream2();
        try {
            this.save(memoryStream, psdOptions, this.getBounds());
        }
        catch (RuntimeException ex) {
            memoryStream.dispose();
            throw ex;
        }
        memoryStream.seek(0L, 0);
        final OffsetStream create = OffsetStream.create(memoryStream, 0L, true);
        final PsdImage psdImage = (PsdImage)ImageBase.load(memoryStream);
        try {
            synchronized (this.lockObject) {
                try {
                    this.beginBatch(true);
                    this.setStream(create);
                    final PsdLayer[] layers = this.getLayersInternal();
                    for (PsdLayer layer : layers) {
                        layer.dispose();
                    }
                    final ImageDataBlock imageData = psdImage.imageData;
                    imageData.setStream(create);
                    this.xmpData = null;
                    // The last argument is true when the reloaded image has no layers. Initialize
                    // then registers the image-data loader as recorder instead of an
                    // ImageDataProvider.
                    this.initialize(psdImage.header, psdImage.colorData, psdImage.imageResources, psdImage.layerAndMaskInfo, imageData, psdImage.compression, null, psdImage.layerAndMaskInfo.getLayers().length == 0);
                    psdImage.layerAndMaskInfo = null;
                    psdImage.imageData = null;
                    psdImage.imageResources = null;
                }
                finally {
                    this.endBatch(true);
                }
            }
        }
        finally {
            psdImage.close();
        }
    }

    /**
     * Uses the raw data handler when one is set, and otherwise resizeInternal. The whole step runs
     * inside a batch under lockObject.
     */
    @Override
    public void resize(final int n, final int n2, final int n3) {
        try {
            synchronized (this.lockObject) {
                try {
                    this.beginBatch(true);
                    if (this.getRawDataHandler() != null) {
                        this.getRawDataHandler().resizeImage(n, n2, n3);
                    }
                    else {
                        this.resizeInternal(n, n2, n3);
                    }
                    this.endOperation(true);
                }
                finally {
                    this.endOperation(true);
                }
            }
        }
        finally {
            this.endBatch(true);
        }
    }

    /**
     * Resizes each layer to height n. The canvas takes height n and the widest of the header width
     * and the layer widths. For example, a header width of 200 with layers 180 and 240 wide gives
     * width 240.
     */
    @Override
    public void resizeHeightProportionally(final int n, final ResizeMode resizeMode) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            final PsdLayer[] layers = this.getLayersInternal();
            if (layers.length > 0) {
                int width = this.header.getWidth();
                for (PsdLayer psdLayer : layers) {
                    psdLayer.resizeHeightProportionally(n, resizeMode);
                    if (psdLayer.getWidth() > width) {
                        width = psdLayer.getWidth();
                    }
                }
                this.setDimensions(width, n);
            }
        }
    }

    /**
     * Same width rule as the ResizeMode overload, passing the int mode through to each layer.
     */
    @Override
    public void resizeHeightProportionally(final int n, final int n2) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            final PsdLayer[] layers = this.getLayersInternal();
            if (layers.length > 0) {
                int width = this.header.getWidth();
                for (PsdLayer psdLayer : layers) {
                    psdLayer.resizeHeightProportionally(n, n2);
                    if (psdLayer.getWidth() > width) {
                        width = psdLayer.getWidth();
                    }
                }
                this.setDimensions(width, n);
            }
        }
    }

    /**
     * Mirror of the height case: the width becomes n and the height is the largest of the header
     * height and every resized layer's height.
     */
    @Override
    public void resizeWidthProportionally(final int n, final ResizeMode resizeMode) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            final PsdLayer[] layers = this.getLayersInternal();
            if (layers.length > 0) {
                int height = this.header.getHeight();
                for (PsdLayer psdLayer : layers) {
                    psdLayer.resizeWidthProportionally(n, resizeMode);
                    if (psdLayer.getHeight() > height) {
                        height = psdLayer.getHeight();
                    }
                }
                this.setDimensions(n, height);
            }
        }
    }

    /**
     * Same height rule as the ResizeMode overload, with the int mode passed to each layer.
     */
    @Override
    public void resizeWidthProportionally(final int n, final int n2) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            final PsdLayer[] layers = this.getLayersInternal();
            if (layers.length > 0) {
                int height = this.header.getHeight();
                for (PsdLayer psdLayer : layers) {
                    psdLayer.resizeWidthProportionally(n, n2);
                    if (psdLayer.getHeight() > height) {
                        height = psdLayer.getHeight();
                    }
                }
                this.setDimensions(n, height);
            }
        }
    }

    /**
     * Images that use simple rendering (no layers, or color mode 2 or 8) are dithered by the base
     * raster code. Otherwise each layer is dithered on its own with the same palette.
     */
    @Override
    public void dither(final int n, final int n2, final ColorPalette colorPalette) {
        synchronized (this.lockObject) {
            try {
                this.beginAccess();
                this.verifyNotDisposed();
                synchronized (this.syncRoot) {
                    if (this.usesSimpleRendering()) {
                        this.endAccess();
                        super.dither(n, n2, colorPalette);
                        return;
                    }
                    final PsdLayer[] layers = this.getLayersInternal();
                    for (PsdLayer layer : layers) {
                        layer.dither(n, n2, colorPalette);
                    }
                }
            }
            finally {
                this.endAccess();
            }
        }
    }

    /**
     * Like the other pixel operations below, this chooses between the base implementation and a
     * per-layer loop through usesSimpleRendering, holding syncRoot throughout.
     */
    @Override
    public void binarizeOtsu() {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            if (this.usesSimpleRendering()) {
                this.endAccess();
                super.binarizeOtsu();
                return;
            }
            final PsdLayer[] layers = this.getLayersInternal();
            for (PsdLayer layer : layers) {
                layer.binarizeOtsu();
            }
        }
    }

    @Override
    public void binarizeBradley(final double n, final int n2) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            if (this.usesSimpleRendering()) {
                this.endAccess();
                super.binarizeBradley(n, n2);
                return;
            }
            final PsdLayer[] layers = this.getLayersInternal();
            for (PsdLayer layer : layers) {
                layer.binarizeBradley(n, n2);
            }
        }
    }

    /**
     * Passes -1 as the second argument to the two-argument overload.
     */
    @Override
    public void binarizeBradley(final double n) {
        this.binarizeBradley(n, -1);
    }

    @Override
    public void adjustBrightness(final int n) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            if (this.usesSimpleRendering()) {
                this.endAccess();
                super.adjustBrightness(n);
                return;
            }
            final PsdLayer[] layers = this.getLayersInternal();
            for (PsdLayer layer : layers) {
                layer.adjustBrightness(n);
            }
        }
    }

    @Override
    public void adjustGamma(final float n) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            if (this.usesSimpleRendering()) {
                this.endAccess();
                super.adjustGamma(n);
                return;
            }
            final PsdLayer[] layers = this.getLayersInternal();
            for (PsdLayer layer : layers) {
                layer.adjustGamma(n);
            }
        }
    }

    @Override
    public void adjustContrast(final float n) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            if (this.usesSimpleRendering()) {
                this.endAccess();
                super.adjustContrast(n);
                return;
            }
            final PsdLayer[] layers = this.getLayersInternal();
            for (PsdLayer layer : layers) {
                layer.adjustContrast(n);
            }
        }
    }

    @Override
    public void adjustGamma(final float n, final float n2, final float n3) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            if (this.usesSimpleRendering()) {
                this.endAccess();
                super.adjustGamma(n, n2, n3);
                return;
            }
            final PsdLayer[] layers = this.getLayersInternal();
            for (PsdLayer layer : layers) {
                layer.adjustGamma(n, n2, n3);
            }
        }
    }

    @Override
    public void binarizeFixed(final byte b) {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            if (this.usesSimpleRendering()) {
                this.endAccess();
                super.binarizeFixed(b);
                return;
            }
            final PsdLayer[] layers = this.getLayersInternal();
            for (PsdLayer layer : layers) {
                layer.binarizeFixed(b);
            }
        }
    }

    @Override
    public void grayscale() {
        this.verifyNotDisposed();
        synchronized (this.syncRoot) {
            if (this.usesSimpleRendering()) {
                this.endAccess();
                super.grayscale();
                return;
            }
            final PsdLayer[] layers = this.getLayersInternal();
            for (PsdLayer layer : layers) {
                layer.grayscale();
            }
        }
    }

    /**
     * The rectangle is cloned for each call, so a layer that changes its argument does not affect
     * the next layer.
     */
    @Override
    public void filter(final Rectangle2 rectangle2, final Settings settings) {
        synchronized (this.lockObject) {
            try {
                this.beginAccess();
                this.verifyNotDisposed();
                synchronized (this.syncRoot) {
                    if (this.usesSimpleRendering()) {
                        this.endAccess();
                        super.filter(rectangle2.Clone(), settings);
                        return;
                    }
                    final PsdLayer[] layers = this.getLayersInternal();
                    for (PsdLayer layer : layers) {
                        layer.filter(rectangle2.Clone(), settings);
                    }
                }
            }
            finally {
                this.endAccess();
            }
        }
    }

    /**
     * There is no simple-rendering branch here, so a layerless image is left unchanged.
     */
    @Override
    public void replaceColor(final int n, final byte b, final int n2) {
        this.verifyNotDisposed();
        final PsdLayer[] layers = this.getLayers();
        for (PsdLayer layer : layers) {
            layer.replaceColor(n, b, n2);
        }
    }

    @Override
    public void replaceNonTransparentColors(final int n) {
        this.verifyNotDisposed();
        final PsdLayer[] layers = this.getLayers();
        for (PsdLayer layer : layers) {
            layer.replaceNonTransparentColors(n);
        }
    }

    /**
     * The palette is copied before the header check, but without a header (for example after
     * release) a NullReferenceException is thrown instead of returning partial options.
     */
    public final PsdOptions createOptions() {
        final PsdOptions psdOptions = new PsdOptions();
        psdOptions.setPalette(this.getPalette());
        if (this.header != null) {
            psdOptions.setChannelBitsCount(this.header.getBitsPerChannel());
            psdOptions.setChannelsCount(this.header.getChannels());
            psdOptions.setColorMode(this.header.getColorMode());
            psdOptions.setVersion((int)this.header.getVersion());
            psdOptions.setCompressionMethod(this.getImageDataCompression());
            psdOptions.setResources(this.getResources());
            return psdOptions;
        }
        throw new NullReferenceException("Can not get correct options, as header is not initialized");
    }

    /**
     * Public path to the private block-based constructor, used when blocks have been parsed
     * elsewhere.
     */
    public static PsdImage createImage(final PsdHeader psdHeader, final ColorDataBlock colorDataBlock, final ImageResourcesBlock imageResourcesBlock, final PsdImageWriter psdImageWriter, final ImageDataBlock imageDataBlock, final ColorPalette colorPalette, final int n, final ImageDataOptions imageDataOptions, final boolean b) {
        return new PsdImage(psdHeader, colorDataBlock, imageResourcesBlock, psdImageWriter, imageDataBlock, colorPalette, n, imageDataOptions, b);
    }

    /**
     * Returns the existing blocks plus the new one at the end. With the boolean true, blocks whose
     * signature matches the new block are dropped first. For example, [R1 sig a, R2 sig b] plus a
     * new sig-b block gives [R1, new], or [R1, R2, new] with false. A null array throws.
     */
    public static ResourceBlock2[] mergeResources(final ResourceBlock2[] array, final ResourceBlock2 resourceBlock2, final boolean b) {
        if (array != null) {
            final ItemList<ResourceBlock2> list = new ItemList<ResourceBlock2>();
            if (resourceBlock2 != null) {
                for (ResourceBlock2 obj : array) {
                    if (!b || resourceBlock2.getSignature() != obj.getSignature()) {
                        list.addItem(obj);
                    }
                }
                list.addItem(resourceBlock2);
            }
            return list.toArray(new ResourceBlock2[0]);
        }
        throw new ArgumentNullException("resources");
    }

    /**
     * Every block is required. Any null throws ArgumentNullException before a field is assigned,
     * so a failed call leaves the previous blocks in place.
     */
    public final void initialize(final PsdHeader header, final ColorDataBlock colorData, final ImageResourcesBlock imageResources, final PsdImageWriter layerAndMaskInfo, final ImageDataBlock imageData, final int compression, final ImageDataOptions imageDataOptions, final boolean b) {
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
        this.header = header;
        this.colorData = colorData;
        this.imageResources = imageResources;
        this.layerAndMaskInfo = layerAndMaskInfo;
        // Load options go to the layer section before anything reads its layers.
        this.layerAndMaskInfo.setLoadOptions(imageDataOptions);
        this.imageData = imageData;
        this.compression = compression;
        // A PageTransformer is registered as an operation recorder on every initialize, so
        // reloadFromOptions adds one more each time it runs.
        this.addOperationRecorder(new PageTransformer(this));
        this.setUseRawData(false);
        this.psdLayerManager = PsdLayerManager.create(this);
        // Each parsed layer gets this image as owner, and then the first layer becomes active.
        if (this.layerAndMaskInfo.getLayers().length > 0) {
            for (int i = 0; i < this.layerAndMaskInfo.getLayers().length; ++i) {
                this.layerAndMaskInfo.getLayers()[i].setOwner(this);
            }
            this.setActiveLayer(this.layerAndMaskInfo.getLayers()[0]);
        }
        // An embedded profile is used only when it matches the color mode. Mode 4 with a CMYK
        // profile goes into secondaryLoader, mode 3 with an RGB profile into primaryLoader, and
        // mode 1 with a gray profile into tertiaryLoader, each paired with a system default. A
        // mismatched profile leaves all three loaders unchanged.
        if (this.imageResources != null && this.imageResources.getResources() != null) {
            final ColorProfileResource[] array = {null};
            final boolean value = this.imageResources.tryGet(ColorProfileResource.class, array);
            final ColorProfileResource colorProfileResource = array[0];
            if (value) {
                // the embedded profile is used only if it matches the color mode
                final MemoryStream2 stream = colorProfileResource.getStream();
                final short colorMode = this.header.getColorMode();
                if (colorMode == 4 && ProfileChecker.matchesCmyk(stream)) {
                    this.secondaryLoader = new StreamSource2(stream);
                    this.primaryLoader = SystemDefaults.getLoader();
                }
                else if (colorMode == 3 && ProfileChecker.matchesRgb(stream)) {
                    this.primaryLoader = new StreamSource2(stream);
                    this.secondaryLoader = SystemDefaults.getLoaderAlt();
                }
                else if (colorMode == 1 && ProfileChecker.matchesGray(stream)) {
                    this.tertiaryLoader = new StreamSource2(stream);
                    this.primaryLoader = SystemDefaults.getLoader();
                }
            }
            final CaptionResource[] array2 = {null};
            final boolean value2 = this.imageResources.tryGet(CaptionResource.class, array2);
            final CaptionResource captionResource = array2[0];
            if (value2) {
                this.xmpData = captionResource.getCaption();
            }
        }
        // Built from the loaders chosen just above, so the profile routing must come first.
        final DataLoader loader = this.imageData.createLoader(this.secondaryLoader, this.primaryLoader, imageDataOptions);
        this.metadataChanged = false;
        if (imageDataOptions != null && TypeHelper.isInstance(imageDataOptions, DecoderOptions.class)) {
            this.metadataChanged = ((DecoderOptions)imageDataOptions).getFlag();
        }
        // When the caller says there are no layers, or the decoder flag is set, the image-data
        // loader itself becomes the recorder. Otherwise an ImageDataProvider for this image is
        // registered. No recorder is added when createLoader returns null.
        if (b || this.metadataChanged) {
            if (loader != null) {
                this.addOperationRecorder(loader);
            }
        }
        else if (loader != null) {
            this.addOperationRecorder(new ImageDataProvider(this));
        }
        // Built last, from the layer info of the layer section assigned above.
        this.layerManager = new LayerManager(this, this.getLayerAndMaskInfo().getLayerInfo());
    }

    /**
     * Returns the first layer, or the image itself when there are none.
     */
    @Override
    public ImageBase getFirstImage() {
        final PsdLayer[] layers = this.getLayers();
        if (layers.length > 0) {
            return layers[0];
        }
        return this;
    }

    /**
     * The scan keeps the index of the last ObjectMarkerResource. A copy one element shorter is
     * built with that single entry skipped and the others kept in order.
     */
    public final void removeMarkerBlocks() {
        if (this.getLayerResources() != null) {
            int n = -1;
            for (int i = 0; i < this.getLayerResources().length; ++i) {
                if (TypeHelper.isInstance(this.getLayerResources()[i], ObjectMarkerResource.class)) {
                    n = i;
                }
            }
            if (n != -1) {
                final LayerResource[] array = new LayerResource[this.getLayerResources().length - 1];
                int n2 = 0;
                for (int l = 0; l < this.getLayerResources().length; ++l) {
                    if (l != n) {
                        array[n2++] = this.getLayerResources()[l];
                    }
                }
                this.setLayerResources(array);
            }
        }
    }

    /**
     * Layers receive the source before the base class does.
     */
    @Override
    public void setSource(final Object obj) {
        final PsdLayer[] layers = this.getLayers();
        for (PsdLayer layer : layers) {
            layer.setSource(obj);
        }
        super.setSource(obj);
    }

    /**
     * prepareLayerList may add a Background layer to an empty list first, so n refers to the list
     * after that step. For example, an empty image with n=1 gives [Background, L], and n=0 gives
     * [L, Background].
     */
    public final void insertLayerAt(final int n, final PsdLayer psdLayer) {
        final ItemList<PsdLayer> list = this.prepareLayerList(psdLayer);
        list.insertItem(n, psdLayer);
        this.layerAndMaskInfo.setLayers(list.toArray(new PsdLayer[0]));
    }

    /**
     * Compares with ObjectUtils.equals and inserts right after the first match. The exception is
     * thrown only after lockObject has been released.
     */
    public final void insertLayerAfter(final PsdLayer psdLayer, final PsdLayer psdLayer2) {
        synchronized (this.lockObject) {
            final PsdLayer[] layers = this.getLayersInternal();
            for (int length = layers.length, i = 0; i < length; ++i) {
                if (ObjectUtils.equals(layers[i], psdLayer)) {
                    this.insertLayerAt(i + 1, psdLayer2);
                    return;
                }
            }
        }
        throw new ImageException(StringUtils.concat(new String[] { "Layer ", psdLayer.getName(), " is not found." }));
    }

    /**
     * Exports the whole image. The options, rectangle and polyline are not used to build a
     * sub-image.
     */
    @Override
    protected ImageBase getImage2Export(final ImageOptionsBase imageOptionsBase, final Rectangle2 rectangle2, final PolylineRecord polylineRecord) {
        return this;
    }

    /**
     * imageData is nulled before setLayersInternal(null), so the layer list is cleared without
     * building a replacement data loader. layerAndMaskInfo is still set at that point and is
     * nulled only afterwards.
     */
    @Override
    protected void releaseManagedResources() {
        final PsdLayer[] layers = this.getLayersInternal();
        for (PsdLayer layer : layers) {
            layer.close();
        }
        this.imageData = null;
        this.setLayersInternal((PsdLayer[])null);
        this.colorData = null;
        this.header = null;
        this.imageResources = null;
        this.layerAndMaskInfo = null;
        this.endAccess();
        super.releaseManagedResources();
    }

    /**
     * If the header is still validated and a data stream container exists, the original bytes are
     * copied out unchanged and nothing is rebuilt. Otherwise palette, caption and smart-object
     * resources are refreshed, the blocks are written in order, and the composited pixels follow
     * through a raw data writer.
     */
    @Override
    protected void saveData(final Stream2 stream2) {
        synchronized (this.getSyncObject()) {
            // Runs before the copy-through branch, so the metadata refresh happens even when the
            // original bytes are reused.
            this.updateMetadata();
            final OffsetStream offsetStream = new OffsetStream(stream2);
            try {
                synchronized (offsetStream.getSyncRoot()) {
                    if (this.header.isValidated()) {
                        final OffsetStream dataStreamContainer = this.getDataStreamContainer();
                        if (dataStreamContainer != null) {
                            dataStreamContainer.setPosition(0L);
                            StreamUtils.copyStream(dataStreamContainer, offsetStream);
                            return;
                        }
                    }
                    final ColorPalette palette = this.getPalette();
                    // Palette resources are rebuilt only when the compact flag differs from the
                    // one recorded at the last rebuild.
                    if (palette != null && this.compactPalette != palette.isCompactPalette()) {
                        this.updatePaletteResources(palette);
                    }
                    if (this.xmpData != null) {
                        final CaptionResource captionResource = new CaptionResource();
                        captionResource.setCaption(this.xmpData);
                        this.setResources(mergeResources(this.getResources(), captionResource, true));
                    }
                    // A smart-object holder is created only when layer info exists and the
                    // resources have none. An existing holder is always refreshed before writing.
                    final SmartObjectHolder[] array = {null};
                    this.imageResources.tryGet(SmartObjectHolder.class, array);
                    SmartObjectHolder smartObjectHolder = array[0];
                    if (this.layerAndMaskInfo.getLayerInfo().getCount() > 0 && smartObjectHolder == null) {
                        smartObjectHolder = new SmartObjectHolder();
                        smartObjectHolder.setLayerAndMaskInfo(this.layerAndMaskInfo);
                        this.imageResources.addHolder(smartObjectHolder);
                    }
                    if (smartObjectHolder != null) {
                        smartObjectHolder.updateSmartObjects();
                    }
                    // The write order is header, color data, image resources, layer-and-mask
                    // section, then the image data block header.
                    this.header.writeTo(offsetStream);
                    this.colorData.writeTo(offsetStream);
                    this.imageResources.writeTo(offsetStream, this.compression);
                    this.layerAndMaskInfo.writeTo(offsetStream, this.header.getBitsPerChannel(), palette, this.header, -1);
                    this.imageData.writeTo(offsetStream);
                    // Pixel data starts at the current stream position, directly after the blocks.
                    // The writer is chosen by color mode, compression method and bits per channel.
                    final RawDataWriter rawDataWriter = CodecRegistry2.createWriter(new ChannelFormat(this.header.getColorMode(), this.imageData.getCompressionMethod(), this.header.getBitsPerChannel()), offsetStream, offsetStream.getPosition(), this.header, this.getPalette());
                    try {
                        final ArgbPixelWriter pixelWriter = new ArgbPixelWriter(this.getLayers(), this.getBounds(), this.header, rawDataWriter, this);
                        try {
                            pixelWriter.setState(this.getRenderState());
                            this.loadPartialArgb32Pixels(this.getBounds(), pixelWriter);
                            // The output is sized to the length the writer reports once every
                            // pixel has passed through it.
                            offsetStream.setLength(rawDataWriter.length());
                        }
                        finally {
                            pixelWriter.dispose();
                        }
                    }
                    finally {
                        if (rawDataWriter != null) {
                            rawDataWriter.dispose();
                        }
                    }
                }
            }
            finally {
                offsetStream.close();
            }
        }
    }

    /**
     * The base class reports a new size, and it is stored straight into the header, which getWidth
     * and getHeight read.
     */
    @Override
    protected void updateDimensions(final int width, final int height) {
        this.header.setWidth(width);
        this.header.setHeight(height);
    }

    /**
     * Resources and color data are rebuilt from the new palette before the base class handles the
     * change.
     */
    @Override
    protected void onPaletteChanged(final ColorPalette oldPalette, final ColorPalette newPalette) {
        this.updatePaletteResources(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Moves the layer's block bounds by minus the crop origin. For example, bounds at (40, 25)
     * with a crop at (10, 5) move to (30, 20). A layer without a block is left alone.
     */
    private void offsetMask(final PsdLayer psdLayer, final Rectangle2 rectangle2) {
        synchronized (this.lockObject) {
            try {
                this.beginBatch(true);
                final PsdBlock psdBlock = psdLayer.getPsdBlock();
                if (psdBlock != null) {
                    final Rectangle2 clone = psdBlock.getBlockBounds().Clone();
                    clone.offset(-rectangle2.getLeft(), -rectangle2.getTop());
                    psdBlock.setBlockBounds(clone.Clone());
                }
            }
            finally {
                this.endBatch(true);
            }
        }
    }

    /**
     * Iterates over a clone of the block array, and each PathsHolder is transformed against the
     * current canvas size.
     */
    private void transformLayerPaths(final PsdLayer psdLayer, final Rectangle2 rectangle2) {
        synchronized (this.lockObject) {
            try {
                this.beginBatch(true);
                for (LayerResource layerResource : (LayerResource[])psdLayer.getBlocks().clone()) {
                    if (TypeHelper.isInstance(layerResource, PathsHolder.class)) {
                        new PathTransformer((PathsHolder)layerResource, this.getWidth(), this.getHeight()).transform(rectangle2.Clone());
                    }
                }
            }
            finally {
                this.endBatch(true);
            }
        }
    }

    /**
     * Same transform as for layer paths, applied to path holders among the image resources.
     */
    private void transformPaths(final Rectangle2 rectangle2) {
        synchronized (this.lockObject) {
            try {
                this.beginBatch(true);
                for (ResourceBlock2 resourceBlock2 : this.getResources()) {
                    if (TypeHelper.isInstance(resourceBlock2, PathsHolder.class)) {
                        new PathTransformer((PathsHolder)resourceBlock2, this.getWidth(), this.getHeight()).transform(rectangle2.Clone());
                    }
                }
            }
            finally {
                this.endBatch(true);
            }
        }
    }

    /**
     * Non-text layers return early, and the finally still ends the batch. The transform's centre
     * uses integer halves of the canvas, so a width of 101 gives 50. The text matrix is cloned,
     * offset by the crop rectangle and written back.
     */
    private void transformTextMatrix(final PsdLayer psdLayer, final Rectangle2 rectangle2) {
        synchronized (this.lockObject) {
            try {
                this.beginBatch(true);
                final TextItem textItem = TypeHelper.cast(psdLayer, TextItem.class);
                if (textItem == null) {
                    return;
                }
                final RotateFlipTransform rotateFlipTransform = new RotateFlipTransform(this.getWidth() / 2, this.getHeight() / 2);
                rotateFlipTransform.setTransformMatrix((double[])textItem.getMatrix().clone());
                rotateFlipTransform.offsetBy(rectangle2);
                textItem.setMatrix(rotateFlipTransform.getResultMatrix());
            }
            finally {
                this.endBatch(true);
            }
        }
    }

    /**
     * An empty image yields 2. Otherwise the result is the highest LayerIdResource id plus one.
     * For example, ids 3 and 7 give 8.
     */
    private int nextLayerIndex() {
        int maxLayerId;
        if (this.getLayers().length > 0) {
            maxLayerId = this.getMaxLayerId();
        }
        else {
            maxLayerId = 1;
        }
        return maxLayerId + 1;
    }

    /**
     * Shared by every creator. The list from prepareLayerList gets the layer at its end and then
     * replaces the stored layers.
     */
    private void appendLayer(final PsdLayer psdLayer) {
        final ItemList<PsdLayer> list = this.prepareLayerList(psdLayer);
        list.addItem(psdLayer);
        this.layerAndMaskInfo.setLayers(list.toArray(new PsdLayer[0]));
    }

    /**
     * An empty image first gets a Background layer holding its current pixels, and an
     * ImageDataProvider is registered. The new layer is then given its owner, and its id and name
     * resources are filled in.
     */
    private ItemList<PsdLayer> prepareLayerList(final PsdLayer psdLayer) {
        final ItemList<PsdLayer> list = new ItemList<PsdLayer>(ArrayUtils.toList(this.layerAndMaskInfo.getLayers()));
        if (list.isEmpty()) {
            // an image without layers gets its current pixels as a background layer first
            final PsdLayer backgroundLayer = this.createBackgroundLayer();
            final Rectangle2 bounds = this.getBounds();
            backgroundLayer.savePixels(bounds, this.loadPixels(bounds));
            backgroundLayer.setOwner(this);
            list.addItem(backgroundLayer);
            this.addOperationRecorder(new ImageDataProvider(this));
        }
        psdLayer.setOwner(this);
        this.initLayerResources(psdLayer);
        return list;
    }

    /**
     * Always uses id 1, which is the id an empty image gets for the Background layer that
     * prepareLayerList creates.
     */
    protected final PsdLayer createBackgroundLayer() {
        return this.createBackgroundLayerWithId(1);
    }

    /**
     * The layer is named "Background" and spans the full canvas from the origin.
     */
    private PsdLayer createBackgroundLayerWithId(final int n) {
        return newLayerInternal(n, "Background", this.getWidth(), this.getHeight(), false);
    }

    protected static PsdLayer newLayer(final int n, final String s, final int n2, final int n3) {
        return newLayerInternal(n, s, n2, n3, false);
    }

    /**
     * The bounds always start at (0, 0). The boolean is passed unchanged to ImageLayerFactory.
     */
    private static PsdLayer newLayerInternal(final int n, final String s, final int n2, final int n3, final boolean b) {
        return ImageLayerFactory.createImageLayer(n, s, new Rectangle2(0, 0, n2, n3), b);
    }

    /**
     * True for color modes 2 and 8, whose constructors require a palette, and for images without
     * layers.
     */
    private boolean usesSimpleRendering() {
        final PsdLayer[] layers = this.getLayersInternal();
        return this.header.getColorMode() == 2 || this.header.getColorMode() == 8 || layers.length == 0;
    }

    /**
     * Takes the size and palette from the source image. For modes 2 and 8 the palette is converted
     * to indexed form, and its bytes go into the color data. The source then becomes the operation
     * recorder, and if anything throws before that, the source is disposed here.
     */
    private void initFromSource(final ImageSource imageSource, final short colorMode, final short bitsPerChannel, final short channels, final int compression, final short compression2) {
        this.setUseRawData(false);
        boolean b = true;
        try {
            synchronized (this.getSyncObject()) {
                final ColorPalette palette = imageSource.getImage().getPalette();
                // Modes 2 and 8 cannot be built without a palette, and this check runs before any
                // block is created.
                if ((colorMode == 2 || colorMode == 8) && palette == null) {
                    throw new ImageException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
                }
                this.header = new PsdHeader();
                this.header.setBitsPerChannel(bitsPerChannel);
                this.header.setChannels(channels);
                this.header.setColorMode(colorMode);
                this.header.setHeight(imageSource.getImage().getHeight());
                this.header.setWidth(imageSource.getImage().getWidth());
                this.header.validate();
                this.colorData = new ColorDataBlock();
                ColorPalette colorPalette;
                if (colorMode == 2 || colorMode == 8) {
                    final IndexedPalette indexed = PaletteUtils.toIndexed(palette);
                    this.colorData.setData(indexed.getPaletteBytes());
                    colorPalette = indexed;
                }
                else {
                    colorPalette = palette;
                }
                this.imageResources = new ImageResourcesBlock();
                this.imageResources.setResources(PaletteUtils.buildResources(this.imageResources.getResources(), colorPalette, compression).toArray(new ResourceBlock2[0]));
                this.layerAndMaskInfo = new PsdImageWriter();
                this.imageData = new ImageDataBlock();
                this.imageData.setCompression(compression2);
                this.compression = compression;
                this.setOperationRecorder(imageSource);
                this.setPalette(imageSource.getImage().getPalette());
                b = false;
            }
        }
        finally {
            if (b) {
                imageSource.dispose();
            }
        }
    }

    /**
     * Only the first LayerIdResource of each layer counts, and layers without one add nothing. An
     * empty or missing layer section returns 2, while layers that all lack ids return 0.
     */
    private int getMaxLayerId() {
        if (this.layerAndMaskInfo == null || this.layerAndMaskInfo.getLayers().length == 0) {
            return 2;
        }
        int max = 0;
        for (PsdLayer psdLayer : this.layerAndMaskInfo.getLayers()) {
            if (psdLayer.getBlocks() != null) {
                for (LayerResource layerResource : psdLayer.getBlocks()) {
                    if (TypeHelper.isInstance(layerResource, LayerIdResource.class)) {
                        max = MathHelper.max(max, ((LayerIdResource)layerResource).getId());
                        break;
                    }
                }
            }
        }
        return max;
    }

    /**
     * Walks backwards so that removing an item never shifts an index still to be visited.
     * setLayers runs only if at least one adjustment layer was found.
     */
    private void removeAdjustmentLayers() {
        boolean b = false;
        final ItemList<PsdLayer> list = new ItemList<PsdLayer>(ArrayUtils.toList(this.getLayers()));
        for (int i = list.size() - 1; i >= 0; --i) {
            final PsdLayer psdLayer = list.get_Item(i);
            if (TypeHelper.isInstance(psdLayer, AdjustmentLayer.class)) {
                list.removeItem(psdLayer);
                b = true;
            }
        }
        if (b) {
            this.setLayers(list.toArray(new PsdLayer[0]));
        }
    }

    /**
     * Writes the size into the header and registers an ImageDataProvider, both within one batch
     * under lockObject.
     */
    private void setDimensions(final int width, final int height) {
        synchronized (this.lockObject) {
            try {
                this.beginBatch(true);
                this.header.setWidth(width);
                this.header.setHeight(height);
                this.addOperationRecorder(new ImageDataProvider(this));
            }
            finally {
                this.endBatch(true);
            }
        }
    }

    /**
     * Same block setup as initFromSource, but the size comes from the arguments and a
     * PageTransformer is the recorder. For modes 2 and 8 the image palette becomes the indexed
     * form.
     */
    private void initNew(final int n, final int n2, final ColorPalette colorPalette, final short colorMode, final short bitsPerChannel, final short channels, final int compression, final short compression2) {
        synchronized (this.getSyncObject()) {
            if ((colorMode == 2 || colorMode == 8) && colorPalette == null) {
                throw new ImageException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
            }
            ColorPalette resourcePalette = colorPalette;
            this.header = new PsdHeader();
            this.header.setBitsPerChannel(bitsPerChannel);
            this.header.setChannels(channels);
            this.header.setColorMode(colorMode);
            this.header.setHeight(n2);
            this.header.setWidth(n);
            this.header.validate();
            this.addOperationRecorder(new PageTransformer(this));
            this.colorData = new ColorDataBlock();
            if (colorMode == 2 || colorMode == 8) {
                final IndexedPalette indexed = PaletteUtils.toIndexed(colorPalette);
                this.colorData.setData(indexed.getPaletteBytes());
                resourcePalette = indexed;
            }
            this.imageResources = new ImageResourcesBlock();
            this.imageResources.setResources(PaletteUtils.buildResources(this.imageResources.getResources(), resourcePalette, compression).toArray(new ResourceBlock2[0]));
            this.layerAndMaskInfo = new PsdImageWriter();
            this.imageData = new ImageDataBlock();
            this.imageData.setCompression(compression2);
            this.compression = compression;
            this.setPalette(resourcePalette);
        }
    }

    /**
     * A null palette clears the color data to an empty array and leaves compactPalette unchanged.
     * A non-null palette is converted to indexed form, and its compact flag is recorded for
     * saveData's check.
     */
    private void updatePaletteResources(final ColorPalette colorPalette) {
        IndexedPalette indexed = null;
        if (colorPalette != null) {
            indexed = PaletteUtils.toIndexed(colorPalette);
            this.compactPalette = colorPalette.isCompactPalette();
        }
        final ItemList<ResourceBlock2> buildResources = PaletteUtils.buildResources(this.imageResources.getResources(), indexed, this.compression);
        final byte[] array = (indexed == null) ? new byte[0] : indexed.getPaletteBytes();
        this.imageResources.setResources(buildResources.toArray(new ResourceBlock2[0]));
        this.colorData.setData(array);
    }

    /**
     * An id of 0 or less is replaced with nextLayerIndex. An empty name becomes "Layer N" using
     * that id, or "New layer" when the layer has no id resource and the value stays -1. For
     * example, id 0 with max id 4 gives id 5 and "Layer 5".
     */
    private void initLayerResources(final PsdLayer psdLayer) {
        int value = -1;
        final LayerIdResource[] array = {null};
        final boolean block = psdLayer.tryGetBlock(LayerIdResource.class, array);
        final LayerIdResource layerIdResource = array[0];
        if (block) {
            value = layerIdResource.getId();
            if (value <= 0) {
                final int next = this.nextLayerIndex();
                value = next;
                layerIdResource.setId(next);
            }
        }
        final StringResource[] array2 = {null};
        final boolean b = psdLayer.tryGetBlock(StringResource.class, array2) && StringUtils.isNullOrEmpty(array2[0].getText());
        final StringResource stringResource = array2[0];
        if (b) {
            String s;
            if (value <= 0) {
                s = "New layer";
            }
            else {
                s = StringUtils.concat(new String[] { "Layer ", Int32Helper.toString(value) });
            }
            stringResource.setText(s);
        }
        // Fill layers also need a LayerInfoResource among the image's layer resources, added once,
        // before their fill bounds are updated.
        final FillFormat fillFormat = TypeHelper.cast(psdLayer, FillFormat.class);
        if (fillFormat != null) {
            this.addLayerInfoMarker();
            fillFormat.updateFillBounds();
        }
    }

    /**
     * Does nothing if a LayerInfoResource is already present. Otherwise a new one bound to the
     * header is appended after the existing resources, and a null resource array counts as empty.
     */
    private void addLayerInfoMarker() {
        synchronized (this.lockObject) {
            LayerResource[] resources = this.getLayerResources();
            if (resources == null) {
                resources = new LayerResource[0];
            }
            for (LayerResource resource : resources) {
                if (resource instanceof LayerInfoResource) {
                    return;
                }
            }
            final LayerInfoResource layerInfoResource = new LayerInfoResource();
            layerInfoResource.setHeader(this.header);
            final LayerResource[] array2 = new LayerResource[resources.length + 1];
            for (int j = 0; j < array2.length; ++j) {
                if (j < resources.length) {
                    array2[j] = resources[j];
                }
                else {
                    array2[j] = layerInfoResource;
                }
            }
            this.setLayerResources(array2);
        }
    }
}
