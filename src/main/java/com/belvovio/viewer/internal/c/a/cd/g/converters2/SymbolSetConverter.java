/*
 * Converts symbol-set keywords to and from SymbolSet constants. parse normalizes the token, finds
 * its position in the alphabetical keyword map and stores the matching constant in value[0].
 * toName switches on getValue to produce the keyword. The EnumValue overrides cast their arguments
 * to SymbolSet and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.SymbolSet;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class SymbolSetConverter extends KeywordConverter

{

	private final static StringIndexMap symbolSetTokens = new StringIndexMap("alpha", "alphanumeric", "digits", "latin", "numeric");

	/**
	 * toName's codes run numeric, digits, alpha, latin, alphanumeric, while the map is
	 * alphabetical. Parsing "numeric" therefore hits index 4, yet toName returns "numeric" for
	 * case 0.
	 */
	public String toName(SymbolSet value)
	{
		switch (value.getValue())
		{
			case 0 : 
				return "numeric";

			case 1 : 
				return "digits";

			case 2 : 
				return "alpha";

			case 3 : 
				return "latin";

			case 4 : 
				return "alphanumeric";

			default : 
				throw new ArgumentException2("value");
		}
	}

	public boolean parse(String token, SymbolSet value[])
	{
		switch (symbolSetTokens.indexOf(Strings.normalize(token)))
		{
			case 0 : 
				value[0] = SymbolSet.ALPHA;
				return true;

			case 1 : 
				value[0] = SymbolSet.ALPHANUMERIC;
				return true;

			case 2 : 
				value[0] = SymbolSet.DIGITS;
				return true;

			case 3 : 
				value[0] = SymbolSet.LATIN;
				return true;

			case 4 : 
				value[0] = SymbolSet.NUMERIC;
				return true;

			default : 
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parseKeyword(String token, EnumValue value[])
	{
		return parse(token, (SymbolSet[]) value);
	}

	@Override
	public String getKeyword(EnumValue value)
	{
		return toName((SymbolSet) value);
	}

}
