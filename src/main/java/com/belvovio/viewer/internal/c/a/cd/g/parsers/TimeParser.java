/*
 * Decodes a tIME body into a TimeChunk holding a DateTimeNow. The body holds a two-byte year
 * followed by month, day, hour, minute and second as single bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.core.api.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.TimeChunk;
import com.belvovio.viewer.internal.png.image.PngDataStream;
import com.belvovio.viewer.internal.core.api.imaging.formats.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class TimeParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "tIME"
		return 1950960965;
	}
	
	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		TimeChunk chunk = new TimeChunk();
		// check chunk length
		if (segmentLength < 7)
		{
			// Bodies shorter than 7 bytes throw, with the length in the message. Longer bodies are
			// accepted, and any bytes after the seventh are ignored.
			throw new ImageFormatException(Strings.format("Failed to read the tIME chunk data. Invalid chunk length = {0}", new Object[]{Integer.valueOf(segmentLength)}));
		}

		byte[] timeBytes = new byte[segmentLength];
		dataStream.read(timeBytes, 0, timeBytes.length);

		// analyze timestamp
		int year = ByteConverter2.readInt16(timeBytes, 0);
		// Each & 0xFF mask below lifts a signed byte to the range 0 to 255, so 0xC8 gives 200
		// rather than -56. The & 0xFFFF mask on year turns a negative readInt16 result into its
		// unsigned value, so -1 becomes 65535.
		byte month = timeBytes[2];
		byte day = timeBytes[3];
		byte hour = timeBytes[4];
		byte minute = timeBytes[5];
		byte second = timeBytes[6];
		
		// store timestamp
		chunk.setTime(new DateTimeNow(year & 0xFFFF, 
										month & 0xFF, 
										day & 0xFF, 
										hour & 0xFF, 
										minute & 0xFF, 
										second & 0xFF));
		return chunk;
	}	
}
