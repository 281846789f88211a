/*
 * Reads an element's "v:ext" and "type" attributes into two int codes and writes them back as an
 * element that closes at once. The reader constructor parses the attributes through ProtectionMode
 * and FillTypeMapper, then calls parseEmpty. writeTo emits each attribute only when its code is
 * non-zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartExtension extends XmlElementBase {
	/**
	 * Zero here, as for kind, means the attribute was not given, so writeTo leaves it out.
	 */
	private int extension;
	private int kind;
	private static final StringIndexMap ATTRIBUTE_KEYS;

	public ChartExtension(final XmlReader reader) {
		this.initDefaults();
		this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
			@Override
			public boolean handleAttribute(final String name, final String value) {
				switch (ChartExtension.ATTRIBUTE_KEYS.indexOf(name)) {
				case 0: {
					ChartExtension.this.extension = ProtectionMode.parseValue(value);
					return true;
				}
				case 1: {
					ChartExtension.this.kind = FillTypeMapper.indexOf(value);
					return true;
				}
				default: {
					return false;
				}
				}
			}
		});
		// Called after the attributes are read, so they are captured before parseEmpty runs.
		this.parseEmpty(reader);
	}

	public ChartExtension() {
		this.initDefaults();
	}

	private void initDefaults() {
		this.extension = 0;
		this.kind = 0;
	}

	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
		writer.addRelationship(prefix, localName, null);
		if (this.extension != 0) {
			writer.setAttribute("v:ext", ProtectionMode.toXmlValue(this.extension));
		}
		if (this.kind != 0) {
			writer.setAttribute("type", FillTypeMapper.nameOf(this.kind));
		}
		writer.writeEndElement();
	}

	static {
		// The order sets the switch cases: "v:ext" is index 0 and "type" is index 1.
		ATTRIBUTE_KEYS = new StringIndexMap("v:ext", "type");
	}
}
