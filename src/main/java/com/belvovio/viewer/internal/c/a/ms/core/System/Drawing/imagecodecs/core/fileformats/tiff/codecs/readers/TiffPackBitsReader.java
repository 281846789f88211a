/*
 * Decodes PackBits-compressed TIFF strips. decodeStripData reads one buffer from the strip's
 * reader per call and unpacks it into the strip buffer, ignoring the length argument; the output
 * is bounded by the strip buffer's length instead.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.BufferReaderResult;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ValueResult;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IBufferReader;

public class TiffPackBitsReader extends TiffSimpleCompressReader
{
	private PackBitsDecoder decoder;

	public TiffPackBitsReader(TiffOptions options, int width, int height, LoadOptions loadOptions)
	{
		super(options, width, height, loadOptions);
	}

	@Override
	protected void initializeDecoderForStrip(StripReader stripReader)
	{
		this.decoder = new PackBitsDecoder(stripReader);
	}

	@Override
	protected ValueResult decodeStripData(byte[] stripBuffer, int length)
	{
		return this.decoder.decode(stripBuffer);
	}

	private static class PackBitsDecoder
	{
		private IBufferReader bufferReader;

		public PackBitsDecoder(IBufferReader bufferReader)
		{
			this.bufferReader = bufferReader;
		}

		public ValueResult decode(byte[] stripBuffer)
		{
			ValueResult result = new ValueResult();
			BufferReaderResult brResult = this.bufferReader.readBuffer().Clone();
			// A nonzero reader result is reported as a failed ValueResult carrying the reader's
			// message, and nothing is decoded.
			if (brResult.Result != 0)
			{
				result.Success = false;
				result.ErrorMessage = brResult.ErrorMessage;
				return result;
			}
			int decodedBytes = decode(brResult.Buffer, 0, stripBuffer, 0);
			result.Success = true;
			result.Value = decodedBytes;
			return result;
		}

		private static int decode(byte[] inputData, int index, byte[] decodedData, int dstIndex)
		{
			int src_index = index;
			int src_length = inputData.length;
			int dst_length = decodedData.length;
			int dst_index = dstIndex;

			// Stops as soon as the output is full or the input runs out, so a truncated run writes
			// only what is available. Example: bytes 02 61 62 63 FE 78 give 61 62 63 from header 2
			// (copy three literals), then 78 three times from header -2, returning 6.
			while (dst_index < dst_length && src_index < src_length)
			{
				byte b = inputData[src_index++];

				if (b >= 0 && b <= 127)
				{
					for (int i = 0; i < b + 1 && dst_index < dst_length && src_index < src_length; i++)
					{
						decodedData[dst_index++] = inputData[src_index++];
					}
				}
				else if (b <= -1 && b >= -127)
				{
					// A repeat header at the very end of the input has no byte to repeat, so
					// decoding stops there.
					if (src_index >= src_length)
					{
						break;
					}
					byte ch = inputData[src_index++];
					for (int i = 0; i < -b + 1 && dst_index < dst_length; i++)
					{
						decodedData[dst_index++] = ch;
					}
				}
				else
				{
					// -128 is a no-op; the next byte is read as a new header.
				}
			}
			// Returns the count of bytes written, not the number of input bytes consumed.
			return dst_index - dstIndex;
		}
	}
}
