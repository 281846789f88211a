/*
 * Page-layout save options: four integer margins, header and footer flags, and four handler
 * objects. copy duplicates every setting into a new instance, and toLayout turns them into a
 * DefaultSettings for a given document, mapping each margin to a mode and taking each callback
 * from a visitor built on the handlers.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.xhtml.catalog.DefaultSettings;

public class LayoutOptions extends SaveOptions {
    private int topMargin;
    private int leftMargin;
    private int rightMargin;
    private int bottomMargin;
    private boolean hasHeader;
    private boolean hasFooter;
    /**
     * The four handlers default to null and are passed together to ElementVisitor in toLayout.
     */
    private BigNumber firstHandler;
    private LabelSize secondHandler;
    private AllocatorFactory thirdHandler;
    private ContextPolicies documentHandler;

    public LayoutOptions() {
        // Defaults: page count Integer.MAX_VALUE, left and right margins 1, top 0; the bottom
        // margin and both flags keep their field defaults of 0 and false.
        super(8);
        setPageCount(Integer.MAX_VALUE);
        setLeftMargin(1);
        setTopMargin(0);
        setRightMargin(1);
    }

    public final int getTopMargin() {
        return topMargin;
    }

    public final void setTopMargin(int value) {
        topMargin = value;
    }

    public final int getLeftMargin() {
        return leftMargin;
    }

    public final void setLeftMargin(int value) {
        leftMargin = value;
    }

    public final int getRightMargin() {
        return rightMargin;
    }

    public final void setRightMargin(int value) {
        rightMargin = value;
    }

    public final int getBottomMargin() {
        return bottomMargin;
    }

    public final void setBottomMargin(int value) {
        bottomMargin = value;
    }

    public final boolean isHasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean value) {
        hasHeader = value;
    }

    public final boolean isHasFooter() {
        return hasFooter;
    }

    public final void setHasFooter(boolean value) {
        hasFooter = value;
    }

    public final BigNumber getFirstHandler() {
        return firstHandler;
    }

    public final void setFirstHandler(BigNumber value) {
        firstHandler = value;
    }

    public final LabelSize getSecondHandler() {
        return secondHandler;
    }

    public final void setSecondHandler(LabelSize value) {
        secondHandler = value;
    }

    public final AllocatorFactory getThirdHandler() {
        return thirdHandler;
    }

    public final void setThirdHandler(AllocatorFactory value) {
        thirdHandler = value;
    }

    public final ContextPolicies getDocumentHandler() {
        return documentHandler;
    }

    public final void setDocumentHandler(ContextPolicies value) {
        documentHandler = value;
    }

    final LayoutOptions copy() {
        // The new instance starts with the constructor defaults and is then overwritten field by
        // field, so each setting ends up equal; the handlers are shared by reference, not
        // duplicated.
        LayoutOptions result = new LayoutOptions();
        result.setPageCount(getPageCount());
        result.setPageIndex(getPageIndex());
        result.setRightMargin(this.getRightMargin());
        result.setTopMargin(this.getTopMargin());
        result.setLeftMargin(this.getLeftMargin());
        result.setSecondHandler(this.getSecondHandler());
        result.setThirdHandler(this.getThirdHandler());
        result.setFirstHandler(this.getFirstHandler());
        result.setBottomMargin(this.getBottomMargin());
        result.setHasHeader(this.isHasHeader());
        result.setDocumentHandler(this.getDocumentHandler());
        result.setHasFooter(this.isHasFooter());
        result.setFontsSubsystem(getFontsSubsystem());
        return result;
    }

    final DefaultSettings toLayout(Document document) {
        // A new ElementVisitor is built per call from the document and the four handlers, and all
        // four callbacks below are taken from that one visitor.
        ElementVisitor subsystem = new ElementVisitor(document, getFirstHandler(), getSecondHandler(),
                getThirdHandler(), getDocumentHandler());
        DefaultSettings result = new DefaultSettings();
        // Margins map to modes: left to image, top to font, right to CSS, bottom to page; with the
        // defaults this gives image 1, font 0, CSS 1, page 0.
        result.setImageMode(getLeftMargin());
        result.setFontMode(getTopMargin());
        result.setCssMode(getRightMargin());
        result.setPageMode(getBottomMargin());
        result.setFontCallback(subsystem.asTextVisitor());
        result.setImageCallback(subsystem.asImageVisitor());
        result.setPageCallback(subsystem.asShapeVisitor());
        result.setCssCallback(subsystem.asAnnotationVisitor());
        // The header flag sets outline export and the footer flag sets forced refresh.
        result.setExportOutline(isHasHeader());
        result.setForceRefresh(isHasFooter());
        return result;
    }
}
