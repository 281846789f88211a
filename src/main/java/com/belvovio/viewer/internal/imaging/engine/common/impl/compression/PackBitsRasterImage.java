/*
 * Unpacks PackBits-encoded strip data into a destination buffer. setRowBuffer creates a decoder
 * over the strip source. Each createImage call ignores rowCount and fills the buffer until it is
 * full, the source signals its end or the source reports an error entry. The decoder keeps its
 * chunk, read position and run state between calls, so a run cut off by a full buffer resumes on
 * the next call.
 */
package com.belvovio.viewer.internal.imaging.engine.common.impl.compression;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CacheEntry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CanvasProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.fax.StripReader2;

public class PackBitsRasterImage extends TiffRasterImage {
	private PackBitsDecoder decoder;

	public PackBitsRasterImage(TiffOptions2 options, int width, int height, ContextOptions contextOptions) {
		super(options, width, height, contextOptions);
	}

	@Override
	public void setRowBuffer(StripReader2 value) {
		decoder = new PackBitsDecoder(value);
	}

	@Override
	public ColorAttributes createImage(ByteBuffer2 destBuffer, int rowCount) {
		return decoder.decode(destBuffer);
	}

	private static class PackBitsDecoder {
		private byte[] data = null;
		private int dataLength;
		private int position;
		private int state = 0;
		private int count;
		private int runLength;
		private final CanvasProvider canvas;

		public PackBitsDecoder(CanvasProvider canvas) {
			this.canvas = canvas;
		}

		public final ColorAttributes decode(ByteBuffer2 buffer) {
			int dstIndex = 0;
			int capacity = buffer.size();
			while (dstIndex < capacity) {
				// A new chunk is fetched when none is held or all valid bytes are consumed; the
				// entry's offset, not its array length, bounds the valid data.
				if (data == null || position > dataLength - 1) {
					CacheEntry canvas = this.canvas.getCanvas().getCanvas();
					// A length of 1 ends decoding with what was written so far; a length of 2
					// returns a disabled result labelled with the entry's name.
					if (canvas.length == 1) {
						break;
					}

					if (canvas.length == 2) {
						ColorAttributes result = new ColorAttributes();
						result.setEnabled(false);
						result.setLabel(canvas.name);
						return result;
					}

					data = canvas.data;
					dataLength = canvas.offset;
					position = 0;
				}

				// Header byte n: 0 to 127 copies the next n+1 bytes (2 copies 3), and -1 to -127
				// repeats the next byte -n+1 times (-3 gives 4 copies).
				if (state == 0) {
					byte cmd = data[position++];
					if (cmd >= 0) {
						state = 1;
						runLength = cmd + 1;
						count = 0;
						continue;
					}

					if ((int) cmd >= -127) {
						state = 2;
						runLength = -cmd + 1;
						count = 0;
						continue;
					}

					// -128 is a no-op header; the next byte is read as a new header.
					continue;
				}

				if (state == 1) {
					while (count < runLength && position < dataLength && dstIndex < capacity) {
						buffer.set(dstIndex++, data[position++]);
						count++;
					}
					if (count == runLength) {
						state = 0;
					}
					continue;
				}

				// The repeated byte is consumed only once the run is complete, so a run split
				// across calls still reads the same byte.
				if (state == 2) {
					byte val = data[position];
					while (count < runLength && dstIndex < capacity) {
						buffer.set(dstIndex++, val);
						count++;
					}
					if (count == runLength) {
						position++;
						state = 0;
					}
				}
			}

			// The code carries the number of bytes written in this call.
			ColorAttributes attrs = new ColorAttributes();
			attrs.setEnabled(true);
			attrs.setCode(dstIndex);
			return attrs;
		}
	}
}
