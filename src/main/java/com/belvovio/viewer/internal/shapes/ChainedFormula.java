/*
 * Holds an operator token from copyOperator and applies it to successive arguments. It either
 * returns the operator with its operand set, or evaluates the operator at once against the base
 * evaluator. The negated flag decides whether a fresh token is made for each call or the one held
 * token is reused.
 */
package com.belvovio.viewer.internal.shapes;

class ChainedFormula extends RangeIterator implements ValueFilter {
	private final OperatorToken expressionHolder;

	public ChainedFormula(FormulaEvaluator source, OperatorToken sourceOp, int row, int column) {
		super(source, row, column);
		this.expressionHolder = sourceOp.copyOperator();
	}

	@Override
	public LayoutNode2 withStyle(FormulaEvaluator _ctx) {
		// A null context keeps the current base evaluator; the constructor passes the held
		// operator through copyOperator again.
		return new ChainedFormula(_ctx == null ? this.baseEvaluator : _ctx, this.expressionHolder, this.row,
				this.column);
	}

	@Override
	public Expression apply(Expression argument) {
		if (this.negated) {
			OperatorToken holder = this.expressionHolder.copyOperator();
			holder.setOperand(argument);
			return holder;
		} else {
			// Without negation the single held token is reused, so each call overwrites the
			// operand that earlier results point to.
			this.expressionHolder.setOperand(argument);
			return this.expressionHolder;
		}
	}

	@Override
	public Expression applyFiltered(Expression argument, boolean ignoreCase) {
		if (ignoreCase) {
			// With ignoreCase set, an argument that matches yields null instead of a value.
			if (argument.matches(this.baseEvaluator, true)) {
				return null;
			}
		} else if (this.negated && argument.matches(this.baseEvaluator, true)) {
			OperatorToken holder = this.expressionHolder.copyOperator();
			holder.setOperand(argument);
			return holder;
		}

		this.expressionHolder.setOperand(argument);
		argument = this.expressionHolder.calculate(this.baseEvaluator);
		// Any numeric zero result is replaced by the shared NumberValue.ZERO.
		return argument.isNumber() && ((NumberValue) argument).isZero() ? NumberValue.ZERO : argument;
	}
}
