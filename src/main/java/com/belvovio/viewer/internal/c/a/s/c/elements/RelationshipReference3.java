/*
 * Reads and writes a bare element carrying one r:id relationship attribute. Before writing the
 * attribute, writeTo declares the xmlns:r prefix for the relationships namespace when the writer
 * has no prefix bound to that URI yet.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationshipReference3 extends XmlElementBase
{
	private String relationId;
	private static final StringIndexMap RELATION_ATTRIBUTES;

	static {
		RELATION_ATTRIBUTES = new StringIndexMap("r:id");
	}
	
	public RelationshipReference3(XmlReader reader)
	{

		// Only r:id is stored; parseEmpty then consumes the element, which carries no content.
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (RELATION_ATTRIBUTES.indexOf(name)) {
				case 0:
					relationId = value;
					return true;
				default:
					return false;
				}

			}
		});

		parseEmpty(reader);
	}

	public RelationshipReference3()
	{

	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String ns)
	{
		writer.addRelationship(prefix, ns, null);
		// The namespace is declared only when it is not already bound, so nested elements do not
		// repeat the declaration.
		if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
			writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		writer.setAttribute("r:id", relationId);
		writer.endElement();
	}
}
