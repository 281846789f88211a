/*
 * Decodes a row stored as byte pairs, a repeat count minus one followed by a value, into a buffer
 * of state.getHeight() bytes. The state then gets the decoded count as flags, a plane from a
 * separate copy, and the buffer. The return value is the buffer length, however many bytes were
 * decoded.
 */
package com.belvovio.viewer.internal.codec.raster;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ArrayFiller;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.imaging.ImageState;
import com.belvovio.viewer.internal.imaging.Plane2;

public class RunLengthDecoder2
{
	public static int decode(ImageState state, byte[] data, int sourcePos, int length, DefaultByteWriter writer)
	{
		// Fewer than two bytes cannot hold one pair, so the call throws.
		if (data.length < 2)
			throw new ArgumentException2("Invalid row data length for RunLength compression method. I must be multiple of 2.");
		if (sourcePos > data.length)
			throw new ArgumentException2("Offset greater than length of the data block.");
		if (sourcePos + length > data.length)
			length = data.length - sourcePos;
		
		byte[] buff = new byte[state.getHeight()];
		int written = 0;
		int itemPos = 0;
		// pairs of (repeat count - 1, value)
		while (itemPos < length && written < state.getHeight())
		{
			byte control = data[sourcePos + itemPos];
			// Masking makes the count unsigned, so 0x80 to 0xFF become 128 to 255 rather than
			// negatives. For example, the pair 0x02, 0x7F writes three 0x7F bytes, and 0xFF writes
			// 256.
			int c = control & 0xff;
			int itemLength = (c & 0xff) + 1;
			// A trailing count with no value byte ends decoding.
			if (itemPos + 1 > length - 1)
				break;
			byte value = data[sourcePos + itemPos + 1];
			// A run that would overflow the buffer is cut to the space left.
			if (written + itemLength > state.getHeight())
				itemLength = state.getHeight() - written;
			ArrayFiller.fill(buff, written, written + itemLength, value);
			itemPos = itemPos + 2;
			written = written + itemLength;
			
		}
		// Bytes after the decoded part are set to zero.
		if (written < state.getHeight())
			ArrayFiller.fill(buff, written, buff.length - 1, (byte)0);
		state.setFlags(written);
		byte[] res = new byte[buff.length];
		ArrayUtils2.copy(buff, 0, res, 0, buff.length);
		state.setPlane(new Plane2(state, res));
		int destPos = state.getHeight();
		state.setBuffer(buff);
		return destPos;
	}
}
