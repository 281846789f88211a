/*
 * Reads and writes a 16-bit value followed by a PairRecord2 body, and pads the body with one byte
 * when its length is odd.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Padded
 */
public class PaddedRecord extends AbstractMlWriter
{


 public PaddedRecord()
 {
	 value = 0;
	 body = new PairRecord2();
 }


	@Override
	protected void writeText(BinaryReader reader)
	{
		value = reader.readUInt16();
		// The start position is taken after the value word, so only the body length decides the
		// padding: a 7-byte body gets one pad byte, making 8.
		long offset = reader.getBaseStream().getPosition();
		body.visitText(reader);
		// the body is padded to an even number of bytes
		if ((reader.getBaseStream().getPosition() - offset)%2 != 0) reader.skipByte();
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		writer.write((short) value);
		long offset = writer.getBaseStream().getPosition();
		body.visitBinary(writer);
		if ((writer.getBaseStream().getPosition() - offset)%2 != 0) writer.write((byte) 0);
	}
	private PairRecord2 body;

	private int value;
}
