/*
 * Writes a multiline text area sized by the element's cols and rows, with the element's current
 * value as its text, and returns false. The text area and its content stay open until endElement
 * closes both with two end calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormattingProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.FoConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;

public class TextAreaElementRule extends BeforeAfterVisitor
{
	@Override
	public boolean shouldVisit(Element element)
	{
		// Any element that is not an HTMLTextAreaElement throws ClassCastException here.
		HTMLTextAreaElement textArea = (HTMLTextAreaElement) element;

		FormattingProperties style = new FormattingProperties();
		style.setMultiline(FoConstants.PrimitiveValues.TrueValue);
		style.setColumns(new IntegerLengthValue(textArea.getCols(), 1));
		style.setRows(new IntegerLengthValue(textArea.getRows(), 1));

		getContext().getWriter().beginTextArea(element).withProperties(style).beginContent();

		// A null or empty value writes no text, so the content stays empty but is still opened and
		// later closed.
		if (!StringHelper.isNullOrEmpty(textArea.getValue()))
		{
			getContext().getWriter().text(textArea.getValue());
		}

		return false;
	}

	@Override
	public void endElement(Element element)
	{
		getContext().getWriter().end().end();
	}
}
