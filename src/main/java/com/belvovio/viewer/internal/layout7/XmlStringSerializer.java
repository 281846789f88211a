/*
 * Converts a node to a string with a new TextVisitor and save options created once per serializer.
 * When the node is a Document2, its change log level is first set to 18.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class XmlStringSerializer implements TextConverter
{
	private DocumentSaveOptions2 serializer;
	
	public XmlStringSerializer()
	{
		this.serializer = new DocumentSaveOptions2();
	}

	@Override
	public final String convert(Node2 node) throws Exception
	{
		TextVisitor xmlStringSaveDocumentVisitor = new TextVisitor();
		Document2 doc;
		if ((doc = ArchiveUtil.cast(node, Document2.class)) != null)
		{
			// The level is changed on the document itself and stays set after convert returns.
			doc.getChangeLog().setLevel(18);
		}
		return xmlStringSaveDocumentVisitor.visit(node, this.serializer);

	}
}
