package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.ext.lib.cad.core.codec.CodecException;

/**
 * Represents the file header of a metafile image.
 */
public class FileHeader extends MetaRecord
{
	/**
	 * Defines the top-left corner of bounding rectangle around image.
	 */
	private Rectangle2 headerStart;

	/**
	 * Defines the bottom-right corner of bounding rectangle around image.
	 */
	private Rectangle2 headerEnd;

	/**
	 * Defines image signature. (read/write)
	 */
	private int signature;

	/**
	 * Defines image version. (read/write)
	 */
	private int version;

	/**
	 * Defines image file size. (read/write)
	 */
	private int fileSize;

	/**
	 * Defines image data offset. (read/write)
	 */
	private int dataOffset;

	/**
	 * Defines image encoder major version. (read/write)
	 */
	private short majorVersion;

	/**
	 * Defines image encoder minor version. (read/write)
	 */
	private short minorVersion;

	/**
	 * Defines image page count. (read/write)
	 */
	private int pageCount;

	private int reserved2;

	private int reserved3;

	private Size2 paletteA;

	private Size2 paletteB;

	/**
	 * Initializes a new instance of the FileHeader class.
	 */
	public FileHeader()
	{
		// These nested objects are created once here and never replaced. Their getters therefore
		// never return null.
		this.headerStart = new Rectangle2();
		this.headerEnd = new Rectangle2();
		this.paletteA = new Size2();
		this.paletteB = new Size2();

		// This is the only version a header ever holds, because setVersion rejects every other
		// value.
		this.version = 0x00010000;
	}

	/**
	 * Defines the top-left corner of bounding rectangle around image. (read-only)
	 */
	public Rectangle2 getHeaderStart()
	{
		return this.headerStart;
	}

	public void copyHeaderStartTo(Rectangle2 value)
	{
		// The stored rectangle is passed as the copyTo target of value. The field object stays the
		// same and only its contents change.
		value.copyTo(this.headerStart);
	}


	/**
	 * Defines the bottom-right corner of bounding rectangle around image. (read-only)
	 */
	public Rectangle2 getHeaderEnd()
	{
		return this.headerEnd;
	}

	public void copyHeaderEndTo(Rectangle2 value)
	{
		value.copyTo(this.headerEnd);
	}


	/**
	 * Defines image signature. (read/write)
	 */
	public int getSignature()
	{
		return this.signature;
	}

	public void setSignature(int value)
	{
		this.signature = value;
	}


	/**
	 * Defines image version. Only the current value may be set.
	 */
	public int getVersion()
	{
		return this.version;
	}

	public void setVersion(int value)
	{
		// Acts only as a check: the current value passes unchanged and anything else throws
		// CodecException.
		if (this.version != value)
		{
			throw new CodecException("Invalid value");
		}
	}


	/**
	 * Defines image file size. (read/write)
	 */
	public int getFileSize()
	{
		return this.fileSize;
	}

	public void setFileSize(int value)
	{
		this.fileSize = value;
	}


	/**
	 * Defines image data offset. (read/write)
	 */
	public int getDataOffset()
	{
		return this.dataOffset;
	}

	public void setDataOffset(int value)
	{
		this.dataOffset = value;
	}


	/**
	 * Defines image encoder major version. (read/write)
	 */
	public short getMajorVersion()
	{
		return this.majorVersion;
	}

	public void setMajorVersion(short value)
	{
		this.majorVersion = value;
	}


	/**
	 * Defines image encoder minor version. (read/write)
	 */
	public short getMinorVersion()
	{
		return this.minorVersion;
	}

	public void setMinorVersion(short value)
	{
		this.minorVersion = value;
	}


	/**
	 * Defines image page count. (read/write)
	 */
	public int getPageCount()
	{
		return this.pageCount;
	}

	public void setPageCount(int value)
	{
		this.pageCount = value;
	}


	public int getReserved2()
	{
		return this.reserved2;
	}

	public void setReserved2(int value)
	{
		this.reserved2 = value;
	}


	public int getReserved3()
	{
		return this.reserved3;
	}

	public void setReserved3(int value)
	{
		this.reserved3 = value;
	}


	public Size2 getPaletteA()
	{
		return this.paletteA;
	}

	public void copyPaletteATo(Size2 value)
	{
		value.copyTo(this.paletteA);
	}


	public Size2 getPaletteB()
	{
		return this.paletteB;
	}

	public void copyPaletteBTo(Size2 value)
	{
		value.copyTo(this.paletteB);
	}


	/**
	 * Indicates <b>true</b> if image has valid header signature.
	 */
	public boolean isSignatureValid()
	{
		// The signature defaults to 0, so a header whose signature was never set reports invalid.
		return this.signature == 1179469088;
	}
}
