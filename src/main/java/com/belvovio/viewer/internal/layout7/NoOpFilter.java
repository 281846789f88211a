/*
 * A border style that draws nothing for any cell pair and always reports itself invisible.
 */
package com.belvovio.viewer.internal.layout7;

final class NoOpFilter extends BorderStyle {
    @Override
    public final void apply(CellFormat cell, CellFormat neighbor, DocumentContext4 context) {
    }

    @Override
    public final boolean isVisible() {
        return false;
    }
}
