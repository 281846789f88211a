/*
 * Builds and lays out a diagram drawing for a GroupWrapper source. The constructor creates a
 * ContainerNode from a layout definition and renders it for one data point. It then flattens the
 * resulting LayoutBlock tree into the nodes list and attaches each block's TextShape to a new
 * GroupShape2 in a fixed order. Finally it numbers blocks within their style groups. After
 * construction, callers can run updateLayout to size the tree from the source's width and height.
 * resetTextSizes then restyles each shape from theme style and color schemes, using those
 * per-group index and total values to pick colors.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorScheme;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FloatValueElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.LayoutNode2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeStyle3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;

import java.util.Iterator;

class ChartContext6 extends ChildObject<GroupWrapper> {
    /**
     * Element tree built from the layout definition; its first item is the root block.
     */
    private final ContainerNode context;
    private final LayoutBlock rootNode;
    /**
     * Every block of the tree in depth-first pre-order, including the root, so it is never empty
     * after construction.
     */
    private final ItemList<LayoutBlock> nodes;
    private final GroupShape2 drawing;
    /**
     * Holds the source's width and height as of the last updateLayout call; until then it is a
     * default SizeF2.
     */
    private SizeF2 bounds = new SizeF2();

    public final ContainerNode getContext() {
        return this.context;
    }

    public final GroupWrapper getSource() {
        return this.parentValue;
    }

    public final GroupShape2 getDrawing() {
        return this.drawing;
    }

    public final SizeF2 getBounds() {
        return this.bounds;
    }

    /**
     * The order of steps matters: the context must be rendered before item 0 is read as the root.
     * The shapes must be attached before assignSiblingIndices, which works on the same ordered
     * list.
     */
    public ChartContext6(GroupWrapper source, LayoutNode2 diagramDefinition, ElementNode point) {
        super(source);
        this.context = (ContainerNode) ChartElement.createElement(this, diagramDefinition, null);
        getContext().render(null, point);
        this.rootNode = (LayoutBlock) getContext().getItems().get_Item(0);
        // Adds the data point to the root's items so that naming and grouping code that reads
        // items first finds it.
        this.rootNode.getItems().addItem(point);
        this.nodes = new ItemList<LayoutBlock>();
        // Uses plain pre-order (addFlipped false); collectOrderedNodes makes a separate, reordered
        // walk for shape stacking.
        collectNodes(this.rootNode, this.nodes, false);
        this.drawing = new GroupShape2((ShapeCollection6) getSource().getSlide().getShapes());
        // Turns on every connector flag of the new group.
        ConnectorFormat connectorFormat = (ConnectorFormat) this.drawing.getConnectorFormat();
        connectorFormat.setEnabled(true);
        connectorFormat.setLocked(true);
        connectorFormat.setSelectable(true);
        connectorFormat.setResizable(true);
        connectorFormat.setMovable(true);
        ShapeCollection6 shapes = (ShapeCollection6) this.drawing.getShapes();
        ItemList<ShapeNode2> orderedNodes = collectOrderedNodes();
        Iterator<ShapeNode2> it = orderedNodes.iterator();
        try {
            while (it.hasNext()) {
                // Shapes are added in the order returned by collectOrderedNodes. The primary cell
                // is then pointed back at its shape so later style lookups through getPrimaryCell
                // reach it.
                TextShape shape = it.next().getShape();
                shape.attachTo(shapes);
                shapes.addShape(shape);
                shape.getPrimaryCell().setShape(shape);
            }
        } finally {
            // Same pattern throughout: the iterator is disposed only if it implements Disposable,
            // even when the loop exits early or throws.
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Sets the layout key, index and total on every block that has a shape; applyNodeStyle
        // later reads these.
        assignSiblingIndices(orderedNodes);
    }

    public final void addShape(ShapeCollection7 shapes) {
        this.rootNode.addCollection(shapes);
    }

    public final void addConnector(ShapeCollection2 connectors) {
        this.rootNode.addConnectors(connectors);
    }

    /**
     * Hands the full pre-order block list to the SmartArt node.
     */
    public final void applyTo(SmartArtNode node) {
        node.refreshNodes(this.nodes);
    }

    /**
     * Linear search by node name over all blocks; returns the first match in pre-order, or null if
     * none matches.
     */
    public final LayoutBlock findNode(String name) {
        Iterator<LayoutBlock> it = this.nodes.iterator();
        try {
            while (it.hasNext()) {
                LayoutBlock n = it.next();
                if (StringUtil.equals(n.getNodeName(), name)) {
                    return n;
                }
            }
            return null;
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Needs the source's current size. A second layout pass runs only when the root strategy's
     * scaleChildren reports that it changed something.
     */
    public final void updateLayout() {
        this.bounds = new SizeF2(getSource().getWidth(), getSource().getHeight());
        this.rootNode.reset();
        // The width and height go into the root's base values under keys 61 and 15 respectively.
        this.rootNode.setBaseValue(61, getBounds().getWidth());
        this.rootNode.setBaseValue(15, getBounds().getHeight());
        getContext().process();
        getContext().updateAll();
        // Passes getBounds().copy() rather than the bounds field itself. When the result is true,
        // the computed values are cleared and updateAll runs again so the new scale takes effect.
        if (this.rootNode.getStrategy().scaleChildren(this.rootNode, getBounds().copy())) {
            this.rootNode.refresh();
            this.rootNode.resetComputedValues();
            getContext().updateAll();
        }
        // Offsets and rules are applied once, after the final pass.
        this.rootNode.distributeOffsets();
        this.rootNode.applyRules();
    }

    /**
     * For each block whose shape has a text frame, updates the text layout only when the frame's
     * text differs from StringUtil.DEFAULT_FONT.
     */
    public final void clearEmptyText() {
        Iterator<LayoutBlock> it = this.nodes.iterator();
        try {
            while (it.hasNext()) {
                LayoutBlock n = it.next();
                TextShape shape = n.getBoxStyle().getShape();
                if (shape != null && shape.getTextFrame() != null && !StringUtil.equals(shape.getTextFrame().getText(), StringUtil.DEFAULT_FONT)) {
                    n.getBoxStyle().updateTextLayout();
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Must run after the constructor, since applyNodeStyle reads the index and total set by
     * assignSiblingIndices. Blocks without a shape have index and total reset to 0.
     */
    public final void resetTextSizes() {
        Iterator<LayoutBlock> it = this.nodes.iterator();
        try {
            while (it.hasNext()) {
                LayoutBlock n = it.next();
                if (n.getBoxStyle().getShape() != null) {
                    applyNodeStyle(n);
                } else {
                    n.getNodeInfo().getProperties().setIndex(0);
                    n.getNodeInfo().getProperties().setTotal(0);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Returns the greatest depth among all blocks. Integer.MIN_VALUE would only come back for an
     * empty list, which the constructor rules out.
     */
    final int getMaxLevel() {
        int maxDepth = Integer.MIN_VALUE;
        Iterator<LayoutBlock> it = this.nodes.iterator();
        try {
            while (it.hasNext()) {
                LayoutBlock n = it.next();
                if (maxDepth < n.getDepth()) {
                    maxDepth = n.getDepth();
                }
            }
            return maxDepth;
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Order is set only on blocks that have a shape, so numbers stay contiguous. For example, with
     * blocks A (shape), B (none), C (shape) and level 2, C gets order 0 and A gets order 1;
     * result.sort() then runs on that list.
     */
    private ItemList<ShapeNode2> collectOrderedNodes() {
        ItemList<ShapeNode2> result = new ItemList<>();
        boolean reverse = getContext().getLevel() == 2;
        ItemList<LayoutBlock> nodeList = new ItemList<>();
        // With addFlipped true, flipped bullet-list children come after their siblings' subtrees.
        collectNodes(this.rootNode, nodeList, true);
        int end = nodeList.size();
        int index = 0;
        // walk backwards when the context level is 2
        for (int i = reverse ? end - 1 : 0; reverse ? i >= 0 : i < end; i += reverse ? -1 : 1) {
            ShapeNode2 node = nodeList.get_Item(i).getBoxStyle();
            if (node.getShape() != null) {
                result.addItem(node);
                node.setOrder(index);
                index++;
            }
        }
        result.sort();
        return result;
    }

    /**
     * Groups blocks by the context symbol name, falling back to getNodeName when the symbol name
     * is empty. Within each group, blocks tied to the same data point share one index, and total
     * is the number of distinct indices. Example: a group X, Y, Z where Y holds X's point gives
     * X=0, Y=0, Z=1 and total 2.
     */
    private void assignSiblingIndices(ItemList<ShapeNode2> nodes) {
        Dictionary2<String, ItemList<LayoutBlock>> groups = new Dictionary2<>();
        Iterator<ShapeNode2> it = nodes.iterator();
        try {
            while (it.hasNext()) {
                ShapeNode2 style = it.next();
                String groupName = style.getWrapper().getContext().getSymbolName();
                if (StringUtil.isEmpty(groupName)) {
                    groupName = getNodeName(style.getWrapper());
                }
                // The group name is stored as the layout key; applyNodeStyle then reads the layout
                // name, falling back to getNodeName, to find the style and color schemes.
                style.getWrapper().getNodeInfo().getProperties().setLayoutKey(groupName);
                if (!groups.containsKey(groupName)) {
                    ItemList<LayoutBlock> list = new ItemList<>();
                    list.addItem(style.getWrapper());
                    groups.addItem(groupName, list);
                } else {
                    groups.get_Item(groupName).addItem(style.getWrapper());
                }
                // -1 marks the block as not yet numbered for the second pass.
                style.getWrapper().getNodeInfo().getProperties().setIndex(-1);
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        Iterator<ItemList<LayoutBlock>> iterator = groups.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                ItemList<LayoutBlock> items = iterator.next();
                int index = 0;
                for (int i = 0; i < items.size(); i++) {
                    LayoutBlock item = items.get_Item(i);
                    // Skips blocks that already received an index from an earlier block sharing
                    // their point.
                    if (item.getNodeInfo().getProperties().getIndex() == -1) {
                        item.getNodeInfo().getProperties().setIndex(index);
                        // The point is the first of the block's items, or the block's own item if
                        // it has none.
                        ElementNode point = item.getItems().size() > 0 ? item.getItems().get_Item(0) : item.getItem();
                        // For a type-3 point only the immediately following block shares the
                        // index, and only if it is flipped and holds the same point. For other
                        // types, any block in the group with that point shares it.
                        if (point.getNodeType() == 3) {
                            LayoutBlock next = item.getNext();
                            if (next != null && (next.getItems().containsItem(point) || next.getItem() == point) && next.getBoxStyle().isFlipped()) {
                                next.getNodeInfo().getProperties().setIndex(index);
                            }
                        } else {
                            Iterator<LayoutBlock> it2 = items.iterator();
                            try {
                                while (it2.hasNext()) {
                                    LayoutBlock other = it2.next();
                                    if (other != item && (other.getItems().containsItem(point) || other.getItem() == point)) {
                                        other.getNodeInfo().getProperties().setIndex(index);
                                    }
                                }
                            } finally {
                                if (TypeUtil.isAssignable(it2, Disposable.class)) {
                                    ((Disposable) it2).dispose();
                                }
                            }
                        }
                        // Advances only once per newly numbered block, so shared blocks do not use
                        // up numbers.
                        index++;
                    }
                }
                // Each member gets the same total, which is the count of indices handed out in
                // this group.
                Iterator<LayoutBlock> it3 = items.iterator();
                try {
                    while (it3.hasNext()) {
                        LayoutBlock item2 = it3.next();
                        item2.getNodeInfo().getProperties().setTotal(index);
                    }
                } finally {
                    if (TypeUtil.isAssignable(it3, Disposable.class)) {
                        ((Disposable) it3).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Does nothing unless both a style scheme and a color scheme are found. The scheme's style is
     * shared across nodes, so it is changed temporarily, applied to this shape, then put back.
     */
    private void applyNodeStyle(LayoutBlock node) {
        ShapeNode2 style = node.getBoxStyle();
        TextShape shape = style.getShape();
        boolean autoFill = style.hasTextFrame();
        String name = node.getNodeInfo().getProperties().getLayoutName();
        String style2 = getNodeName(node);
        DiagramProperties shapeStyle = findShapeByName(name);
        if (shapeStyle == null) {
            shapeStyle = findShapeByName(style2);
        }
        ColorScheme colorScheme = findStyleByName(name);
        if (colorScheme == null) {
            colorScheme = findStyleByName(style2);
        }
        if (shapeStyle != null && colorScheme != null) {
            // The current fill, line and font elements, raw values and font flags are saved so
            // they can be restored after StyleApplier.apply.
            ElementHolder oldFill = shapeStyle.getStyle().getFillRef().getColorElement();
            ElementHolder oldLine = shapeStyle.getStyle().getLineRef().getColorElement();
            ElementHolder oldFont = shapeStyle.getStyle().getFontRef().getColorElement();
            // The local named lineRef holds the fill raw value and fillRef holds the line raw
            // value; the restore steps at the end put each back to its own ref.
            long lineRef = shapeStyle.getStyle().getFillRef().getRawValue();
            long fillRef = shapeStyle.getStyle().getLineRef().getRawValue();
            byte fontRef = shapeStyle.getStyle().getFontRef().getFlags();
            int index = node.getNodeInfo().getProperties().getIndex();
            int total = node.getNodeInfo().getProperties().getTotal();
            // A style reference on the shape's primary cell takes priority for fill and line over
            // the scheme's colors.
            ShapeStyle3 fontStyle = shape.getPrimaryCell().getProperties().getStyleRef();
            if (fontStyle != null) {
                shapeStyle.getStyle().getFillRef().setElement(fontStyle.getFillRef().getColorElement());
                shapeStyle.getStyle().getFillRef().setRawValue(fontStyle.getFillRef().getRawValue());
            } else if (colorScheme.getFillColors() != null) {
                ElementHolder fill = getColorFromStyle(colorScheme.getFillColors(), index, total);
                if (fill != null) {
                    shapeStyle.getStyle().getFillRef().setElement(fill);
                }
                // When the style has a text frame, the fill raw value is forced to 0 after a
                // scheme fill is chosen.
                if (autoFill) {
                    shapeStyle.getStyle().getFillRef().setRawValue(0L);
                }
            }
            if (fontStyle != null) {
                shapeStyle.getStyle().getLineRef().setElement(fontStyle.getLineRef().getColorElement());
                shapeStyle.getStyle().getLineRef().setRawValue(fontStyle.getLineRef().getRawValue());
            } else if (colorScheme.getLineColors() != null) {
                // The comparison tests whether the low 32 bits of the line raw value are zero. If
                // so and the style has a text frame, the line takes its color from the fill list
                // instead of the line list.
                ColorElement lineColor = (autoFill && (((shapeStyle.getStyle().getLineRef().getRawValue() & 4294967295L) > 0L ? 1 : ((shapeStyle.getStyle().getLineRef().getRawValue() & 4294967295L) == 0L ? 0 : -1)) == 0)) ? colorScheme.getFillColors() : colorScheme.getLineColors();
                ElementHolder line = getColorFromStyle(lineColor, index, total);
                if (line != null) {
                    shapeStyle.getStyle().getLineRef().setElement(line);
                    // In that same case the line raw value is set to 1 once a line color is found.
                    if (autoFill && (((shapeStyle.getStyle().getLineRef().getRawValue() & 4294967295L) > 0L ? 1 : ((shapeStyle.getStyle().getLineRef().getRawValue() & 4294967295L) == 0L ? 0 : -1)) == 0)) {
                        shapeStyle.getStyle().getLineRef().setRawValue(1L);
                    }
                }
            }
            if (colorScheme.getTextFillColors() != null) {
                ElementHolder font = getColorFromStyle(colorScheme.getTextFillColors(), index, total);
                // A null font color is still written when the shape's path count is 8. Otherwise
                // the shape's own font reference is used as a fallback, if it has one.
                if (font != null || shape.getPathCount() == 8) {
                    shapeStyle.getStyle().getFontRef().setFontElement(font);
                } else if (fontStyle != null) {
                    shapeStyle.getStyle().getFontRef().setFontElement(fontStyle.getFontRef().getColorElement());
                    shapeStyle.getStyle().getFontRef().setFlags(fontStyle.getFontRef().getFlags());
                }
            } else if (fontStyle != null) {
                shapeStyle.getStyle().getFontRef().setFontElement(fontStyle.getFontRef().getColorElement());
                shapeStyle.getStyle().getFontRef().setFlags(fontStyle.getFontRef().getFlags());
            }
            StyleApplier.apply(shape, shapeStyle.getStyle());
            // restore the shared style so other nodes start from the original values
            shapeStyle.getStyle().getFillRef().setElement(oldFill);
            shapeStyle.getStyle().getLineRef().setElement(oldLine);
            shapeStyle.getStyle().getFontRef().setFontElement(oldFont);
            shapeStyle.getStyle().getFillRef().setRawValue(lineRef);
            shapeStyle.getStyle().getLineRef().setRawValue(fillRef);
            shapeStyle.getStyle().getFontRef().setFlags(fontRef);
        }
    }

    /**
     * Returns the first theme style scheme whose name matches, or null.
     */
    private DiagramProperties findShapeByName(String name) {
        for (DiagramProperties style : getSource().getTheme().getStyleSchemes().getEntries()) {
            if (StringUtil.equals(style.getName(), name)) {
                return style;
            }
        }
        return null;
    }

    /**
     * Returns the first theme color scheme whose name matches, or null.
     */
    private ColorScheme findStyleByName(String name) {
        for (ColorScheme style : getSource().getTheme().getColorSchemes().getEntries()) {
            if (StringUtil.equals(style.getName(), name)) {
                return style;
            }
        }
        return null;
    }

    /**
     * Picks this node's color from a scheme color list and wraps it as an srgbClr element. Returns
     * null when the method is 0, the list is empty, or the chosen color equals ArgbColor.empty.
     */
    private ElementHolder getColorFromStyle(ColorElement style, int index, int total) {
        ArgbColor resultColor = ArgbColor.empty.duplicate();
        // Method 2 uses the radial blend and method 1 the linear blend, both between the first two
        // colors. Any other non-zero method cycles the list, so index 4 in a 3-color list picks
        // color 1.
        if (style.getMethod() != 0) {
            if (style.getColors().size() > 1) {
                ColorFormat start = toColorSource(style.getColors().get_Item(0));
                ColorFormat end = toColorSource(style.getColors().get_Item(1));
                if (style.getMethod() == 2) {
                    getRadialGradientColor(start, end, index, total).copyTo(resultColor);
                } else if (style.getMethod() == 1) {
                    getLinearGradientColor(start, end, index, total).copyTo(resultColor);
                } else {
                    toColorSource(style.getColors().get_Item(index % style.getColors().size())).getColorValueByKey(getSource().getSlide(), null).copyTo(resultColor);
                }
            } else if (style.getColors().size() > 0) {
                // With a single color, every index gets that color whatever the method (as long as
                // it is non-zero).
                toColorSource(style.getColors().get_Item(0)).getColorValueByKey(getSource().getSlide(), null).copyTo(resultColor);
            }
        }
        if (ArgbColor.hasSameFields(resultColor, ArgbColor.empty)) {
            return null;
        }
        ColorValue color = new ColorValue();
        // Packs the color as 0xRRGGBB with alpha dropped; for example, red 255, green 128, blue 0
        // becomes 0xFF8000.
        color.setVal((((resultColor.getRed() & 255) << 16 | (resultColor.getGreen() & 255) << 8 | (resultColor.getBlue() & 255)) & 4294967295L));
        if ((resultColor.getAlpha() & 255) != 255) {
            FloatValueElement alpha = new FloatValueElement();
            // Alpha becomes a percentage transform added only when the color is not opaque; alpha
            // 128 gives about 50.2.
            alpha.setValue((float) ((resultColor.getAlpha() & 255) * 100.0 / 255.0));
            color.addTransform(new ElementHolder("alpha", alpha));
        }
        return new ElementHolder("srgbClr", color);
    }

    /**
     * Blends the two colors' components from rgbToHsl evenly across the group, so the first index
     * gets c1 and the last gets c2.
     */
    private ArgbColor getLinearGradientColor(ColorFormat c1, ColorFormat c2, int index, int total) {
        float ratio;
        // An empty group returns c1's color without blending.
        if (total == 0) {
            return c1.getColorValue();
        }
        Color2 hsb1 = c1.getColorByKeyOrNull(getSource().getSlide());
        Color2 hsb2 = c2.getColorByKeyOrNull(getSource().getSlide());
        float h1 = 0.0f;
        float s1 = 0.0f;
        float b1 = 0.0f;
        float h2 = 0.0f;
        float s2 = 0.0f;
        float b2 = 0.0f;
        float[] v_h1 = {0.0f};
        float[] v_s1 = {0.0f};
        float[] v_b1 = {0.0f};
        ColorFormat.rgbToHsl(hsb1.red, hsb1.green, hsb1.blue, v_h1, v_s1, v_b1);
        float h12 = v_h1[0];
        h1 = h12;
        float s12 = v_s1[0];
        s1 = s12;
        float b12 = v_b1[0];
        b1 = b12;
        float[] v_h2 = {0.0f};
        float[] v_s2 = {0.0f};
        float[] v_b2 = {0.0f};
        ColorFormat.rgbToHsl(hsb2.red, hsb2.green, hsb2.blue, v_h2, v_s2, v_b2);
        float h22 = v_h2[0];
        h2 = h22;
        float s22 = v_s2[0];
        s2 = s22;
        float b22 = v_b2[0];
        b2 = b22;
        // A single-member group uses ratio 0, which gives c1. For total 5 and index 2, ratio is
        // 2/4 = 0.5, halfway between the colors.
        if (total - 1 == 0) {
            ratio = 0.0f;
        } else {
            ratio = index / (float) (total - 1);
        }
        // Each component and alpha are mixed with weight (1 - ratio) on c1 and ratio on c2.
        Color2 targetColor = ColorFormat.createHsb((h1 * (1.0f - ratio)) + (h2 * ratio), (s1 * (1.0f - ratio)) + (s2 * ratio), (b1 * (1.0f - ratio)) + (b2 * ratio));
        targetColor.alpha = (hsb1.alpha * (1.0f - ratio)) + (hsb2.alpha * ratio);
        ArgbColor argbColor = targetColor.toArgb();
        return argbColor;
    }

    /**
     * Blends toward c2 up to the middle index and back toward c1 after it, so colors rise then
     * fall across the group.
     */
    private ArgbColor getRadialGradientColor(ColorFormat c1, ColorFormat c2, int index, int total) {
        Color2 hsb1 = c1.getColorByKeyOrNull(getSource().getSlide());
        Color2 hsb2 = c2.getColorByKeyOrNull(getSource().getSlide());
        float h1 = 0.0f;
        float s1 = 0.0f;
        float b1 = 0.0f;
        float h2 = 0.0f;
        float s2 = 0.0f;
        float b2 = 0.0f;
        float[] v_h1 = {0.0f};
        float[] v_s1 = {0.0f};
        float[] v_b1 = {0.0f};
        ColorFormat.rgbToHsl(hsb1.red, hsb1.green, hsb1.blue, v_h1, v_s1, v_b1);
        float h12 = v_h1[0];
        h1 = h12;
        float s12 = v_s1[0];
        s1 = s12;
        float b12 = v_b1[0];
        b1 = b12;
        float[] v_h2 = {0.0f};
        float[] v_s2 = {0.0f};
        float[] v_b2 = {0.0f};
        ColorFormat.rgbToHsl(hsb2.red, hsb2.green, hsb2.blue, v_h2, v_s2, v_b2);
        float h22 = v_h2[0];
        h2 = h22;
        float s22 = v_s2[0];
        s2 = s22;
        float b22 = v_b2[0];
        b2 = b22;
        // middle is total/2 rounded up; for total 5 it is 3.
        int middle = TypeUtil.toInt(MathUtils.ceiling(total / 2.0f), 14);
        boolean isRight = index >= middle;
        // Past the middle, the odd remainder shifts the count. For total 5, index 3 gives remains
        // 0 + 1 = 1. The c2 weights for indices 0 to 4 come out as 0, 1/3, 2/3, 2/3, 1/3.
        int remains = isRight ? (index - middle) + (total % 2) : index;
        float ratio = middle == 0 ? 0.0f : (float) remains / middle;
        float ratio1 = isRight ? 1.0f - ratio : ratio;
        float ratio2 = isRight ? ratio : 1.0f - ratio;
        // ratio1 weights c2 and ratio2 weights c1 for the three components and alpha. For total 4
        // the c2 weights are 0, 0.5, 1, 0.5.
        Color2 targetColor = ColorFormat.createHsb((ratio2 * h1) + (ratio1 * h2), (ratio2 * s1) + (ratio1 * s2), (ratio2 * b1) + (ratio1 * b2));
        targetColor.alpha = (ratio2 * hsb1.alpha) + (ratio1 * hsb2.alpha);
        ArgbColor argbColor = targetColor.toArgb();
        return argbColor;
    }

    /**
     * Builds a standalone ColorFormat from one scheme color element by applying it to an empty
     * format.
     */
    private static ColorFormat toColorSource(ElementHolder element) {
        ColorFormat result = new ColorFormat(null);
        ColorTransforms.applyColorElement(result, element);
        return result;
    }

    /**
     * Pre-order walk that always adds the parent before its children; the flag only changes the
     * order of the children.
     */
    private static void collectNodes(LayoutBlock parent, ItemList<LayoutBlock> result, boolean addFlipped) {
        result.addItem(parent);
        if (addFlipped) {
            // flipped bullet-list children are collected after all other children
            Iterator<LayoutBlock> it = parent.getChildren().iterator();
            try {
                while (it.hasNext()) {
                    LayoutBlock child = it.next();
                    if (child.getBoxStyle().isFlipped() && TypeUtil.isInstance(child.getStrategy(), BulletListLayout.class)) {
                        continue;
                    }
                    collectNodes(child, result, addFlipped);
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            // Second pass adds only the flipped bullet-list children skipped above, keeping their
            // relative order.
            Iterator<LayoutBlock> it2 = parent.getChildren().iterator();
            try {
                while (it2.hasNext()) {
                    LayoutBlock child2 = it2.next();
                    if (child2.getBoxStyle().isFlipped() && TypeUtil.isInstance(child2.getStrategy(), BulletListLayout.class)) {
                        collectNodes(child2, result, addFlipped);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(it2, Disposable.class)) {
                    ((Disposable) it2).dispose();
                }
            }
        } else {
            // Plain pre-order walk used for the shared nodes list.
            Iterator<LayoutBlock> it3 = parent.getChildren().iterator();
            try {
                while (it3.hasNext()) {
                    collectNodes(it3.next(), result, addFlipped);
                }
            } finally {
                if (TypeUtil.isAssignable(it3, Disposable.class)) {
                    ((Disposable) it3).dispose();
                }
            }
        }
    }

    /**
     * Builds a label from the block's point: a type prefix, then for type-6 points or type-5 items
     * a 2D or 1D suffix, then a level capped at 4. For example, a type-2 point at depth 2 gives
     * "asst1", and a type-3 point at depth 0 gives "node1".
     */
    private static String getNodeName(LayoutBlock node) {
        MutableString name = new MutableString();
        ElementNode point = node.getItems().size() > 0 ? node.getItems().get_Item(0) : node.getItem();
        switch (point.getNodeType()) {
            case 2:
                name.appendString("asst");
                break;
            case 5:
                name.appendString("parChTrans");
                break;
            case 6:
                name.appendString("sibTrans");
                break;
            default:
                name.appendString("node");
                break;
        }
        // The dimension suffix depends on whether the block's strategy reports children.
        if (point.getNodeType() == 6 || node.getItem().getNodeType() == 5) {
            name.appendString(node.getStrategy().hasChildren() ? "2D" : "1D");
        }
        // Type-2 points drop one level and type-3 points at depth 0 are raised to 1; negative
        // depths are passed through unchanged.
        int level = point.getDepth();
        if (level > 0 && point.getNodeType() == 2) {
            level--;
        } else if (level == 0 && point.getNodeType() == 3) {
            level = 1;
        }
        name.appendInt(MathUtils.minInt(4, level));
        return name.toString();
    }
}
