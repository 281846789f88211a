/*
 * Describes the inherited font-variant-alternates property, which starts as normal and has eight
 * keywords. Parsing adds one case before the identifier parser: a function node named stylistic or
 * styleset becomes a CssFunctionValue. That value holds the function name and a keyword built from
 * the value of the node's first child. All other nodes, and function nodes with other names, go to
 * IdentifierValueParser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssKeyword;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssFunctionValue;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class FontVariantAlternatesProperty extends IdentifierValueParser
{
	private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	/**
	 * Function names that get the special parse; a lookup returns -1 for any other name.
	 */
	private static final KeywordTable styleSetNames = new KeywordTable("stylistic", "styleset");
	
	static
	{
		keywords.put("normal", NamedColors.Keywords.normal);
		keywords.put("stylistic", NamedColors.Keywords.stylisticValue);
		keywords.put("historical-forms", NamedColors.Keywords.historicalFormsValue);
		keywords.put("styleset", NamedColors.Keywords.stylesetValue);
		keywords.put("character-variant", NamedColors.Keywords.characterVariantValue);
		keywords.put("swash", NamedColors.Keywords.swashValue);
		keywords.put("ornaments", NamedColors.Keywords.ornamentsValue);
		keywords.put("annotation", NamedColors.Keywords.annotationValue);
	}

	@Override
	public String getName()
	{
		return "font-variant-alternates";
	}

	@Override
	public CssPropertyKind getKey()
	{
		return CssPropertyKind.FONT_VARIANT_ALTERNATES;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CssValue getInitialValue()
	{
		return NamedColors.Keywords.normal;
	}

	@Override
	public KeywordMap<CssValue> getValueCache()
	{
		return keywords;
	}

	@Override
	public CssValue parseValue(CssNode node, StyleResolver context)
	{
		// function node; its text is the function name followed by one trailing character
		if(node.getType() == 41)
		{
			// Trimmed first, so stray whitespace is not taken as the trailing character that the
			// next line removes.
			String text = StringUtils.trim(node.getText());
			String functionName = StringUtils.substring(text, 0, text.length() - 1);
			if(styleSetNames.indexOf(functionName) != -1)
			{
				// Only the first child is read. A function with no arguments throws an
				// invalid-value exception naming the function, and any children after the first
				// are not used here.
				CssNode child = node.getFirstChild();
				if(child == null)
					throw newInvalidValueException(functionName);
				return new CssFunctionValue(functionName, CssKeyword.fromName(child.getValue()));
			}
		}
		// Also reached by function nodes such as swash or annotation, because they are not in
		// styleSetNames.
		return super.parseValue(node, context);
	}
}
