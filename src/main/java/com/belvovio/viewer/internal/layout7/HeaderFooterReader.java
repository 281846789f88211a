package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class HeaderFooterReader extends SectionPropertiesParser
{
	/** 
	 Reads the header, footer, note properties and annotation elements of the section properties.
	
	 @param reader XML Reader
	*/
	@Override
	protected final void handleUnknownElement(String name, Reader2 reader, SectionSettings2 settings, boolean dummyView, boolean topLevelWorkerImport) throws Exception
	{
		// Names outside the table are ignored without a warning.
		switch (ELEMENT_NAMES.indexOf(name))
		{
			case 0:
			case 1:
				readHeaderFooter(reader);
				break;
			case 2:
			case 3:
				// The name is passed on because footnote and endnote properties share this reader.
				NotePropertiesReader.parseNotePr(reader, name, settings);
				break;
			case 4:
				// setElementHandler must be called before an annotation element is read.
				this.elementHandler.parseNestedContent(settings, reader);
				break;
		}
	}

	private WordAnnotationParser elementHandler;

	final void setElementHandler(WordAnnotationParser value)
	{
		this.elementHandler = value;
	}

	private static final NameIndex ELEMENT_NAMES = new NameIndex("hdr", "ftr", "footnotePr", "endnotePr", "annotation");

	/** 
	 Reads header/footer definition
	
	 @param reader XML Reader
	*/
	static void readHeaderFooter(Reader2 reader) throws Exception
	{
		// A finished reader only closes the element, and no header or footer is added.
		if (reader.isFinished())
		{
			reader.getStyles().finishElement();
			return;
		}

		// The current node may wrap the section.
		Paragraph2 paragraph;
		Section section = (paragraph = ArchiveUtil.tryCast(reader.getCurrentNode(), Paragraph2.class)) != null ? (Section)paragraph.getListInfo() : (Section)reader.getCurrentNode();
		ColumnNode2 paragraphs = section.getParagraphs();
		OoxmlAttributeReader r = reader.getStyles();
		// The same header or footer type attribute maps differently for headers and footers, so
		// the element name is passed along.
		boolean header = "hdr".equals(r.getLocalName());
		int type = TypeMapper.toHeaderFooterType(r.getAttributeValue("type", ""), header);
		ShapeNode4 headerFooter = new ShapeNode4(paragraphs.getDocument(), type);
		reader.setInHeader(true);

		BodyElementReader reader1 = ServiceLocator.getTextCodec();
		ShapeNode4 context = headerFooter;
		Reader2 reader2 = reader;
		BodyElementReader action = reader1;
		reader2.runWithNode(context);

		// Marked when it has no content and a header/footer of the same type already exists.
		headerFooter.setContentEmpty(!headerFooter.hasChildNodes() && paragraphs.getHeaderFooters().getByType(type) != null);
		reader.setInHeader(false);
		reader.addNodeTo(paragraphs, headerFooter);
	}
}
