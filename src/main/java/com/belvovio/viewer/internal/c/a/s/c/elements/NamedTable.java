/*
 * Carries one "table:name" value read from an element's attributes and writes it back as an
 * element that closes at once. Unlike the other elements here, writeTo sets the name with no test
 * for null, so it is emitted even if it was never parsed.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NamedTable extends XmlElementBase {
	private String tableName;
	private static final StringIndexMap ATTRIBUTE_KEYS;

	public NamedTable(final XmlReader reader) {
		this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
			@Override
			public boolean handleAttribute(final String name, final String value) {
				// The only recognised attribute is index 0; any other name returns false.
				switch (NamedTable.ATTRIBUTE_KEYS.indexOf(name)) {
				case 0: {
					NamedTable.this.tableName = value;
					return true;
				}
				default: {
					return false;
				}
				}
			}
		});
		this.parseEmpty(reader);
	}

	public NamedTable() {
	}

	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
		writer.addRelationship(prefix, localName, null);
		writer.setAttribute("table:name", this.tableName);
		writer.writeEndElement();
	}

	static {
		ATTRIBUTE_KEYS = new StringIndexMap("table:name");
	}
}
