/*
 * Matches elements whose name equals the stored type name under ordinal comparison and whose
 * arguments pass the base-class check; a pair also matches when a non-fixed element is followed by
 * a fixed one with the same argument values.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class TypeNameFilter extends ShapeWriter
{

	private String typeName;

	TypeNameFilter(String typeName, Operand args)
	{
		super(new Operand[] { args });

		args.evaluate();

		this.typeName = typeName;
	}

	TypeNameFilter(String typeName, Operand args, Operand args2)
	{
		super(new Operand[] { args, args2 });

		// The second operand is evaluated only when the first evaluates to true.
		if (args.evaluate())
		{
			args2.evaluate();
		}

		this.typeName = typeName;
	}

	@Override
	protected final boolean matchesSingle(Element element)
	{
		if (!StringUtil.matches(element.name(), this.typeName, MatchOptions.ORDINAL))
		{
			return false;
		}

		return matchesArgs(element);
	}

	@Override
	protected final boolean matchesPair(Element previousElement, Element element)
	{
		if (matchesPairDirect(previousElement, element))
		{
			return true;
		}

		if (!isFixed(previousElement) && isFixed(element) && haveSameArgTypes(previousElement, element))
		{
			return true;
		}

		return false;
	}

	private boolean haveSameArgTypes(Element previousElement, Element element)
	{
		previousElement.arguments();
		element.arguments();

		// The loop runs over the previous element's argument count and compares values by
		// reference, not with equals.
		for (int i = 0; i < previousElement.arguments().length; i++)
		{
			if (argAt(previousElement, i).value() != argAt(element, i).value())
			{
				return false;
			}
		}

		return true;
	}
}
