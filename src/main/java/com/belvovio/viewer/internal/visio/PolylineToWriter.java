/*
 * Writes one PolylineTo geometry row. A Row element carries T and IX as attributes, followed by
 * the Del, X, Y and A values.
 */
package com.belvovio.viewer.internal.visio;

class PolylineToWriter {
	private PathPolylineTo line;
	private XmlWriter writer;

	PolylineToWriter(PathPolylineTo line, XmlWriter writer) {
		this.line = line;
		this.writer = writer;
	}

	void write() throws Exception {
		writer.startElement("Row");
		writer.writeAttribute("T", "PolylineTo");
		writer.writeAttribute("IX", line.getIX());
		writer.writeValue("Del", line.getDel());
		writeX();
		writeY();
		writeA();
		writer.endElement();
	}

	void writeX() throws Exception {
		writer.writeValue("X", line.getX());
	}

	void writeY() throws Exception {
		writer.writeValue("Y", line.getY());
	}

	/**
	 * The A cell is filled from the line's Z field.
	 */
	void writeA() throws Exception {
		writer.writeValue("A", line.getZ());
	}
}
