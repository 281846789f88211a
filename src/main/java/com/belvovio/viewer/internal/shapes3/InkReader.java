/*
 * Reads and writes an ink part. readInk opens the reader and scans every node. For each type-1
 * node whose local name is "ink", it builds an InkmlDocument and lets TraceTreeConverter copy it
 * into the application part, then marks the part dirty. writeInk opens the writer, fills an empty
 * InkmlDocument from the application part, writes it out and closes the document.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ContentPartProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkmlDocument;

/**
 Reads and writes ink content.
*/
class InkReader extends ChartXmlElementBase
{
	// region Reading operations

	final void readInk(OperationContainer applicationPart)
	{
		// Opens document.
		beginRead();

		// Reads every "ink" element.
		while (getXmlReader().read())
		{
			if (getXmlReader().getNodeType() == 1)
				if ("ink".equals(getXmlReader().getLocalName()))
				{
					InkmlDocument inkmlDocument = new InkmlDocument(getXmlReader());
					TraceTreeConverter.readElements(applicationPart, inkmlDocument);
				}
		}

		markDirty();
	}

	// endregion

	// region Writing operations

	final void writeInk(OperationContainer applicationPart, ContentPartProperties element, SlideExportContext context)
	{
		// Opens document.
		beginWrite();

		// Writes out root element.
		InkmlDocument inkmlDocument = new InkmlDocument();
		TraceTreeConverter.writeElements(applicationPart, inkmlDocument, context);

		inkmlDocument.writeTo("inkml", getXmlWriter(), "ink");

		// Closes document.
		endWrite();
	}

	// endregion

	public InkReader(RelationshipOwnerPart part, SlideRenderContext context)
	{
		super(part, context);
	}

	public InkReader(RelationshipOwnerPart part, SlideExportContext context)
	{
		super(part, context);
	}
}
