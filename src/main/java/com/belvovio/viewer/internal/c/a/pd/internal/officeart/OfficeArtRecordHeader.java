/*
 * Decodes and encodes the 8-byte header that starts each record: one 32-bit word packing version,
 * instance and type, followed by a 32-bit body length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

// Office Art record header
public class OfficeArtRecordHeader extends AbstractMlWriter
{
	private short instance;
	/**
	 * Byte count of the body after this header, not counting the 8 header bytes; containers
	 * compute it when writing.
	 */
	private long length;
	private int type;
	private short version;

	public short getInstance()
	{
		return instance;
	}

	public void setInstance(short value)
	{
		instance = value;
	}

	public long getLength()
	{
		return length;
	}

	public void setLength(long value)
	{
		length = value;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int value)
	{
		type = value;
	}

	public short getVersion()
	{
		return version;
	}

	public void setVersion(short value)
	{
		version = value;
	}

	public OfficeArtRecordHeader()
	{
	}

	@Override
	protected void writeText(BinaryReader reader)
	{
		// Bits 0-3: version, bits 4-15: instance, bits 16-31: type
		long recInfo = BitConverter2.readUInt32(reader);
		// Example: a word of 0xF000000F gives version 15, instance 0 and type 0xF000; the mask
		// keeps instance within 0 to 4095.
		setVersion((short) (0x0000000FL & recInfo));
		setInstance((short) (0x00000FFFL & (recInfo >> (long) 4)));
		setType((int) (recInfo >> (long) 16));
		setLength(BitConverter2.readUInt32(reader));
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		// Packs the fields back in the bit layout that writeText reads, with the shifts and ORs
		// done in int arithmetic before widening to long.
		BitConverter2.writeUInt32(writer, (long) (getType() << 16 | getInstance() << 4 | getVersion()));
		BitConverter2.writeUInt32(writer, getLength());
	}
}
