/*
 * Holds the text:name and office:value-type attributes of a field declaration. The reading
 * constructor fills both through an attribute handler and then calls parseEmpty, so no children
 * are read. writeTo writes both attributes back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * A field declaration.
 */
public class FieldDeclaration extends ElementBase {

	/**
	 * The text:name attribute.
	 */
	private String fieldName;
	/**
	 * The office:value-type attribute.
	 */
	private String valueType;

	public FieldDeclaration(XmlReader reader) {
		parseAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String attributeName, String attributeValue)
			{
				// Index 0 is text:name and index 1 is office:value-type, in the order given to
				// attributeNames. Any other attribute returns false.
				switch (attributeNames.indexOf(attributeName))
				{
					case 0:
						fieldName = attributeValue;
						return true;

					case 1:
						valueType = attributeValue;
						return true;

					default:
						return false;
				}
			}
		});
		// Runs after the attributes are read and takes the element as having no content.
		parseEmpty(reader);
	}

	public FieldDeclaration() {
	}

	@Override
	public void writeTo(String outerPrefix, TransitionalUriWriter writer, String outerName) {
		writer.addRelationship(outerPrefix, outerName, null);
		// Both attributes are passed even when they were never read and are still null.
		writer.setAttribute("text:name", fieldName);
		writer.setAttribute("office:value-type", valueType);
		writer.endElement();
	}

	private static final StringIndexMap attributeNames = new StringIndexMap("text:name", "office:value-type");
}
