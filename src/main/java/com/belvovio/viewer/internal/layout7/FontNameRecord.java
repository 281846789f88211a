package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

/*
 * Represents a record providing Font name.
 */
final class FontNameRecord extends FontBlock
{
	private String fontName;

	FontNameRecord(String name)
	{
		super(name);
	}

	/*
	 * Requests to write structure of the object
	 */
	@Override
	final void write(BinaryRecordWriter2 writer) throws Exception
	{
		writer.writeStringRecord((short) 22, this.getName());
		writer.writeEncodedStringProperty((short) 62, 
			CharsetInfo.getDefaultCharset(), this.getName());
		writer.writeTypeOnly((short) this.getRecordType());

		byte[] bytes = writer.getEncoding().getBytes(this.getFontName());
		// The body length is the encoded name bytes plus 10. A 5-byte name gives 15.
		writer.writeIntValue(10 + bytes.length);

		// Write font name
		writer.writeDefaultStringRecord(this.getFontName());

		// These trailing zero values are read back and discarded by readBody.
		writer.writeIntValue(0);
		writer.writeZeroShortValue((short) 0);
	}

	/*
	 * Requests to read body of the object
	 */
	@Override
	final void readBody(BinaryRecordReader reader) throws Exception
	{
		// Reads mirror write after the type: length, name, an int, then a short.
		reader.readInt();

		// Read font name
		this.fontName = reader.readString();

		reader.readInt();

		reader.readShort();
	}

	public final int getRecordType()
	{
		return 13;
	}

	public final String getFontName()
	{
		return fontName;
	}
}
