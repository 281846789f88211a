/*
 * Holds four style-name attributes, two in the "table" namespace and two in the "text" namespace,
 * read from an element with no children. Values are stored as plain strings with no lookup, and
 * writeTo passes all four to the writer every time, including any that are still null. Only the
 * table style name and the text style name have getters.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Represents an element with table and text style name attributes.
/// </summary>
public class TableStyleElement extends XmlElementBase {
	private String styleName;
	private String paragraphStyleName;
	private String textStyleName;
	private String textParagraphStyleName;

	private final static StringIndexMap attrNames = new StringIndexMap("table:style-name", "table:paragraph-style-name",
			"text:style-name", "text:paragraph-style-name");

	/**
	 * No field has a default, so an attribute missing from the input leaves its field null.
	 */
	public TableStyleElement(XmlReader reader) {
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String localName, String value) {
				switch (attrNames.indexOf(localName)) {
				case 0:
					TableStyleElement.this.styleName = value;
					return true;

				case 1:
					TableStyleElement.this.paragraphStyleName = value;
					return true;

				case 2:
					TableStyleElement.this.textStyleName = value;
					return true;

				case 3:
					TableStyleElement.this.textParagraphStyleName = value;
					return true;
				}

				return false;
			}
		});

		parseEmpty(reader);
	}

	public TableStyleElement() {
	}

	/** {@inheritDoc} */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);

		// Written in the fixed order of the name table, regardless of the order in which they were
		// read.
		writer.setAttribute("table:style-name", this.styleName);
		writer.setAttribute("table:paragraph-style-name", this.paragraphStyleName);
		writer.setAttribute("text:style-name", this.textStyleName);
		writer.setAttribute("text:paragraph-style-name", this.textParagraphStyleName);

		writer.writeEndElement();
	}

	public final String getStyleName() {
		return styleName;
	}

	public final String getTextStyleName() {
		return textStyleName;
	}
}
