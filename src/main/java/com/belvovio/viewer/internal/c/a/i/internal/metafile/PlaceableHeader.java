package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.io5.BinaryReader;

/**
 * Defines a placeable WMF header that specifies the scaling factor for the aspect ratio and the position of the
 * metafile on the output device.
 * <p>
 * The header is 22 bytes long.
 */
public class PlaceableHeader
{

	/** The 32-bit key. */
	private long key;
	/** not used */
	private short handle;
	/** The x-coordinate of the upper-left corner of the bounding rectangle. */
	private short left;
	/** The y-coordinate of the upper-left corner of the bounding rectangle. */
	private short top;
	/** The x-coordinate of the lower-right corner of the bounding rectangle. */
	private short right;
	/** The y-coordinate of the lower-right corner of the bounding rectangle. */
	private short bottom;
	/** Number of units per inch. */
	private short unitsPerInch;
	/** not used. */
	private long reserved;
	/** XOR of all words in the header. */
	private short checksum;

	/**
	 * Read the placeable header.
	 * 
	 * @param reader Binary reader with data at current position.
	 */
	public void read(BinaryReader reader)
	{
		// Field order follows the 22-byte layout: 4 + 6 * 2 + 4 + 2 bytes.
		key = reader.readUInt32();
		handle = reader.readInt16();
		left = reader.readInt16();
		top = reader.readInt16();
		right = reader.readInt16();
		bottom = reader.readInt16();
		unitsPerInch = reader.readInt16();
		reserved = reader.readUInt32();
		checksum = reader.readInt16();
		validateChecksum();
	}

	private void validateChecksum()
	{
		short value = 0;
		// Each 32-bit field adds both of its 16-bit halves. For example, 0x00010002 adds 0x0002
		// and 0x0001.
		value ^= (short) (key & 0xffff);
		value ^= (short) ((key & 0xffff0000) >> 16);
		value ^= (short) handle;
		value ^= (short) left;
		value ^= (short) top;
		value ^= (short) right;
		value ^= (short) bottom;
		value ^= (short) unitsPerInch;
		value ^= (short) (reserved & 0xffff);
		value ^= (short) ((reserved & 0xffff0000) >> 16);
		// The fields are already assigned when this throws, so a failed read leaves the object
		// partly filled.
		if (value != checksum)
		{
			throw new InvalidOperationException("Metafile checksum is invalid.");
		}
	}

	/** Gets the value indicating that the placeable header is valid. */
	boolean isValid()
	{
		// The differences are computed in int, so they cannot wrap. For example, right 32767 and
		// left -32768 give 65535.
		return right - left > 0 && bottom - top > 0;
	}

	/** Gets the bounds of the metafile. */
	public RectF getBounds()
	{
		// The origin is always 0,0, so only the extent of the header rectangle is kept.
		return new RectF(
				0,
				0,
				(float) right - (float) left,
				(float) bottom - (float) top);
	}

	/** Gets the units per inch. */
	public int getUnitsPerInch()
	{
		// Returned as read; zero or negative values are not rejected.
		return unitsPerInch;
	}
}
