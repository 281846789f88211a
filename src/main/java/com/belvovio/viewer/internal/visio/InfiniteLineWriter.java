/*
 * Writes one InfiniteLine geometry row. A Row element carries T and IX as attributes, followed by
 * the Del, X, Y, A and B values in that order.
 */
package com.belvovio.viewer.internal.visio;

class InfiniteLineWriter {
	private ArcToCoordinate line;
	private XmlWriter writer;

	InfiniteLineWriter(ArcToCoordinate line, XmlWriter writer) {
		this.line = line;
		this.writer = writer;
	}

	void write() throws Exception {
		writer.startElement("Row");
		writer.writeAttribute("T", "InfiniteLine");
		writer.writeAttribute("IX", line.getIX());
		// Del is written with writeValue, while T and IX above it are attributes.
		writer.writeValue("Del", line.getDel());
		writeX();
		writeY();
		writeA();
		writeB();
		writer.endElement();
	}

	void writeX() throws Exception {
		writer.writeValue("X", line.getX());
	}

	void writeY() throws Exception {
		writer.writeValue("Y", line.getY());
	}

	void writeA() throws Exception {
		writer.writeValue("A", line.getA());
	}

	void writeB() throws Exception {
		writer.writeValue("B", line.getB());
	}
}
