/*
 * A formula token that reads its argument expressions in condition/value pairs against the
 * supplied data. It returns the value after the first condition that evaluates to a negative
 * Double, or a boxed 0.0 when no condition does.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

class ConditionalFunction extends ValueToken
{
	public ConditionalFunction()
	{
		super(StringDecoder.decode(new byte[] {}));
	}

	@Override
	public FormulaValue copyValue()
	{
		return new ConditionalFunction();
	}

	// Arguments come in pairs: the first negative condition selects the value that follows it.
	@Override
	public Object resolveValue(Object data)
	{
		for (int i = 0; i < this.getChildren().size(); i += 2)
		{
			// Each condition is evaluated with a fresh FormulaEvaluator, and a result that is not
			// a Double never selects its value. With arguments (-1, a, 2, b) the result is a.
			Object o1 = new FormulaEvaluator(this.getChildren().getChild(i).getExpression()).evaluate(data);
			if (o1 instanceof Double && (Double) o1 < 0)
			{
				return new FormulaEvaluator(this.getChildren().getChild(i + 1).getExpression()).evaluate(data);
			}
		}
		// This is reached when no condition evaluates to a negative Double, and also when there
		// are no arguments.
		return TypeHelper.boxDouble(0.0);
	}

	@Override
	protected int count()
	{
		return Integer.MAX_VALUE;
	}

	@Override
	public int size37()
	{
		return 2;
	}
}
