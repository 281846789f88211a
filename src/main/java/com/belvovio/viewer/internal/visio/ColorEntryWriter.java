/*
 * Writes one ColorEntry element whose IX attribute is the entry index and whose RGB attribute is
 * the entry colour passed through DrawingUtils.formatColor.
 */
package com.belvovio.viewer.internal.visio;

class ColorEntryWriter {
	private ColorEntry entry;
	private XmlWriter writer;

	ColorEntryWriter(ColorEntry entry, XmlWriter writer) {
		this.entry = entry;
		this.writer = writer;
	}

	void write() throws Exception {
		writer.startElement("ColorEntry");
		writeBody();
		writer.endElement();
	}

	private void writeBody() throws Exception {
		writer.writeAttribute("IX", entry.getIX());
		writer.writeAttribute("RGB", DrawingUtils.formatColor(entry.getColor()));
	}
}
