/*
 * Holds a data block of record type 2: a name, two id strings, a payload string, a visibility flag
 * and an ElementWriter4 body. It is built either from an EscherRecordReader with optional raw
 * bytes or from a FillRecord header followed by stream data. write emits that same stream layout.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class PackedDataBlock extends DataBlockBase
{
	private String idPrimary;
	private String idSecondary;
	private String payload;
	private boolean visible;
	private ElementWriter4 writer;

	PackedDataBlock(EscherRecordReader reader, byte[] data) throws Exception
	{
		this.name = reader.getDisplayName();
		this.idPrimary = reader.getFileName();
		this.idSecondary = reader.getSourcePath();
		this.visible = reader.isVisible();

		// Raw data becomes a MetafileImage body. Without data, a HeaderWriter4 body is used
		// instead.
		this.writer = data != null
			? new MetafileImage(data)
			: new HeaderWriter4();
	}

	PackedDataBlock(FillRecord record, BinaryReader reader) throws Exception
	{
		this.name = record.getName();
		this.idPrimary = record.getValueA();
		this.idSecondary = record.getValueB();
		this.payload = StringSerializer.readString(reader);
		// After the payload come one byte that is read and ignored, then a visibility byte where 0
		// means visible, then the body. write mirrors this with a 0 byte, then 0 or 2.
		reader.readByte();
		this.visible = reader.readByte() == 0;
		this.writer = ElementWriter4.readFrom(reader);
	}

	@Override
	final void write(BinaryOutput out) throws Exception
	{
		FillRecord record = new FillRecord(2, this.name, this.idPrimary, this.idSecondary);

		record.writeTo(out);
		StringSerializer.writeString(out, this.payload);
		out.writeByte(0);
		out.writeByte((this.visible ? 0 : 2));
		this.writer.save(out);
	}

	@Override
	final int getRecordType()
	{
		return 2;
	}

	final String getIdPrimary()
	{
		return this.idPrimary;
	}

	final String getIdSecondary()
	{
		return this.idSecondary;
	}
}
