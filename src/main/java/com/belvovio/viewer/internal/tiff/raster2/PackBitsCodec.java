/*
 * PackBits-compresses integer pixel rows strip by strip for TIFF output. The first decodeSamples
 * call builds a ScanlineConverter and a PackBitsBlockWriter over a PackBitsEncoder that buffers
 * one strip of packed rows. Later calls reuse them. When a strip's row count is reached, the
 * buffered bytes and that count go to the caller's sink, and a fresh buffer is started.
 */
package com.belvovio.viewer.internal.tiff.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.resources.Releasable;
import com.belvovio.viewer.internal.engine.imaging.core.system.exceptions.InvalidValueException;

public class PackBitsCodec extends TiffRasterLoader {
	private PackBitsBlockWriter blockWriter;
	private ScanlineConverter decoder;

	public PackBitsCodec(TiffOptions2 options, int width, int height) {
		super(options, width, height);
	}

	@Override
	public void decodeSamples(int[] samples, Rectangle2 rc, SeekableSink writer) {
		if (decoder == null) {
			int stripSize = getStripSize();
			decoder = TiffRasterLoader.createRaster(getOptions(), getWidth(), getHeight(), stripSize, getAutoShape());
			PackBitsEncoder output = new PackBitsEncoder(writer, stripSize, getOptions().getBitsPerPixel(), getWidth());
			output.allocate();
			blockWriter = new PackBitsBlockWriter(output, getHeight(), stripSize);
		}
		decoder.writeIntPixels(samples, blockWriter);
	}

	@Override
	public void decodeBytes(byte[] data, Rectangle2 rc, SeekableSink writer, RawDataSettings2 settings) {
		throw new NotImplementedException2();
	}

	@Override
	protected void releaseResources() {
		if (decoder != null) {
			decoder.dispose();
			decoder = null;
		}
		super.releaseResources();
	}

	private static class PackBitsEncoder {
		private final SeekableSink sink;
		private final int blockSize;
		private final int bufferSize;
		private byte[] buffer;
		private int bufferPos;

		public PackBitsEncoder(SeekableSink sink, int stripSize, int bitsPerPixel, int width) {
			this.sink = sink;
			// v is the bytes in one row, rounded up: 1 bit per pixel at width 100 gives (100 + 7)
			// / 8 = 13. Each row is given one extra header byte per 128 bytes, so a strip of 8
			// rows gets 8 * (13 + 1) = 112 bytes.
			int v = (bitsPerPixel * width + 7) / 8;
			this.bufferSize = stripSize * (v + (v + 127) / 128);
			this.blockSize = v;
		}

		public void allocate() {
			buffer = new byte[bufferSize];
			bufferPos = 0;
		}

		public void emitRow(int blocksRemaining) {
			sink.writeBytes(buffer, bufferPos);
			sink.seekTo(blocksRemaining);
		}

		public void encode(byte[] data, int length) {
			// Each row is packed onto the end of the strip buffer. length must be a positive
			// multiple of blockSize, or an exception follows; for example, 26 bytes with 13-byte
			// rows packs two rows.
			int blocksRemaining = length;
			int index = 0;
			do {
				bufferPos = packBits(data, index, blockSize, buffer, bufferPos);
				index += blockSize;
				blocksRemaining -= blockSize;
			} while (blocksRemaining >= blockSize);

			if (blocksRemaining != 0) {
				throw new InvalidValueException("The strip has corrupt data and cannot be decoded.");
			}
		}

		/**
		 * PackBits-encodes one row and returns the new output position.
		 **/
		private static int packBits(byte[] inByteArray, int inIndex, int inArrayLength, byte[] outByteArray, int outIndex) {
			int distance, sameLength;
			int endIndex = inIndex + inArrayLength - 1;
			int lastIndex = endIndex - 1;
			while (inIndex <= endIndex) {
				/* do replicate mode */
				sameLength = 1;
				byte sameValue = inByteArray[inIndex];
				// A run of up to 127 equal bytes is written as minus (count - 1) followed by the
				// byte, so three 0xAA bytes become -2 and 0xAA. The loop stops on the run's last
				// byte, hence the increment below.
				while (sameLength < 127 && inIndex < endIndex && (inByteArray[inIndex] & 0xFF) == (inByteArray[inIndex + 1] & 0xFF)) {
					sameLength++;
					inIndex++;
				}
				if (sameLength > 1) {
                    inIndex++;
                    outByteArray[outIndex++] = (byte) (-(sameLength - 1) & 0xFF);
                    outByteArray[outIndex++] = sameValue;
                }
				
				/* do copy mode */
				distance = 0;
				int start = outIndex;
				// Bytes are copied until the current one equals both of the next two, so a lone
				// equal pair stays literal. The header at start is the count minus one, at most
				// 127.
				while (distance < 128 && (inIndex < endIndex && (inByteArray[inIndex] & 0xFF) != (inByteArray[inIndex + 1] & 0xFF) ||
						inIndex < lastIndex && (inByteArray[inIndex] & 0xFF) != (inByteArray[inIndex + 2] & 0xFF))) {
					distance++;
					outIndex++;
					outByteArray[outIndex] = inByteArray[inIndex++];
				}

				if (distance > 0) {
					outByteArray[start] = (byte) ((distance - 1) & 0xFF);
					outIndex++;
				}
				
				// A single byte left over joins the open literal run if it has room; otherwise it
				// gets its own header 0. Example: row 01 02 03 becomes 02 01 02 03.
				if (inIndex == endIndex) {
					if (distance > 0 && distance < 128) {
						outByteArray[start]++;
                        outByteArray[outIndex++] = inByteArray[inIndex++];
					} else {
						outByteArray[outIndex++] = 0;
                        outByteArray[outIndex++] = inByteArray[inIndex++];
					}
				}
			}

			return outIndex;
		}
	}

	/**
	 * Counts rows through seekTo and, for each full strip, emits the buffer with that strip's row
	 * count; height 10 with strip size 4 emits 4, 4 and 2.
	 */
	private static class PackBitsBlockWriter implements SeekableSink, Releasable {
		private final PackBitsEncoder encoder;
		private int currentStripSize;
		private int remaining;
		private int stripRemaining;
		private final int stripSize;
		private final int totalSize;

		public PackBitsBlockWriter(PackBitsEncoder output, int size, int stripSize) {
			this.stripSize = stripSize;
			encoder = output;
			totalSize = size;
			release();
		}

		@Override
		public void finish() {
			seekTo(1);
		}

		@Override
		public void seekTo(int offset) {
			stripRemaining -= offset;
			if (stripRemaining == 0) {
				int value = MathOps.min(currentStripSize, remaining);
				encoder.emitRow(value);
				remaining -= value;
				if (remaining > 0) {
					stripRemaining = MathOps.min(currentStripSize, remaining);
					encoder.allocate();
				}
			}
		}

		@Override
		public void writeBytes(byte[] data, int size) {
			encoder.encode(data, size);
		}

		@Override
		public void release() {
			currentStripSize = stripSize;
			remaining = totalSize;
			stripRemaining = MathOps.min(currentStripSize, remaining);
			encoder.allocate();
		}
	}
}
