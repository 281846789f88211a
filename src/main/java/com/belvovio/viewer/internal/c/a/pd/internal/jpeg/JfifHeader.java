/*
 * Models the JFIF APP0 segment: density units, horizontal and vertical density, version and an
 * optional RGB thumbnail. readJfif parses the segment from its length field and returns null when
 * the identifier is not JFIF. writeJfif emits the marker, the length and the fields, and writes
 * the thumbnail as 3 bytes per pixel. setThumbnail and writeJfif apply the same size checks, and
 * readJfif stores a thumbnail without running them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingexceptions.ThumbnailSizeException;

/**
 * Represents Jfif segment.
 * <pre>
 * ffe0                 marker - bytes 0, 1.
 * 0010                 APP0 data length - bytes 2, 3.
 * 4a46494600           zero-terminated string "JFIF" - e.g. 4a 46 49 46 00 - bytes 4--8. Identifies JFIF segment.
 * 0101                 Major/minor version - bytes 9, 10.
 * 0.                   Density units. 0: no units; 1: pixels per inch; 2: pixels per centimeter. - byte 11.
 * 0001                 Horizontal pixel density. - bytes 12, 13.
 * 0001                 Vertical pixel density. - bytes 14, 15.
 * 00.                  Thumbnail width in pixels. - byte 16.
 * 00.                  Thumbnail height in pixels. - byte 17.
 * </pre>
 */
public final class JfifHeader
{
	/**
	 * JFIF identifier string.
	 */
	static final byte[] jfifIdentifier = {0x4a, 0x46, 0x49, 0x46, 0x0};

	/**
	 * Jfif segment version.
	 */
	private short version = 0x0102;

	/**
	 * Image density units: <br />
	 * 0 - no units <br />
	 * 1 - dots per inch <br />
	 * 2 - dots per centimeter.
	 */
	private byte densityUnits;

	/**
	 * Image horizontal resolution.
	 */
	private short xDensity;

	/**
	 * Image vertical resolution.
	 */
	private short yDensity;

	/**
	 * Thumbnail image, optional.
	 */
	private RasterImage4 thumbnail;

	public JfifHeader()
	{
		thumbnail = null;
	}

	public byte getDensityUnits()
	{
		return densityUnits;
	}

	public void setDensityUnits(byte value)
	{
		densityUnits = value;
	}

