/*
 * Holds one string attribute, Algorithm, read from an XML element and written back out; the
 * reading constructor fills it through an attribute callback, and the setter can replace it
 * afterwards.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AlgorithmElement2 extends XmlElementBase {
	private String algorithm;
	private static final StringIndexMap attributeNames = new StringIndexMap("Algorithm");

	public AlgorithmElement2(XmlReader reader) {
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(java.lang.String name, java.lang.String value) {
				// Names are matched against a one-entry table, so only "Algorithm" reaches case 0,
				// and returning false leaves any other attribute to parseAttributes.
				switch (AlgorithmElement2.attributeNames.indexOf(name)) {
				case 0:
					algorithm = value;
					return true;
				default:
					return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public AlgorithmElement2() {
	}

	@Override
	public void writeTo(java.lang.String elementName, TransitionalUriWriter writer, java.lang.String namespace) {
		writer.addRelationship(elementName, namespace, null);
		writer.setAttribute("Algorithm", algorithm);
		writer.writeEndElement();
	}

	public final String getAlgorithm() {
		return algorithm;
	}

	public final void setAlgorithm(java.lang.String value) {
		algorithm = value;
	}
}
