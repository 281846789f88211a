/*
 * Writes a 16-byte record of type 16421 with zero flags; its single data DWord is the state id.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class StateRecord extends EmfPlusRecord
{
	private int stateId;

	public StateRecord(int id)
	{
		this.stateId = id;
	}

	@Override
	public int getType()
	{
		return 16421;
	}

	@Override
	public int getSize()
	{
		return 16;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16421);
		out.writeWord(0);
		out.writeDWord(16);
		// A data size of 4 covers only the id.
		out.writeDWord(4);
		out.writeDWord(this.stateId);
		return 16;
	}
}
