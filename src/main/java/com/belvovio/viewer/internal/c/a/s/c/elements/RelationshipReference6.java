/*
 * Carries a single r:id relationship identifier, read from an attribute and written back as an
 * empty element under the caller's prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationshipReference6 extends XmlElementBase
{
	/**
	 * Null until it is set by parsing or by setRelationshipId.
	 */
	private String relationshipId;
	private static final StringIndexMap NAMES  = new StringIndexMap("r:id");

	public RelationshipReference6(XmlReader reader) {

		parseAttributes(reader, new AttributeHandler() {
            @Override
			public boolean handleAttribute(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						relationshipId = value;
						return true;
					default:
						return false;
				}
			}

		});

		parseEmpty(reader);
	}

	public RelationshipReference6() {

	}
    @Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String elementName) {
		writer.addRelationship(prefix, elementName, null);
		// The r prefix on the attribute must be bound, so the relationships namespace is declared
		// on this element when the writer cannot resolve it.
		if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
		{
			writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}

		writer.setAttribute("r:id", relationshipId);
		writer.writeEndElement();
	}

	public final String getRelationshipId()
	{
		return relationshipId;
	}

	public final void setRelationshipId(String value)
	{
		relationshipId = value;
	}
}
