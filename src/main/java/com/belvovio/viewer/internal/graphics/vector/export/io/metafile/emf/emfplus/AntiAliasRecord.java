/*
 * Writes a fixed 12-byte EMF+ record of type 16414 with no data. Its flags word carries the mode
 * shifted left one bit, and the low bit is also set for modes 2 and 4.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class AntiAliasRecord extends EmfPlusRecord
{
	private int mode;

	public AntiAliasRecord(int mode)
	{
		this.mode = mode;
	}

	@Override
	public int getType()
	{
		return 16414;
	}

	@Override
	public int getSize()
	{
		return 12;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16414);
		// Mode 2 gives flags 5 and mode 4 gives 9. Any other mode, such as 3, gives 6 with the low
		// bit clear.
		switch (mode)
		{
			case 2:
			case 4:
				out.writeWord((mode << 1) | 1);
				break;
			default:
				out.writeWord((mode << 1));
				break;
		}
		out.writeDWord(12);
		out.writeDWord(0);
		return 12;
	}
}
