/*
 * Pairs a style-declaration kind with the page border properties read for it; the default
 * constructor uses the DEFAULT kind with empty borders. No setters exist, so both values stay as
 * constructed.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleHolder3 {

    private CellBorders2 pageProperties;

    private StyleDeclarations layoutKind;

    StyleHolder3() {
        this.pageProperties = CellBorders2.empty();
        this.layoutKind = StyleDeclarations.DEFAULT;
    }

    StyleHolder3(final StyleDeclarations kind) {
        this.layoutKind = kind;
        this.pageProperties = CellBorders2.readBorders(kind, false);
    }

    final CellBorders2 getPageProperties() {
        return this.pageProperties;
    }

    final StyleDeclarations getLayoutKind() {
        return this.layoutKind;
    }
}
