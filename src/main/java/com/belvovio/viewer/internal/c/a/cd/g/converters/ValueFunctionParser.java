/*
 * Puts a named-value lookup in front of CssColorParser: a type 35 value is lowercased and looked
 * up in functionLookup, and a hit is returned directly.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;

public abstract class ValueFunctionParser extends CssColorParser {

	protected abstract StringKeyMap<Token> functionLookup();

	/// <see cref="CssColorParser.Convert(PropertyValue, CssContext)"/>
	@SuppressWarnings("rawtypes")
	@Override
	public Token convert(PropertyValue value, CssContext context) {
		Token function;
		if (value.getType() == 35) {
			function = (functionLookup()).get(Strings.toLower(value.getRaw()));
			if (function != null) {
				return function;
			}
		}
		// A miss, or any other type, falls through to the color conversion instead of throwing
		// here.
		return super.convert(value, context);
	}
}
