/*
 * Writes a 12-byte record of type 16435 with no data; its flags word packs the two constructor
 * values.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class StateFlagRecord extends EmfPlusRecord
{
	private int packedValue;

	public StateFlagRecord(int first, int second)
	{
		// first fills the high byte and second the low byte; for example, (1, 2) gives 0x0102.
		// second must fit in 8 bits to stay out of first's byte.
		this.packedValue = first << 8 | second;
	}

	@Override
	public int getType()
	{
		return 16435;
	}

	@Override
	public int getSize()
	{
		return 12;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16435);
		out.writeWord(this.packedValue);
		out.writeDWord(12);
		out.writeDWord(0);
		return 12;
	}
}
