/*
 * Holds four style-name attributes, two in the table namespace and two in the text namespace, read
 * from an empty element and written back unchanged. The attribute table uses the prefixed names,
 * so a match happens only when the reader reports names together with their prefixes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableCellStyle2 extends XmlElementBase {
	private String tableStyleName;
	private String tableParagraphStyleName;
	private String textStyleName;
	private String textParagraphStyleName;

	private static final StringIndexMap attributeNames = new StringIndexMap("table:style-name",
			"table:paragraph-style-name", "text:style-name", "text:paragraph-style-name");

	public TableCellStyle2(XmlReader reader) {
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(java.lang.String name, java.lang.String value) {
				// An attribute outside the four listed names returns false and is not stored.
				switch (TableCellStyle2.attributeNames.indexOf(name)) {
				case 0:
					tableStyleName = value;
					return true;
				case 1:
					tableParagraphStyleName = value;
					return true;
				case 2:
					textStyleName = value;
					return true;
				case 3:
					textParagraphStyleName = value;
					return true;
				default:
					return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public TableCellStyle2() {

	}

	@Override
	public void writeTo(java.lang.String elementName, TransitionalUriWriter writer, java.lang.String namespace) {
		writer.addRelationship(elementName, namespace, null);
		// All four attributes are written in every case, with no check for unset values.
		writer.setAttribute("table:style-name", tableStyleName);
		writer.setAttribute("table:paragraph-style-name", tableParagraphStyleName);
		writer.setAttribute("text:style-name", textStyleName);
		writer.setAttribute("text:paragraph-style-name", textParagraphStyleName);
		writer.writeEndElement();
	}

	/**
	 * Only the two main style names have getters; the paragraph style names are kept just so they
	 * can be written back.
	 */
	public final String getTableStyleName() {
		return tableStyleName;
	}

	public final String getTextStyleName() {
		return textStyleName;
	}
}
