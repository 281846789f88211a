/*
 * Opens a context on the owner's document, moves a new builder to the owner's paragraph format and
 * inserts the font node when one was given, then disposes the context.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DocumentContext;

final class DocumentWriteAction extends ChildHandler
{
	private ShapeNode5 font;

	DocumentWriteAction(Field2 rtf, ShapeNode5 font) 
	{ 
		super(rtf);
		this.font = font;
	}

	@Override
    final void process() throws Exception
    {
		DocumentContext context = getOwner().getDocumentRef().openContext();

		try
		{
			DocumentBuilder2 builder = new DocumentBuilder2(getStyles());
			builder.moveCursorTo(getOwner().getParagraphFormat());
			
			if (font != null)
				builder.insertNode(font);
		}
		finally
		{
			// Disposal sits in finally so the context is released even when creating the builder
			// or inserting the node throws.
			context.dispose();
		}
    }
}
