/*
 * Holds one relationship id read from the r:id attribute of an otherwise empty element. writeTo
 * opens the element, declares the relationships namespace under the prefix r when the writer
 * cannot yet resolve it, and then writes r:id.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationshipReference7 extends XmlElementBase
{
	private String relId;

	private final static StringIndexMap attributeKeys = new StringIndexMap("r:id");

	public RelationshipReference7(XmlReader reader)
	{
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (attributeKeys.indexOf(name))
				{
					case 0:
						RelationshipReference7.this.relId = value;

						return true;

					default:
						return false;
				}
			}
		});

		parseEmpty(reader);
	}

	public RelationshipReference7()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tagName)
	{
		writer.addRelationship(prefix, tagName, null);

		// The declaration is added only when the URI has no binding in scope, so nested references
		// do not repeat it.
		if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
			writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

		// Written without a null check, including when relId was never set by parsing or setRelId.
		writer.setAttribute("r:id", relId);

		writer.writeEndElement();
	}

	public final String getRelId()
	{
		return relId;
	}

	public final void setRelId(String value)
	{
		relId = value;
	}
}
