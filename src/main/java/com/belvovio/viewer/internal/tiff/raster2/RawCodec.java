/*
 * Passes integer pixel rows through to the caller's sink without compression. The
 * ScanlineConverter is built on the first decodeSamples call and kept until releaseResources. Each
 * call with non-null samples wraps that call's writer in a new PassthroughSink, so the writer may
 * differ from call to call.
 */
package com.belvovio.viewer.internal.tiff.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;
import com.belvovio.viewer.internal.c.a.cd.g.resources.Releasable;

public class RawCodec extends TiffRasterLoader {
	private ScanlineConverter decoder;
	private PassthroughSink passthroughSink;

	public RawCodec(TiffOptions2 options, int width, int height) {
		super(options, width, height);
	}

	@Override
	public void decodeSamples(int[] samples, Rectangle2 rc, SeekableSink writer) {
		if (decoder == null) {
			decoder = TiffRasterLoader.createRaster(getOptions(), getWidth(), getHeight(), getStripSize(), getAutoShape());
		}
		// With null samples the converter is still set up, but nothing is written.
		if (samples != null) {
			passthroughSink = new PassthroughSink(writer);
			decoder.writeIntPixels(samples, passthroughSink);
		}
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

	/**
	 * Forwards every call unchanged to the wrapped sink, and release has nothing to free.
	 */
	private static class PassthroughSink implements SeekableSink, Releasable {
		private final SeekableSink output;

		public PassthroughSink(SeekableSink output) {
			this.output = output;
			release();
		}

		@Override
		public void finish() {
			output.finish();
		}

		@Override
		public void seekTo(int offset) {
			output.seekTo(offset);
		}

		@Override
		public void writeBytes(byte[] data, int size) {
			output.writeBytes(data, size);
		}

		@Override
		public void release() {
		}
	}
}
