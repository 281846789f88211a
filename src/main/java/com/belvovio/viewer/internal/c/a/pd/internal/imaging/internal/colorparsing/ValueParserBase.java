/*
 * Resolves inherit and identifier nodes from a keyword cache that a subclass supplies, and hands
 * every other node type to the parseValue of FontSource2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;

public abstract class ValueParserBase extends FontSource2
{
	@Override
	public CssValue parseValue(CssNode node, StyleResolver context)
	{
		switch (node.getType())
		{
			case 12: // inherit
				return NamedColors.Keywords.inherit;
			case 35: // keyword
				// The raw node text is the key, so unlike IdentifierValueParser this lookup keeps
				// the text's case, and there is no "initial" fallback.
				CssValue value = getValueCache().get(node.getText());
				if (value != null)
					return value;
				throw unexpectedValue(node.getText());
			default:
				return super.parseValue(node, context);
		}
	}

	public abstract KeywordMap<CssValue> getValueCache();
}
