/*
 * Reads and writes a record made of an OfficeArtRecordHeader followed by six unsigned 32-bit
 * values, taken from and put to the stream in the order first to sixth. Neither direction checks
 * the header's fields or recomputes its length, so the header is written back exactly as it
 * stands.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

// Core block of office art record
public class OfficeArtCoreBlock extends AbstractMlWriter
{
	/**
	 * Created once in the constructor and never replaced, since there is no setter for it; every
	 * read and write goes through this same instance.
	 */
	private OfficeArtRecordHeader recordHeader;
	/**
	 * Each of the six value fields holds one unsigned 32-bit quantity, kept in a long so the range
	 * 0 to 4294967295 fits without sign loss.
	 */
	private long firstValue;
	private long secondValue;
	private long thirdValue;
	private long fourthValue;
	private long fifthValue;
	private long sixthValue;

	public OfficeArtRecordHeader getRecordHeader()
	{
		return recordHeader;
	}

	public long getFirstValue()
	{
		return firstValue;
	}

	public void setFirstValue(long value)
	{
		firstValue = value;
	}

	public long getSecondValue()
	{
		return secondValue;
	}

	public void setSecondValue(long value)
	{
		secondValue = value;
	}

	public long getThirdValue()
	{
		return thirdValue;
	}

	public void setThirdValue(long value)
	{
		thirdValue = value;
	}

	public long getFourthValue()
	{
		return fourthValue;
	}

	public void setFourthValue(long value)
	{
		fourthValue = value;
	}

	public long getFifthValue()
	{
		return fifthValue;
	}

	public void setFifthValue(long value)
	{
		fifthValue = value;
	}

	public long getSixthValue()
	{
		return sixthValue;
	}

	public void setSixthValue(long value)
	{
		sixthValue = value;
	}

	public OfficeArtCoreBlock()
	{
		recordHeader = new OfficeArtRecordHeader();
	}

	@Override
	protected void writeText(BinaryReader reader)
	{
		// The 8-byte header is consumed before the values, so the six reads cover the 24 bytes
		// that follow it.
		getRecordHeader().visitText(reader);
		setFirstValue(BitConverter2.readUInt32(reader));
		setSecondValue(BitConverter2.readUInt32(reader));
		setThirdValue(BitConverter2.readUInt32(reader));
		setFourthValue(BitConverter2.readUInt32(reader));
		setFifthValue(BitConverter2.readUInt32(reader));
		setSixthValue(BitConverter2.readUInt32(reader));
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		// The header is written as last read, or as the constructor left it, with its length not
		// rebuilt from the 24 body bytes.
		getRecordHeader().visitBinary(writer);
		BitConverter2.writeUInt32(writer, getFirstValue());
		BitConverter2.writeUInt32(writer, getSecondValue());
		BitConverter2.writeUInt32(writer, getThirdValue());
		BitConverter2.writeUInt32(writer, getFourthValue());
		BitConverter2.writeUInt32(writer, getFifthValue());
		BitConverter2.writeUInt32(writer, getSixthValue());
	}
}
