/*
 * Holds a date-time text field with four optional attributes and text content. It is read from an
 * XmlReader or created empty, and writeTo writes it back. Both constructors allocate the date and
 * adjustment objects and then reset them through initDefaults. writeTo emits each attribute only
 * when it differs from those defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DateTimeField extends XmlElementBase {
	/**
	 * Three states: -1 means unset, 1 is written as true, and any other set value as false.
	 */
	private byte fixed;
	private String dataStyleName;
	private DateTimeValue dateValue;
	private TimeSpan2 dateAdjust;
	private String text;

	/**
	 * Shared defaults: initDefaults copies them into each instance's own objects, and writeTo
	 * compares against them to decide what to leave out.
	 */
	public static final DateTimeValue defaultDateValue = DateTimeValue.DEFAULT.copy();
	public static final TimeSpan2 defaultDateAdjust = TimeSpan2.DEFAULT.copy();

	private static final StringIndexMap attributeNames = new StringIndexMap("text:fixed", "style:data-style-name", "text:date-value", "text:date-adjust");

	public DateTimeField(final XmlReader reader) {
		// These objects must exist before initDefaults runs, because it copies values into them
		// rather than replacing them.
		this.dateValue = new DateTimeValue();
		this.dateAdjust = new TimeSpan2();
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String attrib, String value) {
				switch (DateTimeField.attributeNames.indexOf(attrib)) {
					case 0:
						fixed = XmlElementBase.parseBooleanByte(value);
						return true;
					case 1:
						dataStyleName = value;
						return true;
					case 2:
						// Parsed results are copied into the existing objects, so each instance
						// keeps its own date and adjustment objects.
						DateTimeValue.parse(value, CultureInfo2.getDefault(), 16).copyTo(dateValue);
						return true;
					case 3:
						XmlElementBase.parseDuration(value).copyTo(dateAdjust);
						return true;
				}
				return false;
			}
		});
		if (reader.isEmptyElement()) {
			return;
		}
		String elementName = reader.getName();
		// Set after skip(), so the next loop test does not call read(); while the flag is set and
		// the reader is not at end of file, the loop carries on from the node where skip() left
		// it.
		boolean skip = false;
		// Collect the text content up to the matching end element, skipping nested elements
		while ((skip && !reader.isEof()) || reader.read()) {
			if (reader.getNodeType() == 15 && StringUtil.areEqual(reader.getName(), elementName)) {
				break;
			}
			skip = false;
			if (reader.getNodeType() == 1) {
				switch (DateTimeField.attributeNames.indexOf(reader.getName())) {
					default:
						reader.skip();
						skip = true;
					continue;
				}
			}
			// Text from nodes of types 3, 13 and 14 is appended in document order, so content
			// split around a skipped element is joined into one string.
			if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
				this.text = StringUtil.concat(this.text, reader.getValue());
			}
		}
	}

	public DateTimeField() {
		this.dateValue = new DateTimeValue();
		this.dateAdjust = new TimeSpan2();
		this.initDefaults();
	}

	private void initDefaults() {
		this.fixed = -1;
		DateTimeField.defaultDateValue.copyTo(this.dateValue);
		DateTimeField.defaultDateAdjust.copyTo(this.dateAdjust);
	}

	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
		writer.addRelationship(name, prefix, null);
		if (this.fixed != -1) {
			writer.setAttribute("text:fixed", (this.fixed == 1) ? "true" : "false");
		}
		if (this.dataStyleName != null) {
			writer.setAttribute("style:data-style-name", this.dataStyleName);
		}
		if (DateTimeValue.notEquals(this.dateValue, DateTimeField.defaultDateValue)) {
			writer.setAttribute("text:date-value", ValueConverter.formatDate(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}
		if (TimeSpan2.notEquals(this.dateAdjust, DateTimeField.defaultDateAdjust)) {
			writer.setAttribute("text:date-adjust", formatDuration(this.dateAdjust.copy()));
		}
		if (this.text != null) {
			writer.writeString(this.text);
		}
		writer.writeEndElement();
	}

	public final byte getFixed() {
		return this.fixed;
	}

	public final String getText() {
		return this.text;
	}
}
