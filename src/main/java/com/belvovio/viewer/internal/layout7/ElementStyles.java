/*
 * Holds the style-related objects attached to one element of a DocumentModel; most of them are
 * plain get/set pairs. Header, footer and template fall back to a LazyStyleAccessor when no value
 * was set. The accessor is built on first need from the current frame and the document's
 * paragraphs, then reused. A frame set after that first fallback does not reach the accessor.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

final class ElementStyles
        implements ElementHolder, StyleHolder2 {
    /**
     * The count starts at 255 until setCount changes it.
     */
    private int count = 255;
    private ShapeGeometry style;
    private DocumentPart4 section;
    private ShapeFill5 firstStyle;
    private ContentFactory secondStyle;
    private ShapeState frame;
    private LazyStyleAccessor accessor;
    private Layout2 template;
    private CellProperties header;
    private Shape3dModel footer;
    private DocumentModel document;
    private Shading3<ContentNode> items;

    ElementStyles(DocumentModel documentModel) {
        this.document = documentModel;
    }

    @Override
    public final ShapeGeometry getStyle() {
        return this.style;
    }

    @Override
    public final void setStyle(ShapeGeometry value) {
        this.style = value;
    }

    @Override
    public final DocumentPart4 getSection() {
        return this.section;
    }

    @Override
    public final void setSection(DocumentPart4 value) {
        this.section = value;
    }

    @Override
    public final ShapeFill5 getFirstStyle() {
        return this.firstStyle;
    }

    @Override
    public final void setFirstStyle(ShapeFill5 value) {
        this.firstStyle = value;
    }

    @Override
    public final ContentFactory getSecondStyle() {
        return this.secondStyle;
    }

    @Override
    public final void setSecondStyle(ContentFactory value) {
        this.secondStyle = value;
    }

    @Override
    public final ShapeState getFrame() {
        return this.frame;
    }

    /**
     * The value written here is the one getFrame returns, and lazyAccessor also reads it.
     */
    @Override
    public final void setThirdStyle(ShapeState value) {
        this.frame = value;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final void setCount(int value) {
        this.count = value;
    }

    @Override
    public final CellProperties getHeader() {
        // A header set explicitly wins. Otherwise the accessor's primary value is returned without
        // being stored, so each call asks the accessor again.
        if (this.header != null)
            return this.header;
        return lazyAccessor().getPrimary();
    }

    @Override
    public final void setHeader(CellProperties value) {
        this.header = value;
    }

    @Override
    public final Shape3dModel getFooter() {
        // The footer works like the header, with the secondary value as the fallback.
        if (this.footer != null)
            return this.footer;
        return lazyAccessor().getSecondary();
    }

    @Override
    public final void setFooter(Shape3dModel value) {
        this.footer = value;
    }

    @Override
    public final Shading3<ContentNode> getItems7() {
        return this.items;
    }

    @Override
    public final void setItems2(Shading3<ContentNode> value) {
        this.items = value;
    }

    @Override
    public final Layout2 getTemplate() {
        // Unlike header and footer, a non-null tertiary value is copied into the field and kept,
        // so later calls skip the accessor until setTemplate replaces it.
        if (this.template == null && lazyAccessor().getTertiary() != null)
            this.template = lazyAccessor().getTertiary();
        return this.template;
    }

    @Override
    public final void setTemplate(Layout2 value) {
        this.template = value;
    }

    private LazyStyleAccessor lazyAccessor() {
        // The accessor is built once, with the frame as it is at that moment. The document passed
        // to the constructor must be non-null by then.
        if (this.accessor == null)
            this.accessor = new LazyStyleAccessor(this.frame, this.document.getParagraphs());
        return this.accessor;
    }
}
