package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.imaging.vector.rendering.core.arrays.StringUtils;

/// <summary>
/// Abstract class for all items that can be stored on a page.
/// </summary>
public abstract class Node2 {
    /// <summary>
    /// Item name.
    /// </summary>
    private String name = StringUtils.EMPTY;

    /**
     * Created in the constructor with this node as owner, and null after release.
     */
    private AttributeList attributes;

    /// <summary>
    /// Parent element.
    /// </summary>
    private Node2 parent;

    /// <summary>
    /// Indicates that release method has been already called and all the resources held are already freed.
    /// </summary>
    protected boolean disposed = false;

    protected Node2() {
        attributes = new AttributeList(this);
    }

    /// <summary>
    /// Gets or sets the item name.
    /// </summary>
    public String getName() {
        return name;
    }
    public void setName(String value) {
        name = value;
    }

    /// <summary>
    /// Accepts the specified visitor.
    /// </summary>
    /// <param name="visitor">The visitor.</param>
    public abstract void accept(NodeVisitor visitor);

    /// <summary>
    /// Gets or sets the parent element.
    /// </summary>
    public Node2 getParent() {
        return parent;
    }
    public void setParent(Node2 value) {
        parent = value;
    }

    public AttributeList getAttributes() {
        return this.attributes;
    }

    /// <summary>
    /// Actually releases the resources used by this instance.
    /// All the inheritors should call the base implementation of the method only after all local resources freed.
    /// </summary>
    void release() {
        // Idempotent. After release, getAttributes returns null.
        if (disposed) return;

        if (attributes != null) {
            attributes.clear();
        }

        attributes = null;
        // Set last. Subclass release methods check this flag to skip their own work, so they must
        // run before this base method.
        disposed = true;
    }
}
