/*
 * Lays out a page of layout nodes: it works out a pixel point for each node and passes that point
 * to a LabelPlacer, while also holding marker painters by series id and a list of positioned
 * renderers. The constructor sets the order and index and creates the placer with two fifths of
 * the metadata width; when the header option is on, it also adds a ConnectorRow to the header.
 * placeLabels walks the shape list and hands qualifying nodes to the placer. placeItem chooses a
 * date for one node and converts it through positionOf, which pairs the owner's date-to-pixel
 * mapping with computeOffset. computeOffset expects an item found in shapeItems to also be tagged
 * on one of the shapes.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.Node2;
import com.belvovio.viewer.internal.shapes4.TextNode;

final class ConnectorFrame extends LayoutPage2 {
    /**
     * Marker painters keyed by series id; getMarker returns null for an id with no entry.
     */
    private final Dictionary2<Integer, ChartMarkerPainter> markers = new Dictionary2<Integer, ChartMarkerPainter>();
    private VersionedList<LayoutNode> shapeItems;
    private final StyleResolver2 styleResolver;
    private final VersionedList<PositionedRenderer> renderers = new VersionedList<PositionedRenderer>();
    private final LabelPlacer labelPlacer;

    public ConnectorFrame(final int startIndex, final LayoutState owner, final StyleResolver2 styleResolver) {
        super(startIndex, owner);
        setShapeItems(new VersionedList<LayoutNode>());
        this.styleResolver = styleResolver;
        // addNode later uses this order both as its first rectangle argument and as the amount
        // subtracted from the break value.
        setOrder(getPen().getIndex());
        if (owner.getOptions().isHeaderEnabled()) {
            final ConnectorRow renderer = new ConnectorRow(getHeader(), styleResolver, getBrush());
            getHeader().add(renderer);
        }

        // The index is fixed at 60 past the start index, so start 100 gives 160.
        setIndex(getStartIndex() + 60);
        // The placer is given two fifths of the metadata width, so a width of 250 gives 100.
        final float width = getMetadata().getDimensions().getWidth() * 2.0f / 5.0f;
        labelPlacer = new LabelPlacer(this, width);
    }

    public final void layout(final ScaleModel model) {
        labelPlacer.layoutSeries(model);
    }

    public final void placeLabels() {
        final java.util.Iterator<LayoutNode> iterator = getShapeItems().getEnumerator();
        try {
            while (iterator.hasNext()) {
                final LayoutNode node = iterator.next();
                final boolean converted = node.getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.copy());
                // A node qualifies only when its TYPE_34_BOOL value is true and, unless hidden
                // items are shown, its TYPE_88_OBJ flag is also true.
                if (converted && ((getOptions().isShowHidden()) || node.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_88_OBJ.copy()).getValue()))
                    labelPlacer.placeRootItems(node);
            }
        } finally {
            // Disposal runs in finally, so a closeable enumerator is released even if placement
            // throws.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
    }

    final void placeItem(final LayoutNode item) {
        // An item not held in the shape list, or an empty list, ends the call with nothing placed.
        if (!(getShapeItems().containsItem(item)) || getShapeItems().size() == 0)
            return;

        if (!isPlaceable(item))
            return;

        // Date choice: an unset TYPE_12 end gives no date; with the TYPE_26 flag false, the end is
        // used but raised to getInsets() if it is earlier; with the flag true, TYPE_13 is used
        // unless it falls before getInsets(), which gives no date.
        final DateValue end = item.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.copy()).copy();
        Nullable<DateValue> temp = new Nullable<DateValue>();
        if (DateValue.isUnset(end, DateValue.ZERO_DATE))
            temp = new Nullable<DateValue>();
        else
            if (!((FlagPair) item.getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.copy())).getValue())
                temp = new Nullable<DateValue>((DateValue.isBefore(end, getInsets()) ? getInsets() : end).copy());
            else
                if (DateValue.isBefore(item.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.copy()), getInsets()))
                    temp = new Nullable<DateValue>();
                else
                    temp = new Nullable<DateValue>(item.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.copy()).copy());

        // Only a chosen date is mapped to a point, and that point is passed on with false as the
        // third argument.
        if (temp.hasValue()) {
            final FloatPoint position = positionOf(item, temp.getValue().copy()).copy();
            labelPlacer.placeBounds(position.copy(), item, false);
        }
    }

    public final void addNode(final Node2 node) {
        // Nodes that are not AbstractDrawer, and frames without breaks, skip drawing, but the node
        // is still added to the content.
        final AbstractDrawer renderer = TypeHelper.coerce(node, AbstractDrawer.class);
        if (renderer != null && hasBreaks()) {
            // The arguments are the order, the end index, the break value minus the order, and the
            // available height minus the end index; order 10, end 20, break 110 and height 300
            // give 10, 20, 100 and 280.
            renderer.draw(TextNode.fromBounds(new FloatRectangle(getOrder(), getEndIndex(),
                    (((Integer) getBreaks().getValue()).intValue() - getOrder()), getAvailableHeight() - getEndIndex())));
        }
        getContent().addChild(node);
    }

    public final ChartMarkerPainter getMarker(int seriesId) {
        return BufferLookup.getOrDefault(markers, Integer.valueOf(seriesId), null);
    }

    public final Dictionary2<Integer, ChartMarkerPainter> getMarkers() {
        return markers;
    }

    public final StyleResolver2 getStyleResolver() {
        return styleResolver;
    }

    final FloatPoint positionOf(final LayoutNode item, final DateValue date) {
        final FloatPoint point = new FloatPoint();
        // X comes from the owner's date-to-pixel conversion and Y from computeOffset, which is -1
        // for an item outside the shape list.
        point.setX(getOwner().toPixels(date.copy()));
        point.setY(computeOffset(item));
        return point;
    }

    public final VersionedList<PositionedRenderer> getRenderers() {
        return renderers;
    }

    public final ChartMarkerPainter createMarker(final LayoutNode item, final FloatPoint location) {
        // The context gets a zero-size rectangle at location and is marked finished before the
        // painter is built; the painter is parented to the content but not stored in markers.
        final var style = styleResolver.getIndexedStyle(item);
        final var context = new LayoutContext(item, new FloatRectangle(location.copy(), FloatSize.Empty.copy()), style);
        context.setFinished(true);
        final ChartMarkerPainter drawer = new ChartMarkerPainter(context);
        drawer.setParent(getContent());
        return drawer;
    }

    public final int computeOffset(final LayoutNode item) {
        if (!getShapeItems().containsItem(item))
            return -1;

        // Starting from the end index, the order of each shape before the one tagged with item is
        // added in; end index 10 with earlier orders 20 and 30 gives 60.
        int offsetX = getEndIndex();
        int i = 0;
        var treeNode = TypeHelper.coerce(((TreeNode) getShapes().getAt(i)).getTag(), LayoutNode.class);
        for (; !item.sameIdentity(treeNode); treeNode = TypeHelper
                .coerce(((TreeNode) getShapes().getAt(i)).getTag(), LayoutNode.class)) {
            offsetX += ((TreeNode) getShapes().getAt(i++)).getOrder();
        }
        // The matched shape's own order is used only for placement value 3.
        final int styleType = ((TreeNode) getShapes().getAt(i)).getOrder();
        final int labelPlacement = styleResolver.getFlags();
        // Continuing the example with width 16: values 2 or 6 give 60 - 1 + 8 = 67; value 3 with
        // its own order 12 gives 60 - 2 + 12 - 16 = 54; value 7 gives 60 + 4 + 16 = 80; any other
        // value gives 58.
        if (labelPlacement == 2 || labelPlacement == 6) {
            return TypeHelper.toInt(Float.valueOf(offsetX - 1 + (getMetadata().getDimensions().getWidth()) / 2.0F), 13);
        }
        if (labelPlacement == 3) {
            return TypeHelper.toInt(Float.valueOf(offsetX - 2 + styleType - getMetadata().getDimensions().getWidth()), 13);
        }
        if (labelPlacement == 7) {
            return TypeHelper.toInt(Float.valueOf(offsetX + 4 + getMetadata().getDimensions().getWidth()), 13);
        }
        return offsetX - 2;
    }

    public final VersionedList<LayoutNode> getShapeItems() {
        return shapeItems;
    }

    public final void setShapeItems(final VersionedList<LayoutNode> shapeItems) {
        this.shapeItems = shapeItems;
    }

    private static boolean isPlaceable(final LayoutNode item) {
        // A true TYPE_34_BOOL makes the item placeable whatever its dates; otherwise a true
        // TYPE_4_OBJ flag or an unset TYPE_12 end rules it out, and TYPE_13 must fall after
        // ZERO_DATE.
        if (item.<Boolean>getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.copy()))
            return true;

        if (FlagPair.isTrue(item.getTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.copy())))
            return false;

        final DateValue temp = item.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.copy());
        if (DateValue.isUnset(temp, DateValue.ZERO_DATE))
            return false;

        return DateValue.isAfter(item.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.copy()),
                DateValue.ZERO_DATE);
    }
}
