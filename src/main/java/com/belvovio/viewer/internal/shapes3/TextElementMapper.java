/*
 * Converts between TextElement2 and NamedIndex. The text is copied in both directions, and the
 * xml-space value is mapped through CodeMapper.keepIndex or keepCount. When a shape is given,
 * toTextElement also converts math symbols using the shape's MathText format.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.TextElement2;

class TextElementMapper
{
	public static NamedIndex toTextPart(TextElement2 item)
	{
		return new NamedIndex(item.getText(), CodeMapper.keepIndex(item.getXmlSpace()));
	}

	public static TextElement2 toTextElement(NamedIndex part, ShapeTextOwner shape)
	{
		String text = part.getName();
		if (shape != null)
		{
			text = MathSymbolFonts.convertMathSymbols(text, MathText.classifyFormat(shape));
		}
		TextElement2 element = new TextElement2();
		element.setText(text);
		element.setXmlSpace(CodeMapper.keepCount(part.getIndex()));
		return element;
	}
}
