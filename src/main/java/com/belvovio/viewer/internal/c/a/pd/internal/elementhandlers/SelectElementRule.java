/*
 * Writes a select control whose multiple flag and size come from the HTMLSelectElement, opens its
 * content and returns true. endElement's two end calls close the content and then the select.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormattingProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.FoConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;

public class SelectElementRule extends BeforeAfterVisitor
{
	@Override
	public boolean shouldVisit(Element element)
	{
		// Any element that is not an HTMLSelectElement throws ClassCastException here.
		HTMLSelectElement selectElement = (HTMLSelectElement) element;

		FormattingProperties style = new FormattingProperties();
		// Multiple is always written as an explicit true or false value, never left unset.
		style.setMultiple(selectElement.getMultiple()
				? FoConstants.PrimitiveValues.TrueValue
				: FoConstants.PrimitiveValues.FalseValue);
		style.setSize(new IntegerLengthValue(selectElement.getSize(), 1));

		getContext().getWriter().beginSelect(selectElement).withProperties(style).beginContent();

		return true;
	}

	@Override
	public void endElement(Element element)
	{
		getContext().getWriter().end().end();
	}
}
