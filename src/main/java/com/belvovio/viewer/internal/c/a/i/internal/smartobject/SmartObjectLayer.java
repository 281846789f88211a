package com.belvovio.viewer.internal.c.a.i.internal.smartobject;

import com.belvovio.viewer.internal.drawing3.FileStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageResolution;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.VectorImage;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.core.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.DataSource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ElementDataSource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PlacedObjectBase;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.CoordinateIndexer;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.WarpResourceBase;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.SheetContainer;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.AttributeKey;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ParagraphCollection;
import com.belvovio.viewer.internal.c.a.i.internal.objects.MeasureUnit;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.IndexedColorPalette;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdLayerManager;
import com.belvovio.viewer.internal.layers.LayerRecord;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.SlotAllocator;
import com.belvovio.viewer.internal.layers.PageTransformer;
import com.belvovio.viewer.internal.c.a.i.internal.layers.AffineMatrix;
import com.belvovio.viewer.internal.layers.ChannelInfo;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.layers.SpatialInfo;
import com.belvovio.viewer.internal.layers.PixelDataLoader;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdLayerReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.imaging.core.image.internal.filterfx.FilterFxManager;
import com.belvovio.viewer.internal.c.a.i.internal.scaling.ScaleFactor;
import com.belvovio.viewer.internal.geometry7.Quadrilateral;
import com.belvovio.viewer.internal.c.a.i.internal.geometry7.QuadrilateralMapper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.png2.PngImage2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class SmartObjectLayer extends PsdLayer {
    public static final String REPLACE_EMBEDDED_ERROR = "You can only replace an embedded smart object layer with an image. Please, convert to embedded one first or use another overload method.";
    public static final String COPY_EMBEDDED_ERROR = "You can only copy an embedded smart object layer. Please, convert to embedded one first.";
    public static final String WRONG_INDICES_MESSAGE = "Wrong placed resource or indices";
    public static final String NO_RESOURCE_MESSAGE = "No placed or smart object resource is found.";
    public static final String BOTH_RESOURCES_MESSAGE = "Both placed and smart embedded object resources is found.";
    private PsdLayerManager layerHandler;
    private WarpResourceBase resource;
    /**
     * -1 means no such block among the layer infos. Both indices are kept in step with resource by
     * resolveResources and the switch helpers.
     */
    private int placedIndex = -1;
    private int smartObjectIndex = -1;
    private FilterFxManager transformInfo;

    /**
     * Initializes a new instance of the {@link SmartObjectLayer} class.
     *
     * @param header      Header info.
     * @param palette     Color palette info.
     * @param spatialInfo Slot allocator of the image.
     * @param layers      Layers infos.
     */
    public SmartObjectLayer(PsdHeader header, Palette palette, SlotAllocator spatialInfo, PsdBlock[] layers) {
        this(header, palette);

        // A null array skips the header assignment and is passed on as is.
        if (layers != null) {
            for (PsdBlock layer : layers) {
                layer.setHeader(header);
            }
        }

        setLayerInfos(layers);
        setPageTransformer(new PageTransformer(this, spatialInfo));
    }

    /**
     * Initializes a new instance of the {@link SmartObjectLayer} class.
     *
     * @param header  Header info.
     * @param palette Color palette info.
     */
    private SmartObjectLayer(PsdHeader header, Palette palette) {
        super();

        setImageHeader(header);
        setPalette(palette);

        setPixelDataLoader(new PixelDataLoader(this, palette, header));
    }

    /**
     * Gets the size and position of the contents of the layer.
     *
     * @return The bounds of contents.
     */
    public final Rectangle2 resizeChannels() {
        return resource.getBounds();
    }

    /**
     * Sets the size and position of the contents of the layer.
     *
     * @param value The new bounds of the layer.
     */
    public final void setLayerBounds(Rectangle2 value) {
        resource.setBounds(value);
    }

    /**
     * Gets the smart object data source from the layer handler.
     *
     * @return The smart object data source.
     */
    public final DataSource flushLayerInfo() {
        BufferSource settings = resource.getSettings();
        return layerHandler.getLayer(settings);
    }

    /**
     * Sets smart object data info to the image.
     *
     * @param value The new smart object content.
     */
    public final void setSmartObjectData(DataSource value) {
        layerHandler.setLayer(value);
    }

    /**
     * Gets the syncronization status of the origin of smart object data.
     *
     * @return Smart object status information.
     */
    public final int syncOrigin() {
        BufferSource settings = resource.getSettings();
        return layerHandler.getContentStatus(settings);
    }

    /**
     * Gets the content data of the smart object.
     *
     * @return Returns extra info array.
     */
    public final byte[] getExtraInfo() {
        return readContents();
    }

    /**
     * Sets an array of bytes as smart object data.
     *
     * @param value The new smart object contents.
     */
    public final void setContents(byte[] value) {
        writeContents(value);
    }

    /**
     * Sets smart object layer handler.
     *
     * @param value The layer handler.
     */
    public final void setLayerHandler(PsdLayerManager value) {
        layerHandler = value;
    }

    /**
     * Gets the non-affine transform information.
     * Throws if there is no such info because of outdated resource format.
     *
     * @return Returns nonaffine transform matrix.
     */
    public final Quadrilateral getTimestampInfo() {
        PlacedObjectBase placedResource = TypeHelper.asType(resource, PlacedObjectBase.class);
        if (placedResource != null) {
            double[] timestampInfo = placedResource.validateBounds();
            return new Quadrilateral(timestampInfo);
        }
        throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
    }

    /**
     * Sets the non-affine transform information.
     * Throws if there is no such info because of outdated resource format.
     *
     * @param value The new nonaffine transform matrix.
     */
    public final void setNonAffineMatrix(Quadrilateral value) {
        PlacedObjectBase placedResource = TypeHelper.asType(resource, PlacedObjectBase.class);
        if (placedResource == null) {
            throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }

        placedResource.setTransformValues(value.toDoubleArray());
    }

    /**
     * Gets perspective transform information.
     *
     * @return Returns affine transform matrix.
     */
    public final Quadrilateral getOpacityInfo() {
        double[] warpControlValues = resource.getControlValues();
        return new Quadrilateral(warpControlValues);
    }

    /**
     * Sets perspective transform information.
     *
     * @param value The new affine transform matrix.
     */
    public final void setAffineMatrix(Quadrilateral value) {
        resource.setControlValues(value.toDoubleArray());
    }

    /**
     * Gets the resources info.
     *
     * @return Returns resource info.
     */
    public final WarpResourceBase getNameInfo() {
        return resource;
    }

    /**
     * Gets the transform info.
     *
     * @return Returns transform info.
     */
    public final FilterFxManager getDividerInfo() {
        // Created lazily once. The field stays null, and the lookup is retried on each call, while
        // tryGetInfo finds no PlacedObjectBase.
        if (transformInfo == null) {
            PlacedObjectBase[] result = new PlacedObjectBase[1];
            if (tryGetInfo(PlacedObjectBase.class, result)) {
                transformInfo = new FilterFxManager(result[0]);
            }
        }

        return transformInfo;
    }

    /**
     * Extract the smart object block and saves to a file.
     *
     * @param filepath Full path of the file.
     */
    public final void saveToFile(String filepath) {
        // Contents are read before the file is opened, so a failed read creates no file.
        byte[] data = getExtraInfo();

        // Save contents to a file.
        final FileStream stream = FileStream.open(filepath, false);
        try {
            stream.write(data);
        } finally {
            stream.close();
        }
    }

    /**
     * Gets the content image of the smart object.
     * The returned image must be disposed by a caller.
     *
     * @param options The load options, can be null.
     * @return Returns content image or null if no content is found.
     */
    public final Image2 getContentImage(LoadOptions2 options) {
        BufferSource settings = resource.getSettings();
        return layerHandler.loadContainer(settings, options);
    }

    /**
     * Replaces the contents of an embedded smart object layer with the specified image.
     *
     * @param image The new content image.
     */
    public final void replaceContents(Image2 image) {
        replaceEmbeddedContent(image, null);
    }

    /**
     * Replaces embedded content.
     *
     * @param image The image.
     * @param opts  The options, can be null.
     */
    public final void replaceEmbeddedContent(Image2 image, ImageResolution opts) {
        // Only embedded contents can take image bytes. Linked ones throw before anything is
        // written.
        if (syncOrigin() != 0) {
            throw new PsdFormatException(REPLACE_EMBEDDED_ERROR);
        }

        // The whole image is serialized into memory and stored as the contents. The stream is
        // disposed even if saving fails.
        MemoryStream2 tempStream = new MemoryStream2();
        try {
            image.saveToStream(tempStream);
            byte[] data = tempStream.toArray();
            writeContents(data);
        } finally {
            tempStream.dispose();
        }

        // Update layer data and bounds.
        updateFromImage(image, opts, false);
    }

    /**
     * Replaces the current contents of a smart object layer with the content from a specified file.
     *
     * @param filepath The full path to a file.
     * @param opts     The options, can be null.
     */
    public final void replaceFromFileWithOptions(String filepath, ImageResolution opts) {
        PsdLayerManager handler = findLayerHandler();
        // Without a PsdImage container there is no handler, and the call does nothing.
        if (handler == null) {
            return;
        }

        // A file link is created for the resource, and the current settings are copied onto it
        // before loading.
        BufferSource linkedSettings = handler.addFileLink(resource, filepath);
        linkedSettings.copyFrom(resource.getSettings());
        final Image2 image = handler.loadContainer(linkedSettings, (LoadOptions2) null);
        // If loading yields null, the link is still added but the layer and resource are left
        // unchanged.
        if (image != null) {
            try {
                updateFromImage(image, opts, false);
                // Pixels are updated against the current resource before it is switched to the
                // linked form.
                switchResource(false);
            } finally {
                image.close();
            }
        }
    }

    /**
     * Replaces the current contents of a smart object layer with the content from a specified file.
     *
     * @param filePath The full path to a file.
     */
    public final void replaceFromFile(String filePath) {
        replaceFromFileWithOptions(filePath, null);
    }

    /**
     * Converts a linked smart object layer to an embedded one.
     */
    public final void getTypeInfo() {
        // Codes are the SmartObjectType values. Only an available link, or a value outside 0 to 3,
        // reaches the default branch.
        switch (syncOrigin()) {
            case 0:
                throw new NotSupportedException("The smart object is already embedded.");
            case 2:
                throw new PsdFormatException("Cannot embed the linked smart object because its file is unavailable.");
            case 3:
                throw new NotSupportedException("Embedding the smart object that links to a graphic library is not supported.");
            default: {
                // The linked bytes are read before the handler replaces the settings. The resource
                // settings are then copied onto the new ones before switching to the embedded
                // form.
                byte[] extraInfo = getExtraInfo();
                BufferSource newSettings = layerHandler.replaceContents(resource.getSettings(), extraInfo);

                resource.copySettingsTo(newSettings);
                switchResource(true);
                break;
            }
        }
    }

    /**
     * Saves the contents of embedded layer and converts it to a linked one with a specified filepath.
     *
     * @param path The path where the file should be located.
     */
    public final void convertToLinked(String path) {
        // Only the embedded state, or a value outside 1 to 3, reaches the default branch.
        switch (syncOrigin()) {
            case SmartObjectType.AVAILABLE_LINKED:
            case SmartObjectType.UNAVAILABLE_LINKED:
                throw new NotSupportedException("The smart object is already linked to a file.");
            case SmartObjectType.LIBRARY_LINK:
                throw new NotSupportedException("The smart object is already linked to a graphic library.");
            default: {
                // The file is written before the handler lookup, so it exists even when no handler
                // is found and the layer stays embedded.
                saveToFile(path);

                PsdLayerManager handler = findLayerHandler();
                if (handler == null) {
                    return;
                }

                BufferSource newSettings = handler.addFileLink(resource, path);
                resource.copySettingsTo(newSettings);
                switchResource(false);
                break;
            }
        }
    }

    /**
     * Replaces the contents of a linked smart object layer with the content from a specified file.
     *
     * @param filepath The full path to a file.
     */
    public final void updateLinkedFile(String filepath) {
        DataSource source = layerHandler.getLayer(resource.getSettings());
        // Only an ElementDataSource counts as linked here. Any other source throws.
        if (TypeHelper.isType(source, ElementDataSource.class)) {
            replaceFromFile(filepath);
        } else {
            throw new PsdFormatException("Use ReplaceContents to change embedded smart layer to linked instead.");
        }
    }

    /**
     * Refreshes the layer pixels from the current smart object contents; errors are ignored.
     */
    public final void createHeader() {
        // RuntimeExceptions are swallowed, including those from a null image or a resource without
        // a non-affine matrix, so a refresh does not fail the caller.
        try {
            final Image2 image = getContentImage(null);
            try {
                // forceReset keeps the bounds and matrices and only redraws the pixels.
                updateFromImage(image, null, true);
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Copies the smart object layer with the smart object contents.
     *
     * @return Newly created smart object layer.
     */
    public final SmartObjectLayer cloneSmartObject() {
        return layerHandler.copySmartObjectLayer(this);
    }

    /**
     * Duplicates the layer with copying the information of the layer.
     *
     * @return The duplicate of the layer.
     */
    public final SmartObjectLayer duplicateLayer() {
        // The container must be a PsdImage, or this cast throws.
        PsdImage image = (PsdImage) getContainer();
        SlotAllocator spatialInfo = image.getLayerAndMaskInfo().getSlotAllocator();
        PsdHeader nativeHeader = getImageHeader().copy();

        IndexedColorPalette indexedPalette = IndexedColorPalette.createFromPalette(getPalette());
        PsdBlock[] resources = PsdLayerReader.rebuildResources(getLayerInfos());
        // The duplicate is built from copies of the header, palette and blocks, takes over the
        // layer settings, and gets " copy" appended to both names.
        SmartObjectLayer layer = new SmartObjectLayer(nativeHeader, indexedPalette, spatialInfo, resources);
        layer.setBoundsRect(getBoundsRect());
        layer.setOpacity(getOpacity());
        layer.setBlendModeKey(getBlendModeKey());
        layer.setClipping(getClipping());
        layer.setFlags(getFlags());
        layer.setFiller(getFiller());
        layer.setChannelInfos(ChannelInfo.copyOf(getChannelInfos()));
        layer.setLayerRecord(LayerRecord.copyOf(getLayerRecord()));
        layer.setSpatialInfo(SpatialInfo.copyOf(getSpatialInfo()));
        layer.setName(StringHelper.concat(new String[]{getName(), " copy"}));
        layer.setDisplayName(StringHelper.concat(new String[]{getDisplayName(), " copy"}));
        // The duplicate starts hidden whatever the source's visibility, and is inserted directly
        // after this layer.
        layer.setVisible(false);
        image.addLayerAfter(this, layer);

        return layer;
    }

    @Override
    public void rotate(float angle, boolean resizeCanvas, Color2 backgroundColor) {
        // A transform handler, when present, takes over. Otherwise the base implementation runs.
        // crop follows the same rule.
        if (getTransformHandler() != null) {
            getTransformHandler().rotate(angle, resizeCanvas, backgroundColor);
        } else {
            rotateInternal(angle, resizeCanvas, backgroundColor);
        }
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        if (getTransformHandler() != null) {
            getTransformHandler().crop(rectangle);
        } else {
            cropInternal(rectangle);
        }
    }

    /**
     * Scans the blocks, which must not be null. A PlacedObjectBase sets smartObjectIndex, and any
     * other WarpResourceBase sets placedIndex. Indices come back through one-element arrays and
     * stay -1 when absent. A later match of the same kind overwrites an earlier one until both
     * kinds are found. The smart object resource is returned in preference to the placed one.
     */
    public static WarpResourceBase findResources(PsdBlock[] blocks, int[] placedIndex, int[] smartObjectIndex) {
        placedIndex[0] = -1;
        smartObjectIndex[0] = -1;

        CoordinateIndexer placedObjInfo = null;
        PlacedObjectBase smartInfo = null;
        for (int i = 0; i < blocks.length; i++) {
            WarpResourceBase info = TypeHelper.asType(blocks[i], WarpResourceBase.class);
            if (info != null) {
                PlacedObjectBase smart = TypeHelper.asType(blocks[i], PlacedObjectBase.class);
                if (smart == null) {
                    // Any warp resource that is not a PlacedObjectBase must be a
                    // CoordinateIndexer, or this cast throws.
                    placedObjInfo = (CoordinateIndexer) info;
                    placedIndex[0] = i;
                } else {
                    smartInfo = smart;
                    smartObjectIndex[0] = i;
                }

                if (placedObjInfo != null && smartInfo != null) {
                    break;
                }
            }
        }

        // Throws when neither kind is present, or when a placed resource sits beside an embedded
        // ParagraphCollection. A placed resource beside another PlacedObjectBase kind is allowed.
        validateResources(smartInfo, placedObjInfo);

        return smartInfo != null ? (WarpResourceBase) smartInfo : (WarpResourceBase) placedObjInfo;
    }

    /**
     * Updates smart object layer info to be the same as in provided image,
     * including image data, misc info and the main bounds of the layer.
     *
     * @param image      The image to receive the info from.
     * @param options    The options, can be null.
     * @param forceReset If set, only the pixel data is updated.
     */
    public final void updateFromImage(Image2 image, ImageResolution options, boolean forceReset) {
        // The resource flags are compared here with the SmartObjectType codes.
        int fileFormat = resource.getFlags();
        RasterImage3 raster = TypeHelper.asType(image, RasterImage3.class);

        // Images that are not raster, including null, only get a file format: 1 for vector, 0
        // otherwise. Library links keep theirs, and no pixels are redrawn.
        if (raster == null) {
            if (fileFormat != SmartObjectType.LIBRARY_LINK) {
                resource.setFileFormat(TypeHelper.isType(image, VectorImage.class) ? 1 : 0);
            }
        } else {
            // Raster content sets file format 2 only for embedded or available-linked resources,
            // then redraws the pixels.
            if (fileFormat == SmartObjectType.EMBEDDED ||
                    fileFormat == SmartObjectType.AVAILABLE_LINKED) {
                resource.setFileFormat(2);
            }

            applyImagePixels(raster, options, forceReset);
        }
    }

    @Override
    public void onContainerChanged() {
        super.onContainerChanged();
        // The handler follows the container and is null when the container is not a PsdImage.
        this.layerHandler = findLayerHandler();
    }

    @Override
    public void onInfosChanged() {
        super.onInfosChanged();

        // Every change to the layer infos re-runs findResources, which throws when the infos hold
        // no usable resource.
        resolveResources();
    }

    public final void setLayerContent(BufferSource settings) {
        resource.copySettingsTo(settings);
    }

    /**
     * Switches the current resource from a linked Placement type to an embedded Link and vice versa.
     *
     * @param toEmbedded If set to a false, link will be switched to a placement.
     */
    public final void switchResource(boolean toEmbedded) {
        boolean embedded = TypeHelper.isType(resource, ParagraphCollection.class);
        boolean placed = TypeHelper.isType(resource, CoordinateIndexer.class);
        // A placed resource requires a placed index and no smart object index, and an embedded one
        // the reverse. Any other mix means the indices and the resource disagree, so nothing is
        // changed.
        if (placed && (smartObjectIndex >= 0 || placedIndex < 0) ||
                embedded && (smartObjectIndex < 0 || placedIndex >= 0)) {
            throw new PsdFormatException(WRONG_INDICES_MESSAGE);
        }

        // An embedded resource asked to become linked is left as it is. Every other case rebuilds
        // from a holder wrapping the current resource.
        if (!embedded || toEmbedded) {
            SheetContainer holder = new SheetContainer(resource);
            if (placed) {
                applyLinkedUpdate(toEmbedded, holder);
            } else if (embedded) {
                AttributeKey info = holder.toStyleSheet();
                CoordinateIndexer placedObjInfo = holder.toParagraphSheet();

                // Replaces the embedded slot in place, so its position among the layer infos is
                // kept, then appends the placed form as a new info.
                getLayerInfos()[smartObjectIndex] = info;
                addInfo(placedObjInfo);

                // The AttributeKey form becomes current; applyEmbeddedUpdate requires exactly this
                // type before it will embed.
                resource = info;
            } else {
                // Reached only for a PlacedObjectBase that is not a ParagraphCollection.
                applyEmbeddedUpdate(toEmbedded, holder);
            }
        }
    }

    /**
     * Throws if no resource is found or if both placed and embedded resources are found.
     */
    private static void validateResources(PlacedObjectBase embedded, CoordinateIndexer linked) {
        if (embedded == null) {
            if (linked == null) {
                throw new PsdFormatException(NO_RESOURCE_MESSAGE);
            }
        } else if (linked != null && TypeHelper.isType(embedded, ParagraphCollection.class)) {
            throw new PsdFormatException(BOTH_RESOURCES_MESSAGE);
        }
    }

    /**
     * Creates the resolution options from the specified image.
     *
     * @param raster The image that contains possible initial resolution.
     * @return Returns an instance of created options.
     */
    private static ImageResolution createImageOptions(RasterImage3 raster) {
        // Starts from the raster's own resolution.
        ImageResolution options = new ImageResolution();
        options.setHorizontalResolution(raster.getHorizontalResolution());
        options.setVerticalResolution(raster.getVerticalResolution());

        // isPng is set from file format code 4L and forces 72 on both axes. Otherwise a PngImage2
        // gets 72 only on an axis whose native resolution is below the smallest positive float in
        // magnitude, which counts as unset.
        boolean isPng = (raster.getFileFormat() == 4L);
        PngImage2 pngImage = TypeHelper.asType(raster, PngImage2.class);
        if (isPng || pngImage != null && (MathHelper.abs(pngImage.getNativeImage().getResolutionX()) < 1.401298464324817e-45)) {
            options.setHorizontalResolution(72.0);
        }

        if (isPng || pngImage != null && (MathHelper.abs(pngImage.getNativeImage().getResolutionY()) < 1.401298464324817e-45)) {
            options.setVerticalResolution(72.0);
        }

        return options;
    }

    /**
     * Updates layer dimensions and layer pixel data for the current conent of the smart object.
     * Only pixel data is updated if <c>preserveDestiny</c> is set.
     */
    private void applyImagePixels(RasterImage3 raster, ImageResolution opts, boolean preserveDestiny) {
        final Rectangle2 bounds = raster.getBounds();
        // Unless preserving, the bounds and matrices are rescaled first, so the layer size used
        // for the pixel buffer below matches the new content.
        if (!preserveDestiny) {
            // If there's set destiny for a smart object, we modify its non affine transform
            // matrix so that it follows the scale of a provided image.
            if (opts == null) {
                opts = createImageOptions(raster);
            }

            ScaleFactor scalingCoefficients = computeScale(opts);
            transformToImage(raster.getSize(), scalingCoefficients);
        }

        // Create 32bit ARGB pixel array from the source.
        int[] source = raster.loadArgb32Pixels(bounds);

        // getTimestampInfo throws for resources that are not PlacedObjectBase, so drawing pixels
        // requires one. The quad is shifted by the layer location into layer-local coordinates, so
        // the mapping fills the buffer from 0,0.
        Quadrilateral quadrilateral = Quadrilateral.untranslate(this.getTimestampInfo(), Point2.toPointF(getBoundsRect().getLocation()));
        // One ARGB int per layer pixel, in the layer's current size.
        int[] destination = new int[this.getWidth() * this.getHeight()];
        QuadrilateralMapper transformer = new QuadrilateralMapper(source, raster.getSize(), quadrilateral);
        transformer.map(destination, this.getSize());
        saveArgb32Pixels(getBounds(), destination);
    }

    /**
     * Updates smart object layering info in accordance with provided resolution and scale coefficients.
     *
     * @param size               The real original resolution.
     * @param resolutionRatios   The coefficients defined by options and actual resolution.
     */
    private void transformToImage(Size2 size, ScaleFactor resolutionRatios) {
        // Combines the resolution scale with the ratio of the current content bounds to the new
        // image size. Example: content 200x100, new image 400x100 and scale 1 give ratios 0.5 and
        // 1.0.
        ScaleFactor ratios = ScaleFactor.multiply(resolutionRatios, new ScaleFactor((double) resizeChannels().getWidth() / size.getWidth(), (double) resizeChannels().getHeight() / size.getHeight()));

        // Get the scale coefficients from the current non-affine matrix.
        ScaleFactor affineTransform = getTimestampInfo().getIntersection();
        // One AffineMatrix scales the affine matrix first and then the non-affine one with the
        // same ratios, so the two stay in step.
        AffineMatrix transform = new AffineMatrix(affineTransform.getX(), affineTransform.getY());
        transform.setSource(getOpacityInfo());
        transform.scale(ratios.getX(), ratios.getY(), 0);
        setAffineMatrix(transform.getResult());

        // The same coefficients are applied to the non-affine matrix.
        transform.setSource(getTimestampInfo());
        transform.scale(ratios.getX(), ratios.getY(), 0);
        setNonAffineMatrix(transform.getResult());

        // Lastly we change a bounding rectangle to match new coefficients.
        double x = getTimestampInfo().getLeft();
        double y = getTimestampInfo().getTop();
        int width = TypeHelper.toInt32(MathHelper.round(getTimestampInfo().getWidth()));
        int height = TypeHelper.toInt32(MathHelper.round(getTimestampInfo().getHeight()));
        final int boundX = TypeHelper.toInt32(MathHelper.round(x));
        final int boundY = TypeHelper.toInt32(MathHelper.round(y));
        this.setBoundsRect(new Rectangle2(boundX, boundY, width, height));

        // Set the new layer content size.
        this.setLayerBounds(new Rectangle2(0, 0, size.getWidth(), size.getHeight()));
        PlacedObjectBase placedResource = TypeHelper.asType(resource, PlacedObjectBase.class);
        if (placedResource != null) {
            placedResource.setWidth((double) size.getWidth());
            placedResource.setHeight((double) size.getHeight());
        }
    }

    private ScaleFactor computeScale(ImageResolution opts) {
        PlacedObjectBase placedResource = TypeHelper.asType(resource, PlacedObjectBase.class);
        // Resources other than PlacedObjectBase are not rescaled by resolution.
        if (placedResource == null) {
            return new ScaleFactor(1, 1);
        }

        // Only this one unit code is accepted. Any other code throws with the unit's name in the
        // message.
        if (placedResource.getResultScale() != 592606060) {
            throw new NotSupportedException(StringHelper.concat(new String[]{MeasureUnit.toString(MeasureUnit.class, placedResource.getResultScale()), " is not supported."}));
        }

        double inchesPerUnit = placedResource.getResult();
        // Each resolution is divided by getResult() and rounded to 6 digits, e.g. 144 over 72
        // gives 2.0.
        return new ScaleFactor(MathHelper.roundToDigits(opts.getHorizontalResolution() / inchesPerUnit, 6), MathHelper.roundToDigits(opts.getVerticalResolution() / inchesPerUnit, 6));
    }

    /**
     * Updates smart object information in the image.
     */
    private void applyEmbeddedUpdate(boolean toEmbedded, SheetContainer holder) {
        if (toEmbedded) {
            // Embedding needs both indices and the AttributeKey form. Only the placed slot is
            // rewritten, and the embedded slot keeps its block.
            if (smartObjectIndex < 0 || placedIndex < 0 || !TypeHelper.isType(resource, AttributeKey.class)) {
                throw new PsdFormatException(WRONG_INDICES_MESSAGE);
            }

            getLayerInfos()[placedIndex] = holder.toParagraphSheet();
        } else {
            // Unlinking: the embedded slot takes the ParagraphCollection form and the placed info
            // is removed. placedIndex goes to -1 so the index check in switchResource passes next
            // time.
            ParagraphCollection info = holder.toColorSheet();
            getLayerInfos()[smartObjectIndex] = info;
            // The placed info, if any, is looked up by index before placedIndex is cleared below.
            if (placedIndex >= 0) {
                removeInfo(getLayerInfos()[placedIndex]);
            }

            resource = info;
            placedIndex = -1;
        }
    }

    /**
     * For a placed resource, embedding only appends the style-sheet form and leaves the placed
     * block and indices alone. Unlinking rewrites the placed slot in place.
     */
    private void applyLinkedUpdate(boolean toEmberbed, SheetContainer holder) {
        if (toEmberbed) {
            addInfo(holder.toStyleSheet());
        } else {
            ParagraphCollection info = holder.toColorSheet();
            getLayerInfos()[placedIndex] = info;
            resource = info;

            // The ParagraphCollection now sits at the old placed position, so that slot becomes
            // the smart object index and placedIndex is cleared.
            smartObjectIndex = placedIndex;
            placedIndex = -1;
        }
    }

    private byte[] readContents() {
        BufferSource settings = resource.getSettings();
        return layerHandler.getContents(settings);
    }

    private void writeContents(byte[] value) {
        // Null is rejected before the handler is touched.
        if (value == null) {
            throw new ArgumentNullException("data", "Smart object layer contents cannot be null.");
        }

        BufferSource settings = resource.getSettings();
        layerHandler.setContents(settings, value);
    }

    private PsdLayerManager findLayerHandler() {
        PsdImage image = TypeHelper.asType(getContainer(), PsdImage.class);
        return image == null ? null : image.getLayerHandler();
    }

    private void resolveResources() {
        // findResources resets both indices to -1 first, so the previous values are not kept.
        int[] placedIndexWrapped = {placedIndex};
        int[] smartObjectIndexWrapped = {smartObjectIndex};
        resource = findResources(getLayerInfos(), placedIndexWrapped, smartObjectIndexWrapped);
        placedIndex = placedIndexWrapped[0];
        smartObjectIndex = smartObjectIndexWrapped[0];
    }
}
