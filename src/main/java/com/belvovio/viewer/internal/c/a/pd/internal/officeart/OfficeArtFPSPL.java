package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5v;

/**
 * Record with one unsigned 32-bit value after its header. Its signature has the version, instance
 * and type that OfficeArtFCalloutRule accepts, and differs from it only in the length, 4 against 8.
 */
public class OfficeArtFPSPL extends AbstractMlWriter
{
	private OfficeArtRecordHeader recordHeader = new OfficeArtRecordHeader();
	private long value;

	public OfficeArtRecordHeader getRecordHeader()
	{
		return recordHeader;
	}

	public void setRecordHeader(OfficeArtRecordHeader value)
	{
		recordHeader = value;
	}

	public long getValue()
	{
		return value;
	}

	public void setValue(long value)
	{
		this.value = value;
	}

	public OfficeArtFPSPL()
	{
	}

	/**
	 * Requires version 0, instance 0, type 0xf014 and length 4.
	 */
	public static OfficeArtRecordSignature getFpsplSignature()
	{
		OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
		signature.setInstance((short) 0);
		signature.setVersion((short) 0);
		signature.setInt(0xf014);
		signature.setLong(4);
		return signature;
	}

	@Override
	protected void writeText(BinaryReader reader)
	{
		if (!OfficeArtRecordSignature.matches(getFpsplSignature(), reader))
		{
			throw new l5v("'OfficeArtFPSPL' structure is not valid");
		}

		getRecordHeader().visitText(reader);
		setValue(BitConverter2.readUInt32(reader));
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		// The header always comes from the signature, so a header set by the caller is never
		// written.
		setRecordHeader(getFpsplSignature().toRecordHeader());
		getRecordHeader().visitBinary(writer);
		BitConverter2.writeUInt32(writer, getValue());
	}
}
