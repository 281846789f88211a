/*
 * Builds the OS/2 variant of the bitmap information header from raw bytes. The base constructor
 * reads the common fields, and this constructor reads eight more fields only when the array is
 * long enough.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

/** 
 The OS/2 BITMAP header class.
*/
public class OS2BitmapHeader extends BitmapInfoHeader
{
	private int units;
	private int reserved;
	private int recording;
	private int rendering;

	private int size1;
	private int size2;
	private int colorEncoding;
	private int identifier;

	OS2BitmapHeader(byte[] rawData)
	{
		super(rawData);
		// A 16-byte header fails this test, so its extra fields stay zero. A 64-byte header fills
		// all of them from offsets 40 through 63.
		if (rawData.length >= 64)
		{
			// Only units is read as unsigned 16-bit. The next three are signed.
			this.units = (BitConverter2.readUInt16(rawData, 40) & 0xFFFF);
			this.reserved = BitConverter2.readInt16(rawData, 42);
			this.recording = BitConverter2.readInt16(rawData, 44);
			this.rendering = BitConverter2.readInt16(rawData, 46);

			this.size1 = BitConverter2.readInt32(rawData, 48);
			this.size2 = BitConverter2.readInt32(rawData, 52);
			this.colorEncoding = BitConverter2.readInt32(rawData, 56);
			this.identifier = BitConverter2.readInt32(rawData, 60);
		}
	}
	
	/// <summary>
	/// Creates OS2BitmapHeader from array of bytes.
	/// </summary>
	/// <param name="data">headers raw data</param>
	/// <returns>instance of OS2BitmapHeader</returns>
	public static OS2BitmapHeader fromBytes(byte[] data)
	{
		return new OS2BitmapHeader(data);
	}
}
