/*
 * Writes a Pages XML document for a VisioDocument. writePages opens the document and a Pages root
 * and adds namespaces. It then emits one Page element for each page in index order. Each Page gets
 * its attributes first, then its sheet through PageSheetWriter, then a Rel element. Attributes
 * have to come before any child element is started, which is why writePage keeps that order.
 */
package com.belvovio.viewer.internal.visio;

class PagesSerializer {

	private VisioDocument document;
	private XmlWriter writer;
	private ElementWriter elementWriter;

	PagesSerializer(VisioDocument document, XmlWriter writer) {
		this.document = document;
		this.writer = writer;
		this.elementWriter = new ElementWriter(writer);
	}

	void writePages() throws Exception {
		writer.writeStartDocument(false);
		writer.writeStartElement("Pages");

		ElementWriter.writeNamespaces(writer);

		writePageList();

		writer.writeEndElement();
	}

	// Write page list
	private void writePageList() throws Exception {
		for (int i = 0; i < document.getPages().getCount(); i++) {
			writePage(document.getPages().getPage(i));
		}
	}

	// Write single page
	private void writePage(Page2 page) throws Exception {
		writer.writeStartElement("Page");

		// Write page attributes
		writePageAttributes(page);

		// Write page shapes
		writePageShapes(page.getSheet());

		// Write relation
		writePageRelation(page);

		writer.writeEndElement();
	}

	// Write page attributes
	private void writePageAttributes(Page2 page) throws Exception {
		writer.writeAttribute("ID", page.getID());
		writer.writeAttribute("Name", page.getName());
		writer.writeAttribute("NameU", page.getNameU());
		// Each output name is tied to the getter shown: Background comes from getDel, and the view
		// values come from the pin getters. Changing either side changes the written file.
		writer.writeValue("Background", page.getDel());
		// BackPage and AssociatedPage are written only when the linked page exists, and they use
		// that page's ID.
		if (page.getPrevPage() != null) {
			writer.writeAttribute("BackPage", page.getPrevPage().getID());
		}
		writer.writeValue("ViewScale", page.getPinX());
		writer.writeValue("ViewCenterX", page.getPinY());
		writer.writeValue("ViewCenterY", page.getPinAngle());
		// A NextId of -1 leaves ReviewerID out.
		if (page.getNextId() != -1) {
			writer.writeAttribute("ReviewerID", page.getNextId());
		}
		if (page.getNextPage() != null) {
			writer.writeAttribute("AssociatedPage", page.getNextPage().getID());
		}
	}

	// Write page sheet
    private void writePageShapes(PageSheet sheet) throws Exception {
        new PageSheetWriter(sheet, writer).write();
    }

	// Write page relation
	private void writePageRelation(Page2 page) throws Exception {
		writer.writeStartElement("Rel");
		// Page index 0 gives rId1, so the relation IDs are one-based.
		String rId = "rId" + (page.getPageIndex() + 1);
		writer.writeAttribute("r:id", rId);
		writer.writeEndElement();
	}
}
