/*
 * Mutable holder of page layout settings: columns, margins, spacing, page size, offsets, zoom,
 * images, a template node and several flags. Apart from the constructor and getPageWidth, every
 * method is a setter, so values are written here and read elsewhere.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

public class PageLayoutOptions {

    private int columnCount;
    private boolean showBorders;
    /**
     * Object-valued settings start as default instances rather than null.
     */
    private Dimension2 borderStyle = new Dimension2();
    private DateValue backgroundImage = new DateValue();
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int marginLeft;
    private int spacing;
    private boolean wrapText;
    private int indent;
    private int lineSpacing;
    private DateValue headerImage = new DateValue();
    private LayoutNode pageTemplate;
    private boolean fitToPage;
    /**
     * The only setting here that has a getter.
     */
    private int pageWidth;

    private int pageHeight;
    private DateValue footerImage = new DateValue();
    private int offsetX;
    private int offsetY;
    private int zoom;
    private boolean autoFit;

    /**
     * Package-private, so instances can be created only from within this package.
     */
    PageLayoutOptions() {
        super();
    }

    public final void setColumnCount(final int columns) {
        this.columnCount = columns;
    }

    public final void setShowBorders(final boolean showBorders) {
        this.showBorders = showBorders;
    }

    public final void setBorderStyle(final Dimension2 style) {
        // Stores the result of the argument's copy(), not the argument itself; a null style throws
        // NullPointerException.
        this.borderStyle = style.copy();
    }

    void setBackgroundImage(final DateValue image) {
        // Same copy() rule as setBorderStyle; the header and footer image setters follow it too.
        this.backgroundImage = image.copy();
    }

    public final void setMarginTop(final int margin) {
        this.marginTop = margin;
    }

    public final void setMarginRight(final int margin) {
        this.marginRight = margin;
    }

    public final void setMarginBottom(final int margin) {
        this.marginBottom = margin;
    }

    public final void setMarginLeft(final int margin) {
        this.marginLeft = margin;
    }

    public final void setSpacing(final int spacing) {
        this.spacing = spacing;
    }

    public final void setWrapText(final boolean wrapText) {
        this.wrapText = wrapText;
    }

    public final void setIndent(final int indent) {
        this.indent = indent;
    }

    public final void setLineSpacing(final int spacing) {
        this.lineSpacing = spacing;
    }

    void setHeaderImage(final DateValue image) {
        this.headerImage = image.copy();
    }

    final void setPageTemplate(final LayoutNode template) {
        // Unlike the image and border setters, this keeps the template node by reference.
        this.pageTemplate = template;
    }

    public final void setFitToPage(final boolean fit) {
        this.fitToPage = fit;
    }

    public final int getPageWidth() {
        return pageWidth;
    }

    public final void setPageWidth(final int width) {
        this.pageWidth = width;
    }

    public final void setPageHeight(final int height) {
        this.pageHeight = height;
    }

    void setFooterImage(final DateValue image) {
        this.footerImage = image.copy();
    }

    public final void setOffsetX(final int offset) {
        this.offsetX = offset;
    }

    public final void setOffsetY(final int offset) {
        this.offsetY = offset;
    }

    public final void setZoom(final int zoom) {
        this.zoom = zoom;
    }

    public final void setAutoFit(final boolean autoFit) {
        this.autoFit = autoFit;
    }

}
