/*
 * A page builder for a single text string. When its content is added, it appends one text block to
 * the page, built from the document at A4 size and tied to the page's frame.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.PropertyContainer;
import com.belvovio.viewer.internal.records2.ShapeRecord2;
import com.belvovio.viewer.internal.records2.StyleRecord2;

class TextSegment extends AbstractPageBuilder
{
	private final String text;

	public TextSegment(String text, CommandFactory factory,
			Document capabilities, StyleRecord2 style,
			ShapeRecord2 font, PropertyContainer position)
	{
		super(factory, capabilities, style, font, position);

		this.text = text;
	}

	@Override
	protected void addContent(Page2 page)
	{
		appendNode(page, RichTextFactory.createTextBlock(getDocument(), PageSizes.A4.copy(), this.text, page.getFrame()));
	}
}
