/*
 * Converts text-compression keywords to and from TextCompression constants. parse normalizes the
 * token, finds its index in the keyword map and writes the matching constant into value[0]. toName
 * switches on getValue to return the keyword. The overrides cast EnumValue arguments to
 * TextCompression and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.TextCompression;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class TextCompressionConverter extends KeywordConverter

{

	/**
	 * The map order matches toName's cases: "use-glyphs" is index 2 here and case 2 there.
	 */
	private final static StringIndexMap textCompressionTokens = new StringIndexMap("auto", "compress", "use-glyphs", "no-compress");

	public String toName(TextCompression value)
	{
		switch (value.getValue())
		{
			case 0 : 
				return "auto";

			case 1 : 
				return "compress";

			case 2 : 
				return "use-glyphs";

			case 3 : 
				return "no-compress";

			default : 
				throw new ArgumentException2("value");
		}
	}

	public boolean parse(String token, TextCompression value[])
	{
		switch (textCompressionTokens.indexOf(Strings.normalize(token)))
		{
			case 0 : 
				value[0] = TextCompression.AUTO;
				return true;

			case 1 : 
				value[0] = TextCompression.COMPRESS;
				return true;

			case 2 : 
				value[0] = TextCompression.USE_GLYPHS;
				return true;

			case 3 : 
				value[0] = TextCompression.NO_COMPRESS;
				return true;

			default : 
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parseKeyword(String token, EnumValue value[])
	{
		// The cast throws ClassCastException unless the array's runtime type is TextCompression[].
		return parse(token, (TextCompression[]) value);
	}

	@Override
	public String getKeyword(EnumValue value)
	{
		return toName((TextCompression) value);
	}

}
