/*
 * Serializes and parses a font record as a fixed sequence of writer and reader calls, so field
 * order matters in both directions. write emits the face name twice, once as a 0x16 string record
 * and once as a 0x3e property in Unicode, then the type, then two length-prefixed blocks holding
 * fontKey and fontName, a raw guid and the flags. readBody reads the key block, optionally skips a
 * 0x16 name record, then reads the name block, a 16-byte guid and the flags.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

class FontRecord2 extends FontBlock
{
	private String fontKey;
	private String fontName;
	private byte[] guid;
	private int flags;

	FontRecord2(String facename)
	{
		super(facename);
	}

	@Override
	void write(BinaryRecordWriter2 writer) throws Exception 
	{
		writer.writeStringRecord((short) 0x16, this.getName());
		CharsetInfo encoding = CharsetInfo.unicode();
		writer.writeEncodedStringProperty((short) 0x3e, encoding, this.getName());
		writer.writeTypeOnly((short) this.getType());
		CharsetInfo encoding2 = writer.getEncoding();
		// The length prefix is 10 plus the byte length of fontKey in the writer's own encoding; a
		// key that encodes to 8 bytes gives 18.
		writer.writeIntValue(10 + encoding2.encode(this.fontKey).length);
		writer.writeDefaultStringRecord(this.fontKey);
		writer.writeIntValue(0);
		writer.writeZeroShortValue((short) 0);
		writer.writeTypeOnly((short) 0x30);
		CharsetInfo info3 = writer.getEncoding();
		// The same scheme with a base of 30, so an 8-byte fontName gives 38.
		writer.writeIntValue(30 + info3.encode(this.fontName).length);
		writer.writeDefaultStringRecord(this.fontName);
		writer.writeIntValue(0);
		writer.writeZeroShortValue((short) 0);
		writer.writeBytes(this.guid);
		writer.writeIntValue(this.flags);
	}

	@Override
	void readBody(BinaryRecordReader2 reader) throws Exception 
	{
		reader.readInt();
		this.fontKey = reader.readString();
		reader.readInt();
		reader.readShort();
		// The name record is read only when the next unsigned short is 0x16, and its result is not
		// kept.
		if (reader.peekUnsignedShort() == 0x16)
		{
			reader.readStringOrDefault(0x16, 0x3e);
		}
		reader.readShort();
		reader.readInt();
		this.fontName = reader.readString();
		reader.readInt();
		reader.readShort();
		// The guid is always read as exactly 16 bytes.
		this.guid = reader.readBytes(0x10);
		this.flags = reader.readInt();
	}

	public int getType()
    {
        return 0x2f;
    }
}
