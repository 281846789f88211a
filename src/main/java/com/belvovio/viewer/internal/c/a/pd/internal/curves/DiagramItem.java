/*
 * A composite element that carries a style Matrix2, a text content element and a layout annotation
 * alongside the children it inherits from CompositeElement. Because accept brackets the children
 * between visit and leave, TransformVisitor can save its state on entry and, on leave, clip the
 * content's bounds to the children's bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

public class DiagramItem extends CompositeElement implements StyledElement, Cloneable {

    private Matrix2 style;
    private TextElement3 content;
    private Annotation2 layout;

    /**
     * Visits this item, then its children, then leaves this item.
     *
     * @param visitor the visitor
     */
    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
        super.accept(visitor);
        visitor.leave(this);
    }

    @Override
    public Matrix2 getStyle() {
        return this.style;
    }

    public void setStyle(Matrix2 styleTransform) {
        this.style = styleTransform;
    }

    @Override
    public TextElement3 getContent() {
        return this.content;
    }

    public void setContent(TextElement3 text) {
        this.content = text;
    }

    public Annotation2 getLayout() {
        return this.layout;
    }

    public void setLayout(Annotation2 value) {
        this.layout = value;
    }

    /**
     * Casts the result of cloneSelf, which wraps clone's checked CloneNotSupportedException in an
     * IllegalStateException.
     */
    public DiagramItem copy() {
        return TypeHelper.cast(this.cloneSelf(), DiagramItem.class);
    }

    protected Object cloneSelf() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
