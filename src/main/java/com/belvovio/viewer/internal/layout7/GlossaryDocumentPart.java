/*
 * Writes the word model's glossary document as a separate OOXML part. createMainPart registers
 * glossary/document.xml beneath the part reached through the document relationship. writeParts
 * opens w:glossaryDocument and w:docParts, then passes this object to the document model as a
 * visitor. The model calls back into writeDocPart for each entry, and that method writes the
 * entry's properties followed by its body.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.PartRef;

//
// Represents a content of glossary document as document part within OOXML archive.
//
final class GlossaryDocumentPart extends DocxExporter
{
	// 
	// Initializes the part from writer, glossary document and theme.
	// 
	// <param name="writer">Output writer of OOXML archive.</param>
	GlossaryDocumentPart(OoxmlDocumentWriter writer) 
	{
		// The base class receives the glossary document from the writer's word model instead of
		// the main document, together with the writer's theme.
		super(writer, writer.getWordModel().getGlossaryDocument(), writer.getTheme());
	}

	// 
	// Creates and returns main part of glossary document.
	// 
	// <returns>Returns newly created main part.</returns>
	@Override
	protected final PartRef createMainPart() throws Exception 
	{
		// The glossary part is attached beneath the part found through the document relationship,
		// with its own fixed name, content type and glossary relationship.
		PartRef documentPart = getStorage().getPart(null, getPartNames().getDocumentRelationship());
		return getStorage().addPart(documentPart,
			"glossary/document.xml",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.document.glossary+xml",
			getPartNames().getGlossaryRelationship());
	}

	// 
	// Outputs actual elements as the part content.
	// 
	@Override
	protected final void writeParts() throws Exception 
	{
		AttributeWriter writer = getWriter();
		writer.writeStartDocument("w:glossaryDocument");
		writer.writeStartElement("w:docParts");

		// The visit emits every w:docPart element, so it must run between the start tags above and
		// the end tags below.
		getDocumentModel().accept(this);

		writer.writeEndElement();
		writer.writeEndDocument();
	}

	@Override
	public final int writeDocPart(StyleDefinition part) throws Exception
	{
		getWriter().writeStartElement("w:docPart");
		writeDocPartProperties(part);

		getWriter().writeStartElement("w:docPartBody");
		writeBody(part);
		getWriter().writeEndElement();

		getWriter().writeEndElement();
		return 1;
	}

	private void writeDocPartProperties(StyleDefinition part)
	{
		AttributeWriter writer = getWriter();
		writer.writeStartElement("w:docPartPr");

		writer.writeStartElement("w:name");
		// The decorated flag mirrors isBuiltIn; the entry name goes in w:val.
		writer.writeBooleanAttribute("w:decorated", part.isBuiltIn());
		writer.writeAttribute("w:val", part.getName());
		writer.writeEndElement();

		writer.writeValueElement("w:style", part.getBasedOn());

		writer.writeStartElement("w:category");
		writer.writeValueElement("w:name", part.getCategory());
		// The gallery name is derived from the outline level, not from a separate gallery field.
		writer.writeValueElement("w:gallery", PresenceUtil.toGalleryName(part.getOutlineLevel()));
		
		writer.writeEndElement();
		
		// Type 0 writes no w:types element at all. Type 7 becomes an "all" flag on w:types, and
		// any other value becomes one w:type child.
		if (part.getType() != 0)
		{
			writer.writeStartElement("w:types");

			if (part.getType() == 7)
				writer.writeFlagAttribute("all", true);
			else
				writer.writeValueElement("w:type", PresenceUtil.toTypeName(part.getType()));

			writer.writeEndElement();
		}

		writer.writeStartElement("w:behaviors");
		writer.writeValueElement("w:behavior", PresenceUtil.toBehaviorName(part.getPriority()));
		writer.writeEndElement();

		writer.writeValueElement("w:description", part.getDescription());

		// The GUID element is written only when the style type differs from EMPTY; it is formatted
		// with "B" and upper-cased.
		if (!part.getStyleType().equals(ArchiveOptions2.EMPTY))
			writer.writeValueElement("w:guid", part.getStyleType().format("B").toUpperCase());

		writer.writeEndElement();
	}
}
