/*
 * Formula token with one argument, whose evaluated result is trimmed as text.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.system.arrays.StringOps;

class TrimFunction extends ValueToken
{
	public TrimFunction()
	{
		super(EncodedStrings.decode(new byte[] {}));
	}

	@Override
	public FormulaValue copyValue()
	{
		return new TrimFunction();
	}

	@Override
	public Object resolveValue(Object o)
	{
		Object result = new FormulaEvaluator(getChildren().get(0).getExpression()).evaluate(o);
		// A null result stays null; any other result is turned into text with toString before
		// trimEndChars.
		return result != null ? StringOps.trimEndChars(result.toString(), new char[] {}) : null;
	}

	@Override
	protected int count()
	{
		return 1;
	}
}
