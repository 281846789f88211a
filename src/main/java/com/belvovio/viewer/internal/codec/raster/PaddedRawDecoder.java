/*
 * Turns uncompressed raster data into an image plane. When rows carry padding, it is stripped. The
 * input must be exactly rowCount rows of state.getQuality() bytes, each padded to a multiple of
 * padMultiple, or the call throws. Both settings come from the static RasterSettings fields.
 */
package com.belvovio.viewer.internal.codec.raster;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ArrayFiller;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.imaging.ImageState;
import com.belvovio.viewer.internal.imaging.Plane2;

public class PaddedRawDecoder extends RasterSettings
{
	public static int decode(ImageState state, byte[] data, int sourcePos, int length, DefaultByteWriter writer)
	{
		// An offset past the end throws, while an overlong length is only clipped.
		if (sourcePos > data.length)
			throw new ArgumentException2("Offset greater than length of the data row.");
		if (sourcePos + length > data.length)
			length = data.length - sourcePos;
		// For example, quality 10 and padMultiple 4 give padding 2, so a stride of 12 bytes.
		int padding = state.getQuality() % padMultiple;
		if (padding > 0)
		{
			padding = padMultiple - padding;
		}
		// The check uses the full data.length, not the clipped length. With quality 10, padding 2
		// and rowCount 3, data must be exactly 36 bytes.
		if ((state.getQuality() + padding) * rowCount != data.length)
			throw new ArgumentException2(Strings.concat(new String[]{"Invalid image block length: ", IntFormatter.format(data.length), ", source width in bytes = ", IntFormatter.format(state.getQuality()), ", number of rows = ", IntFormatter.format(rowCount), ", padBytesMutiple = ", IntFormatter.format(padMultiple), ", padding space = ", IntFormatter.format(padding)}));
		if (padding > 0)
		{
			// strip the row padding
			byte[] dst = new byte[state.getQuality() * rowCount];
			int destPos = 0;
			// This path reads from index 0 by stride, regardless of sourcePos and length. In the
			// example above it keeps 30 of the 36 bytes.
			for (int i = 0; i < data.length; i += state.getQuality() + padding)
			{  
				ArrayUtils2.copy(data, i, dst, destPos, state.getQuality());
				destPos += state.getQuality();
			}
			byte[] res = new byte[dst.length];
			ArrayUtils2.copy(dst, 0, res, 0, dst.length);
			state.setPlane(new Plane2(state, res));
		}
		else
		{
			// With no padding, only length bytes from sourcePos are copied.
			byte[] dst = new byte[length];
			ArrayFiller.fill(dst, 0, dst.length,(byte)0);
			ArrayUtils2.copy(data, sourcePos, dst, 0, length);
			byte[] res = new byte[dst.length];
			ArrayUtils2.copy(dst, 0, res, 0, dst.length);
			state.setPlane(new Plane2(state, res));
		}
		// The return value is the clipped input length, not the size of the stripped plane.
		return length;
	}
}
