/*
 * Holds a width and height as Length values that cannot change after construction, since both
 * setters are private and only the constructor calls them. fromPage finds the area inside a Page's
 * margins by subtracting each margin that is not auto from the matching page dimension, then gives
 * both results back as pixel Lengths.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

public class ContentSize {
    private Length width;
    private Length height;

    public ContentSize(Length width, Length height) {
        setWidth(width);
        setHeight(height);
    }

    // Page size minus the non-auto margins, in pixels
    public static ContentSize fromPage(Page page) {
        // Auto margins are skipped, so a page whose four margins are all auto yields its full
        // width and height.
        Length contentWidht = page.getSize().getWidth();
        Length contentHeight = page.getSize().getHeight();

        if (!page.getMargin().getLeft().isAuto()) {
            contentWidht = Length.op_Subtraction(contentWidht, page.getMargin().getLeft().getLength());
        }

        if (!page.getMargin().getRight().isAuto()) {
            contentWidht = Length.op_Subtraction(contentWidht, page.getMargin().getRight().getLength());
        }

        if (!page.getMargin().getTop().isAuto()) {
            contentHeight = Length.op_Subtraction(contentHeight, page.getMargin().getTop().getLength());
        }

        if (!page.getMargin().getBottom().isAuto()) {
            contentHeight = Length.op_Subtraction(contentHeight, page.getMargin().getBottom().getLength());
        }

        // Both results are read in px and rebuilt with Unit.fromPixels, so the returned size is in
        // pixels whatever units the page size and margins used.
        return new ContentSize(Unit.fromPixels(contentWidht.getValue(UnitType.PX)), Unit.fromPixels(contentHeight.getValue(UnitType.PX)));
    }

    public Length getWidth() {
        return width;
    }

    private void setWidth(Length value) {
        width = value;
    }

    public Length getHeight() {
        return height;
    }

    private void setHeight(Length value) {
        height = value;
    }
}
