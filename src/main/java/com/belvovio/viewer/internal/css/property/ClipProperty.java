/*
 * Turns a parsed clip value into a token: the initial code, the auto keyword, or a RectValue built
 * from four arguments. Each rect argument is either auto or a number converted by the inherited
 * NumericUnitParser. convert picks the branch from the value's type code, and the rect branch
 * walks the linked argument chain, calling parseRectArg on each argument. Any other type,
 * unmatched word or malformed chain ends in an exception from an inherited error helper.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.cd.g.values2.RectValue;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;

/**
 * Clip CSS property.
 */
public class ClipProperty extends NumericUnitParser
{
	@Override
    public String getName()
	{
		return "clip";
	}
	
	@Override
    public Code getGrammar()
	{
		return Code.CLIP;
	}
	
	@Override
    public Token convert(PropertyValue value, CssContext context)
	{
		switch (value.getType())
		{
            // Initial
			case 12:
				return CssValues.Predefined.INITIAL;
            // The value auto
			case 35:
				if (Strings.matchesKeyword(value.getRaw(), CssValues.Predefined.AUTO.describe(), (short)3))
					return CssValues.Predefined.AUTO;

				throw identifierError(value.getRaw());
            // Rectangle: four arguments separated by operators of type 0
			case 38:
				// The first argument is reached through getPrevious, and each later node through
				// getOperand. The chain must alternate argument, type-0 separator, argument,
				// giving seven nodes, and any missing node or wrong separator throws
				// keywordError("rect").
				PropertyValue first = value.getPrevious();
				if (first == null)
					throw keywordError("rect");
				ValueToken top = parseRectArg(first, context);

				PropertyValue second = first.getOperand();
				if (second == null || second.getType() != 0)
					throw keywordError("rect");
				PropertyValue third = second.getOperand();
				if (third == null)
					throw keywordError("rect");
				ValueToken right = parseRectArg(third, context);

				PropertyValue fourth = third.getOperand();
				if (fourth == null || fourth.getType() != 0)
					throw keywordError("rect");
				PropertyValue fifth = fourth.getOperand();
				if (fifth == null)
					throw keywordError("rect");
				ValueToken bottom = parseRectArg(fifth, context);

				PropertyValue sixth = fifth.getOperand();
				if (sixth == null || sixth.getType() != 0)
					throw keywordError("rect");
				PropertyValue seventh = sixth.getOperand();
				if (seventh == null)
					throw keywordError("rect");
				ValueToken left = parseRectArg(seventh, context);
				// Anything linked after the fourth argument is rejected, so exactly four arguments
				// are accepted.
				if (seventh.getOperand() != null)
					throw keywordError("rect");

				return new RectValue(top, right, bottom, left);
			default:
				throw tokenError(value);
		}
	}

	/**
	 * Accepts auto by the same keyword test convert uses; any other identifier is an error, and
	 * every other type goes to the inherited numeric conversion.
	 */
	ValueToken parseRectArg(PropertyValue value, CssContext context)
	{
		if (value.getType() == 35)
		{
			if (Strings.matchesKeyword(value.getRaw(), CssValues.Predefined.AUTO.describe(), (short)3))
				return CssValues.Predefined.AUTO;

			throw identifierError(value.getRaw());
		}

		return (ValueToken) super.convert(value, context);
	}
}
