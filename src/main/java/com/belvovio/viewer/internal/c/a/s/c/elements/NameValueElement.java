package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents an element with optional name and val attributes.
 */
public class NameValueElement extends XmlElementBase {
	private String name;
	private String val;

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("name", "val");

	/**
	 * Initializes a new instance of the NameValueElement class.
	 *
	 * @param reader The reader.
	 */
	public NameValueElement(XmlReader reader) {
		// Both attributes are optional; an absent one stays null and writeTo then omits it.
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					NameValueElement.this.name = value;
					return true;
				case 1:
					NameValueElement.this.val = value;
					return true;
				}
				// Other attribute names are reported as not handled.
				return false;
			}
		});
		parseEmpty(reader);
	}

	/**
	 * Initializes a new instance of the NameValueElement class.
	 */
	public NameValueElement() {
	}

	/**
	 * Writes the NameValueElement element to the specified writer.
	 *
	 * @param prefix          The prefix.
	 * @param writer          The writer.
	 * @param qualifiedName   The qualified name of the element.
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String qualifiedName) {
		writer.addRelationship(prefix, qualifiedName, null);
		// Null checks keep unset attributes out of the output; an empty string is still written.
		if (name != null) {
			writer.setAttribute("name", name);
		}
		if (val != null) {
			writer.setAttribute("val", val);
		}
		writer.endElement();
	}

	/**
	 * Gets the name.
	 *
	 * @return The name.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param value The name.
	 */
	public final void setName(String value) {
		// Passing null removes the name attribute from the written element.
		this.name = value;
	}

	/**
	 * Gets the value.
	 *
	 * @return The value.
	 */
	public final String getVal() {
		return val;
	}

	/**
	 * Sets the value.
	 *
	 * @param value The value.
	 */
	public final void setVal(String value) {
		this.val = value;
	}
}
