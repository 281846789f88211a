/*
 * Reads values from a binary property stream and stores them in a PropertySink keyed by property
 * id. The caller sets the flags mask first; each flag-taking helper reads nothing when its bit is
 * clear. Alignment is measured from the stream position at construction. Integer and binary values
 * are converted by property id before being stored, and readGuidDispatch hands the stream to a
 * record reader chosen by a 16-byte GUID.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;

import java.util.ArrayList;

final class PropertyStreamWriter
{
	private BinaryReader stream;
	private int alignmentOrigin;
	private PropertySink propertySink;
	/**
	 * Presence bit mask that the flag-taking readers test; it must be set before they are called.
	 */
	int flags;
	/**
	 * Index 0 dispatches to TextStyleRecord and index 1 to FontRecord in readGuidDispatch.
	 */
	private static final NameIndex guidTable = new NameIndex("0be35203-8f91-11ce-9de3-00aa004bb851",
			"afc20920-da4e-11ce-b943-00aa006887b4");

	PropertyStreamWriter(BinaryReader reader, PropertySink sink) throws Exception
	{
		// Stored so alignTo counts padding from this reader's start rather than from the start of
		// the stream.
		this.alignmentOrigin = (int) reader.baseStream().position();
		this.stream = reader;
		this.propertySink = sink;
	}

	final void writeIfFlagged(int flag, int size, int propertyId) throws Exception
	{
		if ((this.flags & flag) != 0)
		{
			this.writeIntProperty(propertyId, this.readInt(flag, size));
		}
	}

	final int readInt(int flag, int size) throws Exception
	{
		// A clear flag returns 0 without consuming bytes.
		if ((this.flags & flag) == 0)
			return 0;
		this.alignTo(size);
		byte[] bytes = new byte[4];
		// The size bytes are copied into a zero-filled 4-byte buffer and read little-endian, so a
		// size of 2 with bytes 0x34 0x12 gives 4660; a size above 4 makes arraycopy throw.
		System.arraycopy(this.stream.readBytes(size), 0, bytes, 0, size);
		return ArchiveUtil.readIntLE(bytes, 0);
	}

	final void skipValue(int flag, int size) throws Exception
	{
		if ((this.flags & flag) == 0)
			return;
		this.alignTo(size);
		this.stream.baseStream().seek(size, 1);
	}

	final void writeStringIfFlagged(int flag, int size, int propertyId) throws Exception
	{
		String str;
		if ((str = this.readString(flag, size)) != null)
			this.writeStringProperty(propertyId, str);
	}

	private String readString(int flag, int size) throws Exception
	{
		// Strings are always aligned to 4, whatever their encoded length word says.
		if ((this.flags & flag) == 0)
			return null;
		this.alignTo(4);
		return decodeString(this.stream, size);
	}

	final void writeBytesIfFlagged(int flag, int size, int propertyId) throws Exception
	{
		if ((this.flags & flag) == 0)
			return;
		this.alignTo(4);
		this.writeBinaryProperty(propertyId, this.stream.readBytes(8));
	}

	// Skips padding so the position, counted from where this reader started, is a multiple of the alignment.
	final void alignTo(int alignment) throws Exception
	{
		// With the origin at 100, position 106 and alignment 4, the offset is 6, the remainder 2,
		// and 2 padding bytes are consumed.
		int offset = (int) this.stream.baseStream().position() - this.alignmentOrigin;
		int remainder;
		if ((remainder = offset % alignment) == 0 || alignment == 1)
			return;
		this.stream.readBytes(alignment - remainder);
	}

	// The high bit of the value selects Unicode; the low 28 bits give the byte count.
	private static String decodeString(BinaryReader reader, int value) throws Exception
	{
		boolean unicode = (value & 0x80000000L) != 0;
		byte[] data = reader.readBytes((int) (value & 0xfffffff));
		if (unicode)
			return CharsetInfo.getUnicode().decode(data);
		return CharsetInfo.getAnsi().decode(data);
	}

	final ArrayList<String> readStringList(int flag, int length) throws Exception
	{
		ArrayList<String> list = new ArrayList<String>();
		// The length is treated as unsigned; each entry is a 4-byte length word, the string data,
		// then padding up to a multiple of 4.
		long endPos = this.stream.baseStream().position() + (length & 0xffffffffL);
		while (endPos > this.stream.baseStream().position())
		{
			int size = this.readInt(flag, 4);
			String str = readString(flag, size);
			this.alignTo(4);
			list.add(str);
		}
		return list;
	}

	final void readGuidAndFont(int propertyId) throws Exception
	{
		ArchiveOptions2 guidReader;
		// The 16-byte GUID is parsed against the font class id before the padding and
		// size-prefixed data are read; the data is stored raw.
		ArchiveOptions2.parse(guidReader = new ArchiveOptions2(this.stream.readBytes(16)),
				Format4CharMap.fontClassId);
		this.stream.skipPadding();
		int dataSize = this.stream.readSize();
		byte[] fontData = this.stream.readBytes(dataSize);
		this.propertySink.put(propertyId, fontData);
	}

	final void readGuidDispatch() throws Exception
	{
		String guid = new ArchiveOptions2(this.stream.readBytes(16)).toString();
		switch (guidTable.indexOf(guid))
		{
			case 0:
				TextStyleRecord.read(this.stream, this.propertySink);
				return;
			case 1:
				FontRecord.read(this.stream, this.propertySink);
				return;
			default:
				// Any GUID not in guidTable throws.
				throw new IllegalStateException(StringUtil.format("Invalid GuidAndFont GUID: {0}", new Object[] { guid }));
		}
	}

	private void writeIntProperty(int propertyId, int raw)
	{
		switch (propertyId)
		{
			case 31010:
			case 31020:
			case 31040:
			case 31045:
			case 31055:
			case 31080:
			case 31085:
			case 31125:
			case 31135:
			case 31190:
			case 31205:
			case 31215:
			case 31230:
			case 31235:
			case 31275:
			case 31290:
			case 31335:
			case 31340:
			case 31625:
			case 31710:
			case 31720:
			case 31735:
			case 31740:
				this.propertySink.put(propertyId, (int) raw);
				return;
			case 31000:
			case 31005:
			case 31050:
				// These three ids are stored as colors built from the raw int.
				this.propertySink.put(propertyId, RgbColor.fromRaw((int) raw));
				return;
			case 31065:
				// Stored as a char, which keeps only the low 16 bits.
				this.propertySink.put(propertyId, (char) (int) raw);
				return;
			case 31160:
			case 31165:
			case 31170:
			case 31175:
			case 31180:
			case 31185:
			case 31195:
			case 31225:
			case 31265:
			case 31270:
			case 31285:
			case 31330:
			case 31700:
			case 31725:
			case 31730:
				this.propertySink.put(propertyId, (int) raw);
				return;
		}
		// Every other id is stored as the plain int.
		this.propertySink.put(propertyId, raw);
	}

	private void writeStringProperty(int propertyId, String value)
	{
		switch (propertyId)
		{
			case 31015:
			case 31030:
			case 31155:
			case 31600:
				this.propertySink.put(propertyId, value);
				return;
		}
		// Every id, listed or not, is stored as the plain string.
		this.propertySink.put(propertyId, value);
	}

	private void writeBinaryProperty(int propertyId, byte[] bytes)
	{
		switch (propertyId)
		{
			case 31025:
			case 31255:
				// Two ids per branch are decoded into Size3 or Insets2; other ids keep the raw
				// bytes.
				this.propertySink.put(propertyId, Size3.fromBytes(bytes));
				return;
			case 31026:
			case 31260:
				this.propertySink.put(propertyId, Insets2.fromBytes(bytes));
				return;
		}
		this.propertySink.put(propertyId, bytes);
	}
}
