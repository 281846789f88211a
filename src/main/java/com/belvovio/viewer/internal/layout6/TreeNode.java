package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.shapes4.StyledGroup;

/**
 * Represents a node in the layout hierarchy, identified and ordered by its key.
 * <p>
 * A node holds a shared {@link Pen}, a key, a visibility flag, an order value,
 * a tag and a collection of {@link CloneableGroup} children.</p>
 */
final class TreeNode extends StyledGroup implements Comparable {
    private final VersionedList<CloneableGroup> children = new VersionedList<>();
    private final int key;

    private boolean visible;

    private int order;

    private Pen sharedState;

    private Object tag;

    /**
     * Initializes a new instance with a key.
     *
     * @param key Identifier for this node.
     */
    public TreeNode(int key) {
        this.key = key;
    }

    /**
     * Initializes a new instance with full configuration.
     *
     * @param key     Identifier for the node.
     * @param order   Order value.
     * @param visible Visibility flag.
     */
    public TreeNode(int key, final int order, final boolean visible) {
        this.key = key;
        this.setOrder(order);
        this.setVisible(visible);
    }

    /**
     * Compares this node with another node by key; a {@code null} node sorts first.
     */
    public final int compareKey(TreeNode other) {
        TreeNode node = other;
        if (node == null) {
            return -1;
        }

        return IntFormatter.compare(this.key, node.key);
    }

    /**
     * Creates a copy of this node with the same key, order, visibility, pen and tag.
     * Children are not copied.
     *
     * @return A new {@code TreeNode} instance.
     */
    final TreeNode copy() {
        TreeNode node = new TreeNode(this.getKey(), this.getOrder(), this.isVisible());
        node.sharedState = this.sharedState;
        node.setTag(this.getTag());

        return node;
    }

    /**
     * Determines whether this node is equal to another based on their key.
     */
    @Override
    public boolean equals(Object obj) {
        TreeNode node = TypeHelper.coerce(obj, TreeNode.class);
        return node != null && IntFormatter.equal(this.key, node.key);
    }

    public final VersionedList<CloneableGroup> getChildren() {
        return children;
    }

    /**
     * Gets the order value.
     */
    public final int getOrder() {
        return order;
    }

    /**
     * Sets the order value.
     */
    public final void setOrder(int order) {
        this.order = order;
    }

    /**
     * Gets the key of the node.
     */
    public final int getKey() {
        return key;
    }

    public final boolean isVisible() {
        return visible;
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the origin of the first child, or a copy of {@code FloatPoint.ORIGIN} if there are no children.
     *
     * @return The origin of the first child, or the default point if the collection is empty.
     */
    public final FloatPoint firstChildOrEmpty() {
        FloatPoint empty = FloatPoint.ORIGIN.copy();
        return children.size() > 0 ? children.getAt(0).getOrigin() : empty;
    }

    public final Object getTag() {
        return tag;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Returns a hash code based on the node's key.
     */
    @Override
    public int hashCode() {
        return IntFormatter.hash(this.key);
    }

    @Override
    public int compareTo(Object o) {
        return compareKey((TreeNode) o);
    }
}
