/*
 * Base of unary formula tokens that wrap one operand expression, with factories for grouping
 * parentheses, unary plus, negation and percent. Most queries, binding and volatility checks go
 * straight to the operand. Resizing and compiling either keep this token or wrap the operand's
 * result in a fresh copy made by copyOperator. Numeric operators convert the evaluated operand to
 * a number and apply their own function, while parentheses and unary plus pass results through
 * unchanged.
 */
package com.belvovio.viewer.internal.shapes;

abstract class OperatorToken extends PatternNode {

    /**
     * Returns a new instance of the concrete operator with no operand, which deepCopy and the
     * resize methods then fill.
     */
    public abstract OperatorToken copyOperator();

    /**
     * Every method that uses it except setChanged dereferences it, so it must be set before the
     * token is evaluated, copied or compiled.
     */
    protected Expression operand;

    /**
     * Each factory returns a new token whose operand stays null until setOperand is called.
     */
    public static OperatorToken newParentheses() {
        return new ParenthesesToken();
    }

    public static OperatorToken newPercent() {
        return new PercentOperator();
    }

    public static OperatorToken newNegate() {
        return new NegateOperator();
    }

    public static OperatorToken newUnaryPlus() {
        return new UnaryPlusOperator();
    }

    public Expression getOperand() {
        return operand;
    }

    public void setOperand(Expression value) {
        operand = value;
    }

    /**
     * Only a true flag is forwarded to the operand; false does nothing, and this override records
     * nothing on the token itself.
     */
    @Override
    public void setChanged(boolean flag) {
        // Send directive to the operand:
        if (flag && operand != null)
            operand.setChanged(true);
    }

    @Override
    public boolean isBoundary() {
        return true;
    }

    @Override
    public Expression deepCopy() {
        OperatorToken node = copyOperator();

        node.operand = operand.deepCopy();
        return node;
    }

    @Override
    public int getReturnClass() {
        return operand.getReturnClass();
    }

    @Override
    public int getValueClass(FormulaEvaluator context) {
        // Yields 96 only when the operand's value class is 96; any other class, such as 32,
        // becomes 64.
        return (operand.getValueClass(context) == 96 ? 96 : 64);
    }

    @Override
    public void reset() {
        operand.reset();
    }

    @Override
    public int getDepth(FormulaEvaluator rowIndex, int columnIndex) {
        return operand.getDepth(rowIndex, columnIndex);
    }

    /**
     * Rebinds in place: the operand is replaced by what its bind returns, and this same token is
     * returned.
     */
    @Override
    public Expression bind(FormulaEvaluator context, int baseRow, Workbook2 baseBook) {
        operand = operand.bind(context, baseRow, baseBook);

        return this;
    }

    @Override
    public boolean hasVolatile(FormulaEvaluator context) {
        return operand.hasVolatile(context);
    }

    @Override
    public int getVolatility(FormulaEvaluator context, boolean requireVolatile) {
        return operand.getVolatility(context, requireVolatile);
    }

    @Override
    public boolean fitsArea(FormulaEvaluator context, int w, int h, boolean volatileFlags) {
        // Do for operand only:
        return operand.fitsArea(context, w, h, volatileFlags);
    }

    @Override
    public boolean canContinue(FormulaEvaluator context, boolean shouldContinue) {
        return operand.canContinue(context, shouldContinue);
    }

    /**
     * Prefix form: the operator text comes before the operand, so negation of A1 prints -A1;
     * parentheses, unary plus and percent override this.
     */
    @Override
    public void appendFormula(StringBuilder builder, FormulaStringBuilder callback) {
        appendTo(builder, callback);
        // Append the operand:
        operand.appendFormula(builder, callback);
    }

    @Override
    public boolean isArrayResult(FormulaEvaluator context) {
        return operand.isArrayResult(context);
    }

    @Override
    public boolean isReferenceResult(FormulaEvaluator context) {
        return operand.isReferenceResult(context);
    }

    @Override
    public boolean isRangeResult(FormulaEvaluator context) {
        return operand.isRangeResult(context);
    }

    @Override
    public long getLineValue(FormulaEvaluator context, int line) {
        return operand.getLineValue(context, line);
    }

    /**
     * The operand is resized in either case, and rowIndex is read only after that call. A 1-by-1
     * result keeps this token; otherwise a new copy of this operator wraps the resized operand and
     * this token stays unchanged.
     */
    @Override
    public Expression resize(int[] rowIndex, FormulaEvaluator context, boolean columnIndex) {
        Expression value = operand.resize(rowIndex, context, columnIndex);

        if (rowIndex[0] == 1 && rowIndex[1] == 1)
            return this;

        OperatorToken tokenCopy = copyOperator();
        tokenCopy.operand = value;

        return tokenCopy;
    }

