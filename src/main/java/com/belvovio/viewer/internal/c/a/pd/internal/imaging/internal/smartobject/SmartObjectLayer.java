/*
 * Models a smart object layer in a PSD image. It keeps a placed or smart object resource record,
 * found among the layer's records, and a layer manager that stores the linked or embedded content
 * under the resource's item id. Construction registers initializers, initialize2 fetches the
 * manager from the containing PsdImage, and afterLoad locates the resource and its record indices.
 * Content reads, replacement, embedding and linking all go through the manager by item id, and
 * updateResourceState then rewrites the record array so the resource's kind matches the new
 * embedded or linked state. Most methods need both the resource and the manager set first, so they
 * rely on afterLoad and initialize2 having run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.smartobject;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointPair;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.TemporaryFileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry3.ImageWarper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry3.Quadrilateral;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.IndexedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerGroupTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ResourceInitializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdLayerManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdLayerLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.CurveMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.EmbeddedSmartObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ExternalFileLink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerComposite;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.SmartObjectDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.WarpResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;

public class SmartObjectLayer extends PsdLayer {
    public static final String ReplaceEmbeddedError = "You can only replace an embedded smart object layer with an image. Please, convert to embedded one first or use another overload method.";
    public static final String CopyEmbeddedError = "You can only copy an embedded smart object layer. Please, convert to embedded one first.";
    public static final String WrongPlacementError = "Wrong placed resource or indices";
    public static final String MissingResourceError = "No placed or smart object resource is found.";
    public static final String DuplicateResourceError = "Both placed and smart embedded object resources is found.";
    /**
     * Manager holding the smart object content keyed by item id; set by initialize2 through
     * findHandler or by setObjectHandler, and null when the container is not a PsdImage.
     */
    private PsdLayerManager objectHandler;
    /**
     * Resource picked by locateResource: the SmartObjectDescriptor when one exists, otherwise the
     * placed LayerComposite; the update methods below may swap it for a new record.
     */
    private WarpResource resource;
    /**
     * Index in getRecords() of the placed (non-descriptor) resource, or -1 when there is none.
     */
    private int placedIndex = -1;
    /**
     * Index in getRecords() of the descriptor resource, or -1 when there is none;
     * updateResourceState checks both indices against the resource's type.
     */
    private int smartObjectIndex = -1;

    /**
     * Chains to the private constructor, so the PixelLoader is registered before the
     * ResourceInitializer added here.
     */
    public SmartObjectLayer(PsdHeader header, ColorPalette4 palette, LayerGroupTable groupTable, RecordHeader[] records) {
        this(header, palette);
        setRecords(records);
        addInitializer(new ResourceInitializer(this, groupTable));
    }

    private SmartObjectLayer(PsdHeader header, ColorPalette4 palette) {
        setHeader(header);
        setPalette(palette);
        addInitializer(new PixelLoader(this, palette, header));
    }

    public final ArcShape getPaletteData() {
        return resource.getPaletteData();
    }

    public final void setPaletteData(ArcShape value) {
        resource.setPaletteData(value);
    }

    /**
     * Looks the content up by the resource's item id, while setContent passes only the value, so
     * which item it replaces depends on the value itself.
     */
    public final CurveMath getContent() {
        return objectHandler.findItem(resource.getItemId());
    }

    public final void setContent(CurveMath value) {
        objectHandler.addOrReplaceItem(value);
    }

    /**
     * The result comes from the manager and is compared against the SmartObjectLinkType constants
     * by the methods below.
     */
    public final int getLinkType() {
        return objectHandler.getLayerContentKind(resource.getItemId());
    }

    public final byte[] getContents() {
        return readContents();
    }

    public final void setContents(byte[] value) {
        writeContents(value);
    }

    public final void setObjectHandler(PsdLayerManager value) {
        objectHandler = value;
    }

    public final Quadrilateral getNonAffineTransform() {
        // Only a descriptor resource carries non-affine values; a placed LayerComposite resource
        // makes both this getter and the setter throw NotSupportedException.
        SmartObjectDescriptor pldResource = TypeHelper.tryCast(resource, SmartObjectDescriptor.class);
        if (pldResource != null) {
            return new Quadrilateral(pldResource.getNonAffineValues());
        }

        throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
    }

    public final void setNonAffineTransform(Quadrilateral value) {
        SmartObjectDescriptor pldResource = TypeHelper.tryCast(resource, SmartObjectDescriptor.class);
        if (pldResource != null) {
            pldResource.setNonAffineValues(value.toDoubleArray());
        } else {
            throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }
    }

    public final Quadrilateral getTransformMatrix() {
        return new Quadrilateral(resource.getTransform());
    }

    public final void setTransformMatrix(Quadrilateral value) {
        resource.setTransform(value.toDoubleArray());
    }

    public final WarpResource getResource() {
        return resource;
    }

    /**
     * Reads the content bytes through the current item id and writes them to the file; the stream
     * is closed in the finally block even when the write fails.
     */
    public final void exportToFile(String filename) {
        byte[] data = getContents();
        TemporaryFileStream fileStream = TemporaryFileStream.createFileStream(filename, false);
        try {
            fileStream.write(data);
        } finally {
            fileStream.close();
        }
    }

    public final FloatValue renderToImage(ImageDataOptions imageOptions) {
        Guid2 imageId = resource.getItemId();
        return objectHandler.loadLayerImage(imageId.getLinkedItem(), imageOptions);
    }

    /**
     * Allowed only for embedded content. The source is serialized into memory, stored as the new
     * content bytes, and the stream is disposed before the layer pixels are redrawn from the
     * source.
     */
    public final void replaceWithImage(FloatValue source) {
        if (getLinkType() != SmartObjectLinkType.EMBEDDED) {
            throw new ColorSectionException(ReplaceEmbeddedError);
        }

        MemoryStream2 stream = new MemoryStream2();
        try {
            source.saveTo(stream);
            writeContents(stream.toArray());
        } finally {
            stream.dispose();
        }

        drawImage14(source);
    }

    /**
     * The resource takes the returned id, and the image is loaded from the item linked from it.
     * The state is then updated as not embedded.
     */
    public final void replaceWithFile(String sourcePath) {
        // The manager swaps the link keyed by the old id and returns the new one, which must be
        // stored on the resource before loading so the image comes from the new file.
        Guid2 imageId = objectHandler.replaceLinkedFile(resource.getItemId(), sourcePath);
        resource.setItemId(imageId);
        FloatValue image = objectHandler.loadLayerImage(imageId.getLinkedItem(), new ImageDataOptions());
        drawImage14(image);
        updateResourceState(false);
    }

    public final void embed() {
        // Only link kinds not named in the cases, such as AVAILABLE_LINKED, reach the default
        // branch and are embedded.
        switch (getLinkType()) {
            case SmartObjectLinkType.EMBEDDED:
                throw new NotSupportedException("The smart object is already embedded.");
            case SmartObjectLinkType.UNAVAILABLE_LINKED:
                throw new ColorSectionException("Cannot embed the linked smart object because its file is unavailable.");
            case SmartObjectLinkType.LIBRARY_LINK:
                throw new NotSupportedException("Embedding the smart object that links to a graphic library is not supported.");
            default:
                // The bytes must be read before replaceWithContent, because reading uses the old
                // item id that is replaced right after.
                byte[] contents = readContents();
                Guid2 guid = objectHandler.replaceWithContent(resource.getItemId(), contents);
                resource.setItemId(guid);
                updateResourceState(true);
                break;
        }
    }

    public final void linkToFile(String sourcePath) {
        // Only embedded content, or any other kind not named here, falls through to the default
        // branch and is linked.
        switch (getLinkType()) {
            case SmartObjectLinkType.AVAILABLE_LINKED:
            case SmartObjectLinkType.UNAVAILABLE_LINKED:
                throw new NotSupportedException("The smart object is already linked to a file.");
            case SmartObjectLinkType.LIBRARY_LINK:
                throw new NotSupportedException("The smart object is already linked to a graphic library.");
            default:
                // The content is written to the target path first, while the current id still
                // reaches it, so the new link points at a file holding the same bytes.
                exportToFile(sourcePath);

                Guid2 guid = objectHandler.replaceLinkedFile(resource.getItemId(), sourcePath);
                resource.setItemId(guid);
                updateResourceState(false);
                break;
        }
    }

    /**
     * Works only when the stored item is an ExternalFileLink; embedded content throws instead.
     */
    public final void replaceLinkedFile(String sourcePath) {
        CurveMath content = objectHandler.findItem(resource.getItemId());
        if (TypeHelper.isOfType(content, ExternalFileLink.class)) {
            replaceWithFile(sourcePath);
        } else {
            throw new ColorSectionException("Use ReplaceContents to change embedded smart layer to linked instead.");
        }
    }

    /**
     * Renders the content and redraws the layer; any RuntimeException from rendering or drawing is
     * swallowed, leaving the layer's earlier pixels, and the rendered image is disposed in every
     * case.
     */
    public final void refresh() {
        try {
            FloatValue stream = renderToImage(new ImageDataOptions());
            try {
                drawImage14(stream);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } catch (RuntimeException exception) {
            // Ignore exceptions
        }
    }

    public final SmartObjectLayer cloneLayer() {
        return objectHandler.copySmartObjectLayer(this);
    }

    public final SmartObjectLayer duplicateLayer() {
        // The cast throws ClassCastException when the container is not a PsdImage. The header is
        // taken from the source, the palette converted and the records rewritten before the new
        // layer is built.
        PsdImage image = (PsdImage) getContainer();
        LayerGroupTable groupTable = image.getLayerManager().ensureLayerCollections();
        PsdHeader header = getSource().getHeader();
        ColorPalette2 colorPalette = ColorPalette2.fromPalette(getPalette());
        RecordHeader[] records = PsdLayerLoader.rewriteResources(getRecords());

        SmartObjectLayer layer = new SmartObjectLayer(header, colorPalette, groupTable, records);
        layer.setBounds(getLayerBounds().Clone());
        layer.setBlendMode(getBlendMode());
        layer.setMask(getMask());
        layer.setTitle(getTitle());
        layer.setFlags(getFlags());
        layer.setCaption(getCaption());
        layer.setChannels(ChannelData.wrap(getChannels()));
        layer.setBlock(PsdBlock.create(getBlock()));
        layer.setRecord(IndexedRecord.parse(getRecord()));

        // The caption set earlier from getCaption is replaced here by the label plus " copy", so
        // only the second value stays.
        layer.setName(StringUtils.concat(new String[] { getName(), " copy" }));
        layer.setCaption(StringUtils.concat(new String[] { getLabel(), " copy" }));

        // The new layer is marked clean before it is inserted next to this one in the image.
        layer.setDirty(false);
        image.insertLayer(this, layer);

        return layer;
    }

    /**
     * Scans every record for a WarpResource; a descriptor fills objectIdx, any other WarpResource
     * is cast to LayerComposite and fills placedIdx. Indices come back through one-element arrays,
     * and a later match overwrites an earlier one until both kinds are found. Example: records
     * [other, LayerComposite, SmartObjectDescriptor] give placedIdx 1 and objectIdx 2 and return
     * the descriptor, which is always preferred over the placed record.
     */
    public static WarpResource locateResource(RecordHeader[] records, int[] placedIdx, int[] objectIdx) {
        placedIdx[0] = -1;
        objectIdx[0] = -1;
        LayerComposite placedResource = null;
        SmartObjectDescriptor objectResource = null;
        for (int i = 0; i < records.length; i++) {
            RecordHeader record = records[i];
            WarpResource possibleResource = TypeHelper.tryCast(record, WarpResource.class);
            if (possibleResource != null) {
                SmartObjectDescriptor smartObjectResource = TypeHelper.tryCast(record, SmartObjectDescriptor.class);
                if (smartObjectResource == null) {
                    placedResource = (LayerComposite) possibleResource;
                    placedIdx[0] = i;
                } else {
                    objectResource = smartObjectResource;
                    objectIdx[0] = i;
                }
                if (placedResource != null && objectResource != null) {
                    break;
                }
            }
        }
        // Throws when neither kind was found, or when both were found and the descriptor is an
        // EmbeddedSmartObject.
        validateResources(objectResource, placedResource);
        return objectResource == null ? placedResource : objectResource;
    }

    public final void drawImage14(FloatValue source) {
        // A source that is not an ImageStream only updates the link state and draws nothing: a
        // ResolutionScaledImage sets AVAILABLE_LINKED, anything else sets EMBEDDED, and a
        // LIBRARY_LINK state is left as it is.
        int linkType = resource.getLinkState();

        ImageStream src = TypeHelper.tryCast(source, ImageStream.class);
        if (src == null) {
            if (linkType != SmartObjectLinkType.LIBRARY_LINK) {
                resource.setLinkState(!TypeHelper.isOfType(source, ResolutionScaledImage.class)
                        ? SmartObjectLinkType.EMBEDDED
                        : SmartObjectLinkType.AVAILABLE_LINKED);
            }

            return;
        }

        // For an ImageStream source, an EMBEDDED or AVAILABLE_LINKED state is changed to
        // UNAVAILABLE_LINKED before the pixels are drawn.
        if (linkType == SmartObjectLinkType.EMBEDDED || linkType == SmartObjectLinkType.AVAILABLE_LINKED) {
            resource.setLinkState(SmartObjectLinkType.UNAVAILABLE_LINKED);
        }

        // getNonAffineTransform throws for a placed resource, so warping needs a descriptor
        // resource.
        Quadrilateral nonAffine = getNonAffineTransform().copy();
        int[] argb32Data = src.loadArgb32Pixels(src.getBounds().Clone());
        int layerWidth = getWidth();
        int layerHeight = getHeight();

        // Moves the quadrilateral by the layer's location so its corners are relative to the layer
        // and not to the whole image.
        nonAffine = Quadrilateral.translateBack(nonAffine, PointPair.to_PointF(getLayerBounds().getLocation().Clone()));
        nonAffine = nonAffine.copy();

        // One ARGB int per layer pixel, so a 200 by 100 layer gets 20000 entries. The warper maps
        // the source pixels through the quadrilateral into this buffer, which is then saved over
        // the layer bounds.
        int[] resultData = new int[layerWidth * layerHeight];
        ImageWarper warper = new ImageWarper(argb32Data, src.getSize().Clone(), nonAffine.copy());
        warper.transformPixels(resultData, getSize().Clone());
        saveArgb32Pixels(getBounds().Clone(), resultData);
    }

    @Override
    public void initialize2() {
        super.initialize2();

        // The manager is looked up only after the base initialization has run.
        objectHandler = findHandler();
    }

    @Override
    public void afterLoad() {
        super.afterLoad();

        // The records are loaded by the base call first, then scanned for the resource and its
        // indices.
        refreshResource();
    }

    public final void setDescriptor(Guid2 value) {
        // Sets the item id directly, with no change to the link state or the records.
        resource.setItemId(value);
    }

    public final void updateResourceState(boolean embedded) {
        boolean isPlacedResource = TypeHelper.isOfType(resource, LayerComposite.class);
        boolean isSmartObjectResource = TypeHelper.isOfType(resource, EmbeddedSmartObject.class);

        // The indices must match the resource type: a placed resource needs placedIndex set and no
        // smartObjectIndex, and an EmbeddedSmartObject needs smartObjectIndex set and no
        // placedIndex.
        if (isPlacedResource && (smartObjectIndex >= 0 || placedIndex < 0)
                || (isSmartObjectResource && (smartObjectIndex < 0 || placedIndex >= 0))) {
            throw new ColorSectionException(WrongPlacementError);
        }

        // An EmbeddedSmartObject being switched to linked needs no record change.
        if (isSmartObjectResource && !embedded) {
            return;
        }

        LayerBuilder builder = new LayerBuilder(resource);

        if (isPlacedResource) {
            updateIndexState(embedded, builder);
        } else if (isSmartObjectResource) {
            LayerSource source = builder.getSource();
            LayerComposite composite = builder.getComposite();

            // For an EmbeddedSmartObject made embedded, the built LayerSource replaces its record
            // slot, the built composite goes to the layer, and the source becomes the resource.
            getRecords()[smartObjectIndex] = source;
            setComposite(composite);
            resource = source;
        } else {
            // Descriptor resources other than EmbeddedSmartObject are handled by updateStateSlot.
            updateStateSlot(embedded, builder);
        }
    }

    /**
     * Rules: at least one of the two resources must exist, and an EmbeddedSmartObject may not
     * exist together with a placed resource.
     */
    private static void validateResources(SmartObjectDescriptor objectResource, LayerComposite placedResource) {
        if (objectResource == null) {
            if (placedResource == null) {
                throw new ColorSectionException(MissingResourceError);
            }

            return;
        }

        if (placedResource != null && TypeHelper.isOfType(objectResource, EmbeddedSmartObject.class)) {
            throw new ColorSectionException(DuplicateResourceError);
        }
    }

    private void updateStateSlot(boolean embedded, LayerBuilder builder) {
        if (embedded) {
            // Embedding needs both slots and a LayerSource resource; the built composite then
            // overwrites the placed slot.
            if (smartObjectIndex < 0 || placedIndex < 0 || !TypeHelper.isOfType(resource, LayerSource.class)) {
                throw new ColorSectionException(WrongPlacementError);
            }

            getRecords()[placedIndex] = builder.getComposite();
        } else {
            // Switching to linked puts the built EmbeddedSmartObject in the descriptor slot, so it
            // becomes the resource and placedIndex is cleared.
            EmbeddedSmartObject pldResource = builder.getEmbedded();
            getRecords()[smartObjectIndex] = pldResource;
            // The placed record, if any, is synced before placedIndex is cleared, because the
            // index is still needed to reach it.
            if (placedIndex >= 0) {
                syncRecord(getRecords()[placedIndex]);
            }

            resource = pldResource;
            placedIndex = -1;
        }
    }

    /**
     * Handles a placed resource. Embedding only sets the built source; linking puts an
     * EmbeddedSmartObject in the placed slot and moves the index, so placedIndex 3 becomes
     * smartObjectIndex 3 with placedIndex -1, which is the pairing updateResourceState expects for
     * that type.
     */
    private void updateIndexState(boolean embedded, LayerBuilder builder) {
        if (embedded) {
            setSource(builder.getSource());
        } else {
            EmbeddedSmartObject pldResource = builder.getEmbedded();

            getRecords()[placedIndex] = pldResource;

            resource = pldResource;
            smartObjectIndex = placedIndex;
            placedIndex = -1;
        }
    }

    private byte[] readContents() {
        return objectHandler.getLayerContent(resource.getItemId());
    }

    private void writeContents(byte[] value) {
        // Null is rejected before the manager is reached; empty arrays pass through.
        if (value == null) {
            throw new ArgumentNullException("data", "Smart object layer contents cannot be null.");
        }

        objectHandler.setLayerContent(resource.getItemId(), value);
    }

    private PsdLayerManager findHandler() {
        PsdImage image = TypeHelper.tryCast(getContainer(), PsdImage.class);
        // Returns null when the container is not a PsdImage.
        return image == null ? null : image.getObjectHandler();
    }

    private void refreshResource() {
        // The current indices are passed in, but locateResource resets both to -1 first, so the
        // new values come only from the scan.
        int[] out1 = new int[] { placedIndex };
        int[] out2 = new int[] { smartObjectIndex };
        resource = locateResource(getRecords(), out1, out2);
        placedIndex = out1[0];
        smartObjectIndex = out2[0];
    }
}
