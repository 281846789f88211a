/*
 * Splits a byte buffer into records, each an unsigned 16-bit byte count followed by that many
 * bytes. Each record goes to the image state's writeBuffer, and the byte counts it reports are
 * added up and returned.
 */
package com.belvovio.viewer.internal.codec.raster;

import com.belvovio.viewer.internal.imaging.ImageState;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class ByteRunRowDecoder extends RasterSettings
{
	public static int decode(ImageState state, byte[] data, int dataLength, DefaultByteWriter writer, boolean aligned)
	{
		int needBytes = 2;
		// With fewer than two bytes there is no room for even one length prefix, so nothing is
		// decoded.
		if (data.length < needBytes)
			return 0;
		if (dataLength>data.length)
			dataLength = data.length;
		int count = 0;
		int past = 0;

		InputStreamReader2 ir = new InputStreamReader2(new ByteStream(data));
		while (past < dataLength)
		{
			// Stops once fewer than two bytes remain, because the length prefix needs two.
			if (past + 1 >= dataLength)
				break;
			// each record starts with an unsigned 16-bit byte count
			int recBytes = ir.readUShort();
			past += 2;
			int fillType = 3;
			byte[] bt = null;
			// An empty record reads nothing and passes a null buffer with fill type 6 instead of
			// 3.
			if (recBytes == 0)
				fillType = 6;
			else
			{
				// A record longer than what remains is cut short: dataLength 10, past 4, recBytes
				// 20 gives recBytes 6.
				if (past + recBytes > dataLength)
					recBytes = dataLength - past;
				bt = ir.readBytes(recBytes);
			}
			int realBytes = state.writeBuffer(bt, 0, recBytes, fillType, aligned);
			// A result of -1 ends decoding and returns the total counted up to that point.
			if (realBytes == -1)
				break;
			count += realBytes;
			past += recBytes;
		}
		return count;
	}
}
