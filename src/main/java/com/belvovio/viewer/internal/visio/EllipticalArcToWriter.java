/*
 * Serializes one EllipticalArcTo row as an XML Row element with T, IX and Del attributes followed
 * by X, Y, A, B, C and D cells.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Elliptical arc writer
 */
class EllipticalArcToWriter
{
    /**
     * Elliptical arc
     */
	private EllipticalArcTo arc;
    /**
     * XML writer
     */
	private XmlWriter writer;

	/**
     * Initialize EllipticalArcToWriter
	 * @param arc Elliptical arc
	 * @param writer Xml writer
	 */
	EllipticalArcToWriter(EllipticalArcTo arc, XmlWriter writer)
	{
		this.arc = arc;
		this.writer = writer;
	}

    /**
     * Write EllipticalArcTo
     * @throws Exception
     */
	void write() throws Exception
	{
		// All three attributes are written before any cell child, then the six cells in fixed
		// order, then the element is closed.
		writer.writeStartElement("Row");

		writer.writeAttribute("T", "EllipticalArcTo");
		writer.writeIntAttribute("IX", arc.getIX());
		writer.writeFlagAttribute("Del", arc.getDel());

		writeX();
		writeY();
		writeA();
		writeB();
		writeC();
		writeD();

		writer.writeEndElement();
	}

	/**
	 * Each cell writer emits one named cell, so it belongs between a row's start and end element.
	 */
	void writeX() throws Exception
	{
		writer.writeCell("X", arc.getX());
	}

	void writeY() throws Exception
	{
		writer.writeCell("Y", arc.getY());
	}

	void writeA() throws Exception
	{
		writer.writeCell("A", arc.getA());
	}

	void writeB() throws Exception
	{
		writer.writeCell("B", arc.getB());
	}

	void writeC() throws Exception
	{
		writer.writeCell("C", arc.getC());
	}

	void writeD() throws Exception
	{
		writer.writeCell("D", arc.getD());
	}
}
