/*
 * A child list for one SmartArtNode that holds nodes in order and creates, removes and enumerates
 * them. New nodes get three freshly styled NodeInfo layouts bound to the owner's diagram and a
 * render context, which is registered with the diagram after the node is created. Removal promotes
 * the first child of the removed node into its place. Enumeration, copying and the collection
 * views all delegate to the underlying ItemList.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.formats.shapes.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.formats.shapes.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramNode;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Represents collection of SmartArt nodes
 */
public class SmartArtNodeList implements INodeCollection {
    private ItemList<ITreeNode> items = new ItemList<ITreeNode>();
    /**
     * The node whose children this list holds; its diagram is used for new layouts and change
     * tracking.
     */
    private SmartArtNode owner;

    /**
     * Gets child node by specified index
     * 
     * @param index  The index.
     * @return The child node.
     * @throws {@link ArgumentOutOfRangeException2} The index is out of valid range.
     */
    @Override
    public final ITreeNode getChild(int index) {
        // Valid indexes run from 0 to size()-1; on an empty list every index throws.
        if (index < 0 || index >= this.items.size()) {
            throw new ArgumentOutOfRangeException2();
        }

        return items.get(index);
    }

    /**
     * Gets number of child nodes in the collection.
     * 
     * @return The number of child nodes.
     */
    @Override
    public final int size() {
        return items.size();
    }

    /**
     * Adds new child node to the collection.
     * 
     * @return Added node.
     */
    @Override
    public final ITreeNode addChild() {
        // The context is built with the owner's presentation and an empty LockGuard, shared by all
        // three new layouts, and registered only after the node exists.
        SlideRenderContext context = new SlideRenderContext(owner.getDiagram().getPresentation(), LockGuard.getEmptyInstance());
        ITreeNode value = this.createNodeWith(context);
        owner.getDiagram().registerContext(context);

        return value;
    }

    /**
     * Removes node from the collection
     * 
     * @param treeNode  The node.
     */
    @Override
    public final void removeNode(ITreeNode treeNode) {
        SmartArtNode node = (SmartArtNode) treeNode;
        SmartArtNodeList children = (SmartArtNodeList) node.getChildren();
        // The node's position is recorded before removal so that a promoted child can take the
        // same slot.
        SmartArtNodeList targetParentCollection = (SmartArtNodeList) node.getParent().getChildren();
        int nodeHierarchyPosition = targetParentCollection.items.indexOf(node);
        targetParentCollection.items.removeItem(node);

        // Example: parent children [A, N, B] where N has children [C1, C2, C3]; after removing N
        // the parent holds [A, C1, B], and C2 and C3 are reparented to C1 and appended after C1's
        // own children. A node with no children is simply dropped.
        if (children.size() > 0) {
            SmartArtNode newRoot = (SmartArtNode) node.getChildren().getChild(0);
            newRoot.setParent(node.getParent());
            targetParentCollection.items.insertItem(nodeHierarchyPosition, newRoot);
            int hierarchyPosition = children.items.indexOf(newRoot);
            children.items.removeAt(hierarchyPosition);

            SmartArtNodeList newRootChildren = (SmartArtNodeList) newRoot.getChildren();

            Iterator iterator = node.getChildren().iterateChildren();
            try {
                while (iterator.hasNext()) {
                    SmartArtNode child = (SmartArtNode) iterator.next();
                    if (child != newRoot) {
                        child.setParent(newRoot);
                        newRootChildren.items.addItem(child);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Marked changed whether or not children were promoted.
        this.owner.getDiagram().markChanged();
    }

    /**
     * Gets collection enumerator which provides access to each child node in the collection.
     * 
     * @return The enumerator.
     */
    @Override
    public final EntryCollection<ITreeNode> iterateChildren() {
        return items.entries();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    SmartArtNodeList(SmartArtNode parent) {
        this.owner = parent;
    }

    final SmartArtNode createNode(NodeInfo primaryLayout, NodeInfo secondaryLayout, NodeInfo tertiaryLayout) {
        // The new node takes the owner as parent, shares its diagram, and is appended after the
        // existing children.
        SmartArtNode node = new SmartArtNode(this.owner, this.owner.getDiagram());
        node.setPrimaryLayout(primaryLayout);
        node.setSecondaryLayout(secondaryLayout);
        node.setTertiaryLayout(tertiaryLayout);
        ((SmartArtNodeList) this.owner.getChildren()).items.addItem(node);

        return node;
    }

    final void clearChildren() {
        items.clear();
        // Refills the list by walking the owner's children through collectDescendants.
        this.collectDescendants(this.owner);
    }

    private void collectDescendants(ITreeNode node) {
        // Depth-first and pre-order: each node is added before its own descendants, so the flat
        // list has every parent ahead of its children.
        Iterator iterator = node.getChildren().iterateChildren();
        try {
            while (iterator.hasNext()) {
                ITreeNode treeNode = (ITreeNode) iterator.next();

                items.addItem(treeNode);
                this.collectDescendants(treeNode);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private DiagramNode createStyle(int type) {
        DiagramNode style = new DiagramNode();
        // The model id is a newly generated style guid, formatted and wrapped in braces, so each
        // call gets its own id.
        style.setModelId(StringUtil.concat("{", StringUtil.formatGuid(StyleGuid.newStyleGuid().toString()), "}"));
        style.setType(type);
        // Only types 1 and 2 get a PrSet; every type gets an SpPr.
        if (type == 1 || type == 2) {
            style.addPrSet();
        }

        style.addSpPr();

        return style;
    }

    private SmartArtNode createNodeWith(SlideRenderContext context) {
        // Types 1, 5 and 6 are used for the primary, secondary and tertiary layouts in that order,
        // and all three share one context.
        return this.createNode(new NodeInfo(this.createStyle(1), this.owner.getDiagram(), context), new NodeInfo(this.createStyle(5), this.owner.getDiagram(), context), new NodeInfo(this.createStyle(6), this.owner.getDiagram(), context));
    }

    @Override
    public ItemCollection asCollection() {
        return iterateChildren();
    }

    @Override
    public Iterator iterator() {
        return iterateChildren();
    }
}
