/*
 * Fallback that ImageRule calls when the image itself cannot be written. It writes the element
 * with its alt text as content, or with empty content when there is no alt attribute, and returns
 * false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormattingProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ImageAltRule extends ImageRule
{
	@Override
	public boolean applyImage(HTMLImageElement element, FormattingProperties style)
	{
		if (!element.hasAttribute("alt"))
		{
			// Without alt but with src, only a single explicit dimension is copied. Width auto
			// with an explicit height sets the height alone, and height auto with an explicit
			// width sets the width alone. When both are auto or both are explicit, the style is
			// left unchanged.
			if (element.hasAttribute("src"))
			{
				CSSValue width = ElementStyles.getElementValue(element,
						PropertyId.Width);
				CSSValue height = ElementStyles.getElementValue(element,
						PropertyId.Height);

				if (CSSValue.op_Equality(width, CSSKeywords.CssIdentifiers.Auto)
						&& CSSValue.op_Inequality(height,
								CSSKeywords.CssIdentifiers.Auto))
				{
					style.setHeight(height);
				}
				else if (CSSValue.op_Inequality(width,
						CSSKeywords.CssIdentifiers.Auto)
						&& CSSValue.op_Equality(height,
								CSSKeywords.CssIdentifiers.Auto))
				{
					style.setWidth(width);
				}
			}
			getContext().getWriter().beginElement(element).withProperties(style).beginContent().end()
					.end();
		}
		else
		{
			getContext().getWriter().beginElement(element).withProperties(style).beginContent()
					.text(element.getAlt()).end().end();
		}
		// ImageRule.shouldVisit returns this value, and both branches above have already closed
		// what they opened.
		return false;
	}

}
