/*
 * Decodes the first numberOfMetrics pairs of advance width and left side bearing from an 'hmtx'
 * table, and the getters reuse the last pair for any glyph index at or past that count.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;

class HorizontalMetricsTable extends TableBase
{
	private short[] leftSideBearings;
	private int[] advanceWidths;

	public int numberOfMetrics;

	public int getAdvanceWidth(int glyphIndex)
	{
		// Example: with numberOfMetrics 3, glyph 7 returns advanceWidths[2]; a negative index
		// throws ArrayIndexOutOfBoundsException.
		if (glyphIndex < numberOfMetrics)
			return advanceWidths[glyphIndex];
		return advanceWidths[numberOfMetrics - 1];
	}

	public short getLeftSideBearing(int glyphIndex)
	{
		if (glyphIndex < numberOfMetrics)
			return leftSideBearings[glyphIndex];
		return leftSideBearings[numberOfMetrics - 1];
	}

	public HorizontalMetricsTable(int numberOfMetrics, byte[] bytes)
	{
		super("hmtx", bytes);

		// Zero is rejected because the fallback lookup would then read index -1.
		if (numberOfMetrics <= 0)
			throw new ArgumentException("Number of metrics in 'htmx' table must be more than zero");

		ByteReader byteReader = new ByteReader(bytes);

		this.numberOfMetrics = numberOfMetrics;
		advanceWidths = new int[numberOfMetrics];
		leftSideBearings = new short[numberOfMetrics];
		// Only the paired entries are parsed, and any bytes after them are ignored here.
		for (int i = 0; i < numberOfMetrics; i++)
		{
			advanceWidths[i] = byteReader.readUInt16();
			leftSideBearings[i] = byteReader.readInt16();
		}
	}
}
