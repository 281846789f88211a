package com.belvovio.viewer.internal.psd.image;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.PngEncoderSettings;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.imaging.core.ps.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.Color2;
import com.belvovio.viewer.internal.imaging.core.ps.IndexedPalette;
import com.belvovio.viewer.internal.imaging.core.ps.common.exceptions.ImageException;
import com.belvovio.viewer.internal.psd.resources.TextResource;
import com.belvovio.viewer.internal.psd.resources.LayerIdResource;
import com.belvovio.viewer.internal.psd.resources.TextDataResource;
import com.belvovio.viewer.internal.psd.resources.PatternsResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.ResourceBinding;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.psd.layer.LayerRecord;
import com.belvovio.viewer.internal.psd.layer.ResourceBlock2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.imaging.core.ps.formats.psd.resources.XmpDataRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.IntCountRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.TwoPointRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.FixedPoint;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.StreamRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.ShortArrayRecord;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtils;
import com.belvovio.viewer.internal.imaging.core.ps.internal.binary.BinaryCopier;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PageTransformer;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.BitsCodecFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerReader;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageBlendState;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.FontUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerTransformer;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ShapeTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.RotateFlipTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.LayerInfoWriter;
import com.belvovio.viewer.internal.imaging.core.ps.internal.psdwriter.PsdHeader;
import com.belvovio.viewer.internal.imaging.core.ps.internal.psdwriter.ColorData;
import com.belvovio.viewer.internal.imaging.core.ps.internal.psdwriter.ImageResources;
import com.belvovio.viewer.internal.imaging.core.ps.internal.psdwriter.ImageData;
import com.belvovio.viewer.internal.imaging.core.ps.internal.psdwriter.ValueCallback;
import com.belvovio.viewer.internal.imaging.core.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.ps.internal.runtime.MarkerAnnotation;
import com.belvovio.viewer.internal.imaging.core.ps.internal.runtime.ResourceAnnotation;
import com.belvovio.viewer.internal.imaging.core.ps.internal.streams.StreamSaver;
import com.belvovio.viewer.internal.imaging.core.ps.internal.streams.StreamSaveTarget;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.psd.PaletteHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd.LayerFactory2;
import com.belvovio.viewer.internal.c.a.ps.internal.psd.PsdDescriptorFactory;
import com.belvovio.viewer.internal.photoshop.layers.PsdLayerSync;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;
import com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.imaging.core.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.imaging.core.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.imaging.core.ps.color.ColorProfile;
import com.belvovio.viewer.internal.imaging.core.ps.filters.options.FilterOptions;
import com.belvovio.viewer.internal.imaging.core.ps.loading.DataLoadOptions;
import com.belvovio.viewer.internal.imaging.core.ps.internal.loaders.psd.PixelDataWriter;
import com.belvovio.viewer.internal.imaging.core.ps.internal.loaders.psd.PsdDataLoader;
import com.belvovio.viewer.internal.imaging.core.ps.formats.psd.layers.model.LayerModel;
import com.belvovio.viewer.internal.imaging.core.ps.formats.psd.layers.adjustment.AdjustmentLayer;

import java.io.OutputStream;

/**
 * Represents a Photoshop Image (PSD file)
 */
