/*
 * Holds a text record with 16-bit fields, either parsed from bytes or built from a Java string
 * encoded with a given charset.
 */
package com.belvovio.viewer.internal.drawing.style2;

import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmapflags.ImageFlags;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class TextRecord extends TextRecordBase
{
	public TextRecord()
	{
	}

	public int parse(byte[] rgBits, int offset, int offs0) throws ViewerException
	{
		final int offs1 = offset;
		// The y coordinate is stored first, then x.
		this.location = new Point(ByteReader.readShort(rgBits, offset + 2), ByteReader.readShort(rgBits, offset));
		offset += 4;

		final short length = ByteReader.readShort(rgBits, offset); offset += 2;
		flags = ByteReader.readShort(rgBits, offset); offset += 2;
		// Bounds are present only when either flag bit is set; otherwise the string follows the
		// flags directly.
		if ((flags & (ImageFlags.flagPlanar | ImageFlags.flagAlphaPresent)) != 0)
		{
			bounds = ByteReader.readShortRectangle(rgBits, offset); offset += 8;
		}
		data = copyBytes(rgBits, offset, length);

		// The string is padded to an even size: length 5 advances 6 bytes.
		offset += (length + 1) / 2 * 2;
		// Here offs0 marks the record's end. Spacing is read only while at least two bytes remain,
		// with at most one entry per character; e.g. 6 bytes left at length 5 gives 3 entries.
		if (offset < offs0 - 1)
		{
			spacing = new int[Math.min(length, (offs0 - offset) / 2)];

			for (int i = 0; i < spacing.length; i++, offset += 2)
				spacing[i] = ByteReader.readShort(rgBits, offset);
		}

		return offset - offs1;
	}

	/**
	 * Encoded bytes go into data; flags stay 0 and bounds stay null.
	 */
	public TextRecord(String text, Charset charset, Point location)
	{
		ByteBuffer bb = charset.encode(text);
		this.data = new byte[bb.remaining()];
		bb.get(this.data);

		this.location = location;
		this.text = text;
	}
	
	public TextRecord(String text, Charset charset, Rectangle bounds)
	{
		this(text, charset, bounds, null);
	}
	
	/**
	 * Constructor
	 * @param text Text
	 * @param charset text string encoding
	 * @param bounds Bounds
	 * @param spacing per-character spacing, used only when it has one entry per character
	 */
	public TextRecord(String text, Charset charset, Rectangle bounds, int[] spacing)
	{
		ByteBuffer bb = charset.encode(text);
		this.data = new byte[bb.remaining()];
		bb.get(this.data);

		this.location = bounds.getLocation();
		this.bounds = bounds;
		// The planar flag is one of the bits that makes parse expect bounds.
		this.flags = ImageFlags.flagPlanar;
		this.text = text;
		if (spacing != null && text.toCharArray().length == spacing.length)
			this.spacing = spacing.clone();
	}
	
}