	public RasterImage4 getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail(RasterImage4 value)
	{
		// Null clears the thumbnail. A non-null image must be at most 255 pixels on each side,
		// because each dimension is stored in a single byte.
		RasterImage4 rasterImage = value;
		if (rasterImage != null)
		{
			if (rasterImage.getHeight() > 255 || rasterImage.getWidth() > 255)
			{
				throw new ThumbnailSizeException("Thumbnail width or height cannot be over 255 pixels.");
			}

			// The 16 header bytes plus 3 bytes per pixel must fit the bound that
			// TypeHelper.convertUnsigned gives for 0xFFFF. A 100 x 100 thumbnail needs 30016
			// bytes.
			if ((rasterImage.getWidth() * rasterImage.getHeight() * 3 + 16) > TypeHelper.convertUnsigned(Integer.valueOf(0xFFFF), 8))
			{
				throw new ThumbnailSizeException("Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
			}
		}
		thumbnail = value;
	}

	/**
	 * ********* Field Access **********************************************
	 */
	public short getVersion()
	{
		return version;
	}

	public void setVersion(short value)
	{
		version = value;
	}

	public short getXDensity()
	{
		return xDensity;
	}

	public void setXDensity(short value)
	{
		xDensity = value;
	}

	public short getYDensity()
	{
		return yDensity;
	}

	public void setYDensity(short value)
	{
		yDensity = value;
	}

	/**
	 * Expects the buffer at the length field. Five identifier bytes are consumed even when they do
	 * not match, and in that case nothing further is read.
	 */
	public static JfifHeader readJfif(InputBuffer b)
	{
		JfifHeader header = null;
		int length;

		int[] tempOut0 = new int[1];
		b.readUInt16(tempOut0);
		length = tempOut0[0];

		byte[] jfif = new byte[5];

		b.readBytes(jfif, 5);
		// Only the first four bytes are decoded, which leaves out the zero terminator.
		String setJfifChars = Encoding2.getUtf8().getString(jfif, 0, jfif.length - 1);

		if (StringHelper.areEqual(setJfifChars, "JFIF"))
		{
			header = new JfifHeader();
			int version;
			int density = 0;
			int densityY = 0;

			int xThumbnail, yThumbnail;

			int[] tempOut1 = new int[1];
			b.readUInt16(tempOut1);
			version = tempOut1[0];

			int[] tempOut2 = new int[1];
			b.readUInt8(tempOut2);
			header.densityUnits = (byte)tempOut2[0];

			int[] tempOut3 = new int[1];
			b.readUInt16(tempOut3);
			density = tempOut3[0];

			int[] tempOut4 = new int[1];
			b.readUInt16(tempOut4);
			densityY = tempOut4[0];

			header.xDensity = (short)(TypeHelper.convertSigned((Object)density, 9));
			header.yDensity = (short)TypeHelper.convertSigned((Object)densityY, 9);

			int[] tempOut5 = new int[1];
			b.readUInt8(tempOut5);
			xThumbnail = tempOut5[0];

			int[] tempOut6 = new int[1];
			b.readUInt8(tempOut6);
			yThumbnail = tempOut6[0];

			//check for thumbnail, and create it if found
			if (yThumbnail != 0 && xThumbnail != 0)
			{
				// A thumbnail is read only when both dimensions are nonzero, and then width *
				// height RGB triples follow.
				int r, g, b2;
				int thsize = yThumbnail * xThumbnail;
				int[] th = new int[thsize];
				for (int i = 0; i < thsize; i++)
				{
					int[] tempOut7 = new int[1];
					b.readUInt8(tempOut7);
					r = tempOut7[0];

					int[] tempOut8 = new int[1];
					b.readUInt8(tempOut8);
					g = tempOut8[0];

					int[] tempOut9 = new int[1];
					b.readUInt8(tempOut9);
					b2 = tempOut9[0];

					// Packs each pixel as 0x00RRGGBB with no alpha, so the bytes 0x12, 0x34, 0x56
					// give 0x123456.
					th[i] = ((r << 16) + (g << 8) + b2);
				}
				header.thumbnail = new JpegImage2(xThumbnail, yThumbnail);
				header.thumbnail.writeRegionAt(new Rectangle2(0, 0, xThumbnail, yThumbnail), th);
			}

			header.version = (short)(TypeHelper.convertSigned((Object)version, 9));
		}

		return header;
	}

	/**
	 * The size checks are repeated here because a thumbnail loaded by readJfif did not pass
	 * through setThumbnail.
	 */
	public static void writeJfif(JfifHeader header, XpsElementVisitor b )
	{
		if (header.thumbnail != null)
		{
			if (header.thumbnail.getHeight() > 255 || header.thumbnail.getWidth() > 255)
			{
				throw new ThumbnailSizeException("Thumbnail width or height cannot be over 255 pixels.");
			}

			if ((header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3 + 16) > TypeHelper.convertUnsigned(Integer.valueOf(0xFFFF), 8))
			{
				throw new ThumbnailSizeException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
			}
		}

		// Writes JPEG marker segment.
		b.writeByte((byte)0xFF);
		b.writeByte((byte)0xE0);

		// Segment length: 16 header bytes plus 3 bytes per thumbnail pixel.
		int length = 16 + (header.thumbnail != null ? (int)header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3 : 0);
		// Without a thumbnail the bytes after the marker are 2 length, 5 identifier, 2 version, 1
		// unit, 4 density and 2 size bytes, which is 16. A 10 x 10 thumbnail makes the length 316.
		b.writeUInt16(TypeHelper.convertUnsigned(Integer.valueOf(length), 9));

		// Zero-terminated identifier "JFIF".
		b.writeByte((byte)0x4a);
		b.writeByte((byte)0x46);
		b.writeByte((byte)0x49);
		b.writeByte((byte)0x46);
		b.writeByte((byte)0x0);

		// Version 1.1
		b.writeByte((byte)0x1);
		b.writeByte((byte)0x1);
		// Density units
		b.writeByte((byte)header.densityUnits);
		// Horizontal and vertical density
		b.writeUInt16(TypeHelper.convertUnsigned(Short.valueOf(header.xDensity), 7));
		b.writeUInt16(TypeHelper.convertUnsigned(Short.valueOf(header.yDensity), 7));

		if (header.thumbnail != null)
		{
			// Write thumbnail width and height
			b.writeByte(TypeHelper.convertByte(Integer.valueOf((int)header.thumbnail.getWidth()), 9));
			b.writeByte(TypeHelper.convertByte(Integer.valueOf((int)header.thumbnail.getHeight()), 9));

			// Alpha is dropped and only the red, green and blue bytes of each pixel are written.
			int[] th = header.getThumbnail().readRegionAt(new Rectangle2(0, 0, header.thumbnail.getWidth(), header.thumbnail.getHeight()));
			for (int i = 0; i < th.length; i++)
			{
				int j = th[i];

				b.writeByte(TypeHelper.convertByte(Integer.valueOf((j >> 16) & 0xFF), 9)); // RED
				b.writeByte(TypeHelper.convertByte(Integer.valueOf((j >> 8) & 0xFF), 9)); // GREEN
				b.writeByte(TypeHelper.convertByte(Integer.valueOf(j & 0xFF), 9)); // BLUE
			}
		}
		else
		{
			// Zero width and height mark the absence of a thumbnail.
			b.writeByte((byte)0x0);
			b.writeByte((byte)0x0);
		}
	}
}
