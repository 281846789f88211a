/*
 * Holds a single showScrollbar flag parsed from an element's attributes and written back as a
 * one-attribute element; both constructors default the flag to true.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ScrollbarOption extends XmlElementBase {
	private boolean showScrollbar;
	private final static StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("showScrollbar");

	public ScrollbarOption(final XmlReader reader) {
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ScrollbarOption.ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					// The value goes to parseBoolean, and an absent attribute leaves the flag at
					// its default of true.
					ScrollbarOption.this.showScrollbar = ValueConverter.parseBoolean(value);
					return true;
				default:
					return false;
				}
			}
		});
		// Once the attributes are done, parseEmpty is called and no child content is read into
		// fields.
		this.parseEmpty(reader);
	}

	public ScrollbarOption() {
		this.initDefaults();
	}

	private void initDefaults() {
		this.showScrollbar = true;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);
		// only the non-default value is written
		if (!this.showScrollbar) {
			// Inside this branch the flag is false, so the attribute written is always 0, and an
			// absent attribute reads back as true.
			writer.setAttribute("showScrollbar", this.showScrollbar ? "1" : "0");
		}

		writer.endElement();
	}

	public final boolean getShowScrollbar() {
		return this.showScrollbar;
	}

	public final void setShowScrollbar(boolean value) {
		this.showScrollbar = value;
	}
}
