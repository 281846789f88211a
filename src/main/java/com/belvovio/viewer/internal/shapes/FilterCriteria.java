/*
 * Decides whether a cell value matches a style chosen by index in the render context's style
 * table. An index outside that table makes every value match. The value's own style is looked up
 * from the caller, a row and a column. The enabled flag chooses between a comparison of style
 * kinds, formats and flags, and a comparison against the value's font.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Filter criteria for cell values.
 */
public class FilterCriteria {
    private boolean enabled = true;
    private int index;
    private BitFlags styleRef;

    FilterCriteria() {
        // An index of -1 means no style is chosen, so matches returns true until setIndex gives a
        // valid index.
        this.index = -1;
        this.styleRef = new BitFlags(false);
    }

    //     * @return True if criteria matches cell value.
    boolean matches(CellGrid caller, Renderer row, int column, CellValue cellValue) {
        RenderContext2 params = caller.getRenderContext();

        if ((this.index < 0) || (this.index >= params.getStyleTable().getCount())) {
            return true;
        }

        // style the criteria refers to
        CellStyle cellFormat = params.getStyleTable().getStyle(this.index);

        // cell value's style
        CellStyle valueFormat = null;
        // A negative column means the style is looked up from cellValue.shortValue: through
        // findIndex when no row is given, falling back to the default style when that returns a
        // negative index, or through styleOf when a row is given.
        if (column < 0) {
            if (row == null) {
                int r = caller.findIndex(cellValue.shortValue);
                if (r < 0) {
                    valueFormat = caller.getRenderContext().getDefaultStyle();
                } else {
                    valueFormat = caller.getRenderContext().getStyleAt(r);
                }
            } else {
                valueFormat = LayoutContext.styleOf(caller, row, cellValue.shortValue, -1);
            }
        } else {
            valueFormat = LayoutContext.styleAt(caller, row, column);
        }

        if (this.enabled) {
            // Format comparisons use the context tolerance for both tolerance arguments. Kind 0
            // matches on kind alone.
            if (cellFormat.getKind() == 1) {
                return valueFormat.getKind() == 1
                        && valueFormat.cellFormat.isEqualTo(cellFormat.cellFormat, params.getTolerance(),
                        params.getTolerance());
            } else if (cellFormat.getKind() == 0) {
                return valueFormat.getKind() == 0;
            } else {
                return valueFormat.getKind() == cellFormat.getKind()
                        && valueFormat.cellFormat.isEqualTo(cellFormat.cellFormat, params.getTolerance(),
                        params.getTolerance())
                        && valueFormat.flags.isEqualTo(cellFormat.flags, params.getTolerance(), params.getTolerance());
            }
        } else {
            // When the criteria's format applies a pattern, the value matches only if the low 24
            // bits of its font color are zero, ignoring alpha.
            if (cellFormat.cellFormat.applyPattern()) {
                return ((valueFormat.getFont().getColor().toArgb() & 0x00FFFFFF) == 0);
            } else {
                return valueFormat.getFont().getFormat().isEqualTo(cellFormat.cellFormat, params.getTolerance(),
                        params.getTolerance());
            }
        }
    }

    /**
     * Copies only enabled and index; styleRef keeps its own value until updateStyle runs.
     */
    void copyFrom(FilterCriteria other, boolean clone) {
        this.enabled = other.enabled;
        this.index = other.index;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(int value) {
        this.index = value;
    }

    void updateStyle(RenderContext2 params) {
        // Only the lower bound is checked here, so a non-negative index must be below the style
        // table's count.
        if (this.index < 0) {
            return;
        }

        CellStyle cellFormat = params.getStyleTable().getStyle(this.index);
        this.styleRef = cellFormat.cellFormat;
    }
}