    /**
     * Same as resize, but only rowIndex[0] decides whether this token is kept; resizeColumns below
     * follows the same rule.
     */
    @Override
    public Expression resizeRows(int[] rowIndex, FormulaEvaluator targetColumn) {
        Expression value = operand.resizeRows(rowIndex, targetColumn);

        if (rowIndex[0] == 1)
            return this;

        OperatorToken tokenCopy = copyOperator();
        tokenCopy.operand = value;

        return tokenCopy;
    }

    @Override
    public Expression resizeColumns(int[] rowIndex, FormulaEvaluator targetColumn) {
        Expression value = operand.resizeColumns(rowIndex, targetColumn);

        if (rowIndex[0] == 1)
            return this;

        OperatorToken tokenCopy = copyOperator();
        tokenCopy.operand = value;

        return tokenCopy;
    }

    /**
     * The operand is compiled on its own only when compiling is forced, its return class is 96, or
     * an array formula is compiled with depthMap 96. A non-empty path is then chained to this
     * token at the evaluator's current row and column. In every other case, including an empty
     * path, the operand is marked not argument dependent and the whole token compiles to a
     * ConstantPath.
     */
    @Override
    public PathSink compile(FormulaEvaluator entry, int depthMap) {
        if (entry.forceCompile || operand.getReturnClass() == 96
                || (entry.arrayFormula && depthMap == 96))
        {
            final PathSink next = operand.compile(entry, depthMap);
            if (!next.isEmpty())
                return new CompiledPath(next, new ChainedFormula(entry, this, entry.row, entry.column), entry);
        }

        operand.setArgumentDependent(false);
        return new ConstantPath(this);
    }

    /**
     * Equal when other has token type 13, the same operator code and an operand that matches
     * recursively; the casts rely on every type-13 token being an OperatorToken.
     */
    @Override
    public boolean isSame(Expression other) {
        if (other.getTokenType() != 13)
            return false; // Different types of tokens

        if (((PatternNode)other).getOperatorCode() != getOperatorCode())
            return false; // Different types of operators

        OperatorToken peer = (OperatorToken)other;
        return operand.isSame(peer.operand);
    }

    /**
     * Depth-first search: returns this token when it matches, otherwise whatever the operand's own
     * search returns.
     */
    @Override
    public Expression findSame(Expression other) {
        if (isSame(other))
            return this;

        return operand.findSame(other);
    }

    /**
     * Grouping token: evaluation, value class and compilation all go to the operand, so the
     * brackets exist only in the formula text.
     */
    private static class ParenthesesToken extends UnaryOperatorBase {

        @Override
        public Expression evaluate(FormulaEvaluator context) {
            // Release *inProgress* flag, if set:
            if (context.inProgress) {
                // The flag is cleared only while the operand is evaluated and set back to true
                // afterwards, so the caller sees it as it was.
                context.inProgress = false;
                Expression result = operand.evaluate(context);
                context.inProgress = true;

                return result;
            }

            return operand.evaluate(context);
        }

        @Override
        public int getValueClass(FormulaEvaluator context) {
            // Just return operand value class:
            return operand.getValueClass(context);
        }

        @Override
        public byte getOperatorCode() {
            return (byte)21;
        }

        @Override
        public OperatorToken copyOperator() {
            return new ParenthesesToken();
        }

        @Override
        public String getLabel() {
            return "()";
        }

        /**
         * Writes only the bare label; appendFormula below places the operand between the brackets,
         * as in (A1+1).
         */
        @Override
        public void appendTo(StringBuilder sb, FormulaStringBuilder builderCallback) {
            sb.append("()");
        }

        @Override
        public PathSink compile(FormulaEvaluator entry, int depthMap) {
            return operand.compile(entry, depthMap);
        }

        @Override
        public void appendFormula(StringBuilder builder, FormulaStringBuilder callback) {
            builder.append('(');
            operand.appendFormula(builder, callback);
            builder.append(')');
        }

    }

    /**
     * Leaves values unchanged: evaluate comes from UnaryOperatorBase and returns the operand's
     * result with no numeric conversion, while compile goes through compileNested instead of the
     * base rule.
     */
    private static class UnaryPlusOperator extends UnaryOperatorBase {

