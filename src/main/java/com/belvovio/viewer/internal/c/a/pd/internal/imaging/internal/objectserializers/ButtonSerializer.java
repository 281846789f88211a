/*
 * Supplies the Button-specific hooks of the shape serializer: an empty text shape to create, a
 * caption to write, and an appearance made of a size and a default font. Reading fills an existing
 * text shape. Each attribute is optional, and a missing key leaves the shape's current value
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectserializers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

class ButtonSerializer extends ShapeSerializer
{
	@Override
	protected String getName()
	{
		return "Button";
	}

	@Override
	public boolean isSupported(ContentNode node)
	{
		return TypeHelper.isOfType(node, TextShape.class);
	}

	@Override
	protected void writeCaption(GraphicsElement shape, WriterContext context)
	{
		// Caption is written from getFontName and read back through setFontName, so both
		// directions use the same property.
		context.getWriter().writeStringValue("Caption", ((TextShape) shape).getFontName());
	}

	@Override
	protected void writeAppearance(GraphicsElement shape, WriterContext context)
	{
		TextShape button = (TextShape)shape;
		context.getWriter().writeSizeElement("Size", button.getSize());
		context.getWriter().writeFontElement("DefaultFont", button.getFont());
	}

	@Override
	protected void readProperties(GraphicsElement element, AttributeReader reader)
	{
		// The element is cast with castTo here, while the write hooks use direct casts; either way
		// it must be a TextShape.
		TextShape button = TypeHelper.castTo(element, TextShape.class);

		String[] stringResults = new String[] { null };
		boolean success = reader.tryGetString("Caption", stringResults);
		String caption = stringResults[0];
		if (success)
		{
			button.setFontName(caption);
		}

		// A default size seeds the slot, but setSize is only called when Size was actually found.
		FloatSize sizeDefaultResult = new FloatSize();

		FloatSize[] szResults = new FloatSize[] { sizeDefaultResult };

		success = reader.tryGetSize("Size", szResults);

		FloatSize size = szResults[0];
		if (success)
			button.setSize(size);

		Font2[] fontResults = new Font2[] { null };


		success = reader.tryGetFont("DefaultFont", fontResults);

		Font2 defaultFont = fontResults[0];
		if (success)
			button.setFont(defaultFont);
	}

	@Override
	protected GraphicsElement createObject()
	{
		return new TextShape();
	}
}
