package com.belvovio.viewer.internal.components.imaging.psd.core.layerstate;

import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.CloseFigureRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.FlagRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.ShapeState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ExtendedPropertyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.NamedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PropertyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ShapeOriginResource;
import com.belvovio.viewer.internal.components.imaging.psd.core.system.IDisposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Utility class, provides some helpful operations for layer.
 * 
 */
public final class LayerUtils {

    /**
     * Convenience method that creates a layer state from a certain layer. After
     * editing the state of the layer should be applied to the layer again with
     * the {@link #applyState(PsdLayer, LayerState, boolean)} method.
     * 
     * @param layer The layer of which the state should be retrieved.
     * @return The newly created {@link LayerState} object.
     */
    public static LayerState createState(PsdLayer layer) {
        // A missing container or an empty size is rejected because knot points are scaled by the
        // canvas width and height.
        validateLayer(layer);
        Size2 canvasSize = layer.getContainer().getSize().copy();
        // autoAdd is true, so fill is never null here. A layer without one yields a state read
        // from a new ExtendedPropertyRecord.
        PropertyRecord fill = findFill(layer, true);
        NamedResource shape = findEffect(layer, true);

        LayerState state = new LayerState(fill, canvasSize.copy());
        if (shape != null) {
            state.setTransform(shape.getPayload().copy());
        }

        return state;
    }

    /**
     * A layer state can be modified and this method can then be used to apply
     * the state to a certain layer. If a part of the layer is missing and
     * addRegardlessOfPresence is set, the part will first be created and then
     * the properties will be edited.
     * 
     * @param layer The layer to which the state should be applied.
     * @param state The layer state to apply to the layer.
     * @param addRegardlessOfPresence States whether the three parts necessary for shape effects should be created (if they were not present in the first place).
     */
    public static void applyState(PsdLayer layer, LayerState state, final boolean addRegardlessOfPresence) {
        validateLayer(layer);
        // With addRegardlessOfPresence false, a missing part stays null, so the layer must already
        // hold all three parts for writeState to work on.
        PropertyRecord fill = findFill(layer, addRegardlessOfPresence);
        ShapeOriginResource preview = findStroke(layer, addRegardlessOfPresence);
        NamedResource shape = findEffect(layer, addRegardlessOfPresence);

        writeState(fill, preview, shape, state, layer.getContainer().getSize().copy().copy());

        // replace the layer properties
        replaceLayerItems(layer, fill, preview, shape);
    }

