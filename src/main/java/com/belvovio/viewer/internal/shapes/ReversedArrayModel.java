/*
 * Presents another ArrayExpression in reverse order without copying it. Index i maps to lastIndex
 * - i, so reads, slices and bulk copies all go through the inner model. Every setRange overload
 * throws, which makes the view read-only. Bulk operations fetch the mirrored block from the inner
 * model and then reverse it in place.
 */
package com.belvovio.viewer.internal.shapes;

class ReversedArrayModel implements ArrayExpression {
	private final ArrayExpression inner;
	private final int lastIndex;

	ReversedArrayModel(ArrayExpression inner) {
		this.inner = inner;
		// lastIndex comes from the inner rank, not the size. With rank 5, index 0 maps to inner
		// index 4.
		this.lastIndex = inner.getRank() - 1;
	}

	@Override
	public int getSize() {
		return this.inner.getSize();
	}

	@Override
	public int getRank() {
		return this.inner.getRank();
	}

	@Override
	public boolean matches(int index, Expression element) {
		return this.inner.matches(this.lastIndex - index, element);
	}

	@Override
	public ArrayExpression setRange(int index, int count, Expression[] src, int srcIndex, int srcCount, boolean setValues) {
		// Each setRange overload rejects writes with FormatException2 code 5.
		throw new FormatException2(5, "Invalid inner model of Array");
	}

	@Override
	public ArrayExpression setRange(int index, int count, ArrayExpression inner, int srcIndex, int srcCount, boolean setValues) {
		throw new FormatException2(5, "Invalid inner model of Array");
	}

	@Override
	public ArrayExpression setRange(int index, int count, Expression value, int srcCount, boolean setValues) {
		throw new FormatException2(5, "Invalid inner model of Array");
	}

	@Override
	public ArrayExpression slice(int index, int count) {
		// With rank 5, index 1 and count 2, the inner slice starts at 5-1-1-1+1 = 2 and covers
		// inner 2..3, which wrapping in a new reversed view presents as 1..2.
		return new ReversedArrayModel(this.inner.slice(this.lastIndex - index - count + 1, count));
	}

	@Override
	public Expression getItem(int index) {
		return this.inner.getItem(this.lastIndex - index);
	}

	@Override
	public Object valueAt(int index, FormulaEvaluator state) {
		return this.inner.valueAt(this.lastIndex - index, state);
	}

	@Override
	public void appendAt(int index, StringBuilder sb, FormulaStringBuilder formatter) {
		this.inner.appendAt(this.lastIndex - index, sb, formatter);
	}

	@Override
	public void copyReversed(int srcIndex, Expression[] dest, int dstIndex, int count) {
		// The inner block arrives in inner order. Swapping the first and last halves reverses it:
		// with count 3, positions 0 and 2 swap and 1 stays.
		this.inner.copyReversed(this.lastIndex - srcIndex - count + 1, dest, dstIndex, count);
		if (count > 1) {
			for (int i = 0; i < count / 2; ++i) {
				Expression view = dest[dstIndex + i];
				dest[dstIndex + i] = dest[dstIndex + count - i - 1];
				dest[dstIndex + count - i - 1] = view;
			}
		}

	}

	@Override
	public Expression evaluateReversed(int index, double[] dest, int destIndex, int count, FormulaEvaluator state, GradientStopComparator cf) {
		// An error result is returned before anything is reversed. A numeric result replaces
		// count, so only that many filled entries are reversed.
		Expression view = this.inner.evaluateReversed(this.lastIndex - index - count + 1, dest, destIndex, count, state, cf);
		if (view.isError()) {
			return view;
		} else {
			if (view.isNumber()) {
				count = ((NumberValue)view).toInt();
			}

			if (count > 1) {
				for (int i = 0; i < count / 2; ++i) {
					double item = dest[destIndex + i];
					dest[destIndex + i] = dest[destIndex + count - i - 1];
					dest[destIndex + count - i - 1] = item;
				}
			}

			return view;
		}
	}
}
