/*
 * Handles one formula element for an ArrayValue writer. encode evaluates the expression resolved
 * from fontTable, using ErrorCodes.NA when nothing resolves, and writeHeader writes a type byte.
 */
package com.belvovio.viewer.internal.shapes;

class StyleHandler implements ElementFilter {
    FormulaTokenReader fontTable;

    void reset() {
        fontTable = null;
    }

    @Override
    public void encode(FormulaEvaluator context, ArrayValue parent) {
        Expression value = ValueResolver2.resolve(context, this.fontTable);
        if (value == null) {
            value = ErrorCodes.NA;
        }

        parent.writeValue(value.evaluate(context), context);
    }

    @Override
    public void writeHeader(FormulaEvaluator context, ArrayValue parent) {
        parent.writeByte((byte) 2);

        // Only an untyped parent (valueType 0) gets type 6 and class 2; a parent that already has
        // a type keeps its values.
        if (parent.valueType == 0) {
            parent.valueType = 6;
            parent.valueClass = 2;
        }
    }

    @Override
    public void writeSpacer(FormulaEvaluator context, ArrayValue parent) {
        parent.writeByte((byte) 0);
    }

    @Override
    public void writeBlank(FormulaEvaluator context, ArrayValue parent) {
    }
}
