/*
 * Converts writing-mode keywords to and from WritingMode constants. parse normalizes the token,
 * finds its index among the three keywords and writes the matching constant into value[0]. toName
 * switches on getValue. The KeywordConverter overrides cast EnumValue arguments to WritingMode and
 * delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.engine.html.css.constants.WritingMode;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class WritingModeConverter extends KeywordConverter

{

	private final static StringIndexMap writingModeTokens = new StringIndexMap("horizontal-tb", "vertical-rl", "vertical-lr");

	public String toName(WritingMode value)
	{
		switch (value.getValue())
		{
			case 0 : 
				return "horizontal-tb";

			case 1 : 
				return "vertical-rl";

			case 2 : 
				return "vertical-lr";

			default : 
				throw new ArgumentException2("value");
		}
	}

	/**
	 * Only value[0] is written. A token outside the three keywords throws ArgumentException2 and
	 * leaves the array unchanged, so parse never returns false.
	 */
	public boolean parse(String token, WritingMode value[])
	{
		switch (writingModeTokens.indexOf(Strings.normalize(token)))
		{
			case 0 : 
				value[0] = WritingMode.HORIZONTAL_TB;
				return true;

			case 1 : 
				value[0] = WritingMode.VERTICAL_RL;
				return true;

			case 2 : 
				value[0] = WritingMode.VERTICAL_LR;
				return true;

			default : 
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parseKeyword(String token, EnumValue value[])
	{
		return parse(token, (WritingMode[]) value);
	}

	@Override
	public String getKeyword(EnumValue value)
	{
		return toName((WritingMode) value);
	}

}
