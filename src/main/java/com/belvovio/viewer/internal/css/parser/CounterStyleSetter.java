/*
 * Applies one descriptor per setProperty call to a CounterStyleRule. The lower-cased name is
 * looked up in PROPERTY_NAMES, and its position there picks the case. Each case checks the value's
 * type code, then stores either the raw text or, for type and fallback, the describe() text of the
 * predefined token that NUMBERING_SYSTEMS maps the keyword to. Bad values throw, while unknown
 * names only warn.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.c.a.cd.g.css.CounterStyleRule;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;

class CounterStyleSetter implements PropertySetter
{
	private CounterStyleRule target;
	private static StringKeyMap<Token> NUMBERING_SYSTEMS = new StringKeyMap<Token>();

	static
	{
		NUMBERING_SYSTEMS.put("repeating", CssValues.Predefined.repeating);
		NUMBERING_SYSTEMS.put("numeric", CssValues.Predefined.numeric);
		NUMBERING_SYSTEMS.put("alphabetic", CssValues.Predefined.alphabetic);
		NUMBERING_SYSTEMS.put("symbolic", CssValues.Predefined.symbolic);
		NUMBERING_SYSTEMS.put("additive", CssValues.Predefined.additive);
		NUMBERING_SYSTEMS.put("non-repeating", CssValues.Predefined.nonRepeating);
	}

	/**
	 * List position is the case number, from type at 0 through fallback at 4, so reordering the
	 * names would send values to the wrong setter.
	 */
	private static final StringIndexMap PROPERTY_NAMES = new StringIndexMap("type", "suffix", "prefix", "glyphs", "fallback");

	public CounterStyleSetter(CounterStyleRule target)
	{
		this.target = target;
	}

	@Override
	public void setProperty(String name, PropertyValue value, boolean important)
	{
		// Lower-casing makes names case-insensitive, e.g. Suffix selects case 1.
		switch (PROPERTY_NAMES.indexOf(Strings.toLower(name)))
		{
			case 0:
				// Code 35 is the IdentifierNode type, so type accepts only an unquoted identifier;
				// an identifier missing from the map throws as invalid.
				if (value.getType() != 35)
					throw CssErrors.unsupportedUnit(value.getType());
				else
				{
					Token token = NUMBERING_SYSTEMS.get(value.getRaw());
					if (token == null)
						throw CssErrors.invalidIdentifier(value.getRaw());
					else
						this.target.setType(((ValueToken)token).describe());
				}
				break;

			case 1:
				if (value.getType() != 36)
				{
					throw CssErrors.unsupportedUnit(value.getType());
				}
				else
					this.target.setSuffix(value.getRaw());
				break;
			case 2:
				if (value.getType() != 36)
				{
					throw CssErrors.unsupportedUnit(value.getType());
				}
				else
					this.target.setPrefix(value.getRaw());
				break;

			case 3:
				// Walks the chain through getOperand, adding each text as a symbol; a non-36 item
				// throws after the earlier items were already added.
				do
				{
					if (value.getType() != 36)
						throw CssErrors.unsupportedUnit(value.getType());
					this.target.getSymbols().addItem(value.getRaw());
					value = value.getOperand();
				}
				while (value != null);
				break;

			case 4:
				if (value.getType() != 36)
					throw CssErrors.unsupportedUnit(value.getType());
				else
				{
					Token token = NUMBERING_SYSTEMS.get(value.getRaw());
					if (token == null)
						throw CssErrors.invalidIdentifier(value.getRaw());
					this.target.setFallback(((ValueToken)token).describe());
				}
				break;

			default:
				// unknown property names only raise a warning
				this.target.getParent().getContext().getCache().onWarning(new CssParseException(Strings.format("Invalid property name \'{0}\'.", new Object[] { name })));
				break;
		}
	}
}
