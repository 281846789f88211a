/*
 * Enumerates consecutive IDAT chunks of a PNG stream as input streams over each chunk's data. The
 * constructor consumes the first chunk's length and type fields. After that, calls to
 * hasMoreElements and nextElement must alternate, and each call to hasMoreElements reads the next
 * chunk header.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pngstream;

import com.belvovio.viewer.internal.thirdparty.imaging.shaded.sun.imageio.plugins.common.InputStreamAdapter;
import com.belvovio.viewer.internal.thirdparty.imaging.shaded.sun.imageio.plugins.common.SubImageInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.imageio.stream.ImageInputStream;

class PngChunkEnumerator implements Enumeration
{
	int chunkLength;
	ImageInputStream stream;
	boolean first = true;

	public PngChunkEnumerator(ImageInputStream stream) throws IOException
	{
		this.stream = stream;

		chunkLength = stream.readInt();
		int type = stream.readInt();
	}

	public InputStream nextStream()
	{
		try
		{
			first = false;
			SubImageInputStream ein = new SubImageInputStream(stream, chunkLength);
			return new InputStreamAdapter(ein);
		}
		catch (IOException ex)
		{
		}

		return null;
	}

	@Override
	public boolean hasMoreElements()
	{
		// The constructor already read the first header, so nothing is read here.
		if (first) return true;

		try
		{
			// Assumes the previous chunk's data was read to its end; reads its CRC and the next
			// header, stopping at the first non-IDAT chunk or on a read error.
			int crc = stream.readInt();
			chunkLength = stream.readInt();

			int chunkType = stream.readInt();
			int IDAT = 0x49444154;

			if (chunkType != IDAT)
			{
				return false;
			}
		}
		catch (IOException ex)
		{
			return false;
		}

		return true;
	}

	@Override
	public Object nextElement()
	{
		return nextStream();
	}
}
