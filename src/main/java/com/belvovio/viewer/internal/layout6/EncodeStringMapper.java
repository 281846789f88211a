/*
 * Token that evaluates its first child's expression against an item and returns the string form of
 * the result with its start trimmed by StringHelper.trimStart. When the evaluation yields null, it
 * returns null.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.rendering.engine.core.base.arrays.StringHelper;

class EncodeStringMapper extends ElementBase2 {

	public EncodeStringMapper() {
		super(StringDecoder.decode(new byte[] {}));
	}

	@Override
	public Token copyValue() {
		return new EncodeStringMapper();
	}

	@Override
	public Object resolveValue(Object item) {
		Object lookupKey = new FormulaEvaluator(getChildren().get(0).getExpression()).evaluate(item);
		return lookupKey != null ? StringHelper.trimStart(lookupKey.toString()) : null;
	}

	@Override
	protected int count() {
		return 1;
	}
}
