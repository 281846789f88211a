/*
 * Mutable holder grouping a PageBreakBox, LabelDefinition and CellStyle; the no-argument
 * constructor leaves all three null.
 */
package com.belvovio.viewer.internal.layout7;

final class ValueTriple {
    PageBreakBox primary;
    LabelDefinition secondary;
    CellStyle tertiary;

    public ValueTriple() {
    }

    ValueTriple(PageBreakBox primary, LabelDefinition secondary, CellStyle tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
