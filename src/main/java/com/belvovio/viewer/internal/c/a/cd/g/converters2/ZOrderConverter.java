/*
 * Converts z-order keywords to and from ZOrder constants. parse normalizes the token, finds its
 * index in the four-keyword map and stores the matching constant in value[0]. toName switches on
 * getValue to return the keyword. The overrides cast EnumValue arguments to ZOrder and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.ZOrder;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class ZOrderConverter extends KeywordConverter

{

	/**
	 * The list order above, behind, front, back matches both parse's case numbers and toName's, so
	 * "front" is index 2 and case 2.
	 */
	private final static StringIndexMap zOrderTokens = new StringIndexMap("above", "behind", "front", "back");

	public String toName(ZOrder value)
	{
		switch (value.getValue())
		{
			case 0 : 
				return "above";

			case 1 : 
				return "behind";

			case 2 : 
				return "front";

			case 3 : 
				return "back";

			default : 
				throw new ArgumentException2("value");
		}
	}

	public boolean parse(String token, ZOrder value[])
	{
		switch (zOrderTokens.indexOf(Strings.normalize(token)))
		{
			case 0 : 
				value[0] = ZOrder.ABOVE;
				return true;

			case 1 : 
				value[0] = ZOrder.BEHIND;
				return true;

			case 2 : 
				value[0] = ZOrder.FRONT;
				return true;

			case 3 : 
				value[0] = ZOrder.BACK;
				return true;

			default : 
				throw new ArgumentException2("token");
		}
	}

	@Override
	public boolean parseKeyword(String token, EnumValue value[])
	{
		return parse(token, (ZOrder[]) value);
	}

	@Override
	public String getKeyword(EnumValue value)
	{
		// The cast throws ClassCastException for any EnumValue that is not a ZOrder.
		return toName((ZOrder) value);
	}

}
