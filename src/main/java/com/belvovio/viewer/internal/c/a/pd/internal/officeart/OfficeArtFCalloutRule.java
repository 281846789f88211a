/*
 * Reads and writes a fixed-size record: an 8-byte header followed by two unsigned 32-bit values.
 * Reading accepts only version 0, type 0xF014, instance 0 and length 8, while writing emits the
 * stored header unchanged and then the two values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5v;

// Callout rule
public class OfficeArtFCalloutRule extends AbstractMlWriter
{
	private OfficeArtRecordHeader recordHeader = new OfficeArtRecordHeader();
	private long firstValue;
	private long secondValue;

	public OfficeArtRecordHeader getRecordHeader()
	{
		return recordHeader;
	}

	public void setRecordHeader(OfficeArtRecordHeader value)
	{
		recordHeader = value;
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

	public OfficeArtFCalloutRule()
	{
	}

	/**
	 * Runs after the header has been read, so on failure the stream has already moved 8 bytes past
	 * the record start. The length of 8 is what separates this record from OfficeArtFPSPL, which
	 * has the same version, instance and type with length 4.
	 */
	protected void validateHeader()
	{
		if (!((getRecordHeader().getVersion() == 0) && (getRecordHeader().getType() == 0xf014) && (getRecordHeader().getInstance() == 0) && (getRecordHeader().getLength() == 8)))
		{
			throw new l5v("'OfficeArtFCalloutRule' structure is not valid");
		}
	}

	@Override
	protected void writeText(BinaryReader reader)
	{
		getRecordHeader().visitText(reader);
		validateHeader();
		setFirstValue(BitConverter2.readUInt32(reader));
		setSecondValue(BitConverter2.readUInt32(reader));
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		// The header is not rebuilt from the expected values, so a fresh object writes an all-zero
		// header unless setRecordHeader or a prior read filled it.
		getRecordHeader().visitBinary(writer);
		BitConverter2.writeUInt32(writer, getFirstValue());
		BitConverter2.writeUInt32(writer, getSecondValue());
	}
}
