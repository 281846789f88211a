/*
 * Formula token with one argument. It evaluates the content of its first child, and when the
 * result is a Double it replaces it with the cosine of that value. Any other result is returned
 * unchanged.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

/**
 * Function token with a single argument
 *
 */
class RoundedDoubleFunction extends ValueToken
{
	/**
	 * Constructor
	 */
	public RoundedDoubleFunction()
	{
		super(StringDecoder.decode(new byte[]{}));
	}

	@Override
	public FormulaValue copyValue()
	{
		return new RoundedDoubleFunction();
	}

	@Override
	protected int count()
	{
		return 1;
	}

	@Override
	public Object resolveValue(Object arg)
	{
		FormulaEvaluator evaluator = new FormulaEvaluator(getChildren().getChild(0).getContent());
		Object value = evaluator.evaluate(arg);

		if (value instanceof Double)
		{
			double doubleValue = (Double)value;
			value = MathHelper.cos(doubleValue);
		}

		return value;
	}
}
