/*
 * Turns the color, face and size attributes from the table options into CSS color, font-family and
 * font-size styles. Each style is added, replacing an earlier one, only when its attribute yields
 * a value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;

final class FontTagHandler
	extends StyleRule
{
	@Override
	protected final void applyStyle(TableStyleOptions tableOptions, ItemList8 styles)
	{
		CssValue color = CssValue.parseColor(tableOptions.getAttribute(
			"color"));
		if (color != null)
		{
			styles.addOrReplace(new NamedStyle2("color", color));
		}
		String faceVal = tableOptions.getAttribute("face");
		// A face that is null or only whitespace adds no font-family at all.
		if (faceVal != null && !StringUtil.equals(
			StringUtil.trim(faceVal),
			""))
		{
			// Face is a comma-separated list; blank items, as in "Arial, ,Serif", are skipped and
			// the remaining families keep their order.
			String[] fontValues = StringUtil.split(faceVal, ',');
			CssValueList fontFamily = new CssValueList();
			for (String fontValue : fontValues)
			{
				String cleanedFontValue = StringUtil.trim(fontValue);

				if (!StringUtil.isNullOrEmpty(cleanedFontValue))
				{
					fontFamily.add(CssValue.parseFontFamily(cleanedFontValue));
				}
			}
			styles.addOrReplace(new NamedStyle2("font-family", new ValueList(fontFamily)));
		}
		CssValue size = CssValue.parseFontSize(tableOptions.getAttribute("size"));
		if (size != null)
		{
			styles.addOrReplace(new NamedStyle2("font-size", size));
		}
	}
}
