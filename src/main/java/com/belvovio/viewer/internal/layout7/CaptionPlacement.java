/*
 * Pairs a table element with whether its caption goes above it, decided once at construction from
 * the container's caption-side declaration.
 */
package com.belvovio.viewer.internal.layout7;

final class CaptionPlacement {
    private HtmlElement table;
    private boolean captionOnTop;

    CaptionPlacement(HtmlElement table, StyleDeclarations containerStyle) {
        this.table = table;
        CssDeclaration captionSide = containerStyle.getEntry("caption-side");
        // A missing caption-side entry, or any value not matching BOTTOM, puts the caption on top.
        this.captionOnTop = captionSide == null || !captionSide.getValue().matches(CssValue.BOTTOM);
    }

    final HtmlElement getTable() {
        return this.table;
    }

    final boolean isCaptionOnTop() {
        return this.captionOnTop;
    }
}
