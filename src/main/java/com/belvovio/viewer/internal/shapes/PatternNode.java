/*
 * A reference-style expression node that has no value of its own. It evaluates and resolves by
 * delegating to whatever getTarget returns, and it reports itself as dynamic and never constant.
 * Subclasses supply the target, the boundary test, the label and the text form.
 */
package com.belvovio.viewer.internal.shapes;

abstract class PatternNode extends AbstractValueItem
{
	@Override
	public void prepare()
	{
	}

	@Override
	public boolean isReference()
	{
		return true;
	}

	@Override
	public int getTypeCode()
	{
		return 13;
	}

	@Override
	public Object getValue()
	{
		return null;
	}

	@Override
	public Object evaluate(FormulaEvaluator state)
	{
		Expression exp = getTarget(state);
		// A target that is this node itself yields null rather than evaluating the node again.
		if (exp == this)
		{
			return null;
		}

		return exp.evaluate(state);
	}

	@Override
	public Expression resolve(FormulaEvaluator state)
	{
		return getTarget(state).resolve(state);
	}

	@Override
	public boolean isConstant()
	{
		return false;
	}

	@Override
	public boolean isDynamic()
	{
		return true;
	}

	PathSink compileNested(Expression exp, FormulaEvaluator state, int opt)
	{
		// In array mode with opt 0x60, the nested expression is compiled as 0x60. If arrayNesting
		// is set, it is switched off for that call and then restored.
		if (state.arrayMode && opt == 0x60)
		{
			if (state.arrayNesting)
			{
				state.arrayNesting = false;
				PathSink ret = exp.compile(state, 0x60);
				state.arrayNesting = true;

				return ret;
			}

			return exp.compile(state, 0x60);
		}

		// In reference mode, or when the expression's result type is 0x60, the expression compiles
		// as 0x40. Otherwise it is wrapped as a ConstantPath.
		if (state.referenceMode || exp.getResultType() == 0x60)
		{
			return exp.compile(state, 0x40);
		}

		return new ConstantPath(exp);
	}

	public abstract boolean isBoundary();

	public abstract String getLabel();

	public abstract void appendTo(StringBuilder sb, FormulaStringBuilder rg);
}
