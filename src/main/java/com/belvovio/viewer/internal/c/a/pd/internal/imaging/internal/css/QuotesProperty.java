package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssEnumProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.primitives.CssKeyword;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

/**
 * "quotes" property CSS2.1 implementation.
 */
public class QuotesProperty extends CssEnumProperty
{
	private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

	static
	{
		keywordValues.put("none", Keywords.none);
	}

	/**
	 * Returns the name of this property.
	 *
	 * @return the name of this property
	 */
	@Override
	public String getName()
	{
		return "quotes";
	}

	/**
	 * Returns the kind of CSS value.
	 *
	 * @return the kind of CSS value
	 */
	@Override
	public CssPropertyKind getValueKind()
	{
		return CssPropertyKind.quotes;
	}

	/**
	 * Returns true if this property is inherited.
	 *
	 * @return true if this property is inherited
	 */
	@Override
	public boolean isInherited()
	{
		return true;
	}

	/**
	 * Returns the initial value of this property.
	 *
	 * @return the initial value of this property
	 */
	@Override
	public CssValue getInitialValue()
	{
		// Inherited, so this applies only at the root or where nothing is inherited.
		return Keywords.none;
	}

	@Override
	public KeywordMap<CssValue> getKeywordValues()
	{
		return keywordValues;
	}

	@Override
	public CssValue parseValue(CssNode node, StyleResolver resolver)
	{
		// The branch depends only on the kind of the first node.
		switch (node.getKind())
		{
			case 35:
				// Looked up by text, so "none" is the only text accepted here and any other
				// throws.
				CssValue value = keywordValues.get(node.getText());
				if (value == null)
				{
					throw unexpected(node.getText());
				}
				return value;
			case 36:
				// quote strings must come in open/close pairs
				CssValueList list = new CssValueList();
				// Every node after the first must also be of kind 36. Any other kind throws,
				// reporting that kind.
				while (node != null)
				{
					list.add(CssKeyword.of(node.getText()));

					node = node.getNext();
					if ((node != null) && (node.getKind() != 36))
					{
						throw unexpected(node.getKind());
					}
				}
				// Three strings, for example, throw here, citing the source of the third, unpaired
				// string.
				if (list.size() % 2 == 1)
				{
					throw invalidCount(list.get(list.size() - 1).getSource());
				}
				return list;

			// Returns unset without looking at any following nodes.
			case 12:
				return Keywords.unset;

			default:
				throw unexpected(node.getKind());
		}
	}
}
