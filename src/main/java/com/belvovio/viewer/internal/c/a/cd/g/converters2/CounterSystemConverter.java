/*
 * Converts counter-system keywords to and from HexEscapeKind constants. parse normalizes the
 * token, finds its index in the alphabetical keyword map and writes the matching constant into
 * value[0]. toName switches on getValue to produce the keyword text. The parseKeyword and
 * getKeyword overrides cast the EnumValue arguments to HexEscapeKind and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.markup.HexEscapes.HexEscapeKind;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class CounterSystemConverter extends KeywordConverter

{

	/**
	 * The list is alphabetical, so its indexes differ from the codes toName switches on: index 0
	 * here is additive, while toName's case 0 returns repeating.
	 */
	private final static StringIndexMap counterSystemTokens = new StringIndexMap("additive", "alphabetic", "non-repeating", "numeric", "override", "repeating", "symbolic");

	public String toName(HexEscapeKind value)
	{
		switch (value.getValue())
		{
			case 0 : 
				return "repeating";

			case 1 : 
				return "numeric";

			case 2 : 
				return "alphabetic";

			case 3 : 
				return "symbolic";

			case 4 : 
				return "additive";

			case 5 : 
				return "non-repeating";

			case 6 : 
				return "override";

			default : 
				throw new ArgumentException2("value");
		}
	}

	public boolean parse(String token, HexEscapeKind value[])
	{
		// A token that resolves to none of the indexes 0 to 6 reaches default and throws
		// ArgumentException2, so parse never returns false and value[0] is left unchanged.
		switch (counterSystemTokens.indexOf(Strings.normalize(token)))
		{
			case 0 : 
				value[0] = HexEscapeKind.ADDITIVE;
				return true;

			case 1 : 
				value[0] = HexEscapeKind.ALPHABETIC;
				return true;

			case 2 : 
				value[0] = HexEscapeKind.NON_REPEATING;
				return true;

			case 3 : 
				value[0] = HexEscapeKind.NUMERIC;
				return true;

			case 4 : 
				value[0] = HexEscapeKind.OVERRIDE;
				return true;

			case 5 : 
				value[0] = HexEscapeKind.REPEATING;
				return true;

			case 6 : 
				value[0] = HexEscapeKind.SYMBOLIC;
				return true;

			default : 
				throw new ArgumentException2("token");
		}
	}

	@Override
	public boolean parseKeyword(String token, EnumValue value[])
	{
		return parse(token, (HexEscapeKind[]) value);
	}

	@Override
	public String getKeyword(EnumValue value)
	{
		return toName((HexEscapeKind) value);
	}

}
