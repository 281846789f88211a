/*
 * Decides whether and how a column layout applies a value: canApply screens empty or
 * empty-equivalent values, while layoutWith and layoutWithIndex resolve the value through a
 * FormulaEvaluator and switch on its type code. Each branch either returns a fixed code or calls a
 * subclass hook (fitWidth, fitWidthByIndex, fitByIndex, fitOverflow). The three final flags set in
 * the constructor steer those branches, and subclasses may override allowsOverflow.
 */
package com.belvovio.viewer.internal.shapes;

abstract class AbstractWidthResolver implements ColumnLayout {

	protected final boolean allowEmptyFirst;
	protected final boolean wrapEnabled;
	protected final boolean keepTrailing;

	public AbstractWidthResolver(boolean allowEmptyFirst, boolean wrapEnabled, boolean keepTrailing) {
		this.allowEmptyFirst = allowEmptyFirst;
		this.wrapEnabled = wrapEnabled;
		this.keepTrailing = keepTrailing;
	}

	// Subclass hooks
	protected abstract Expression fitWidth(double measuredWidth, boolean fromTrailing);
	protected abstract Expression fitWidthByIndex(double measuredWidth, int rowIndex);
	protected abstract Expression fitByIndex(int rowIndex);
	protected abstract Expression fitOverflow();
	protected abstract boolean isFitted();

	/**
	 * Defaults to false, so a non-trailing empty value in canApply depends only on isFitted, and a
	 * type-5 non-trailing value in layoutWith goes to fitOverflow.
	 */
	protected boolean allowsOverflow() { return false; }

	@Override
	public boolean canApply(Expression value, boolean fromTrailing) {
		// On the trailing side an empty value is always accepted when wrapping is off; with
		// wrapping on it needs isFitted.
		if (value.isEmpty()) {
			if (fromTrailing) {
				return wrapEnabled ? isFitted() : true;
			} else {
				return allowsOverflow() || isFitted();
			}
		}
		// A non-empty value is accepted only if it is a number reporting isEmptyEquivalent while
		// the resolver is fitted; every other value returns false.
		return value.isNumber() && ((NumberValue) value).isEmptyEquivalent()
				? isFitted() : false;
	}

	@Override
	public Expression layoutWith(Expression value, FormulaEvaluator ctx, boolean fromTrailing) {
		Expression resolved = value.resolve(ctx);

		switch (resolved.getType()) {
			case 1:
				return fitWidth(((NumberValue) resolved).getValue(), fromTrailing);

			// With wrapping off, the boolean picks fitWidth(1.0) for true and fitOverflow for
			// false, so true is laid out exactly like the number 1.0.
			case 3:
				if (wrapEnabled) return ErrorCodes.VALUE;
				if (!allowEmptyFirst && fromTrailing) return ResultCodes.DEFAULT;
				return ((ResultCodes) resolved).booleanValue()
						? fitWidth(1.0, fromTrailing) : fitOverflow();

			case 4:
				return keepTrailing ? ResultCodes.DEFAULT : resolved;

			case 5:
				if (fromTrailing) {
					return wrapEnabled ? fitOverflow() : ResultCodes.DEFAULT;
				}
				return allowsOverflow() ? ResultCodes.DEFAULT : fitOverflow();

			default:
				// With wrapping on, the value is converted with toNumber(ctx, 5); without
				// wrapping, the trailing side never converts and the other side uses toNumber(ctx,
				// 7). A null conversion yields ErrorCodes.VALUE.
				if (wrapEnabled) {
					NumberValue r = resolved.toNumber(ctx, 5);
					if (r == null) return ErrorCodes.VALUE;
					return fitWidth(r.getValue(), fromTrailing);
				}
				if (fromTrailing) {
					return allowEmptyFirst ? fitOverflow() : ResultCodes.DEFAULT;
				}
				NumberValue r = resolved.toNumber(ctx, 7);
				if (r == null) return ErrorCodes.VALUE;
				return fitWidth(r.getValue(), fromTrailing);
		}
	}

	@Override
	public Expression layoutWithIndex(Expression value, FormulaEvaluator ctx, boolean fromTrailing, int rowIndex) {
		Expression resolved = value.resolve(ctx);

		// Mirrors layoutWith with rowIndex passed to the indexed hooks, except that a type-5
		// non-trailing value always goes to fitByIndex without consulting allowsOverflow.
		switch (resolved.getType()) {
			case 1:
				return fitWidthByIndex(((NumberValue) resolved).getValue(), rowIndex);

			case 3:
				if (wrapEnabled) return ErrorCodes.VALUE;
				if (!allowEmptyFirst && fromTrailing) return ResultCodes.DEFAULT;
				return ((ResultCodes) resolved).booleanValue()
						? fitWidthByIndex(1.0, rowIndex) : fitByIndex(rowIndex);

			case 4:
				return keepTrailing ? ResultCodes.DEFAULT : resolved;

			case 5:
				if (fromTrailing) {
					return wrapEnabled ? fitByIndex(rowIndex) : ResultCodes.DEFAULT;
				}
				return fitByIndex(rowIndex);

			default:
				if (wrapEnabled) {
					NumberValue r = resolved.toNumber(ctx, 5);
					if (r == null) return ErrorCodes.VALUE;
					return fitWidthByIndex(r.getValue(), rowIndex);
				}
				if (fromTrailing) {
					return allowEmptyFirst ? fitByIndex(rowIndex) : ResultCodes.DEFAULT;
				}
				NumberValue r = resolved.toNumber(ctx, 7);
				if (r == null) return ErrorCodes.VALUE;
				return fitWidthByIndex(r.getValue(), rowIndex);
		}
	}
}
