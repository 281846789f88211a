/*
 * Expands one PackBits-style row into a buffer of state.getHeight() bytes, then stores the result
 * in the image state. A control byte from 0 to 127 starts a literal run, -127 to -1 starts a
 * repeat run, and -128 is skipped. Decoding stops when the input range or the buffer runs out.
 * After that the state gets the decoded count as flags, a plane built from a separate copy, and
 * the buffer itself.
 */
package com.belvovio.viewer.internal.codec.raster;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ArrayFiller;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.imaging.ImageState;
import com.belvovio.viewer.internal.imaging.Plane2;

public class PackBitsDecoder
{
	public static int decode(ImageState state, byte[] data, int sourcePos, int length, DefaultByteWriter writer)
	{
		if (data.length < 2)
			return 0;
		// An offset past the end throws, while a length running past the end is only clipped.
		if (sourcePos > data.length)
			throw new SystemException2("Offset greater than length of the data block.");
		if (sourcePos + length > data.length)
			length = data.length - sourcePos;

		byte[] buff = new byte[state.getHeight()];
		int destPos = 0;
		int itemPos = 0;
		while (itemPos < length && destPos < state.getHeight())
		{
			byte control = data[sourcePos + itemPos];
			if (control > -1 && control <= 127)
			{
				// literal run of control + 1 bytes
				int itemLength = control + 1;
				// The run is clipped to the bytes after the control byte: length 5, itemPos 2,
				// control 4 gives itemLength 5, cut to 2.
				if (itemPos + itemLength > length - 1)
					itemLength = length - itemPos - 1;
				// The run is also clipped so it never writes past the row buffer.
				if (destPos + itemLength > state.getHeight())
					itemLength = state.getHeight() - destPos;
				itemPos++;
				ArrayUtils2.copy(data, sourcePos + itemPos, buff, destPos, itemLength);
				itemPos = itemPos + itemLength;
				destPos = destPos + itemLength;
			}
			else 
			{
				if (control > -128 && control < 0)
				{
					// next byte repeated -control + 1 times
					int itemLength = -data[sourcePos + itemPos] + 1;
					// A repeat run needs its value byte inside the range; if it is missing,
					// decoding stops.
					if (itemPos + 1 > length - 1)
						break;
					byte value = data[sourcePos + itemPos + 1];
					// For example, control -3 repeats the value 4 times, fewer if the buffer fills
					// first.
					if (destPos + itemLength > state.getHeight())
						itemLength = state.getHeight() - destPos;
					ArrayFiller.fill(buff, destPos, destPos + itemLength, value);
					itemPos = itemPos + 2;
					destPos = destPos + itemLength;
				}
				else
				{
					// A control byte of -128 carries no data and only advances the read position.
					if (control == -128)
					{
						itemPos++;
						continue;
					}
					else
					{
						itemPos++;
					}
				}
			}
		}
		// Bytes after the decoded part are set to zero.
		if (destPos < state.getHeight())
			ArrayFiller.fill(buff, destPos, buff.length - 1, (byte)0);
		state.setFlags(destPos);
		// res is a separate array from buff, so the plane and the state's buffer do not share
		// storage.
		byte[] res = new byte[buff.length];
		ArrayUtils2.copy(buff, 0, res, 0, buff.length);
		state.setPlane(new Plane2(state, res));
		state.setBuffer(buff);
		return destPos;
	}
}