    /**
     * Copies the source segments to the end of the destination segments. Each
     * copy gets the number 3 and an offset one above the offset of the last
     * destination segment.
     * 
     * @param source The path segments to be copied.
     * @param destination The list of destination segments, the source segments will be appended at the end.
     */
    public static void copySegments(ItemList<PathSegment> source, ItemList<PathSegment> destination) {
        Iterator<PathSegment> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                PathSegment segment = iterator.next();
                PathSegment item = new PathSegment();
                item.setEnabled(segment.isEnabled());
                item.setNumber(3); /* force this number */
                // destination must hold at least one segment, because the offset of its last
                // segment is read. + binds tighter than &, so the result is the last offset plus
                // one, kept to 16 bits: 4 gives 5, and 65535 gives 0. Each copy is appended before
                // the next is made, so successive copies count up: 5, 6, 7.
                item.setOffset((destination.get_Item(destination.size() - 1).getOffset() & 0xFFFF) + 1 & 0xFFFF);
                Iterator<GradientStops> stopsIterator = segment.getSegments().iterator();
                try {
                    while (stopsIterator.hasNext()) {
                        GradientStops gradientStops = stopsIterator.next();
                        item.getSegments().addItem(gradientStops);
                    }
                } finally {
                    if (TypeHelper.isAssignable(stopsIterator, IDisposable.class)) {
                        ((IDisposable) stopsIterator).dispose();
                    }
                }

                destination.addItem(item);
            }
        } finally {
            if (TypeHelper.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * The fill's property list and the preview's origin settings are rebuilt entirely from state,
     * and none of their previous entries are kept.
     */
    private static void writeState(PropertyRecord fill, ShapeOriginResource preview, NamedResource shape, LayerState state,
                                   Size2 canvasSize) {
        // modify state of the layer and the remaining parts
        fill.setPropertyCount(state.getOrder());
        fill.setSecondFlag(state.isClipped());
        fill.setFirstFlag(state.isLocked());
        fill.setThirdFlag(state.isMasked());

        ItemList<ShapeState> previews = new ItemList<ShapeState>();
        ItemList<Record> properties = new ItemList<Record>();
        // fill with begin record and visibility record
        properties.addItem(new CloseFigureRecord(null));
        // The list always starts with a begin record and one visibility record, placed ahead of
        // every segment.
        properties.addItem(new FlagRecord(state.isVisible()));
        // fill with all path segment records
        int shapeNumber = 0;
        // The index is kept to 16 bits, the same width copySegments uses for offsets.
        while ((shapeNumber & 0xFFFF) < state.getSegments().size()) {
            PathSegment segment = state.getSegments().get_Item(shapeNumber & 0xFFFF);
            // Offsets are renumbered 0, 1, 2 ... in list order, replacing any offset loaded from
            // the layer or set by copySegments.
            segment.setOffset(shapeNumber);
            properties.addRange(segment.toModels(canvasSize.copy()));

            // add preview data
            ShapeState shapeState = new ShapeState();
            shapeState.setShapeInvalidated(true);
            // The origin index equals the segment's position, so the preview array has one entry
            // per segment, in the same order.
            shapeState.setOriginIndex(shapeNumber & 0xFFFF);
            previews.addItem(shapeState);

            shapeNumber++;
        }
        fill.setPropertyArray((Record[]) properties.toArray(new Record[0]));
        preview.setShapeOriginSettings((ShapeState[]) previews.toArray(new ShapeState[0]));
        shape.setPayload(state.getTransform().copy());
    }

    /**
     * Replaces the original items in the layer with the custom property.
     */
    private static void replaceLayerItems(PsdLayer layer, PropertyRecord fill, ShapeOriginResource preview, NamedResource shape) {
        boolean fillFound = false;
        boolean previewFound = false;
        boolean shapeFound = false;
        // The work is done on a copy of the resource array, which is written back once at the end.
        ItemList<ContentHeader> properties = new ItemList<ContentHeader>(ArrayUtils2.asList(layer.getResources()));
        for (int i = 0; i < properties.size(); i++) {
            final ContentHeader ch = properties.get_Item(i);

            // Every resource of a matching type is replaced, not only the first one, so duplicates
            // all become the same object.
            if (TypeHelper.isInstance(ch, PropertyRecord.class)) {
                properties.set_Item(i, fill);
                fillFound = true;

                continue;
            }

            if (TypeHelper.isInstance(ch, ShapeOriginResource.class)) {
                properties.set_Item(i, preview);
                previewFound = true;

                continue;
            }

            if (TypeHelper.isInstance(ch, NamedResource.class)) {
                properties.set_Item(i, shape);
                shapeFound = true;

                continue;
            }
        }

        // add any missing properties
        if (!fillFound) {
            // Missing parts are appended after the existing resources, in the order fill, preview,
            // shape.
            properties.addItem(fill);
        }
        if (!previewFound) {
            properties.addItem(preview);
        }
        if (!shapeFound) {
            properties.addItem(shape);
        }

        layer.setResources((ContentHeader[]) properties.toArray(new ContentHeader[0]));
    }

    /**
     * Returns the first PropertyRecord in resource order. The result is null only when there is
     * none and autoAdd is false. findStroke and findEffect follow the same rule for their types.
     */
    private static PropertyRecord findFill(PsdLayer layer, boolean autoAdd) {
        // try to find the current property types
        PropertyRecord fill = null;
        {
            for (ContentHeader ch : layer.getResources()) {
                if (TypeHelper.isInstance(ch, PropertyRecord.class)) {
                    fill = (PropertyRecord) ch;
                    break;
                }
            }
        }

        // create any missing property
        if (autoAdd && fill == null) {
            fill = new ExtendedPropertyRecord();
        }

        return fill;
    }

    private static ShapeOriginResource findStroke(PsdLayer layer, boolean autoAdd) {
        ShapeOriginResource preview = null;
        for (ContentHeader ch : layer.getResources()) {
            if (TypeHelper.isInstance(ch, ShapeOriginResource.class)) {
                preview = (ShapeOriginResource) ch;
                break;
            }
        }
        if (autoAdd && preview == null) {
            preview = new ShapeOriginResource();
        }

        return preview;
    }

    private static NamedResource findEffect(PsdLayer layer, boolean autoAdd) {
        NamedResource shape = null;
        for (ContentHeader ch : layer.getResources()) {
            if (TypeHelper.isInstance(ch, NamedResource.class)) {
                shape = (NamedResource) ch;
                break;
            }
        }
        if (autoAdd && shape == null) {
            shape = new NamedResource();
        }

        return shape;
    }

    private static void validateLayer(PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException2("The layer is NULL.");
        }
        // The container is checked before its size is read, so a missing container raises this
        // exception rather than failing on the size call.
        if (layer.getContainer() == null || layer.getContainer().getSize().isEmpty()) {
            throw new ArgumentNullException2("The layer should have a Container with no empty size.");
        }
    }
}
