package com.belvovio.viewer.internal.c.a.ps.internal.paths3;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.psd.imageresources.EmptyRecord;
import com.belvovio.viewer.internal.psd.imageresources.FlagRecord;
import com.belvovio.viewer.internal.psd.imageresources.ImageResourceBlock;
import com.belvovio.viewer.internal.psd.imageresources.PathContainer;
import com.belvovio.viewer.internal.psd.imageresources.Path2;
import com.belvovio.viewer.internal.psd.imageresources.ResourcePayload;
import com.belvovio.viewer.internal.psd.imageresources.Shape2;
import com.belvovio.viewer.internal.psd.imageresources.ShapeOriginProperties;
import com.belvovio.viewer.internal.psd.imageresources.ShapeOriginResource;
import com.belvovio.viewer.internal.psd.imageresources.ShapeOriginSettingsResource;
import com.belvovio.viewer.internal.psd.imageresources.SubPath;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.Annotation2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

/**
 * Helper for working with path-related information on shape layers.
 */
public final class StrokeLayerHelper {

    /**
     * Retrieve path settings from the given layer.
     *
     * @param layer Instance of {@link Annotation2} to extract path information.
     * @return Returns the {@link Shape2} object built from the layer's path data.
     * @throws ArgumentNullException When the layer is null or have empty Container.
     */
    public static Shape2 getShape(Annotation2 layer) {
        // Rejects a null layer, or a layer without a sized container, before the container size is
        // read.
        checkLayer(layer);
        Size2 assetSize = layer.getContainer().getSize();
        // With true, a layer that has no ImageResourceBlock gets a new ShapeOriginResource built
        // for reading. It is not attached, so the layer stays unchanged.
        ImageResourceBlock shapeData = findOrCreateSettings(layer, true);
        return Shape2.fromBlock(shapeData, assetSize);
    }

    /**
     * Creates new Path container
     */
    public static Shape2 createShape() {
        return new Shape2();
    }

    public static void setShape(Annotation2 layer, PathContainer shape) {
        // Does not create a block. It works only with an ImageResourceBlock already on the layer.
        setShape(layer, shape, false);
    }

    public static void setShape(Annotation2 layer, PathContainer shape, boolean overWrite) {
        checkLayer(layer);
        // With overWrite true and no block present, a new ShapeOriginResource is created here. It
        // is attached to the layer only by replaceSettings below.
        ImageResourceBlock block = findOrCreateSettings(layer, overWrite);
        applyShape(block, shape, layer.getContainer().getSize());
        // Must run after applyShape so the layer receives the filled block. Every
        // ImageResourceBlock on the layer is replaced by this one.
        replaceSettings(layer, block);
    }

    /**
     * Removes IRB records from the layer.
     *
     * @param layer Instance of {@link Annotation2} which records should be removed.
     */
    public static void removeSettings(Annotation2 layer) {
        // Keeps every resource that is not an ImageResourceBlock, in original order, and writes
        // back a new array.
        EntryIterable<ImageResource> tobeToSave = new EntryIterable(Array2.asList(layer.getResources()));
        EntryIterable<ImageResource> newItems = new EntryIterable();
        for (int index = 0; index < tobeToSave.size(); index++) {
            ImageResource item = (ImageResource) tobeToSave.get_Item(index);
            if (!TypeHelper.is(item, ImageResourceBlock.class)) {
                newItems.addItem(item);
            }
        }

        layer.setResources((ImageResource[]) newItems.toArray(new ImageResource[0]));
    }

