/*
 * A singleton StyleStore that keeps nothing: lookups return null, count is zero, and puts and
 * removes are ignored. forKey returns the same instance, and isActive is always true regardless of
 * setActive.
 */
package com.belvovio.viewer.internal.shapes;

class NoOpPaintState implements StyleStore {
	static final NoOpPaintState INSTANCE = new NoOpPaintState();

	private NoOpPaintState() {
	}

	@Override
	public PathSink findStyle(FormulaEvaluator puCtx) {
		return null;
	}

	@Override
	public StyleStore forKey(FormulaEvaluator puCtx) {
		return this;
	}

	@Override
	public void putStyle(FormulaEvaluator puCtx, PathSink value) {
	}

	@Override
	public int count() {
		return 0;
	}

	@Override
	public void remove(FormulaEvaluator puCtx) {
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void setActive(boolean value) {
	}
}
