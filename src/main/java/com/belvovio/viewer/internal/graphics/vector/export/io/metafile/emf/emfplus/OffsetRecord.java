/*
 * Writes a 16-byte record of type 16405. The first value goes in its flags word and the second is
 * its single data DWord.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class OffsetRecord extends EmfPlusRecord
{
	private int firstValue;
	private int secondValue;

	public OffsetRecord(int first, int second)
	{
		this.firstValue = first;
		this.secondValue = second;
	}

	@Override
	public int getType()
	{
		return 16405;
	}

	@Override
	public int getSize()
	{
		return 16;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16405);
		out.writeWord(this.firstValue);
		out.writeDWord(16);
		// A data size of 4 is the 16-byte total less the 12-byte header.
		out.writeDWord(4);
		out.writeDWord(this.secondValue);
		return 16;
	}
}
