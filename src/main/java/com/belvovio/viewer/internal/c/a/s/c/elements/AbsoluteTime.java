/*
 * Holds one string attribute, val, for an XML element, reading it from an XmlReader and writing it
 * back out. The reading constructor passes each attribute to a handler that keeps only val, then
 * calls parseEmpty; writeTo opens the element, sets val and closes it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AbsoluteTime extends XmlElementBase {
	private String val;

	public AbsoluteTime(XmlReader reader) {
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (VAL_NAMES.indexOf(name)) {
				case 0:
					val = value;
					return true;
				default:
					return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public AbsoluteTime() {
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.addRelationship(namespace, name, null);
		writer.setAttribute("val", val);
		writer.writeEndElement();
	}

	public final String getVal() {
		return val;
	}

	public final void setVal(String value) {
		val = value;
	}

	private static final StringIndexMap VAL_NAMES = new StringIndexMap(
		new String[] { "val" }
	);
}
