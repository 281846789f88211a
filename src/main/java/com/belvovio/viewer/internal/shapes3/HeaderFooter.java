/*
 * Holds the kind, a text style and a ParagraphFormat3 for a header or footer element owned by a
 * TextPortion, all kept in one ShapeProperties object. One constructor starts from a kind with an
 * empty style. The other copies the kind and paragraph format from another instance and resets the
 * style to empty.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

public final class HeaderFooter extends ChildObject<TextPortion> implements HeaderFooterHolder {
    private HeaderFooterTypeSource type;
    /**
     * Initialized after super(parent) but before either constructor body runs, so attachShapeExt
     * and applyTextStyle always find it.
     */
    private ShapeProperties settings = new ShapeProperties();

    HeaderFooter(final TextPortion parent, final HeaderFooter source) {
        super(parent);
        this.attachShapeExt(new ParagraphFormat3(this));
        this.copyFrom(source);
    }

    HeaderFooter(final TextPortion parent, final HeaderFooterType type) {
        super(parent);
        this.type = type;
        this.applyTextStyle(StyleGuid.getEmpty().cloneValue());
        this.attachShapeExt(new ParagraphFormat3(this));
    }

    final ShapeProperties getSettings() {
        return this.settings;
    }

    @Override
    public final HeaderFooterTypeSource getType() {
        return this.type;
    }

    final StyleGuid getDefaultTextStyle() {
        return this.getSettings().getStyle();
    }

    final void applyTextStyle(final StyleGuid value) {
        this.getSettings().copyStyleTo(value.cloneValue());
    }

    private void copyFrom(final HeaderFooter source) {
        this.type = source.type;
        // Merges the source's paragraph format into the one this constructor attached earlier, so
        // the attach step has to run first.
        this.getShapeExt().addItem(source.getShapeExt());
        this.applyTextStyle(StyleGuid.getEmpty().cloneValue());
    }

    private ParagraphFormat3 getShapeExt() {
        return (ParagraphFormat3)this.getSettings().getBodyProperties();
    }

    private void attachShapeExt(final ParagraphFormat3 value) {
        this.getSettings().setBodyProperties(value);
    }

    final TextPortion getParentShape() {
        return super.parentValue;
    }

    @Override
    public final SlideNode getSlideNode() {
        // The parent is cast to ShapeText, so a parent of another type throws ClassCastException;
        // with no parent, this method and getPresentation both return null.
        return (super.parentValue != null) ? ((ShapeText)super.parentValue).getSlideNode() : null;
    }

    @Override
    public final Presentation getPresentation() {
        return (super.parentValue != null) ? ((ShapeText)super.parentValue).getPresentation() : null;
    }
}
