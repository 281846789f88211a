/*
 * Matches by evaluating a target formula evaluator against an expression, optionally inverted.
 * contains, overlaps and matchesIndexed share one test, and getCachedBounds reports the last
 * recorded match.
 */
package com.belvovio.viewer.internal.shapes;

class ReferenceSelector implements PathContext, ClipRegion
{
	private final FormulaEvaluator target;
	private final boolean inverted;
	private boolean matched;

	ReferenceSelector(FormulaEvaluator target, boolean inverted)
	{
		this.target = target;
		this.inverted = inverted;
	}

	@Override
	public LayoutNode2 withStyle(FormulaEvaluator style)
	{
		// A null style keeps this instance; otherwise a new selector wraps the style with the same
		// inverted flag.
		if (style == null)
			return this;
		return new ReferenceSelector(style == null ? this.target : style, inverted);
	}

	@Override
	public boolean isReady()
	{
		return false;
	}

	@Override
	public void setReady(boolean value)
	{
		// no-op
	}

	@Override
	public void attachTo(FormulaEvaluator source)
	{
		// Copies formula and scope into the shared target object in place; attaching the target to
		// itself changes nothing.
		if (source != target)
		{
			target.formula = source.formula;
			target.scope = source.scope;
		}
	}

	@Override
	public int getIndex()
	{
		return 13;
	}

	@Override
	public boolean contains(Expression context)
	{
		// A match sets matched to true when not inverted and to false when inverted. A miss leaves
		// it unchanged, and reset does not clear it.
		ResultCodes refElement = context.evaluate(target);
		// A true result matches only when not inverted; any other result only when inverted.
		if (refElement != null && refElement.booleanValue())
		{
			if (!inverted)
			{
				matched = true;
				return true;
			}
		}
		else if (inverted)
		{
			matched = false;
			return true;
		}
		return false;
	}

	@Override
	public boolean overlaps(Expression context)
	{
		return contains(context);
	}

	@Override
	public void reset()
	{
		// no-op
	}

	@Override
	public boolean matchesIndexed(int value, Expression expr)
	{
		return contains(expr);
	}

	@Override
	public Expression getStart()
	{
		return inverted ? ResultCodes.TRUE : ResultCodes.FALSE;
	}

	@Override
	public Expression getEnd(boolean ignoreIndex)
	{
		return inverted ? ResultCodes.TRUE : ResultCodes.FALSE;
	}

	@Override
	public Expression getCachedBounds()
	{
		return matched ? ResultCodes.TRUE : ResultCodes.FALSE;
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}
}
