/*
 * Defines the font-variant-alternates longhand: inherited, initial value normal, with an
 * eight-entry keyword map that FontVariant also uses to route shorthand tokens. parse also accepts
 * the stylistic and styleset functional forms and keeps their single argument inside a
 * FunctionValue. Every other token, including other function names such as swash, goes to the
 * inherited CssValueParser parse.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.core.html.engine.internal.functions.FunctionValue;
import com.belvovio.viewer.internal.core.html.engine.internal.functions.ValueFactory;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.html.engine.internal.text.NameList;
import com.belvovio.viewer.internal.core.html.engine.internal.tokens.GraphicsState;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.core.html.engine.internal.values.keywords.Keywords;

public class FontVariantAlternates extends CssValueParser {
	private static final KeywordMap<CssValue> valueMap = new KeywordMap<CssValue>();
	/**
	 * Only these two function names get the special handling; indexOf returns -1 for any other
	 * name, which sends it to super.parse.
	 */
	private static final NameList rangeMatcher = new NameList("stylistic", "styleset");

	static {
		valueMap.put("normal", Keywords.NORMAL);
		valueMap.put("stylistic", Keywords.STYLISTIC);
		valueMap.put("historical-forms", Keywords.HISTORICAL_FORMS);
		valueMap.put("styleset", Keywords.STYLESET);
		valueMap.put("character-variant", Keywords.CHARACTER_VARIANT);
		valueMap.put("swash", Keywords.SWASH);
		valueMap.put("ornaments", Keywords.ORNAMENTS);
		valueMap.put("annotation", Keywords.ANNOTATION);
	}

	@Override
	public String getName() {
		return "font-variant-alternates";
	}

	@Override
	public PropertyId getPropertyId() {
		return PropertyId.FONT_VARIANT_ALTERNATES;
	}

	@Override
	public boolean isInherited() {
		return true;
	}

	@Override
	public CssValue getInitialValue() {
		return Keywords.NORMAL;
	}

	@Override
	public KeywordMap<CssValue> getKeywords() {
		return valueMap;
	}

	@Override
	public CssValue parse(GraphicsState text, StyleResolver styleResolver) {
		// Only tokens of type 41 are examined here; every other type skips straight to
		// super.parse.
		if (text.getType() == 41) {
			// Drop the trailing character of the function token to get the bare function name
			String value = StringHelper.toLowerInvariant(text.getText());
			// For the text "Styleset(" this yields "styleset", which rangeMatcher finds at index
			// 1.
			value = StringHelper.substring(value, 0, value.length() - 1);

			int rangeIndex = rangeMatcher.indexOf(value);
			if (rangeIndex != -1) {
				GraphicsState state = text.getFirstArgument();
				// A recognised function with no argument throws instead of falling back to
				// super.parse.
				if (state == null) {
					throw invalidFunctionError(value);
				}

				// Only the first argument is read; its value is turned into an identifier and
				// paired with the lower-cased function name.
				return new FunctionValue(value, ValueFactory.parseIdentifier(state.getValue()));
			}
		}

		return super.parse(text, styleResolver);
	}
}
