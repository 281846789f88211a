/*
 * Reads one element's channel, name, value and units attributes into strings, then consumes its
 * empty body. It writes them back out as a single element with no children. Values can also be
 * read or changed through the accessors between parsing and writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartChannel extends ElementBase {
	private String channel;
	private String name;
	private String value;
	private String units;

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
		"channel",
		"name",
		"value",
		"units");

	public ChartChannel(XmlReader reader) {
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					channel = value;
					return true;
				case 1:
					// The handler's parameters are named name and value, so the outer fields must
					// be reached through ChartChannel.this; an unqualified name would assign the
					// parameter itself.
					ChartChannel.this.name = value;
					return true;
				case 2:
					ChartChannel.this.value = value;
					return true;
				case 3:
					units = value;
					return true;
				}
				return false;
			}
		});
		this.parseEmpty(reader);
	}

	public ChartChannel() {
	}

	@Override
	public void writeTo(String source, TransitionalUriWriter writer, String relationship) {
		writer.addRelationship(source, relationship, null);
		writer.setAttribute("channel", this.channel);
		writer.setAttribute("name", this.name);
		writer.setAttribute("value", this.value);
		// Units is the only optional attribute here; the other three are passed to the writer even
		// when null.
		if (this.units != null)
			writer.setAttribute("units", this.units);
		writer.writeEndElement();
	}

	public final String getChannel() {
		return this.channel;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getValue() {
		return this.value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final String getUnits() {
		return this.units;
	}

	public final void setUnits(String units) {
		this.units = units;
	}
}
