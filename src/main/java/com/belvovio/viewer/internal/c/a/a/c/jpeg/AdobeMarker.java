package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.io.Stream2;

/// <summary>
/// An APP14 Adobe marker.
/// </summary>
public class AdobeMarker 
{

	private int version;
	private int flags0;
	private int flags1;
	private byte transform;

	/**
	 * Sets some vendor flags.
	 */
	
	public final void setFlags0(int value)
	{
		flags0 = value;
	}
	/**
	 * Sets some vendor flags.
	 */
	
	public final void setFlags1(int value)
	{
		flags1 = value;
	}
	public final byte getTransform()
	{
		return transform;
	}
	public final void setTransform(byte value)
	{
		transform = value;
	}
	/**
	 * Sets the version.
	 */
	
	public final void setVersion(int value)
	{
		this.version = value;
	}
	

	/// <summary>
	/// Reads the Adobe APP14 marker.
	/// </summary>
	/// <param name="inputReader">The input stream.</param>
	/// <returns>The Adobe marker, or <code>null</code> if this isn't an Adobe marker.</returns>
	public static AdobeMarker readAdobeMarker(
		CaretAnnotation inputReader)
	{
		AdobeMarker result = new AdobeMarker();

		// Read the intro string.
		int[] prNumBytes = new int[]{0};
		inputReader.readUInt16(prNumBytes);
		int numBytes = prNumBytes[0];
		byte[] temp = new byte[Math.max(numBytes - 2, 0)];
		inputReader.read(temp, 0, temp.length);
		if (temp.length >= 12
			&& (temp[0] & 0xff) == 'A'
			&& (temp[1] & 0xff) == 'd'
			&& (temp[2] & 0xff) == 'o'
			&& (temp[3] & 0xff) == 'b'
			&& (temp[4] & 0xff) == 'e')
		{
			result.setVersion(((temp[5] & 0xff) << 8) + (temp[6] & 0xff));
			result.setFlags0(((temp[7] & 0xff) << 8) + (temp[8] & 0xff));
			result.setFlags1(((temp[9] & 0xff) << 8) + (temp[10] & 0xff));
			result.setTransform(temp[11]);
			return result;
		}

		return null;
	}

	/// <summary>
	/// Writes out the Adobe APP14 marker to the stream.
	/// </summary>
	/// <param name="outputStream">The stream to write to.</param>
	/// <param name="marker">The marker to write.</param>
	public static void writeAdobeMarker(
		Stream2 outputStream,
		AdobeMarker marker)
	{
		outputStream.writeByte((byte)0xff);
		outputStream.writeByte((byte)0xee);
		outputStream.writeByte((byte)0x00); // Marker length.
		outputStream.writeByte((byte)0x0e);
		byte[] temp = new byte[]
		{
			(byte)'A', (byte)'d', (byte)'o', (byte)'b', (byte)'e',
			(byte)(marker.version >> 8),
			(byte)(marker.version & 0xFF),
			(byte)(marker.flags0 >> 8),
			(byte)(marker.flags0 & 0xFF),
			(byte)(marker.flags1 >> 8),
			(byte)(marker.flags1 & 0xFF),
			marker.transform
		};
		outputStream.write(temp, 0, temp.length);
	}
}
