/*
 * Reads a date field element from an XmlReader, taking the fixed flag, data style name and date
 * value from its attributes and joining its character content into text, while nested elements are
 * dropped. writeTo writes the element back, adding each attribute only when it differs from the
 * initDefaults value, then the text, then the end tag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DateField extends XmlElementBase {

	/**
	 * Holds -1 when the attribute is absent, otherwise the byte from parseBooleanByte; writeTo
	 * prints "true" only for 1 and "false" for any other set value.
	 */
	private byte fixed;

	private String dataStyleName;

	private DateTimeValue dateValue = new DateTimeValue();

	private String text;

	public static final DateTimeValue DEFAULT_DATE = DateTimeValue.MIN_VALUE.copy();


	public DateField(final XmlReader reader) {
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String key, String value) {
				switch (DateField.ATTRIBUTE_KEYS.indexOf(key)) {
					case 0:
						DateField.this.fixed = XmlElementBase.parseBooleanByte(value);
						return true;
					case 1:
						DateField.this.dataStyleName = value;
						return true;
					case 2:
						DateTimeValue.parse(value, CultureInfo2.getInvariantCulture(),
								16).copyTo(DateField.this.dateValue);
						return true;
				}
				return false;
			}
		});
		if (reader.isEmptyElement()) {
			return;
		}
		// Collect the text content up to the closing tag, skipping any child elements
		String startName = reader.getLocalName();
		// After skip() the loop checks the reader's current node without calling read() first;
		// isEof ends that path at the end of input, and every other pass clears the flag.
		boolean skipped = false;
		while (((skipped) && (!reader.isEof())) || (reader.read())) {
			if ((reader.getNodeType() == 15) && (StringUtil.equals(reader.getLocalName(), startName))) break;
			skipped = false;
			
			if (reader.getNodeType() == 1) {
				// The switch has only a default branch, so every child element is skipped along
				// with its content.
				switch (ATTRIBUTE_KEYS.indexOf(reader.getLocalName()))
				{
				default:
					reader.skip();
					skipped = true;
					break;
				}
			} else if ((reader.getNodeType() == 3) || (reader.getNodeType() == 13) || (reader.getNodeType() == 14))
			{
				// Pieces are appended in document order, so content split across several text
				// nodes ends up as one string.
				text = StringUtil.concat(text, reader.getValue());
			}
		}
	}

	public DateField() {
		initDefaults();
	}

	private void initDefaults() {
		fixed = -1;
		// Copies into this instance's own dateValue object, so writeTo leaves out text:date-value
		// unless a parsed attribute changed it.
		DEFAULT_DATE.copyTo(dateValue);
	}

	@Override
	public void writeTo(String tagName, TransitionalUriWriter writer, String namespace) {
		writer.addRelationship(tagName, namespace, null);
		if (fixed != -1) {
			writer.setAttribute("text:fixed", fixed == 1 ? "true" : "false");
		}
		if (dataStyleName != null) {
			writer.setAttribute("style:data-style-name", dataStyleName);
		}
		if (DateTimeValue.notEquals(dateValue, DEFAULT_DATE)) {
			writer.setAttribute("text:date-value", ValueConverter.format(dateValue
					.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}
		if (text != null) {
			writer.writeString(text);
		}
		writer.writeEndElement();
	}

	private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(new String[] { "text:fixed", "style:data-style-name", "text:date-value" });

}
