/*
 * Converts align-content keywords to and from AlignContent constants. parse runs the token through
 * Strings.normalize, finds its position in the keyword map and stores the matching constant in the
 * first slot of the caller's array. toName goes the other way by switching on the constant's
 * getValue code. The KeywordConverter overrides narrow the generic EnumValue arguments to
 * AlignContent and delegate to these two methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.engine.html.css.constants.AlignContent;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class ContentAlignConverter2 extends KeywordConverter

{

	/**
	 * parse's case numbers line up with each keyword's position in this list (case 0 is
	 * flex-start), so reordering the list changes which constant a token produces.
	 */
	private final static StringIndexMap contentAlignTokens = new StringIndexMap("flex-start", "flex-end", "center", "space-between", "space-around", "stretch");

	public String toName(AlignContent value)
	{
		switch (value.getValue())
		{
			case 0 : 
				return "flex-start";

			case 1 : 
				return "flex-end";

			case 2 : 
				return "center";

			case 3 : 
				return "space-between";

			case 4 : 
				return "space-around";

			case 5 : 
				return "stretch";

			default : 
				throw new ArgumentException2("value");
		}
	}

	public boolean parse(String token, AlignContent value[])
	{
		switch (contentAlignTokens.indexOf(Strings.normalize(token)))
		{
			case 0 : 
				value[0] = AlignContent.FLEX_START;
				return true;

			case 1 : 
				value[0] = AlignContent.FLEX_END;
				return true;

			case 2 : 
				value[0] = AlignContent.CENTER;
				return true;

			case 3 : 
				value[0] = AlignContent.SPACE_BETWEEN;
				return true;

			case 4 : 
				value[0] = AlignContent.SPACE_AROUND;
				return true;

			case 5 : 
				value[0] = AlignContent.STRETCH;
				return true;

			default : 
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parseKeyword(String token, EnumValue value[])
	{
		// The cast throws ClassCastException unless the array's runtime type is AlignContent[];
		// parse writes only value[0], so a one-element array is enough.
		return parse(token, (AlignContent[]) value);
	}

	@Override
	public String getKeyword(EnumValue value)
	{
		return toName((AlignContent) value);
	}

}
