/*
 * Common base for object records of type 16392. Subclasses supply a kind and a payload size, and
 * call writeHeader first in write. writeHeader emits the type, a flags word packing kind and id,
 * the total size and the payload size.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public abstract class ObjectHeaderRecord extends EmfPlusRecord
{
	private byte flags;

	public ObjectHeaderRecord(int id)
	{
		// The id is narrowed to a byte, so only its low 8 bits survive; for example, id 257
		// becomes 1.
		this.flags = (byte) id;
	}

	@Override
	public int getType()
	{
		return 16392;
	}

	@Override
	public int getSize()
	{
		return 12 + getPayloadSize();
	}

	public abstract int getKind();

	public abstract int getPayloadSize();

	public int writeHeader(EmfOutputStream out) throws IOException
	{
		out.writeWord(16392);
		// Kind goes in the high byte and the id in the low byte; for example, kind 5 with id 3
		// gives 0x0503.
		out.writeWord(getKind() << 8 | this.flags);
		int payloadSize = getPayloadSize();
		out.writeDWord(payloadSize + 12);
		out.writeDWord(payloadSize);
		return payloadSize + 12;
	}
}
