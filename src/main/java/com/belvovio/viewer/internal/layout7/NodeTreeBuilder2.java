/*
 * Builds a StyleNode2 tree by walking a section tree as a ChartVisitor. Each section becomes a
 * node, and the other visit methods store their argument, or a list expanded from it, on the
 * current node. currentNode is saved and restored around each section, and currentStyle around
 * each repeat, so nested visits see the position being walked. Conditionals descend only into the
 * first branch that matches, otherwise into the fallback.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class NodeTreeBuilder2 implements ChartVisitor {
    private DocumentContext4 context;
    private StyleNode2 rootNode;
    private StyleNode2 currentNode;
    private ListItem currentStyle;
    private PropertyBag2 defaultStyle;

    private NodeTreeBuilder2(DocumentContext4 context) {
        this.context = context;
    }

    /**
     * currentStyle and defaultStyle are set before the first visitSection, because node creation
     * reads currentStyle.getPoint() and computeProperties reads defaultStyle; the result is the
     * node made for the root section.
     */
    public static StyleNode2 build(DocumentContext4 context) {
        var builder = new NodeTreeBuilder2(context);
        var rootSec = context.getPictureHelper().getRoot();
        builder.currentStyle = context.getFontMetrics().findDocumentPoint();
        builder.defaultStyle = styleOrDefault(context.getFontMetrics().findPointByRelation(context.getFontMetrics().findDocumentPoint().getPoint(), rootSec.getTarget()));
        builder.visitSection(rootSec);
        return builder.rootNode;
    }

    @Override
    public final void visitSection(ContainerNode section) {
        StyleNode2 node;
        (node = new StyleNode2()).styleKey = currentStyle;
        node.fallbackKey = context.getFontMetrics().findPointByRelation(currentStyle.getPoint(), section.getTarget());
        node.pageInfo = section;
        node.fontFace = styleOrDefault(node.fallbackKey);
        // The first section visited has no current node and becomes the root; later ones are
        // appended to the current node's children.
        if (currentNode == null) {
            rootNode = node;
        } else {
            ListUtil.add(currentNode.children, node);
            node.parent = currentNode;
        }

        // Restoring the previous node after the children are visited makes sibling sections attach
        // to the same parent instead of to this node.
        StyleNode2 previous = currentNode;
        currentNode = node;
        for (Drawable drawable : section.getChildren()) {
            Drawable drawable1;
            (drawable1 = drawable).applyTo(this);
        }

        currentNode = previous;
    }

    @Override
    public final void visitFill(NameListRecord layout) {
        currentNode.layout = layout;
    }

    @Override
    public final void visitConditional(ConditionalNode conditional) {
        for (ParagraphFiller filler : conditional.getBranches()) {
            int resolved = context.getShapeHelper().evaluate(filler.getSource(), filler.getTarget(), filler.getScope(), currentStyle, computeProperties());
            int value = FunctionFactory.parseValue(filler.getExpected());
            // Branches are tried in order and the return stops after the first match, so later
            // matching branches and the fallback are not visited.
            if (FunctionFactory.compare(filler.getOperator(), resolved, value)) {
                visitAll(filler.getChildren());
                return;
            }
        }

        if (conditional.getFallback() != null) {
            visitAll(conditional.getFallback().getChildren());
        }
    }

    private void visitAll(Iterable<Drawable> nodes) {
        if (nodes == null) {
            return;
        }

        for (var drawable : nodes) {
            Drawable drawable1;
            (drawable1 = drawable).applyTo(this);
        }
    }

    @Override
    public final void visitText(ListContainer text) {
        currentNode.locale = text;
    }

    @Override
    public final void visitShadow(ItemCollection2 shadow) {
        currentNode.region = shadow;
    }

    @Override
    public final void visitEffect(ConnectorInfo effect) {
        currentNode.rules = effect;
    }

    @Override
    public final void visitRepeat(RepeatNode repeat) {
        ArrayList list = context.getPageLayout().expand(repeat.getSource(), currentStyle);
        ListItem saved = currentStyle;
        Iterator iterator = list.iterator();

        // Each expanded item becomes currentStyle for one pass over the whole body, so three items
        // visit the body three times and an empty list visits it never.
        while (iterator.hasNext()) {
            currentStyle = (ListItem) iterator.next();
            for (Drawable drawable : repeat.getBody()) {
                Drawable drawable1;
                (drawable1 = drawable).applyTo(this);
            }
        }

        currentStyle = saved;
    }

    @Override
    public final void visitSpacing(PropertyBag2 props) {
        currentNode.spacing = props;
    }

    @Override
    public final void visitSize(SeriesNode sizeNode) {
        currentNode.keys = context.getPageLayout().expand(sizeNode.getEntries(), currentStyle);
    }

    // Layers the current node's spacing and font properties over the defaults.
    private PropertyBag2 computeProperties() {
        PropertyBag2 merged = defaultStyle;
        // Copying before inheritFrom leaves the shared defaultStyle bag untouched for later calls.
        if (currentNode.spacing != null) {
            (merged = merged.copy()).inheritFrom(currentNode.spacing);
        }

        PropertyBag2 result = merged;
        // Reference comparison: only when the node's font properties are the defaultStyle object
        // itself is the merged bag returned unchanged.
        if (currentNode.fontFace != defaultStyle) {
            (result = currentNode.fontFace.copy()).inheritFrom(merged);
        }

        return result;
    }

    /**
     * Falls back to a new empty bag when the item, its style data or its properties are null, so
     * callers never receive null.
     */
    private static PropertyBag2 styleOrDefault(ListItem item) {
        return item != null && item.getStyleData() != null && item.getStyleData().getProperties() != null ? item.getStyleData().getProperties() : new PropertyBag2();
    }
}
