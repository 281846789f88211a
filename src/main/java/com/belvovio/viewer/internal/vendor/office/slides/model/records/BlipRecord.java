package com.belvovio.viewer.internal.vendor.office.slides.model.records;

import com.belvovio.viewer.internal.vendor.office.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.vendor.office.slides.model.lang.TypeCast;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BlipRecord extends BinaryBase
{
	private byte blipType;

	private byte compression;

	private byte[] uid;

	private int dataSize;

	private long uncompressedSize; //UInt32

	private long refCount; //UInt32

	private long offset; //UInt32

	private byte marker;

	private byte nameLength;

	private byte tagByte;

	private byte padding;

	private BinaryRecord embeddedRecord;

	public BlipRecord()
	{
		super(61447, (byte) 2);
	}

	/**
	 * Sets the blip type.
	 *
	 */
	public final void setBlipType(byte value)
	{
		blipType = value;
	}

	public final void setCompression(byte value)
	{
		compression = value;
	}

	public final byte[] getUid()
	{
		return uid;
	}

	public final void setUid(byte[] value)
	{
		uid = value;
	}

	/**
	 * Gets the data size of this blip record.
	 *
	 */
	public final int getUnsignedDataSize()
	{
		return CommonUtil.unsignedInt(dataSize);
	}

	/**
	 * Sets the size of the data.
	 *
	 */
	public final void setDataSize(int value)
	{
		dataSize = value;
	}

	/**
	 * Gets the primary size.
	 *
	 */
	public final long getPrimarySize()
	{
		return uncompressedSize;
	}

	/**
	 * Sets the primary size.
	 *
	 */
	public final void setPrimarySize(long value)
	{
		uncompressedSize = value;
	}

	/**
	 * Sets the size of the secondary.
	 *
	 */
	public final void setSecondarySize(long value)
	{
		// The secondary size is stored in refCount, which is written as the second UInt32 after
		// dataSize.
		refCount = value;
	}

	/**
	 * Gets the offset.
	 *
	 */
	public final long getOffset()
	{
		return offset;
	}

	/**
	 * Sets the offset.
	 *
	 */
	public final void setOffset(long value)
	{
		offset = value;
	}

	@Override
	protected void readBody(BinaryReader reader)
	{
		// The field order here must match writeBody byte for byte, or a round trip shifts every
		// later field.
		blipType = reader.readByte();
		compression = reader.readByte();
		//Read the 16-byte uid
		uid = reader.readBytes(16);

		dataSize = reader.readUInt16();
		uncompressedSize = reader.readUInt32();
		refCount = reader.readUInt32();
		offset = reader.readUInt32();
		marker = reader.readByte();
		nameLength = reader.readByte();
		tagByte = reader.readByte();
		padding = reader.readByte();

		// Names are not handled, so any non-zero length aborts the read. The unsigned test also
		// catches lengths 128 to 255.
		if ((nameLength & 0xFF) > 0)
		{
			throw new InvalidStateException("Found a BLIP with a name and this is not yet supported.");
		}

		//A record longer than the fixed 36-byte part carries an embedded record
		if (getHeader().getLength() > 36)
		{
			// The embedded record is read from the same reader, directly after the fixed fields.
			embeddedRecord = TypeCast.asType(RecordFactory.readRecord(reader), BinaryRecord.class);
		}
	}

	@Override
	public void writeBody(RecordWriter writer)
	{
		if (embeddedRecord != null)
		{
			// The size is recomputed from the embedded record's data plus its 8-byte header before
			// anything is written. For example, 100 bytes of data gives 108.
			uncompressedSize = (embeddedRecord.getDataSize() + 8) & 0xFFFFFFFFL;
		}
		writer.writeByte(blipType);
		writer.writeByte(compression);
		writer.writeBytes(uid);
		// dataSize is held as an int but written back as an unsigned 16-bit value.
		writer.writeUInt16(dataSize & 0xFFFF);
		writer.writeUInt32(uncompressedSize & 0xFFFFFFFFL);
		writer.writeUInt32(refCount & 0xFFFFFFFFL);
		writer.writeUInt32(offset & 0xFFFFFFFFL);
		writer.writeByte(marker);
		writer.writeByte(nameLength);
		writer.writeByte(tagByte);
		writer.writeByte(padding);
		if (embeddedRecord != null)
		{
			embeddedRecord.write(writer);
		}
	}

	@Override
	public int getDataSize()
	{
		// uid is null until it is read or set, so calling this earlier throws a
		// NullPointerException.
		int dataSize = 2 + uid.length + 18;
		// An embedded record adds its data size plus an 8-byte header. For example, 100 bytes of
		// data adds 108.
		if (embeddedRecord != null)
		{
			//Embedded record header
			dataSize += embeddedRecord.getDataSize() + 8;
		}

		return dataSize;
	}
}
