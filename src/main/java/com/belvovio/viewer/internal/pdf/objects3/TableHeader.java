/*
 * Reads a header of seven unsigned fields and exposes only the glyph count, which stays 0 until
 * readFrom runs.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class TableHeader
{
	private int formatVersion;

	private int revision;

	private int flags;

	private long timestamp;

	private int glyphCount;

	private long offset;

	private int length;

	public void readFrom(com.belvovio.viewer.internal.engine.office.diagram.ported.system.io.DataReader input) throws Exception
	{
		// Reads 2+2+2+4+2+4+2 = 18 bytes in this order.
		formatVersion = input.readUInt16();
		revision = input.readUInt16();
		flags = input.readUInt16();
		timestamp = input.readUInt32();
		glyphCount = input.readUInt16();
		offset = input.readUInt32();
		length = input.readUInt16();
	}

	public int getGlyphCount()
	{
		return glyphCount;
	}
}
