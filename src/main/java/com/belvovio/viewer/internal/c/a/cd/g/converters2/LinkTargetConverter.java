/*
 * Converts link-target keywords to and from LinkTarget constants. parse normalizes the token,
 * finds its index in the keyword map and stores the matching constant in value[0]. toName switches
 * on getValue to return the keyword. The EnumValue overrides cast their arguments to LinkTarget
 * and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.LinkTarget;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class LinkTargetConverter extends KeywordConverter

{

	/**
	 * The list follows the same order as toName's cases, so "parent" sits at index 2 here and is
	 * returned by case 2 there.
	 */
	private final static StringIndexMap targetTokens = new StringIndexMap("current", "root", "parent", "new", "modal");

	public String toName(LinkTarget value)
	{
		switch (value.getValue())
		{
			case 0 : 
				return "current";

			case 1 : 
				return "root";

			case 2 : 
				return "parent";

			case 3 : 
				return "new";

			case 4 : 
				return "modal";

			default : 
				throw new ArgumentException2("value");
		}
	}

	/**
	 * Only value[0] is written, so the array needs at least one slot. An unknown token throws
	 * ArgumentException2 before any assignment, leaving value[0] untouched.
	 */
	public boolean parse(String token, LinkTarget value[])
	{
		switch (targetTokens.indexOf(Strings.normalize(token)))
		{
			case 0 : 
				value[0] = LinkTarget.CURRENT;
				return true;

			case 1 : 
				value[0] = LinkTarget.ROOT;
				return true;

			case 2 : 
				value[0] = LinkTarget.PARENT;
				return true;

			case 3 : 
				value[0] = LinkTarget.NEW;
				return true;

			case 4 : 
				value[0] = LinkTarget.MODAL;
				return true;

			default : 
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parseKeyword(String token, EnumValue value[])
	{
		return parse(token, (LinkTarget[]) value);
	}

	@Override
	public String getKeyword(EnumValue value)
	{
		return toName((LinkTarget) value);
	}

}
