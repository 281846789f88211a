/*
 * Abstract node of a parsed formula tree: parse builds one through FormulaParser, and
 * toParenthesizedString wraps toString in parentheses unless a subclass returns false.
 */
package com.belvovio.viewer.internal.layout7;

abstract class FormulaNode
{
	static FormulaNode parse(String formula) throws Exception
	{
		FormulaParser parser = new FormulaParser();
		return parser.parse(formula);
	}

	abstract boolean matches(Context context);

	final String toParenthesizedString()
	{
		if (needsParentheses())
		{
			return "(" + toString() + ")";
		}

		return toString();
	}

	protected boolean needsParentheses()
	{
		return true;
	}
}
