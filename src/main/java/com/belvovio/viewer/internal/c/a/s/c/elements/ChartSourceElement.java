/*
 * Reads and writes a flat element of eight attributes: a numeric id, a div id, a source type code,
 * two source references, a destination file, a title and a republish flag. The reading constructor
 * resets defaults before parsing, so attributes missing from the input keep those defaults, and
 * writeTo emits the optional attributes only when they are set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartSourceElement extends XmlElementBase {
	private long id;
	private String divId;
	private int sourceType;
	private String sourceRef;
	private String sourceObject;
	private String destinationFile;
	private String title;
	private boolean autoRepublish;

	private static final StringIndexMap attributeNames = new StringIndexMap("id", "divId", "sourceType", "sourceRef",
			"sourceObject", "destinationFile", "title", "autoRepublish");

	public ChartSourceElement(XmlReader reader) {
		resetFields();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(java.lang.String name, java.lang.String value) {
				switch (ChartSourceElement.attributeNames.indexOf(name)) {
				case 0:
					// The id is read with parseUnsignedLong into a long and written back with
					// formatLong.
					id = parseUnsignedLong(value);
					return true;
				case 1:
					divId = value;
					return true;
				case 2:
					// Stored as an integer code from DefinedNameType; 0 is the default, and
					// writeTo always writes it back as a name.
					sourceType = DefinedNameType.parse(value);
					return true;
				case 3:
					sourceRef = value;
					return true;
				case 4:
					sourceObject = value;
					return true;
				case 5:
					destinationFile = value;
					return true;
				case 6:
					title = value;
					return true;
				case 7:
					autoRepublish = ValueConverter.parseBoolean(value);
					return true;
				default:
					return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public ChartSourceElement() {
		resetFields();
	}

	private void resetFields() {
		sourceType = 0;
		autoRepublish = false;
	}

	@Override
	public void writeTo(java.lang.String elementName, TransitionalUriWriter writer, java.lang.String namespace) {
		writer.addRelationship(elementName, namespace, null);
		writer.setAttribute("id", ValueConverter.formatLong(id));
		writer.setAttribute("divId", divId);
		writer.setAttribute("sourceType", DefinedNameType.format(sourceType));
		// sourceRef, sourceObject and title are skipped when null, while id, divId, sourceType and
		// destinationFile are written in every case.
		if (sourceRef != null)
			writer.setAttribute("sourceRef", sourceRef);
		if (sourceObject != null)
			writer.setAttribute("sourceObject", sourceObject);
		writer.setAttribute("destinationFile", destinationFile);
		if (title != null)
			writer.setAttribute("title", title);
		// autoRepublish appears only when it is true, so the written value is always "1"; a false
		// value is omitted.
		if (autoRepublish)
			writer.setAttribute("autoRepublish", autoRepublish ? "1" : "0");
		writer.writeEndElement();
	}
}
