/*
 * Adapts the NodeVisitor2 callbacks to a TextFlowRenderer that writes into a DrawingContext built
 * over the given document. beginDocument and endDocument bracket the output; every other callback
 * passes its node straight to one renderer method. getResult returns null until endDocument has
 * run, since that is where the context's current node is captured.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.OutputBuffer;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

final class MarkdownVisitor extends NodeVisitor2
{
	private DrawingContext documentReader;
	private TextFlowRenderer contentWriter;
	private RenderContext2 result;

	MarkdownVisitor(ShapeNode2 document, boolean nestedWriter)
	{
		documentReader = ShapeBuilder4.create(document, new OutputBuffer(0));
		contentWriter = new TextFlowRenderer(documentReader, new NoOpExporterListener(), document.getSettings().getRenderOptions(), nestedWriter);
	}

	@Override
	final void beginDocument(DocumentWalker reader) throws Exception
	{
		contentWriter.beginParagraph(reader);
	}

	@Override
	final void endDocument(DocumentWalker reader) throws Exception
	{
		contentWriter.endParagraph();
		// Captured after endParagraph so the result includes everything the renderer wrote.
		result = documentReader.getCurrentNode();
	}

	@Override
	final void visitParagraph(HyperlinkNode element) throws Exception
	{
		contentWriter.renderBookmark(element);
	}

	@Override
	final void visitText(ValueNode2 element)
	{
		contentWriter.renderText(element);
	}

	@Override
	final void visitTable(TableNode element) throws Exception
	{
		contentWriter.renderEndOfLine(element);
	}

	@Override
	final void visitRow(PictureRenderer element) throws Exception
	{
		contentWriter.renderImage(element);
	}

	@Override
	final void visitImage(ImageNode element)
	{
		contentWriter.renderBullet(element);
	}

	@Override
	final void visitLink(LinkNode element)
	{
		contentWriter.renderLink(element);
	}

	@Override
	final void visitList(ListNode element) throws Exception
	{
		contentWriter.renderList(element);
	}

	final RenderContext2 getResult()
	{
		return result;
	}
}
