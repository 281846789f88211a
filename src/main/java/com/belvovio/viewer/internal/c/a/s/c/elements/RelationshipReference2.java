/*
 * Holds a relationship id attribute and an optional extension list child, filled by the reader
 * constructor or the setters and written back by writeTo. Attributes are parsed before children,
 * and one name map serves both passes. writeTo declares the r namespace only if the writer cannot
 * resolve it, so the r:id attribute has a bound prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Reference to a part by relationship id, with an optional extension list.
 * 
 */
public class RelationshipReference2 extends XmlElementBase
{
	private String relationId;

	private ExtensionList7 extList;

	public RelationshipReference2(final XmlReader reader)
	{
		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				// Only index 0, r:id, is accepted as an attribute; extLst as an attribute name
				// falls to default.
				switch (CHILD_NAMES.indexOf(name))
				{
				case 0:
					relationId = value;
					break;

				default:
					return false;
				}
				return true;
			}
		});

		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader element)
			{
				// Only index 1, extLst, is accepted as a child; index 0 belongs to the attribute
				// pass.
				switch (CHILD_NAMES.indexOf(reader.getLocalName()))
				{
				case 1:
					extList = new ExtensionList7(reader);
					break;

				default:
					return false;
				}
				return true;
			}
		});
	}

	public RelationshipReference2()
	{

	}

	private final static StringIndexMap CHILD_NAMES =
		new StringIndexMap("r:id", "extLst");

	public final void setExtList(DrawingContainer value)
	{

		this.extList = (ExtensionList7)value;
	}

	public final String getRelationId()
	{
		return this.relationId;
	}

	public final void setRelationId(String relationId)
	{
		this.relationId = relationId;
	}

	public final DrawingContainer getExtList()
	{
		return this.extList;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
		String name)
	{
		writer.addRelationship(prefix, name, null);
		if (writer
			.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
		{
			writer
				.writeRelationship(
					"xmlns",
					"r",
					null,
					"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}
		// Written unconditionally, unlike the extension list, which is skipped when null; a null
		// id is passed straight to setAttribute.
		writer.setAttribute("r:id", this.relationId);
		if (this.extList != null)
		{
			this.extList.writeTo("p", writer, "extLst");
		}
		writer.writeEndElement();
	}

}
