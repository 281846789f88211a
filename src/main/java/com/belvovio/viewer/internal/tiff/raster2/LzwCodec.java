/*
 * LZW-compresses image rows strip by strip for TIFF output. The first decodeSamples or decodeBytes
 * call builds a ScanlineConverter, wraps the caller's sink in a ByteLzwEncoder and puts a
 * FaxBlockWriter in front of it. Later calls reuse that chain, so the first call's writer,
 * settings and pixel kind serve the whole image. The converter pushes rows into the block writer,
 * which ends the encoder's output and restarts it at each strip boundary. releaseResources drops
 * the converter so the next call rebuilds the chain.
 */
package com.belvovio.viewer.internal.tiff.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codec.deflate.ByteLzwEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.resources.Releasable;

public class LzwCodec extends TiffRasterLoader {
	private FaxBlockWriter blockWriter;
	private int bitDepth;
	private int width;
	private int height;
	private int samplesPerPixel;
	private int rowBytes;
	private ScanlineConverter decoder;

	public LzwCodec(TiffOptions2 options, int width, int height) {
		super(options, width, height);
	}

	public void setBitDepth(int value) {
		bitDepth = value;
	}

	/**
	 * This field, not getWidth(), is the row width passed to ByteLzwEncoder; the converter uses
	 * getWidth().
	 */
	public void setWidth(int value) {
		width = value;
	}

	public void setHeight(int value) {
		height = value;
	}

	public void setSamplesPerPixel(int value) {
		samplesPerPixel = value;
	}

	public void setRowBytes(int value) {
		rowBytes = value;
	}

	@Override
	public void decodeSamples(int[] samples, Rectangle2 rc, SeekableSink writer) {
		if (decoder == null) {
			decoder = TiffRasterLoader.createRaster(getOptions(), getWidth(), getHeight(), getStripSize(), getAutoShape());
			ByteLzwEncoder output = new ByteLzwEncoder(writer, width);
			output.reset();
			blockWriter = new FaxBlockWriter(output, getHeight(), getStripSize());
		}
		decoder.writeIntPixels(samples, blockWriter);
	}

	@Override
	public void decodeBytes(byte[] data, Rectangle2 rc, SeekableSink writer, RawDataSettings2 settings) {
		if (decoder == null) {
			decoder = TiffRasterLoader.createColorRaster(getOptions(), getWidth(), getHeight(), getStripSize(), settings, getAutoShape());
			ByteLzwEncoder output = new ByteLzwEncoder(writer, width);
			output.reset();
			blockWriter = new FaxBlockWriter(output, getHeight(), getStripSize());
		}
		decoder.writeBytePixels(data, blockWriter);
	}

	@Override
	protected void releaseResources() {
		if (decoder != null) {
			decoder.dispose();
			decoder = null;
		}
		super.releaseResources();
	}

	/**
	 * Counts rows reported through seekTo and finishes one LZW block per strip, and the last strip
	 * may be shorter. Example: height 10 and strip size 4 give blocks of 4, 4 and 2 rows.
	 */
	private static class FaxBlockWriter implements SeekableSink, Releasable {
		private final ByteLzwEncoder output;
		private int currentStripSize;
		private int remaining;
		private int stripRemaining;
		private final int stripSize;
		private final int totalSize;

		public FaxBlockWriter(ByteLzwEncoder output, int size, int stripSize) {
			this.stripSize = stripSize;
			this.output = output;
			totalSize = size;
			release();
		}

		@Override
		public void finish() {
			// Counts one more row, which may close the current strip.
			seekTo(1);
		}

		@Override
		public void seekTo(int offset) {
			stripRemaining -= offset;
			if (stripRemaining == 0) {
				output.finish(MathOps.min(currentStripSize, remaining));
				remaining -= currentStripSize;
				if (remaining > 0) {
					stripRemaining = MathOps.min(currentStripSize, remaining);
					output.reset();
				}
			}
		}

		@Override
		public void writeBytes(byte[] data, int size) {
			output.write(data, size);
		}

		@Override
		public void release() {
			// The constructor also runs this to set the first strip's count, so a released writer
			// starts again at the top of the image.
			currentStripSize = stripSize;
			remaining = totalSize;
			stripRemaining = MathOps.min(currentStripSize, remaining);
			output.reset();
		}
	}
}