    private static void applyShape(ImageResourceBlock block, PathContainer shape, Size2 size) {
        // These casts require shape to be a Shape2. Any other PathContainer throws
        // ClassCastException.
        block.setResourceCount(((Shape2) shape).getZOrder());
        block.setVisible(!((Shape2) shape).isLocked());
        block.setEnabled(shape.isDisabled());
        block.setInverted(shape.isInverted());
        EntryIterable<ShapeOriginProperties> origins = new EntryIterable();
        // Payload order is fixed: one empty record, then the flags record, then each sub-path's
        // records in path order.
        EntryIterable<ResourcePayload> payloads = new EntryIterable();

        // Add empty record.
        payloads.add(new EmptyRecord(null));

        // Add flags record.
        FlagRecord flags = new FlagRecord(((Shape2) shape).isFilled());
        payloads.add(flags);

        // Add sub-paths.
        Path2[] paths = shape.getPaths();
        for (int index = 0; index < paths.length; index++) {
            // Each path must be a SubPath. Its line style is set to its index before toRecords is
            // called, so the records carry that index.
            SubPath subpath = (SubPath) paths[index];
            subpath.setLineStyle(index);
            ResourcePayload[] records = subpath.toRecords();
            payloads.addRange(records);

            // Append origins
            ShapeOriginProperties sop = new ShapeOriginProperties();
            sop.setShapeInvalidated(true);
            sop.setOriginIndex(index);
            origins.addItem(sop);
        }
        // Replaces the block's whole payload list. Records it held before are discarded.
        block.setResources((ResourcePayload[]) payloads.toArray(new ResourcePayload[0]));
    }

    /**
     * Replaces every ImageResourceBlock on the layer, not only the first, and appends newBlock
     * when the layer has none.
     */
    private static void replaceSettings(Annotation2 layer, ImageResourceBlock newBlock) {
        boolean found = false;
        EntryIterable<ImageResource> resources = new EntryIterable(Array2.asList(layer.getResources()));
        for (int index = 0; index < resources.size(); index++) {
            if (TypeHelper.is(resources.get_Item(index), ImageResourceBlock.class)) {
                resources.set_Item(index, newBlock);
                found = true;
            }
        }
        if (!found) {
            resources.addItem(newBlock);
        }
        layer.setResources((ImageResource[]) resources.toArray(new ImageResource[0]));
    }

    /**
     * Retrieve path resource from the given layer.
     *
     * @param layer Instance of {@link Annotation2} to retrieve the path resource.
     * @return Returns the {@link ImageResourceBlock} object if it exists, otherwise NULL.
     */
    protected static ImageResourceBlock findSettings(Annotation2 layer) {
        return findOrCreateSettings(layer, false);
    }

    /**
     * Returns the first ImageResourceBlock on the layer. A ShapeOriginResource created here is not
     * added to the layer; the caller must attach it.
     */
    private static ImageResourceBlock findOrCreateSettings(Annotation2 layer, boolean createIfNotExists) {
        ImageResourceBlock res = null;
        for (ImageResource resource : layer.getResources()) {
            if (TypeHelper.is(resource, ImageResourceBlock.class)) {
                res = (ImageResourceBlock) resource;
                break;
            }
        }

        if (createIfNotExists && res == null) {
            res = new ShapeOriginResource();
        }

        return res;
    }

    /**
     * Retrieve shape properties settings from the given layer.
     *
     * @param layer Instance of {@link Annotation2} to extract path information.
     * @return Returns the {@link ShapeOriginSettingsResource} object if it exists, otherwise NULL.
     */
    protected static ShapeOriginSettingsResource findFillSettings(Annotation2 layer) {
        return findOrCreateFill(layer, false);
    }

    /**
     * Returns the first matching resource. Only when createIfNotExists is set and none is found
     * does it return a new, unattached instance.
     */
    private static ShapeOriginSettingsResource findOrCreateFill(Annotation2 layer, boolean createIfNotExists) {
        ShapeOriginSettingsResource res = null;
        for (ImageResource resource : layer.getResources()) {
            if (TypeHelper.is(resource, ShapeOriginSettingsResource.class)) {
                res = (ShapeOriginSettingsResource) resource;
                break;
            }
        }

        if (createIfNotExists && res == null) {
            res = new ShapeOriginSettingsResource();
        }

        return res;
    }

    /**
     * Rejects null layers and layers whose container is missing or has an empty size. This runs
     * before any resource or size is read.
     */
    private static void checkLayer(Annotation2 layer) {
        if (layer == null) {
            throw new ArgumentNullException("The layer is NULL.");
        }
        if (layer.getContainer() == null || layer.getContainer().getSize().isEmpty()) {
            throw new ArgumentNullException("The layer should have a Container with no empty size.");
        }
    }
}
