/*
 * Represents an element with no attributes or content: reading just calls parseEmpty, and writing
 * emits the bare element under the given name and namespace.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement12 extends XmlElementBase {
	public EmptyElement12(XmlReader reader) {
		parseEmpty(reader);
	}

	public EmptyElement12() {
	}

	@Override
	public void writeTo(java.lang.String elementName, TransitionalUriWriter writer, java.lang.String namespace) {
		writer.addRelationship(elementName, namespace, null);
		writer.writeEndElement();
	}
}
