/*
 * Base for image rules. shouldVisit first tries to write the loaded image directly. Only when that
 * fails does it pass a style with scale-to-fit content sizes to the subclass's applyImage and
 * return that result. Both paths write and close their output inside shouldVisit, so endElement is
 * empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormattingProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;

public abstract class ImageRule extends BeforeAfterVisitor
{
	private boolean applyPresentation(HTMLImageElement element, FormattingProperties style)
	{
		HTMLImageElement.ImageRequest presentation = element.getPresentation();
		// Only a request whose state has 2 in its low byte is written as an image. Any other state
		// falls through to applyImage.
		if ((presentation.getState() & 0xff) != 2)
		{
			return false;
		}

		style.setSource(new UrlValue(presentation.getUrl()));
		getContext().getWriter().beginImage(element).withProperties(style).end();
		return true;
	}

	public abstract boolean applyImage(HTMLImageElement element, FormattingProperties style);

	@Override
	public boolean shouldVisit(Element element)
	{
		FormattingProperties style = new FormattingProperties();
		// This is set before the image attempt, so the image and the fallback both carry no
		// border, while scale-to-fit is added only for the fallback.
		style.setBorderStyle(CSSKeywords.CssIdentifiers.None);

		// Any element that is not an HTMLImageElement throws ClassCastException here.
		HTMLImageElement imageElement = (HTMLImageElement) element;

		if (applyPresentation(imageElement, style))
		{
			return false;
		}

		style.setContentWidth(CSSKeywords.CssIdentifiers.ScaleToFit);
		style.setContentHeight(CSSKeywords.CssIdentifiers.ScaleToFit);

		return applyImage(imageElement, style);
	}

	@Override
	public void endElement(Element element)
	{

	}
}
