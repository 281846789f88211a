/*
 * A container node that carries a size and a visibility flag. Its traversal brackets the inherited
 * child walk between the visitor's enter and leave calls for this node.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.TextSize;

public class SizedElement extends ContainerNode {
    private boolean locked = false;
    private TextSize dim;
    private boolean visible = false;

    public SizedElement(final TextSize dim) {
        this.dim = dim;
    }

    /**
     * This constructor leaves the size null, so getSize returns null and the width and height
     * getters cannot read it.
     */
    public SizedElement() {
    }

    public SizedElement(final float w, final float h) {
        this(new TextSize(w, h));
    }

    public TextSize getSize() {
        return this.dim;
    }

    public float getWidth() {
        return this.dim.getWidth();
    }

    public float getHeight() {
        return this.dim.getHeight();
    }

    public int getRoundedWidth() {
        return UnitConverter.toPixelsRounded(getWidth());
    }

    public int getRoundedHeight() {
        return UnitConverter.toPixelsRounded(getHeight());
    }

    @Override
    public void visit(final PathVisitor visitor) throws Exception {
        // enter runs before the children are visited and leave after them, so a visitor can keep
        // per-element state around its children.
        visitor.enter(this);
        super.visit(visitor);
        visitor.leave(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean value) {
        visible = value;
    }
}
