package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.PartSource;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Provides access to CompObj OLE record that represents OLE class identifier
 * and user type name.
 */
final class CompObjRecord extends OleEntry
{
	private ArchiveOptions2 clsid = ArchiveOptions2.DEFAULT;
	private String ansiUserType;
	private PageNumbering clipboardFormat;
	private String unicodeUserType;
	private String unicodeName;

	/**
	 * Reads the CompObj entry from the source; returns null if it is missing
	 * or cannot be read.
	 */
	static CompObjRecord read(PartSource source) throws Exception
	{
		try
		{
			if (source.hasEntry("\u0001CompObj"))
			{
				return new CompObjRecord(new BinaryReader(source.openEntry("\u0001CompObj")));
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	CompObjRecord()
	{
	}

	private CompObjRecord(BinaryReader stream) throws Exception
	{
		stream.readInt();
		stream.readInt();
		stream.readBytes(4);
		this.clsid = new ArchiveOptions2(stream.readBytes(16));
		ansiUserType = OleStrings.read(stream);
		clipboardFormat = PageNumbering.read(stream, false);
		unicodeUserType = OleStrings.read(stream);

		if (ArchiveUtil.hasSignature(stream, 4))
		{
			if (stream.readInt() == 0x71B239F4)
			{
				NodeHelper.readString(stream);
				PageNumbering.read(stream, true);
				unicodeName = NodeHelper.readString(stream);
			}
		}
	}

	/**
	 * Write CompObj entry to the specified stream.
	 */
	@Override
	protected final void writeTo(BinaryOutput stream) throws Exception
	{
		stream.writeValue(-131071);
		stream.writeInt(2563);
		stream.writeValue(-1);
		stream.writeBytes(clsid.toByteArray());
		OleStrings.write(stream, ansiUserType);
		(clipboardFormat == null ? new PageNumbering("") : clipboardFormat).write(stream, false);
		OleStrings.write(stream, unicodeUserType);
		stream.writeInt(0x71B239F4);
		stream.writeInt(0);
		stream.writeInt(0);
		stream.writeInt(0);
	}

	/**
	 * Entry name
	 */
	@Override
	protected final String getName()
	{
		return "\u0001CompObj";
	}

	final void setAnsiUserType(String value)
	{
		ansiUserType = value;
	}

	final ArchiveOptions2 getClsid()
	{
		return clsid;
	}

	final void setClsid(ArchiveOptions2 value)
	{
		clsid = value;
	}

	/**
	 * Returns the user type name.
	 */
	final String getUserType()
	{
		return StringUtils.isNullOrEmpty(unicodeUserType) ? unicodeName : unicodeUserType;
	}

	final void setUnicodeUserType(String value)
	{
		unicodeUserType = value;
	}

	/**
	 * the clipboard format for the object.
	 */
	final void setClipboardFormat(PageNumbering value)
	{
		clipboardFormat = value;
	}
}
