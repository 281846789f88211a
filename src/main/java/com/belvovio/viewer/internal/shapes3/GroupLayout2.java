/*
 * Builds one layout child per group of chart series, grouping series by a normalized type code and
 * creating a type-specific layout node for each group. The constructor groups the context's series
 * twice: first the series whose include-in-layout flag is false, then those whose flag is true.
 * Each resulting node goes into both the local items list and the node's child list. During
 * updates every item gets the same bounds, reduced when the owner uses auto layout. Rendering is
 * driven only by the first item's position and size, and releaseResources writes this node's
 * geometry back to the owner as margins.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.core.charts.layout.system.base.ObjectHelper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

import java.util.Iterator;

class GroupLayout2 extends LayoutNode2 {
    /**
     * Source of the series, the chart element whose owner is cast to CoordinateIndexer, and the
     * plot layout refreshed in prepareRender.
     */
    private final ChartLayout3 context;
    /**
     * Supplies the neighbouring elements that createItem hands to each new layout node.
     */
    private final FrameLayout2 host;
    /**
     * Layout nodes created from the series groups, in creation order; each is also registered
     * through addChild, so it appears among the children too.
     */
    private final ItemList<LayoutNode2> items;

    public GroupLayout2(ChartLayout3 chartLayout3, FrameLayout2 frameLayout2) {
        this.context = chartLayout3;
        this.host = frameLayout2;
        this.items = new ItemList<>();
        // Passing true keeps the series whose include-in-layout flag is false, so their groups are
        // created and added before the included ones, and the items list keeps that order.
        ItemList<KeyValuePair2<Integer, ItemList<ChartSeries>>> excludedGroups = groupByType(chartLayout3.getAllPoints(), true);
        ItemList<KeyValuePair2<Integer, ItemList<ChartSeries>>> includedGroups = groupByType(chartLayout3.getAllPoints(), false);
        collectDescendants(excludedGroups);
        collectDescendants(includedGroups);
    }

    @Override
    public int getDepthPriority() {
        // A fixed priority of zero for this node.
        return 0;
    }

    @Override
    protected void beforeUpdate(Bounds2 bounds2) {
        // Every item is updated with the same adjusted rectangle, so an auto-layout shrink applies
        // equally to all groups.
        RectBounds rectBounds = adjustBounds((RectBounds) bounds2);
        Iterator<LayoutNode2> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode2 next = iterator.next();
                next.update(rectBounds);
            }
        } finally {
            // The same finally step appears after each loop in this class: the iterator is
            // disposed only when it implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void onUpdate(Bounds2 bounds2) {
        RectBounds rectBounds = (RectBounds) bounds2;
        // Offsets are taken as adjusted minus original, so a rectangle at offset 10 shrunk and
        // centred to offset 25 gives each item an offset of 15 relative to this node.
        RectBounds adjustBounds = adjustBounds(rectBounds);
        Iterator<LayoutNode2> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode2 next = iterator.next();
                next.setOffsetX(adjustBounds.getOffsetX() - rectBounds.getOffsetX());
                next.setOffsetY(adjustBounds.getOffsetY() - rectBounds.getOffsetY());
                next.markPending();
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Every child, which includes each item added in collectDescendants, is marked pending
        // after the offsets are set.
        for (LayoutNode2 layoutNode2 : getChildren()) {
            layoutNode2.markPending();
        }
    }

    @Override
    protected void prepareRender() {
        // Only the first item drives rendering, and nothing happens when there are no items or the
        // first one has zero width and height.
        if (this.items.size() > 0) {
            LayoutNode2 layoutNode2 = this.items.get_Item(0);
            if (layoutNode2.getWidth52() == 0.0f && layoutNode2.getHeight46() == 0.0f) {
                return;
            }
            if (ElementTypeUtils.isRangeOne(this.context.getChartElement().getType()) || ElementTypeUtils.isRangeSix(this.context.getChartElement().getType())) {
                RectangleF2 rectangleF2 = new RectangleF2(layoutNode2.getAbsoluteX(), layoutNode2.getAbsoluteY(), layoutNode2.getWidth52(), layoutNode2.getHeight46());
                CoordinateIndexer coordinateIndexer = (CoordinateIndexer) this.context.getChartElement().getOwner();
                // When tryRender reports success the method stops; otherwise the border and then
                // the shadow are drawn from the owner's series format, both with empty colours.
                if (ShapeRenderer5.tryRender(rectangleF2.copy(), rectangleF2.copy(), this.context, coordinateIndexer.getSeriesFormat().getStyle(), (FillFormat3) coordinateIndexer.getSeriesFormat().getFill(), (LineFormat4) coordinateIndexer.getSeriesFormat().getLine(), ArgbColor.empty.duplicate(), ArgbColor.empty.duplicate())) {
                    return;
                }
                ShapeRenderer5.renderBorder(ArgbColor.empty.duplicate(), ArgbColor.empty.duplicate(), this.context, rectangleF2.copy(), (LineFormat4) coordinateIndexer.getSeriesFormat().getLine(), (FillFormat3) coordinateIndexer.getSeriesFormat().getFill(), coordinateIndexer.getSeriesFormat().getEffects());
                ShapeRenderer5.renderShadow(ArgbColor.empty.duplicate(), ArgbColor.empty.duplicate(), this.context, rectangleF2.copy(), (LineFormat4) coordinateIndexer.getSeriesFormat().getLine(), (FillFormat3) coordinateIndexer.getSeriesFormat().getFill(), coordinateIndexer.getSeriesFormat().getEffects());
                return;
            }
            // For the other chart types, the plot layout takes the first item's absolute rectangle
            // and is then refreshed.
            this.context.plotLayout.bounds = new RectangleF2(layoutNode2.getAbsoluteX(), layoutNode2.getAbsoluteY(), layoutNode2.getWidth52(), layoutNode2.getHeight46());
            this.context.plotLayout.refresh();
        }
    }

    private void collectDescendants(ItemList<KeyValuePair2<Integer, ItemList<ChartSeries>>> itemList) {
        Iterator<KeyValuePair2<Integer, ItemList<ChartSeries>>> it = itemList.iterator();
        try {
            while (it.hasNext()) {
                KeyValuePair2<Integer, ItemList<ChartSeries>> next = it.next();
                // Each group list is non-empty because groupByType creates a group only when it
                // adds a series to it, so createItem can safely read index 0.
                LayoutNode2 createItem = createItem(next.getKey().intValue(), (ChartSeries[]) next.getValue().toArray(new ChartSeries[0]));
                // Unknown type codes make createItem return null, and those groups are dropped
                // without creating a node.
                if (createItem != null) {
                    this.items.addItem(createItem);
                    addChild(createItem);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    private static ItemList<KeyValuePair2<Integer, ItemList<ChartSeries>>> groupByType(Enumerable<ChartSeries> enumerable, boolean invert) {
        // The dictionary finds an existing group for a type, and the returned list keeps the order
        // in which types were first seen. Both hold the same list object, so series added later
        // also appear in the returned pair.
        Dictionary2 dictionary2 = new Dictionary2();
        ItemList<KeyValuePair2<Integer, ItemList<ChartSeries>>> itemList = new ItemList<>();
        Iterator<ChartSeries> iterator = enumerable.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ChartSeries chartSeries = iterator.next();
                // Keeps only the series whose layout flag differs from invert
                if (invert ^ chartSeries.getModel().isIncludeInLayout()) {
                    int normalizeType = normalizeType(chartSeries.getModel().getType());
                    // Series of types 22 and 19 both normalize to 19, so they share one group
                    // keyed 19.
                    ItemList<ChartSeries> itemList2 = dictionary2.containsKey(Integer.valueOf(normalizeType)) ? (ItemList) dictionary2.get_Item(Integer.valueOf(normalizeType)) : null;
                    if (itemList2 == null) {
                        itemList2 = new ItemList<>();
                        dictionary2.addItem(Integer.valueOf(normalizeType), itemList2);
                        itemList.addItem(new KeyValuePair2<>(Integer.valueOf(normalizeType), itemList2));
                    }
                    itemList2.addItem(chartSeries);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return itemList;
    }

    /**
     * Folds certain codes onto a base code so that related types are grouped together: 22, 23, 24,
     * 29 and 67 become 19, 20, 21, 26 and 66. Every other code is returned unchanged.
     */
    private static int normalizeType(int type) {
        switch (type) {
            case 22:
                return 19;
            case 23:
                return 20;
            case 24:
                return 21;
            case 29:
                return 26;
            case 67:
                return 66;
            default:
                return type;
        }
    }

    private LayoutNode2 createItem(int groupType, ChartSeries[] chartSeriesArr) {
        // The choice of host elements depends only on the group's first series, for both its type
        // and its include-in-layout flag.
        boolean isRangeEight = ElementTypeUtils.isRangeEight(chartSeriesArr[0].getModel().getType());
        BaseLayoutNode rightElement;
        BaseLayoutNode bottomElement;
        // For included series, the first element falls back from the bottom element to the top
        // element when the bottom one is absent or hidden. The second element falls back from the
        // right element to the left element when the right one is absent, or when it is hidden and
        // has the same runtime type as the left one.
        if (chartSeriesArr[0].getModel().isIncludeInLayout()) {
            rightElement = getHost().getBottomElement();
            bottomElement = getHost().getRightElement();
            if ((getHost().getBottomElement() == null || !getHost().getBottomElement().getContext().getVisibility().isVisible()) && getHost().getTopElement() != null) {
                rightElement = getHost().getTopElement();
            }
            if (getHost().getRightElement() == null) {
                bottomElement = getHost().getLeftElement();
            } else if (getHost().getLeftElement() != null && !getHost().getRightElement().getContext().getVisibility().isVisible() && ObjectHelper.getTypeOf(getHost().getRightElement()) == ObjectHelper.getTypeOf(getHost().getLeftElement())) {
                bottomElement = getHost().getLeftElement();
            }
            // For range-eight types this overrides the choices above with the center element and
            // the bottom badge.
            if (isRangeEight) {
                rightElement = getHost().getCenterElement();
                bottomElement = getHost().getBottomBadge();
            }
        } else {
            // For non-included series the defaults are the top and left elements, falling back to
            // a visible bottom element and to any right element when the default is absent or
            // hidden. Range-eight types use the center element and the top badge instead.
            rightElement = getHost().getTopElement();
            bottomElement = getHost().getLeftElement();
            if ((getHost().getTopElement() == null || !getHost().getTopElement().getContext().getVisibility().isVisible()) && getHost().getBottomElement() != null && getHost().getBottomElement().getContext().getVisibility().isVisible()) {
                rightElement = getHost().getBottomElement();
            }
            if ((getHost().getLeftElement() == null || !getHost().getLeftElement().getContext().getVisibility().isVisible()) && getHost().getRightElement() != null) {
                bottomElement = getHost().getRightElement();
            }
            if (isRangeEight) {
                rightElement = getHost().getCenterElement();
                bottomElement = getHost().getTopBadge();
            }
        }
        // For non-included, non-range-eight groups where both the left and bottom elements are
        // absent or hidden, the second element is reset to the left element, undoing the
        // right-element fallback above.
        if (!isRangeEight && (getHost().getLeftElement() == null || !getHost().getLeftElement().getContext().getVisibility().isVisible()) && ((getHost().getBottomElement() == null || !getHost().getBottomElement().getContext().getVisibility().isVisible()) && !chartSeriesArr[0].getModel().isIncludeInLayout())) {
            bottomElement = getHost().getLeftElement();
        }
        // Most multi-series node types receive the whole group plus both chosen elements, while
        // several single-series types use only the first series.
        switch (groupType) {
            case 0:
            case 1:
            case 2:
                return new RowLayoutBox(chartSeriesArr, bottomElement, rightElement);
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return new StackedLayoutBox(chartSeriesArr, bottomElement, rightElement);
            case 26:
            case 29:
                return new ShapeTransform2(chartSeriesArr[0]);
            case 28:
                return new RadialLayout(chartSeriesArr[0]);
            case 31:
                return new SplitShapeLayout(chartSeriesArr[0]);
            case 32:
            case 34:
            case 35:
                return new ElementListBuilder(chartSeriesArr, bottomElement, rightElement);
            case 47:
            case 48:
            case 49:
                return new ItemCollection3(chartSeriesArr, bottomElement, rightElement);
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return new SlideItemCollection(chartSeriesArr, bottomElement, rightElement);
            case 58:
            case 59:
            case 60:
            case 61:
                return new ShapeGroup3(chartSeriesArr, bottomElement, rightElement);
            case 66:
            case 67:
                return new MultiSegmentShape(chartSeriesArr);
            case 68:
            case 69:
                return new SeriesCollection(chartSeriesArr, bottomElement, rightElement);
            case 70:
            case 71:
            case 72:
                return new SeriesCollection5(chartSeriesArr, bottomElement, rightElement);
            case 74:
                return new SeriesLayout(chartSeriesArr[0]);
            case 75:
                return new RadialLayout2(chartSeriesArr[0]);
            case 76:
                return new ShapeCollection3(chartSeriesArr, bottomElement, rightElement);
            case 77:
                return new ChartSeriesLink(chartSeriesArr, bottomElement, rightElement);
            case 78:
                return new BrushCollection(chartSeriesArr, bottomElement, rightElement);
            case 79:
                return new ConnectorGroup(chartSeriesArr, bottomElement, rightElement);
            case 80:
                return new SlideLayoutGroup(chartSeriesArr[0], bottomElement);
            default:
                return null;
        }
    }

    private RectBounds adjustBounds(RectBounds rectBounds) {
        // Without auto layout the incoming bounds are returned unchanged.
        if (((CoordinateIndexer) this.context.getChartElement().getOwner()).isAutoLayout()) {
            float width = rectBounds.getWidth();
            float height = rectBounds.getHeight();
            Iterator<ChartSeries> it = this.context.getAllPoints().iterator();
            try {
                while (it.hasNext()) {
                    ChartSeries next = it.next();
                    RectBounds resizeFor = resizeFor(next.getModel(), rectBounds);
                    float seriesWidth = resizeFor.getWidth();
                    float seriesHeight = resizeFor.getHeight();
                    // The result keeps the smallest width and the smallest height that any series
                    // asks for, taken independently of each other.
                    width = MathUtils.minFloat(width, seriesWidth);
                    height = MathUtils.minFloat(height, seriesHeight);
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            // If there are no series, width and height keep the input size and are passed back to
            // centeredAt unchanged.
            rectBounds = rectBounds.centeredAt(width, height);
        }
        return rectBounds;
    }

    private RectBounds resizeFor(ChartSeriesData chartSeriesData, RectBounds rectBounds) {
        // Only range-one and range-six series request a reduced size; every other series returns
        // the input bounds and so never lowers the minimum.
        return (ElementTypeUtils.isRangeOne(chartSeriesData.getType()) || ElementTypeUtils.isRangeSix(chartSeriesData.getType())) ? shrinkBounds(chartSeriesData, rectBounds) : rectBounds;
    }

    private RectBounds shrinkBounds(ChartSeriesData chartSeriesData, RectBounds rectBounds) {
        float width = rectBounds.getWidth();
        float height = rectBounds.getHeight();
        boolean shrink = false;
        ShapeCollection5 labelFormat = chartSeriesData.getLabelFormat();
        // A shrink is needed only for visible labels, and then either the type is 66 or 67 or the
        // label alignment position is 6, 1 or -1.
        if (labelFormat.isVisible()) {
            if (chartSeriesData.getType() == 66 || chartSeriesData.getType() == 67) {
                shrink = true;
            } else {
                int position = labelFormat.getAlignment().getPosition();
                if (position == 6 || position == 1 || position == -1) {
                    shrink = true;
                }
            }
        }
        if (shrink) {
            float marginRatio = 0.064f;
            // The 0.064 margin is removed from both sides, so 200 by 100 becomes 174.4 by 87.2.
            width -= (width * 0.064f) * 2.0f;
            height -= (height * 0.064f) * 2.0f;
        }
        int minSize = 4;
        // Each side is clamped to at least 4, so a 3 by 50 rectangle becomes 4 by 50 before
        // centering.
        if (width < 4.0f) {
            width = 4.0f;
        }
        if (height < 4.0f) {
            height = 4.0f;
        }
        RectBounds centeredAt = rectBounds.centeredAt(width, height);
        // Types 28 and 31 keep the centred rectangle as it is, and all other types are converted
        // with toSquare.
        if (chartSeriesData.getType() != 28) {
            if (chartSeriesData.getType() != 31) {
                return centeredAt.toSquare();
            }
        }
        return centeredAt;
    }

    final FrameLayout2 getHost() {
        return this.host;
    }

    /**
     * Collects the ShapeGroup items that reference the given node as either primaryStyle or
     * secondaryStyle, compared by reference, in item order.
     */
    private ItemList<ShapeGroup> findItems(BaseLayoutNode baseLayoutNode) {
        ItemList<ShapeGroup> itemList = new ItemList<>();
        Iterator<LayoutNode2> it = this.items.iterator();
        try {
            while (it.hasNext()) {
                LayoutNode2 next = it.next();
                if (TypeUtil.isInstance(next, ShapeGroup.class)) {
                    ShapeGroup shapeGroup = (ShapeGroup) next;
                    if (shapeGroup.primaryStyle == baseLayoutNode || shapeGroup.secondaryStyle == baseLayoutNode) {
                        itemList.addItem(shapeGroup);
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return itemList;
    }

    /**
     * Returns the combined range through one-element out arrays and writes 0 to both when no shape
     * group references the node.
     */
    final void getExtent(BaseLayoutNode baseLayoutNode, double[] minOut, double[] maxOut) {
        ItemList<ShapeGroup> findItems = findItems(baseLayoutNode);
        if (findItems.size() == 0) {
            minOut[0] = 0.0d;
            maxOut[0] = 0.0d;
            return;
        }
        // Items that reference the node as primaryStyle use computeBounds, and items that
        // reference it only as secondaryStyle use computeRawBounds.
        if (findItems.get_Item(0).primaryStyle == baseLayoutNode) {
            findItems.get_Item(0).computeBounds(minOut, maxOut);
        } else {
            findItems.get_Item(0).computeRawBounds(minOut, maxOut);
        }
        if (findItems.size() > 1) {
            double itemMin = 0.0d;
            double itemMax = 0.0d;
            // Each further item widens the range: a first result of 2 to 10 combined with -1 to 8
            // yields -1 to 10. The temporary arrays are seeded with the previous item's values
            // before each call.
            for (int i = 1; i < findItems.size(); i++) {
                if (findItems.get_Item(i).primaryStyle == baseLayoutNode) {
                    double[] itemMinOut = {itemMin};
                    double[] itemMaxOut = {itemMax};
                    findItems.get_Item(i).computeBounds(itemMinOut, itemMaxOut);
                    itemMin = itemMinOut[0];
                    itemMax = itemMaxOut[0];
                } else {
                    double[] itemMinOut = {itemMin};
                    double[] itemMaxOut = {itemMax};
                    findItems.get_Item(i).computeRawBounds(itemMinOut, itemMaxOut);
                    itemMin = itemMinOut[0];
                    itemMax = itemMaxOut[0];
                }
                if (itemMin < minOut[0]) {
                    minOut[0] = itemMin;
                }
                if (itemMax > maxOut[0]) {
                    maxOut[0] = itemMax;
                }
            }
        }
    }

    @Override
    protected void releaseResources() {
        // The left and top margins are this node's absolute offset from its parent. The right and
        // bottom margins are set to its own width and height.
        TypeUtil.cast(this.context.getChartElement().getOwner(), CoordinateIndexer.class).setMarginLeft(getAbsoluteX() - getParent().getAbsoluteX());
        TypeUtil.cast(this.context.getChartElement().getOwner(), CoordinateIndexer.class).setMarginTop(getAbsoluteY() - getParent().getAbsoluteY());
        TypeUtil.cast(this.context.getChartElement().getOwner(), CoordinateIndexer.class).setMarginRight(getWidth52());
        TypeUtil.cast(this.context.getChartElement().getOwner(), CoordinateIndexer.class).setMarginBottom(getHeight46());
    }
}
