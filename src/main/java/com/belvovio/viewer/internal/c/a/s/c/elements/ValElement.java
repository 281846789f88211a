/*
 * Reads and writes a single val attribute holding a vertical alignment, stored as an integer code
 * that VertAlignCodec converts in both directions.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValElement extends XmlElementBase {
	private int value;
	private static final StringIndexMap attributeNames = new StringIndexMap("val");

	public ValElement(XmlReader reader) {
		resetFields();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(java.lang.String name, java.lang.String value) {
				switch (ValElement.attributeNames.indexOf(name)) {
				case 0:
					// ValElement.this is needed because the handler's value parameter shadows the
					// field.
					ValElement.this.value = VertAlignCodec.parseVertAlign(value);
					return true;
				default:
					return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public ValElement() {
		resetFields();
	}

	private void resetFields() {
		value = 0;
	}

	@Override
	public void writeTo(java.lang.String elementName, TransitionalUriWriter writer, java.lang.String namespace) {
		writer.addRelationship(elementName, namespace, null);
		// val is written in every case, so an input without it comes back out with whatever name
		// VertAlignCodec gives code 0.
		writer.setAttribute("val", VertAlignCodec.formatVertAlign(value));
		writer.writeEndElement();
	}
}
