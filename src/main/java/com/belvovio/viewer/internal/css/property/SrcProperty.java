/*
 * Converts a src value chain into a list of identifier, URL and function tokens, switching on each
 * item's type code. Function items take their arguments from the item's previous link and join
 * them into one keyword value. Any type code outside the handled cases aborts the whole conversion
 * with an unsupported-unit error.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.ValueConverter;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.c.a.cd.g.values2.FunctionValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.IdentifierValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.UrlValue;
import com.belvovio.viewer.internal.markup.Code;

public class SrcProperty extends ValueConverter
{

	@Override
	public String getName()
	{
		return "src";
	}

	@Override
	public Code getGrammar()
	{
		return Code.SRC;
	}


	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		// Items are appended in chain order, and a null start returns an empty list.
		TokenList list = new TokenList();
		while (value != null)
		{
			switch (value.getType())
			{
				case 0 :
					list.add(new IdentifierValue(value));
					break;
				// Both type codes are stored as URL values built from the item's raw text.
				case 24 :
				case 36 :
					list.add(new UrlValue(value.getRaw()));
					break;
				case 41 :
					KeywordValue format = null;
					// A function item without a previous link becomes a FunctionValue with no
					// argument.
					if (value.getPrevious() != null)
					{
						// Join the function's arguments with single spaces.
						String formatText = Strings.empty;
						// Each argument is appended with its raw text, and a space goes in only
						// when text has already been collected, so raw arguments a and b join as a
						// b.
						for (PropertyValue item = value.getPrevious(); item != null; item = item.getOperand())
						{
							switch (item.getType())
							{
								case 35 :
								case 36 :
									if (formatText.length() != 0)
										formatText = Strings.concat(formatText, " ");
									formatText = Strings.concat(formatText, item.getRaw());
									break;
								default :
									// An argument of any other type stops the conversion, and the
									// error carries the function item's type rather than the
									// argument's.
									throw CssErrors.unsupportedUnit(value.getType());
							}
						}
						format = new KeywordValue(formatText);
					}
					// The function name is the item's text without its final character, so a text
					// of n characters yields its first n minus 1.
					String name = value.getText();
					if (format != null)
						list.add(new FunctionValue(Strings.substring(name, 0, name.length() - 1), format));
					else
						list.add(new FunctionValue(Strings.substring(name, 0, name.length() - 1)));
					break;
				default :
					throw CssErrors.unsupportedUnit(value.getType());
			}
			// Advancing through operand links keeps the outer walk separate from the argument
			// walk, which starts at the previous link.
			value = value.getOperand();
		}
		return list;
	}
}
