package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

/**
 * APS node.
 */
public abstract class ApsNode {
    private ApsNode mParent;
    private boolean mDisplayNode = true;
    private String mId = StringHelper.Empty;
    private NodeAttributes mAttributes;

    /**
     * Every node owns its attributes from construction. They are bound to this node and released
     * only by dispose.
     */
    protected ApsNode() {
        this.mAttributes = new NodeAttributes(this);
        this.mDisplayNode = true;
    }

    public boolean getDisplayNode() {
        return mDisplayNode;
    }

    public void setDisplayNode(boolean value) {
        this.mDisplayNode = value;
    }

    public String getId() {
        return mId;
    }

    public void setId(String value) {
        this.mId = value;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    public abstract void accept(RenderVisitor visitor);

    /**
     * Renders by specified renderer
     */
    public abstract void accept(ApsGraphicsRenderer visitor);

    /**
     * Finds the child of specified type.
     *
     * @param type The type.
     * @return The found node, or null.
     */
    public abstract ApsNode findChildren(RuntimeType type);

    /**
     * Gets the parent.
     *
     * @return The parent.
     */
    public ApsNode getParent() {
        return mParent;
    }

    /**
     * Sets the parent.
     *
     * @param value The value.
     */
    public void setParent(ApsNode value) {
        this.mParent = value;
    }


    public NodeAttributes getAttributes() {
        return mAttributes;
    }

    /**
     * Set once by dispose; subclasses check it so that a second dispose call does nothing.
     */
    protected boolean mIsDisposed = false;

    /**
     * Calling this twice is harmless. After it returns, getAttributes yields null.
     */
    void dispose() {
        if (this.mIsDisposed) {
            return;
        }
        if (this.mAttributes != null) {
            this.mAttributes.release();
        }
        this.mAttributes = null;
        this.mIsDisposed = true;
    }

    /**
     * Does nothing by default, leaving the bounds untouched for nodes without geometry. Containers
     * override it to fold in their children.
     */
    public void calcMinMaxPoints(PointF2[] minPoint, PointF2[] maxPoint, Matrix2 matrix) {
    }
}