        @Override
        public byte getOperatorCode() {
            return (byte)18;
        }

        @Override
        public OperatorToken copyOperator() {
            return new UnaryPlusOperator();
        }

        @Override
        public String getLabel() {
            return "+";
        }

        @Override
        public void appendTo(StringBuilder sb, FormulaStringBuilder builderCallback) {
            sb.append("+");
        }

        @Override
        public PathSink compile(FormulaEvaluator entry, int depthMap) {
            return compileNested(operand, entry, depthMap);
        }

        @Override
        public void appendFormula(StringBuilder builder, FormulaStringBuilder callback) {
            // Append token and the operand:
            appendTo(builder, callback);
            operand.appendFormula(builder, callback);
        }

    }

    // Numeric unary operators:
    private static abstract class NumericUnaryOperator extends OperatorToken {

        /**
         * Receives the operand's converted number; evaluate calls it only after a successful
         * conversion.
         */
        public abstract double apply(double value);

        @Override
        public Expression evaluate(FormulaEvaluator context) {
            final Expression fValue = operand.evaluateValue(context);
            if (fValue.isError())
                return fValue;

            // An empty operand gives ZERO without calling apply, so negating an empty operand
            // returns ZERO rather than NegateOperator.apply(0.0), which is -0.0.
            if (fValue == EmptyValue.INSTANCE)
                return NumberValue.ZERO;

            // A null from toNumber gives #VALUE!; errors have already been returned unchanged
            // above.
            final NumberValue fScalar = fValue.toNumber(context, 7);
            if (fScalar != null)
                return new NumberValue(apply(fScalar.getValue()));
            else
                return ErrorValue.VALUE;
        }

    }

    private static class PercentOperator extends NumericUnaryOperator {

        @Override
        public byte getOperatorCode() {
            return (byte)20;
        }

        @Override
        public OperatorToken copyOperator() {
            return new PercentOperator();
        }

        @Override
        public String getLabel() {
            return "%";
        }

        @Override
        public void appendTo(StringBuilder sb, FormulaStringBuilder builderCallback) {
            sb.append("%");
        }

        /**
         * 50% evaluates to 50 / 100 = 0.5.
         */
        @Override
        public double apply(double value) {
            return value / 100.0;
        }

        /**
         * Postfix form: the operand comes first, so 50 followed by the token prints 50%.
         */
        @Override
        public void appendFormula(StringBuilder builder, FormulaStringBuilder callback) {
            // Append the operand, then the token:
            operand.appendFormula(builder, callback);
            appendTo(builder, callback);
        }

    }

    private static class NegateOperator extends NumericUnaryOperator {

        @Override
        public byte getOperatorCode() {
            return (byte)19;
        }

        @Override
        public OperatorToken copyOperator() {
            return new NegateOperator();
        }

        @Override
        public String getLabel() {
            return "-";
        }

        @Override
        public void appendTo(StringBuilder sb, FormulaStringBuilder builderCallback) {
            sb.append("-");
        }

        /**
         * Uses the inherited prefix appendFormula, so it prints as -A1.
         */
        @Override
        public double apply(double value) {
            return -value;
        }

    }

    // Base of operators that pass the operand's results through:
    private static abstract class UnaryOperatorBase extends OperatorToken {

        /**
         * Returns the operand's result as is, with no conversion or error handling.
         */
        @Override
        public Expression evaluate(FormulaEvaluator context) {
            return operand.evaluate(context);
        }

        @Override
        public boolean isSimple() {
            return operand.isSimple();
        }

        /**
         * Unlike OperatorToken.resize, a result other than 1 by 1 returns the resized operand
         * itself, with no copy of this token around it. resizeRows and resizeColumns below do the
         * same, using rowIndex[0] only.
         */
        @Override
        public Expression resize(int[] rowIndex, FormulaEvaluator context, boolean columnIndex) {
            Expression value = operand.resize(rowIndex, context, columnIndex);

            if (rowIndex[0] == 1 && rowIndex[1] == 1)
                return this;

            return value;
        }

        @Override
        public Expression resizeRows(int[] rowIndex, FormulaEvaluator targetColumn) {
            Expression value = operand.resizeRows(rowIndex, targetColumn);

            if (rowIndex[0] == 1)
                return this;

            return value;
        }

        @Override
        public Expression resizeColumns(int[] rowIndex, FormulaEvaluator targetColumn) {
            Expression value = operand.resizeColumns(rowIndex, targetColumn);

            if (rowIndex[0] == 1)
                return this;

            return value;
        }

    }

}
