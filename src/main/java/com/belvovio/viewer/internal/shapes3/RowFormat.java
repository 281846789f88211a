/*
 * Format node of one table row; its id and its style come from the owning table and from the
 * nearest ColorSchemeInfo ancestor.
 */
package com.belvovio.viewer.internal.shapes3;

public class RowFormat extends ChildObject<TableRow2> implements ShapeInfo {
    private final long formatId;
    private ColorSchemeInfo borders;

    RowFormat(TableRow2 parent) {
        super(parent);
        this.formatId = 1L;
    }

    final TableRow2 getRow() {
        return this.parentValue;
    }

    final TableShape getTable() {
        return ((TableRow2)this.parentValue).getInnerCollection();
    }

    /**
     * Both terms and the sum are masked to 32 bits, so a layout-cache id of 0xFFFFFFFF plus the
     * fixed 1 wraps to 0.
     */
    @Override
    public final long getShapeId() {
        // unsigned 32-bit sum
        return (this.formatId & 0xffffffffL) + (this.getTable().getLayoutCache().getShapeId() & 0xffffffffL) & 0xffffffffL;
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        ColorSchemeInfo[] dependencies;
        // The ancestor lookup fills slot 0 of the array, and the result is cached; while it stays
        // null, the lookup repeats on each call.
        if (this.borders == null) {
            dependencies = new ColorSchemeInfo[]{this.borders};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.parentValue, dependencies);
            this.borders = dependencies[0];
        }
        return this.borders;
    }
}
