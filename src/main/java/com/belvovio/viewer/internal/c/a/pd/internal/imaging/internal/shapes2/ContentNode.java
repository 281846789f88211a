/*
 * Base type for nodes in a drawable content tree. Each node carries a visibility flag, an optional
 * parent link, a name and its own string property dictionary, and each subclass decides through
 * accept how a visitor sees it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public abstract class ContentNode {
    private boolean visible;
    private ContentNode parent;
    private String name = StringUtils.EMPTY;
    /**
     * Built with this node as its owner and never replaced, so callers edit it in place.
     */
    private final StringDictionary properties = new StringDictionary(this);

    /**
     * Nodes start visible, with the name set to StringUtils.EMPTY and no parent.
     */
    protected ContentNode() {
        this.visible = true;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public abstract void accept(GraphicsVisitor visitor);

    public ContentNode getParent() {
        return this.parent;
    }

    public void setParent(ContentNode value) {
        this.parent = value;
    }

    public StringDictionary getProperties() {
        return this.properties;
    }

    /**
     * Does nothing at this level; a subclass must override it for any color mapping to happen.
     */
    public void applyColors(FloatPoint[] srcColor, FloatPoint[] dest, Matrix2 transform) {
    }
}
