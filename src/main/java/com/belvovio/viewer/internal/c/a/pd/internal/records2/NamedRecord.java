/*
 * Holds a name, a revision and a checksum behind a 32-bit size prefix. writeText reads the name in
 * 2-byte units until it meets a terminator or a bound derived from size. It then checks a fixed
 * 16-byte identifier and reads the revision and checksum, stopping early whenever the bound is
 * reached. writeBinary first builds the terminated name, the identifier, the revision and the
 * checksum in a memory buffer, so the size prefix can be computed from the buffer length before
 * anything reaches the output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * NamedRecord
 */
public class NamedRecord extends AbstractMlWriter
{

	public long getChecksum()
	{
		return checksum;
	}

	public void setChecksum(long value)
	{
		checksum = value;
	}

	private long checksum;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}

	private String name;

	@Override
	protected void writeText(BinaryReader reader)
	{
		size = reader.readUInt32();
		TextBuilder sb = new TextBuilder();
		int index = 0;
		// read (size) length byte, string always aligned by 2 byte
		for (;;)
		{
			String ch = Encoding2.getInstance().decode(reader.readBytes(2));
			index += 2;
			// Neither the terminator nor the unit that reaches the bound is appended, so a name
			// that was read never includes the terminator.
			if ("\0".equals(ch) || index >= TypeHelper.alignedSize(size, 10))
			{
				break;
			}
			sb.append(ch);
		}
		setName(sb.toString());
		if (index >= TypeHelper.alignedSize(size, 10))
		{
			// An early return here or below leaves revision and checksum at their previous values.
			return;
		}

		if (!new ByteSource(reader.readBytes(16)).equals(identifier.getBytes()))
		{
			// Any other 16 bytes after the name cause the record to be rejected.
			throw new ArgumentException3();
		}
		index += 16;
		if (index >= TypeHelper.alignedSize(size, 10))
		{
			return;
		}

		revision = reader.readUInt32();
		index += 4;
		if (index >= TypeHelper.alignedSize(size, 10))
		{
			return;
		}

		checksum = reader.readUInt32();
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		MemoryStream2 content = new MemoryStream2();
		BinaryWriter contentWriter = new BinaryWriter(content);

		if (!StringHelper.endsWith(name , "\0"))
		{
			// This changes the field itself, so after a write getName returns the terminated name,
			// unlike after a read.
			name = StringHelper.concat(name , TypeHelper.charToString('\0'));
		}
		contentWriter.write(Encoding2.getInstance().encode(name));

		contentWriter.write(identifier.getData());
		contentWriter.write((int) revision);
		contentWriter.write((int) checksum);

		contentWriter.flush();
		byte[] data = content.toArray();

		size = TypeHelper.alignedSize(data.length, 9);
		writer.write((int) size);
		writer.write(data);
	}
	private long size;

	private ByteSource identifier = new ByteSource(0xf4815879L,0x1d3b,0x487f, (short)0xaf, (short)0x2c, (short)0x82, (short)0x5d, (short)0xc4, (short)0x85, (short)0x27, (short)0x63);

	private long revision;
}
