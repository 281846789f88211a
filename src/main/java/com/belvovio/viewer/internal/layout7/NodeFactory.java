/*
 * Supplies the CharParser hooks for one element kind. It accepts no tag name and finishes by
 * reading a table from the writer context. It builds a Footnote from the third tag value, which is
 * passed to the parent writer's runWithNode before it is returned. Node creation is delegated to
 * WordAnnotationParser.parseBookmark.
 */
package com.belvovio.viewer.internal.layout7;

final class NodeFactory extends CharParser
{
	NodeFactory(NodeVisitor5 parser, TextCollector textCollector,
			ParagraphParser paragraphBuffer,
			NoOpFilter2 paragraphProperties,
			FieldInstructionWriter sectionProperties, HyperlinkElementHandler fontFormatting,
			ChildList childList)
	{
		super(parser, textCollector, paragraphBuffer,
				paragraphProperties, sectionProperties, fontFormatting,
				childList);
	}

	@Override
	protected final boolean acceptsTag(String tagName, NodeWriter2 context,
			ImageOptions styleCache)
	{
		// Rejects every tag name, whatever the context or style cache.
		return false;
	}

	@Override
	protected final void finishTag(NodeWriter2 context) throws Exception
	{
		WordmlTableReader.readTable(context);
	}

	@Override
	protected final Footnote createElement(NodeWriter2 parentNode, int tag2,
			int tag3, ImageOptions context) throws Exception
	{
		// Only tag3 reaches the Footnote; tag2 is ignored, and the flag and null argument are
		// fixed for every element built here.
		Footnote comment = new Footnote(parentNode.getResources(), tag3, true, null, context);
		BodyElementReader inlineStyleParser = ServiceLocator.getTextCodec();
		parentNode.runWithNode(comment);
		return comment;
	}

	@Override
	protected final Comment2 createNode(NodeWriter2 parentNode,
			ImageOptions attributes) throws Exception
	{
		Comment2 result = WordAnnotationParser.parseBookmark(attributes, parentNode);
		return result;
	}
}
