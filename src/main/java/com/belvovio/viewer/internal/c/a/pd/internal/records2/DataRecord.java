/*
 * Describes a stored data block as a 32-bit offset, a 16-bit flags word, a format word carrying
 * two booleans and a 32-bit size, read and written in that order. saveStream copies an attached
 * stream into the output and records in offset where the copy began. writeBinary therefore emits
 * that position only if saveStream ran first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class DataRecord extends AbstractMlWriter
{
	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long value)
	{
		offset = value;
	}

	public short getFlags()
	{
		return flags;
	}

	public void setFlags(short value)
	{
		flags = value;
	}

	public boolean isCompressed()
	{
		return compressed;
	}

	public void setCompressed(boolean value)
	{
		compressed = value;
	}

	public boolean isEncrypted()
	{
		return encrypted;
	}

	public void setEncrypted(boolean value)
	{
		encrypted = value;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long value)
	{
		size = value;
	}

	private long offset;
	private short flags;
	private boolean compressed;
	private boolean encrypted;
	private long size;

	@Override
	protected void writeText(BinaryReader reader)
	{
		setOffset(BitConverter2.readUInt32(reader));
		setFlags(reader.readInt16());
		short format = reader.readInt16();
		// Only bit 0 (compressed) and bit 1 (encrypted) are kept. A format word of 0x0003 sets
		// both, and any other bits are lost and written back as zero.
		setCompressed((format & 0x0001) == 1);
		setEncrypted((format & 0x0002) == 2);
		setSize(BitConverter2.readUInt32(reader));
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		BitConverter2.writeUInt32(writer, getOffset());
		BitConverter2.writeUInt16(writer, getFlags());
		writer.write((short) ((isCompressed() ? 0x0001 : 0x0000) | (isEncrypted() ? 0x0002 : 0x0000)));
		BitConverter2.writeUInt32(writer, getSize());
	}

	/**
	 * Data copied out by saveStream; while it is null, saveStream leaves offset unchanged and
	 * writes nothing.
	 */
	public Stream stream = null;

	public void saveStream(BinaryWriter writer)
	{
		if (stream != null)
		{
			// The offset is the base stream position just before copying; size is not updated
			// here.
			setOffset(writer.getBaseStream().getPosition());
			TextUtils.copy(this.stream, writer.getBaseStream());
		}
	}
}
