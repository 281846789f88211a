/*
 * Represents an empty element whose only content is an r:id relationship reference, read from the
 * attribute and written back unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LegacyDrawing extends XmlElementBase {
	private String relationshipId;
	private static final StringIndexMap relationshipIdName = new StringIndexMap(new String[]{"r:id"});

	public LegacyDrawing(XmlReader reader) {
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch(LegacyDrawing.relationshipIdName.indexOf(name)) {
				case 0:
					LegacyDrawing.this.relationshipId = value;
					return true;
				default:
					return false;
				}
			}
		});
		// The element's content is read as empty, so there are no children to keep.
		this.parseEmpty(reader);
	}

	public LegacyDrawing() {
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);
		// Declares the r prefix when the writer cannot yet resolve the relationships namespace, so
		// that the r:id attribute below is bound to it.
		if(writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
			writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}

		// Written unconditionally; a drawing made with the no-argument constructor passes its id
		// as null here.
		writer.setAttribute("r:id", this.relationshipId);
		writer.writeEndElement();
	}
}
