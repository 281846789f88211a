/*
 * Builds and post-processes the layout-block tree of a diagram from a layout-node model. render
 * creates a LayoutBlock for an element node and attaches it under its parent block and to the
 * SmartArtLayoutAlgorithm found among the descendants. It fills the block with the element nodes
 * picked by a style or bullet-list selection, then recurses into the child elements with the new
 * block as parent. onProcess later aligns scale and box styles between the blocks in items,
 * matching either a sibling named by the reference name or bullet-list blocks that show the same
 * node. updateAll calls solve on the items of this container and of every container below it, and
 * resolveString looks up a property string first along the block chain and then in formatter
 * children of enclosing containers.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartAxisSettings;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.LayoutNode2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import java.util.Iterator;

class ContainerNode extends ChartElement {
    /**
     * Blocks this container aligns in onProcess and solves in updateAll; render never adds to this
     * list.
     */
    private ItemList<LayoutBlock> items = new ItemList<>();

    @Override
    public String getTypeName() {
        // getOrCreateStyle uses this with the node name as the key for an existing shape, and
        // onProcess compares sibling contexts' type names against the reference name.
        return this.getModel3().getName();
    }

    public final ItemList<LayoutBlock> getItems() {
        return this.items;
    }

    public final String getSymbolName() {
        return this.getModel3().getStyleLabel();
    }

    /**
     * A non-empty value makes onProcess look for a sibling block whose context has this type name.
     */
    public final String getReferenceName() {
        return this.getModel3().getMoveWith();
    }

    public final int getLevel() {
        return this.getModel3().getChOrder();
    }

    public ContainerNode(SmartArtLayout layout, LayoutNode2 layoutNode) {
    }

    @Override
    public void render(LayoutBlock parent, ElementNode node) {
        // The block and its shape are built before the algorithm check, so getOrCreateStyle runs
        // and stamps the node name on the shape even when the block is then dropped.
        LayoutBlock block = new LayoutBlock(parent, this.getOrCreateStyle(node), this, node);
        // Without a layout algorithm nothing is attached and no child element is rendered, so the
        // whole subtree under this node yields no blocks.
        SmartArtLayoutAlgorithm algorithm = this.<SmartArtLayoutAlgorithm>findDescendant(SmartArtLayoutAlgorithm.class, node, block);
        if (algorithm != null) {
            // the last child of a fixed-size layout is skipped, unless the series filters end
            // with a false flag or with axis 12
            boolean flag = algorithm.isFixedSize() && node.getNodeType() == 6 && node.isLastChild();
            if (flag) {
                SeriesElement series = this.<SeriesElement>getAncestor(SeriesElement.class);
                // With no SeriesElement ancestor the skip stands.
                if (series != null) {
                    AxisFilters info = series.getSeriesInfo();
                    // Because && binds tighter than ||, either test alone clears the flag. For
                    // example, flags [true, false] end with false and keep the block, while flags
                    // [true] with no axes leave it skipped.
                    if (info.getFlags().size() > 0 && !info.getFlags().get_Item(info.getFlags().size() - 1) || info.getAxes().size() > 0 && info.getAxes().get_Item(info.getAxes().size() - 1) == 12) {
                        flag = false;
                    }
                }
            }
            // A skipped block is attached nowhere and its children are not rendered.
            if (!flag) {
                if (parent != null) {
                    parent.getChildren().addItem(block);
                }
                // Registering the block with the algorithm and setting its strategy here is what
                // later lets collectMatchingBlocks recognise bullet-list blocks by strategy.
                algorithm.getLayoutNodes().addItem(block);
                block.setStrategy(algorithm);
                TitleElement titleNode = this.<TitleElement>findDescendant(TitleElement.class, node, block);
                // A title with type code -1 that is not connected leaves the block with no applied
                // box style and no items, but the children below still render.
                if (titleNode != null && (titleNode.getTypeCode() != -1 || titleNode.isConnected())) {
                    block.getBoxStyle().apply(this.getContext().getSlide(), titleNode);
                    StyleHolder3 styleNode = this.<StyleHolder3>findDescendant(StyleHolder3.class, node, block);
                    ItemList<ElementNode> nodes = null;
                    if (styleNode != null) {
                        // A style holder's text style takes priority; the "self" axis fallback
                        // applies only when there is none and the algorithm is a BulletListLayout,
                        // otherwise nodes stays null and no items are added.
                        nodes = node.selectNodes(styleNode.getTextStyle(), algorithm.isFixedSize());
                    } else if (TypeUtil.<BulletListLayout>isInstance(algorithm, BulletListLayout.class)) {
                        ChartAxisSettings settings = new ChartAxisSettings();
                        settings.setAxis("self");
                        nodes = node.selectNodes(new AxisFilters(settings), algorithm.isFixedSize());
                    }
                    if (nodes != null) {
                        Iterator elementIterator = nodes.getEnumerator();
                        try {
                            while (elementIterator.hasNext()) {
                                ElementNode element = (ElementNode) elementIterator.next();
                                block.getItems().addItem(element);
                            }
                        } finally {
                            // release the iterator if it holds resources
                            if (TypeUtil.canCast(elementIterator, Disposable.class)) {
                                ((Disposable) elementIterator).dispose();
                            }
                        }
                    }
                }
                // Every child element renders against the same element node, with the new block as
                // parent, so nested containers hang their blocks beneath this one.
                Iterator childIterator = this.getChildren().getIterator();
                try {
                    while (childIterator.hasNext()) {
                        ((ChartElement) childIterator.next()).render(block, node);
                    }
                } finally {
                    if (TypeUtil.canCast(childIterator, Disposable.class)) {
                        ((Disposable) childIterator).dispose();
                    }
                }
            }
        }
    }

    public final SmartArtShape getOrCreateStyle(ElementNode node) {
        // An existing shape is looked up by node name plus this container's type name; only when
        // none is found is a new one built.
        SmartArtShape shape = this.getContext().getSlide().findShape(node.getNodeName(), this.getTypeName());
        if (shape == null) {
            // The fallback shape gets its own render context on the slide's document with an empty
            // lock guard, and a bare diagram node with property set, shape properties and text
            // parts added.
            SlideRenderContext context = new SlideRenderContext(this.getContext().getSlide().getDocument(), LockGuard.getEmptyInstance());
            DiagramNode diagramNode = new DiagramNode();
            diagramNode.addPrSet();
            diagramNode.addSpPr();
            diagramNode.addT();
            shape = new SmartArtShape(diagramNode, this.getContext().getSlide(), context);
            // The text is a fresh uppercase GUID in braces, so each miss yields a shape with
            // distinct text.
            shape.setText(StringUtil.concat("{", StringUtil.toUpperCase(StyleGuid.newGuid().toString()), "}"));
            shape.setStyleIndex(4);
            shape.getParagraphData().setTypeName(this.getTypeName());
            shape.getParagraphData().setStyleLabel(this.getModel3().getStyleLabel());
        }
        // The node name is set on found and new shapes alike, overwriting whatever a found shape
        // held.
        shape.getParagraphData().setNodeName(node.getNodeName());
        return shape;
    }

    public final void updateAll() {
        // Containers are solved in stack order: this is pushed first and so popped last. For a
        // root R with container children A and B, where A holds C, the pushes are R, A, B, C and
        // the solves run C, B, A, R.
        NodeStack<ContainerNode> stack = new NodeStack<>();
        stack.push(this);
        ContainerNode.pushDescendants(this, stack);
        while (stack.size() != 0) {
            ContainerNode container = stack.pop();
            Iterator iterator = container.getItems().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ((LayoutBlock) iterator.next()).solve();
                }
            } finally {
                if (TypeUtil.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    public final String resolveString(int index, LayoutBlock node) {
        // Lookup order is the block's own paragraph property values, then each ancestor block's up
        // to the root, then formatter children of enclosing containers; the first non-null value
        // wins.
        String value = PropertyValueFormatter.formatValueAt(node.getShape().getParagraphData().getPropertyValues(), index);
        if (value != null) {
            return value;
        }
        for (LayoutBlock ancestor = node.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
            value = PropertyValueFormatter.formatValueAt(ancestor.getShape().getParagraphData().getPropertyValues(), index);
            if (value != null) {
                return value;
            }
        }
        // Reached only when no block in the chain yields a value for the index.
        return this.lookupStringInParents(index);
    }

    /**
     * Depth-first pre-order list of every ContainerNode below this one, including those nested
     * under elements of other types; this itself is not included.
     */
    public final ItemList<ContainerNode> getDescendants() {
        ItemList<ContainerNode> descendants = new ItemList<>();
        ContainerNode.collectDescendants(this, descendants);
        return descendants;
    }

    @Override
    protected void onProcess() {
        Iterator iterator = this.items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutBlock block = (LayoutBlock) iterator.next();
                if (!StringUtil.isEmpty(this.getReferenceName())) {
                    // walk the siblings, wrapping around to the first child, until the referenced one is found
                    LayoutBlock sibling = block.getNext();
                    if (sibling == null && block.getParent() != null) {
                        sibling = (LayoutBlock) block.getParent().getChildren().get_Item(0);
                    }
                    // The walk stops at a null next or on coming back to block, so it closes a
                    // full lap only when block is one of its parent's children; with no parent it
                    // only looks forward.
                    while (sibling != null && sibling != block) {
                        if (StringUtil.equals(sibling.getContext().getTypeName(), this.getReferenceName())) {
                            // Only the first matching sibling is used: block takes that sibling's
                            // scale value and the two box styles are merged with the sibling's as
                            // receiver.
                            block.scaleBy(sibling.getScale().getValue());
                            sibling.getBoxStyle().merge(block.getBoxStyle());
                            break;
                        }
                        sibling = sibling.getNext();
                        if (sibling == null && block.getParent() != null) {
                            sibling = (LayoutBlock) block.getParent().getChildren().get_Item(0);
                        }
                    }
                }
                if (block.getItems().size() > 0) {
                    ItemList<LayoutBlock> nodes = new ItemList<>();
                    // Candidates are all blocks under block's root that show the same node name as
                    // block's first item, with an enabled box style and a BulletListLayout
                    // strategy; block itself may be among them.
                    ContainerNode.collectMatchingBlocks(block.getRoot(), ((ElementNode) block.getItems().get_Item(0)).getNodeName(), nodes);
                    Iterator nodeIterator = nodes.getEnumerator();
                    try {
                        while (nodeIterator.hasNext()) {
                            LayoutBlock item = (LayoutBlock) nodeIterator.next();
                            // Skips block itself and candidates already tied to its style through
                            // isMergedWith or as its merge parent; each remaining candidate takes
                            // block's scale value.
                            if (item != block && !block.getBoxStyle().isMergedWith(item.getBoxStyle()) && block.getBoxStyle().getMergeParent() != item.getBoxStyle()) {
                                item.scaleBy(block.getScale().getValue());
                                block.getBoxStyle().merge(item.getBoxStyle());
                            }
                        }
                    } finally {
                        if (TypeUtil.canCast(nodeIterator, Disposable.class)) {
                            ((Disposable) nodeIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private String lookupStringInParents(int index) {
        // Index 0 never reaches the formatters, so for it only property values on the blocks
        // count.
        if (index == 0) {
            return null;
        }
        // Non-container elements in the parent chain are passed over; the search starts at this
        // container and ends at the root.
        for (ChartElement chartElement = this; chartElement != null; chartElement = chartElement.getParent()) {
            ContainerNode containerNode = TypeUtil.<ContainerNode>cast(chartElement, ContainerNode.class);
            if (containerNode == null) continue;
            PropertyValueFormatter formatter = null;
            Iterator iterator = containerNode.getChildren().getIterator();
            try {
                while (iterator.hasNext()) {
                    // Only the first PropertyValueFormatter child of each container is consulted;
                    // if it returns null the search moves up to the next enclosing container
                    // rather than trying other formatter children.
                    formatter = TypeUtil.<PropertyValueFormatter>cast((ChartElement) iterator.next(), PropertyValueFormatter.class);
                    if (formatter != null) {
                        break;
                    }
                }
            } finally {
                if (TypeUtil.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (formatter == null) continue;
            String value = formatter.formatValue(index);
            if (value == null) continue;
            return value;
        }
        return null;
    }

    private static void pushDescendants(ChartElement chartElement, NodeStack<ContainerNode> stack) {
        // A container's direct container children are pushed before any of their own descendants.
        Iterator iterator = chartElement.getChildren().getIterator();
        try {
            while (iterator.hasNext()) {
                ContainerNode containerNode = TypeUtil.<ContainerNode>cast((ChartElement) iterator.next(), ContainerNode.class);
                if (containerNode != null) {
                    stack.push(containerNode);
                }
            }
        } finally {
            if (TypeUtil.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // This second pass recurses into every child, not just containers, so containers nested
        // under other element types are reached too.
        Iterator childIterator = chartElement.getChildren().getIterator();
        try {
            while (childIterator.hasNext()) {
                ContainerNode.pushDescendants((ChartElement) childIterator.next(), stack);
            }
        } finally {
            if (TypeUtil.canCast(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    private static void collectDescendants(ChartElement chartElement, ItemList<ContainerNode> descendants) {
        Iterator iterator = chartElement.getChildren().getIterator();
        try {
            while (iterator.hasNext()) {
                ChartElement child = (ChartElement) iterator.next();
                ContainerNode containerNode = TypeUtil.<ContainerNode>cast(child, ContainerNode.class);
                if (containerNode != null) {
                    descendants.addItem(containerNode);
                }
                // Recursing into every child right after it is added gives pre-order, whether or
                // not the child is a container.
                ContainerNode.collectDescendants(child, descendants);
            }
        } finally {
            if (TypeUtil.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private LayoutNode2 getModel3() {
        // Throws ClassCastException if the model is not a LayoutNode2; every model-backed getter
        // goes through this cast.
        return (LayoutNode2) this.getModel();
    }

    private static void collectMatchingBlocks(LayoutBlock block, String nodeName, ItemList<LayoutBlock> result) {
        // A block qualifies only when it has at least one item, its first item's node name equals
        // nodeName, its box style is enabled and its strategy is a BulletListLayout; children are
        // searched whether or not the block itself qualifies.
        if (block.getItems().size() > 0 && StringUtil.equals(((ElementNode) block.getItems().get_Item(0)).getNodeName(), nodeName) && block.getBoxStyle().isEnabled() && TypeUtil.isInstance(block.getStrategy(), BulletListLayout.class)) {
            result.addItem(block);
        }

        Iterator iterator = block.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutBlock child = (LayoutBlock) iterator.next();
                ContainerNode.collectMatchingBlocks(child, nodeName, result);
            }
        } finally {
            if (TypeUtil.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
