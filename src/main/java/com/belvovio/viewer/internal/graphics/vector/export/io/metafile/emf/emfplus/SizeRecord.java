/*
 * Writes a 16-byte record of type 16404. The first value goes in its flags word and the second is
 * its single data DWord.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class SizeRecord extends EmfPlusRecord
{
	private int firstValue;
	private int secondValue;

	public SizeRecord(int first, int second)
	{
		this.firstValue = first;
		this.secondValue = second;
	}

	@Override
	public int getType()
	{
		return 16404;
	}

	@Override
	public int getSize()
	{
		return 16;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16404);
		out.writeWord(this.firstValue);
		out.writeDWord(16);
		// A data size of 4 covers only the second value; the other 12 bytes are the header.
		out.writeDWord(4);
		out.writeDWord(this.secondValue);
		return 16;
	}
}
