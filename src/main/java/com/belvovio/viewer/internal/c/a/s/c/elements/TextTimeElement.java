/*
 * Reads a time field element with three attributes (a fixed flag, a data style name and a time
 * value) plus its text content, and writes them back. resetFields supplies the defaults, with
 * fixed at -1 meaning unset and the time value copied from defaultTimeValue, and writeTo omits any
 * attribute still at its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextTimeElement extends XmlElementBase {
	private byte fixed;
	private String dataStyleName;
	/**
	 * Each instance owns its own DateTimeValue; parsing and resetting copy into it instead of
	 * replacing it.
	 */
	private DateTimeValue timeValue = new DateTimeValue();
	private String text;

	public static final DateTimeValue defaultTimeValue = DateTimeValue.EMPTY.copy();
	private static final StringIndexMap attributeNames = new StringIndexMap("text:fixed", "style:data-style-name",
			"text:time-value");

	public TextTimeElement(XmlReader reader) {
		resetFields();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(java.lang.String name, java.lang.String value) {
				switch (TextTimeElement.attributeNames.indexOf(name)) {
				case 0:
					fixed = parseBooleanByte(value);
					return true;
				case 1:
					dataStyleName = value;
					return true;
				case 2:
					DateTimeValue.parse(value, CultureInfo2.getInvariantCulture(), 16).copyTo(timeValue);
					return true;
				default:
					return false;
				}
			}
		});
		if (reader.isEmptyElement()) {
			return;
		}

		String startName = reader.getName();

		// Collects the text content up to the matching end element; skipped child elements are ignored.
		boolean skip = false;
		// After reader.skip() the loop handles the node the reader now sits on instead of calling
		// read() again, which would pass over that node; the isEof check ends the loop if skipping
		// reached the end.
		while ((skip && !reader.isEof()) || reader.read()) {
			skip = false;

			if (reader.getNodeType() == 15) {
				if (StringUtil.equals(reader.getName(), startName)) {
					break;
				}
			}

			if (reader.getNodeType() == 1) {
				// The switch has no cases, so every child element is skipped whole and none of its
				// text is collected.
				switch (attributeNames.indexOf(reader.getName())) {
				default:
					reader.skip();
					skip = true;
					continue;
				}
			}

			// Text from nodes of type 3, 13 and 14 is appended in order, so separate runs are
			// joined into one string.
			if ((reader.getNodeType() == 3) || (reader.getNodeType() == 13) || (reader.getNodeType() == 14)) {
				this.text = StringUtil.concat(this.text, reader.getValue());
			}
		}
	}

	public TextTimeElement() {
		resetFields();
	}

	private void resetFields() {
		fixed = -1;
		defaultTimeValue.copyTo(timeValue);
	}

	@Override
	public void writeTo(java.lang.String elementName, TransitionalUriWriter writer, java.lang.String namespace) {
		writer.addRelationship(elementName, namespace, null);
		if (fixed != -1)
			writer.setAttribute("text:fixed", fixed == 1 ? "true" : "false");
		if (dataStyleName != null)
			writer.setAttribute("style:data-style-name", dataStyleName);
		if (DateTimeValue.notEquals(timeValue, defaultTimeValue))
			writer.setAttribute("text:time-value",
					ValueConverter.formatDateTime(timeValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		if (text != null) {
			writer.writeString(text);
		}
		writer.writeEndElement();
	}
}
