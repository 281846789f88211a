/*
 * Holds a cell's display settings (text, formula, wrapping, borders, alignment, visibility and
 * more) on top of ExportContext and exposes them through getters only; no setters appear here, so
 * values change only through the package-visible fields.
 */
package com.belvovio.viewer.internal.shapes;

public class CellFormat4 extends ExportContext {
    boolean wrapped;
    boolean strikeThrough;
    int level;
    boolean shrink;
    boolean locked;
    String displayText;
    String formulaText;
    boolean visibleFlag;

    private CellArea alignment;
    boolean merged;
    int[] borders;
    char fillChar;
    boolean selected;
    int indent;
    int rotation;
    SqlTypeNames sqlTypes;

    /**
     * Defaults: alignment CellArea.UNIT, visible, level 1, no indent or rotation, fill character
     * 32 (a space), and a fresh SqlTypeNames for each instance.
     */
    public CellFormat4() {
        this.alignment = CellArea.UNIT;
        this.selected = false;
        this.formatCode = 514;
        this.rotation = 0;
        this.level = 1;
        this.visibleFlag = true;
        this.indent = 0;
        this.fillChar = 32;
        this.sqlTypes = new SqlTypeNames();
    }

    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    public SqlTypeNames getSqlTypes() {
        return sqlTypes;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public char getFillChar() {
        return fillChar;
    }

    public int getIndent() {
        return indent;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getFormulaText() {
        return formulaText;
    }

    public String getDisplayText() {
        return displayText;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns the live array, so a caller's changes to it also change this format.
     */
    public int[] getBorders() {
        return borders;
    }

    public CellArea getAlignment() {
        return alignment;
    }

    public boolean isVisibleFlag() {
        return visibleFlag;
    }
}
