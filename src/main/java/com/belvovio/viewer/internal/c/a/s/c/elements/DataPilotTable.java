/*
 * Reads an element with a table:name attribute and any number of data-pilot-group-member children,
 * parsing each child into a NamedTable, and writes them back in the same order. Attributes and
 * children share one StringIndexMap, so table:name is index 0 and the member element is index 1.
 * Both constructors create the member list, so it is never null, and an element without members
 * writes only its name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DataPilotTable extends XmlElementBase
{
	private String tableName;
	private ItemList<NamedTable> members;
	private static final StringIndexMap NAMES  = new StringIndexMap("table:name",
			"data-pilot-group-member");
	public DataPilotTable(XmlReader reader) {
		initMembers();
		parseAttributes(reader, new AttributeHandler() {
            @Override
			public boolean handleAttribute(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						tableName = value;
						return true;
					default:
						return false;
				}
			}
		});

		parseChildren(reader, new ChildHandler() {
            @Override
			public boolean handleChild(XmlReader child)
			{
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					case 1:
						{
							NamedTable member = new NamedTable(reader);
							members.addItem(member);
							break;
						}
					default:
						return false;
				}
				return true;
			}

		});
	}

	public DataPilotTable() {
		initMembers();
	}

	private void initMembers() {
		members = new ItemList<NamedTable>();
	}

    @Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String elementName) {
		writer.addRelationship(prefix, elementName, null);
		writer.setAttribute("table:name", tableName);

		Iterator<NamedTable> iterator = members.iterator();
		try {
			while (iterator.hasNext()) {
				NamedTable member = iterator.next();
				// Members are always written under the table prefix, whatever prefix this element
				// was given.
				member.writeTo("table", writer, "data-pilot-group-member");
			}
		} finally {
			// The iterator is disposed if it implements Disposable, even when a member's write
			// throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		writer.writeEndElement();
	}
}
