/*
 * Models a section zoom element with one section properties child and an optional extension list.
 * It reads them from a reader and writes them under the psez prefix, together with the namespace
 * declarations they use.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SectionZoomList extends ElementBase {
	private SectionProperties sectionZmObj;
	private ExtensionList7 extLst;

	/**
	 * Only child element names are matched against this table; this element has no attributes to
	 * read.
	 */
	private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
		"sectionZmObj",
		"extLst");

	public SectionZoomList(XmlReader reader) {
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader element) {
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
				case 0:
					sectionZmObj = new SectionProperties(reader);
					break;
				case 1:
					extLst = new ExtensionList7(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * A newly built instance gets an empty sectionZmObj because writeTo calls it without a null
	 * check. extLst stays null and is then skipped.
	 */
	public SectionZoomList() {
		this.sectionZmObj = new SectionProperties();
	}

	@Override
	public void writeTo(String source, TransitionalUriWriter writer, String relationship) {
		// The psez prefix is bound on this element; the p166, a, r and p prefixes are declared
		// only when resolveUri returns null for their namespace.
		writer.addRelationship("psez", relationship, "http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom");
		if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2016/6/main") == null)
			writer.writeRelationship("xmlns", "p166", null,
				"http://schemas.microsoft.com/office/powerpoint/2016/6/main");
		if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
			writer.writeRelationship("xmlns", "a", null,
				"http://schemas.openxmlformats.org/drawingml/2006/main");
		if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
			writer.writeRelationship("xmlns", "r", null,
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		if (writer.resolveUri("http://schemas.openxmlformats.org/presentationml/2006/main") == null)
			writer.writeRelationship("xmlns", "p", null,
				"http://schemas.openxmlformats.org/presentationml/2006/main");
		// sectionZmObj is always written before the optional extLst.
		this.sectionZmObj.writeTo("psez", writer, "sectionZmObj");
		if (this.extLst != null)
			this.extLst.writeTo("psez", writer, "extLst");
		writer.writeEndElement();
	}

	public final SectionProperties getSectionZmObj() {
		return this.sectionZmObj;
	}
}
