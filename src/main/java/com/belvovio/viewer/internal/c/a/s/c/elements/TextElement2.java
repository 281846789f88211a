/*
 * Holds a text value with an optional xml:space mode, read from a simple element and written back.
 * For a non-empty element the reader constructor advances once and takes the text of that node.
 * The value is therefore whatever single node follows the start tag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Text element with an optional xml:space attribute.
 */
public class TextElement2
	extends XmlElementBase {
	private int xmlSpace; // xml:space
	private String text;

	private static final StringIndexMap childNames = new StringIndexMap("xml:space");

	public TextElement2(XmlReader reader) {
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (childNames.indexOf(name)) {
					case 0:
						xmlSpace = PreserveMode.parse(value);
						return true;
					default:
						return false;
				}
			}
		});
		// An empty element returns here and leaves text null.
		if (reader.isEmpty())
			return;

		reader.next();
		text = reader.getText();
	}

	public TextElement2() {
		resetDefaults();
	}

	private void resetDefaults() {
		xmlSpace = 0;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(ns, elementName, null);
		// Mode 0 is the default from resetDefaults and is not written; other values go back
		// through PreserveMode.format.
		if (xmlSpace != 0)
			writer.setAttribute("xml:space", PreserveMode.format(xmlSpace));
		writer.writeText(text);
		writer.endElement();
	}

	public final int getXmlSpace() {
		return xmlSpace;
	}

	public final void setXmlSpace(int value) {
		xmlSpace = value;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String value) {
		text = value;
	}
}
