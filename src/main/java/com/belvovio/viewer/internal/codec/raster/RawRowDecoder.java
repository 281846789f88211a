/*
 * Copies up to state.getHeight() raw bytes from data at sourcePos into a zeroed row buffer. It
 * then stores a separate copy as the plane, keeps the buffer, and records the copied count as
 * flags. The return value is always the full buffer length. For example, with height 100 and
 * length 40, 40 bytes are copied, 60 stay zero, flags become 40 and the call returns 100.
 */
package com.belvovio.viewer.internal.codec.raster;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ArrayFiller;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.imaging.ImageState;
import com.belvovio.viewer.internal.imaging.Plane2;

public class RawRowDecoder
{
	public static int decode(ImageState state, byte[] data, int sourcePos, int length, DefaultByteWriter writer)
	{
		// An offset past the end throws, while an overlong length is only clipped.
		if (sourcePos > data.length)
			throw new ArgumentException2("Offset greater than length of the data row.");
		if (sourcePos + length > data.length)
			length = data.length - sourcePos;

		int bufferLength = state.getHeight();
		if (length > bufferLength)
			length = bufferLength;
		
		byte[] buff = new byte[bufferLength];
		ArrayFiller.fill(buff,0, buff.length, (byte)0);
		ArrayUtils2.copy(data, sourcePos, buff, 0, length);
		byte[] res = new byte[buff.length];
		ArrayUtils2.copy(buff, 0, res, 0, buff.length);
		state.setPlane(new Plane2(state, res));
		state.setBuffer(buff);
		state.setFlags(length);
		return bufferLength;
	}
}
