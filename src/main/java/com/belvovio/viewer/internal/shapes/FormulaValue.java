/*
 * Evaluates a cell or area reference in the context of a formula's sheet, and formats that
 * reference as sheet-qualified text. evaluateAt turns the formula's own row and column into an
 * offset inside the reference. evaluate then runs a FormulaEvaluator2 over the stored
 * FormulaEvaluator, or over a temporary one that is disposed afterwards when the stored one has no
 * expression. toString looks up sheet and external-link names through the workbook settings.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringBuilderUtils;

public class FormulaValue {
    private Anchor reference;
    private FormulaEvaluator formula;
    private Worksheet2 sheet;

    FormulaValue(Anchor cellReference, FormulaEvaluator anchor) {
        this.reference = cellReference;
        this.formula = anchor;
        this.sheet = anchor.sheet;
    }

    Anchor getReference() {
        return this.reference;
    }

    /**
     * Builds a throwaway evaluator on the same sheet, with an enabled, invisible LayoutState and
     * index 1; the caller must dispose of it.
     */
    private FormulaEvaluator createScratchFormula() {
        LayoutState attribute = new LayoutState();
        attribute.enabled = true;
        attribute.visible = false;
        FormulaEvaluator formula = new FormulaEvaluator(this.sheet, 3, attribute);
        formula.index = 1;
        return formula;
    }

    public Object evaluate(int rowOffset, int columnOffset, boolean value) {
        FormulaEvaluator2 calc = new FormulaEvaluator2(32, this.reference);
        // When the stored evaluator has no expression, the work runs on a scratch evaluator and
        // the stored one is not touched.
        if (this.formula.exp == null) {
            FormulaEvaluator formula = this.createScratchFormula();
            if (calc.isInvalidReference(formula)) {
                formula.dispose();
                return "#REF!";
            } else {
                formula.exp.settings.flag = value;
                int[] stack = new int[]{rowOffset, columnOffset};
                // A single-cell reference is evaluated without the offsets; an area reference uses
                // them to pick one cell.
                Object result = this.reference.isSingleCell() ? calc.evaluate(formula).getValue(formula) : calc.evaluateWithOffset(stack, formula, false).getValue(formula);
                formula.dispose();
                return result;
            }
        } else if (calc.isInvalidReference(this.formula)) {
            return "#REF!";
        } else {
            int[] stack = new int[]{rowOffset, columnOffset};
            // The flag is switched only for this call. Because value differs from the stored flag,
            // restoring !value in the finally block puts back the original, even if evaluation
            // throws.
            if (value != this.formula.exp.settings.flag) {
                this.formula.exp.settings.flag = value;

                Object result;
                try {
                    result = this.reference.isSingleCell() ? calc.evaluate(this.formula).getValue(this.formula) : calc.evaluateWithOffset(stack, this.formula, false).getValue(this.formula);
                } finally {
                    this.formula.exp.settings.flag = !value;
                }

                return result;
            } else {
                return this.reference.isSingleCell() ? calc.evaluate(this.formula).getValue(this.formula) : calc.evaluateWithOffset(stack, this.formula, false).getValue(this.formula);
            }
        }
    }

    Object evaluateCurrent() {
        // Uses the stored evaluator's current flag, or false when it has no expression.
        return this.evaluateAt(this.formula.exp != null && this.formula.exp.settings.flag);
    }

    Object evaluateAt(boolean value) {
        // Maps the formula's own cell onto the reference. For rows 10 to 19 and columns 2 to 4,
        // with the formula at row 12, column 3, the offset is (2, 1). When the formula's row or
        // column is not contained in the reference, the result is "#VALUE!".
        if (this.reference.isSingleCell()) {
            return this.evaluate(0, 0, value);
        } else if (this.reference.isSingleRow()) {
            if (!this.reference.containsColumn(this.formula.column)) {
                return "#VALUE!";
            } else {
                return this.evaluate(0, this.formula.column - this.reference.getFirstColumn(), value);
            }
        } else if (!this.reference.containsRow(this.formula.row)) {
            return "#VALUE!";
        } else if (this.reference.isSingleColumn()) {
            return this.evaluate(this.formula.row - this.reference.getFirstRow(), 0, value);
        } else if (!this.reference.containsColumn(this.formula.column)) {
            return "#VALUE!";
        } else {
            int rowOffset = this.formula.row - this.reference.getFirstRow();
            int columnOffset = this.formula.column - this.reference.getFirstColumn();
            return this.evaluate(rowOffset, columnOffset, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // With no sheet reference, or when none resolves for this formula, the text is this
        // sheet's name, then '!', then the reference.
        if (this.reference.hasSheetReference()) {
            CellRef2 region = this.reference.getSheetReference(this.formula);
            if (region == null) {
                builder.append(this.sheet.getName());
                builder.append('!');
                this.reference.appendTo(builder);
                return StringBuilderUtils.toString(builder);
            } else {
                RenderContext2 sheets = this.sheet.getWorkbookSettings().getSheets();
                // Masking with 0xFFFF reads each stored value as an unsigned 16-bit number. When
                // both row values equal 0xFFFE and the linked entry has type 5, this sheet's name
                // is used as the prefix.
                if ((region.firstRow & '\uffff') == '\ufffe' && (region.lastRow & '\uffff') == '\ufffe' && sheets.getExternalLinks().getLink(region.sheetIndex & '\uffff').getLinkType() == 5) {
                    builder.append(this.sheet.getName());
                    builder.append('!');
                } else {
                    ExternalLink2 link;
                    // A sheet index other than the workbook's own index names an external link.
                    // The text becomes [target], followed by the first sheet's name and '!' when
                    // both row values fall inside the link's sheet-name list.
                    if ((region.sheetIndex & '\uffff') != sheets.getSelfIndex()) {
                        link = sheets.getExternalLinks().getLink(region.sheetIndex & '\uffff');
                        builder.append('[');
                        builder.append(link.getUnescapedTarget());
                        builder.append(']');
                        if (link.getSheetNames() != null && (Math.max(region.firstRow, region.lastRow) & '\uffff') < link.getSheetNames().length) {
                            builder.append(link.getSheetNames()[region.firstRow & '\uffff']);
                            builder.append('!');
                        }
                    } else if (region.firstRow == region.lastRow) {
                        if ((region.firstRow & '\uffff') < sheets.getCount()) {
                            builder.append(sheets.getSheet(region.firstRow & '\uffff').getName());
                            builder.append('!');
                        }
                    } else if ((Math.max(region.firstRow, region.lastRow) & '\uffff') < sheets.getCount()) {
                        builder.append(sheets.getSheet(region.firstRow & '\uffff').getName());
                        builder.append(':');
                        builder.append(sheets.getSheet(region.lastRow & '\uffff').getName());
                        builder.append('!');
                    }
                }

                this.reference.appendTo(builder);
                return StringBuilderUtils.toString(builder);
            }
        } else {
            builder.append(this.sheet.getName());
            builder.append('!');
            this.reference.appendTo(builder);
            return StringBuilderUtils.toString(builder);
        }
    }
}
