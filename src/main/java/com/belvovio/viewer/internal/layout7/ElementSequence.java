/*
 * Wraps a ColorTransform as a shape fill of kind 5. Rendering applies the transform to the
 * context's source and format to get a DrColor2, which buildFill turns into a layout style and
 * prepare wraps in a StyleNode. Every read goes through getStyle, which creates a ColorItem when
 * the field is null, so those reads never see null even after setFill or setStyle stored null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.conversion.engine.words.internal.StyleNode;

class ElementSequence extends ShapeFill5
{
    /**
     * Null until it is set or first read; getStyle replaces null with a new ColorItem.
     */
    private ColorTransform style;

    ElementSequence() {
    }

    ElementSequence(final ColorTransform style) {
        this.style = style;
    }

    @Override
    public final void applyFill(final ColorTransform sequence) {
        // Copies the given transform's values into this fill's own transform, creating that
        // transform first if it is unset. setFill instead replaces the reference.
        this.getStyle().copyFrom(sequence);
    }

    @Override
    public final LayoutStyle buildFill(final ShapeRenderContext context) throws Exception {
        return NodeHelper.toLayoutStyle(this.render(context));
    }

    @Override
    public boolean equals(final Object obj) {
        // Both sides are read through getStyle, so an unset style is created before the
        // comparison.
        return super.equals(obj) && ArchiveUtil.safeEquals(((ElementSequence)obj).getStyle(), this.getStyle());
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Reading the style here also creates it when it is unset, which matches how equals reads
        // it.
        hash ^= this.getStyle().hashCode();
        return hash;
    }

    @Override
    final ShapeFill5 copyFill() {
        final ElementSequence copy = new ElementSequence();
        copy.style = this.getStyle().copy();
        return copy;
    }

    @Override
    final Node3 prepare(final ShapeRenderContext context) throws Exception {
        final DrColor2 color = this.render(context);
        return new StyleNode(color);
    }

    @Override
    final DrColor2 render(final ShapeRenderContext context) throws Exception {
        return this.getStyle().applyTo(context.getSource(), context.getFormat());
    }

    @Override
    final ColorTransform getFill() {
        return this.getStyle();
    }

    @Override
    final void setFill(final ColorTransform fill) {
        this.style = fill;
    }

    @Override
    final int getKind() {
        return 5;
    }

    final ColorTransform getStyle() {
        if (this.style == null) {
            this.style = new ColorItem();
        }
        return this.style;
    }

    final void setStyle(final ColorTransform style) {
        this.style = style;
    }

    final boolean isStyleEmpty() {
        return this.getStyle().isEmpty();
    }
}
