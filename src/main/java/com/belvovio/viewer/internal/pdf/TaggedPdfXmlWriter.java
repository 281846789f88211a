/*
 * Writes a document's structure tree as XML. writeTaggedXml fetches the tree root and opens a
 * LineReader on the stream with the default encoding. It wraps everything in a StructTreeRoot
 * element and hands each top-level child to writeStructElement, which recurses through the tree.
 * The root is kept in a static field so the recursion can read its role map, and writeTaggedXml is
 * synchronized so two conversions cannot overwrite that field while either is running.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlWriter;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.util.Iterator;

class TaggedPdfXmlWriter
{
	private static StructureTree structTreeRoot;


	static synchronized void writeTaggedXml(com.belvovio.viewer.internal.pdf.Document document, Stream stream,
		XmlContainer content)
	{
		document.clearCache();
		// A missing tree means the document cannot be written this way, so the method throws
		// before opening any writer.
		structTreeRoot = document.getFormFields();
			if (structTreeRoot == null)
			{
				throw new CorruptedFileException(
					"Tagged pdf expected. Please use tagged pdf file for converting to xml format or use MobiXml for untagged pdf.");
			}
			LineReader writer = new LineReader(stream, Encoding2.getDefault());

			writer.setIndentLevel(1);
			try
			{
				writer.startDocument();
				writer.writeStartElement("StructTreeRoot");
				Iterator iterator = structTreeRoot.getChildren().iterator();
				while (iterator.hasNext())
				{
					writeStructElement((StructureElement) iterator.next(), writer);
				}
				writer.endElement();
				writer.endDocument();
			}
			finally
			{
				// Closes the writer even when writing fails part way.
				writer.close();
			}
	}

	private static void writeStructElement(StructureElement element, XmlWriter writer)
	{
		writer.writeStartElement(element.getType());
		// When the role map has an entry for the element's type, the mapped name is written as a
		// StandartStructType attribute.
		if (structTreeRoot.getRoleMap() != null)
		{
			String standartType = (String) structTreeRoot.getRoleMap().get(element.getType());
			if (standartType != null)
			{
				writer.writeAttribute("StandartStructType", standartType);
			}
		}
		if (element.getAttributes() != null)
		{
			Iterator iterator = element.getAttributes().iterator();
			while (iterator.hasNext())
			{
				DictionaryEntry2 attr = (DictionaryEntry2) iterator.next();
				writer.writeAttribute((String) attr.getKey(), (String) attr.getValue());
			}
		}
		// Elements without children become leaves: a StructElementText writes its text, and any
		// other element writes the literal "Unknown content".
		if (element.getChildren() == null || element.getChildren().getCount() == 0)
		{
			if (element instanceof StructElementText)
			{
				StructElementText steElem = TypeHelper.cast(element, StructElementText.class);
				writer.writeText(steElem.getText());
			}
			else
			{
				writer.writeText("Unknown content");
			}
		}
		else
		{
			Iterator iterator = element.getChildren().iterator();
			while (iterator.hasNext())
			{
				writeStructElement((StructureElement) iterator.next(), writer);
			}
		}
		writer.endElement();
	}
}
