/*
 * Reads binary DXF group records from an offset stream. Each record is a group code followed by a
 * value whose size and form depend on the code's type, as reported by DataValueFactory. readRecord
 * throws when data runs out or a code can't be handled, while tryReadRecord returns null in those
 * cases. Both share one scratch buffer, the current group code and a pending flag. Reading a
 * chunked binary value also consumes the group code after it, and the flag makes the next call
 * reuse that code instead of reading a new one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.EntityFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TextDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagingexceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class DwgStreamReader implements CodeReader
{
	/**
	 * Scratch space for fixed-size values, group codes and binary chunks; every read overwrites it
	 * from index 0.
	 */
	private final byte[] buffer = new byte[127];
	private final OffsetStream stream;
	private final EntityFilter header;
	/**
	 * Group code of the current record; it is kept between calls while pendingRecord is true.
	 */
	protected int groupCode;

	/**
	 * True when the binary-chunk loop has already read the next record's group code into
	 * groupCode.
	 */
	private boolean pendingRecord;
	private int codePage;

	public DwgStreamReader(OffsetStream stream, EntityFilter header)
	{
		this.stream = stream;
		this.codePage = header.getCodePage();
		this.header = header;
	}

	@Override
	public final int getStreamKind()
	{
		return 1;
	}

	@Override
	public final void resetToStart()
	{
		// skip the first 22 bytes
		stream.seek(22L, 0);
	}

	@Override
	public final CodeValue readRecord()
	{
		if (!pendingRecord)
		{
			readGroupCode();
		}
		else
		{
			pendingRecord = false;
		}
		int vr = DataValueFactory.getVrCodeForTag(groupCode);
		int kind = DataValueFactory.getVrKind(vr);
		int length;
		switch (kind)
		{
			case 1:
				length = 1;
				readBytes(length);
				return new ByteArrayValue(kind, groupCode, buffer, length);
			case 4:
				length = 2;
				readBytes(length);
				return new ByteArrayValue(kind, groupCode, buffer, length);
			case 3:
				length = 4;
				readBytes(length);
				return new ByteArrayValue(kind, groupCode, buffer, length);
			case 2:
			case 6:
				length = 8;
				readBytes(length);
				return new ByteArrayValue(kind, groupCode, buffer, length);
			case 5:
				switch (vr)
				{
					case 1:
					case 2:
					case 3:
					case 4:
					case 6:
					case 8:
						String value = readText();
						return new ByteArrayValue(kind, groupCode, value);
					case 7:
						throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("The comment group, 999, is not used in binary DXF files.");
				}
				break;
			case 7:
				{
					if (vr == 5)
					{
						// binary data continues while the same group code repeats
						int code = groupCode;
						MemoryStream2 array = new MemoryStream2();
						try
						{
							// Each chunk is one length byte followed by that many bytes. The loop
							// stops at the first group code that differs, and that code belongs to
							// the next record. For example, one group code repeated for chunks of
							// 3 and 2 bytes, then a different code, yields one 5-byte value and
							// leaves the different code pending.
							do
							{
								length = readByteOrFail();
								readBytes(length);
								array.write(buffer, 0, length);
								readGroupCode();
							}
							while (groupCode == code);
							pendingRecord = true;
							byte[] bytes = array.toArray();
							return new ByteArrayValue(kind, code, bytes, bytes.length);
						}
						finally
						{
							// The memory stream is disposed on every exit, including when a read
							// throws part-way.
							array.dispose();
						}
					}

					break;
				}
		}

		throw new ImagingException(StringUtils.format("Can`t read a {0} code value", new Object[] {Integer.valueOf(groupCode)}));
	}

	@Override
	public final CodeValue tryReadRecord()
	{
		if (!pendingRecord)
		{
			if (!tryReadGroupCode())
				return null;
		}
		else
		{
			pendingRecord = false;
		}
		int vr = DataValueFactory.getVrCodeForTag(groupCode);
		int kind = DataValueFactory.getVrKind(vr);
		int length;
		switch (kind)
		{
			case 1:
				length = 1;
				if (!tryReadBytes(length))
					return null;
				return new ByteArrayValue(kind, groupCode, buffer, length);

			case 4:
				length = 2;
				if (!tryReadBytes(length))
					return null;
				return new ByteArrayValue(kind, groupCode, buffer, length);

			case 3:
				length = 4;
				if (!tryReadBytes(length))
					return null;
				return new ByteArrayValue(kind, groupCode, buffer, length);

			case 2:
			case 6:
				length = 8;
				if (!tryReadBytes(length))
					return null;
				return new ByteArrayValue(kind, groupCode, buffer, length);

			case 5:
				switch (vr)
				{
					case 1:
					case 2:
					case 3:
					case 4:
					case 6:
					case 8:
						{
							String value = tryReadText();
							if (value == null)
								return null;
							return new ByteArrayValue(kind, groupCode, value);
						}

					case 7:
						return null;
				}
				break;

			case 7:
				if (vr == 5)
				{
					int code = groupCode;
					MemoryStream2 array = new MemoryStream2();
					try
					{
						do
						{
							if (!tryReadBytes(1))
								return null;
							// Masking keeps the chunk length unsigned, 0..255.
							length = buffer[0] & 0xff;
							if (!tryReadBytes(length))
								return null;
							array.write(buffer, 0, length);
							if (!tryReadGroupCode())
								return null;
						}
						while (groupCode == code);
						pendingRecord = true;
						byte[] bytes = array.toArray();
						return new ByteArrayValue(kind, code, bytes, bytes.length);
					}
					finally
					{
						array.dispose();
					}
				}
				break;
		}

		return null;
	}

	/**
	 * The constructor takes the starting code page from the header, so a header code page of 45 is
	 * never replaced either.
	 */
	@Override
	public final void setCodePage(int value)
	{
		// code page 45 is kept once set
		if (codePage != 45)
		{
			codePage = value;
		}
	}

	protected void readGroupCode()
	{
		groupCode = readShort();
		// a low byte of 0xFF marks an extended group code
		if ((groupCode & 0xff) == 255)
		{
			// For an extended code, the low byte is dropped and the next stream byte becomes the
			// high byte. For example, a 16-bit value 0x03FF followed by byte 0x04 gives 0x03 |
			// 0x0400 = 0x0403, which is 1027.
			int hi = readByteOrFail();
			groupCode = groupCode >> 8;
			groupCode |= hi << 8;
		}
	}

	/**
	 * Returns 0..255 and turns the stream's end marker of -1 into an EndOfStreamException.
	 */
	protected final int readByteOrFail()
	{
		int rCode = stream.readByte();
		if (rCode == -1)
		{
			throw new EndOfStreamException();
		}
		return rCode;
	}

	protected final short readShort()
	{
		readBytes(2);
		return BitConverter2.DEFAULT.readInt16(buffer, 0);
	}

	private boolean tryReadGroupCode()
	{
		if (!tryReadBytes(2))
			return false;
		// Applies the same extended-code rule as readGroupCode, but a short read returns false
		// instead of throwing.
		groupCode = ByteConverter2.readInt16(buffer, 0);
		if ((groupCode & 0xff) == 255)
		{
			if (!tryReadBytes(1))
				return false;
			int hi = buffer[0] & 0xff;
			groupCode = groupCode >> 8;
			groupCode |= hi << 8;
		}

		return true;
	}

	/**
	 * Throws when fewer than length bytes arrive, and the message gives the shortfall. For
	 * example, 5 bytes of 8 is reported as "Can't read 3 bytes."
	 */
	private void readBytes(int length)
	{
		int c = stream.read(buffer, 0, length);
		if (c != length)
		{
			throw new EndOfStreamException(StringUtils.format("Can't read {0} bytes.", new Object[] {Integer.valueOf(length - c)}));
		}
	}

	private boolean tryReadBytes(int length)
	{
		int c = stream.read(buffer, 0, length);
		return c == length;
	}

	/**
	 * Collects bytes up to a zero terminator, which is consumed but not kept, and reaching the
	 * stream end first throws. The bytes are decoded with the current code page plus the header's
	 * primary, secondary and fallback code pages.
	 */
	private String readText()
	{
		ByteSink array = new ByteSink();
		int b = stream.readByte();
		while (b != 0)
		{
			if (b == -1)
			{
				throw new EndOfStreamException("Can't read 1 byte.");
			}
			array.write((byte)b);
			b = stream.readByte();
		}
		return TextDecoder.decode(array.toArray(), codePage, header.getPrimaryCodePage(),
			header.getSecondaryCodePage(), header.getFallbackCodePage());
	}

	/**
	 * Same as readText, but returns null when the stream ends before the terminator.
	 */
	private String tryReadText()
	{
		ByteSink array = new ByteSink();
		int b = stream.readByte();
		while (b != 0)
		{
			if (b == -1)
			{
				return null;
			}
			array.write((byte)b);
			b = stream.readByte();
		}
		return TextDecoder.decode(array.toArray(), codePage, header.getPrimaryCodePage(),
			header.getSecondaryCodePage(), header.getFallbackCodePage());
	}
}
