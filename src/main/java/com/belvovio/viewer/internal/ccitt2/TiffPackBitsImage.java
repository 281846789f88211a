package com.belvovio.viewer.internal.ccitt2;

import com.belvovio.viewer.internal.bytes.Options;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bytes.Segment;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.loaders.ReaderSource;
import com.belvovio.viewer.internal.drawing3.internal.fax.ChunkReader;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;

/**
 * Image, decoded with PackBits compression.
 * 
 */
public class TiffPackBitsImage extends TiffStripImage
{
	private PackBitsDecoder decoder2;

	/**
	 * Initializes a new instance of the {@link TiffPackBitsImage} class.
	 * 
	 * @param options The options.
	 * @param width The width.
	 * @param height The height.
	 * @param progress The progress info.
	 */
	public TiffPackBitsImage(TiffOptions2 options, int width, int height, ProgressInfo progress)
	{
		super(options, width, height, progress);
	}

	/**
	 * Initialize the decoder.
	 * 
	 * @param reader The reader.
	 */
	@Override
	protected void initDecoder(ChunkReader reader)
	{
		this.decoder2 = new TiffPackBitsImage.PackBitsDecoder(reader);
	}

	/**
	 * Decode the strip.
	 * 
	 * @param buffer The buffer.
	 * @param length The length.
	 * @return Decoded strip.
	 */
	@Override
	protected Options decodeStrip(byte[] buffer, int length)
	{
		// The length argument is not passed on. The decoder fills up to the end of the buffer or
		// the end of the chunk.
		return this.decoder2.decode(buffer);
	}

	/**
	 * A PackBits is a run-length encoding method, decoder.
	 * 
	 */
	private static class PackBitsDecoder
	{
		private ReaderSource input;

		/**
		 * Initializes a new instance of the {@link PackBitsDecoder} class.
		 * 
		 * @param input The input stream.
		 */
		public PackBitsDecoder(ReaderSource input)
		{
			this.input = input;
		}

		/**
		 * Decodes the next strip.
		 * 
		 * @param current The current buffer.
		 * @return Decoded strip.
		 */
		public Options decode(byte[] current)
		{
			Options result = new Options();
			Segment ck = this.input.getReader().readChunk();
			// A non-zero segment length marks a failed read. The result then carries flag false
			// and the segment name as label, and the chunk data is not decoded.
			if (ck.length != 0)
			{
				result.flag = false;
				result.label = ck.name;
			}
			else
			{
				int length = TiffPackBitsImage.PackBitsDecoder.unpackRuns(ck.data, 0, current, 0);
				result.flag = true;
				// level holds the number of bytes written into current.
				result.level = length;
			}
			return result;
		}

		/**
		 * Decodes a PackBits run-length encoded data.
		 * 
		 * @param source The encoded data.
		 * @param offset The offset of encoded data in a buffer.
		 * @param target The target.
		 * @param current The current offset.
		 * @return Length of uncompressed data.
		 */
		private static int unpackRuns(byte[] source, int offset, byte[] target, int current)
		{
			int n = current;
			int limit = target.length;
			int available = source.length;
			int i = offset;
			// Decoding stops when the target is full or the source runs out, whichever comes
			// first.
			while (n < limit && i < available)
			{
				byte n0 = source[i++];
				// A header of 0..127 copies the next n0+1 bytes literally. For example, 2 copies 3
				// bytes. The copy is cut short if either buffer ends.
				if (n0 >= 0 && n0 <= 127)
				{
					for (int i0 = 0; i0 < n0 + 1; i0++)
					{
						if (n < limit && i < available)
						{
							target[n++] = source[i++];
						}
					}
				}
				else if (n0 <= -1 && n0 >= -127)
				{
					// A repeat header with no byte after it ends decoding.
					if (i >= available)
					{
						break;
					}
					byte n1 = source[i++];
					for (int i1 = 0; i1 < -n0 + 1 && n < limit; i1++)
					{
						target[n++] = n1;
					}
				}
				else
				{
					// -128 is a no-op; the next byte is read as a new header.
				}
			}
			// Returns the count of bytes written from the starting index. It is 0 when the target
			// has no room or the source is empty.
			return n - current;
		}
	}
}