public final class PsdImage extends RasterImage2 {
    /**
     * The sync layers
     */
    public final Object syncLayers = new Object();
    /**
     * The PSD header
     */
    private PsdHeader psdHeader;
    private final Object syncRoot = new Object();
    private ResourceBinding layerPreview;
    /**
     * The color data
     */
    private ColorData colorData;
    /**
     * The image resources
     */
    private ImageResources imageResources;
    /**
     * The layer and mask info
     */
    private LayerInfoWriter layerAndMaskInfo;
    /**
     * The image data
     */
    private ImageData imageData;
    private int imageCompression;
    private ColorProfile rgbColorProfile;
    private ColorProfile cmykColorProfile;
    private ColorProfile grayColorProfile;
    private boolean rawDataMode;
    /**
     * The replacement font
     */
    private String replacementFont;
    /**
     * The active layer.
     */
    private PsdLayer activeLayer;
    private SmartObjectProvider smartObjectProvider;
    /**
     * Indicates if algorithm should take into account the palette based on if palette is compact.
     */
    private boolean compactPaletteFlag;
    private LayerModel renderContext;

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param width  The width of the image in pixels.
     * @param height The height of the image in pixels.
     */
    public PsdImage(int width, int height) {
        // Defaults are no palette, color mode 3, 8-bit depth and 4 channels. With no layers,
        // hasAlpha therefore reports an alpha channel.
        this(width, height, null, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param width            The desired width.
     * @param height           The desired height.
     * @param imagePalette     The image palette.
     * @param colorMode        The color mode.
     * @param bitDepth         The pixel bit depth.
     * @param channelsCount    The color channels count.
     * @param imageCompression Image resources compression.
     * @param dataCompression  The layer data compression.
     */
    public PsdImage(int width, int height, ColorPalette2 imagePalette, short colorMode, short bitDepth, short channelsCount, int imageCompression, short dataCompression) {
        replacementFont = getDefaultFontName();
        renderContext = null;

        initializeNew(width, height, imagePalette, colorMode, bitDepth, channelsCount, imageCompression, dataCompression);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param psdHeader        The PSD header.
     * @param colorData        The color data.
     * @param imageResources   The image resources.
     * @param layerAndMaskInfo The layer and mask information.
     * @param imageData        The image data.
     * @param imagePalette     The image palette.
     * @param imageCompression The image compression.
     * @param loadOptions      The load options.
     * @param onlyFlattenImage if set to <c>true</c> [create image loader].
     */
    private PsdImage(PsdHeader psdHeader, ColorData colorData, ImageResources imageResources, LayerInfoWriter layerAndMaskInfo, ImageData imageData, ColorPalette2 imagePalette, int imageCompression, ImageLoadOptions loadOptions, boolean onlyFlattenImage) {
        super(imagePalette);

        replacementFont = getDefaultFontName();
        renderContext = null;

        initializeFromParts(psdHeader, colorData, imageResources, layerAndMaskInfo, imageData, imageCompression, loadOptions, onlyFlattenImage);
    }

    /**
     * Creates the instance of new Psd Image.
     *
     * @param psdHeader        The PSD header.
     * @param colorData        The color data.
     * @param imageResources   The image resources.
     * @param layerAndMaskInfo The layer and mask info.
     * @param imageData        The image data.
     * @param imagePalette     The image palette.
     * @param imageCompression The image compression.
     * @param loadOptions      The load options.
     * @param onlyFlattenImage if set to <c>true</c> create image loader..
     * @return Instance of new Psd Image
     */
    public static PsdImage createInstance(PsdHeader psdHeader, ColorData colorData, ImageResources imageResources, LayerInfoWriter layerAndMaskInfo, ImageData imageData, ColorPalette2 imagePalette, int imageCompression, ImageLoadOptions loadOptions, boolean onlyFlattenImage) {
        return new PsdImage(psdHeader, colorData, imageResources, layerAndMaskInfo, imageData, imagePalette, imageCompression, loadOptions, onlyFlattenImage);
    }

    /**
     * Merges two resources arrays with a <paramref name="replaceOriginal" /> specified flag.
     *
     * @param originalResources Original resources.
     * @param resource          Resource to be merged into.
     * @param replaceOriginal   If False the <paramref name="resource" /> will be union to the array, otherwise it will replace original resource.
     * @return Merged array.
     */
    public static PsdResource[] mergeResources(PsdResource[] originalResources, PsdResource resource, boolean replaceOriginal) {
        // originalResources must be non-null even when resource is null.
        if (originalResources == null) {
            throw new ArgumentNullException("resources");
        }

        EntryIterable resourceList = new EntryIterable<PsdResource>();
        // A null resource returns an empty array, and the originals are not included. Otherwise
        // the new resource always goes last, and with replaceOriginal every entry with its id is
        // dropped. For example, ids [1, 2, 3] merged with a new 2 give [1, 3, new 2] when
        // replacing and [1, 2, 3, new 2] when not.
        if (resource != null) {
            for (PsdResource res : originalResources) {
                if (!replaceOriginal || resource.getResourceId() != res.getResourceId()) {
                    resourceList.addItem(res);
                }
            }

            resourceList.addItem(resource);
        }

        return (PsdResource[]) resourceList.toArray(new PsdResource[]{});
    }

    /**
     * Gets the XMP metadata of the image.
     */
    @Override
    public XmpMetadata getXmpData() {
        synchronized (syncLock) {
            return this.xmpData;
        }
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        synchronized (syncLock) {
            xmpData = value;
        }
    }

    /**
     * Gets the file format value of the image.
     */
    @Override
    public long getFileFormat() {
        return 64L;
    }

    /**
     * Determines whether the image or any of its layers has an alpha channel.
     */
    @Override
    public boolean hasAlpha() {
        // When layers exist, only the layers decide and the header's channel count is ignored.
        PsdLayer[] layers = getDataCache();
        if (layers != null && layers.length > 0) {
            for (int i = 0; i < layers.length; i++) {
                if (layers[i].hasAlpha()) {
                    return true;
                }
            }

            return false;
        }

        // an extra channel beyond the color channels is treated as alpha
        if (psdHeader.getColorMode() == 3 && psdHeader.getChannels() > 3) {
            return true;
        }

        if (psdHeader.getColorMode() == 4 && psdHeader.getChannels() > 4) {
            return true;
        }

        if (psdHeader.getColorMode() == 1 && psdHeader.getChannels() > 1) {
            return true;
        }

        return false;
    }

    /**
     * Gets or sets the vertical resolution.
     */
    @Override
    public double getVerticalResolution() {
        synchronized (getSyncLock()) {
            TwoPointRecord[] resolutionRecords = {null};
            boolean hasResolution = imageResources.tryGet(resolutionRecords);
            TwoPointRecord resolutionInfo = resolutionRecords[0];
            // Falls back to 72 when there is no ResolutionInfo resource. tryGet fills the
            // one-element array as an out parameter.
            if (hasResolution) {
                return resolutionInfo.getVerticalResolution().toDouble();
            }

            return 72.0;
        }
    }

    /**
     * Unlike the getter there is no fallback. Without a ResolutionInfo resource this throws
     * instead of creating one.
     */
    @Override
    public void setVerticalResolution(double value) {
        synchronized (getSyncLock()) {
            TwoPointRecord[] resolutionRecords = {null};
            boolean isMissing = !imageResources.tryGet(resolutionRecords);
            TwoPointRecord resolutionInfo = resolutionRecords[0];
            if (isMissing) {
                throw new ImageException("ResolutionInfo resource not found and can not set proper resolution");
            }

            resolutionInfo.setVerticalResolution(new FixedPoint(value));
        }
    }

    /**
     * Gets or sets the horizontal resolution.
     */
    @Override
    public double getHorizontalResolution() {
        synchronized (getSyncLock()) {
            TwoPointRecord[] resolutionRecords = {null};
            boolean hasResolution = imageResources.tryGet(resolutionRecords);
            TwoPointRecord resolutionInfo = resolutionRecords[0];
            if (hasResolution) {
                return resolutionInfo.getHorizontalResolution().toDouble();
            }

            return 72.0;
        }
    }

    /**
     * Unlike the getter there is no fallback. Without a ResolutionInfo resource this throws
     * instead of creating one.
     */
    @Override
    public void setHorizontalResolution(double value) {
        synchronized (getSyncLock()) {
            TwoPointRecord[] resolutionRecords = {null};
            boolean isMissing = !imageResources.tryGet(resolutionRecords);
            TwoPointRecord resolutionInfo = resolutionRecords[0];
            if (isMissing) {
                throw new ImageException("ResolutionInfo resource not found and can not set proper resolution");
            }

            resolutionInfo.setHorizontalResolution(new FixedPoint(value));
        }
    }

    public final ColorProfile getRgbColorProfile() {
        synchronized (getSyncLock()) {
            return this.rgbColorProfile;
        }
    }

    public final ColorProfile getCmykColorProfile() {
        synchronized (syncLock) {
            return this.cmykColorProfile;
        }
    }

    public final ColorProfile getGrayColorProfile() {
        synchronized (syncLock) {
            return this.grayColorProfile;
        }
    }

    /**
     * Gets color mode of the PSD image.
     */
    public final short getColorMode() {
        synchronized (syncLock) {
            return getPsdHeader().getColorMode();
        }
    }

    /**
     * Gets or sets the set of image resources associated with the image.
     */
    public final PsdResource[] getImageResources() {
        synchronized (syncLock) {
            return imageResources.getResources();
        }
    }

    public final void setImageResources(PsdResource[] value) {
        synchronized (syncLock) {
            imageResources.setResources(value);
        }
    }

    /**
     * Gets the width in pixels of this {@link PsdImage}.
     */
    @Override
    public int getWidth() {
        return getPsdHeader().getWidth();
    }

    /**
     * Gets the height in pixels of this {@link PsdImage}.
     */
    @Override
    public int getHeight() {
        return getPsdHeader().getHeight();
    }

    /**
     * Gets the bit-per-pixel value used for this {@link PsdImage} instance.
     */
    @Override
    public int getBitsPerPixel() {
        synchronized (syncLock) {
            // Channels times depth. For example, 3 channels of 8 bits give 24, and 3 channels of 16
            // bits give 48.
            return getPsdHeader().getChannels() * getPsdHeader().getDepth();
        }
    }

    /**
     * Gets the set of vector instructions with objects in model format.
     */
    public LayerModel getRenderContext() {
        // The model is built on first use and cached. saveData re-applies it only once it exists.
        if (renderContext == null)
            renderContext = PsdLayerSync.toModel(this);
        return renderContext;
    }

    /**
     * Gets the layers (as a managed array) of this {@link PsdImage} instance.
     */
    public final PsdLayer[] getDataCache() {
        // Returns null when there is no layer and mask info, as after disposal.
        return layerAndMaskInfo != null ? layerAndMaskInfo.getItems3() : null;
    }

    final void setLayerArray(PsdLayer[] value){
        if (this.layerAndMaskInfo != null) {
            this.layerAndMaskInfo.setItems(value);
        }

        // Clearing the layers falls back to a loader built from the flattened image data, which
        // becomes the tag.
        if (value == null && this.imageData != null) {
            this.setTag(imageData.createDataLoader(cmykColorProfile, rgbColorProfile, null));
        }
    }

    /**
     * Gets the layers of this {@link PsdImage} instance.
     */
    public final PsdLayer[] getLayers() {
        synchronized (syncLock) {
            return this.getDataCache();
        }
    }

    public final void setLayers(PsdLayer[] value) {
        synchronized (syncLock) {
            setLayerArray(value);

            if (value != null && value.length > 0) {
                // Only a non-empty layer array resizes the canvas and rebuilds the data loader.
                // Null or an empty array leaves the header size as it is.
                setDimensions(this.getWidth(), this.getHeight());
            }
        }
    }

    /**
     * Gets the layer infos.
     */
    public final ImageResource[] getLayerInfos() {
        synchronized (syncLock) {
            return layerAndMaskInfo.getResources();
        }
    }

    public final void setLayerInfos(ImageResource[] value) {
        synchronized (syncLock) {
            layerAndMaskInfo.setResources(value);
        }
    }

    /**
     * Sets the active layer.
     */
    public final void setActiveLayer(PsdLayer value) {
        synchronized (syncLock) {
            verifyNotDisposed();

            // A layer that belongs to another image is rejected. Null clears the active layer.
            if (value != null && value.getContainer() != this) {
                throw new ImageException("The active layer cannot be set as it belongs to another image.");
            }

            this.activeLayer = value;
        }
    }

    /**
     * Determines whether this instance is temporary.
     *
     * @return Value
     */
    @Override
    public boolean isTemporary() {
        // Returns true as soon as any layer is temporary, and false when there are no layers.
        for (int i = 0, n = getLayers().length; i < n; i++) {
            if (getLayers()[i].isTemporary()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the layer and mask information.
     */
    public final LayerInfoWriter getLayerAndMaskInfo() {
        synchronized (syncLock) {
            return layerAndMaskInfo;
        }
    }

    /**
     * Gets the name of the replacement font.
     */
    public final String getReplacementFont() {
        synchronized (getSyncRootObject()) {
            return replacementFont;
        }
    }

    final void setReplacementFont(String value) {
        synchronized (getSyncRootObject()) {
            replacementFont = value;
        }
    }

    /**
     * Gets PSD header.
     */
    public final PsdHeader getPsdHeader() {
        return psdHeader;
    }

    final void setPsdHeader(PsdHeader psdHeader) {
        this.psdHeader = psdHeader;
    }

    /**
     * Gets the synchronize root object.
     */
    public final Object getSyncRootObject() {
        // An image read from a stream shares its container's lock. A newly created image falls
        // back to the private syncRoot.
        return getDataStreamContainer() != null ? getDataStreamContainer().getSyncRoot() : syncRoot;
    }

    /**
     * Gets the native pixel data format of the image.
     */
    @Override
    public PixelFormat2 getRawDataFormat() {
        return psdHeader.getPixelFormat();
    }

    /**
     * Gets the version of image resource block.
     */
    public final int getResourceVersion() {
        // Without the record, 30 is returned.
        IntCountRecord[] countRecord = {null};
        boolean hasResource = imageResources.tryGet(countRecord);
        if (hasResource) {
            return countRecord[0].getValue();
        }

        return 30; //default value
    }

    /**
     * Gets smart object provider.
     */
    @ResourceAnnotation(name = "SmartObjectProvider", id = 0x1A)
    public final SmartObjectProvider getSmartObjectProvider() {
        return this.smartObjectProvider;
    }

    /**
     * Creates and appends the new PsdLayer to {@link PsdImage}.
     *
     * @return Instance of {@link PsdLayer}
     */
    public final PsdLayer createAndAddLayer() {
        // For example, with existing ids 1 and 4 the new layer gets id 5, is named "Layer 5", and
        // covers the full canvas from the origin.
        int nextLayerId = getNextLayerNumber();

        String nextLayerName = StringFormatter.concat(new String[]{"Layer ", IntFormatter.format(nextLayerId)});

        PsdLayer layer = createLayer(nextLayerId, nextLayerName, getWidth(), getHeight());
        this.addLayer(layer);
        return layer;
    }

    /**
     * Rotates the image around the center with proportional resizing.
     *
     * @param angle Number that specifies clockwise rotation angle in degrees.
     */
    @Override
    public void rotate(float angle) {
        synchronized (syncLock) {
            try {
                beginOperation();
                rotate(angle, true, Color2.getEmpty());
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Transposes the current image and all of its layers by the specified rotation angle.
     *
     * @param angle          Number that specifies clockwise rotation angle in degrees.
     * @param resizeProportionally Specifies that auto-resize of result image should be used to fit the rotated image.
     * @param backgroundColor      Specifies the background color for result image.
     */
    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        verifyNotDisposed();
        synchronized (syncLayers) {
            if (this.getDataCache() != null && this.getDataCache().length > 0) {
                // Nothing happens when there are no layers. The base rotate runs first, and the
                // canvas then grows to the largest layer width and height.
                super.rotate(angle, resizeProportionally, backgroundColor);

                PsdLayer[] layList = this.getDataCache();
                // These are read after the base rotate, so the canvas is never made smaller than
                // the size that rotate left in the header.
                int imageWidth = this.psdHeader.getWidth();
                int imageHeight = this.psdHeader.getHeight();

                for (PsdLayer lay : layList) {
                    imageWidth = lay.getWidth() > imageWidth ? lay.getWidth() : imageWidth;
                    imageHeight = lay.getHeight() > imageHeight ? lay.getHeight() : imageHeight;
                    LayerTransformer.fillBackground(lay, backgroundColor);
                }

                this.setDimensions(imageWidth, imageHeight);
            }
        }

    }

    /**
     * Crops an image according to a specified rectangle.
     *
     * @param rectangle The Rectange2 structure that specifies the portion of the image object to retain.
     */
    @Override
    public void crop(Rectangle2 rectangle) {
        verifyNotDisposed();

        synchronized (syncLayers) {
            if (this.getDataCache() != null && this.getDataCache().length > 0) {
                for (int i = 0; i < this.getDataCache().length; i++) {
                    PsdLayer layer;

                    synchronized (syncLock) {
                        try {
                            enterOperation(true);


                            // The layer array is read again on each pass, under syncLock, instead
                            // of being held from before the loop.
                            layer = getDataCache()[i];

                            // Layers with empty bounds and LayerRecord instances keep their
                            // position, mask, shapes and transform unchanged.
                            if ((layer.getBounds() != null && layer.getBounds().isEmpty())
                                    || TypeHelper.isInstanceOf(layer, LayerRecord.class)) {
                                continue;
                            }

                            // Layer edges move by the crop origin. For example, a layer with left
                            // 120 cropped at x 100 gets left 20. Edges become negative when the
                            // layer starts left of or above the crop rectangle.
                            layer.setTop(layer.getTop() - rectangle.getY());
                            layer.setBottom(layer.getBottom() - rectangle.getY());
                            layer.setRight(layer.getRight() - rectangle.getX());
                            layer.setLeft(layer.getLeft() - rectangle.getX());

                            offsetLayerBounds(layer, rectangle);
                            cropLayerShapes(layer, rectangle);
                            transformLayerMask(layer, rectangle);

                            PageTransformer.applyResizeToShape(layer, rectangle.toPoint());

                        } finally {
                            leaveOperation(true);
                        }
                    }
                }


                // Document-level shapes are cropped after every layer and before setDimensions.
                // ShapeTransform therefore still gets the pre-crop width and height, as the
                // per-layer shape and text transforms in the loop do.
                cropDocumentShapes(rectangle);
                setDimensions(rectangle.getWidth(), rectangle.getHeight());
            }
        }
    }

    /**
     * Resize the height of an image to a specified value saving the image aspect ratio.
     *
     * @param newHeight The new height of the resized image in pixels.
     * @param options   The resize settings.
     */
    @Override
    public void resizeHeightProportionally(int newHeight, PngEncoderSettings options) {
        verifyNotDisposed();

        synchronized (syncLayers) {
            if (this.getDataCache() != null && this.getDataCache().length > 0) {
                // The new width is the larger of the old canvas width and the widest resized
                // layer, so this never narrows the canvas. Without layers nothing changes.
                int imageWidth = psdHeader.getWidth();

                for (int i = 0; i < this.getDataCache().length; i++) {
                    this.getDataCache()[i].resizeHeightProportionally(newHeight, options);
                    if (this.getDataCache()[i].getWidth() > imageWidth) {
                        imageWidth = this.getDataCache()[i].getWidth();
                    }
                }

                this.setDimensions(imageWidth, newHeight);
            }
        }
    }

    /**
     * Resize the height of an image to a specified value saving the image aspect ratio.
     *
     * @param newHeight  The new height of the resized image in pixels.
     * @param interpolationMode Interpolation algorithm that is used to calculate and store the image bitmap when the image is resized.
     */
    @Override
    public void resizeHeightProportionally(int newHeight, int interpolationMode) {
        verifyNotDisposed();

        synchronized (syncLayers) {
            if (this.getDataCache() != null && this.getDataCache().length > 0) {
                // The new width is the larger of the old canvas width and the widest resized
                // layer. Without layers nothing changes.
                int imageWidth = psdHeader.getWidth();

                for (int i = 0; i < this.getDataCache().length; i++) {
                    this.getDataCache()[i].resizeHeightProportionally(newHeight, interpolationMode);
                    if (this.getDataCache()[i].getWidth() > imageWidth) {
                        imageWidth = this.getDataCache()[i].getWidth();
                    }
                }

                this.setDimensions(imageWidth, newHeight);
            }
        }
    }


    /**
     * Resize the width of an image to a specified value saving the image aspect ratio.
     *
     * @param newWidth The new width of the resized image in pixels.
     * @param options  The resize settings.
     */
    @Override
    public void resizeWidthProportionally(int newWidth, PngEncoderSettings options) {
        verifyNotDisposed();

        synchronized (syncLayers) {
            if (this.getDataCache() != null && this.getDataCache().length > 0) {
                // The new height is the larger of the old canvas height and the tallest resized
                // layer, so this never shortens the canvas. Without layers nothing changes.
                int imageHeight = psdHeader.getHeight();

                for (int i = 0; i < this.getDataCache().length; i++) {
                    this.getDataCache()[i].resizeWidthProportionally(newWidth, options);
                    if (this.getDataCache()[i].getHeight() > imageHeight) {
                        imageHeight = this.getDataCache()[i].getHeight();
                    }
                }

                this.setDimensions(newWidth, imageHeight);
            }
        }
    }

    /**
     * Resize the width of an image to a specified value saving the image aspect ratio.
     *
     * @param newWidth  The new width of the resized image in pixels.
     * @param interpolationMode Interpolation algorithm that is used to calculate and store the image bitmap when the image is resized.
     */
    @Override
    public void resizeWidthProportionally(int newWidth, int interpolationMode) {
        verifyNotDisposed();

        synchronized (syncLayers) {
            if (this.getDataCache() != null && this.getDataCache().length > 0) {
                // The new height is the larger of the old canvas height and the tallest resized
                // layer. Without layers nothing changes.
                int imageHeight = psdHeader.getHeight();

                for (int i = 0; i < this.getDataCache().length; i++) {
                    this.getDataCache()[i].resizeWidthProportionally(newWidth, interpolationMode);
                    if (this.getDataCache()[i].getHeight() > imageHeight) {
                        imageHeight = this.getDataCache()[i].getHeight();
                    }
                }

                this.setDimensions(newWidth, imageHeight);
            }
        }
    }

    /**
     * Applies dithering to the image and its layers.
     *
     * @param ditheringMethod The method how to produce dithering.
     * @param bitsPerPixel    The desired value at least 2 or greater.
     * @param fixedPalette    Sets the color table to be used for the target image. If FixedPalette is a null reference,then a custom color table is generated, based on the original image colors.
     */
    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, ColorPalette2 fixedPalette) {
        synchronized (syncLock) {
            try {
                beginOperation();
                verifyNotDisposed();

                synchronized (syncLayers) {
                    if (shouldFlatten()) {
                        endOperation();
                        super.dither(ditheringMethod, bitsPerPixel, fixedPalette);
                        return;
                    }

                    PsdLayer[] layList = this.getDataCache();

                    for (int i = 0; i < layList.length; i++) {
                        layList[i].dither(ditheringMethod, bitsPerPixel, fixedPalette);
                    }
                }
            } finally {
                endOperation();
            }
        }
    }


    /**
     * Converts the image to binary format using the Otsu thresholding algorithm.
     */
    @Override
    public void binarizeOtsu() {
        verifyNotDisposed();

        synchronized (syncLayers) {
            if (shouldFlatten()) {
                endOperation();
                super.binarizeOtsu();
                return;
            }

            PsdLayer[] layList = this.getDataCache();

            for (int i = 0; i < layList.length; i++) {
                layList[i].binarizeOtsu();
            }
        }
    }

    /**
     * Converts the image to binary format using Bradley's adaptive thresholding algorithm.
     *
     * @param brightnessDifference Number that has to specify delta between threshold and a mean.
     * @param windowSize           Number that has to specify the square window's size.
     */
    @Override
    public void binarizeBradley(double brightnessDifference, int windowSize) {
        verifyNotDisposed();

        synchronized (syncLayers) {
            if (shouldFlatten()) {
                endOperation();
                super.binarizeBradley(brightnessDifference, windowSize);
                return;
            }

            PsdLayer[] layList = this.getDataCache();

            for (int i = 0; i < layList.length; i++) {
                layList[i].binarizeBradley(brightnessDifference, windowSize);
            }
        }
    }

    /**
     * Converts the image to binary format using Bradley's adaptive thresholding algorithm.
     *
     * @param brightnessDifference Number that has to specify delta between threshold and a mean.
     */
    @Override
    public void binarizeBradley(double brightnessDifference) {
        binarizeBradley(brightnessDifference, -1);
    }

    /**
     * Sets the image brightness.
     *
     * @param value The normalized degree value of brightness.
     */
    @Override
    public void adjustBrightness(int value) {
        verifyNotDisposed();
        synchronized (syncLayers) {
            if (shouldFlatten()) {
                endOperation();
                super.adjustBrightness(value);
                return;
            }

            for (PsdLayer lay : this.getDataCache()) lay.adjustBrightness(value);
        }
    }

    /**
     * Applies Gamma correction to an image.
     *
     * @param Value Gamma correction degree value.
     */
    @Override
    public void adjustGamma(float Value) {
        verifyNotDisposed();
        synchronized (syncLayers) {
            if (shouldFlatten()) {
                endOperation();
                super.adjustGamma(Value);
                return;
            }
            for (PsdLayer lay : this.getDataCache()) lay.adjustGamma(Value);
        }
    }

    /**
     * Sets the image contrast.
     *
     * @param value The normalized degree value of contrast.
     */
    @Override
    public void adjustContrast(float value) {
        verifyNotDisposed();
        synchronized (syncLayers) {
            if (shouldFlatten()) {
                endOperation();
                super.adjustContrast(value);
                return;
            }

            for (PsdLayer lay : this.getDataCache()) lay.adjustContrast(value);
        }
    }


    /**
     * Applies Gamma correction to an image for each channel.
     *
     * @param Red   Degree value of gamma correction for red channel.
     * @param Green Degree value of gamma correction for green channel.
     * @param Blue  Degree value of gamma correction for blue channel.
     */
    @Override
    public void adjustGamma(float Red, float Green, float Blue) {
        verifyNotDisposed();
        synchronized (syncLayers) {
            if (shouldFlatten()) {
                endOperation();
                super.adjustGamma(Red, Green, Blue);
                return;
            }

            for (PsdLayer lay : this.getDataCache()) lay.adjustGamma(Red, Green, Blue);
        }
    }

    /**
     * Converts an image to binary format using a threshold value indicated by the user.
     *
     * @param threshold The normalized level of image binarization.
     */
    @Override
    public void binarizeFixed(byte threshold) {
        verifyNotDisposed();
        synchronized (syncLayers) {
            if (shouldFlatten()) {
                endOperation();
                super.binarizeFixed(threshold);
                return;
            }

            for (PsdLayer lay : this.getDataCache()) lay.binarizeFixed(threshold);
        }
    }

    /**
     * Converts an image to gray-scale format.
     */
    @Override
    public void grayscale() {
        verifyNotDisposed();
        synchronized (syncLayers) {
            if (shouldFlatten()) {
                endOperation();
                super.grayscale();
                return;
            }

            for (PsdLayer lay : this.getDataCache()) lay.grayscale();
        }
    }

    /**
     * If the current image is a raster image and some of the filtration algorithms are activated, this method applies the filter to the image.
     *
     * @param rect          The rectangular area to filter.
     * @param filterOptions The filtration settings.
     */
    @Override
    public void filter(Rectangle2 rect, FilterOptions filterOptions) {
        synchronized (syncLock) {
            try {
                beginOperation();
                verifyNotDisposed();

                synchronized (syncLayers) {
                    if (shouldFlatten()) {
                        endOperation();
                        super.filter(rect, filterOptions);
                        return;
                    }

                    for (PsdLayer lay : this.getDataCache()) lay.filter(rect, filterOptions);
                }
            } finally {
                endOperation();
            }
        }
    }

    /**
     * Replaces the specified color with another by replacing its RGB components.
     *
     * @param source    Color to be replaced.
     * @param decrement Color distances to be accounted while selecting pixels to be replaced.
     * @param with      Substitute color argb value.
     */
    @Override
    public void replaceColor(int source, byte decrement, int with) {
        verifyNotDisposed();
        // Only layers are changed. There is no flattened path here, so with an empty layer array
        // nothing changes.
        for (PsdLayer lay : this.getLayers()) lay.replaceColor(source, decrement, with);

    }

    @Override
    public void replaceNonTransparentColors(int newColor) {
        verifyNotDisposed();
        for (PsdLayer lay : this.getLayers()) lay.replaceNonTransparentColors(newColor);
    }

    public void removeAdjustmentLayers() {
        if (getLayerInfos() != null) {
            // Only the last TextDataResource in the layer infos is removed, and the other entries
            // keep their order. Nothing changes when there is none.
            int lastIdx = -1;

            for (int i = 0; i < getLayerInfos().length; i++) {
                if (TypeHelper.isInstanceOf(getLayerInfos()[i], TextDataResource.class)) {
                    lastIdx = i;
                }
            }

            if (lastIdx != -1) {
                ImageResource[] filteredResources = new ImageResource[getLayerInfos().length - 1];
                int idx = 0;
                for (int i = 0; i < getLayerInfos().length; i++) {
                    if (i != lastIdx) {
                        filteredResources[idx++] = getLayerInfos()[i];
                    }
                }

                setLayerInfos(filteredResources);
            }
        }
    }

    /**
     * Sets a user-defined object associated with this image and all of its layers.
     *
     * @param value The user-defined object.
     */
    @ProtectionSettings.SettingsContainer(items = {@ProtectionSettings(name = "virtualization", required = false), @ProtectionSettings(name = "homomorphic encryption", required = true)})
    @Override
    public void setTag(Object value) {

        // Every layer receives the same tag before the image itself does.
        PsdLayer[] layers = getLayers();
        if (layers != null) {
            for (PsdLayer srt : layers) {
                srt.setTag(value);
            }
        }
        super.setTag(value);
    }

    /**
     * Gets Psd Exportable Image
     *
     * @param options        Raster Image Options
     * @param exportedBounds The exported bounds.
     * @return Returns {@link RasterImage2} for exporting.
     */
    @Override
    protected Image3 getImage2Export(ImageOptionsBase options, Rectangle2 exportedBounds) {
        if (options != null) {
            // The export options' default replacement font is stored on the image, and the image
            // itself, not a copy, is returned.
            setReplacementFont(options.getDefaultReplacementFont());
        }

        return this;
    }

    /**
     * Releases the managed resources used.
     */
    @Override
    @MarkerAnnotation
    protected void releaseManagedResources() {
        if (getDataCache() != null) {
            for (PsdLayer srt : getDataCache()) {
                srt.dispose();
            }
        }

        // imageData is cleared before setLayerArray(null), so that call does not build and attach
        // a new flattened loader during disposal. Layers are disposed above, before their array is
        // dropped.
        imageData = null;
        setLayerArray(null);
        colorData = null;
        setPsdHeader(null);
        setPsdHeader(null);

        imageResources = null;
        layerAndMaskInfo = null;
        endOperation();
        super.releaseManagedResources();
    }

    /**
     * Saves PSD data into the specified stream
     *
     * @param dstStream A stream where to save data.
     */
    @Override
    @MarkerAnnotation
    protected void saveData(OutputStream dstStream) {
        // The output stream is wrapped, and the writing itself is delegated to
        // saveData(ImageSource).
        StreamSaver.save(new StreamSaveTarget(dstStream) {
            @Override
            public void writeTo(ImageSource stream) {
                PsdImage.this.saveData(stream);
            }
        });
    }

    @Override
    protected void saveData(ImageSource dstStream) {
        // When the image was loaded from a stream, this is that stream's lock, so saving is
        // serialized with other work on the same source.
        synchronized (getSyncRootObject())
        {
            updateMetadata();

            StreamContainer2 streamContainer = new StreamContainer2(dstStream);

            try {
                synchronized (streamContainer.getSyncRoot()) {
                    // copy the original stream as is
                    if (psdHeader.isLargeFormat() && getDataStreamContainer() != null) {
                        getDataStreamContainer().setPosition(0L);
                        BinaryCopier.copy(getDataStreamContainer(), streamContainer);
                        return;
                    }

                    ColorPalette2 pltt = getPalette();
                    //Check if low level color conversion to indexed has been done.
                    if (pltt != null && compactPaletteFlag != pltt.isCompactPalette())
                        updatePalette(pltt);

                    //Inscribe xmp data
                    if (xmpData != null) {
                        XmpDataRecord xmpDataRecord = new XmpDataRecord();
                        xmpDataRecord.setXmpData(xmpData);
                        //We need to replace original resource
                        setImageResources(mergeResources(getImageResources(), xmpDataRecord, true));
                    }

                    ShortArrayRecord[] layerSelectionIDsRec = {null};
                    imageResources.tryGet(layerSelectionIDsRec);
                    ShortArrayRecord layerSelectionIDs = layerSelectionIDsRec[0];

                    //create IDs only if there are global channels
                    if (layerAndMaskInfo.getGlobalChannels().count() > 0 && layerSelectionIDs == null) {
                        layerSelectionIDs = new ShortArrayRecord();
                        layerSelectionIDs.setLayerInfo(layerAndMaskInfo);
                        imageResources.addResource(layerSelectionIDs);
                    }

                    if (layerSelectionIDs != null) {
                        layerSelectionIDs.loadValues();
                    }

                    if (renderContext != null) // set up view as last update
                    {
                        // This runs only when getRenderContext was called earlier. The model
                        // restores its own current snapshot and is attached to this image before
                        // any section is written.
                        renderContext.restoreSnapshot(renderContext.createSnapshot());
                        renderContext.attachTo(this);
                    }

                    // Sections are written in the fixed PSD order: header, color mode data, image
                    // resources, layer and mask information, image data. Anything that edits
                    // resources or layers must happen before this point.
                    psdHeader.writeHeader(streamContainer);
                    colorData.write(streamContainer);
                    imageResources.write(streamContainer, imageCompression);
                    //Write layer and mask information.
                    layerAndMaskInfo.save(streamContainer, psdHeader.getDepth(), pltt, psdHeader, -1);

                    //Write image data
                    imageData.write(streamContainer);

                    // The encoder starts at the stream's current position, after the sections
                    // above. It writes the flattened composite that PixelDataWriter builds from
                    // the layers.
                    ImageLayerReader imageDst = BitsCodecFactory.createEncoder(new
                            com.belvovio.viewer.internal.imaging.core.ps.internal.raster.RawPixelFormat(psdHeader.getColorMode()
                            , imageData.getCompression()
                            , psdHeader.getDepth())
                            , streamContainer
                            , streamContainer.getPosition()
                            , psdHeader
                            , this.getPalette());
                    try {
                        PixelDataWriter pixelLoader = new PixelDataWriter(this.getLayers()
                                , this.getBounds()
                                , psdHeader
                                , imageDst
                                , this);
                        try {
                            pixelLoader.setTag(this.getTag());
                            this.loadPartialArgb32Pixels(getBounds(), pixelLoader);
                            // The stream length is set to what the encoder wrote, so no bytes
                            // remain beyond the written data.
                            streamContainer.setLength(imageDst.getLength());
                        } finally {
                            if (pixelLoader != null) {
                                pixelLoader.dispose();
                            }
                        }
                    } finally {
                        if (imageDst != null) {
                            imageDst.dispose();
                        }
                    }
                }
            } finally {
                if (streamContainer != null) {
                    streamContainer.dispose();
                }
            }
        }
    }

    @MarkerAnnotation
    @Override
    protected void updateDimensions(int width, int height) {
        psdHeader.setWidth(width);
        psdHeader.setHeight(height);
    }

    /**
     * Updates the psd image according to the specified palette.
     *
     * @param oldPalette Previous palette of the PSD image.
     * @param newPalette New palette of the PSD image.
     */
    @MarkerAnnotation
    @Override
    protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
        updatePalette(newPalette);

        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Adds a new layer to the end of {@link PsdImage} layers list.
     *
     * @param layer New layer to be added
     */
    protected final void addLayer(PsdLayer layer) {
        // -1 always appends at the end of the layer list.
        this.insertLayer(layer, -1);
    }

    /**
     * Creates the background layer.
     *
     * @return The new background layer.
     */
    protected final PsdLayer createBackgroundLayer() {
        return (createBackgroundLayer(1));
    }

    /**
     * Creates a layer with the specified parameters.
     *
     * @param layerId Layer unique Id
     * @param name    Name of the layer
     * @param width   Width of the layer
     * @param height  Height of the layer
     * @return The created layer.
     */
    protected final PsdLayer createLayer(int layerId, String name, int width, int height) {
        return createLayer(layerId, name, width, height, false);
    }




    private static String getDefaultFontName() {
        return FontUtils.getInstance().getName();

    }

    /**
     * Inserts a new layer annotation at the specified <paramref name="position" /> of {@link PsdImage} layers list.
     *
     * @param layer New layer to be inserted
     * @param pos   Position at which to insert layer
     */
    private void insertLayer(PsdLayer layer, int pos) {
        final EntryIterable layersList = prepareLayerList(layer);

        // A position of -1, or one past the list size, appends at the end. A position equal to the
        // size also appends.
        if (pos >= 0 && pos <= layersList.size())
            layersList.insertItem(pos, layer);
        else
            layersList.addItem(layer);

        // The whole layer array is replaced rather than edited in place.
        layerAndMaskInfo.setItems((PsdLayer[]) layersList.toArray(new PsdLayer[]{}));
    }

    private void offsetLayerBounds(PsdLayer layer, Rectangle2 rect) {
        synchronized (syncLock) {
            try {
                enterOperation(true);

                ResourceBlock2 mask = layer.getLayerMask();

                if (mask != null) {
                    Rectangle2 layMaskBounds = mask.getBounds();
                    // Mask bounds move by the negated crop left and top, and the moved rectangle
                    // is written back through setBounds.
                    layMaskBounds.offset(-rect.getLeft(), -rect.getTop());
                    mask.setBounds(layMaskBounds);
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Applies the crop to the vector shapes of the layer.
     */
    private void cropLayerShapes(PsdLayer layer, Rectangle2 rectangle) {
        synchronized (syncLock) {
            try {
                enterOperation(true);

                // This iterates over a copy of the layer's resource array. Only RecordContainer
                // entries are cropped, using the pre-crop image size.
                ImageResource[] rc = ((ImageResource[]) layer.getResources().clone());

                for (ImageResource psdResource : rc) {
                    if (TypeHelper.isInstanceOf(psdResource, com.belvovio.viewer.internal.psd.imageresources.RecordContainer.class)) {
                        new ShapeTransform((com.belvovio.viewer.internal.psd.imageresources.RecordContainer) psdResource, this.getWidth(), this.getHeight()).applyCrop(rectangle);
                    }
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    private void cropDocumentShapes(Rectangle2 rectangle) {
        synchronized (syncLock) {
            try {
                enterOperation(true);

                PsdResource[] resources = getImageResources();

                for (PsdResource psdResource : resources) {
                    if (TypeHelper.isInstanceOf(psdResource, com.belvovio.viewer.internal.psd.imageresources.RecordContainer.class)) {
                        new ShapeTransform((com.belvovio.viewer.internal.psd.imageresources.RecordContainer) psdResource, this.getWidth(), this.getHeight()).applyCrop(rectangle);
                    }
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    /**
     * Applies the crop to the transform of a text layer.
     */
    private void transformLayerMask(PsdLayer layer, Rectangle2 rectangle) {
        synchronized (syncLock) {
            try {
                enterOperation(true);

                PsdTextLayer textLayer = TypeHelper.castTo(layer, PsdTextLayer.class);

                if (textLayer == null) {
                    return;
                }
                // The rotation center is half the current, pre-crop image size with integer
                // division. For example, 101 x 50 gives (50, 25).
                RotateFlipTransform transformMatrix = new RotateFlipTransform(this.getWidth() / 2, this.getHeight() / 2);

                // The text layer's matrix array is cloned, so the transform works on its own copy.
                // Only applyTransform changes the layer.
                transformMatrix.setSourceMatrix((double[]) textLayer.getTransform().clone());
                transformMatrix.setRectangle(rectangle);

                textLayer.applyTransform(transformMatrix.getResultMatrix());
            } finally {
                leaveOperation(true);
            }
        }
    }

    private int getNextLayerNumber() {
        int maxLayerId;

        // With no layers the next number is 2. Otherwise it is the highest layer id plus one, for
        // example ids 1, 3 and 7 give 8.
        if (this.getLayers().length > 0) {
            maxLayerId = getMaxLayerId();
        } else {
            maxLayerId = 1;
        }

        return maxLayerId + 1;
    }

    /**
     * Builds the layer list for inserting the layer, adding a background layer when the image has none.
     */
    private EntryIterable<PsdLayer> prepareLayerList(PsdLayer layer) {
        final EntryIterable<PsdLayer> layersList = new EntryIterable<PsdLayer>(Array2.asList(layerAndMaskInfo.getItems3()));

        // With no layers yet, the current composite pixels are copied into a new "Background"
        // layer with id 1, so the image looks the same once layers exist. The tag then switches to
        // a PsdDataLoader that renders from layers.
        if (layerAndMaskInfo.getItems3().length == 0) {
            PsdLayer background = createBackgroundLayer();
            Color2[] pixels = loadPixels(getBounds());
            background.savePixels(getBounds(), pixels);
            background.setContainer((Image3) this);
            layersList.addItem(background);
            this.setTag(new PsdDataLoader(this));
        }

        // The new layer is attached to this image, and its id, name and depth are filled in before
        // it is inserted.
        layer.setContainer((Image3) this);
        applyLayerMetadata(layer);
        return layersList;
    }

    /**
     * Creates the background layer with the given id.
     */
    private PsdLayer createBackgroundLayer(int layerId) {
        return createLayer(layerId, "Background", getWidth(), getHeight(), false);
    }

    /**
     * Creates layer in order to concrete color mode
     *
     * @param id        Layer unique number
     * @param name      Name of layer
     * @param width     Width
     * @param height    Height
     * @param isVirtual is Virtual?
     * @return The created layer.
     */
    private PsdLayer createLayer(int id, String name, int width, int height, boolean isVirtual) {
        return LayerFactory2.createLayerWithMasks(id, name, new Rectangle2(0, 0, width, height), isVirtual);
    }

    private boolean shouldFlatten() {
        // Indexed and duotone images, and images without layers, are edited as one flattened
        // raster through the base class. Otherwise each layer is edited on its own.
        return psdHeader.getColorMode() == 2 || psdHeader.getColorMode() == 8 || this.getDataCache().length == 0;
    }

    private int getMaxLayerId() {
        // Without layer info this returns 2, so the next layer number would be 3.
        if (layerAndMaskInfo == null || layerAndMaskInfo.getItems3() == null) {
            return 2;
        }

        int maxId = 0;
        // Only the first LayerIdResource of each layer counts, and layers without one are skipped.
        // If no layer has an id, the result is 0.
        for (PsdLayer layer : layerAndMaskInfo.getItems3()) {
            if (layer.getResources() != null) {
                for (ImageResource resource : layer.getResources()) {
                    if (TypeHelper.isInstanceOf(resource, LayerIdResource.class)) {
                        LayerIdResource lidResource = (LayerIdResource) resource;
                        maxId = MathUtils.max(maxId, lidResource.getIntValue());
                        break;
                    }
                }
            }
        }

        return maxId;
    }

    private void setDimensions(int width, int height) {
        synchronized (syncLock) {
            try {
                enterOperation(true);

                psdHeader.setWidth(width);
                psdHeader.setHeight(height);

                // The data loader is rebuilt so that later pixel reads use the new width and
                // height.
                setDataLoader(new PsdDataLoader(this));
            } finally {
                leaveOperation(true);
            }
        }
    }

    private void initializeFromParts(PsdHeader psdHeader, ColorData colorData, ImageResources imageResources, LayerInfoWriter layerAndMaskInfo, ImageData imageData, int imageCompression, ImageLoadOptions loadOptions, boolean onlyFlattenImage) {
        if (psdHeader == null) {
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

        setPsdHeader(psdHeader);
        this.colorData = colorData;
        this.imageResources = imageResources;
        this.layerAndMaskInfo = layerAndMaskInfo;
        this.layerAndMaskInfo.setLoadOptions(loadOptions);
        this.imageData = imageData;
        this.imageCompression = imageCompression;
        this.setTag(new PageTransformer(this));
        this.setUseRawData(false);
        this.smartObjectProvider = SmartObjectProvider.create(this);

        // Every layer is attached to this image before the first one becomes active, because
        // setActiveLayer rejects layers whose container is another image. With no layers, no
        // active layer is set.
        if (this.layerAndMaskInfo.getItems3().length > 0) {
            for (int i = 0; i < this.layerAndMaskInfo.getItems3().length; i++) {
                if (TypeHelper.isInstanceOf(this.layerAndMaskInfo.getItems3()[i], LayerRecord.class)) {
                    ((LayerRecord) this.layerAndMaskInfo.getItems3()[i]).setContainer((Image3) this);
                } else {
                    this.layerAndMaskInfo.getItems3()[i].setContainer((Image3) this);
                }
            }

            setActiveLayer(this.layerAndMaskInfo.getItems3()[0]);
        }

        // Profiles are read before createDataLoader below, which receives them. The file's profile
        // for CMYK or grayscale is paired with a default RGB profile, and for RGB with a default
        // CMYK profile. ICC data that fails its format check leaves all profiles unset.
        if (this.imageResources != null && this.imageResources.getResources() != null) {
            StreamRecord[] iccDataResources = {null};
            boolean hasIccData = this.imageResources.tryGet(iccDataResources);
            StreamRecord iccDataResource = iccDataResources[0];

            if (hasIccData) {
                ByteArrayStream iccStream = iccDataResource.getStream();

                //load CMYK Color Profile
                if ((this.getPsdHeader().getColorMode() == 4 && StreamUtils.isSupportedFormat(iccStream))) {
                    this.cmykColorProfile = new ColorProfile(iccStream);
                    this.rgbColorProfile = PaintOperation.getDefaultRgbProfile();
                }
                //load RGB Color Profile
                else if ((this.getPsdHeader().getColorMode() == 3 && StreamUtils.isSupportedVariant(iccStream))) {
                    this.rgbColorProfile = new ColorProfile(iccStream);
                    this.cmykColorProfile = PaintOperation.getDefaultCmykProfile();
                }
                //load Grayscale Color Profile
                else if ((this.getPsdHeader().getColorMode() == 1 && StreamUtils.isSupportedLegacy(iccStream))) {
                    this.grayColorProfile = new ColorProfile(iccStream);
                    this.rgbColorProfile = PaintOperation.getDefaultRgbProfile();
                }
            }

            XmpDataRecord[] xmpDataRecords = {null};

            boolean hasXmpData = this.imageResources.tryGet(xmpDataRecords);
            XmpDataRecord xmpDataRecord = xmpDataRecords[0];

            // XMP read here is written back on save as a record that replaces the original one.
            if (hasXmpData) {
                this.xmpData = xmpDataRecord.getXmpData();
            }
        }

        ImageBlendState loader = imageData.createDataLoader(this.cmykColorProfile, this.rgbColorProfile, loadOptions);

        // Raw data mode is cleared just before it is tested, so isRawDataMode() is always false
        // here. Only onlyFlattenImage chooses between the file's own flattened loader and a
        // PsdDataLoader that composites the layers. When createDataLoader returns null, neither
        // branch installs a loader.
        setRawDataMode(false);
        // A loader from DataLoadOptions replaces the PageTransformer tag set above.
        if (loadOptions != null && TypeHelper.isInstanceOf(loadOptions, DataLoadOptions.class)) {
            setTag(((DataLoadOptions) loadOptions).getDataLoader());
        }

        if (onlyFlattenImage || isRawDataMode()) {
            if (loader != null) {
                setDataLoader(loader);
            }
        } else {
            if (loader != null) {
                setDataLoader(new PsdDataLoader(this));
            }
        }

        this.layerPreview = ResourceBinding.create(this, this.getLayerAndMaskInfo().getGlobalChannels());
        this.getPsdHeader().setResolutionProvider(new ValueCallback() {
            @Override
            public String getDelegateId() {
                // Inside this anonymous class "this" is the callback object, so the id is built
                // from the callback's identity hash, not the image's.
                return System.identityHashCode(this) + "Aspose.PSD.FileFormats.Psd.PsdImage.GetResolution()";
            }
            @Override
            public double getValue() {
                // The header's resolution comes from the public horizontalResolution field, not
                // from the ResolutionInfo resource read by getHorizontalResolution. Setting one
                // does not change the other.
                return PsdImage.this.getResolution();
            }
        });
    }

    public double horizontalResolution;

    private double getResolution() {
        return horizontalResolution;
    }

    private void initializeNew(int width, int height, ColorPalette2 imagePalette, short colorMode, short bitDepth, short channelsCount, int imageCompression, short dataCompression) {
        synchronized (getSyncRootObject()) {
            // indexed (2) and duotone (8) images need a palette
            if ((colorMode == 2 || colorMode == 8) && imagePalette == null) {
                throw new ImageException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
            }

            // For indexed and duotone images, the caller's palette is replaced by its
            // IndexedPalette form, and its bytes go into the color mode data.
            ColorPalette2 internalColorPalette = imagePalette;

            this.setPsdHeader(new PsdHeader());
            this.getPsdHeader().setDepth(bitDepth);
            this.getPsdHeader().setChannels(channelsCount);
            this.getPsdHeader().setColorMode(colorMode);
            this.getPsdHeader().setHeight(height);
            this.getPsdHeader().setWidth(width);
            // The header is finalized only after all of its fields are set.
            this.getPsdHeader().finalizeHeader();
            this.setTag(new PageTransformer(this));
            this.colorData = new ColorData();

            if (colorMode == 2 || colorMode == 8) {
                IndexedPalette indexed = PaletteHelper.createPalette(imagePalette);

                this.colorData.setPaletteBytes(indexed.getBytes());
                internalColorPalette = indexed;
            }

            //Create resources with compaction of palette
            this.imageResources = new ImageResources();
            // Resources start empty and are then filtered against the palette and compression. For
            // modes other than 2 and 8, the caller's palette, possibly null, is used.
            this.imageResources.setResources(PaletteHelper.filterLayers(this.imageResources.getResources(), internalColorPalette, imageCompression).toArray(new PsdResource[0]));
            this.layerAndMaskInfo = new LayerInfoWriter();
            this.imageData = new ImageData();
            this.imageData.setCompression(dataCompression);
            this.imageCompression = imageCompression;
            this.setPalette(internalColorPalette);
        }
    }

    private void updatePalette(ColorPalette2 palette) {
        IndexedPalette indexedPalette = null;
        // A null palette writes empty color data and leaves compactPaletteFlag unchanged.
        if (palette != null) {
            indexedPalette = PaletteHelper.createPalette(palette);
            // Recorded so that saveData can tell when the palette's compactness has since changed.
            this.compactPaletteFlag = palette.isCompactPalette();
        }

        EntryIterable list = PaletteHelper.filterLayers(this.imageResources.getResources(), indexedPalette, this.imageCompression);
        byte[] paletteBytes = (indexedPalette == null) ? (new byte[]{}) : indexedPalette.getBytes();

        this.imageResources.setResources((PsdResource[]) list.toArray(new PsdResource[]{}));
        this.colorData.setPaletteBytes(paletteBytes);
    }

    /**
     * Applies layer resource.
     *
     * @param layer The layer.
     */
    private void applyLayerMetadata(PsdLayer layer) {
        int layerNumber = -1;
        LayerIdResource[] idNumberRec = {null};
        boolean hasLayerId = layer.tryGetResource(LayerIdResource.class, idNumberRec);
        LayerIdResource idNumber = idNumberRec[0];

        // A layer without a LayerIdResource gets one created with -1. The check below then
        // replaces that value with the next free number.
        if (!hasLayerId) //ensure Layer Id
        {
            EntryIterable resources = (layer.getResources() != null) ? (new EntryIterable<ImageResource>(Array2.asList(layer.getResources()))) : new EntryIterable<ImageResource>();
            idNumber = PsdDescriptorFactory.createLongDescriptor(layerNumber);
            resources.addItem(idNumber);
            layer.setResources((ImageResource[]) resources.toArray(new ImageResource[]{}));
        }

        layerNumber = idNumber.getIntValue();

        // Ids of zero or less are replaced. For example, with existing ids 2 and 5 the layer gets
        // 6.
        if (layerNumber <= 0) {
            int newId = getNextLayerNumber();
            layerNumber = newId;
            idNumber.setIntValue(newId);
        }

        TextResource[] textResourceRec = {null};
        // Only a layer whose text resource exists and is non-empty is renamed to "Layer N".
        // Missing or empty text is left as it is.
        boolean hasText = layer.tryGetResource(TextResource.class, textResourceRec) && StringFormatter.isNotEmpty(textResourceRec[0].getText());
        TextResource textResource = textResourceRec[0];

        //Init layer name
        if (hasText) {
            String layerTextName;

            if (layerNumber <= 0) {
                layerTextName = "New layer";
            } else {
                layerTextName = StringFormatter.concat(new String[]{"Layer ", IntFormatter.format(layerNumber)});
            }

            textResource.setText(layerTextName);
        }

        final AdjustmentLayer adjLayer = TypeHelper.castTo(layer, AdjustmentLayer.class);

        if (adjLayer != null) {
            // Before an adjustment layer applies itself, the image's layer infos get a
            // PatternsResource if none exists yet.
            this.ensureLayerInfo();
            adjLayer.apply();
        }

        // A layer header depth of 0 takes the image's depth, for example 16 in a 16-bit document.
        if (layer.getHeader().getDepth() == 0) {
            layer.getHeader().setDepth(this.getPsdHeader().getDepth());
        }
    }

    /**
     * Make sure Layer info is initialized
     */
    private void ensureLayerInfo() {
        synchronized (syncLock) {
            ImageResource[] layerInfos = getLayerInfos();

            // A null layer info array is treated as empty.
            if (layerInfos == null) {
                layerInfos = new ImageResource[0];
            }

            for (int i = 0; i < layerInfos.length; i++) {
                PatternsResource pats = TypeHelper.castTo(layerInfos[i], PatternsResource.class);

                // Nothing is added when any PatternsResource already exists, so repeated calls add
                // at most one.
                if (pats != null) {
                    return;
                }
            }

            PatternsResource patResource = new PatternsResource();
            patResource.initializeFromHeader(getPsdHeader());

            // The new PatternsResource is appended after all existing entries, which keep their
            // order.
            ImageResource[] newLayerInfos = new ImageResource[layerInfos.length + 1];
            for (int i = 0; i < newLayerInfos.length; i++) {
                if (i < layerInfos.length) {
                    newLayerInfos[i] = layerInfos[i];
                } else {
                    newLayerInfos[i] = patResource;
                }
            }

            setLayerInfos(newLayerInfos);
        }
    }

    public boolean isRawDataMode() {
        return rawDataMode;
    }

    public void setRawDataMode(boolean rawDataMode) {
        this.rawDataMode = rawDataMode;


    }

    public Object getSyncLock() {
        return syncLock;
    }
}
