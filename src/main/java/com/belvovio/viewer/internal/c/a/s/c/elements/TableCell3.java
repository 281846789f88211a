/*
 * Represents a table cell element built only from attributes. Each field starts at a sentinel set
 * by initDefaults: 0, NaN, copies of the minimum date and time, -1, or null. writeTo emits an
 * attribute only when its field differs from that sentinel. Date and time are mutable holders that
 * are filled with copyTo rather than replaced.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableCell3 extends XmlElementBase
{
	private String textName;
	private String formula;
	private int valueType;
	private double value;
	private String currency;
	/**
	 * Each cell owns its own holders. initDefaults and parsing copy into them, so the shared
	 * static defaults are never modified.
	 */
	private DateTimeValue dateValue = new DateTimeValue();
	private TimeSpan2 timeValue = new TimeSpan2();
	private byte booleanValue;
	private String stringValue;
	/**
	 * writeTo compares against these to decide whether to write date and time. A parsed value
	 * equal to the minimum therefore counts as absent and is not written.
	 */
	public final static DateTimeValue defaultDateValue = DateTimeValue.MIN_VALUE.copy();
	public final static TimeSpan2 defaultTimeValue = TimeSpan2.MIN_VALUE.copy();

	public TableCell3(XmlReader reader)
	{
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (attributeNames.indexOf(name)) {
					case 0:
					{
						textName = value;
						return true; // < text: name >
					}
					case 1: //< text: formula >
					{
						formula = value;
						return true;
					}
					case 2: //< office: value - type >
					{
						valueType = DataType3.parse(value);
						return true;
					}
					case 3: //< office: value >
					{
						// The qualified this is needed because the handler parameter named value
						// hides the field.
						TableCell3.this.value = parseDouble(value);
						return true;
					}
					case 4: //< office: currency >
					{
						currency = value;
						return true;
					}
					case 5: //< office: date - value >
					{
						// The value is parsed with the invariant culture, so the result does not
						// depend on local culture settings.
						DateTimeValue.parse(value, CultureInfo2.getInvariantCulture(), 16).copyTo(dateValue);
						return true;
					}
					case 6: //< office: time - value >
					{
						parseDuration(value).copyTo(timeValue);
						return true;
					}
					case 7: //< office: boolean - value >
					{
						booleanValue = parseBooleanByte(value);
						return true;
					}
					case 8: //< office: string - value >
					{
						stringValue = value;
						return true;
					}
					default:
						return false;
				}
			}
		});

		// There is no child handler. parseEmpty finishes the element once the attributes are read.
		parseEmpty(reader);
	}

	public TableCell3()
	{
		initDefaults();
	}

	private void initDefaults() {
		valueType = 0;
		this.value = Double.NaN;
		defaultDateValue.copyTo(dateValue);
		defaultTimeValue.copyTo(timeValue);
		booleanValue = -1;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String name) {
		writer.addRelationship(ns, name, null);

		writer.setAttribute("text:name", textName);
		if (formula != null)
			writer.setAttribute("text:formula", formula);
		if (valueType != 0)
			writer.setAttribute("office:value-type", DataType3.format(valueType));
		// NaN stands for no numeric value, so a cell that never received office:value writes none.
		if (!DoubleHelper.isNaN(value))
			writer.setAttribute("office:value", ValueConverter.formatDouble(value));
		if (currency != null)
			writer.setAttribute("office:currency", currency);
		if (DateTimeValue.notEquals(dateValue, defaultDateValue))
			writer.setAttribute("office:date-value", ValueConverter.formatDate(dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		if (TimeSpan2.notEquals(timeValue, defaultTimeValue))
			writer.setAttribute("office:time-value", formatDuration(timeValue.copy()));
		if (booleanValue != -1)
			writer.setAttribute("office:boolean-value", booleanValue == 1 ? "true" : "false");
		if (stringValue != null)
			writer.setAttribute("office:string-value", stringValue);

		writer.endElement();
	}

	private final static StringIndexMap attributeNames = new StringIndexMap(
			"text:name",
			"text:formula",
			"office:value-type",
			"office:value",
			"office:currency",
			"office:date-value",
			"office:time-value",
			"office:boolean-value",
			"office:string-value"
	);
}
