/*
 * Carries a "script" and a "typeface" attribute as plain strings, read from an element with no
 * children and written back unchanged. The getters and setters expose the same two fields that
 * writeTo emits, so a value set after parsing is what gets written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Represents an element with "script" and "typeface" attributes.
/// </summary>
public class FontElement extends XmlElementBase {
	private String script;
	private String typeface;

	private final static StringIndexMap attrNames = new StringIndexMap("script", "typeface");

	public FontElement(XmlReader reader) {
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String localName, String value) {
				switch (attrNames.indexOf(localName)) {
				case 0:
					// Stored exactly as read, with no validation or mapping.
					FontElement.this.script = value;
					return true;

				case 1:
					FontElement.this.typeface = value;
					return true;
				}

				return false;
			}
		});

		parseEmpty(reader);
	}

	public FontElement() {
	}

	/** {@inheritDoc} */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);

		// Both attributes are passed to the writer on every call; after the no-argument
		// constructor, with no setter called, each is still null.
		writer.setAttribute("script", this.script);
		writer.setAttribute("typeface", this.typeface);

		writer.writeEndElement();
	}

	public final String getScript() {
		return script;
	}

	public final void setScript(String value) {
		this.script = value;
	}

	public final String getTypeface() {
		return typeface;
	}

	public final void setTypeface(String value) {
		this.typeface = value;
	}
}
