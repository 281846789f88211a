/*
 * A single-argument formula token that evaluates its only child expression. It returns
 * MathHelper.tan of the result when that result is a Double, and returns any other result
 * unchanged.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

class RoundingFunction extends ValueToken
{
	public RoundingFunction()
	{
		super(StringDecoder.decode(new byte[] {}));
	}

	@Override
	public FormulaValue copyValue()
	{
		return new RoundingFunction();
	}

	@Override
	public Object resolveValue(Object data)
	{
		Object o = new FormulaEvaluator(this.getChildren().getChild(0).getExpression()).evaluate(data);
		if (o instanceof Double)
		{
			return Double.valueOf(MathHelper.tan(((Double) o).doubleValue()));
		}
		return o;
	}

	@Override
	protected int count()
	{
		return 1;
	}
}
