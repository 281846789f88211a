/*
 * Represents the two boolean formula constants as a pair of singletons, handed out by valueOf. The
 * abstract class supplies what both share: constant status, priority 3, record type 29, no-op
 * simplify and resolve, and text output driven by booleanValue. Two private subclasses differ only
 * in value, numeric binding, kind, the emitted value byte and sort order. Equality is by identity,
 * so callers must obtain instances through valueOf or these fields.
 */
package com.belvovio.viewer.internal.shapes;

abstract class ResultCodes extends AbstractValueItem implements RangeCursor {
    /**
     * Created once at class load; isIdentical compares by reference, so these two objects are the
     * only values it matches.
     */
    static final ResultCodes TRUE_INSTANCE = new TrueValue();
    static final ResultCodes FALSE_INSTANCE = new FalseValue();

    private static class TrueValue extends ResultCodes {
        @Override
        public boolean booleanValue() {
            return true;
        }

        @Override
        public Object getConstant() {
            return WorkbookConstants.TRUE_VALUE;
        }

        @Override
        public NumberValue lookupBinding(FormulaEvaluator ctx, int calledFromRowNumber) {
            // Returns 1 only when either the row argument or the sheet selects value mode;
            // otherwise the result is null.
            if (ValueFactory.isValueMode(calledFromRowNumber) || ctx.sheet.isValueMode())
                return NumberValue.ONE;
            return null;
        }

        @Override
        public CellKey getKind(FormulaEvaluator paramTreeExpressionEvalContext) {
            return CellKey.BOOLEAN_TRUE;
        }

        @Override
        public RangeCursor parseWithOptions(char[] formulaBuffer, ParseContext2 state,
                                            RecordBuffer dst) {
            // Writes two bytes at headerSize, the type byte matching getRecordType and then the
            // value byte; the buffer needs room for both, and parseWith skips exactly this width.
            dst.buffer[dst.headerSize++] = 29;
            dst.buffer[dst.headerSize++] = 1; // true = 1

            return this;
        }

        @Override
        public int compareTo(Object paramTreeExpression) {
            // Same instance gives 0; any other constant (including FALSE) gives +1, so TRUE sorts
            // above it; otherwise 3 minus the other's priority, e.g. priority 5 gives -2.
            if (paramTreeExpression == this) {
                return 0;
            }
            // The cast throws ClassCastException when the argument is not an Expression.
            Expression expr = (Expression) paramTreeExpression;
            if (expr.isConstant()) {
                return +1;
            }
            return 3 - expr.getPriority();
        }

        @Override
        public String toString() {
            return "TRUE";
        }
    }

    private static class FalseValue extends ResultCodes {
        @Override
        public boolean booleanValue() {
            return false;
        }

        @Override
        public Object getConstant() {
            return WorkbookConstants.FALSE_VALUE;
        }

        @Override
        public NumberValue lookupBinding(FormulaEvaluator ctx, int calledFromRowNumber) {
            // Mirrors TRUE: 0 in value mode, null otherwise.
            if (ValueFactory.isValueMode(calledFromRowNumber) || ctx.sheet.isValueMode())
                return NumberValue.ZERO;
            return null;
        }

        @Override
        public CellKey getKind(FormulaEvaluator paramTreeExpressionEvalContext) {
            return CellKey.BOOLEAN_FALSE;
        }

        @Override
        public RangeCursor parseWithOptions(char[] formulaBuffer, ParseContext2 state,
                                            RecordBuffer dst) {
            dst.buffer[dst.headerSize++] = 29;
            dst.buffer[dst.headerSize++] = 0; // false = 0;
            return this;
        }

        @Override
        public int compareTo(Object paramTreeExpression) {
            // Any other constant, TRUE included, gives -1, consistent with TRUE returning +1
            // against FALSE.
            if (paramTreeExpression == this) {
                return 0;
            }
            Expression expr = (Expression) paramTreeExpression;
            if (expr.isConstant()) {
                return -1;
            }
            return 3 - expr.getPriority();
        }

        @Override
        public String toString() {
            return "FALSE";
        }
    }

    /**
     * Use singleton.
     */
    static ResultCodes valueOf(boolean b) {
        // Returns a shared instance so identity comparison in isIdentical holds.
        return b ? TRUE_INSTANCE : FALSE_INSTANCE;
    }

    @Override
    public byte getRecordType() {
        return 29;
    }

    public abstract boolean booleanValue();

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public ResultCodes simplify(FormulaEvaluator paramTreeExpressionEvalContext) {
        return this;
    }

    /**
     * We treat TRUE and FALSE as unequal.
     */
    @Override
    public boolean isIdentical(Expression paramTreeExpression) {
        // Reference test: TRUE matches only TRUE_INSTANCE and FALSE only FALSE_INSTANCE.
        return paramTreeExpression == this;
    }

    @Override
    public void appendTo(StringBuilder sbuf, FormulaStringBuilder paramISheetNameMap) {
        // Without a builder the English names are used; with one, formatBoolean decides the text.
        if (paramISheetNameMap == null) {
            sbuf.append(booleanValue() ? "TRUE" : "FALSE");
        } else {
            sbuf.append(paramISheetNameMap.formatBoolean(booleanValue()));
        }
    }

    @Override
    public String toText(FormulaStringBuilder paramISheetNameMap) {
        if (paramISheetNameMap == null) {
            return booleanValue() ? "TRUE" : "FALSE";
        } else {
            return paramISheetNameMap.formatBoolean(booleanValue());
        }
    }

    @Override
    public Expression resolve(char[] paramArrayOfChar, ParseContext2 parseContext) {
        return this;
    }

    @Override
    public void appendFormatted(char[] paramArrayOfChar, ParseContext2 context, StringBuilder sb) {
        // Appends toString, so the output is TRUE or FALSE whatever the context.
        sb.append(this);
    }

    @Override
    public void appendTo(StringBuilder sb) {
        sb.append(this);
    }

    /**
     * No-op
     */
    @Override
    public void bind(FeTransform paramTreeExpressionFactory) {
    }

    @Override
    public RangeCursor parseAt(char[] paramArrayOfChar, ParseContext2 paramParseContext2) {
        return this;
    }

    @Override
    public RangeCursor parseWith(char[] formulaBuffer, ParseContext2 context, RecordBuffer dst) {
        // Advances past the two bytes parseWithOptions would write, without writing them.
        dst.headerSize += 2;
        return this;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isDirty() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isCompatibleWith(RangeCursor paramTreeExpression,
                                    ParseContext2 paramParseContext2) {
        // A boolean constant takes no operands, so any child is reported as an error and rejected.
        paramParseContext2.reportError("Simple bool should not have child.");
        return false;
    }

}
