/*
 * Takes a formula evaluator as listener and holds an on/off state.
 */
package com.belvovio.viewer.internal.shapes;

interface Handler {
	void setListener(FormulaEvaluator evaluator);

	boolean isActive();

	void setActive(boolean active);
}
