/*
 * Holds one node of a layout tree: each block keeps numeric values keyed by integer type in four
 * dictionaries (overrides, base values, minimums and staged computed values) and delegates
 * measuring, arranging, validating and finalizing to its strategy. layoutAll runs propagate, which
 * resets positions and solves every descendant from a stack so that each node is solved before its
 * parent, and then solves this block by repeating tryLayout. Inside tryLayout, equalizer and
 * reference constraints shrink or grow the sizes of related blocks and anchor markers scale linked
 * blocks. reset must run before any value setter, because it creates the minimum and computed
 * dictionaries. Other methods search the subtree, emit connectors and move children by measured
 * offsets kept inside the page.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPresentation;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.rendering.diagrams.shapes3.runtime.lang.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;

import java.util.Iterator;

class LayoutBlock extends TreeNode {

    /**
     * The element passed to the constructor; findByNameAndItem matches it by reference.
     */
    private final ElementNode item;
    /**
     * Starts empty; addConnectors links each element here to this block, and findByName and
     * collectMatches read their names and types.
     */
    private final ItemList<ElementNode> items;
    private final ItemList<LayoutBlock> children;
    /**
     * Replaced in the constructor by the custom linear factors, each divided by 100000.
     */
    private LayoutPoint offset = new LayoutPoint();
    private LayoutPoint margin = new LayoutPoint();
    private LayoutPoint scale = new LayoutPoint();
    private ContainerNode context;
    private SmartArtLayoutAlgorithm strategy;
    private LayoutTreeConstraints rules;
    private ItemCollector anchors;
    /**
     * Values set through setMinimum and setBaseValue; getValue reads them only when no override
     * exists for the type.
     */
    private Dictionary2<Integer, Double> baseValues;
    /**
     * Values set through setOverride and setValue; getValue checks these first.
     */
    private Dictionary2<Integer, Double> valueOverrides;
    private ShapeNode2 boxStyle;
    /**
     * Counts the rounds of solve; only reset sets it back to 0, so rounds add up over repeated
     * solve calls on the same block.
     */
    private double progress = 0;
    /**
     * Created only in reset. For each type it holds the value that caps the magnitude of later
     * base values and overrides.
     */
    private Dictionary2<Integer, Double> minValues;
    /**
     * Created only in reset. scaleValue stages shrunken values here, and resetComputedValues
     * applies them through setValue and then clears them.
     */
    private Dictionary2<Integer, Double> computedValues;
    /**
     * getModeIndex maps these strings by position: 0, 1, 2 and 3.
     */
    private static final StringIndexMap MODES = new StringIndexMap("l", "r", "std", "init");

    public final LayoutBlock getParent() {
        return (LayoutBlock) super.getParentNode();
    }

    public final ItemList<LayoutBlock> getChildren() {
        return children;
    }

    public final LayoutBlock getPrevious() {
        return (LayoutBlock) super.getPreviousSibling();
    }

    public final LayoutBlock getNext() {
        return (LayoutBlock) super.getNextSibling();
    }

    public final ElementNode getItem() {
        return item;
    }


    public final ItemList<ElementNode> getItems() {
        return items;
    }

    public final ContainerNode getContext() {
        return context;
    }

    public final ShapeNode2 getBoxStyle() {
        return boxStyle;
    }

    /**
     * Walks the parent links upward and returns the first block without a parent, which is this
     * block when it has none.
     */
    public final LayoutBlock getRoot() {
        LayoutBlock node = this;
        while (node.getParent() != null) {
            node = node.getParent();
        }
        return node;
    }

    public final SmartArtLayoutAlgorithm getStrategy() {
        return strategy;
    }

    public final void setStrategy(SmartArtLayoutAlgorithm value) {
        strategy = value;
    }

    public final LayoutTreeConstraints getRules() {
        return rules;
    }

    public final void setRules(LayoutTreeConstraints value) {
        rules = value;
    }

    public final ItemCollector getAnchors() {
        return anchors;
    }

    public final void setAnchors(ItemCollector value) {
        anchors = value;
    }

    public final LayoutPoint getOffset() {
        return offset;
    }

    public final LayoutPoint getMargin() {
        return margin;
    }

    public final LayoutPoint getScale() {
        return scale;
    }

    public final void scaleBy(LayoutPoint point) {
        point.multiply(scale);
    }

    public LayoutBlock(LayoutBlock parent, SmartArtShape shape, ContainerNode context, ElementNode element) {
        super(parent, shape);
        DiagramPresentation presentation = shape.getParagraphData();

        double scaleX = presentation.getCustScaleX();
        double scaleY = presentation.getCustScaleY();
        // A custom scale of 0 means unset and becomes 1. Otherwise the value is read in units of
        // 1/100000, so 50000 gives 0.5.
        scale = new LayoutPoint((scaleX != 0 ? scaleX / 100000.0 : 1), (scaleY != 0 ? scaleY / 100000.0 : 1));
        // Unlike the scale, a linear factor of 0 stays 0, so an unset offset or margin means no
        // shift.
        offset = new LayoutPoint(
                presentation.getCustLinFactX() / 100000.0,
                (presentation.getCustLinFactY() / 100000.0));
        margin = new LayoutPoint(presentation.getCustLinFactNeighborX() / 100000.0, (presentation.getCustLinFactNeighborY() / 100000.0));

        item = element;
        children = new ItemList<LayoutBlock>();
        items = new ItemList<ElementNode>();
        baseValues = new Dictionary2<Integer, Double>();
        valueOverrides = new Dictionary2<Integer, Double>();
        this.context = context;
        boxStyle = new ShapeNode2(this);
        // Registers the new block in its container's item list.
        context.getItems().addItem(this);
    }

    @Override
    public void addConnectors(ConnectionCollector collector) {

        // First pass adds a kind 2 connection from each attached element to this block.
        Iterator iterator = getItems().createIterator();
        try {
            while (iterator.hasNext()) {
                ElementNode element = (ElementNode) iterator.next();
                collector.addNew(2, element.getNodeInfo(), getNodeInfo(), context.getContext().getSettings().getDefaultName());
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Second pass adds a kind 3 connection from this block to each child, then recurses, so
        // connectors come out depth first with a parent's link before the child's own links.
        Iterator childIterator = getChildren().createIterator();
        try {
            while (childIterator.hasNext()) {
                LayoutBlock subNode = (LayoutBlock) childIterator.next();
                collector.addNew(3, getNodeInfo(), subNode.getNodeInfo(), context.getContext().getSettings().getDefaultName());
                subNode.addConnectors(collector);
            }
        } finally {
            if (TypeUtil.implementsType(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    public final double getBaseValue(int type) {
        // Returns 0.0 for a type with no base value; hasBaseValue tells that case apart from a
        // stored 0.
        return baseValues.containsKey(type) ? baseValues.get_Item(type) : 0.0;
    }

    /**
     * Of the old and new minimum, keeps the one with the smaller magnitude. With a minimum of 40,
     * setMinimum(t, 60) leaves 40 and setBaseValue then clamps the base to 40; setMinimum(t, 30)
     * makes both 30.
     */
    public final void setMinimum(int type, double value) {
        if (!minValues.containsKey(type)) {
            minValues.addItem(type, value);
        } else if (MathUtils.absDouble(minValues.get_Item(type)) > MathUtils.absDouble(value)) {
            minValues.set_Item(type, value);
        }
        setBaseValue(type, value);
    }

    public final void setBaseValue(int type, double value) {
        // Caps by magnitude and keeps the minimum's sign. With a minimum of -10, a value of 20 is
        // stored as -10.
        if (minValues.containsKey(type) && MathUtils.absDouble(minValues.get_Item(type)) < MathUtils.absDouble(value)) {
            value = minValues.get_Item(type);
        }
        if (baseValues.containsKey(type)) {
            baseValues.set_Item(type, value);
        } else {
            baseValues.addItem(type, value);
        }
    }

    public final boolean hasBaseValue(int type) {
        return baseValues.containsKey(type);
    }

    public final boolean hasMinValue(int type) {
        return minValues.containsKey(type);
    }

    public final void scaleValues(double factor, int... types) {
        for (int type : types) {
            scaleValue(factor, type);
        }
    }

    public final void scaleValue(double factor, int type) {
        // Only shrinks: a factor of 1 or more does nothing, and the children are not visited
        // either.
        if (factor >= 1.0) {
            return;
        }

        // Reads the strategy's shape style, so the strategy must be set. Line-style handling
        // applies only to marker type A values.
        LineStyle lineStyle = TypeUtil.cast(getStrategy().getShapeStyle(), LineStyle.class);
        boolean isLineInfo = lineStyle != null && GeometryUtils.isMarkerTypeA(type);
        double curValue;
        if (isLineInfo) {
            // A line style with nonzero width scales both 61 and 15 together, whichever type was
            // asked for.
            if (lineStyle.getWidth() != 0) {
                putComputedValue(61, getValue(61) * factor);
                putComputedValue(15, getValue(15) * factor);
            } else {
                // A zero-width line first raises the current value to at least the box's bound
                // size, then scales it. With a value of 30, a bound of 50 and a factor of 0.5, 25
                // is staged.
                double boxValue = type == 61
                        ? getBoxStyle().getBoundWidth()
                        : getBoxStyle().getBoundHeight();
                curValue = getValue(type);
                if (curValue < boxValue) {
                    curValue = boxValue;
                }
                curValue *= factor;
                putComputedValue(type, curValue);
            }
        } else {
            // When base values exist for both 61 and 63, the current value is scaled and 63 is
            // scaled along with it. Otherwise the box's base width is the starting point; 15 with
            // 17 works the same way with the base height.
            if (type == 61) {
                if (hasBaseValue(61)
                        && hasBaseValue(63)) {
                    curValue = getValue(type);
                    putComputedValue(
                            63,
                            getValue(63)
                                    * factor);
                } else {
                    curValue = getBoxStyle().getBaseWidth();
                }
            } else {
                if (type == 15) {
                    if (hasBaseValue(15)
                            && hasBaseValue(17)) {
                        curValue = getValue(type);
                        putComputedValue(
                                17,
                                getValue(17)
                                        * factor);
                    } else {
                        curValue = getBoxStyle().getBaseHeight();
                    }
                } else {
                    curValue = getValue(type);
                }
            }

            // The result is only staged in computedValues; getValue keeps returning the old value
            // until resetComputedValues applies it.
            putComputedValue(type, curValue * factor);
        }


        // Children get the same factor unless a line style applies. In that case the cases below
        // may soften the factor or skip the child.
        Iterator iterator = getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                LayoutBlock child = (LayoutBlock) iterator.next();
                if (isLineInfo) {
                    if (lineStyle.getWidth() != 0) {
                        child.scaleValue(factor, 61);
                        child.scaleValue(factor, 15);
                    } else if (child.getStrategy().isForward()) {
                        child.scaleValue(factor, type);
                    } else if (type == 61
                            && getBoxStyle().getAngle(13)
                            != 0) {
                        // Softens the factor by a quarter of (1 - angle). With a factor of 0.8 and
                        // an angle of 0.6: 1 - 0.4 / 4 = 0.9, so the child gets 0.72.
                        child.scaleValue(
                                factor
                                        * (1
                                        - (1
                                        - getBoxStyle()
                                        .getAngle(13)) / 4),
                                type);
                    } else if (type == 15
                            && getBoxStyle().getAngle(14)
                            != 0) {
                        child.scaleValue(
                                factor
                                        * (1
                                        - (1
                                        - getBoxStyle()
                                        .getAngle(14)) / 4),
                                type);
                    } else {
                        // The computed entry read below exists, because this block staged its own
                        // value for the type earlier in this call.
                        double maxSize;
                        double baseSize;
                        if (type == 61) {
                            maxSize = MathUtils.minDouble(
                                    getBoxStyle().getScaledWidth() * factor,
                                    computedValues.get_Item(61));

                            baseSize = child.getBoxStyle().getBaseWidth();
                        } else {
                            maxSize = MathUtils.minDouble(getBoxStyle().getScaledHeight() * factor,
                                    computedValues.get_Item(15));
                            baseSize = child.getBoxStyle().getBaseHeight();
                        }
                        // The child shrinks only when its base size exceeds the room left, and
                        // never by more than factor. With a scaled width of 200, a factor of 0.5,
                        // a computed value of 120 and a child base of 150: maxSize is 100, the
                        // ratio is 0.667, and the child is scaled by 0.667.
                        double ratio = maxSize / baseSize;
                        if (ratio < 1) {
                            child.scaleValue(MathUtils.maxDouble(factor, ratio), type);
                        }
                    }
                } else {
                    child.scaleValue(factor, type);
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Children are applied before this block, depth first.
     */
    public final void resetComputedValues() {
        Iterator iterator = getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                ((LayoutBlock) iterator.next()).resetComputedValues();
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Each staged value goes through setValue, so it can lower the minimum and becomes an
        // override that is clamped to that minimum.
        Iterator keyIterator = computedValues.getKeys().getIterator();
        try {
            while (keyIterator.hasNext()) {
                int key = TypeUtil.convert(keyIterator.next(), int.class).intValue();
                setValue(key, computedValues.get_Item(key));
            }
        } finally {
            if (TypeUtil.implementsType(keyIterator, Disposable.class)) {
                ((Disposable) keyIterator).dispose();
            }
        }

        // Clears the staged values so the next scaleValue round starts fresh.
        computedValues.clear();
    }

    public final void setOverride(int type, double value) {

        // Uses the same magnitude cap as setBaseValue, so an override never exceeds the stored
        // minimum in size.
        if (minValues.containsKey(type) && MathUtils.absDouble(minValues.get_Item(type)) < MathUtils.absDouble(value)) {
            value = minValues.get_Item(type);
        }
        if (!valueOverrides.containsKey(type)) {
            valueOverrides.addItem(type, value);
        } else {
            valueOverrides.set_Item(type, value);
        }
        // For types 22 and 27 the box style also saves its size overrides.
        if (type == 22 || type == 27) {
            getBoxStyle().saveSizeOverrides();
        }
    }


    public final void setValue(int type, double value) {
        storeValue(type, value, false);
    }

    /**
     * Without allowGrow the minimum can only shrink in magnitude. With a minimum of 50,
     * setValue(t, 80) stores an override of 50, while setValue(t, 30) sets both to 30. With
     * allowGrow the minimum is replaced by value, so the override equals value.
     */
    public final void storeValue(int type, double value, boolean allowGrow) {
        if (!minValues.containsKey(type)) {
            minValues.addItem(type, value);
        } else {
            if (allowGrow || MathUtils.absDouble(minValues.get_Item(type)) > MathUtils.absDouble(value)) {
                minValues.set_Item(type, value);
            }
        }
        setOverride(type, value);
    }

    private void putComputedValue(int type, double value) {
        if (!computedValues.containsKey(type)) {
            computedValues.addItem(type, value);
        } else {
            computedValues.set_Item(type, value);
        }
    }

    public final double getMinValue(int type) {
        // Returns Double.MAX_VALUE when no minimum exists, so comparisons against it never bind.
        return minValues.containsKey(type) ? minValues.get_Item(type) : Double.MAX_VALUE;
    }

    public final double getValue(int type) {
        // Lookup order: override, then base value, then a value derived from the box or the
        // parent.
        if (valueOverrides.containsKey(type)) {
            return valueOverrides.get_Item(type);
        }
        if (baseValues.containsKey(type)) {
            return baseValues.get_Item(type);
        }
        // For marker type A, a nonzero base width (for 61) or height (for 15) is used. Otherwise
        // the value comes from the parent only when the parent uses GroupLayout, so this branch
        // reads the parent.
        if (GeometryUtils.isMarkerTypeA(type)) {
            if (type == 61 && getBoxStyle().getBaseWidth() != 0) {
                return getBoxStyle().getBaseWidth();
            }
            if (type == 15 && getBoxStyle().getBaseHeight() != 0) {
                return getBoxStyle().getBaseHeight();
            }
            return (TypeUtil.isInstance(getParent().getStrategy(), GroupLayout.class))
                    ? getParent().getResolvedValue(type)
                    : 0;
        }

        // The remaining types are derived from the box's getAngle(0) and getAngle(1) values plus
        // the base size.
        switch (type) {
            case 1:
                return getBoxStyle()
                        .getAngle(1)
                        + getBoxStyle().getBaseHeight();

            // getAngle(0) plus half the base width; with 10 and 40 this gives 30. Case 24 adds the
            // full width, and cases 1 and 10 do the same with getAngle(1) and the height.
            case 8:
                return getBoxStyle()
                        .getAngle(0)
                        + getBoxStyle().getBaseWidth() / 2;

            case 10:
                return getBoxStyle()
                        .getAngle(1)
                        + getBoxStyle().getBaseHeight() / 2;

            case 18:
                return getBoxStyle().getAngle(0);
            case 24:
                return getBoxStyle().getAngle(0)
                        + getBoxStyle().getBaseWidth();

            case 32:
                return getBoxStyle()
                        .getAngle(1);

            default:
                return 0.0;
        }
    }

    public final double getResolvedValue(int type) {
        LineStyle lineStyle = TypeUtil.cast(strategy.getShapeStyle(), LineStyle.class);

        // With a nonzero line width, marker type A values are taken from the ellipse built from
        // that width and the current 61 and 15 values, not from the stored values.
        if (lineStyle != null
                && lineStyle.getWidth() != 0
                && GeometryUtils.isMarkerTypeA(type)) {
            SizeF2 size = GeometryUtils.makeEllipse(
                    lineStyle.getWidth(),
                    getValue(61),
                    getValue(15)).copy();

            // Type 61 returns the ellipse width; any other marker type A value returns its height.
            return (type == 61) ? size.getWidth() : size.getHeight();
        }
        return getValue(type);
    }


    public final double getRuleValue(int type) {
        // Stays NaN when there are no anchors or no match, so callers must test for NaN instead of
        // a number.
        double num = Double.NaN;
        if (anchors != null) {
            for (MarkerElement item : anchors.getDistinctItems()) {
                // Returns the unit scale of the first distinct anchor of kind 1 with the matching
                // shape type.
                if (item.getShapeType() == type && item.getShapeKind() == 1) {
                    return item.getUnitScale();
                }
            }
        }
        return num;
    }


    public final double getMinRuleValue(ErrorBarElement rule) {
        // Starts from the rule's raw value and can only go lower. With a raw value of 10 and
        // matching anchors of 7 and 12, the result is 7.
        double num = rule.getRawValue();
        if (anchors != null) {
            for (MarkerElement item : anchors.getFilteredItems()) {
                // An anchor counts only if its kind, text and type match the rule's target kind,
                // name and type. A rule whose ref-for type is 1 matches no anchor and keeps its
                // raw value.
                if (item.getShapeKind() == rule.getForType()
                        && StringUtil.equals(item.getShapeText(), rule.getForName())
                        && item.getShapeType() == rule.getType()
                        && rule.getRefForType() != 1
                        && item.getShapeValue() < num) {
                    num = item.getShapeValue();
                }
            }
        }

        return num;
    }

    /**
     * Returns a new list each call. Type 1 yields only this block, type 0 yields nothing, and type
     * 3 also searches below the direct children.
     */
    public final ItemList<LayoutBlock> findDescendants(int type, String name, int varType) {
        ItemList<LayoutBlock> items = new ItemList<LayoutBlock>();

        collectMatches(this, type, name, varType, items);

        return items;
    }

    private void collectMatches(LayoutBlock node, int type, String name, int varType, ItemList<LayoutBlock> items) {
        if (type == 1) {
            items.addItem(node);
        } else if (type != 0) {

            Iterator iterator = node.getChildren().createIterator();
            try {
                while (iterator.hasNext()) {
                    LayoutBlock child = (LayoutBlock) iterator.next();
                    // A child whose container type name equals name is taken directly. When name
                    // is empty, the child is taken if varType is 1 or if any of its elements
                    // matches varType.
                    if (StringUtil.equals(name, child.getContext().getTypeName())) {
                        items.addItem(child);
                    } else if (StringUtil.isEmpty(name)) {
                        boolean flag = (varType == 1);
                        if (!flag) {
                            Iterator itemIterator = child.getItems().createIterator();
                            try {
                                while (itemIterator.hasNext()) {
                                    ElementNode item = (ElementNode) itemIterator.next();
                                    if (item.matchesType(item.getNodeType(), varType)) {
                                        flag = true;
                                    }
                                }
                            } finally {
                                if (TypeUtil.implementsType(itemIterator, Disposable.class)) {
                                    ((Disposable) itemIterator).dispose();
                                }
                            }
                        }

                        if (flag) {
                            items.addItem(child);
                        }
                    }

                    // Recursion for type 3 happens whether or not the child itself matched, so
                    // matching grandchildren are found under non-matching children.
                    if (type == 3) {
                        collectMatches(child, type, name, varType, items);
                    }
                }
            } finally {
                if (TypeUtil.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Searches depth first: each child's elements are checked before that child's subtree, and the
     * subtree before the next sibling. This block's own elements are not checked.
     */
    public final LayoutBlock findByName(String name) {
        Iterator iterator = getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                LayoutBlock child = (LayoutBlock) iterator.next();
                Iterator itemIterator = child.getItems().createIterator();
                try {
                    while (itemIterator.hasNext()) {
                        if (StringUtil.equals(((ElementNode) itemIterator.next()).getNodeName(), name)) {
                            return child;
                        }
                    }
                } finally {
                    if (TypeUtil.implementsType(itemIterator, Disposable.class)) {
                        ((Disposable) itemIterator).dispose();
                    }
                }

                LayoutBlock found = child.findByName(name);
                if (found != null) {
                    return found;
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    public final LayoutBlock findByNameAndItem(String name, ElementNode item) {
        // A null item matches any block with the right type name. This block is tested before its
        // children, and the first match in depth-first order is returned.
        if (StringUtil.equals(getContext().getTypeName(), name)
                && (item == null || getItem() == item)) {
            return this;
        }

        LayoutBlock result;
        Iterator iterator = getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                if ((result = ((LayoutBlock) iterator.next()).findByNameAndItem(name, item)) != null) {
                    return result;
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }


    public final ItemList<LayoutBlock> getFilteredChildren() {
        ItemList<LayoutBlock> elements = new ItemList<LayoutBlock>();
        Iterator iterator = getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                LayoutBlock child = (LayoutBlock) iterator.next();
                // Builds a new list that leaves out children whose strategy is an ArcConnector.
                if (!TypeUtil.isInstance(child.strategy, ArcConnector.class)) {
                    elements.addItem(child);
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return elements;
    }

    /**
     * Clears all value dictionaries and the round counter for the whole subtree. This is the only
     * place minValues and computedValues are created.
     */
    public final void reset() {
        progress = 0;
        baseValues = new Dictionary2<>();
        valueOverrides = new Dictionary2<>();
        computedValues = new Dictionary2<>();
        minValues = new Dictionary2<>();

        getBoxStyle().reset();
        Iterator iterator = getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                ((LayoutBlock) iterator.next()).reset();
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Runs after the recursive reset, so a child's own reset does not come after this mark.
        // Kind 3 anchors with marker type B mark their direct children for text layout.
        if (anchors != null) {
            for (MarkerElement rule : anchors.getDistinctItems()) {
                if (rule.getShapeKind() == 3
                        && GeometryUtils.isMarkerTypeB(rule.getShapeType())) {
                    Iterator childIterator = rule.collectDirectChildren(this).createIterator();
                    try {
                        while (childIterator.hasNext()) {
                            ((LayoutBlock) childIterator.next()).getBoxStyle().markTextLayout();
                        }
                    } finally {
                        if (TypeUtil.implementsType(childIterator, Disposable.class)) {
                            ((Disposable) childIterator).dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushes all direct children first, then recurses into each. Every block ends up above its
     * parent on the stack, so popping yields each descendant before its ancestor. This block
     * itself is not pushed.
     */
    private void pushDescendants(NodeStack<LayoutBlock> stack) {
        Iterator iterator = getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                stack.push((LayoutBlock) iterator.next());
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator childIterator = getChildren().createIterator();
        try {
            while (childIterator.hasNext()) {
                ((LayoutBlock) childIterator.next()).pushDescendants(stack);
            }
        } finally {
            if (TypeUtil.implementsType(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    /**
     * Corrects an offset so the moved box stays inside the page. With x 90, scaled width 20,
     * offset 5 and page width 100, the right edge would be 115, so the offset becomes -10 and the
     * box ends at 100.
     */
    private LayoutPoint offsetPoint(LayoutPoint point) {
        double hOffset = point.getX();
        double vOffset = point.getY();
        SizeF2 pageBounds = getContext().getContext().getPageBounds().copy();

        double left = boxStyle.getX() + point.getX();
        double right = left + boxStyle.getScaledWidth();
        // A negative left edge is pushed to 0 first. For a box wider than the page whose left edge
        // is not negative, the right edge is aligned instead and the left edge goes below 0.
        if (left < 0) {
            hOffset -= left;
        } else if (right > pageBounds.getWidth()) {
            hOffset -= (right - pageBounds.getWidth());
        }

        double top = boxStyle.getY() + point.getY();
        double bottom = top + boxStyle.getScaledHeight();
        if (top < 0) {
            vOffset -= top;
        } else if (bottom > pageBounds.getHeight()) {
            vOffset -= (bottom - pageBounds.getHeight());
        }

        return new LayoutPoint(hOffset, vOffset);
    }

    // Repeats the layout passes until all constraints hold, giving up after 100 rounds.
    public final void solve() {
        // One attempt always runs; retries stop when the shared counter reaches 100, so once it
        // has reached 100 later calls make a single attempt.
        boolean solved = tryLayout();

        while (!solved && progress < 100) {
            propagate();

            solved = tryLayout();

            progress += 1;
        }
    }

    /**
     * Each child is moved, along with the child's own children, by the offset its parent's
     * strategy measures, shifted by offsetPoint to keep the child on the page. Then each child's
     * subtree is processed in the same way.
     */
    public final void distributeOffsets() {
        Iterator iterator = getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                LayoutBlock child = (LayoutBlock) iterator.next();
                // The parent's strategy measures each child. A zero offset skips the move and the
                // page correction.
                LayoutPoint offset = strategy.measureNode(child).copy();
                if (offset.getX() != 0 || offset.getY() != 0) {
                    offset = child.offsetPoint(offset.copy());
                    child.getBoxStyle().move(offset.getX(), offset.getY());
                    child.getBoxStyle().moveChildren(offset.getX(), offset.getY());
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // All direct children are moved before any subtree is visited, so grandchildren are
        // measured after their parent has moved.
        Iterator childIterator = getChildren().createIterator();
        try {
            while (childIterator.hasNext()) {
                ((LayoutBlock) childIterator.next()).distributeOffsets();
            }
        } finally {
            if (TypeUtil.implementsType(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    public final void applyRules() {
        if (getRules() != null) {
            // For each equalizer rule of type 7, collects the blocks its left side selects and
            // finds the shortest arc length among those with an ArcConnector strategy.
            for (ErrorBarElement rule : getRules().getEqualizerConstraints()) {
                if (rule.getType() == 7) {
                    ItemList<LayoutBlock> items = rule.queryByLeft(this);
                    // NaN marks "no arc found yet". NaN lengths are skipped, so lengths 12, NaN
                    // and 8 give 8.
                    double offset = Double.NaN;
                    Iterator iterator = items.createIterator();
                    try {
                        while (iterator.hasNext()) {
                            LayoutBlock item = (LayoutBlock) iterator.next();
                            ArcConnector connector = TypeUtil.cast(item.getStrategy(), ArcConnector.class);
                            if (connector != null) {
                                double length = connector.measureArcLength(item);
                                if (!DoubleHelper.isNaN(length)
                                        && (DoubleHelper.isNaN(offset) || offset > length)) {
                                    offset = length;
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.implementsType(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // Every selected block gets the shortest length through setValue, including
                    // blocks without an arc strategy; when no length was found, nothing changes.
                    if (!DoubleHelper.isNaN(offset)) {
                        Iterator itemIterator = items.createIterator();
                        try {
                            while (itemIterator.hasNext()) {
                                ((LayoutBlock) itemIterator.next()).setValue(7, offset);
                            }
                        } finally {
                            if (TypeUtil.implementsType(itemIterator, Disposable.class)) {
                                ((Disposable) itemIterator).dispose();
                            }
                        }
                    }
                }
            }
        }
        // The strategy prepares this block after its rules and before its children, so rules and
        // preparation run parent first down the tree.
        strategy.prepareNode(this);
        Iterator childIterator = getChildren().createIterator();
        try {
            while (childIterator.hasNext()) {
                ((LayoutBlock) childIterator.next()).applyRules();
            }
        } finally {
            if (TypeUtil.implementsType(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    public final void refresh() {
        // Resets box positions for the whole subtree, parent before children.
        getBoxStyle().resetPosition();
        Iterator iterator = getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                ((LayoutBlock) iterator.next()).refresh();
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Solves every descendant first, then this block.
     */
    public final void layoutAll() {
        propagate();
        solve();
    }

    /**
     * Each popped block's solve runs tryLayout, which can propagate through its own subtree again,
     * so inner subtrees may be solved many times.
     */
    private void propagate() {
        refresh();
        NodeStack<LayoutBlock> stack = new NodeStack<LayoutBlock>();
        pushDescendants(stack);
        while (stack.size() != 0) {
            stack.pop().solve();
        }
    }

    private boolean tryLayout() {
        strategy.initializeNode(this);
        // equalizeSizes returns false when it changed a size; the block is then arranged once and
        // its subtree re-solved, so the arrangement below sees the new sizes.
        if (!equalizeSizes()) {
            strategy.arrangeNode(this);
            propagate();
        }
        // This second arrangement's result decides validity; a failed arrangement re-solves the
        // subtree but still counts as invalid.
        boolean arranged = strategy.arrangeNode(this);
        if (!arranged) {
            propagate();
        }
        alignRuleValues();
        // The checks are chained: anchor scaling runs only after validation passes, and
        // finalizeNode runs only if validation, anchor scaling and the arrangement all succeeded.
        boolean valid = strategy.validateNode(this);
        if (valid) {
            valid &= applyAnchorScale(this);
        }
        if (valid) {
            valid &= arranged;
        }
        if (valid) {
            valid = strategy.finalizeNode(this);
        }
        return valid;
    }

    /**
     * Returns true when the block has no anchors or when every linked block accepted its marker's
     * unit scale.
     */
    private boolean applyAnchorScale(LayoutBlock node) {
        boolean fits = true;
        if (node.getAnchors() != null) {
            double limit = Double.MAX_VALUE;
            ItemList<LayoutBlock> visited = new ItemList<LayoutBlock>();
            for (MarkerElement marker : node.getAnchors().getDistinctItems()) {
                Iterator iterator = marker.collectLinkedNodes(node).createIterator();
                try {
                    while (iterator.hasNext()) {
                        LayoutBlock linked = (LayoutBlock) iterator.next();
                        // Each linked block is handled once, even when several markers link to it.
                        if (!visited.containsItem(linked)) {
                            visited.addItem(linked);
                            // The cast gives null for a non-BulletListLayout strategy and tryScale
                            // is called on it, so linked blocks are expected to use
                            // BulletListLayout.
                            BulletListLayout layout = TypeUtil.cast(linked.getStrategy(), BulletListLayout.class);
                            limit = MathUtils.minDouble(limit, linked.getValue(marker.getShapeType()));
                            // The non-short-circuit &= still tries every remaining block after a
                            // failure. limit keeps the smallest value seen, across all markers.
                            fits &= layout.tryScale(linked, marker.getUnitScale(), marker.getUnitScale());
                        }
                    }
                } finally {
                    if (TypeUtil.implementsType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            // If any block failed to scale, every visited block is limited to that smallest value,
            // and the attempt reports failure.
            if (!fits) {
                Iterator iterator = visited.createIterator();
                try {
                    while (iterator.hasNext()) {
                        BulletListLayout.limitSize((LayoutBlock) iterator.next(), limit);
                    }
                } finally {
                    if (TypeUtil.implementsType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return false;
            }
        }
        return fits;
    }

    private void alignRuleValues() {
        if (rules != null) {
            for (ErrorBarElement rule : rules.getEqualizerConstraints()) {
                if (GeometryUtils.isMarkerTypeA(rule.getType())) {
                    alignToLargest(rule.queryByLeft(this), rule.getType());
                }
            }
        }
    }

    private static void alignToLargest(ItemList<LayoutBlock> nodes, int type) {
        double largest = Double.NaN;
        Iterator iterator = nodes.createIterator();
        try {
            while (iterator.hasNext()) {
                LayoutBlock node = (LayoutBlock) iterator.next();
                // The target is the largest value among BulletListLayout blocks whose box is
                // adjustable in the rule's direction: height for 15, width otherwise.
                if (TypeUtil.isInstance(node.getStrategy(), BulletListLayout.class) && node.getBoxStyle().isAdjustable()
                        && (type == 15 ? node.getBoxStyle().isHeightAdjustable() : node.getBoxStyle().isWidthAdjustable())) {
                    double value = node.getValue(type);
                    if (DoubleHelper.isNaN(largest) || largest < value) {
                        largest = value;
                    }
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (!DoubleHelper.isNaN(largest)) {
            Iterator nodeIterator = nodes.createIterator();
            try {
                while (nodeIterator.hasNext()) {
                    LayoutBlock node = (LayoutBlock) nodeIterator.next();
                    // Every BulletListLayout block whose value differs is resized to the target,
                    // even one that is not adjustable. With 40 and 55, the 40 block becomes 55.
                    // Types other than 15 and 61 change nothing.
                    if (TypeUtil.isInstance(node.getStrategy(), BulletListLayout.class)
                            && GeometryUtils.differs(node.getValue(type), largest)) {
                        if (type == 15) {
                            node.getBoxStyle().adjustHeight(largest);
                        } else if (type == 61) {
                            node.getBoxStyle().adjustWidth(largest);
                        }
                    }
                }
            } finally {
                if (TypeUtil.implementsType(nodeIterator, Disposable.class)) {
                    ((Disposable) nodeIterator).dispose();
                }
            }
        }
    }

    /**
     * Returns false if any rule changed a size; &= keeps evaluating the remaining rules after a
     * change.
     */
    private boolean equalizeSizes() {
        boolean equal = true;
        if (rules != null) {
            for (ErrorBarElement rule : rules.getEqualizerConstraints()) {
                if (GeometryUtils.isMarkerTypeB(rule.getType())) {
                    equal &= shrinkToSmallest(rule.queryByLeft(this), rule.getType());
                }
            }
            for (ErrorBarElement rule : rules.getReferenceConstraints()) {
                // Reference rules of type 22 against 22 with operator 2 combine both sides'
                // blocks, and they are shrunk together only when more than one block results.
                if (rule.getType() == 22 && rule.getRefType() == 22 && rule.getOperator() == 2) {
                    ItemList<LayoutBlock> nodes = rule.queryByLeft(this);
                    nodes.addRange(rule.queryByRef(this));
                    if (nodes.size() > 1) {
                        equal &= shrinkToSmallest(nodes, rule.getType());
                    }
                }
            }
        }
        return equal;
    }

    private static boolean shrinkToSmallest(ItemList<LayoutBlock> nodes, int type) {
        boolean unchanged = true;
        double smallest = Double.NaN;
        Iterator iterator = nodes.createIterator();
        try {
            while (iterator.hasNext()) {
                LayoutBlock node = (LayoutBlock) iterator.next();
                // The target is the smallest value among adjustable BulletListLayout blocks whose
                // box is not height adjustable. If there is none, no value changes.
                if (TypeUtil.isInstance(node.getStrategy(), BulletListLayout.class) && node.getBoxStyle().isAdjustable()
                        && !node.getBoxStyle().isHeightAdjustable()) {
                    double value = node.getValue(type);
                    if (DoubleHelper.isNaN(smallest) || smallest > value) {
                        smallest = value;
                    }
                }
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (!DoubleHelper.isNaN(smallest)) {
            Iterator nodeIterator = nodes.createIterator();
            try {
                while (nodeIterator.hasNext()) {
                    LayoutBlock node = (LayoutBlock) nodeIterator.next();
                    if (TypeUtil.isInstance(node.getStrategy(), BulletListLayout.class) && node.getBoxStyle().isAdjustable()) {
                        double value = node.getValue(type);
                        // Only larger values that really differ are lowered, so 30, 45 and 45
                        // become 30 for all three and the method returns false.
                        if (smallest < value && GeometryUtils.differs(value, smallest)) {
                            node.setValue(type, smallest);
                            unchanged = false;
                        }
                    }
                }
            } finally {
                if (TypeUtil.implementsType(nodeIterator, Disposable.class)) {
                    ((Disposable) nodeIterator).dispose();
                }
            }
        }
        return unchanged;
    }

    public final boolean hasValidBox() {
        // Because && binds tighter than ||, the flip check applies only to BlockMarginLayout. A
        // BulletListLayout block needs just a shape and a nonzero base width and height.
        return boxStyle.getShape() != null
                && (TypeUtil.isInstance(strategy, BulletListLayout.class)
                || TypeUtil.isInstance(strategy, BlockMarginLayout.class)
                && !boxStyle.isFlipped())
                && boxStyle.getBaseWidth() != 0
                && boxStyle.getBaseHeight() != 0;
    }

    public final int getModeIndex(ContainerNode context) {
        String modeStr = context.resolveString(7, this);
        // "l" gives 0, "r" gives 1 and "std" gives 3; "init" and any string not in MODES give 4,
        // so 2 is never returned.
        switch (MODES.indexOf(modeStr)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public String toString() {
        // Delegates to the strategy, so the strategy must be set.
        return getStrategy().toString();
    }

    @Override
    protected ItemList<TreeNode> getChildNodes() {
        // Copies the children into a new list sized to the current count, so changing the result
        // leaves the children list untouched.
        ItemList<TreeNode> result = new ItemList<TreeNode>(children.size());
        Iterator iterator = children.createIterator();
        try {
            while (iterator.hasNext()) {
                result.addItem((LayoutBlock) iterator.next());
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }
}
