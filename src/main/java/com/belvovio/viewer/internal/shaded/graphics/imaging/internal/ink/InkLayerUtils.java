/*
 * Reads ink layer data from a layer's blocks and writes it back. create finds the path record
 * block and the text object record, parses the first into InkLayerData and takes the transform
 * from the second. update finds or creates the path, VogkResource and text object blocks, fills
 * them from the data in applyData, then places them in the layer's block array in replaceItems.
 * Both create and update first check that the layer has a container with a non-empty size.
 */
package com.belvovio.viewer.internal.shaded.graphics.imaging.internal.ink;

import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.fileformats.psd.vectorpaths.InitialRecord;
import com.belvovio.viewer.internal.shaded.graphics.imaging.fileformats.psd.vectorpaths.PathItem;
import com.belvovio.viewer.internal.shaded.graphics.imaging.fileformats.psd.vectorpaths.SettingsRecord;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.resources.LayoutContext2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PathRecordBase;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextObjectRecord;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.VogkResource;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.shapes.ShapeState;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public final class InkLayerUtils {
    private InkLayerUtils() {
    }

    /**
     * Because allowCreate is true, findSettings and findTrailer return fresh blocks when none
     * exist; create never calls setLayers, so those blocks are not added to the layer.
     */
    public static InkLayerData create(PsdLayer layer) {
        validateLayer(layer);

        Size2 size = layer.getContainer().getSize();
        PathRecordBase pathRecords = findSettings(layer, true);
        TextObjectRecord descriptor = findTrailer(layer, true);

        InkLayerData inkLayerData = new InkLayerData(pathRecords, size);
        if (descriptor != null) {
            inkLayerData.setMatrix(descriptor.getTransform());
        }

        return inkLayerData;
    }

    /**
     * The order matters: applyData fills the found or new blocks first, then replaceItems installs
     * them into the layer's block array.
     */
    public static void update(PsdLayer layer, InkLayerData data, boolean allowCreate) {
        validateLayer(layer);

        PathRecordBase base = findSettings(layer, allowCreate);
        VogkResource vogk = findMarker(layer, allowCreate);
        TextObjectRecord descriptor = findTrailer(layer, allowCreate);

        applyData(base, vogk, descriptor, data, layer.getContainer().getSize().copy().copy());
        replaceItems(layer, base, vogk, descriptor);
    }

    /**
     * Rebuilds the block array without any path record, VogkResource or text object record block,
     * keeping the other blocks in their original order.
     */
    public static void stripSpecialItems(PsdLayer layer) {
        ObjectList<PsdBlock> source = new ObjectList<>(layer.initialize());
        ObjectList<PsdBlock> target = new ObjectList<>();

        for (int i = 0; i < source.size(); i++) {
            PsdBlock b = source.get_Item(i);
            if (!(TypeHelper.isInstanceOf(b, PathRecordBase.class)
                    || TypeHelper.isInstanceOf(b, VogkResource.class)
                    || TypeHelper.isInstanceOf(b, TextObjectRecord.class))) {
                target.addItem(b);
            }
        }
        layer.setLayers(target.toArray(new PsdBlock[]{}));
    }

    /**
     * Appends to target a new group for each source group, keeping its visibility and strokes but
     * forcing order to 3. Flags continue from target's current last group, which is read again on
     * each pass, so they rise by one per appended group. target must already hold at least one
     * group.
     */
    public static void appendCopies(ObjectList<InkGroup> source,
                                    ObjectList<InkGroup> target) {
        Iterator<InkGroup> groups = source.iterator();
        try {
            while (groups.hasNext()) {
                InkGroup group = groups.next();
                InkGroup copiedShapeGroup = new InkGroup();
                copiedShapeGroup.setVisible(group.isVisible());
                copiedShapeGroup.setOrder(3);
                // The short cast wraps and the mask keeps 16 bits: last flags of 32767 give 32768,
                // and 65535 gives 0.
                copiedShapeGroup.setFlags((short) (target.get_Item(target.size() - 1).getFlags() + 1) & 0xFFFF);
                Iterator<InkStroke> strokes = group.getStrokes().iterator();
                try {
                    while (strokes.hasNext()) {
                        InkStroke stroke = strokes.next();
                        copiedShapeGroup.getStrokes().addItem(stroke);
                    }
                } finally {
                    // Collection iterators may hold resources that need releasing
                    if (TypeHelper.isAssignableTo(strokes, Disposable.class)) {
                        ((Disposable) strokes).dispose();
                    }
                }
                target.addItem(copiedShapeGroup);
            }
        } finally {
            if (TypeHelper.isAssignableTo(groups, Disposable.class)) {
                ((Disposable) groups).dispose();
            }
        }
    }

    private static void applyData(PathRecordBase pathRecordBase, VogkResource vogkBase,
                                  TextObjectRecord descriptor, InkLayerData inkLayerData, Size2 size) {
        pathRecordBase.setVersion(inkLayerData.getVersion());
        pathRecordBase.setNotLinked(inkLayerData.isNotLinked());
        pathRecordBase.setDisabled(inkLayerData.isDisabled());
        pathRecordBase.setInverted(inkLayerData.isInverted());

        ObjectList<ShapeState> shapes = new ObjectList<>();
        ObjectList<PathItem> pathItems = new ObjectList<>();
        // The path items start with an InitialRecord and a SettingsRecord carrying the closed
        // flag, followed by each group's header and stroke records.
        pathItems.addItem(new InitialRecord(null));
        pathItems.addItem(new SettingsRecord(inkLayerData.isClosed()));
        // Each group's flags are overwritten with its index, which changes the groups held by
        // inkLayerData. A ShapeState with the same origin index is recorded alongside, so the path
        // records and the VogkResource settings list the groups in the same order.
        for (int i = 0; (i & 0xFFFF) < inkLayerData.getStrokeGroups().size(); ++i) {
            InkGroup shapeGroup = inkLayerData.getStrokeGroups().get_Item(i & 0xFFFF);
            shapeGroup.setFlags(i);

            pathItems.addRange(shapeGroup.toRecords(size.copy()));

            ShapeState shapeState = new ShapeState();
            shapeState.setShapeInvalidated(true);
            shapeState.setOriginIndex(i & 0xFFFF);
            shapes.addItem(shapeState);
        }
        pathRecordBase.setPaths(pathItems.toArray(new PathItem[]{}));
        vogkBase.setShapeOriginSettings(shapes.toArray(new ShapeState[]{}));
        descriptor.setTransform(inkLayerData.getMatrix().copy());
    }

    /**
     * Every block of one of the three types is replaced in place by the given object, so duplicate
     * blocks all end up as the same instance. A type not present at all is appended at the end of
     * the array.
     */
    private static void replaceItems(PsdLayer layer, PathRecordBase pathRecordBase,
                                     VogkResource vogkBase, TextObjectRecord descriptor) {
        boolean isPral = false;
        boolean isVogk = false;
        boolean isTysh = false;
        ObjectList<PsdBlock> blocks = new ObjectList<PsdBlock>(Array2.copyOf(layer.initialize()));
        for (int i = 0; i < blocks.size(); i++) {
            PsdBlock block = blocks.get_Item(i);
            if (TypeHelper.isInstanceOf(block, PathRecordBase.class)) {
                blocks.set_Item(i, pathRecordBase);
                isPral = true;
            } else if (TypeHelper.isInstanceOf(block, VogkResource.class)) {
                blocks.set_Item(i, vogkBase);
                isVogk = true;
            } else if (TypeHelper.isInstanceOf(block, TextObjectRecord.class)) {
                blocks.set_Item(i, descriptor);
                isTysh = true;
            }
        }
        if (!isPral) {
            blocks.addItem(pathRecordBase);

        }
        if (!isVogk) {
            blocks.addItem(vogkBase);
        }
        if (!isTysh) {
            blocks.addItem(descriptor);
        }
        layer.setLayers(blocks.toArray(new PsdBlock[]{}));
    }

    /**
     * Returns the first path record block in the layer. When there is none, it returns a new
     * LayoutContext2 that is not added to the layer if allowCreate is set, and null otherwise.
     */
    private static PathRecordBase findSettings(PsdLayer layer, boolean allowCreate) {
        PathRecordBase pathRecordBase = null;
        for (PsdBlock b : layer.initialize()) {
            if (TypeHelper.isInstanceOf(b, PathRecordBase.class)) {
                pathRecordBase = (PathRecordBase) b;
                break;
            }
        }
        if (allowCreate && pathRecordBase == null) {
            pathRecordBase = new LayoutContext2();
        }
        return pathRecordBase;
    }

    /**
     * Same lookup as findSettings, for the VogkResource block.
     */
    private static VogkResource findMarker(PsdLayer layer, boolean allowCreate) {
        VogkResource vogk = null;
        for (PsdBlock b : layer.initialize()) {
            if (TypeHelper.isInstanceOf(b, VogkResource.class)) {
                vogk = (VogkResource) b;
                break;
            }
        }
        if (allowCreate && vogk == null) {
            vogk = new VogkResource();
        }
        return vogk;
    }

    /**
     * Same lookup as findSettings, for the text object record.
     */
    private static TextObjectRecord findTrailer(PsdLayer layer, boolean allowCreate) {
        TextObjectRecord descriptor = null;
        for (PsdBlock block : layer.initialize()) {
            if (TypeHelper.isInstanceOf(block, TextObjectRecord.class)) {
                descriptor = (TextObjectRecord) block;
                break;
            }
        }
        if (allowCreate && descriptor == null) {
            descriptor = new TextObjectRecord();
        }
        return descriptor;
    }

    /**
     * Both failures throw ArgumentNullException, including the case of a present container whose
     * size is empty.
     */
    private static void validateLayer(PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException("The layer is NULL.");
        }
        if (layer.getContainer() == null || layer.getContainer().getSize().isEmpty()) {
            throw new ArgumentNullException("The layer should have a Container with no empty size.");
        }
    }
}
